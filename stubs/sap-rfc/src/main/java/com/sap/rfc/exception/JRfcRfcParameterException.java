package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: a parameter of the call does not fit the function.
 */
public class JRfcRfcParameterException extends JRfcRemoteException
{
	public JRfcRfcParameterException(String message)
	{
		super(message);
	}
}
