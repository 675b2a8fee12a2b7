/*
 * Holds the configuration a control instance reads at startup: ports, dispatcher worker count,
 * database and archive settings, the agent's interface class and the parent control object. These
 * are plain fields with defaults, read and written through getters and setters, and the copy
 * constructor duplicates every one of them. The messaging accessors keep nothing: each getter
 * returns null and each setter ignores its argument, so trace, console, log and error log handles
 * cannot be stored here.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.messaging.ICSConsole;
import com.ibm.esd.commonstore.messaging.ICSErrorlog;
import com.ibm.esd.commonstore.messaging.ICSLog;
import com.ibm.esd.commonstore.messaging.ICSMessaging;
import com.ibm.esd.commonstore.messaging.ICSTrace;

/**
 * 
 * This class condenses some basic properties which are essential to be
 * configured for the JVM.
 * 
 * 
 * 
 */

class CSRuntimeEnvironment implements ICSRuntimeEnvironment {

	/**
	 * CSControl.initialize stores itself here, CSDispatcherThread passes this object to each
	 * dispatcher's constructor, and CSMasterThreadConnection casts it to CSControl.
	 */
	private Object parent = null;

	/**
	 * This stays 0 until set, and CSMasterThreadConnection reports it as the dispatcher port.
	 */
	private int webPort = 0;

	/**
	 * CSControl passes this as the HTTP dispatcher's worker count, so by default it runs 2
	 * workers, the same fixed count the RFC dispatcher gets.
	 */
	private int webDP = 2;

	private int agents = 0;

	private String dataBase = null;

	private String userName = null;

	private String passwd = null;

	/**
	 * This is null until set, and CSMasterThreadConnection returns it as the transfer path.
	 */
	private String tempDir = null;

	private String archivId = null;

	private boolean createState = false;

	private String binaryExtension = "";

	private String binaryPath = "";

	/**
	 * CSControl hands this class name to the agent's connectArchiveInterface, and it is used as
	 * given unless setInterfaceName replaces it.
	 */
	private String interfaceName = "com.ibm.esd.commonstore.db.Db2";

	/**
	 * Creates the CSRuntimeEnvironment object.
	 * 
	 */
	public CSRuntimeEnvironment() {
	}

	/**
	 * Creates the CSRuntimeEnvironment object and copies the properties of the
	 * object which is given as parameter.
	 * 
	 */
	public CSRuntimeEnvironment(CSRuntimeEnvironment env) {
		// Binary extension, binary path and interface name are copied as well.
		setAgents(env.getAgents());
		setBinaryExtension(env.getBinaryExtension());
		setBinaryPath(env.getBinaryPath());
		setInterfaceName(env.getInterfaceName());
		setArchivId(env.getArchivId());
		setCreateState(env.getCreateState());
		setDataBase(env.getDataBase());
		// Only the reference is copied, so the copy and the source share one parent object.
		setParent(env.getParent());
		setPasswd(env.getPasswd());
		setTempDir(env.getTempDir());
		setUserName(env.getUserName());
		setWebDP(env.getWebDP());
		setWebPort(env.getWebPort());
	}

	public int getAgents(){
        return agents;
    }

	public String getArchivId(){
        return archivId;
    }

	public String getBinaryExtension(){
        return binaryExtension;
    }

	public String getBinaryPath(){
        return binaryPath;
    }

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getConsoleInstance()
	 */
	public ICSConsole getConsoleInstance(){
        // This always returns null, whatever setConsoleInstance was given, because that setter
        // stores nothing, and CSMasterThreadConnection then hands the null on to its callers.
        return null;
    }

	public boolean getCreateState(){
        return createState;
    }

	public String getDataBase(){
        return dataBase;
    }

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getErrorlogInstance()
	 */
	public ICSErrorlog getErrorlogInstance(){
        return null;
    }

	public String getInterfaceName(){
        return interfaceName;
    }

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getLogInstance()
	 */
	public ICSLog getLogInstance(){
        return null;
    }

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getMessaging()
	 */
	public ICSMessaging getMessaging(){
        return null;
    }

	public Object getParent(){
        return parent;
    }

	public String getPasswd(){
        return passwd;
    }

	public String getTempDir(){
        return tempDir;
    }

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getTraceInstance()
	 */
	public ICSTrace getTraceInstance(){
        return null;
    }

	public String getUserName(){
        return userName;
    }

	public int getWebDP(){
        return webDP;
    }

	public int getWebPort(){
        return webPort;
    }

	public void setAgents(int agents) {
		this.agents = agents;
	}

	public void setArchivId(String archivId) {
		this.archivId = archivId;
	}

	public void setBinaryExtension(String binaryExtension) {
		this.binaryExtension = binaryExtension;
	}

	public void setBinaryPath(String binaryPath) {
		this.binaryPath = binaryPath;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#setConsoleInstance(ICSConsole)
	 */
	public void setConsoleInstance(ICSConsole c){
    }

	public void setCreateState(boolean createState) {
		this.createState = createState;
	}

	public void setDataBase(String dataBase) {
		this.dataBase = dataBase;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#setErrorlogInstance(ICSErrorlog)
	 */
	public void setErrorlogInstance(ICSErrorlog e){
    }

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#setLogInstance(ICSLog)
	 */
	public void setLogInstance(ICSLog l){
    }

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#setMessaging(ICSMessaging)
	 */
	public void setMessaging(ICSMessaging m){
    }

	/**
	 * CSControl.initialize calls this after starting its agent and dispatchers but before
	 * initializing each worker, so every dispatcher built in initialize sees the control as its
	 * parent.
	 */
	public void setParent(Object parent) {
		this.parent = parent;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#setTraceInstance(ICSTrace)
	 */
	public void setTraceInstance(ICSTrace t){
    }

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setWebDP(int webDP) {
		this.webDP = webDP;
	}

	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}
}
