/*
 * Holds the settings of one task process: paths, worker and committer settings, gateway, mail and
 * server ports, SSL stores, client defaults and trace and report switches. It also keeps a map of
 * archive entries keyed by archive id. Most setters take a value only while the field still holds
 * its initial null or negative value, so the first source to supply a setting wins and later calls
 * are ignored. A smaller group of setters always overwrite. Each constructor call stores the new
 * object in a static slot that getEnvironment returns, and setting the URL encoding also passes it
 * to CSUrlSplitter.
 */
package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class CSTaskEnvironment {
    /**
     * Integer settings start at -1 so their setters can tell "not yet set" from a real value; once
     * any value of zero or more is stored, the setter stops accepting new ones.
     */
    private int             externalPort = -1;
    private int             workerCount = -1;
    private int             committerCount = -1;
    /**
     * String settings start as null for the same reason: while a field is null, its
     * first-write-wins setter still accepts a value.
     */
    private String          xferPath = null;
    private String          archPath = null;
    private String          basePath = null;
    private String          tempPath = null;
    private String          instPath = null;
    private String          webroot = null;
    private String          rfcGwHost = null;
    private String          rfcGwService = null;
    private String          rfcProgramId = null;
    private String          mailHost = null;
    private int             mailPort = -1;
    /**
     * These three defaults apply until replaced, and their setters always overwrite, so the last
     * call wins.
     */
    private String          traceFileName = "tasktrace.trc";
    private String          errorLogFileName = "taskerr.log";
    private String          logDirectory = "";
    private boolean         preventBrowserCaching = false;
    private boolean         traceOn = false;
    /**
     * Guards setTraceOn: while this is false, every call replaces traceOn.
     */
    private boolean			traceAlreadySet = false;
    /**
     * Default trace level; the worker thread passes the same literal as the level of its per-job
     * trace messages.
     */
    private long            traceLevel = 9223372036854677375L;
    private String          catalogName = null;
    private String          workerName = null;
    private String          committerName = null;
    private String          workerClassName = null;
    private String          committerClassName = null;
    private String          taskJobQueueClassName = null;
    private int             connectionType = -1;
    private String          taskId = null;
    /**
     * Set only by the array overload of setRepositories, from the array length rather than from
     * the map size.
     */
    private int             repCount = 0;
    private String          serverHost = null;
    private String          serverHostNameUrl = null;
    private int             serverFixedPort = -1;
    private int             serverInternalPort = -1;
    private int             serverWebPort = -1;
    private int             serverSSLPort = -1;
    private boolean         sslClientAuthenticationNeeded = false;
    private String          sslKeystore = null;
    private String          sslKeystorePassword = null;
    private String          sslTruststore = null;
    private String          sslTruststorePassword = null;
    /**
     * Defaults for the eClient settings; their setters overwrite on every call, with no
     * first-write check.
     */
    private String          eClientURLPrefix = "";
    private String          eClientIncludedTypes = "*";
    private String          eClientExcludedTypes = "alf,ALF";
    private String          eClientAgent = "Mozilla";
    private String          eClientDefaultUser = "";
    private String          eClientDefaultPassword = "";
    private int				userExitTimeout = 0;
    /**
     * Null until setUrlEncoding is called; this class supplies no default encoding.
     */
    private String			urlEncoding;
    private boolean			reportEnabled = true;
    
    /**
     * The most recently constructed environment, or null before the first constructor call;
     * getEnvironment returns it.
     */
    private static CSTaskEnvironment instance = null;
    
    private int             serverTracePort = -1;

    /**
     * Archive entries keyed by their archive id. getRepositories hands out this same map object,
     * so changes made through that reference show up in getArchiveEntries.
     */
    private Hashtable       repositories = new Hashtable();

    /**
     * Registers this object as the shared instance; building a second environment replaces the
     * first for every later getEnvironment caller.
     */
    public CSTaskEnvironment() {
        instance = this;
    }

    /**
     * Copies the map values into a Vector and then into a new array, so callers get a fresh array.
     * The order follows Hashtable iteration, not the order in which entries were added, and an
     * empty map gives a zero-length array.
     */
    public final CSArchiveEntry[] getArchiveEntries() {
        // return a list of known archive entries configured for this task
        Vector entryVect = new Vector(repositories.values());
        CSArchiveEntry[] entries = new CSArchiveEntry[entryVect.size()];
        int i = 0;
        for (Iterator it = entryVect.iterator(); it.hasNext(); ) {
            entries[i++] = (CSArchiveEntry) it.next();
        }
        
        return entries;
    }

    public final String getArchPath() {
        return archPath;
    }

    public final String getBasePath() {
        return basePath;
    }

    public final String getCatalogName() {
        return catalogName;
    }

    public final String getCommitterClassName() {
        return committerClassName;
    }

    public final int getCommitterCount() {
        return committerCount;
    }

    public final String getCommitterName() {
        return committerName;
    }

    public final int getConnectionType() {
        return connectionType;
    }

    public final String getErrorLogFileName() {
        return errorLogFileName;
    }

    public final int getExternalPort() {
        return externalPort;
    }

    public final String getInstPath() {
        return instPath;
    }

    public final String getLogDirectory() {
        return logDirectory;
    }

    public final String getMailHost() {
        return mailHost;
    }

    public final int getMailPort() {
        return mailPort;
    }

    public final int getRepCount() {
        return repCount;
    }

    public final Hashtable getRepositories() {
        return repositories;
    }

    public final String getRfcGwHost() {
        return rfcGwHost;
    }

    public final String getRfcGwService() {
        return rfcGwService;
    }

    public final String getRfcProgramId() {
        return rfcProgramId;
    }

    public final int getServerFixedPort() {
        return serverFixedPort;
    }

    public final String getServerHost() {
        return serverHost;
    }

    public final int getServerInternalPort() {
        return serverInternalPort;
    }
    
    public final int getServerTracePort() {
        return serverTracePort;
    }
    
    public final int getServerWebPort() {
        return serverWebPort;
    }

    public final String getTaskId() {
        return taskId;
    }

    public final String getTaskJobQueueClassName() {
        return taskJobQueueClassName;
    }

    public final String getTempPath() {
        return tempPath;
    }

    public final String getTraceFileName() {
        return traceFileName;
    }

    public final String getWebroot() {
        return webroot;
    }

    public final String getWorkerClassName() {
        return workerClassName;
    }

    public final int getWorkerCount() {
        return workerCount;
    }

    public final String getWorkerName() {
        return workerName;
    }

    public final String getXferPath() {
        return xferPath;
    }

    public final boolean isTraceOn() {
        return traceOn;
    }

    /**
     * First write wins: once archPath is non-null, later calls are ignored. Passing null leaves it
     * unset, so a later call can still set it. Every string setter with a null check here works
     * the same way.
     */
    public final void setArchPath(String archPath) {
        if (this.archPath == null)
            this.archPath = archPath;
    }

    public final void setBasePath(String basePath) {
        if (this.basePath == null)
            this.basePath = basePath;
    }

    public final void setCatalogName(String catalogName) {
        if (this.catalogName == null)
            this.catalogName = catalogName;
    }

    public final void setCommitterClassName(String committerClassName) {
        if (this.committerClassName == null)
            this.committerClassName = committerClassName;
    }

    /**
     * Accepts a value only while the count is still negative. Example: setCommitterCount(-1)
     * leaves it at -1, then setCommitterCount(4) stores 4, and a later setCommitterCount(8) is
     * ignored, so 4 stays. The other int setters with a < 0 check follow this rule.
     */
    public final void setCommitterCount(int committerCount) {
        if (this.committerCount < 0)
            this.committerCount = committerCount;
    }

    /**
     * Unlike most setters here, this one replaces any earlier value.
     */
    public final void setCommitterName(String committerName) {
        this.committerName = committerName;
    }

    public final void setConnectionType(int connectionType) {
        if (this.connectionType < 0)
            this.connectionType = connectionType;
    }

    public final void setErrorLogFileName(String errorLogFileName) {
        this.errorLogFileName = errorLogFileName;
    }

    public final void setExternalPort(int externalPort) {
        if (this.externalPort < 0)
            this.externalPort = externalPort;
    }

    public final void setInstPath(String instPath) {
        if (this.instPath == null)
            this.instPath = instPath;
    }

    public final void setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
    }

    public final void setMailHost(String mailHost) {
        if (this.mailHost == null)
            this.mailHost = mailHost;
    }

    public final void setMailPort(int mailPort) {
        if (this.mailPort < 0)
            this.mailPort = mailPort;
    }

    /**
     * Adds each non-null entry to the existing map under its getArchiveId() key, without clearing
     * the map first. An entry whose id is already present replaces the earlier one. Hashtable
     * rejects null keys, so an entry with a null id throws NullPointerException. A null array
     * changes nothing.
     */
    public final void setRepositories(CSArchiveEntry entry[]) {
        if (entry != null) {
            int len = entry.length;
            CSArchiveEntry e;
            for (int i = 0; i < len; i++) {
                if (entry[i] != null) {
                    e = entry[i];
                    String		reposId = e.getArchiveId();
                    repositories.put(reposId, e);
                }
            }
            // repCount becomes the array length, which counts null slots and duplicates. Example:
            // three slots, one of them null and two sharing an id, give repCount 3 but only one
            // map entry.
            repCount = len;
        }
    }

    /**
     * Replaces the map reference outright, so earlier entries are no longer seen, and leaves
     * repCount as it was. After a null argument, getArchiveEntries throws NullPointerException on
     * the values() call.
     */
    public final void setRepositories(Hashtable repositories) {
        this.repositories = repositories;
    }

    public final void setRfcGwHost(String rfcGwHost) {
        if (this.rfcGwHost == null)
            this.rfcGwHost = rfcGwHost;
    }

    public final void setRfcGwService(String rfcGwService) {
        if (this.rfcGwService == null)
            this.rfcGwService = rfcGwService;
    }

    public final void setRfcProgramId(String rfcProgramId) {
        if (this.rfcProgramId == null)
            this.rfcProgramId = rfcProgramId;
    }

    public final void setServerFixedPort(int serverFixedPort) {
        if (this.serverFixedPort < 0)
            this.serverFixedPort = serverFixedPort;
    }

    public final void setServerHost(String serverHost) {
        if (this.serverHost == null)
            this.serverHost = serverHost;
    }

    public final void setServerInternalPort(int serverInternalPort) {
        if (this.serverInternalPort < 0)
            this.serverInternalPort = serverInternalPort;
    }
    
    public final void setServerTracePort(int serverTracePort) {
        if (this.serverTracePort < 0)
            this.serverTracePort = serverTracePort;
    }

    public final void setServerWebPort(int serverWebPort) {
        if (this.serverWebPort < 0)
            this.serverWebPort = serverWebPort;
    }

    public final void setTaskId(String taskId) {
        if (this.taskId == null)
            this.taskId = taskId;
    }

    public final void setTaskJobQueueClassName(String taskJobQueueClassName) {
        if (this.taskJobQueueClassName == null)
            this.taskJobQueueClassName = taskJobQueueClassName;
    }

    public final void setTempPath(String tempPath) {
        if (this.tempPath == null)
            this.tempPath = tempPath;
    }

    public final void setTraceFileName(String traceFileName) {
        this.traceFileName = traceFileName;
    }

    /**
     * Applies the value only while traceAlreadySet is false.
     */
    public final void setTraceOn(boolean traceOn) {
    	if (!this.traceAlreadySet)
    		this.traceOn = traceOn;
    }

    public final void setWebroot(String webroot) {
        if (this.webroot == null)
            this.webroot = webroot;
    }

    public final void setWorkerClassName(String workerClassName) {
        if (this.workerClassName == null)
            this.workerClassName = workerClassName;
    }

    public final void setWorkerCount(int workerCount) {
        if (this.workerCount < 0)
            this.workerCount = workerCount;
    }

    public final void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public final void setXferPath(String xferPath) {
        if (this.xferPath == null)
            this.xferPath = xferPath;
    }

