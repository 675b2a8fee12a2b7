/*
 * A handler bound to whatever message type it is given at construction, with no default; it
 * accepts the block and does nothing with it.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

public class CS_DummyHandler extends ESD_MessageHandler
    implements CS_MessageConstants
{
  public CS_DummyHandler(int msgType)
  {
    super(msgType);
  }

  public void handleMessage(ESD_MessageBlock block)
  {
  }
}
