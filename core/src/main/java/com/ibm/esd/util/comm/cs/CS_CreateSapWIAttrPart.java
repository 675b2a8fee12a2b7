package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

/**
 * This part is used to send an attribute with its value.
 */
public class CS_CreateSapWIAttrPart extends ESD_ListPart {
	
    /**
     * Both fields start empty so a part sent without setters writes empty strings rather than
     * null.
     */
    private String attrName = "";
    private String attrValue = "";

    /**
     * Returns the attribute Name of the part
     * 
     * @return  String
     */
    public String getAttrName() { 
        return attrName;
     }
    
    /**
     * Returns the attribute Value of the part
     * 
     * @return String
     */
    public String getAttrValue() { 
        return attrValue;
     }

	/**
	 * Deserializes the part from the input stream.
	 * 
	 * @exception ESD_IllegalParameterException
	 */
    protected void receive()
    	throws ESD_IllegalParameterException {
        super.receive();
        // The name comes before the value, the same order send uses.
        attrName = readString();
        attrValue = readString(); 
        readEndb();
    }
    
	/**
	 * Serializes the part into the output format.
	 *
	 * @exception ESD_IllegalParameterException
	 */
    protected void send()
    	throws ESD_IllegalParameterException {
        clear();
        super.send();
        writeString(attrName);
        writeString(attrValue);
        writeEndb();
    }   
    
	/**
	 * Sets the part's Attribute Name.
	 *
	 * @param  String
	 */
    public void setAttrName(String string) { 
        attrName = string;
     }
    
	/**
     * Sets the part's Attribute Value.
	 *
     * @param  String
     */
    public void setAttrValue(String string) { 
        attrValue = string;
     }
}
