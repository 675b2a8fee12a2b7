package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * This message is used for sending a request to get the broadcast
 * information list.
 *
 * @see         CS_MessageConstants
 * @see         ESD_Message
 */

public class CS_GetBcListMessage extends ESD_Message implements CS_MessageConstants {

    /**
     * Constructs the Get BroadCast Message.
     */
    public CS_GetBcListMessage() {
        // Request without a body: send writes only the superclass data and two end markers.
        super();
        
        header.setType(20513);
    }

    /**
     * Receives the incoming Get BroadCast List Message.
     * @exception ESD_IllegalParameterException
     */
    protected void receive() throws ESD_IllegalParameterException {
        // receive consumes exactly what send writes, with no fields in between.
        super.receive();

        readEndb();
        readEndb();
    }

    /**
     * Sends the outgoing Get BroadCast List message.
     * @exception ESD_IllegalParameterException
     */
    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();

        writeEndb();
        writeEndb();
    }

}
