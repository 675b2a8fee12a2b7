/*
 * A CSInternalException subtype that adds nothing; its constructors forward their arguments so the
 * type alone marks the error.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSConfigurationContextException
//*****************************************************************************

public class CSConfigurationContextException extends CSInternalException
{

  public CSConfigurationContextException()
  {
    super();
  }

  public CSConfigurationContextException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // Leaves englishMessage null; getEnglishMessage then returns getMessage().
    super(trace, traceComment, message );
  }

  public CSConfigurationContextException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // A null trace skips logging, and a null englishMessage is replaced by message.
    super(trace, traceComment, message, englishMessage);
  }

  public CSConfigurationContextException(String message)
  {
    super(message);
  }

  public CSConfigurationContextException(
    String       message,
    String       englishMessage )
  {
    // No trace is written because this form takes no trace object.
    super(message, englishMessage);
  }

} // class
