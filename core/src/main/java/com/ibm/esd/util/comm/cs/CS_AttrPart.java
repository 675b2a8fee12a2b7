package com.ibm.esd.util.comm.cs;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;
import com.ibm.esd.util.comm.ESD_Trace;

/**
 * This part is used to send one attribute and its values
 * or to receive one attribute.
 */
public class CS_AttrPart extends ESD_ListPart {
    
	ESD_Trace trace = new ESD_Trace();
    
    /**
     * Starts as an empty string, so getAttrName never returns null unless a constructor or setter
     * passes null in.
     */
    private String attrName = new String();
    /**
     * Stays null until values are set or received; getAttrValue and valueCount treat null as zero
     * values, but send does not.
     */
    private String[] attrValues = null;
    private CSAttributeType attrType;
    private long attrFlags;
    private int attrId;
    private int attrLen = 0;

    public CS_AttrPart() {
    }
    
    /**
     * Constructor for CS_AttrPart
     * 
     * @param  attrName  Name of attribute
     */
    public CS_AttrPart(String attrName) {
    	this.attrName = attrName;
    }
    
    
    /**
     * Constructor for CS_AttrPart.
     * 
     * @param  attrName  name of attribute
     * @param  attrValues  values of attribute (can be single or more)
     */
    public CS_AttrPart(String attrName, String[] attrValues) {
    	// Goes through the setters, so any behaviour added to them also applies here.
    	setAttrName(attrName);
    	setAttrValues(attrValues);
    }
    
    
    /**
     * Constructor for CS_AttrPart
     * 
     * @param  attrName  name of attribute
     * @param  attrValue  value of attribute (single only)
     */
    public CS_AttrPart(String attrName, String attrValue) {
    	setAttrName(attrName);
    	setAttrValues(new String[]{attrValue});
    }
    
    
    /**
     * Copies the attribute to the AttrPart for transmission.
     * 
     * @param  attr  the CSAttribute
     * @exception  CSAttributeUsageException 
     */
    public void copyFromAttribute(CSAttribute attr)
    	throws CSAttributeUsageException {
    	
    		// attrFlags, attrId and attrLen are not taken from the attribute and keep their
    		// earlier values.
    		this.attrName = attr.getName();
    		this.attrType = attr.getType();
    		
    		if (attr.isMultiValued()) {
    			this.attrValues = attr.getValues();
    		}
    		else {
    			// A single-valued attribute is stored as a one-element array, so valueCount is 1
    			// and isMultiValued is false.
    			this.attrValues = new String[] { attr.getValue()};
    		}
    	
    }
    
    
    /**
     * Returns the attribute Flags
     * 
     * @return  long
     */
	public long getAttrFlags() {
		return attrFlags;
	}

    /**
     * Returns the attribute Id
     * 
     * @return  int
     */
	public int getAttrId() {
		return attrId;
	}

    /**
     * Returns the attribute Len
     * 
     * @return  int
     */
	public int getAttrLen() {
		return attrLen;
	}

    /**
     * Returns the attribute Name
     * 
     * @return  String
     */
	public String getAttrName() {
		return attrName;
	}

    /**
     * Returns the attribute Type
     * 
     * @return  CSAttributeType
     */
	public CSAttributeType getAttrType() {
		return attrType;
	}
	

