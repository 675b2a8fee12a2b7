package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

/**
 * This part contains header information about an archive.
 */
public class CS_BcListPart extends ESD_ListPart {
    
    private String barcode = new String();
    private String archiveId = new String();
    private String docId = new String();
    private String arDate = new String();
    private String contentType = new String();
    private String client = new String();
    private int success;
    private int operation;
	private String arTime = new String();   
    
	
	/** 
	 * Default Constructor for CS_BcListPart.
	 */
    public CS_BcListPart() { 
    }
    
    /**
     * Copy constructor for CS_BcListPart.
     * @param  p  the part to copy
     */
    public CS_BcListPart(CS_BcListPart p) {
        // Strings are shared between the two parts, which is harmless because String is immutable.
        setArchiveId(p.getArchiveId());
		setArDate(p.getArDate());
		setArTime(p.getArTime());
		setBarcode(p.getBarcode());
		setClient(p.getClient());
		setContentType(p.getContentType());
		setDocId(p.getDocId());
		setSuccess(p.getSuccess());
		setOperation(p.getOperation());
    }
    
    /**
     * Returns the Archive Id of the part
     * 
     * @return String
     */
    public String getArchiveId() { 
        return archiveId;
     }
    
	/**
	 * Returns the Archive Date of the part
	 * 
	 * @return String
	 */
    public String getArDate() { 
		return arDate;
	 }
    
	/**
	 * Returns the Archive Time of the part
	 * 
	 * @return String
	 */
	public String getArTime() { 
		return arTime;
	}

	  /**
	   * Returns the Barcode of the part
	   * 
	   * @return String
	   */
	  public String getBarcode() { 
		  return barcode;
	  }
    
    /**
     * Returns the Client name of the part
     * 
     * @return String
     */
    public String getClient() { 
        return client;
    }
    
    /**
     * Returns the Content Type of the part
     * 
     * @return String
     */
    public String getContentType() { 
        return contentType;
     }
    
    /**
     * Returns the Document Id of the part
     * 
     * @return String
     */
    public String getDocId() { 
        return docId;
     }
    
	/**
	 * Returns the Success of the part
	 * 
	 * @return int
	 */
	public int getSuccess() { 
		return success;
	}
	
	/**
	 * Returns the executed Operation
	 * 
	 * @return int
	 */
	public int getOperation() { 
		return operation;
	}

	/**
	 * Returns the UTC Date
	 * 
	 * @return String
	 */
	public String getUTCDate() { 
		
		/* Date can be empty or too short
		 */		
		if ( (arDate.equals("")) || arDate.length() < 8) {
			// Dates shorter than 8 characters (yyyyMMdd) get a placeholder instead of a
			// StringIndexOutOfBoundsException.
			return "0000-00-00";
		}
		
		/* Set Date in UTC Format:
		 * ArDate.substring(0,4)   Year
		 * ArDate.substring(4,6)   Month
		 * ArDate.substring(6)     Day
		 */		
		String utcDate = arDate.substring(0,4) +
						 "-" + arDate.substring(4,6) +
						 "-" + arDate.substring(6);
		return utcDate;
	}	
	
	/**
	 * Returns the UTC Time
	 * 
	 * @return String
	 */
	public String getUTCTime() { 
		
		/* Time can be empty or too short
		 */
		if ( (arTime.equals("")) || arTime.length() < 6) {
			// Times shorter than 6 characters (HHmmss) get a placeholder.
			return "--:--:--";
		}
		
		/* Set Time in UTC Format:
		 * ArTime.substring(0,2)   Hour
		 * ArTime.substring(2,4)   Minutes
		 * ArTime.substring(4)     Sec.
		 */
		String utcTime = arTime.substring(0,2) +
						  ":" + arTime.substring(2,4) +
						  ":" + arTime.substring(4);
		return utcTime;
	}	

    /**
     * Deserializes the part from the input stream.
     * 
     * @exception ESD_IllegalParameterException
     */
    protected void receive()
    	throws ESD_IllegalParameterException {
        // Unlike the other parts, this calls reset and not super.receive, and send skips
        // super.send; the two must stay symmetric.
        reset();
        barcode = readString();
        archiveId = readString();
        docId = readString();
        arDate = readString();
		// arTime is placed between arDate and contentType on the wire, so send must keep the same
		// position.
		arTime = readString();
        contentType = readString();
        client = readString();
        success = readInt();
        operation = readInt();
        readEndb();
    }
    
    /**
     * Serializes the part into the output format.
     */
    protected void send() {
		clear();
		writeString(barcode);
        writeString(archiveId);
        writeString(docId);
        writeString(arDate);
		writeString(arTime);
        writeString(contentType);
        writeString(client);
        writeInt(success);
		writeInt(operation);
        writeEndb();
    }
    
    /**
     * Sets the Archive Id of the part
     * 
     * @param  String
     */
    public void setArchiveId(String string) { 
        archiveId = string;
     }
    
	/**
	 * Sets the Archive Date of the part
	 * 
	 * @param  String
	 */
    public void setArDate(String string) {
		arDate = string;
	}

	/**
	 * Sets the Archive Time of the part
	 * 
	 * @param  String
	 */
	public void setArTime(String string) {
		arTime = string;
	}
	
	/**
	 * Sets the Barcode of the part
	 *
	 * @param  String
	 */
	public void setBarcode(String string) { 
		barcode = string;
	 }
	
	/**
	 * Sets the Client of the part
	 *
	 * @param  String
	 */
    public void setClient(String string) { 
        client = string; 
	 }
	
	/**
	 * Sets the Content Type of the part
	 *
	 * @param  String
	 */
	public void setContentType(String string) { 
		contentType = string; 
	 }
    
    /**
     * Sets the Document Id of the part
     * 
     * @param  String
     */
    public void setDocId(String string) { 
        docId = string;
     }
    
	/**
	 * Sets the Success of the part
	 *
	 * @param  int
	 */	  
	public void setSuccess(int string) {
		success = string; 
	}
	
	/**
	 * Sets the Operation of the part
	 *
	 * @param  int
	 */	  
	public void setOperation(int string) {
		operation = string; 
	}

}