/**
 * @return Returns the serverHostNameUrl.
 */
public final String getServerHostNameUrl() {
	return serverHostNameUrl;
}

/**
 * @param serverHostNameUrl The serverHostNameUrl to set.
 */
public final void setServerHostNameUrl(String serverHostNameUrl) {
	this.serverHostNameUrl = serverHostNameUrl;
}

/**
 * @param traceLevel The traceLevel to set.
 */
public final void setTraceLevel(long traceLevel) {
	// Always overwrites, unlike the guarded settings, so the last call decides the level.
	this.traceLevel = traceLevel;
}

/**
 * @return Returns the traceLevel.
 */
public final long getTraceLevel() {
	return traceLevel;
}

	/**
	 * @return Returns the preventBrowserCaching.
	 */
	public final boolean isPreventBrowserCaching() {
		return preventBrowserCaching;
	}
	/**
	 * @param preventBrowserCaching The preventBrowserCaching to set.
	 */
	public void setPreventBrowserCaching(boolean preventBrowserCaching) {
		this.preventBrowserCaching = preventBrowserCaching;
	}
	/**
	 * @return Returns the serverSSLPort.
	 */
	public int getServerSSLPort() {
		return serverSSLPort;
	}
	/**
	 * @param serverSSLPort The serverSSLPort to set.
	 */
	public void setServerSSLPort(int serverSSLPort) {
        // Same check as the other port setters: only the first non-negative value sticks.
        if (this.serverSSLPort < 0)
            this.serverSSLPort = serverSSLPort;
	}
