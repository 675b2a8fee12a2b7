package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: the remote system failed while it ran the function.
 */
public class JRfcRemoteServerException extends JRfcRemoteException
{
	public JRfcRemoteServerException(String message)
	{
		super(message);
	}
}
