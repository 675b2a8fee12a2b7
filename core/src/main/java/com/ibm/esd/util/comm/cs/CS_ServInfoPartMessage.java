/*
 * Describes one server entry. send() writes a fixed int, three fixed strings and two fixed ints,
 * then the count and the nested CS_SCEPartMessage array, and closes with one end marker. receive()
 * reads the base part and one end marker.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_ServInfoPartMessage extends ESD_ListPart {
    private int pcount;
    private CS_SCEPartMessage[] parts;

    public CS_ServInfoPartMessage() {
	pcount = 0;
	parts = null;
    }

    public int getPCount()
    {
	return pcount;
    }

    protected void receive() throws ESD_IllegalParameterException {
	super.receive();
	readEndb();
    }

    protected void send() throws ESD_IllegalParameterException {
	clear();
	super.send();
	// fixed server info values
	writeInt(0);
	writeString("eisberg");
	writeString("trash");
	writeString("TRASH");
	writeInt(1);
	writeInt(1);
	// The count comes from setListParts unchecked, so it must match the array passed alongside it.
	setParts(pcount);
	writeObjectArray(parts);
	writeEndb();
    }

    /**
     * Count and array are stored as given, with no check that they agree.
     */
    public void setListParts(CS_SCEPartMessage[] parts, int pcount) {
	this.pcount = pcount;
	this. parts = parts;
    }
}
