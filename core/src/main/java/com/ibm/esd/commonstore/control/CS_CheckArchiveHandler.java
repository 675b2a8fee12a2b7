/*
 * A message handler, by default for subtype 20109, that reads the incoming block into a
 * CS_CheckArchiveMessage and then discards it. Read errors are printed to standard error.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.cs.CS_CheckArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

public class CS_CheckArchiveHandler extends ESD_MessageHandler
    implements CS_MessageConstants
{
  public CS_CheckArchiveHandler()
  {
    this(20109);
  }

  /**
   * Lets the same decoding be bound to a different subtype.
   */
  public CS_CheckArchiveHandler(int subtype) {
    super(subtype);
  }

  public void handleMessage(ESD_MessageBlock block)
  {
    CS_CheckArchiveMessage checkArchiveMessage = new CS_CheckArchiveMessage();
    try
    {
      block.readMessage(checkArchiveMessage);
    } catch (ESD_IllegalParameterException ex) {
      System.err.println(ex);
    }
  }
}
