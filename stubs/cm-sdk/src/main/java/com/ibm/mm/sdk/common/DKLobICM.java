/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/**
 * Data object with content: a part of a document or a resource item. Content is stored from the
 * file of the add or update location ("FILE") when the item is added or updated, and read back
 * whole or by range, into memory or into a file.
 */
public class DKLobICM extends DKDDO
{
  int partNumber;
  String mimeType;
  String orgFileName;
  int semanticType;
  long size;
  byte[] content;
  String addFile;
  String updateFile;

  public DKLobICM(dkDatastore datastore, DKPid pid)
  {
    super(datastore, pid);
  }

  public int getPartNumber()
  {
    return partNumber;
  }

  public void setPartNumber(int partNumber)
  {
    this.partNumber = partNumber;
  }

  public int getSemanticType()
  {
    return semanticType;
  }

  /** @throws DKException when the part has no content (and so no mime type) yet */
  public String getMimeType() throws DKException
  {
    if (mimeType == null)
      throw new DKException("Part has no content", LibraryStore.ERR_NO_CONTENT);
    return mimeType;
  }

  public void setMimeType(String mimeType)
  {
    this.mimeType = mimeType;
  }

  public String getOrgFileName()
  {
    return orgFileName;
  }

  public void setOrgFileName(String orgFileName)
  {
    this.orgFileName = orgFileName;
  }

  /** The stored size of the content. */
  public long getSize()
  {
    return size;
  }

  public int size()
  {
    return (int) size;
  }

  /** The length of the content the last retrieve delivered. */
  public int length()
  {
    return content == null ? 0 : content.length;
  }

  public byte[] getContent()
  {
    return content;
  }

  public void setAddLocation(DKNVPair[] location) throws DKException
  {
    addFile = file(location);
  }

  public void setUpdateLocation(DKNVPair[] location) throws DKException
  {
    updateFile = file(location);
  }

  private static String file(DKNVPair[] location) throws DKUsageError
  {
    for (DKNVPair p : location)
      if ("FILE".equals(p.getName()))
        return String.valueOf(p.getValue());
    throw new DKUsageError("Only FILE locations are supported", LibraryStore.ERR_USAGE);
  }

  /** Writes the whole content into a file. */
  public void retrieve(String file) throws DKException
  {
    session().retrieveContent(this, file, 0, -1);
  }

  public void retrieve(int option) throws DKException
  {
    super.retrieve(option);
    if ((option & 512) != 0)
      content = session().readContent(this, 0, -1);
  }

  /** Reads length bytes from offset into memory. */
  public void retrieve(int option, int offset, int length) throws DKException
  {
    content = session().readContent(this, offset, length);
  }

  /** Writes length bytes from offset into a file. */
  public void retrieve(int option, String file, int offset, int length) throws DKException
  {
    session().retrieveContent(this, file, offset, length);
  }
}
