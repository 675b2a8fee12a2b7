package com.ibm.esd.commonstore.exception;

/**
 * CSItemNotInWorklist class (extends Exception)
 * Defines the exception thrown when item is not on worklist.
 */
public class CSItemNotInWorklistException extends Exception {

	/**
	 * Default exception with no message.
	 */
	public CSItemNotInWorklistException() {

		// Carries no message, so getMessage returns null.
		super();
	}

	/**
	 * Exception with message.
	 *@param message
	 */
	public CSItemNotInWorklistException(String message) {

		// The message is passed unchanged to Exception.
		super(message);
	}
}
