package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
** The CS_PingMessage is a small message to keep the line alive. The receiver simply
** prints out a message if a PING was received.
**/
public class CS_PingMessage extends ESD_Message implements CS_MessageConstants
{
    private int    idle;

    public CS_PingMessage()
    {
        header.setType(CS_PING_MSG_U);
    }


    public int getIdle()
    {
        return idle;
    }

    protected void receive() throws ESD_IllegalParameterException
    {
        super.receive();

        // Idle is the only payload field. It is read after the header and before both end markers.
        idle       = readInt();

        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException
    {
        clear();

        super.send();

        writeInt(idle);

        writeEndb();
        writeEndb();
    }

    public void setIdle(int idle)
    {
        this.idle = idle;
    }
}
