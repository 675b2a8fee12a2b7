/*
 * Runs an interactive admin console that reads lines from standard input and splits each into a
 * verb and its parameters. The verbs exit, help or ?, and connect are handled locally. Any other
 * verb is looked up in installedCmds and handed to its ICSCmd. For each such command a fresh
 * socket is opened to the current host and port, passed to submitCmd, and closed afterwards, so
 * connect only changes where the next command goes. main parses an optional host and port, and the
 * constructor then runs the loop until exit.
 */
package com.ibm.esd.commonstore.adminsrv;

import com.ibm.esd.commonstore.messaging.CSCatD;
import com.ibm.esd.commonstore.task.CSTaskVersion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class CSAdminClt {
	/**
	 * Shared message catalog, created in main; the loop and its helpers format every message
	 * through it, so main must set it before a CSAdminClt is built.
	 */
	private static CSCatD cat = null;

	/**
	 * Holds a connection only while one command is being submitted, and is null between commands.
	 */
	private Socket socket = null;
	private String admHost = "localhost";
	private int admPort = 7000;
	/**
	 * Formats the port without grouping separators, so 7000 prints as "7000".
	 */
	private DecimalFormat nFormat = new DecimalFormat("####");

	// The object list needs three elements:
	// The command name.
	// The instantiated class that implements the command.
	// The message ID that provides a one-line description (used as a brief
	// summary in 'help' display).
	//
	private Object[] installedCmds ={
			new Object[] { "shutdown", new CSCmdShutdown(), "0103I" }
	};

	public CSAdminClt(String host, int port) {
		admHost = host;
		admPort = port;
		startWorkloop();
	}

	private void closeConnection() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// Don't much care if I can't close it.
		}
		socket = null;
	}

	private String extractCmd(String buffer) {
		StringTokenizer st = new StringTokenizer(buffer);
		if (st.hasMoreTokens() == false) {
			return null;
		}
		return st.nextToken();
	}

	/**
	 * Returns the tokens after the verb, or null when there are none: "shutdown" gives null and
	 * "shutdown now" gives ["now"]. It never returns an empty array, so a command may read
	 * parms[0] whenever parms is non-null.
	 */
	private Object[] extractParams(String buffer) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(buffer);

		// Skip over the command being processed.
		if (st.hasMoreTokens() == false) {
			return null;
		}

		st.nextToken();
		while (st.hasMoreTokens()) {
			v.add(st.nextToken());
		}
		if (v.size() > 0) {
			return (v.toArray());
		}
		return null;
	}

	private ICSCmd findCmdClass(String cmd) {
		if (cmd != null) {
			for (int i = 0; i < installedCmds.length; i++) {
				// Installed verbs match case-insensitively, while exit, help and connect in the
				// loop match exactly.
				if (cmd.equalsIgnoreCase((String)((Object[])installedCmds[i])[0])) {
					return (ICSCmd)((Object[])installedCmds[i])[1];
				}
			}
		}
		return null;
	}

	public static void main(String args[]) {
		int port = 7000;
		String host = "localhost";

		cat = new CSCatD(
				"com.ibm.esd.commonstore.adminsrv.nls.CSAMessageCatalog",
				Locale.getDefault());

		cat.printId("0001I", new Object[] {
				CSTaskVersion.TASK_VERSION.toString()
		});

		if (args != null) {
			if (args.length > 0) {
				// Either no arguments or exactly host and port; any other count prints usage and
				// stops.
				if (args.length != 2) {
					cat.printId("0000E");
					return;
				}
				try {
					host = args[0];
					port = Integer.parseInt(args[1]);
				} catch (NumberFormatException e) {
					cat.printId("0000E");
					return;
				}
			}
		}

		new CSAdminClt(host, port);
	}

	private String[] newResult(String r) {
		String[] result = new String[1];
		result[0] = r;
		return result;
	}

	private void openConnection(String host, int port) throws IOException {
		socket = new Socket(host, port);
	}

	/**
	 * With no parameters, reports the current target. With two parameters, takes host then port
	 * and reports the new target. Any other count, or a port that does not parse, returns the
	 * usage text 0020I.
	 */
	private String[] setNewConnectionParams(Object[] params) {
		String[] result = null;
		if (params != null) {
			if (params.length != 2) {
				result = newResult(cat.getId("0020I"));
			} else {
				try {
					admHost = (String)params[0];
					admPort = Integer.parseInt((String)params[1]);
					result = newResult(cat.getId("0004I", new Object[] {
							admHost, nFormat.format(admPort).toString()
					}));
				} catch (NumberFormatException e) {
					result = newResult(cat.getId("0020I"));
				}
			}
		} else {
			result = newResult(cat.getId("0004I", new Object[] {
					admHost, nFormat.format(admPort).toString()
			}));
		}
		return result;
	}

	private String[] showCmdList() {
		// Four fixed lines (heading, exit, help, connect) plus one line per installed command.
		String[] result = new String[4 + installedCmds.length];
		result[0] = cat.getId("0005I");
		result[1] = new StringBuffer().append("    exit          : ").append(
				cat.get("0100I")).toString();
		result[2] = new StringBuffer().append("    help/?        : ").append(
				cat.get("0101I")).toString();
		result[3] = new StringBuffer().append("    connect       : ").append(
				cat.get("0102I")).toString();

		for (int i = 0; i < installedCmds.length; i++) {
			StringBuffer sb = new StringBuffer();
			String cmd = (String)((Object[])installedCmds[i])[0];
			sb.append(new StringBuffer().append("    ").append(cmd).toString());
			// Pads the verb to 14 characters so the colons line up with the fixed lines:
			// "shutdown" has 8 characters and gets 6 spaces, putting the colon at column 18, as in
			// "    exit          : ".
			for (int j = 0; j < (14 - cmd.length()); j++) {
				sb.append(' ');
			}
			sb.append(new StringBuffer().append(": ").append(
					cat.get((String)((Object[])installedCmds[i])[2])).toString());
			result[4 + i] = sb.toString();
		}
		return result;
	}

	private void startWorkloop() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				System.in));

		String[] outputs = null;
		String input = "";
		String prompt = "> ";

		while (true) {
			try {
				System.out.print(prompt);
				input = reader.readLine();
			} catch (IOException e) {}

			// extract verb from the input string
			String cmd = extractCmd(input);
			if (cmd != null) {
				Object[] params = extractParams(input);

				if (cmd.equals("exit")) {
					break;
				}

				// The "?" form is recognised only when the whole input line is exactly "?".
				if (cmd.equals("help") || input.equals("?")) {
					outputs = showCmdList();
				} else {
					if (cmd.equals("connect")) {
						outputs = setNewConnectionParams(params);
					} else {
						ICSCmd cmdClass = findCmdClass(cmd);
						if (cmdClass != null) {
							try {
								// A new connection is opened for every command rather than kept
								// between commands.
								openConnection(admHost, admPort);
								outputs = cmdClass.submitCmd(socket, params);
							} catch (IOException e) {
								outputs = newResult(cat.getId("0003E",
										new Object[] {
												admHost,
												nFormat.format(admPort)
														.toString()
										}));
							} finally {
								// Runs on success and on failure, so the next command always
								// starts from a null socket.
								closeConnection();
							}
						} else {
							// Specifed command not found
							outputs = newResult(cat.getId("0002E",
									new Object[] {
										cmd
									}));
						}
					}
				}
			}

			// write out the command results
			if (outputs != null) {
				for (int i = 0; i < outputs.length; i++) {
					System.out.println(outputs[i]);
				}
			}
		}
	}
}
