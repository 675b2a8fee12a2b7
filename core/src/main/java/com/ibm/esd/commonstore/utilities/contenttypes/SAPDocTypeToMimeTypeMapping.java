package com.ibm.esd.commonstore.utilities.contenttypes;

import com.ibm.esd.commonstore.dp.CSContentMapping;

/**
 * Maps SAP document types (PDF, FAX, ALF, ...) to MIME types, through the table of
 * CSContentMapping (csmimes.properties in the instance path, or the built-in defaults).
 */
public class SAPDocTypeToMimeTypeMapping
{
  /**
   * The instance holds no state of its own; every lookup goes to the static table of
   * CSContentMapping.
   */
  private static SAPDocTypeToMimeTypeMapping instance = new SAPDocTypeToMimeTypeMapping();

  private SAPDocTypeToMimeTypeMapping()
  {
  }

  public static void init(String instPath)
  {
    CSContentMapping.init(instPath);
  }

  public static SAPDocTypeToMimeTypeMapping getInstance()
  {
    return instance;
  }

  /**
   * @return the MIME type, or "" when the type is not mapped
   */
  public String getMimeTypeFromSAPType(String sapType)
  {
    // A null type is answered here with "" and is never passed on to CSContentMapping.
    if (sapType == null)
      return "";
    return CSContentMapping.mimeType(null, sapType);
  }
}
