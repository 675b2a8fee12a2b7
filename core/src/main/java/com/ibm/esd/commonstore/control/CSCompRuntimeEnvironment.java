/*
 * Holds the settings an agent setup needs: agent count, archive id, database name and credentials,
 * temp directory, web ports, path and extension of binaries, the archive interface class name and
 * an owner object. It also wraps a messaging object through which the trace, console, log and
 * error log instances are read and replaced. The default constructor fills in defaults and creates
 * the messaging; the copy constructor takes every setting from another environment but leaves
 * messaging null.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.messaging.CSMessaging;
import com.ibm.esd.commonstore.messaging.ICSConsole;
import com.ibm.esd.commonstore.messaging.ICSErrorlog;
import com.ibm.esd.commonstore.messaging.ICSLog;
import com.ibm.esd.commonstore.messaging.ICSMessaging;
import com.ibm.esd.commonstore.messaging.ICSTrace;

/**
 * The CSCompRuntimeEnvironment class is a class to hold a set of data to specify
 * the runtime environment of the static control model. The environment is then read from the
 * initialisation (ini) file and stored in an object of the class. The class
 * implements the ICSRuntimeEnvironment interface.
 * 
 * @see ICSRuntimeEnvironment
 */

public class CSCompRuntimeEnvironment implements ICSRuntimeEnvironment {

	/**
	 * CSAgentThread.initialize casts this to CSControl, so an environment handed to an agent must
	 * carry a CSControl here.
	 */
	private Object parent = null;
	
	private int webPort = 8080;
	private int webDP = 0;
	/**
	 * Zero until setAgents is called; the default constructor does not change it.
	 */
	private int agents = 0;
	/**
	 * These four stay null until set, unlike tempDir, binaryExtension and binaryPath, which
	 * default to empty strings.
	 */
	private String dataBase = null;
	private String userName = null;
	private String passwd = null;
	private String tempDir = "";
	private String archivId = null;
	private boolean createState = false;
	/**
	 * Chosen from os.name by the default constructor: ".exe" when the name starts with "Windows",
	 * empty otherwise.
	 */
	private String binaryExtension = "";
	private String binaryPath = "";

	/**
	 * If this name is passed to CSAgentThread.connectArchiveInterface, the class must implement
	 * both ICSArchive and ICSInterfaceControl, because the loaded object is cast to each.
	 */
	private String interfaceName = "com.ibm.esd.commonstore.control.CSAgentExecInterface"; 
	/**
	 * Every get and set method for a trace, console, log or error log instance goes through this
	 * field and needs it to be non-null.
	 */
	private ICSMessaging messaging = null;
	
	/**
	 * Construct a default CSRuntimeEnvironment
	 */	
	public CSCompRuntimeEnvironment(){
		if (System.getProperty("os.name").startsWith("Windows")) {
			this.binaryExtension = ".exe";
		} else {
			this.binaryExtension = "";
		}
		
		// Only this constructor creates a messaging object.
		this.messaging = new CSMessaging();
							
	}

	/**
	 * Construct a CSRuntimeEnvironment based on the specified runtime environment.
	 * The messaging is not copied.
	 */	
	public CSCompRuntimeEnvironment(ICSRuntimeEnvironment ire){
		// Values come from ire through the setters, so binaryExtension and interfaceName are taken
		// from the source rather than recomputed or defaulted. Messaging stays null here, so
		// setMessaging must be called before any instance getter or setter is used on the copy.
		setAgents(ire.getAgents());
		setArchivId(ire.getArchivId());
		setCreateState(ire.getCreateState());
		setDataBase(ire.getDataBase());
		setParent(ire.getParent());
		setPasswd(ire.getPasswd());
		setTempDir(ire.getTempDir());
		setUserName(ire.getUserName());
		setWebDP(ire.getWebDP());
		setWebPort(ire.getWebPort());
		setBinaryExtension(ire.getBinaryExtension());
		setBinaryPath(ire.getBinaryPath());
		setInterfaceName(ire.getInterfaceName());
	}

	public int getAgents() {
		return agents;
	}

	public String getArchivId() {
		return archivId;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getBinaryExtension()
	 */
	public String getBinaryExtension() {
		return binaryExtension;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getBinaryPath()
	 */
	public String getBinaryPath() {
		return binaryPath;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getConsoleInstance()
	 */
	public ICSConsole getConsoleInstance() {
		// Delegates to the messaging object; the log, error log and trace getters below work the
		// same way.
		return messaging.getConsoleInstance();
	}

	public boolean getCreateState() {
		return createState;
	}

	public String getDataBase() {
		return dataBase;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getErrorlogInstance()
	 */
	public ICSErrorlog getErrorlogInstance() {
		return messaging.getErrorlogInstance();
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getLogInstance()
	 */
	public ICSLog getLogInstance() {
		return messaging.getLogInstance();
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getMessaging()
	 */
	public ICSMessaging getMessaging() {
		return messaging;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getParent()
	 */
	public Object getParent() {
		return this.parent;
	}

	public String getPasswd() {
		return passwd;
	}
	
	public String getTempDir() {
		return this.tempDir;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#getTraceInstance()
	 */
	public ICSTrace getTraceInstance() {
		return messaging.getTraceInstance();
	}

	public String getUserName() {
        return userName;
	}
	public int getWebDP() {
		return webDP;
	}
	public int getWebPort() {
		return webPort;
	}

	public void setAgents(int noofagents) {
		this.agents = noofagents;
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
	public void setConsoleInstance(ICSConsole consoleInstance) {
		// Stores the sink in the current messaging object, not in this environment, so a later
		// setMessaging drops it.
		this.messaging.setConsoleInstance(consoleInstance);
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
	public void setErrorlogInstance(ICSErrorlog errorlogInstance) {
		this.messaging.setErrorlogInstance(errorlogInstance);
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	
	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#setLogInstance(ICSLog)
	 */
	public void setLogInstance(ICSLog logInstance) {
		this.messaging.setLogInstance(logInstance);
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#setMessaging(ICSMessaging)
	 */
	public void setMessaging(ICSMessaging messaging) {
		// Replaces the whole carrier; instances set earlier through the single setters stay with
		// the old object and are not moved over.
		this.messaging = messaging;
	}

	/**
	 * @see com.ibm.esd.commonstore.control.ICSRuntimeEnvironment#setParent(Object)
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
	public void setTraceInstance(ICSTrace traceInstance) {
		this.messaging.setTraceInstance(traceInstance);
	}

	public void setUserName(String userName) {
        this.userName = userName;
	}

	public void setWebDP(int webDP) {
		this.webDP = webDP;
	}

	/**
	 * Overrides the default of 8080 set at field declaration.
	 */
	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}
}
