/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** A connection to a library server. */
public interface dkDatastore
{
  /** Runs a query (language 7: the path expressions of the library) and returns a DKResults. */
  Object evaluate(String query, short language, DKNVPair[] options) throws DKException;

  String datastoreName() throws DKException;

  dkDatastoreDef datastoreDef() throws DKException;
}
