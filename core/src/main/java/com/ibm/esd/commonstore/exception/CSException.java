/*
 * Base exception that keeps a localized message, an optional english message and a trace comment,
 * and can write its own stack trace into an ICSTrace object. Constructors given a trace log a
 * framed stack trace at once; traceStack does the same on demand with caller-chosen header and
 * detail lines. getEnglishMessage falls back to the localized message when no english text is
 * stored, so every subclass that forwards here shares that behaviour.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.messaging.ICSTrace;

import java.io.PrintWriter;
import java.io.StringWriter;

//*****************************************************************************
/// Namespace for exception CSException
//*****************************************************************************

public class CSException extends java.lang.Exception
{

  /**
   * Set only by the trace-taking constructors or setTraceComment; it becomes the labelled line
   * inside the box written by trace.
   */
  private String        traceComment    = null;
  /**
   * Stays null for the no-argument and single-message constructors; the two-message constructors
   * never leave it null unless message is null too.
   */
  private String        englishMessage  = null;

  public CSException()
  {
    super();
  }

  public CSException(
    ICSTrace              trace,
    String                traceComment,
    String                message
  )
  {
    super(message);
    // Must be assigned before trace is called, because trace puts traceComment into the box;
    // reversing the two lines would print the text null instead.
    this.traceComment = traceComment;
    trace(trace);
  }

  public CSException(String message)
  {
    super(message);
  }

  public CSException(
    ICSTrace              trace,
    String                traceComment,
    String                message,
    String                englishMessage
  )
  {
    super(message);
    // Example: passing "Fehler" with englishMessage null stores "Fehler" as the english text too.
    if (englishMessage != null)
      this.englishMessage = englishMessage;
    else
      this.englishMessage = message;
    this.traceComment = traceComment;
    trace(trace);
  }

  public CSException(
    String                message,
    String                englishMessage )
  {
    super(message);
    if (englishMessage != null)
       this.englishMessage = englishMessage;
    else
       this.englishMessage = message;
  }

  public final String getTraceComment()
  {
    return traceComment;
  }

  public final void setTraceComment( String tp )
  {
    traceComment = tp;
  }

  /**
   * Builds a framed block from the stack trace and sends it to trace; a null trace means nothing
   * is written. Because it runs from constructors, subclass fields assigned after super are not
   * yet set.
   */
  private final void trace(ICSTrace trace)
   {
    if (trace == null)
      return;

    StringWriter    sw = new StringWriter();
    PrintWriter     pw = new PrintWriter(sw);
    StringBuffer    sb = null;

    // The stack trace was captured when the Throwable constructor ran, so it shows where this
    // exception was created.
    printStackTrace(pw);
    sb = sw.getBuffer();
    // Removes the trailing line break that printStackTrace leaves, so the closing border follows
    // the last frame directly; this assumes the output ends with NL.
    sb.delete((sb.length()-ICSMessagingConstants.NL.length()),sb.length());
    // Prepends the header box holding traceComment; a null traceComment is concatenated as the
    // text null.
    sb.insert(0,ICSMessagingConstants.NL
      + "****************************************************************"
      + ICSMessagingConstants.NL
      + "*                        EXCEPTION"
      + ICSMessagingConstants.NL
      + "****************************************************************"
      + "*"
      + ICSMessagingConstants.NL
      + "*"  + traceComment
      + ICSMessagingConstants.NL
      + "*"
      + ICSMessagingConstants.NL
      + "****************************************************************"
      + ICSMessagingConstants.NL);
    sb.append(ICSMessagingConstants.NL
      + "****************************************************************");
    // Uses the two-argument message call with a fixed long constant as its first argument, whereas
    // traceStack uses the one-argument form.
    trace.message(9223372036854677375L, sb.toString());
  }

 /**
  * Prints the stack trace with a headerLine and a detailLine to the JTrace output
  * @param trace JTrace object to use
  * @param headerLine The text printed in the beginning of the box
  * @param detailLine The text printed in the box
  **/

 public    final void traceStack(ICSTrace trace, String headerLine, String detailLine) {
    // No output at all when no trace object is given.
    if (trace == null){
       return;
    }

    StringWriter  sw = new StringWriter();
    PrintWriter   pw = new PrintWriter(sw);
    StringBuffer  sb = null;

    printStackTrace(pw);

    sb = sw.getBuffer();
    sb.delete((sb.length()-ICSMessagingConstants.NL.length()),sb.length());
    // Puts headerLine and detailLine into separate framed rows above the stack trace; null values
    // appear as the text null.
    sb.insert(0, ICSMessagingConstants.NL
               + "****************************************************************"
               + ICSMessagingConstants.NL
               + "* " + headerLine
               + ICSMessagingConstants.NL
               + "****************************************************************"
               + ICSMessagingConstants.NL
               + "* " + detailLine
               + ICSMessagingConstants.NL
               + "****************************************************************"
               + ICSMessagingConstants.NL);
    sb.append(ICSMessagingConstants.NL
            + "****************************************************************");
    // Unlike the constructor path, this passes only the text, so the trace object's one-argument
    // message handling applies.
    trace.message(sb.toString());
  }

  public final String getEnglishMessage()
  {
     String temp = null;
     // Returns the stored english text when present, otherwise the localized message, which may
     // itself be null.
     if (this.englishMessage != null)
       temp = englishMessage;
     else
       temp = getMessage();

     return temp;
  }

  /**
   * Accepts null, after which getEnglishMessage returns getMessage() again.
   */
  public final void setEnglishMessage(String englishMessage)
  {
    this.englishMessage = englishMessage;
  }

} // class
