/*
 * Handles incoming ping messages: handleMessage() decodes the block into a CS_PingMessage and
 * prints catalog message 9513E with the received idle value.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.nls.ESD_NLSConstants;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;

public class CS_PingHandler extends ESD_MessageHandler implements CS_MessageConstants, ESD_NLSConstants
{
    public CS_PingHandler()
    {
        this(CS_PING_MSG_U);
    }


    public CS_PingHandler(int type)
    {
        super(type);
    }

    public void handleMessage(ESD_MessageBlock block)
    {
        CS_PingMessage pi = new CS_PingMessage();

        try
        {
            block.readMessage(pi);

            Object[] msg={new Integer(pi.getIdle())};
            ESDCat.printId("9513E", msg);
        }

        catch (ESD_IllegalParameterException e)
        {
            // A decoding failure is only written to standard error and is not rethrown, so the
            // caller sees a normal return.
            System.err.println(e);
        }
    }
}
