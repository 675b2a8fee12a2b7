/*
 * Direct CSException subtype with no extra state; the constructors only forward, so the type
 * itself carries the meaning.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSCustomizingException
//*****************************************************************************

public class CSCustomizingException extends CSException
{

  public CSCustomizingException()
  {
    super();
  }

  public CSCustomizingException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // A non-null trace triggers the boxed stack trace output during construction.
    super(trace, traceComment, message );
  }

  public CSCustomizingException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // englishMessage defaults to message when it is null.
    super(trace, traceComment, message, englishMessage);
  }

  public CSCustomizingException(String message)
  {
    super(message);
  }

  public CSCustomizingException(
    String       message,
    String       englishMessage )
  {
    // Same english fallback as above, with no trace output.
    super(message, englishMessage);
  }

} // class
