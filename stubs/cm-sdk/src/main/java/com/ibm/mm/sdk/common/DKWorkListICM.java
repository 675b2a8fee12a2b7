/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** A work list: the work packages waiting at its work nodes. */
public class DKWorkListICM
{
  final String name;
  final String[] nodes;

  DKWorkListICM(String name, String[] nodes)
  {
    this.name = name;
    this.nodes = nodes;
  }

  public String getName()
  {
    return name;
  }

  public String[] getWorkNodeNames()
  {
    return nodes.clone();
  }
}
