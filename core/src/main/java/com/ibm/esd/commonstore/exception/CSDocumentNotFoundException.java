/*
 * Exception that adds the identifier of a missing document to the CSException message and optional
 * trace. Unlike the attribute and component exceptions, the extra field has no initializer.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSDocumentNotFoundException
//*****************************************************************************

public class CSDocumentNotFoundException extends CSException
{

  /**
   * No initializer, so getDocument returns null unless a document argument or setDocument supplied
   * one.
   */
  private String document;

  public CSDocumentNotFoundException()
  {
    super();
  }

  public CSDocumentNotFoundException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    super(trace,traceComment,message);
  }

  public CSDocumentNotFoundException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       document )
  {
    // The trace box, if any, is written inside super before document is assigned, so it does not
    // include the document.
    super(trace,traceComment,message);
    this.document   = document;
  }

  public CSDocumentNotFoundException(String message)
  {
    super(message);
  }

  public CSDocumentNotFoundException(
    String       message,
    String       document )
  {
    // The field initializer is absent, so this assignment is the only source of the value when
    // this form is used.
    super(message);
    this.document   = document;
  }

  public String getDocument()
  {
    return document;
  }

  public void setDocument( String document )
  {
    this.document = document;
  }

} // class
