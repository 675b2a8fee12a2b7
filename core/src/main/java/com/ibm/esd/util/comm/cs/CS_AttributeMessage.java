package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * This message requests the Attributes of the given Archive.
 */
public class CS_AttributeMessage extends ESD_Message implements CS_MessageConstants {
    
    private String archiveId = new String();

    /** 
     * Constructor for CS_AttributeMessage.
     * Sets the message type to 20527.
     */
    public CS_AttributeMessage() {
        // This type number must match what the receiving side expects for an attribute request.
        header.setType(20527);
    }
    
    /**
     * Returns the archiveId for the message
     * 
     * @return String
     */
    public String getArchiveId() { 
        return archiveId; 
    }

    /**
     * Deserializes the message from the input stream.
     * 
     * @exception ESD_IllegalParameterException
     */
    protected void receive()
    	throws ESD_IllegalParameterException{
        super.receive();
        // The archive id is the only payload; two end markers follow it, mirroring send.
        archiveId = readString();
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
        writeString(archiveId);
        // Two end markers are written, one for the message body and one more; receive reads both
        // in the same order.
        writeEndb();
        writeEndb();
    }
    
    /**
     * Sets the message attribute archiveId, 
     * the id of the archive whose attributes are requested
     * 
     * @param  String
     */
    public void setArchiveId(String string) { 
        archiveId = string; 
    }
}
