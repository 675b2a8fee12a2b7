package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: the connection to the remote system could not be opened or broke.
 */
public class JRfcRfcConnectionException extends JRfcRemoteException
{
	public JRfcRfcConnectionException(String message)
	{
		super(message);
	}
}
