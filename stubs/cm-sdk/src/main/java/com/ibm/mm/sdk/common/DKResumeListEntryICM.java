/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** An item type a suspended work package waits for. */
public class DKResumeListEntryICM
{
  final String itemTypeName;
  final int quantity;

  DKResumeListEntryICM(String itemTypeName, int quantity)
  {
    this.itemTypeName = itemTypeName;
    this.quantity = quantity;
  }

  public String getRequiredItemTypeName()
  {
    return itemTypeName;
  }

  public int getQuantityNeeded()
  {
    return quantity;
  }
}
