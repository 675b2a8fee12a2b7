/*
 * A handler, by default for subtype 20110, that decodes a CS_CheckOkMessage and prints which agent
 * type reported OK to standard output. A decode failure goes to standard error instead.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.cs.CS_CheckOkMessage;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

public class CS_CheckOkHandler extends ESD_MessageHandler
    implements CS_MessageConstants
{
  public CS_CheckOkHandler()
  {
    this(20110);
  }

  public CS_CheckOkHandler(int subtype) {
    super(subtype);
  }

  public void handleMessage(ESD_MessageBlock block)
  {
    CS_CheckOkMessage checkOkMessage = new CS_CheckOkMessage();
    try
    {
      block.readMessage(checkOkMessage);
      // Reached only after a successful read, so the agent value comes from the decoded block.
      System.out.println("Agent of type <" + checkOkMessage.getAgent() + "> is OK.");
    }
    catch (ESD_IllegalParameterException ex) {
      System.err.println(ex);
    }
  }
}
