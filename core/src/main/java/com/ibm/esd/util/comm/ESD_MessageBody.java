package com.ibm.esd.util.comm;

public class ESD_MessageBody extends ESD_MessageBlock {
  /**
   * The body starts with its own V1 version block.
   */
  private ESD_MessageVersion version = new ESD_MessageVersion(ESD_V1_MSG);

public ESD_MessageBody()	{
	super("body");
}
  
 /**
  * This method may be overridden by sub-classes and should not be called directly by the user.
  * To read a sub-class, call readMessage() instead.
 */
 protected void receive() 
 throws ESD_IllegalParameterException {
  // The read position is set back to this block's start before the nested version is read.
  reset();
  readBlock(version);
}

/**
 * This method may be overridden by sub-classes and should not be called directly by the user.
 *
 * To send a sub-class, call ESD_Message.getBytes() instead.
 */
 protected void send() 
 throws ESD_IllegalParameterException {
  // The block is rebuilt from its id each time so a repeated send does not append twice.
  clear();
  writeBlock(version);
}
}
