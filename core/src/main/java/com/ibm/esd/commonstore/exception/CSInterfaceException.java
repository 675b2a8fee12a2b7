/*
 * Direct CSException subtype and parent of CSAttributeUsageException; it adds no fields, so
 * catching it also covers that subtype.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSInterfaceException
//*****************************************************************************

public class CSInterfaceException extends CSException
{

  public CSInterfaceException()
  {
    super();
  }

  public CSInterfaceException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // With a non-null trace, the framed stack trace is logged before this constructor returns.
    super(trace, traceComment, message );
  }

  public CSInterfaceException(String message)
  {
    super(message);
  }

  public CSInterfaceException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // englishMessage falls back to message when null, and a null trace skips logging.
    super(trace, traceComment, message, englishMessage);
  }

  public CSInterfaceException(
    String       message,
    String       englishMessage )
  {
    // Stores the english text with the same fallback, writing no trace.
    super(message, englishMessage);
  }

} // class
