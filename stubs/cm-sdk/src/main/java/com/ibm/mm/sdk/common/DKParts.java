/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in 003_commonstore repository/icm. */
package com.ibm.mm.sdk.common;

/** The parts (DKLobICM) of a document item. */
public class DKParts extends DKSequentialCollection
{
}
