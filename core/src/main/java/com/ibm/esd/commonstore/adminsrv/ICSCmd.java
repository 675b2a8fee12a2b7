package com.ibm.esd.commonstore.adminsrv;

import java.net.Socket;

/**
 * The caller opens the socket and closes it after submitCmd returns; null parms means no
 * arguments.
 */
public interface ICSCmd {
	/**
	 * @return usage text for the command
	 */
	String getUsage();
	/**
	 * @param parms Parameter list
	 * @return String array of results
	 */
	String[] submitCmd(Socket socket, Object[] parms) ;
}
