package com.ibm.esd.commonstore.exception;

/**
 * CSSecurityExitException class (extends Exception)
 * Defines the exception thrown when a security exit operation failed.
 * 
 * @see Exception
 */
public class CSSecurityExitException extends Exception {
	
	/**
	 * Default exception with no message.
	 */
	public CSSecurityExitException() {
		// Carries no message, so getMessage returns null.
		super();
	}

	/**
	 * Exception with message.
	 *@param message
	 */
	public CSSecurityExitException(String message) {
		
		// The message is passed unchanged to Exception.
		super(message);
	}
}
