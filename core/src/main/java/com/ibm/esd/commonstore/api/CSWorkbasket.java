package com.ibm.esd.commonstore.api;

import java.io.Serializable;

/**
 * A workbasket of the repository, named by the archive server, into which an item is routed.
 */
public class CSWorkbasket implements Serializable
{
  private String name;

  public CSWorkbasket(String name)
  {
    // The name is stored as given; null is not rejected.
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
