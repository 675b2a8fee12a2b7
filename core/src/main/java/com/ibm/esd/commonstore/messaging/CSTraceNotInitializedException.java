package com.ibm.esd.commonstore.messaging;

/**
 * Exception thrown if tracing is not initialized
 *
 */
public class CSTraceNotInitializedException extends Exception {

	/**
	 * Constructor for CSTraceNotInitializedException.
	 */
	public CSTraceNotInitializedException() {
		// A checked exception, so callers must handle it or declare it.
		super();
	}

	/**
	 * Constructor for CSTraceNotInitializedException.
	 * @param s
	 */
	public CSTraceNotInitializedException(String s) {
		super(s);
	}

}
