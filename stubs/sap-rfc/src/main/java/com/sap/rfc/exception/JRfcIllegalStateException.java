package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: an object was used in a state that does not allow it.
 */
public class JRfcIllegalStateException extends RuntimeException
{
	public JRfcIllegalStateException(String message)
	{
		super(message);
	}
}
