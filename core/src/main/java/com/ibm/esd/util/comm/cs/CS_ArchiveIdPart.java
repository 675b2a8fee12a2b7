/*
 * List part carrying a single archive name string, written and read in the same position and
 * closed by one end marker. The constructor starts the name empty, so an unset name goes out as an
 * empty string.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_ArchiveIdPart extends ESD_ListPart {

	private String archiveName;

	public CS_ArchiveIdPart() {
		archiveName = new String();
	}

	public String getArchiveName() {
		return archiveName;
	}

	protected void receive() throws ESD_IllegalParameterException {
		super.receive();

		this.archiveName = readString();

		readEndb();
	}

	protected void send() throws ESD_IllegalParameterException {
		clear();
		super.send();

		writeString(archiveName);

		writeEndb();
	}

	public void setArchiveName(String archiveName) {
		this.archiveName = archiveName;
	}

}
