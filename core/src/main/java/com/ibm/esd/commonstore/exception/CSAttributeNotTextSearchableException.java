/*
 * Exception that stores an item type and attribute name next to the CSException message and
 * optional trace. Its fields, constructors and accessors match CSAttributeNotFoundException
 * exactly, so callers can tell the two cases apart only by catching the specific type.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSAttributeNotTextSearchableException
//*****************************************************************************

public class CSAttributeNotTextSearchableException extends CSException
{

  /**
   * Empty-string defaults mean the getters return "" unless a constructor or setter supplied a
   * value; passing null explicitly still stores null.
   */
  private String attribute = new String();
  private String itemType  = new String();

  public CSAttributeNotTextSearchableException()
  {
    super();
  }

  public CSAttributeNotTextSearchableException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    super(trace,traceComment,message);
  }

  public CSAttributeNotTextSearchableException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       itemType,
    String       attribute )
  {
    // Field initializers run after super returns and before these assignments, so the passed
    // values replace the empty defaults.
    super(trace,traceComment,message);
    this.itemType   = itemType;
    this.attribute  = attribute;
  }

  public CSAttributeNotTextSearchableException(String message)
  {
    super(message);
  }

  public CSAttributeNotTextSearchableException(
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
