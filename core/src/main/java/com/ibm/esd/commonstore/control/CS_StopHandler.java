/*
 * A handler, by default for subtype 20002, that logs catalog message 9514I and starts
 * CSDispatcher's stop process. It never reads the block's contents.
 * CSSocketCommunication.initialize registers it.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.dp.CSDispatcher;
import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

public class CS_StopHandler extends ESD_MessageHandler
    implements CS_MessageConstants
{
  public CS_StopHandler()
  {
    this(20002);
  }

  public CS_StopHandler(int subtype) {
    super(subtype);
  }

  public void handleMessage(ESD_MessageBlock block)
  {
    ESDCat.printId("9514I");
    CSDispatcher.initStopProcess();
  }
}
