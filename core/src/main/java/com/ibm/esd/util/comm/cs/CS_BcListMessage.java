package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * This message contains barcode list entries
 * in form of parts.
 */
public class CS_BcListMessage extends ESD_Message implements CS_MessageConstants {
    
    private CS_BcListPart[] parts;
    private int pcount;
	private int msgNumber;
    private String text = new String();
	private int firstStep;
	private String archiveId = new String();
	private int totalHits = 0;
	
	/**
	 * Constructor.
	 * Sets the message type.
	 */
    public CS_BcListMessage() {
        // This type number identifies a barcode list message on the wire.
        header.setType(20512);
    }
    
    /**
     * Returns the Archive Id for the message
     * as String object
     * 
     * @return String
     */
    public String getArchiveId() { 
    	return archiveId;
     }

	/**
	 * Returns the first Step for the message
	 * 
	 * @return int
	 */
	public int getFirstStep() {
		return firstStep; 
	}
    
    /** 
     * Returns the parts of the message.
     * @return  CS_BcListPart[]
     */
    public CS_BcListPart[] getListParts() {
        return parts;
    }
    
    /**
     * Returns the Msg Number for the message
     * 
     * @return int
     */
	public int getMsgNumber() {
		return msgNumber;
	}
	
    /** 
     * Returns the number of parts of the message.
     * @return  int
     */
    public int getPCount() { 
        return pcount;
     }
    
    /**
     * Returns the Text for the message 
     * as a String
     * 
     * @return String
     */
    public String getText() {
    	return text; 
    }
    
    /**
     * Deserializes the message from the input stream.
     * 
     * @exception ESD_IllegalParameterException
     */
    protected void receive()
    	throws ESD_IllegalParameterException{
        super.receive();
		msgNumber = readInt();
		firstStep = readInt();
        text = readString();
		archiveId = readString();
		// The order msgNumber, firstStep, text, archiveId, totalHits must stay the same as in
		// send.
		totalHits = readInt();        
        // The part count comes from the message framing and is not read as a separate field.
        pcount = getParts();
        
        // If the count is 0 the array is not allocated, so parts stays null or keeps its earlier
        // contents when passed to readObjectArray.
        if (pcount > 0) {
            parts = new CS_BcListPart[pcount];
            for (int i = 0; i < pcount; i++) {
                parts[i] = new CS_BcListPart();
            }
        }
        readObjectArray(parts);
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
		writeInt(msgNumber);
		writeInt(firstStep);
		writeString(text);
		writeString(archiveId);
		writeInt(totalHits);
		// pcount is written as the part count, so it must agree with parts.length; setListParts
		// sets the two separately and does not check this.
		setParts(pcount);
        writeObjectArray(parts);
        writeEndb();
        writeEndb();
    }
    
	/**
	 * Sets the message's Archive Id 
	 * 
	 * @param  String
	 */
	public void setArchiveId(String string) { 
		archiveId = string; 
	 }
	
	  /**
	   * Sets the message's first Step
	   *  
	   * @param  int
	   */
	  public void setFirstStep(int string) { 
		firstStep = string; 
	   }    
	
	/**
	 * Sets the message's list parts and their number.
	 * 
	 * @param  CS_BcListPart[]
	 * @param  int
	 */
	public void setListParts(CS_BcListPart[] csBcListParts, int pcount) {
		// The count is stored as given and is not checked against the array length.
		this.pcount = pcount;
		parts = csBcListParts;
	}
	
	/**
	 * Sets the message's Msg Number 
	 * 
	 * @param  int
	 */
	public void setMsgNumber(int nr) {
		msgNumber = nr;
	}

	/**
	 * Sets the message's text 
	 * 
	 * @param  String
	 */
	public void setText(String string) { 
		text = string; 
	 }
	
	/**
	 * Returns the total number of hits of the query
	 * @return totalHits int
	 */
	public int getTotalHits() {
		return totalHits;
	}
	
	/**
	 * Sets the total number of hits of the query
	 * @param totalHits int
	 */
	public void setTotalHits(int totalHits) {
		this.totalHits = totalHits;
	}
}
