package com.ibm.esd.commonstore.exception;

/**
 * CSNotFoundException class (extends Exception).
 * Defines the exception thrown when a search result is empty.
 *
 * @see CSException
 */
public class CSNotFoundException extends Exception {

	/**
	 * Default exception with no message.
	 */
	public CSNotFoundException() {

		// Carries no message, so getMessage returns null.
		super();
	}

	/**
	 * Exception with message.
	 *@param message
	 */
	public CSNotFoundException(String message) {

		// The message is passed unchanged to Exception.
		super(message);
	}
}
