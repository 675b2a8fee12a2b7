/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.List;
import java.util.Map;

/** The work lists, work nodes and processes defined in the library's data file. */
public class DKDocRoutingServiceMgmtICM
{
  final dkDatastore datastore;

  public DKDocRoutingServiceMgmtICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  public String[] listWorkListNames() throws DKException
  {
    return LibrarySession.of(datastore).schema().workLists.keySet().toArray(new String[0]);
  }

  public dkCollection listWorkLists() throws DKException
  {
    DKSequentialCollection c = new DKSequentialCollection();
    for (Map.Entry<String, List<String>> e : LibrarySession.of(datastore).schema().workLists.entrySet())
      c.addElement(new DKWorkListICM(e.getKey(), e.getValue().toArray(new String[0])));
    return c;
  }

  public dkCollection listWorkNodes() throws DKException
  {
    DKSequentialCollection c = new DKSequentialCollection();
    for (Map.Entry<String, Short> e : LibrarySession.of(datastore).schema().workNodes.entrySet())
      c.addElement(new DKWorkNodeICM(e.getKey(), e.getValue()));
    return c;
  }

  public dkCollection listProcesses() throws DKException
  {
    DKSequentialCollection c = new DKSequentialCollection();
    for (LibrarySchema.Process p : LibrarySession.of(datastore).schema().processes.values())
      c.addElement(new DKProcessICM(p));
    return c;
  }
}
