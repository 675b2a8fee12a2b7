/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** A document routing process: its start node and its routes. */
public class DKProcessICM
{
  final LibrarySchema.Process def;

  DKProcessICM(LibrarySchema.Process def)
  {
    this.def = def;
  }

  public String getName()
  {
    return def.name;
  }

  public dkCollection getRoute()
  {
    DKSequentialCollection c = new DKSequentialCollection();
    for (String[] r : def.routes)
      c.addElement(new DKRouteListEntryICM(r[0], r[1], r[2]));
    return c;
  }
}
