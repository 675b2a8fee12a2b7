/*
 * Every create and get method returns null, and addConnection is never called, so this pool stays
 * empty. checkConnection changes nothing, so doInitialServerCheck reports only module 8 for each
 * non-null repository.
 */
package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.util.comm.cs.CSReturnCode;

public class CSConnectionPoolOD extends CSConnectionPool {

	public CSConnectionPoolOD(int maxConnect) {
		super(maxConnect);
	}

	/**
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase createConnection(CSArchiveEntry archive)
							throws CSConnectionException {

		// Callers must handle null here, because no connection is built or registered.
		return null;
	}

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase createConnection(CSArchiveEntry archive,
			String user, String password) throws CSConnectionException {

		return null;
	}

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase getConnection(CSArchiveEntry archive) {

		// Always null, so a lookup never falls back to a pooled connection.
		return null;
	}

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase getConnection(CSArchiveEntry archive,
			String user, String password) {

		return null;
	}

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	protected void checkConnection(CSArchiveEntry repository, CSReturnCode initialCheck) {
		/* Nothing is checked here */
		return;
	}
}
