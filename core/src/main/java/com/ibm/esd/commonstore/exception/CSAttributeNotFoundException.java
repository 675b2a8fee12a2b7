/*
 * Exception that records the item type and attribute a lookup did not find, on top of the message
 * and optional trace output it inherits from CSException. Both names start as empty strings and
 * are filled in by the five-argument and three-argument string constructors or by the setters.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSAttributeNotFoundException
//*****************************************************************************

public class CSAttributeNotFoundException extends CSException
{

  /**
   * Starts as an empty string, so getAttribute returns "" rather than null when a constructor
   * without an attribute argument was used.
   */
  private String attribute = new String();
  private String itemType  = new String();

  public CSAttributeNotFoundException()
  {
    super();
  }

  public CSAttributeNotFoundException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    super(trace,traceComment,message);
  }

  public CSAttributeNotFoundException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       itemType,
    String       attribute )
  {
    // The superclass constructor writes any trace box before itemType and attribute are assigned
    // here, so the trace output never contains these two values.
    super(trace,traceComment,message);
    this.itemType   = itemType;
    this.attribute  = attribute;
  }

  public CSAttributeNotFoundException(String message)
  {
    super(message);
  }

  public CSAttributeNotFoundException(
    String       message,
    String       itemType,
    String       attribute )
  {
    super(message);
    this.itemType   = itemType;
    this.attribute  = attribute;
  }

  public String getAttribute()
  {
    return attribute;
  }

  public String getItemType()
  {
    return itemType;
  }

  public void setAttribute( String attribute )
  {
    this.attribute = attribute;
  }

  public void setItemType( String itemType )
  {
    this.itemType = itemType;
  }

} // class
