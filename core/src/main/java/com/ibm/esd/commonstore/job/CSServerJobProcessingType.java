/*
 * Fixed constants for synchronous (0) and asynchronous (1) handling of a server job. The class is
 * Serializable and its predicates compare integer codes, so a deserialized copy, which is a
 * different object, still answers isSYNCHRONOUS and isASYNCHRONOUS correctly.
 */
package com.ibm.esd.commonstore.job;

import java.io.Serializable;

public class CSServerJobProcessingType implements Serializable
{
  private int   type;

  public final static CSServerJobProcessingType SYNCHRONOUS   = new CSServerJobProcessingType(0);
  public final static CSServerJobProcessingType ASYNCHRONOUS  = new CSServerJobProcessingType(1);

  private CSServerJobProcessingType ()
  {
  }


  private CSServerJobProcessingType (int type)
  {
    this.type = type;
  }


  public final boolean isASYNCHRONOUS ()
  {
    return (type == ASYNCHRONOUS.type)? true : false;
  }


  public final boolean isSYNCHRONOUS ()
  {
    return (type == SYNCHRONOUS.type)? true : false;
  }


  /**
   * "SYNCHRONOUS " is padded to twelve characters, the same width as "ASYNCHRONOUS". Any other
   * code yields an empty string.
   */
  public final String name ()
  {
    String  name = "";

    if (isSYNCHRONOUS())
      name = "SYNCHRONOUS ";
    else if (isASYNCHRONOUS())
      name = "ASYNCHRONOUS";
    
    return name;
  }
}
