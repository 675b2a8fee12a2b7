/*
 * Integer codes shared by the classes that implement this interface. ESD_MessageHeader sends
 * ESD_V2_MSG and reads its processing field only from V2 headers.
 */
package com.ibm.esd.util.comm;

public interface ESD_MessageConstants {
  //General parameters.
  public static final int ESD_RC_INVALID_MSG_TYPE = -1;
  
  //Message subtypes.
  public static final int SUB_TEXT = 1;
  /**
   * Equal to SUB_TEXT, so subtype 1 matches both names.
   */
  public static final int SUB_TRACE = 1;
  public static final int SUB_LOG = 2;
  public static final int SUB_SCREEN = 3;
  public static final int SUB_TRACESCREEN = 4;
  public static final int SUB_ERRORLOG = 5;
 
  public static final int ESD_TEXT_MSG_U = 20003;

	// ESD protocol version
	public static final int		ESD_V1_MSG = 1;
	public static final int		ESD_V2_MSG = 2;
}
