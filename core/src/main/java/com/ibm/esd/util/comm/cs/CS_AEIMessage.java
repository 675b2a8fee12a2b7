/*
 * Message of type 20105 carrying a counted array of CS_AEIPartMessage entries and then an integer
 * viAgents count. send and receive handle the parts, then viAgents, then two end markers, in that
 * order.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_AEIMessage extends ESD_Message implements CS_MessageConstants {
	private int pcount = 0;
	private int viAgents = 0;
	private CS_AEIPartMessage[] parts;

	public CS_AEIMessage() {
		header.setType(20105);
	}

	public CS_AEIPartMessage[] getListParts() {
		return parts;
	}

	public int getPCount() {
		return pcount;
	}

	public int getViAgents() {
		return viAgents;
	}

	protected void receive() throws ESD_IllegalParameterException {
		super.receive();
		pcount = getParts();
		// With a count of 0 the array is not reallocated and keeps its previous value, null on a
		// fresh instance, before readObjectArray.
		if (pcount != 0) {
			parts = new CS_AEIPartMessage[pcount];
			for (int i = 0; i < pcount; i++)
				parts[i] = new CS_AEIPartMessage();
		}
		readObjectArray(parts);
		viAgents=readInt();
		readEndb();
		readEndb();
	}

	protected void send() throws ESD_IllegalParameterException {
		clear();
		super.send();
		// The count written is pcount from setListParts, not parts.length, so the two must agree.
		setParts(pcount);
		writeObjectArray(parts);
		writeInt(viAgents);
		writeEndb();
		writeEndb();
	}

	public void setListParts(CS_AEIPartMessage[] parts, int pcount) {
		this.pcount = pcount;
		this.parts = parts;
	}

	public void setViAgents(int viAgents) {
		this.viAgents=viAgents;
	}

}
