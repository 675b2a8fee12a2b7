/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.Map;

/** The mime types of a library; add() defines a new one. */
public class DKMimeTypeMgmtICM
{
  final dkDatastore datastore;

  DKMimeTypeMgmtICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  public dkCollection listMimeTypes() throws DKException
  {
    DKSequentialCollection c = new DKSequentialCollection();
    for (Map.Entry<String, String[]> e : LibrarySession.of(datastore).schema().mimeTypes.entrySet())
    {
      DKMimeTypeDefICM m = new DKMimeTypeDefICM();
      m.mimeType = e.getKey();
      m.name = e.getValue()[0];
      m.displayName = m.name;
      m.flag = (short) (Boolean.parseBoolean(e.getValue()[1]) ? 1 : 0);
      c.addElement(m);
    }
    return c;
  }

  public void add(DKMimeTypeDefICM mimeType) throws DKException
  {
    LibrarySession.of(datastore).addMimeType(mimeType);
  }

  /** The list is read from the library on every call, so there is nothing to clear. */
  public void clearCache()
  {
  }
}
