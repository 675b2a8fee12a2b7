package com.sap.rfc.exception;

/**
 * Stand-in for SAP's RFC class library: an exception raised by the ABAP function, named by its key
 * (for example INTERNAL_ERROR); an RFC server module throws it to answer its caller with that key.
 */
public class JRfcRfcAbapException extends JRfcRemoteException
{
	private final String key;

	public JRfcRfcAbapException(String message)
	{
		this(message, null, null);
	}

	public JRfcRfcAbapException(String message, String key)
	{
		this(message, null, key);
	}

	public JRfcRfcAbapException(String message, Throwable cause, String key)
	{
		super(message, cause);
		this.key = key;
	}

	/** The exception's key, null when none was given. */
	public String getKey()
	{
		return key;
	}
}
