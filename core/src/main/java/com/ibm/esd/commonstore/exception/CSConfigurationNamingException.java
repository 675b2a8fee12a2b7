/*
 * Subtype of CSInternalException with no fields; the five constructors forward to the parent
 * unchanged, so it differs from its siblings only in type.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSConfigurationNamingException
//*****************************************************************************

public class CSConfigurationNamingException extends CSInternalException
{

  public CSConfigurationNamingException()
  {
    super();
  }

  public CSConfigurationNamingException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // If trace is non-null, the framed stack trace is logged while the exception is being built.
    super(trace, traceComment, message );
  }

  public CSConfigurationNamingException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // A null englishMessage falls back to message before storage.
    super(trace, traceComment, message, englishMessage);
  }

  public CSConfigurationNamingException(String message)
  {
    super(message);
  }

  public CSConfigurationNamingException(
    String       message,
    String       englishMessage )
  {
    // Stores the english text, using message when englishMessage is null, and writes no trace.
    super(message, englishMessage);
  }

} // class
