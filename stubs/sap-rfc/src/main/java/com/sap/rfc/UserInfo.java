package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: the logon data of a connection.
 */
public class UserInfo
{
	private String userName;
	/**
	 * The password is kept but has no getter, and the logon in RfcConnection sends only user,
	 * client and language, so this stub never sends it, unlike a real SAP logon, which needs one.
	 */
	private String password;
	private String client;
	private String language;

	public UserInfo()
	{
	}

	public UserInfo(String userName, String password, String client, String language, int codePage)
	{
		this.userName = userName;
		this.password = password;
		this.client = client;
		this.language = language;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getClient()
	{
		return client;
	}

	public void setClient(String client)
	{
		this.client = client;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}
}
