/*
 * Fixed constants for repository job operations, NONE with code -1 and INFO with code 0. The
 * predicates compare integer codes rather than references.
 */
package com.ibm.esd.commonstore.job;

public class CSRepositoryJobType
{
  private int   type;

  public final static CSRepositoryJobType NONE  = new CSRepositoryJobType(-1);
  public final static CSRepositoryJobType INFO  = new CSRepositoryJobType(0);

  private CSRepositoryJobType ()
  {
  }


  private CSRepositoryJobType (int type)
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


  public final boolean isINFO ()
  {
    return (type == INFO.type)? true : false;
  }


  /**
   * Only the INFO code has a name. NONE and any other code fall through to "UNKNOWN".
   */
  public final String name ()
  {
    String name = "UNKNOWN";

    if (type == INFO.type) {
      name = "info";
    }
    return name;
  }

}
