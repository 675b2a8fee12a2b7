/*
 * Message of type 20502 with subtype 1 that carries no fields of its own; send and receive handle
 * only the base content and two end markers.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_AdminMessage
	extends ESD_Message
	implements CS_MessageConstants {

	public CS_AdminMessage() {
		header.setType(20502);
		header.setSubtype(1);
	}

	protected void receive() throws ESD_IllegalParameterException {
		super.receive();
		readEndb();
		readEndb();
	}

	protected void send() throws ESD_IllegalParameterException {
		clear();
		super.send();
		writeEndb();
		writeEndb();
	}

}
