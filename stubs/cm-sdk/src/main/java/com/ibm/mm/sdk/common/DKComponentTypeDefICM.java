/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Definition of a component type: the root of an item type, or a child component type. */
public class DKComponentTypeDefICM extends LibraryEntityDef
{
  final dkDatastore datastore;
  boolean root;

  DKComponentTypeDefICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  public boolean isRoot()
  {
    return root;
  }

  /** Attribute groups; the data file defines none. */
  public dkCollection listAttrGroups()
  {
    return new DKSequentialCollection();
  }
}
