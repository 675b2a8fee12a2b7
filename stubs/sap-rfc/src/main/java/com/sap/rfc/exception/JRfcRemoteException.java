package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: base of the checked exceptions a remote function call
 * raises.
 */
public class JRfcRemoteException extends Exception
{
	public JRfcRemoteException(String message)
	{
		super(message);
	}

	public JRfcRemoteException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
