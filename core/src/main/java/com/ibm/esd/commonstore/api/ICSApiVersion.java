package com.ibm.esd.commonstore.api;

/**
 * Interface for getting information about the CommonStore API version.<br>
 * <br>
 * 
 */
public interface ICSApiVersion 
{
  /**
   * The version.
   */
  public final int VERSION       = 2;
 
  /**
   * The release.
   */
  public final int RELEASE       = 2;
  
  /**
   * The minor sub level of the release as modification.<br>
   */
  public final int LEVEL         = 0;

  /**
   * The minor sub level of the level as fix pack number.<br>
   */
  public final int SUBLEVEL      = 99;
 
  /**
   * This function returns the CommonStore API version in the format:
   * <code> version.release.level </code>
   *
   * @return  string (complete version)
   */
  public String getString();
}
