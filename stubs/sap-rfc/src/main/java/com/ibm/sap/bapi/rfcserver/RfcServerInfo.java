package com.ibm.sap.bapi.rfcserver;

/**
 * Stand-in for the Access Builder RFC server: the gateway an RfcServer registers at and the
 * program ID it registers as.
 */
public class RfcServerInfo
{
	private String gatewayHost;
	private String gatewayService;
	private String programId;

	public String getGatewayHost()
	{
		return gatewayHost;
	}

	public void setGatewayHost(String gatewayHost)
	{
		this.gatewayHost = gatewayHost;
	}

	public String getGatewayService()
	{
		return gatewayService;
	}

	public void setGatewayService(String gatewayService)
	{
		this.gatewayService = gatewayService;
	}

	public String getProgramId()
	{
		return programId;
	}

	public void setProgramId(String programId)
	{
		this.programId = programId;
	}
}
