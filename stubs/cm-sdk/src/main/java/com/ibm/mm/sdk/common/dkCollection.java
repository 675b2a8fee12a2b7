/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Ordered collection of the stand-in SDK. */
public interface dkCollection
{
  int cardinality();

  dkIterator createIterator();

  void addElement(Object element);

  void addAllElements(dkCollection elements);

  void removeAllElements();

  /** Removes the element the iterator returned last. */
  void removeElementAt(dkIterator where);

  /** Replaces the element the iterator returned last. */
  void replaceElementAt(Object element, dkIterator where);
}
