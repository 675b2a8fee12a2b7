/*
 * Adds four strings (user, application group, application and folder) to the inherited archive
 * entry. Each starts as an empty string, and the setters store any value unchecked, null included.
 */
package com.ibm.esd.commonstore.dp;

public class CSArchiveEntryOD extends CSArchiveEntry 
{
	private String user = "";
	private String appGroup = ""; 	
	private String application ="";	
	private String folder ="";	
	
	public String getAppGroup()
	{
		return appGroup;
	}

	public String getApplication()
	{
		return application;
	}

	public String getFolder()
	{
		return folder;
	}

	public String getUser()
	{
		return user;
	}

	public void setAppGroup(String str)
	{
		appGroup = str;
	}

	public void setApplication(String str)
	{
		application = str;
	}

	public void setFolder(String str)
	{
		folder = str;
	}

	public void setUser(String str)
	{
		user = str;
	}

}
