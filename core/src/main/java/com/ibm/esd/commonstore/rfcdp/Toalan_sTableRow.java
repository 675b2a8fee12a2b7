package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

/**
 * Typed view over one IRow with three string fields; field names must match the table layout that
 * produced the row.
 */
public class Toalan_sTableRow implements java.io.Serializable
{

  public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000";
  public final static String r3ReleaseBorQuery = "610";
  public final static String versionOfGenerator = "3.5 (08.04.2000)";

  /**
   * Stays null after the no-argument constructor, so every accessor throws NullPointerException
   * until a row is set.
   */
  private IRow embeddedRow = null;

  /**
   * GenTableRow constructor
   */
  public Toalan_sTableRow() 
  {
    super();
  }

  /**
   * GenTableRow constructor
   * @param newEmbeddedRow IRow
   */
  public Toalan_sTableRow(IRow newEmbeddedRow)
  {
    super();
    embeddedRow = newEmbeddedRow;
  }

  /**
   *   getter method for field DOCSP
   * @return String
   */
  public String getDocsp()
  {
    // Looks the field up by name, so a name missing from the row layout fails only at call time.
    return embeddedRow.getSimpleField("DOCSP").getString();
  }

  /**
   * Access the wrapped row 
   * @return IRow
   */
  public IRow getEmbeddedRow() 
  {
    return embeddedRow;
  }

  /**
   *   getter method for field LAISO
   * @return String
   */
  public String getLaiso()
  {
    return embeddedRow.getSimpleField("LAISO").getString();
  }

  /**
   *   getter method for field LANGU
   * @return String
   */
  public String getLangu()
  {
    return embeddedRow.getSimpleField("LANGU").getString();
  }

  /**
   *   setter method for field DOCSP
   * @param value The value
   */
  public void setDocsp(String value)
  {
    embeddedRow.getSimpleField("DOCSP").setString(value);
  }

  /**
   * for internal use only
   * @param newEmbeddedRow IRow
   */
  void setEmbeddedRow(IRow newEmbeddedRow)
  {
    // Package-private, so only classes in this package can rebind the wrapper to another row.
    embeddedRow = newEmbeddedRow;
  }

  /**
   *   setter method for field LAISO
   * @param value The value
   */
  public void setLaiso(String value)
  {
    embeddedRow.getSimpleField("LAISO").setString(value);
  }

  /**
   *   setter method for field LANGU
   * @param value The value
   */
  public void setLangu(String value)
  {
    embeddedRow.getSimpleField("LANGU").setString(value);
  }

  /**
   * @return java.lang.String
   */
  public String toString() 
  {
    // Fails with NullPointerException when no row has been set.
    String output = embeddedRow.toString();
    return output;
  }
}
