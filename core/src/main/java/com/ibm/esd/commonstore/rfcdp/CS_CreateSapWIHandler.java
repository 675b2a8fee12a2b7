package com.ibm.esd.commonstore.rfcdp;

import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

public class CS_CreateSapWIHandler extends ESD_MessageHandler
                                   implements CS_MessageConstants
{
  public CS_CreateSapWIHandler()
  {
    // 20526 is the message ID this handler registers for.
    this(20526);
  } // constructor 

  public CS_CreateSapWIHandler(int messageId)
  {
    super(messageId);
  } // constructor 


  public void handleMessage(ESD_MessageBlock messageBlock)
  {
    // First get free worker thread from Dispatcher and put it to an attribute.
    // Then give worker thread the message. 

    // Get worker thread from pool and put into attribute
    CSRfcWorker attr1 = (CSRfcWorker)CSRfcDispatcher.getWorkerThread();

    // Put message into worker thread object
    attr1.setMessage(messageBlock);    
  } // handleMessage (ESD_MessageBlock)
} // CS_CreateSapWIHandler
