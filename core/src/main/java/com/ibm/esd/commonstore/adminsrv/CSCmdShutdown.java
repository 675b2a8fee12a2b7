/*
 * Implements the shutdown console command. A plain "shutdown" sends CMD_SHUTDOWN_NORMAL, and
 * "shutdown now" sends CMD_SHUTDOWN_IMMEDIATE. Any other parameter, or more than one, returns the
 * usage text without writing anything.
 */
package com.ibm.esd.commonstore.adminsrv;

import com.ibm.esd.commonstore.messaging.CSCatD;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

public class CSCmdShutdown implements ICSCmd {
	private static CSCatD cat = null;

	public CSCmdShutdown() {
		// Rebuilds the shared static catalog on every construction, so getUsage works once any
		// instance exists.
		cat = new CSCatD(
				"com.ibm.esd.commonstore.adminsrv.nls.CSAMessageCatalog",
				Locale.getDefault());
	}

	public String getUsage() {
		return cat.getId("0021I");
	}

	public String[] submitCmd(Socket socket, Object[] parms) {
		String[] result = new String[1];
		result[0] = "";
		CSAdminCommand cmd = new CSAdminCommand();

		// Process parameters.
		if (parms != null) {
			if (parms.length > 1) {
				result[0] = getUsage();
				return result;
			}

			// parms is never empty here, because the console passes null rather than an empty
			// array.
			if (parms[0].equals("now") == false) {
				result[0] = getUsage();
				return result;
			} else {
				cmd.setCommand(CSAdminCommand.CMD_SHUTDOWN_IMMEDIATE);
			}
		} else {
			cmd.setCommand(CSAdminCommand.CMD_SHUTDOWN_NORMAL);
		}

		// Serialize the shutdown command over to the server socket.
		try {
			OutputStream os = socket.getOutputStream();
			// NOTE: always prepend a 'J' for a Java input stream
			os.write('J');
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(cmd);
			oos.flush();
		} catch (IOException e) {
			// An I/O failure becomes the single result line instead of propagating to the console
			// loop.
			result[0] = e.getMessage();
		}

		return result;
	}
}
