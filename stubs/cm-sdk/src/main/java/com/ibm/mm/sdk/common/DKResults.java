/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** The items a query found. */
public class DKResults extends DKSequentialCollection
{
}
