/*
 * Sends or receives a message of type 20525 whose body is only a list of generic ESD_ListPart
 * entries, with no fields of its own. The array and its count are set together through
 * setListParts, and send() writes pcount rather than the array length.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_DpInfoMessage extends ESD_Message implements CS_MessageConstants {
	private ESD_ListPart[] parts;
	
	private int pcount;

	public CS_DpInfoMessage() {
		super();
        
		header.setType(20525);
	}

	public ESD_ListPart[] getListParts() {
		return parts;
	}

	public int getPCount() {
		return pcount;
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.util.comm.ESD_Message#receive()
	 */
	protected void receive() throws ESD_IllegalParameterException {
		super.receive();        

		// Slots are filled with plain ESD_ListPart objects for readObjectArray to populate. When
		// the count is zero or less, the parts field keeps its earlier value.
		pcount = getParts();
		if (pcount > 0) {
			parts = new ESD_ListPart[pcount];
			for (int i=0;i<pcount;i++) {
				parts[i] = new ESD_ListPart();
			}
		}
		readObjectArray(parts);
		readEndb();
		readEndb();
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.util.comm.ESD_Message#send()
	 */
	protected void send() throws ESD_IllegalParameterException {
		clear();
		super.send();
        
		setParts(pcount);
		writeObjectArray(parts);
        
		writeEndb();
		writeEndb();
	}

	/**
	 * @param parts
	 * @param pcount
	 */
	public void setListParts(ESD_ListPart[] parts, int pcount) {
		this.pcount = pcount;
		this.parts = parts;
	}
}
