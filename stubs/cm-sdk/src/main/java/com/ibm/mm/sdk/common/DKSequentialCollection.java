/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.ArrayList;
import java.util.List;

/** Ordered list of elements. */
public class DKSequentialCollection implements dkCollection
{
  final List<Object> elements = new ArrayList<Object>();

  public int cardinality()
  {
    return elements.size();
  }

  public dkIterator createIterator()
  {
    return new DKSequentialIterator(elements);
  }

  public void addElement(Object element)
  {
    elements.add(element);
  }

  public void addAllElements(dkCollection other)
  {
    if (other == null)
      return;
    dkIterator it = other.createIterator();
    while (it.more())
      elements.add(it.next());
  }

  public void removeAllElements()
  {
    elements.clear();
  }

  public void removeElementAt(dkIterator where)
  {
    DKSequentialIterator it = current(where);
    elements.remove(it.pos - 1);
    it.pos--;
  }

  public void replaceElementAt(Object element, dkIterator where)
  {
    elements.set(current(where).pos - 1, element);
  }

  private DKSequentialIterator current(dkIterator where)
  {
    if (!(where instanceof DKSequentialIterator) || ((DKSequentialIterator) where).list != elements
        || ((DKSequentialIterator) where).pos == 0)
      throw new IllegalArgumentException("iterator does not stand on an element of this collection");
    return (DKSequentialIterator) where;
  }
}
