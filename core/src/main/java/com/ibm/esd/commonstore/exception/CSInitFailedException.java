/*
 * A CSInternalException subtype with no added state; each constructor forwards its arguments, so
 * only the type distinguishes this failure.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSInitFailedException
//*****************************************************************************

public class CSInitFailedException extends CSInternalException
{

  public CSInitFailedException()
  {
    super();
  }

  public CSInitFailedException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // A non-null trace makes the parent write the boxed stack trace during construction.
    super(trace, traceComment, message );
  }

  public CSInitFailedException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // A null englishMessage is replaced by message in CSException.
    super(trace, traceComment, message, englishMessage);
  }

  public CSInitFailedException(String message)
  {
    super(message);
  }

  public CSInitFailedException(
    String       message,
    String       englishMessage )
  {
    // Applies the same english fallback without any trace output.
    super(message, englishMessage);
  }

} // class
