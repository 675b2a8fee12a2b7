package com.ibm.esd.commonstore.dp;

/**
 * Signal initialization problems or missing jar files at startup time of a
 * dispatcher. The error message (if present) is supplied by the dispatcher,
 * therefore corresponds to NLS string formatting conventions.
 */
public class CSDpInitFailedException extends Exception {

	/**
	 * main constructor
	 */
	public CSDpInitFailedException() {
		super();
	}

	/**
	 * constructor with a detail message
	 */
	public CSDpInitFailedException( String s ) {
		// The message is passed on unchanged, so the dispatcher must format it beforehand.
		super(s);
	}
}