	/**
	 * Returns the attribute value as a String.
	 * If it is a multi-valued attribute
	 * only the first value is returned.
	 *
	 * @return String the attribute value or null
	 */
	public String getAttrValue() {
		String attrValue = null;
		// An empty array is handled like null, so the result is null rather than an exception.
		if (attrValues != null && attrValues.length > 0) {
			attrValue = attrValues[0];
		}

		return attrValue;
	}
    
    
    /**
	 * Returns the attribute values as a String array
	 *
	 * @return String array or null
	 */
	public String[] getAttrValues() {
		return attrValues;
	}
	
	
	/**
	 * Returns if this is a multi-valued attribute
	 * 
	 * @return true if this is multi-valued attribute
	 */
	public boolean isMultiValued() {
		boolean isMultiVal = false;
		// Null or empty values count as 0, so such a part is reported as single-valued.
		if(this.valueCount() > 1) {
			isMultiVal = true;
		}
		return isMultiVal;
	}
	
	
	/**
	 * Prints the attribute name and its first value to standard output.
	 */
	public void print() {
		System.out.println("\nAttribute: " + getAttrName());
		System.out.println("Value    : " + getAttrValue());
		System.out.println();
	}
	
	
	/**
	 * Deserializes the part from the input stream.
	 * 
	 * @exception ESD_IllegalParameterException
	 */
	protected void receive()
		throws ESD_IllegalParameterException{
		super.receive();
		// The field order must match send exactly: name, first value, flags, type, id, len, end
		// marker.
		attrName = readString();
		// only single attribute values are supported!
		attrValues = new String[1];
		attrValues[0] = readString();		
		attrFlags = readULong();
		int type = readInt();
		// The type travels as an int and is converted back through CSAttributeType.forInt.
		attrType = CSAttributeType.forInt(type);
		attrId = readInt();
		attrLen = readInt();		
		readEndb();
	}

    protected void send()
    	throws ESD_IllegalParameterException{
        // Clearing first keeps data from an earlier send out of this buffer.
        clear();
        super.send();
        writeString(attrName);
        // Only the first value is written; the rest are dropped. This fails if attrValues is null
        // or empty.
        writeString(attrValues[0]);
        writeULong(attrFlags);
        // attrType must be set before sending, for example by copyFromAttribute or setAttrType; it
        // has no default.
        writeInt(attrType.toInt());
        writeInt(attrId);
        writeInt(attrLen);        
        writeEndb();
    }    
    
    /**
     * Sets the attribute flags
     * 
     * @param  long
     */
	public void setAttrFlags(long i) {
		attrFlags = i;
	}

    /**
     * Sets the attribute Id
     * 
     * @param  int
     */
	public void setAttrId(int i) {
		attrId = i;
	}

    /**
     * Sets the attribute Len
     * 
     * @param  int
     */
	public void setAttrLen(int i) {
		attrLen = i;
	}

    /**
     * Sets the attribute Name
     * 
     * @param  String
     */
	public void setAttrName(String string) {
		attrName = string;
	}

    /**
     * Sets the attribute type
     * 
     * @param  CSAttributeType
     */
	public void setAttrType(CSAttributeType type) {
		attrType = type;
	}
	
	/**
	 * Sets a new String array containing one value.
	 * 
	 * @param attrValue the value of the attribute
	 */
	public void setAttrValue(String attrValue) {
		attrValues = new String[1];
		attrValues[0] = attrValue;
	}
	
	/**
	 * Sets a new String array containing one
	 * or more values.
	 * @param attrValues String array containing values of attribute or null
	 */
	public void setAttrValues(String[] attrValues) {
		this.attrValues = attrValues;
	}
	
	
	/**
	 * Returns the attribute name and its values separated by commas.
	 */
	public String toString() {
		String asString = null;
		// With null or empty values this prints "name = null".
		if(!isMultiValued()) {
			asString = getAttrName() + " = " + getAttrValue();
		}
		else {
			StringBuffer result = new StringBuffer();
			
			for(int i=0;i< this.valueCount();i++) {
				result.append(this.attrValues[i]);
				
				// A separator goes between values but not after the last, e.g. {"a","b"} gives
				// "name = a, b".
				if(i != this.valueCount()-1) {
					result.append(", ");
				}
			}
			
			asString = getAttrName() + " = " + result;
		}
		
		return asString;		
	}
	
	/**
	 * Gets the number of values of the attribute.
	 * 
	 * @return int number of values or 0 if there are none
	 */
	public int valueCount() {
		int valueCount = 0;
		
		if(this.attrValues != null) {
    		valueCount = this.attrValues.length;
    	}
		
    	return valueCount;
	}
}
