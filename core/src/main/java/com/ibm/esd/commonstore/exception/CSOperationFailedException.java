package com.ibm.esd.commonstore.exception;

/**
 * CSOperationFailedException class (extends Exception)
 * Defines the exception thrown when operation failed.
 *
 * @see CSException
 */
public class CSOperationFailedException extends Exception {

	/**
	 * Default exception with no message.
	 */
	public CSOperationFailedException() {
		
		// Carries no message, so getMessage returns null.
		super();
	}
	
	/**
	 * Exception with message.
	 *@param message
	 */
	public CSOperationFailedException(String message) {
		
		// The message is passed unchanged to Exception.
		super(message);
	}
}
