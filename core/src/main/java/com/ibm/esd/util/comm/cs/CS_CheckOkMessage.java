package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_CheckOkMessage extends ESD_Message implements  CS_MessageConstants {
	private String agent = "";
	/**
	 * -1 is the default until a value is set or received.
	 */
	private int ok = -1;
	/**
	 * Constructor for CS_CheckOkMessage
	 */
	public CS_CheckOkMessage() {
		header.setType(20110);
	}
	/**
	 * Returns the agent.
	 * @return String
	 */
	public String getAgent() {
		return agent;
	}
	/**
	 * Returns the ok.
	 * @return int
	 */
	public int getOk() {
		return ok;
	}
	/**
	 * Deserializes the message from the input stream.
	 * 
	 * @exception ESD_IllegalParameterException
	 */
	protected void receive() throws ESD_IllegalParameterException {
		super.receive();
		// Wire order is agent, then ok, then two end markers, matching send.
		agent = readString();
		ok = readInt();
		readEndb();
		readEndb();
	}
	/**
	 * Serializes the message into the output format.
	 * 
	 * @exception ESD_IllegalParameterException
	 */
	protected void send() throws ESD_IllegalParameterException {
		clear();
		super.send();
		writeString(agent);
		writeInt(ok);
		writeEndb();
		writeEndb();
	}
	/**
	 * Sets the agent.
	 * @param string The agent to set
	 */
	public void setAgent(String string) {
		agent = string;
	}
	/**
	 * Sets the ok.
	 * @param i The ok to set
	 */
	public void setOk(int i) {
		ok = i;
	}
}
