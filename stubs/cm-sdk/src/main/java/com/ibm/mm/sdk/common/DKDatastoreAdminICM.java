/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Administration of a library: configuration and mime types. */
public class DKDatastoreAdminICM implements dkDatastoreAdmin
{
  final dkDatastore datastore;

  DKDatastoreAdminICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  public dkConfigurationMgmt configurationManagement()
  {
    return new DKConfigurationMgmtICM(datastore);
  }

  public DKMimeTypeMgmtICM mimeTypeMgmt()
  {
    return new DKMimeTypeMgmtICM(datastore);
  }
}
