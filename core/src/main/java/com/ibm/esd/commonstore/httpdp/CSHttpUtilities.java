package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.task.CSTaskEnvironment;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * This class gives access to various utility functions commonly used in the HTTP tasks. 
 */

public class CSHttpUtilities {
	
	/**
	 * Private constructor to prevent instantiating this class.
	 */
	private CSHttpUtilities() {
	}
	
	/**
	 * This helper method creates the full URL starting with "http://" depending on the delivered path
	 * and the workflow environment settings.
	 *
	 * @param path  The content path for building the HTTP URL.
	 * @param env  The task environment.
	 * @param isOverSSL True if the request submitted was over a secured port
	 */
	public static final String createHttpURL(String path , boolean isOverSSL , CSTaskEnvironment env) 
		throws UnknownHostException{

		StringBuffer sb = new StringBuffer();
		sb.append("http");
		
		// Does client request come over SSL ?
		if (isOverSSL) {
			sb.append("s");
		}
		
		sb.append("://");
		// The URL uses this machine's IP address rather than a host name, and it fails with
		// UnknownHostException if the local host can't be resolved.
		sb.append(InetAddress.getLocalHost().getHostAddress());
		sb.append(":");
		
		// Insert appropriate task web port into URL. 
		if ( isOverSSL ) {
			sb.append(env.getServerSSLPort());
		} else {
			sb.append(env.getServerWebPort());
		}
		sb.append("/");
		// path is appended as given, with no escaping, so it should not start with "/" or the URL
		// gets a double slash.
		sb.append(path);
		return sb.toString();
	}
	
	/**
	 * This method can be called to print any of the objects passed into tracefile and/or console.
	 * The instance is automatically dumped into message. If the instance is an array of objects
	 * also the content of the array is added (just one level depth, no recursive array dump!)
	 * 
	 * @param source  The caller.
	 * @param variableName  Optional name/description of the variable which is printed.
	 * @param o  The object instance to trace.
	 */
	public static final void traceMessage(Object source, String variableName, Object o) {
		StringBuffer message = new StringBuffer();
		// source must not be null. variableName may be null, in which case it appears as "null".
		message.append(source.getClass().getName());
		message.append(": ");
		message.append(variableName);
		message.append(" Object to print: <");

		// in case null was passed in
		if (o == null) {
			message.append("null");
		}
		// check for array of objects
		else if (o instanceof Object[]) {
			Object[] oArr = (Object[])o;
			message.append("Array, length: ");
			message.append(oArr.length);
			message.append(" [ ");

			for (int i=0; i<oArr.length; i++) {
				// String.valueOf lets null array elements print as "null" instead of throwing.
				message.append(String.valueOf(oArr[i]));
				if (i < oArr.length-1)
					message.append(", ");
			}
			message.append(" ]");
		}
		else {
			message.append(o.toString());
		}

		message.append(">");
		CSHttpTask.getTrace().message(message.toString());
		// In debug mode the message is also written to stdout.
		if (CSHttpTask.isDebugMode()) {
			System.out.println(message.toString());
		}
	}

}
