package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * The results of the Verification Process
 */
public class CS_CheckArchiveMessage extends ESD_Message implements  CS_MessageConstants {
	
	private String info = "";
	private String error = "";
	/**
	 * -1 is the default until a value is set or received.
	 */
	private int rc = -1;
	private int reason = 0;
	/**
	 * Constructs a <code>CS_CheckArchiveMessage</code>
	 */
	public CS_CheckArchiveMessage() {
		header.setType(20109);
	}
	/**
	 * Returns the error message
	 * @return error message
	 */
	public String getError() {
		return error;
	}
	/**
	 * Returns the information message
	 * @return information message
	 */
	public String getInfo() {
		return info;
	}
	/**
	 * Returns error code
	 * @return Message code
	 */
	public int getRc() {
		return rc;
	}
	/**
	 * Returns the reason of the error message
	 * @return Reason code
	 */
	public int getReason() {
		return reason;
	}
	/**
	 * Deserializes the message from the input stream.
	 * 
	 * @exception ESD_IllegalParameterException
	 */
	protected void receive() throws ESD_IllegalParameterException {
		super.receive();
		info = readString();
		error = readString();
		// rc and reason are read after both strings, in the same order that send writes them.
		rc = readInt();
		reason = readInt();
		readEndb();
		readEndb();
	}
	/**
	 * Serializes the message into the output format.
	 * 
	 * @exception ESD_IllegalParameterException
	 */
	protected void send()
		throws ESD_IllegalParameterException {
		clear();
		super.send();
		writeString(info);
		writeString(error);
		writeInt(rc);
		writeInt(reason);
		writeEndb();
		writeEndb();
	}
	/**
	 * Sets the error message
	 * 
	 * @param  String
	 */
	public void setError(String string) {
		error = string;
	}
	/**
	 * @param string The informative message to set.
	 *
	 */
	public void setInfo(String string) {
		info = string;
	}
	/**
	 * @param i The rc to set.
	 *
	 */
	public void setRc(int i) {
		rc = i;
	}
	/**
	 * @param i The reason to set
	 *
	 */
	public void setReason(int i) {
		reason = i;
	}
}
