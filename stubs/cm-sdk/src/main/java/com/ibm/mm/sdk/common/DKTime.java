/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Value of an attribute of type time. */
public class DKTime extends java.sql.Time
{
  public DKTime(long millis)
  {
    super(millis);
  }
}
