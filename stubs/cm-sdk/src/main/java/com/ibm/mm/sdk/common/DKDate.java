/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Value of an attribute of type date. */
public class DKDate extends java.sql.Date
{
  public DKDate(long millis)
  {
    super(millis);
  }
}
