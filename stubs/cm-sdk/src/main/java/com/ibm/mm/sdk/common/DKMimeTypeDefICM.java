/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** A mime type the library knows; flag 1 means its content is indexed for text search. */
public class DKMimeTypeDefICM
{
  String mimeType;
  String name;
  String displayName;
  short flag;

  public DKMimeTypeDefICM()
  {
  }

  public String getMimeType()
  {
    return mimeType;
  }

  public void setMimeType(String mimeType)
  {
    this.mimeType = mimeType;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  public short getMimeTypeFlag()
  {
    return flag;
  }
}
