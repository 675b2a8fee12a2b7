package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: a local fault of the library (unknown field, bad value, wrong use).
 */
public class JRfcMiddlewareException extends RuntimeException
{
	public JRfcMiddlewareException(String message)
	{
		super(message);
	}
}
