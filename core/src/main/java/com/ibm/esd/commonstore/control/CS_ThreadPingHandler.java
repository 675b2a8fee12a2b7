/*
 * A handler, by default for subtype 20523, that decodes the block into a CS_PingMessage and
 * ignores the result; successful reading is its entire response. Decode errors go to standard
 * error.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.comm.cs.CS_PingMessage;

public class CS_ThreadPingHandler extends ESD_MessageHandler
    implements CS_MessageConstants
{
  public CS_ThreadPingHandler()
  {
    this(20523);
  }

  public CS_ThreadPingHandler(int subtype) {
    super(subtype);
  }

  public void handleMessage(ESD_MessageBlock block)
  {
    CS_PingMessage pingMsg = new CS_PingMessage();
    try
    {
      block.readMessage(pingMsg);
    }
    catch (ESD_IllegalParameterException ex)
    {
      System.err.println(ex);
    }
  }
}
