/*
 * A list entry holding three strings (archive attribute, search alias, mod def type) that send()
 * writes in that order and receive() reads back in the same order.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_FtsPart extends ESD_ListPart {

	private String archiveAttribute;
	private String searchAlias;
	private String modDefType;

	public CS_FtsPart() {
		super();

		archiveAttribute = "";
		searchAlias = "";
		modDefType = "";
	}

	public final String getArchiveAttribute() {
		return archiveAttribute;
	}

	/**
	 * @param string
	 */
	public final void setArchiveAttribute(String string) {
		archiveAttribute = string;
	}

	public final String getModDefType() {
		return modDefType;
	}

	/**
	 * @param string
	 */
	public final void setModDefType(String string) {
		modDefType = string;
	}

	public final String getSearchAlias() {
		return searchAlias;
	}

	/**
	 * @param string
	 */
	public final void setSearchAlias(String string) {
		searchAlias = string;
	}

	/**
	 * @throws ESD_IllegalParameterException
	 */
	protected void receive() throws ESD_IllegalParameterException {
		super.receive();

		// Values pass through the final setters, so this read order must stay identical to the
		// write order in send().
		setArchiveAttribute(readString());
		setSearchAlias(readString());
		setModDefType(readString());

		readEndb();
	}

	/**
	 * @throws ESD_IllegalParameterException
	 */
	protected void send() throws ESD_IllegalParameterException {
		// Unlike the message classes, this send() does not call clear(), and it writes a single
		// end marker, which matches the single readEndb in receive().
		super.send();

		writeString(getArchiveAttribute());
		writeString(getSearchAlias());
		writeString(getModDefType());

		writeEndb();
	}

}
