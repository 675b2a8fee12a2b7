/*
 * Fixed constants for a task job's processing state: REQUEST (0), COMPLETE (1) and RESEND (2). The
 * class is Serializable and its predicates compare the integer code, so deserialized copies, which
 * are different objects, still match the constants.
 */
package com.ibm.esd.commonstore.job;

import java.io.Serializable;

public class CSTaskJobProcessingState implements Serializable
{
  private int   state;

  public final static CSTaskJobProcessingState REQUEST  = new CSTaskJobProcessingState(0);
  public final static CSTaskJobProcessingState COMPLETE = new CSTaskJobProcessingState(1);
  public final static CSTaskJobProcessingState RESEND   = new CSTaskJobProcessingState(2);

  private CSTaskJobProcessingState ()
  {
  }


  private CSTaskJobProcessingState (int state)
  {
    this.state = state;
  }


  public final boolean isCOMPLETE ()
  {
    return (state == COMPLETE.state)? true : false;
  }


  public final boolean isREQUEST ()
  {
    return (state == REQUEST.state)? true : false;
  }


  public final boolean isRESEND ()
  {
    return (state == RESEND.state)? true : false;
  }


  /**
   * The names are padded to eight characters, "REQUEST ", "COMPLETE" and "RESEND  ", so they line
   * up in trace output. An unknown code yields an empty string.
   */
  public final String name ()
  {
    String  name = "";

    if (isREQUEST())
      name = "REQUEST ";
    else if (isCOMPLETE())
      name = "COMPLETE";
    else if (isRESEND())
      name = "RESEND  ";

    return name;
  }
}
