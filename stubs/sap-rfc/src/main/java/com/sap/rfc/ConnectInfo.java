package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: where a connection goes. Of the eleven values this
 * library reads the application server host (3rd), the system number (4th), the gateway host
 * (5th) and the gateway service (6th): the connection goes to the application server host, or to
 * the gateway host when that is empty, at the gateway service, or at "sapgw" plus the two-digit
 * system number when that is empty. The other values are not used here.
 */
public class ConnectInfo
{
	private final String hostName;
	private final int systemNo;
	private final String gatewayHost;
	private final String gatewayService;

	public ConnectInfo(int type, String destination, String hostName, int systemNo,
			String gatewayHost, String gatewayService, String other1, String other2, String other3,
			boolean flag1, boolean flag2)
	{
		this.hostName = hostName;
		this.systemNo = systemNo;
		this.gatewayHost = gatewayHost;
		this.gatewayService = gatewayService;
	}

	/** The host the connection goes to. */
	public String getTargetHost()
	{
		return hostName != null && hostName.length() > 0 ? hostName : gatewayHost;
	}

	/** The service (name or port number) the connection goes to. */
	public String getTargetService()
	{
		if (gatewayService != null && gatewayService.length() > 0)
		{
			return gatewayService;
		}
		return "sapgw" + (systemNo < 10 ? "0" : "") + systemNo;
	}
}
