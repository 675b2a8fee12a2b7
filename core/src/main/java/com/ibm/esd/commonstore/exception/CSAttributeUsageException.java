/*
 * Adds no state or behaviour to CSInterfaceException; each constructor forwards its arguments
 * unchanged. It exists so callers can catch this case separately from other interface errors.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSAttributeUsageException
//*****************************************************************************

public class CSAttributeUsageException extends CSInterfaceException
{

  public CSAttributeUsageException()
  {
    super();
  }

  public CSAttributeUsageException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // With a non-null trace the superclass writes the stack trace box immediately, during
    // construction.
    super(trace, traceComment, message );
  }

  public CSAttributeUsageException(String message)
  {
    super(message);
  }

  public CSAttributeUsageException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // A null englishMessage falls back to message in CSException, so getEnglishMessage never
    // returns null through this constructor unless message is also null.
    super(trace, traceComment, message, englishMessage);
  }

  public CSAttributeUsageException(
    String       message,
    String       englishMessage )
  {
    super(message, englishMessage);
  }

} // class