/**
 * @return Returns the sslClientAuthenticationNeeded.
 */
public boolean isSslClientAuthenticationNeeded() {
	return sslClientAuthenticationNeeded;
}
/**
 * @param sslClientAuthenticationNeeded The sslClientAuthenticationNeeded to set.
 */
public void setSslClientAuthenticationNeeded(
		boolean sslClientAuthenticationNeeded) {
	this.sslClientAuthenticationNeeded = sslClientAuthenticationNeeded;
}
	/**
	 * @return Returns the sslKeystore.
	 */
	public String getSslKeystore() {
		return sslKeystore;
	}
	/**
	 * @return Returns the sslKeystorePassword.
	 */
	public String getSslKeystorePassword() {
		return sslKeystorePassword;
	}
	/**
	 * @return Returns the sslTruststore.
	 */
	public String getSslTruststore() {
		return sslTruststore;
	}
	/**
	 * @return Returns the sslTruststorePassword.
	 */
	public String getSslTruststorePassword() {
		return sslTruststorePassword;
	}
	/**
	 * @param sslKeystore The sslKeystore to set.
	 */
	public void setSslKeystore(String sslKeystore) {
        // The SSL store and password setters each keep the first non-null value they receive.
        if (this.sslKeystore == null)
            this.sslKeystore = sslKeystore;
	}
	/**
	 * @param sslKeystorePassword The sslKeystorePassword to set.
	 */
	public void setSslKeystorePassword(String sslKeystorePassword) {
        if (this.sslKeystorePassword == null)
            this.sslKeystorePassword = sslKeystorePassword;
	}
	/**
	 * @param sslTruststore The sslTruststore to set.
	 */
	public void setSslTruststore(String sslTruststore) {
        if (this.sslTruststore == null)
            this.sslTruststore = sslTruststore;
	}
	/**
	 * @param sslTruststorePassword The sslTruststorePassword to set.
	 */
	public void setSslTruststorePassword(String sslTruststorePassword) {
        if (this.sslTruststorePassword == null)
            this.sslTruststorePassword = sslTruststorePassword;
	}
	/**
	 * @return Returns the eClientAgent.
	 */
	public String getEClientAgent() {
		return eClientAgent;
	}
	/**
	 * @param clientAgent The eClientAgent to set.
	 */
	public void setEClientAgent(String clientAgent) {
		// The eClient setters from here on overwrite on every call, including with null.
		eClientAgent = clientAgent;
	}
	/**
	 * @return Returns the eClientDefaultPassword.
	 */
	public String getEClientDefaultPassword() {
		return eClientDefaultPassword;
	}
	/**
	 * @param clientDefaultPassword The eClientDefaultPassword to set.
	 */
	public void setEClientDefaultPassword(String clientDefaultPassword) {
		eClientDefaultPassword = clientDefaultPassword;
	}
	/**
	 * @return Returns the eClientDefaultUser.
	 */
	public String getEClientDefaultUser() {
		return eClientDefaultUser;
	}
	/**
	 * @param clientDefaultUser The eClientDefaultUser to set.
	 */
	public void setEClientDefaultUser(String clientDefaultUser) {
		eClientDefaultUser = clientDefaultUser;
	}
	/**
	 * @return Returns the eClientExcludedTypes.
	 */
	public String getEClientExcludedTypes() {
		return eClientExcludedTypes;
	}
	/**
	 * @param clientExcludedTypes The eClientExcludedTypes to set.
	 */
	public void setEClientExcludedTypes(String clientExcludedTypes) {
		eClientExcludedTypes = clientExcludedTypes;
	}
	/**
	 * @return Returns the eClientIncludedTypes.
	 */
	public String getEClientIncludedTypes() {
		return eClientIncludedTypes;
	}
	/**
	 * @param clientIncludedTypes The eClientIncludedTypes to set.
	 */
	public void setEClientIncludedTypes(String clientIncludedTypes) {
		eClientIncludedTypes = clientIncludedTypes;
	}
    /**
     * @return Returns the eClientURLPrefix.
     */
    public String getEClientURLPrefix() {
        return eClientURLPrefix;
    }
    /**
     * @param clientURLPrefix The eClientURLPrefix to set.
     */
    public void setEClientURLPrefix(String clientURLPrefix) {
        eClientURLPrefix = clientURLPrefix;
    }

