/*
 * Fixed constants telling whether a server job is a request (0), a response (1) or neither (-1).
 * Each predicate compares the integer code, so any instance carrying the same code matches the
 * corresponding constant.
 */
package com.ibm.esd.commonstore.job;

public class CSServerJobDirectionType
{
  private int   type;

  public final static CSServerJobDirectionType  NONE      = new CSServerJobDirectionType(-1);
  public final static CSServerJobDirectionType  REQUEST   = new CSServerJobDirectionType(0);
  public final static CSServerJobDirectionType  RESPONSE  = new CSServerJobDirectionType(1);

  private CSServerJobDirectionType ()
  {
  }


  private CSServerJobDirectionType (int type)
  {
    this.type = type;
  }


  public final int getType ()
  {
    return type;
  }


  public final boolean isNONE ()
  {
    return (type == NONE.type)? true : false;
  }


  public final boolean isREQUEST ()
  {
    return (type == REQUEST.type)? true : false;
  }


  public final boolean isRESPONSE ()
  {
    return (type == RESPONSE.type)? true : false;
  }
}
