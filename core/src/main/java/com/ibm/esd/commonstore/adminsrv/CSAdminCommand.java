/*
 * Serializable command object that the console sends to the admin server; the server's object
 * reader accepts only this class. The constructor without arguments leaves command at 0, which is
 * CMD_NONE. CSCmdShutdown sets CMD_SHUTDOWN_NORMAL or CMD_SHUTDOWN_IMMEDIATE.
 */
package com.ibm.esd.commonstore.adminsrv;

import java.io.Serializable;

public class CSAdminCommand implements Serializable {
	// Concrete commands
	public static final int CMD_NONE = 0;
	public static final int CMD_SHUTDOWN_NORMAL = 1;
	public static final int CMD_SHUTDOWN_IMMEDIATE = 2;
	public static final int CMD_SHUTDOWN_KILL = 3;
	public static final int CMD_LIST = 4;

	// Instance variables
	private int command;
	private String sourceId = null;
	private String destId = null;

	// Constructors
	public CSAdminCommand() {

	}

	public CSAdminCommand(int command) {
		setCommand(command);
	}

	// Methods

	public int getCommand() {
		return command;
	}

	public String getDestId() {
		return destId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public void setDestId(String destId) {
		this.destId = destId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
