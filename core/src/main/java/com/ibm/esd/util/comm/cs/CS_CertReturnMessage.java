package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * This message carries the result of the certification process.
 */
public class CS_CertReturnMessage extends ESD_Message implements CS_MessageConstants {

    private String statusDescr = new String();
    /**
     * Received fields are written into this existing object; because setRc replaces it, a caller
     * holding the old object will not see those updates.
     */
    private CSReturnCode rc = new CSReturnCode();

    /**
     * Constructor for CS_CertReturnMessage.
     * Sets the type of the message.
     * 
     */
    public CS_CertReturnMessage() {
        header.setType(20509);
    }
    
    /**
     * Returns the Return Code of the message
     * 
     * @return  CSReturnCode
     */
    public CSReturnCode getRc() { 
        return rc;
     }
    
    /**
     * Returns the Return Code Description of the message
     * 
     * @return  String
     */
    public String getStatusDescr() { 
        return statusDescr; 
    }
    
    /**
     * Deserializes the message from the input stream.
     * 
     * @exception ESD_IllegalParameterException
     */
    protected void receive() 
    	throws ESD_IllegalParameterException{
        super.receive();
        statusDescr = readString();
        // The return code fields must keep this order: retCode, archive rc, ext rc, reason,
        // description, module.
        rc.setRetCode(readInt());
        rc.setArchiveReturnCode(readInt());
        rc.setArchiveExtReturnCode(readInt());
        rc.setArchiveReasonCode(readInt());
        rc.setErrorDescription(readString());
        rc.setModule(readInt());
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
		writeString(statusDescr);
		writeInt(rc.getRetCode());
		writeInt(rc.getArchiveReturnCode());
		writeInt(rc.getArchiveExtReturnCode());
		writeInt(rc.getArchiveReasonCode());
		writeString(rc.getErrorDescription());
		writeInt(rc.getModule());
		writeEndb();
		writeEndb();
	}
    
	/**
	 * Sets the message's Return Code
	 * 
	 * @param  CSReturnCode
	 */
	public void setRc(CSReturnCode rc) {
		this.rc = rc;
    }
    
	/**
	 * Sets the message's Return Code Description  	
	 * 
	 * @param  String
	 */
	public void setStatusDescr(String string) { 
		statusDescr = string; 
	}
}
