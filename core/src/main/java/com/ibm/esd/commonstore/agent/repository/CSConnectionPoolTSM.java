package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 * Every operation returns null or does nothing; callers must handle a null connection from this
 * pool.
 */
public class CSConnectionPoolTSM extends CSConnectionPool {

	public CSConnectionPoolTSM(int maxConnect) {
		super(maxConnect);
	}

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase createConnection(CSArchiveEntry archive)
							throws CSConnectionException {

		// No connection is created or pooled, so the pool never reaches its limit.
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

		return null;
	}

	/**
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	public CSConnectionBase getConnection(CSArchiveEntry archive,
			String user, String password) {

		return null;
	}

	/**
	 * Does not check anything; the return code is left unchanged.
	 * @param repository The repository to check for.
	 * @param retCode The initial return code.
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionPool
	 */
	protected void checkConnection(CSArchiveEntry repository, CSReturnCode retCode) {

		// Leaving retCode untouched means the initial check reports only the module set by the
		// caller.
		return;
	}
}
