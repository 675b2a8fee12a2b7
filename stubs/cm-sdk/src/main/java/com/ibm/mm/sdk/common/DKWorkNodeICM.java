/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** A node of a document routing process; type 0 is a work basket. */
public class DKWorkNodeICM
{
  final String name;
  final short type;

  DKWorkNodeICM(String name, short type)
  {
    this.name = name;
    this.type = type;
  }

  public String getName()
  {
    return name;
  }

  public short getType()
  {
    return type;
  }
}
