/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Configuration of the library server. */
public class DKLSConfigurationMgmtICM
{
  final dkDatastore datastore;

  DKLSConfigurationMgmtICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  public DKLSCfgDefICM retrieveConfigParameters() throws DKException
  {
    return new DKLSCfgDefICM(LibrarySession.of(datastore).schema().textSearch);
  }
}
