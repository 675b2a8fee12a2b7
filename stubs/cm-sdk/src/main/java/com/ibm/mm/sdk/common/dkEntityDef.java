/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Definition of an entity: item type, item type view or child component type. */
public interface dkEntityDef
{
  String getName();

  String getDescription();

  dkAttrDef getAttr(String name);

  dkCollection listAttrs();

  String[] listAttrNames();

  boolean hasSubEntities();

  dkEntityDef getSubEntity(String name);

  dkEntityDef retrieveSubEntity(String name) throws DKException;

  String[] listSubEntityNames();
}
