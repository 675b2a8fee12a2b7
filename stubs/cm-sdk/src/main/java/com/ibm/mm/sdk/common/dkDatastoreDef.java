/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** The definitions of a library server. */
public interface dkDatastoreDef
{
  dkDatastoreAdmin datastoreAdmin() throws DKException;

  dkCollection listAttrs() throws DKException;

  dkAttrDef retrieveAttr(String name) throws DKException;

  dkEntityDef retrieveEntity(String name) throws DKException;
}
