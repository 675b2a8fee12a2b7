/*
 * Exception that adds the name of a missing component to the CSException message and optional
 * trace. The component name defaults to an empty string and can be set through the four-argument
 * and two-argument constructors or the setter.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//*****************************************************************************
/// Namespace for exception CSComponentNotFoundException
//*****************************************************************************

public class CSComponentNotFoundException extends CSException
{

  /**
   * Defaults to "" so getComponent returns a non-null value when no component was given.
   */
  private String component = new String();

  public CSComponentNotFoundException()
  {
    super();
  }

  public CSComponentNotFoundException(
    ICSTrace     trace,
    String       traceComment,
    String       message )
  {
    super(trace,traceComment,message);
  }

  public CSComponentNotFoundException(
    ICSTrace     trace,
    String       traceComment,
    String       message,
    String       component )
  {
    // Any trace output is written inside this super call, before component is assigned, so the box
    // does not show the component.
    super(trace,traceComment,message);
    this.component   = component;
  }

  public CSComponentNotFoundException(String message)
  {
    super(message);
  }

  public CSComponentNotFoundException(
    String       message,
    String       component )
  {
    super(message);
    this.component   = component;
  }

  public String getComponent()
  {
    return component;
  }

  /**
   * Can replace the value after construction, including with null.
   */
  public void setComponent( String component )
  {
    this.component = component;
  }
} // class
