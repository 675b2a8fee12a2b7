/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Value of an attribute of type timestamp. */
public class DKTimestamp extends java.sql.Timestamp
{
  public DKTimestamp(long millis)
  {
    super(millis);
  }
}
