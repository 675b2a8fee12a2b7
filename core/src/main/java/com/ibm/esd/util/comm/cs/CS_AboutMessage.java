/*
 * Message of type 20511 carrying a single archive ID string, read back in the same position and
 * closed by two end markers, as in send.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_AboutMessage
	extends ESD_Message
	implements CS_MessageConstants {
	private String archiveId;

	/**
	 * The ID starts empty, so a message sent without setArchiveId carries an empty string.
	 */
	public CS_AboutMessage() {
		archiveId = new String();
		header.setType(20511);
	}

	public String getArchiveId() {
		return archiveId;
	}
	protected void receive() throws ESD_IllegalParameterException {
		super.receive();
		this.archiveId = readString();
		readEndb();
		readEndb();
	}

	protected void send() throws ESD_IllegalParameterException {
		clear();
		super.send();
		writeString(archiveId);
		writeEndb();
		writeEndb();
	}

	public void setArchiveId(String archiveId) {
		this.archiveId = archiveId;
	}

}
