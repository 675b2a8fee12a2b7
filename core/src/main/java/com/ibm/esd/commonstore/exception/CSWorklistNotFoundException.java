package com.ibm.esd.commonstore.exception;

/**
 * CSWorklistNotFoundException class (extends Exception)
 * Defines the exception thrown when worklist can not be found.
 */
public class CSWorklistNotFoundException extends Exception {

	/**
	 * Default exception with no message.
	 */
	public CSWorklistNotFoundException() {

		// Carries no message, so getMessage returns null.
		super();
	}

	/**
	 * Exception with message.
	 *@param message
	 */
	public CSWorklistNotFoundException(String message) {

		// The message is passed unchanged to Exception.
		super(message);
	}
}
