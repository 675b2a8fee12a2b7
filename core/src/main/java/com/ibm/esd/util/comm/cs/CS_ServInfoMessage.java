/*
 * Sends server information as a count plus an array of CS_ServInfoPartMessage entries. The count
 * and the array are supplied separately through setListParts, so the caller keeps them consistent.
 * send() writes the count and then the array. receive() reads the count and allocates parts only
 * when it is non-zero.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_ServInfoMessage extends ESD_Message implements
	CS_MessageConstants {
    private int pcount;
    private CS_ServInfoPartMessage[] parts;

    public CS_ServInfoMessage() {
	super();
	pcount = 0;
	parts = null;
	header.setType(20107);
    }

    public int getPCount() {
	return pcount;
    }
    
    protected void receive() throws ESD_IllegalParameterException {
	super.receive();
	pcount = getParts();
	// With a zero count no array is built, and parts keeps its earlier value, which is null for a
	// new instance.
	if (pcount != 0) {
	    parts = new CS_ServInfoPartMessage[pcount];
	    for (int i=0;i<pcount;i++) parts[i] = new CS_ServInfoPartMessage();
	}
	readObjectArray(parts);
	readEndb();
	readEndb();
    }
    
    protected void send() throws ESD_IllegalParameterException {
	clear();
	super.send();
	setParts(pcount);
	writeObjectArray(parts);
	writeEndb();
	writeEndb();
    }

    /**
     * The count is taken as given, not derived from the array's length.
     */
    public void setListParts(CS_ServInfoPartMessage[] parts, int pcount) {
	this.pcount = pcount;
	this. parts = parts;
    }
}
