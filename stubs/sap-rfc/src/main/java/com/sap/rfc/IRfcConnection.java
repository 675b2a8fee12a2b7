package com.sap.rfc;

import com.sap.rfc.exception.JRfcRemoteException;

/**
 * Stand-in for SAP's RFC class library: a connection to an SAP application server.
 */
public interface IRfcConnection
{
	void open() throws JRfcRemoteException;

	void close();

	/** Above 0, each call is traced on the standard error stream. */
	void setRFCTraceLevel(int level);
}
