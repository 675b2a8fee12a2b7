/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Identifies an item: its entity (item type, view or child component type) and its item id. */
public class DKPid
{
  String objectType;
  String primaryId;

  public DKPid()
  {
  }

  public String getObjectType()
  {
    return objectType;
  }

  public void setObjectType(String objectType)
  {
    this.objectType = objectType;
  }

  /** The item id, or null while the item is not stored. */
  public String getPrimaryId()
  {
    return primaryId;
  }

  public String pidString()
  {
    return toString();
  }

  public String toString()
  {
    return field(objectType) + field(primaryId);
  }

  static String field(String value)
  {
    String v = value == null ? "" : value;
    return v.length() + " " + v + " ";
  }
}
