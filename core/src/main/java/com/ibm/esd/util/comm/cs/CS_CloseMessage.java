package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * This message is used to close a connection.
 */
public class CS_CloseMessage extends ESD_Message implements CS_MessageConstants {

    /**
     * Constructor for CS_CloseMessage.
     * Sets the type of the message.
     */
    public CS_CloseMessage() {
        header.setType(20006);
    }
    
    /**
     * Deserializes the message from the input stream.
     * 
     * @exception ESD_IllegalParameterException
     */
    protected void receive()
    	throws ESD_IllegalParameterException {
        super.receive();
        // The message has no payload, only the two end markers that every message here carries.
        readEndb();
        readEndb();
    }
    
    /**
     * Serializes the message into the output format.
     * 
     * @exception ESD_IllegalParameterException
     */
    protected void send()
    	throws ESD_IllegalParameterException {
        clear();
        super.send();
        writeEndb();
        writeEndb();
    }  
    
}
