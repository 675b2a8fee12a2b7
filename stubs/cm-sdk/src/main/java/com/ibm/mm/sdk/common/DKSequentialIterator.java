/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.List;

/** Iterator over a {@link DKSequentialCollection}; removing through the collection keeps it in place. */
public class DKSequentialIterator implements dkIterator
{
  final List<Object> list;
  int pos = 0;

  DKSequentialIterator(List<Object> list)
  {
    this.list = list;
  }

  public boolean more()
  {
    return pos < list.size();
  }

  public Object next()
  {
    if (pos >= list.size())
      throw new java.util.NoSuchElementException();
    return list.get(pos++);
  }

  public void reset()
  {
    pos = 0;
  }
}
