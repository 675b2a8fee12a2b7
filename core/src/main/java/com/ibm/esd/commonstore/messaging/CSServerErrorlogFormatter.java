package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_TextMessage;

/**
 * CSServerErrorlogFormatter is an error formatter.
 *
 */
public class CSServerErrorlogFormatter extends CSMessageFormatter {

	/**
	 * CSServerErrorlogFormatter constructor
	 * @see java.lang.Object#Object()
	 */
	public CSServerErrorlogFormatter() {
		super();
	}

	/*
	 * <b>PUBLIC:</b><br> method for formatting the message
	 * @param	Object pMessage:	trace output
	 */
	public byte[] format(Object pMessage) {
		// A null message throws NullPointerException at toString.
		String stringMessage = null;
		byte[] buffer = null;

		//* convert received object to string
		if (pMessage instanceof String)
			stringMessage = (String) pMessage;
		else
			stringMessage = pMessage.toString();

		// error log level message
		ESD_TextMessage message = new ESD_TextMessage(5);
		// format message
		message.setText(stringMessage + "\n");
		// If encoding fails, a single zero byte is returned so callers never receive null.
		try {
			buffer = message.getBytes();
		} catch (ESD_IllegalParameterException e) {
			// Fallback output is one zero byte rather than an empty array.
			buffer = new byte[1];
			buffer[0] = (byte) 0;
		}
		// return result
		return buffer;

	} // end format
}
