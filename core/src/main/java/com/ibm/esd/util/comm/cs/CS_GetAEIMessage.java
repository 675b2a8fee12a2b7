package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * This message is used for getting AEI parameter from the CM System.
 * @see         CS_MessageConstants
 * @see         ESD_Message
 */

public class CS_GetAEIMessage extends ESD_Message implements CS_MessageConstants {

    /**
     * Constructs the Get AEI Parameter Message.
     */
    public CS_GetAEIMessage() {
        // Message without a body: only the superclass data and two end markers travel in either
        // direction.
        super();
 
        header.setType(20514);
    }

    /**
     * Receives the incoming AEI Parameter Message.
     * @exception ESD_IllegalParameterException
     */
    protected void receive() throws ESD_IllegalParameterException {
        // Nothing is read between the superclass data and the end markers, mirroring send.
        super.receive();

        readEndb();
        readEndb();
    }

    /**
     * Sends the outgoing AEI Parameter message.
     * @exception ESD_IllegalParameterException
     */
    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();

        writeEndb();
        writeEndb();
    }

}
