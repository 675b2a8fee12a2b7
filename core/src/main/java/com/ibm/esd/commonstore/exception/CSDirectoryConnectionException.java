/*
 * A CSConnectionException subtype with only the no-argument form and the two forms that take an
 * english message, so a stored message always has an english counterpart.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSDirectoryConnectionException
//*****************************************************************************

public class CSDirectoryConnectionException extends CSConnectionException
{

  public CSDirectoryConnectionException()
  {
    super();
  }

  public CSDirectoryConnectionException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       englishMessage)
  {
    // A null trace skips logging; a null englishMessage is replaced by message.
    super(trace, traceComment, message, englishMessage);
  }

  public CSDirectoryConnectionException(
    String       message,
    String       englishMessage )
  {
    // Writes no trace, because no trace object is passed.
    super(message, englishMessage);
  }

} // class
