/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.Vector;

/** A group of attributes of a component type; the stand-in's data file defines none. */
public class DKAttrGroupDefICM
{
  final Vector<Object> attrs = new Vector<Object>();
  boolean reference;

  public Vector getAttrs()
  {
    return attrs;
  }

  public dkCollection listAttrs()
  {
    DKSequentialCollection c = new DKSequentialCollection();
    c.elements.addAll(attrs);
    return c;
  }

  public boolean isReferenceAttributeGroup()
  {
    return reference;
  }
}
