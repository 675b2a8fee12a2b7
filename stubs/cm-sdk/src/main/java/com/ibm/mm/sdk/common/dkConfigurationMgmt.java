/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in 003_commonstore repository/icm. */
package com.ibm.mm.sdk.common;

/** Configuration of a library server. */
public interface dkConfigurationMgmt
{
}
