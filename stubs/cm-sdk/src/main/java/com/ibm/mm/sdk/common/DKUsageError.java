/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** An SDK call made with arguments or in a state it does not accept. */
public class DKUsageError extends DKException
{
  public DKUsageError(String message, int errorId)
  {
    super(message, errorId);
  }
}