/**
 * @return Returns the userExitTimeout.
 */
public final int getUserExitTimeout() {
	return userExitTimeout;
}

/**
 * @param userExitTimeout The userExitTimeout to set.
 */
public final void setUserExitTimeout(int userExitTimeout) {
	this.userExitTimeout = userExitTimeout;
}

    /**
     * @return Returns the urlEncoding.
     */
    public final String getUrlEncoding() {
    	return urlEncoding;
    }
    
    /**
     * @param encoding The encoding for URL translations.
     */
    public final void setUrlEncoding(String encoding) {
    	this.urlEncoding = encoding;
        // The encoding also goes to CSUrlSplitter's static setter, so this call changes the
        // splitter's setting as well as this field; getUrlEncoding reports only the field.
        CSUrlSplitter.setENCODING(encoding);
    }
    
	/**
	 * @return Returns the reportEnabled.
	 */
	public final boolean isReportEnabled() {
		return reportEnabled;
	}
	/**
	 * @param reportEnabled The reportEnabled to set.
	 */
	public final void setReportEnabled(boolean reportEnabled) {
		this.reportEnabled = reportEnabled;
	}
	
	/**
	 * Returns the object stored by the most recent constructor call, or null if no environment has
	 * been built yet.
	 */
	public static final CSTaskEnvironment getEnvironment() {
		return instance;
	}
}
