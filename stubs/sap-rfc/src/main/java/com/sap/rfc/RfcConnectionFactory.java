package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: makes connections; they reach the SAP stand-in
 * (stubs/sap-system) when opened.
 */
public class RfcConnectionFactory
{
	RfcConnectionFactory()
	{
	}

	public IRfcConnection createRfcConnection(ConnectInfo connectInfo, UserInfo userInfo)
	{
		return new RfcConnection(connectInfo, userInfo);
	}
}
