/*
 * A CSConnectionException subtype offering only the no-argument form and the forms that take an
 * english message. As a result, whenever a message is given, the english message is stored too.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSClientConnectionException
//*****************************************************************************

public class CSClientConnectionException extends CSConnectionException
{

  public CSClientConnectionException()
  {
    super();
  }

  public CSClientConnectionException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // A null englishMessage is replaced by message, and a null trace suppresses the trace box.
    super(trace, traceComment, message, englishMessage);
  }

  public CSClientConnectionException(
    String       message,
    String       englishMessage )
  {
    // This form never writes trace output, because no trace object is passed.
    super(message, englishMessage);
  }

} // class
