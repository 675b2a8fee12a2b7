/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Name/value pair, used for options and locations. */
public class DKNVPair
{
  private final String name;
  private final Object value;

  public DKNVPair(String name, Object value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName()
  {
    return name;
  }

  public Object getValue()
  {
    return value;
  }

  public String toString()
  {
    return name + "=" + value;
  }
}
