/*
 * A CSInternalException subtype with no fields of its own; every constructor passes its arguments
 * straight up the chain. Catching it separates this failure from other internal errors.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSCertificateJobException
//*****************************************************************************

public class CSCertificateJobException extends CSInternalException
{

  public CSCertificateJobException()
  {
    super();
  }

  public CSCertificateJobException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // englishMessage stays unset here, and getEnglishMessage then falls back to the localized
    // message.
    super(trace, traceComment, message );
  }

  public CSCertificateJobException(String message)
  {
    super(message);
  }

  public CSCertificateJobException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage )
  {
    // If trace is non-null the superclass logs the boxed stack trace before this constructor
    // returns.
    super(trace, traceComment, message, englishMessage);
  }

  public CSCertificateJobException(
    String       message,
    String       englishMessage )
  {
    super(message, englishMessage);
  }

} // class
