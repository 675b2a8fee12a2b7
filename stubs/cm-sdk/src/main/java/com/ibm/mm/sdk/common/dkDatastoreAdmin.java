/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Administration of a library server. */
public interface dkDatastoreAdmin
{
  dkConfigurationMgmt configurationManagement() throws DKException;
}
