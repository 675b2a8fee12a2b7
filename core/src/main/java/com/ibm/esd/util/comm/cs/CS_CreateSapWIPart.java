package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

/**
 * List part holding five document strings and a nested list of CS_CreateSapWIAttrPart. It is
 * closed by one end marker, where the messages use two.
 */
public class CS_CreateSapWIPart extends ESD_ListPart {
	private String contRepId;
	
	private String docId;
	
	private String docType;
	
	private String sapArObject;

	private String barcode;
	
	private CS_CreateSapWIAttrPart[] parts;
	
	private int pcount;
    
	/**
	 * parts stays null and pcount 0 until setListParts or receive runs.
	 */
	public CS_CreateSapWIPart() {
		super();
		
		contRepId = "";
		docId = "";
		docType = "";
		sapArObject = "";
		barcode = "";
	}
	
	/**
	 * @return the field barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @return the field contRepId
	 */
	public String getContRepId() {
		return contRepId;
	}

	/**
	 * @return the field docId
	 */
	public String getDocId() {
		return docId;
	}

	/**
	 * @return the field docType
	 */
	public String getDocType() {
		return docType;
	}

	public CS_CreateSapWIAttrPart[] getListParts() {
		return parts;
	}

	public int getPCount() {
		return pcount;
	}

	/**
	 * @return the field sapArObject
	 */
	public String getSapArObject() {
		return sapArObject;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.esd.util.comm.ESD_ListPart#receive()
	 */
	protected void receive() throws ESD_IllegalParameterException {
		super.receive();
        
		contRepId = readString();
		docId = readString();
		docType = readString();
		sapArObject = readString();
		barcode = readString();
		
		pcount = getParts();
		// Unlike the enclosing message, the array is allocated for any count. Zero gives an empty
		// array, and a negative count throws NegativeArraySizeException.
		parts = new CS_CreateSapWIAttrPart[pcount];
		for (int i=0;i<pcount;i++) {
			parts[i] = new CS_CreateSapWIAttrPart();
		}
		readObjectArray(parts);
		readEndb();
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.util.comm.ESD_ListPart#send()
	 */
	protected void send() throws ESD_IllegalParameterException {
		// clear() runs before super.send(), the same order the messages use. Moved after it,
		// clear() would act on what the superclass has just written.
		clear();
		super.send();
        
		writeString(contRepId);
		writeString(docId);
		writeString(docType);
		writeString(sapArObject);
		writeString(barcode);
		
		setParts(pcount);
		writeObjectArray(parts);

		writeEndb();
	}

	/**
	 * @param set the field barcode
	 */
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * @param set the field contRepId
	 */
	public void setContRepId(String contRepId) {
		this.contRepId = contRepId;
	}

	/**
	 * @param set the field docId
	 */
	public void setDocId(String docId) {
		this.docId = docId;
	}
	
	/**
	 * @param set the field docType
	 */
	public void setDocType(String docType) {
		this.docType = docType;
	}
    	
	/**
	 * @param parts
	 * @param pcount
	 */
	public void setListParts(CS_CreateSapWIAttrPart[] parts, int pcount) {
		// Stored by reference. The count is what send announces, whatever the array length.
		this.pcount = pcount;
		this.parts = parts;
	}
	
	/**
	 * @param set the field sapArObject
	 */
	public void setSapArObject(String sapArObject) {
		this.sapArObject = sapArObject;
	}
}
