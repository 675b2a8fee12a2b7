/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/**
 * Error of the library server. The error id tells the kind of error; ids used by the stand-in are
 * listed in {@link LibraryStore}.
 */
public class DKException extends Exception
{
  private final int errorId;
  private final String errorState;

  public DKException(String message, int errorId)
  {
    this(message, errorId, "");
  }

  public DKException(String message, int errorId, String errorState)
  {
    super(message);
    this.errorId = errorId;
    this.errorState = errorState;
  }

  public int getErrorId()
  {
    return errorId;
  }

  public int errorCode()
  {
    return errorId;
  }

  public String errorState()
  {
    return errorState;
  }

  public String name()
  {
    return getClass().getName();
  }
}
