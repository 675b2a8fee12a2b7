/*
 * A CSInternalException subtype with no extra state; its five constructors forward unchanged, so
 * any difference from the parent lies only in its type.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSCommunicationException
//*****************************************************************************

public class CSCommunicationException extends CSInternalException
{

  public CSCommunicationException()
  {
    super();
  }

  public CSCommunicationException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // With a non-null trace, the stack trace captured at construction is written inside a framed
    // box labelled with traceComment.
    super(trace, traceComment, message );
  }

  public CSCommunicationException(String message)
  {
    super(message);
  }

  public CSCommunicationException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // A null englishMessage makes the stored english text equal to message.
    super(trace, traceComment, message, englishMessage);
  }

  public CSCommunicationException(
    String       message,
    String       englishMessage )
  {
    // Same fallback as above, but without any trace output.
    super(message, englishMessage);
  }

} // class
