/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Relation of an item type (source) to a part item type (target) its items may hold. */
public class DKItemTypeRelationDefICM
{
  final dkDatastore datastore;
  String sourceName;
  String targetName;
  int aclCode;
  short collCode;
  short prefetchCollCode;
  short rmCode;
  short versionControl;

  public DKItemTypeRelationDefICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  public String getSourceItemTypeName()
  {
    return sourceName;
  }

  public String getTargetItemTypeName()
  {
    return targetName;
  }

  public void setSourceItemTypeID(int id) throws DKException
  {
    sourceName = LibrarySession.of(datastore).typeName(id);
  }

  public void setTargetItemTypeID(int id) throws DKException
  {
    targetName = LibrarySession.of(datastore).typeName(id);
  }

  public void setDefaultACLCode(int code)
  {
    aclCode = code;
  }

  public void setDefaultCollCode(short code)
  {
    collCode = code;
  }

  public void setDefaultPrefetchCollCode(short code)
  {
    prefetchCollCode = code;
  }

  public void setDefaultRMCode(short code)
  {
    rmCode = code;
  }

  public void setVersionControl(short control)
  {
    versionControl = control;
  }
}
