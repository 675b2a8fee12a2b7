/*
 * Command whose usage text is empty and whose submission writes nothing and returns null.
 */
package com.ibm.esd.commonstore.adminsrv;

import java.net.Socket;

public class CSCmdListClients implements ICSCmd {

	public String getUsage() {
		return "";
	}

	public String[] submitCmd(Socket socket, Object[] parms) {
		return null;
	}
}
