package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: the remote system ran out of memory.
 */
public class JRfcRemoteOutOfMemoryError extends Error
{
	public JRfcRemoteOutOfMemoryError(String message)
	{
		super(message);
	}
}
