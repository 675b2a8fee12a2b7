package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.messaging.ICSConsole;
import com.ibm.esd.commonstore.messaging.ICSErrorlog;
import com.ibm.esd.commonstore.messaging.ICSLog;
import com.ibm.esd.commonstore.messaging.ICSTrace;

/**
 * 
 * The class <code>CSMasterThreadConnection</code> represents a connection
 * between a client and a master thread. In line with the master process
 * connection or the slave process connection the variables will be routed
 * between all threads residing in the same dedicated server VM process.
 * <p>
 * 
 * The following is a list of parameters, which will be communicated via this
 * protocol:
 * 
 * <DL>
 * <DT>Tempdir
 * <DT>HTTPPort
 * <DT>Webroot
 * <DT>InstancePath
 * <DT>Mail-Host
 * <DT>Mail-Posrt
 * <DT>Tracelevel
 * <DT>Webserver-Trace
 * 
 * </DL>
 * 
 * 
 * 
 */
class CSMasterThreadConnection implements ICSMasterConnection {

	/**
	 * Only xferPath and webPort are replaced in the constructor; the other paths keep these
	 * defaults.
	 */
	private String xferPath = "c:\\temp\\";

	private int webPort = 8080;

	private String webroot = "c:\\temp\\";

	private String instpath = "c:\\temp\\";

	private String basePath = "c:\\temp\\";

	private String archPath = "c:\\temp\\";

	private String mailHost = "localhost";

	private int mailPort = 0;

	private ICSTrace traceInstance = null;

	private ICSConsole consoleInstance = null;

	private ICSLog logInstance = null;

	private ICSErrorlog errorlogInstance = null;

	CSControl control = null;

	/**
	 * Never set from the environment, so it stays 0.
	 */
	public long traceLevel = 0L;

	/**
	 * Never assigned, so getArchiveEntries always returns null for in-VM connections.
	 */
	private CSArchiveEntry[] archiveEntries = null;

	/**
	 * Creates the class CSMasterThreadConnection.
	 * 
	 */
	CSMasterThreadConnection(Object controlInstance) {
		// The control must be a CSControl whose runtime environment is already set, as done by
		// CSControl.initialize before the dispatchers are initialized.
		control = (CSControl) controlInstance;

		xferPath = control.getRuntimeEnvironment().getTempDir();
		webPort = control.getRuntimeEnvironment().getWebPort();
		traceInstance = control.getRuntimeEnvironment().getTraceInstance();
		consoleInstance = control.getRuntimeEnvironment().getConsoleInstance();
		logInstance = control.getRuntimeEnvironment().getLogInstance();
		errorlogInstance = control.getRuntimeEnvironment()
				.getErrorlogInstance();
	}

	/**
	 * <p>
	 * Returns the array of all accessable archives provided by archive engine
	 * </p>
	 * 
	 * @return The array of archive entries of the archives.
	 * 
	 */
	public CSArchiveEntry[] getArchiveEntries(){
        return archiveEntries;
    }

	/**
	 * <p>
	 * Returns the path of the archive engine
	 * </p>
	 * 
	 * @return The path of the archive engine.
	 * 
	 */
	public String getArchPath(){
        return archPath;
    }

	/**
	 * <p>
	 * Returns the base path
	 * </p>
	 * 
	 * @return The base path.
	 * 
	 */
	public String getBasePath(){
        return basePath;
    }

	/**
	 * <p>
	 * Returns the implementation instance of the console every thread should
	 * use. Should be only invoked if both threads are running on the same
	 * server.
	 * </p>
	 * 
	 * @return The implementation instance of the console.
	 * 
	 */
	public ICSConsole getConsoleInstance(){
        return consoleInstance;
    }

	/**
	 * <p>
	 * Returns the implementation instance of the errorlog-console every thread
	 * should use. Should be only invoked if both threads are running on the same
	 * server.
	 * </p>
	 * 
	 * @return The implementation instance of the errorlog messaging.
	 * 
	 */
	public ICSErrorlog getErrorlogInstance(){
        return errorlogInstance;
    }

	/**
	 * <p>
	 * Always returns <code>null</code> for this interface
	 * </p>
	 * 
	 * @return The host name of the gateway.
	 * 
	 */
	public String getGwHost(){
        return null;
    }

	/**
	 * <p>
	 * Always returns <code>null</code> for this interface
	 * </p>
	 * 
	 * @return The service id of the gateway.
	 * 
	 */
	public String getGwService(){
        return null;
    }

	/**
	 * <p>
	 * Returns the filesystem path of the commonstore instance file used on the
	 * server
	 * </p>
	 * 
	 * @return The instance path (filesystem path) of the commonstore instance
	 *         file used.
	 * 
	 */
	public String getInstancePath(){
        return instpath;
    }

	/**
	 * <p>
	 * Returns the implementation instance of the log-console every thread should
	 * use. Should be only invoked if both threads are running on the same
	 * server.
	 * </p>
	 * 
	 * @return The implementation instance of the logmessaging.
	 * 
	 */
	public ICSLog getLogInstance() {
		return logInstance;
	}

	/**
	 * <p>
	 * Returns the host address of the mail server
	 * </p>
	 * 
	 * @return The mail host string of the mail server (current: SMTP).
	 * 
	 */
	public String getMailHost(){
        return mailHost;
    }

	/**
	 * <p>
	 * Returns the port of the mail server
	 * </p>
	 * 
	 * @return The port of the mail server.
	 * 
	 */
	public int getMailPort(){
        return mailPort;
    }

	/**
	 * <p>
	 * Returns the hash code of this connection as process id
	 * </p>
	 * 
	 * @return The process id of this connection.
	 * 
	 */
	public int getPid(){
        // No separate process exists for an in-VM connection, so the object's identity hash code
        // serves as the id.
        return hashCode();
    }

	/**
	 * <p>
	 * Always returns <code>null</code> for this interface
	 * </p>
	 * 
	 * @return The program id of the gateway
	 * 
	 */
	public String getProgramId(){
        return null;
    }

	/**
	 * <p>
	 * Returns the implementation instance of the trace-console every thread
	 * should use. Should be only invoked if both threads are running on the same
	 * server.
	 * </p>
	 * 
	 * @return The trace object implementation used by the CommonStore
	 * 
	 */
	public ICSTrace getTraceInstance(){
        return traceInstance;
    }

	/**
	 * <p>
	 * Returns the tracelevel
	 * </p>
	 * 
	 * @return The tracelevel.
	 * 
	 */
	public long getTraceLevel(){
        return traceLevel;
    }

	/**
	 * <p>
	 * Returns the port of the dispatcher
	 * </p>
	 * 
	 * @return The port of the dispatcher.
	 * 
	 */
	public int getWebPort(){
        return webPort;
    }

	/**
	 * <p>
	 * Returns the base path as path of the web server
	 * </p>
	 * 
	 * @return The path of the web server.
	 * 
	 */
	public String getWebroot(){
        // Returns basePath; the webroot field is not used by this method.
        return basePath;
    }

	/**
	 * <p>
	 * Returns the path of the temporary xfer files residing on the server,
	 * which could be used by the client to access the files. Should be only
	 * invoked if the HTTP-client is running on the server too.
	 * </p>
	 * 
	 * @return The path of tempory xfer directory on the server.
	 * 
	 */
	public String getXferPath(){
        return xferPath;
    }

	/**
	 * <p>
	 * Does nothing, no resources are held by this connection
	 * </p>
	 * 
	 */
	public void shutdown(){
	}
}
