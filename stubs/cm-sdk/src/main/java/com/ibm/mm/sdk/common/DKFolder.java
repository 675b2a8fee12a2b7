/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in 003_commonstore repository/icm. */
package com.ibm.mm.sdk.common;

/** The items contained in a folder item. */
public class DKFolder extends DKSequentialCollection
{
}
