/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** The child component DDOs of one child component type of an item. */
public class DKChildCollection extends DKSequentialCollection
{
}
