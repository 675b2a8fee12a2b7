/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** The definitions of a library: attributes, item types and their relations. */
public class DKDatastoreDefICM implements dkDatastoreDef
{
  final dkDatastore datastore;
  String activeView;

  DKDatastoreDefICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  public dkDatastoreAdmin datastoreAdmin()
  {
    return new DKDatastoreAdminICM(datastore);
  }

  public dkCollection listAttrs() throws DKException
  {
    DKSequentialCollection c = new DKSequentialCollection();
    LibrarySession session = LibrarySession.of(datastore);
    for (LibrarySchema.Attr a : session.schema().attrs.values())
      c.addElement(session.attrDef(a, null));
    return c;
  }

  /** Attribute groups; the data file defines none. */
  public dkCollection listAttrGroup()
  {
    return new DKSequentialCollection();
  }

  /** The attribute of that name, or null. */
  public dkAttrDef retrieveAttr(String name) throws DKException
  {
    LibrarySession session = LibrarySession.of(datastore);
    LibrarySchema.Attr a = session.schema().attrs.get(name);
    return a == null ? null : session.attrDef(a, null);
  }

  /** The item type of that name, or null. */
  public dkEntityDef retrieveEntity(String name) throws DKException
  {
    LibrarySession session = LibrarySession.of(datastore);
    LibrarySchema.Type t = session.schema().types.get(name);
    return t == null ? null : session.itemTypeDef(t);
  }

  public dkCollection retrieveItemTypeRelations(short itemTypeId) throws DKException
  {
    LibrarySession session = LibrarySession.of(datastore);
    LibrarySchema.Type t = session.schema().typeById(itemTypeId);
    if (t == null)
      throw new DKException("No item type with id " + itemTypeId, LibraryStore.ERR_UNKNOWN_ENTITY);
    return session.itemTypeDef(t).retrieveItemTypeRelations();
  }

  /** Views need no activation in the stand-in; the view is remembered only. */
  public void makeViewActive(DKItemTypeViewDefICM view)
  {
    activeView = view.getName();
  }
}
