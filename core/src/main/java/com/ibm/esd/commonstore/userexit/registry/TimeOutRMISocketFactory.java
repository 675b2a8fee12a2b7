/*
 * Supplies RMI client and server sockets from the default RMI socket factory, each given one
 * shared timeout: client sockets time out on blocking reads and server sockets on accept, which
 * then throw SocketTimeoutException.
 */
package com.ibm.esd.commonstore.userexit.registry;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class TimeOutRMISocketFactory extends RMISocketFactory {
	private int timeOut; // in millis
	
	public TimeOutRMISocketFactory(int timeOutInSecs) {
		// Stored in milliseconds as setSoTimeout expects; 30 seconds gives 30000, and 0 leaves the
		// sockets without a timeout.
		timeOut = timeOutInSecs * 1000;
	}

	public Socket createSocket(String host, int port) throws IOException {
		// get a socket
		Socket clientSocket = RMISocketFactory.getDefaultSocketFactory().createSocket(host, port);
		// set the timeout
		clientSocket.setSoTimeout(timeOut);
		return clientSocket;
	}

	/* (non-Javadoc)
	 * @see java.rmi.server.RMISocketFactory#createServerSocket(int)
	 */
	public ServerSocket createServerSocket(int port) throws IOException {
		// get a serversocket
		ServerSocket serverSocket = getDefaultSocketFactory().createServerSocket(port);
		// set the timeout
		serverSocket.setSoTimeout(timeOut);
		return serverSocket;
	}
}
