/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Iterator over a collection of the stand-in SDK. */
public interface dkIterator
{
  boolean more();

  Object next();

  void reset();
}
