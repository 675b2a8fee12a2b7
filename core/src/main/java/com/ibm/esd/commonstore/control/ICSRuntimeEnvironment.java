/*
 * Declares a get/set pair for each runtime setting. CSParser fills it through the setters: Agents,
 * WebPort and WebDP as whole numbers, CreateState as true or false, and the string keys from
 * UserName to InterfaceName, which may be empty. That parser never sets the console, errorlog,
 * log, trace, messaging or parent instances.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.messaging.ICSConsole;
import com.ibm.esd.commonstore.messaging.ICSErrorlog;
import com.ibm.esd.commonstore.messaging.ICSLog;
import com.ibm.esd.commonstore.messaging.ICSMessaging;
import com.ibm.esd.commonstore.messaging.ICSTrace;

/**
 * The runtime environment of the static control model, as read from the ini file.
 *
 * @see CSCompRuntimeEnvironment
 */
public interface ICSRuntimeEnvironment {
	int getAgents();
	String getArchivId();
	String getBinaryExtension();
	String getBinaryPath();
	ICSConsole getConsoleInstance();
	boolean getCreateState();
	String getDataBase();
	ICSErrorlog getErrorlogInstance();
	String getInterfaceName();
	ICSLog getLogInstance();
	ICSMessaging getMessaging();
	/**
	 * The parent is typed only as Object, so a caller must cast it to whatever type was stored.
	 */
	Object getParent();
	String getPasswd();
	String getTempDir();
	ICSTrace getTraceInstance();
	String getUserName();
	int getWebDP();
	int getWebPort();
	void setAgents(int noofagents);
	void setArchivId(String archivId);
	void setBinaryExtension(String binaryExtension);
	void setBinaryPath(String binaryPath);
	void setConsoleInstance(ICSConsole consoleInstance);
	void setCreateState(boolean createState);
	void setDataBase(String dataBase);
	void setErrorlogInstance(ICSErrorlog errorlogInstance);
	void setInterfaceName(String interfaceName);
	void setLogInstance(ICSLog logInstance);
	void setMessaging(ICSMessaging messaging);
	void setParent(Object parent);
	void setPasswd(String passwd);
	void setTempDir(String tempDir);
	void setTraceInstance(ICSTrace traceInstance);
	void setUserName(String userName);
	void setWebDP(int webDP);
	void setWebPort(int webPort);
}
