package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: a row index outside a table.
 */
public class JRfcIndexOutOfBoundsException extends RuntimeException
{
	public JRfcIndexOutOfBoundsException(String message)
	{
		super(message);
	}
}
