/*
 * A CSException subtype with no fields of its own; it offers the same five constructor shapes as
 * its parent and forwards each unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSContRepNotFoundException
//*****************************************************************************

public class CSContRepNotFoundException extends CSException
{

  public CSContRepNotFoundException()
  {
    super();
  }

  public CSContRepNotFoundException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    // englishMessage stays null here, so the english getter falls back to the localized message.
    super(trace, traceComment, message );
  }

  public CSContRepNotFoundException(String message)
  {
    super(message);
  }

  public CSContRepNotFoundException(ICSTrace trace, String traceComment, String message, String englishMessage )
  {
    // With a non-null trace the stack trace box is written immediately; a null englishMessage
    // becomes message.
    super(trace, traceComment, message, englishMessage);
  }

  public CSContRepNotFoundException(String message, String englishMessage )
  {
    super(message, englishMessage);
  }

} // class
