package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * This message is used for deleting an ContentItem in the CM System.
 * ContentServer receives it, analyzes the message, decides where
 * to forward it, sends it to the RM and transfers the response information
 * to the CM Client.
 *
 * @see         CS_MessageConstants
 * @see         ESD_Message
 */

public class CS_DeleteMessage extends ESD_Message implements CS_MessageConstants {

    private String archiveId;
    private String itemId;
    private String componentId;
    private String accessMode;
    private String dominoUser;
    private String sisCRI;
    
    private CS_AttrPart[] attributes;
    private int pcountAttributes;

    /**
     * attributes is null and pcountAttributes 0 until setAttributes or receive fills them.
     */
    public CS_DeleteMessage() {
        super();
        
        // new String() yields empty strings, the same starting value sisCRI gets from "".
        archiveId = new String();
        itemId = new String();
        componentId = new String();
        accessMode = new String();
        dominoUser = new String();
        sisCRI = "";

        header.setType(20504);
    }

	public String getAccessMode() {
		return accessMode;
	}

	public String getArchiveId() {
		return archiveId;
	}

	public String getComponentId() {
		return componentId;
	}
	
	/**
	 * @return String
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * @return String
	 */
	public String getDominoUser() {
		return dominoUser;
	}

	/**
     * Receives the incoming message and fills all attributes.
     * @exception ESD_IllegalParameterException
     */
    protected void receive() throws ESD_IllegalParameterException {
        super.receive();

        archiveId = readString();
        itemId = readString();
        componentId = readString();
        accessMode = readString();
        dominoUser = readString();
        // sisCRI is the last string, after dominoUser. send writes it in the same place.
        sisCRI = readString();
        
        // The array is always allocated here, so a count of zero yields an empty array rather than
        // null. A negative count throws NegativeArraySizeException.
        pcountAttributes = getParts();
        attributes = new CS_AttrPart[pcountAttributes];
       	for (int i=0;i<pcountAttributes;i++) {
			attributes[i] = new CS_AttrPart();
		}
		readObjectArray(attributes);

        // Two end markers, matching the two writeEndb calls in send.
        readEndb();
        readEndb();
    }

    /**
       * Sends the outgoing message and fills all attributes.
       * @exception ESD_IllegalParameterException
       */
    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();

        writeString(archiveId);
        writeString(itemId);
        writeString(componentId);
        writeString(accessMode);
        writeString(dominoUser);        
        writeString(sisCRI);
        
        // The count announced is pcountAttributes as stored, not attributes.length.
        setParts(pcountAttributes);
        writeObjectArray(attributes);

        writeEndb();
        writeEndb();
    }

	public void setAccessMode(String accessMode) {
		this.accessMode = accessMode;
	}

	public void setArchiveId(String archiveId) {
		this.archiveId = archiveId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}
	
	/**
	 * @param string
	 */
	public void setItemId(String string) {
		itemId = string;
	}

	/**
	 * @param string
	 */
	public void setDominoUser(String string) {
		dominoUser = string;
	}
    
	public String getSisCRI() {
		return sisCRI;
	}

	/**
	 * @param sisCRI
	 */
	public void setSisCRI(String sisCRI) {
		this.sisCRI = sisCRI;
	}
	
	/**
	 * @param attributes
	 * @param pcountAttributes
	 */
	public void setAttributes(CS_AttrPart[] attributes, int pcountAttributes) {
		// Count and array are kept as given, neither copied nor compared.
		this.pcountAttributes = pcountAttributes;
		this.attributes = attributes;
	}

	/**
	 * @return CS_AttrPart[]
	 */
	public CS_AttrPart[] getAttributes() {
		return attributes;
	}

}
