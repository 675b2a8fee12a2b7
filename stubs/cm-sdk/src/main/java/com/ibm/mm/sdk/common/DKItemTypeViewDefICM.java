/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/**
 * A view of an item type: some of its attributes, possibly with compare values the items of the
 * view must carry. Each item type has a default view of its own name with all its attributes.
 */
public class DKItemTypeViewDefICM extends LibraryEntityDef
{
  String itemTypeName;

  DKItemTypeViewDefICM()
  {
  }

  public String getDescription()
  {
    return name;
  }

  public String getItemTypeName()
  {
    return itemTypeName;
  }

  /** The child component types of the view. */
  public dkCollection listSubEntities(int option)
  {
    DKSequentialCollection c = new DKSequentialCollection();
    c.elements.addAll(subEntities.values());
    return c;
  }
}
