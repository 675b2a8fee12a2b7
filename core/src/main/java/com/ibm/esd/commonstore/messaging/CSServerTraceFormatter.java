package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_TextMessage;

/**
 * CSServerTraceFormatter is a message formatter to generate trace messages.
 *
 */
public class CSServerTraceFormatter extends CSMessageFormatter {

	/**
	 * CSServerTraceFormatter constructor
	 * @see java.lang.Object#Object()
	 */
	public CSServerTraceFormatter() {
		super();
	}

	//
	// method for formatting the message
	//
	public byte[] format(Object pMessage) {
		// A null message throws NullPointerException at toString.
		String stringMessage = null;
		byte[] buffer = null;

		//* convert received object to string
		if (pMessage instanceof String)
			stringMessage = (String) pMessage;
		else
			stringMessage = pMessage.toString();
		// trace level message
		ESD_TextMessage message = new ESD_TextMessage(1);

		// format the message
		message.setText(stringMessage);
		// If encoding fails, a single zero byte is returned instead of null.
		try {
			buffer = message.getBytes();
		} catch (ESD_IllegalParameterException e) {
			buffer = new byte[1];
			buffer[0] = (byte) 0;
		}
		// return the result
		return buffer;

	} // end format
}
