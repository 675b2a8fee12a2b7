/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Configuration of a library. */
public class DKConfigurationMgmtICM implements dkConfigurationMgmt
{
  final dkDatastore datastore;

  DKConfigurationMgmtICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  public DKLSConfigurationMgmtICM lsConfigurationMgmt()
  {
    return new DKLSConfigurationMgmtICM(datastore);
  }
}
