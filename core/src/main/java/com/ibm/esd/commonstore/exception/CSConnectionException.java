/*
 * Direct CSException subtype that serves as the parent of CSClientConnectionException and
 * CSDirectoryConnectionException, so catching it covers both. It adds no state.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSConnectionException
//*****************************************************************************

public class CSConnectionException extends CSException
{

  public CSConnectionException()
  {
    super();
  }

  public CSConnectionException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // A non-null trace causes the boxed stack trace to be logged at construction.
    super(trace, traceComment, message );
  }

  public CSConnectionException(String message)
  {
    super(message);
  }

  public CSConnectionException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // Null englishMessage is replaced by message in CSException.
    super(trace, traceComment, message, englishMessage);
  }

  public CSConnectionException(
    String       message,
    String       englishMessage )
  {
    super(message, englishMessage);
  }

} // class
