package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: a null where a value is needed.
 */
public class JRfcNullPointerException extends RuntimeException
{
	public JRfcNullPointerException(String message)
	{
		super(message);
	}
}
