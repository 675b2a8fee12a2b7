package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.job.CSTaskJob;

import java.net.Socket;

/**
 * This is a job to be processed by an HTTP worker.<br>
 * Normally this job contains a socket to communicate with a client
 *           program.<br>
 */
public class CSHttpTaskJob extends CSTaskJob {
	private Socket clientSock = null;
	private String clientHostAddress = null;
	
	private boolean overSSL = false;
	
	public final Socket getClientSock() {
		return clientSock;
	}

	/**
	 * Sets the client socket over which communication to the client takes place.
	 *
	 * @param      clientSock the socket to the client
	 */
	public final void setClientSock(Socket clientSock) {
		this.clientSock = clientSock;
		// clientSock must not be null, since its address is read straight away. The address is
		// cached so traceInfo can use it later.
		clientHostAddress = this.clientSock.getInetAddress().getHostAddress();
		
		// Determine if request has been processed over an SSL secured port
		// Check type of socket. Must be SSLSocket
		try {
			// SSLSocket is looked up by name. If the lookup fails for any reason, the job is
			// treated as not over SSL.
			Class sslSocketClass = Class.forName("javax.net.ssl.SSLSocket");
			if (sslSocketClass.isInstance(clientSock)) {
				this.overSSL = true;
			}
			else {
				this.overSSL = false;
			}
		}
		catch (Throwable t) {
			// if we in doubt, set value to unsecured
			this.overSSL = false;
		}
	}

	/**
	 * Returns trace information to differentiate traces of different
	 *           CSHttpTaskJobs.<br>
	 * <br>
	 * @param      prefix a trace prefix
	 * @return     trace information
	 */
	public final String traceInfo(String prefix) {
		if (prefix == null) prefix = new String();
		// This requires setClientSock to have been called first, because clientSock is
		// dereferenced here.
		return prefix + ": " + "HTTP JOB(client: " + clientHostAddress + ":" + clientSock.getPort()
				+ "): ";
	}
	
	public boolean isProcessedOverSSL() {
		return overSSL;
	}
}
