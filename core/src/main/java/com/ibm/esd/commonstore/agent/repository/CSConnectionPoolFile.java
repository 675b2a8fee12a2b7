/*
 * Pools connections to file-based archives. createConnection builds a CSConnectionFile from the
 * archive id and registers it through the inherited addConnection, which may first drop timed-out,
 * inactive or unused connections, or throw when the pool stays full. getConnection hands out the
 * first connection not in use. The user/password overloads delegate to the plain ones, and
 * checkConnection is empty.
 */
package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.util.Iterator;

public class CSConnectionPoolFile extends CSConnectionPool {

	public CSConnectionPoolFile(int maxConnect) {
		super(maxConnect);
	}

	/**
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase createConnection(CSArchiveEntry archive)
							throws CSConnectionException {

		CSConnectionFile conn = null;
		try {
			conn = new CSConnectionFile(archive.getArchiveId());

			addConnection(conn);
		}
		catch (CSInternalException e) {
			// Rewrapping keeps only the message, so callers deal with one exception type; a full
			// pool already raises CSConnectionException and passes through untouched.
			throw new CSConnectionException(e.getMessage());
		}

		return conn;
	}

	/**
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase createConnection(CSArchiveEntry archive,
			String user, String password) throws CSConnectionException {

		// User and password are ignored; file connections are created the same way either way.
		return createConnection(archive);
	}

	/**
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase getConnection(CSArchiveEntry archive) {

		/*
		 * Returns the connection which is not used
		 */
		Iterator connIt = connections();
		while (connIt.hasNext()) {
			CSConnectionFile conn = (CSConnectionFile)connIt.next();

			// The archive argument is never compared, so the first unused connection in pool order
			// is returned for any archive.
			if (!conn.isUsed()) {
				return conn;
			}
		}

		// Null means the pool is empty or every connection is in use; the caller must then create
		// one.
		return null;
	}

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase getConnection(CSArchiveEntry archive,
			String user, String password) {

		return getConnection(archive);
	}

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	protected void checkConnection(CSArchiveEntry repository, CSReturnCode initialCheck) {
		/* Nothing to check for a file connection */
		return;
	}
}
