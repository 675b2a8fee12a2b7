/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** A value does not fit the size of its attribute. */
public class DKSizeOutOfBoundsException extends DKException
{
  public DKSizeOutOfBoundsException(String message, int errorId)
  {
    super(message, errorId);
  }
}
