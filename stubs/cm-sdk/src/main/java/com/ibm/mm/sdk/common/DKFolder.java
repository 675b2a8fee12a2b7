/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** The items contained in a folder item. */
public class DKFolder extends DKSequentialCollection
{
}
