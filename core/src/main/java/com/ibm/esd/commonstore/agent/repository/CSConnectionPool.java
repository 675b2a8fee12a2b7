package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.messaging.CSCatD;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * @brief Abstract class representing connection pool.
 *
 * Connection pool class representing a collection of opened connections implemented
 * as Vector Class which will be used to manage lifecycle of these connections.
 */
public abstract class CSConnectionPool {

	/* all connections of a certain type (e.g. DP) are held here */
	private Vector connections = null;
	/* max. number of connections */
	private int maxConnections = 0;
	/* message catalog */
	protected static CSCatD cat = null;


	/*
	 * Creates a pool holding at most maxConnect connections.
	 */
	public CSConnectionPool(int maxConnect) {

		// The catalog field is static, so every new pool replaces the catalog seen by all pools of
		// every type.
		cat = new CSCatD("com.ibm.esd.commonstore.agent.nls.CSAgentCatalogMessages", Locale.getDefault());

		connections = new Vector();
		// A pool built with zero or a negative limit accepts no connection; every add ends in
		// CSConnectionException.
		maxConnections = maxConnect;
	}

	/**
	 * @brief Collect and add connection.
	 *
	 * Add a new connection to the connection pool, and release those
	 * connections for which the health check failed.
	 * @param conn The given connection.
	 * @exception CSConnectionException Will be thrown when there is no space
	 *              left in the pool for the connection.
	 */
	protected final void addConnection(CSConnectionBase conn)
										throws CSConnectionException, CSInternalException {
		// A null connection is refused before any pool clean-up runs, so a bad argument never
		// evicts anything.
		if (conn == null) {
			throw new CSInternalException("Tried to add a" +
					" connection with invalid parameters!"); 
		}
		
		/* close timed out connections if max connection are reached */
		if (connections.size() >= maxConnections) {
			// Timed-out and inactive connections are cleared only when the pool is full, so a pool
			// below its limit keeps them.
			closeTimedOutConnections();
		}
		
		// The size is checked again because the clean-up above may have freed room.
		if (connections.size() < maxConnections)
		{
			connections.add(conn);
		}
		else
		{
			/* if there are still as many connections than allowed, close one unused connection */
			/* in order to add the new connection */
			removeFirstUnusedConnection();

			// Only one unused connection is evicted per call; if every connection is in use the
			// pool stays full and the add fails.
			if (connections.size() < maxConnections) {
				connections.add(conn);
			}
			else {
				throw new CSConnectionException("No space left in pool for"
						+ " additional connection");
			}
		}
	}
	
	/**
	 * @brief Closes all timed out connections of this connection pool.
	 *
	 * Cycles through all connections of the pool and closes them if they were
	 * timed out. Connections that fail to close are removed from the pool,
	 * as are inactive ones.
	 */
	protected final void closeTimedOutConnections() {

		// Removing from the Vector while its Enumeration is open can shift later elements past the
		// cursor, so some connections may be skipped in one pass.
		Enumeration e = connections.elements();
		while (e.hasMoreElements()) {
			CSConnectionBase conn = (CSConnectionBase)e.nextElement();
			try {
				conn.closeTimedOutConnection();
			}
			catch(CSConnectionException ex) {
				// A connection whose close fails is dropped from the pool rather than kept in an
				// unknown state.
				connections.removeElement(conn);
			}
			/* remove the first inactive connection */
			removeFirstInactiveConnection();
		}
	}


	/**
	 * @brief Returns all connections contained in the CSConnectionPool object.
	 *
	 *@return Iterator for the connections contained in the connection pool.
	 */
	public final Iterator connections() {

		// Callers get null rather than an empty iterator only if the Vector is null, which the
		// constructor never leaves it.
		Iterator connIt = null;

		if (connections != null) {
			connIt = connections.iterator();
		}

		return connIt;
	}


	/**
	 * @brief Create a new connection
	 *
	 * Create and add a new connection to a connection pool without using a user and
	 * password. Removes timed out and dead connections and connect when capacity is
	 * available, otherwise throw an exception.
	 * @param archive Given Archive entry
	 *
	 *@return CSConnectionBase which represents connection instance.
	 */
	public abstract CSConnectionBase createConnection(CSArchiveEntry archive)
											throws CSConnectionException;

	/**
	 * Create and add a new connection to a connection pool. Removes timed out and
	 * dead connections and connect when capacity is available, otherwise throw
	 * an exception.
	 * @param archive Archive entry.
	 * @param user User to use for this connection. Can be <code>null</code> or
	 *             empty for no user; in this case the password is not important.
	 * @param password Password for this connection.
	 * @return CSConnectionBase which represents connection instance.
	 */
	public abstract CSConnectionBase createConnection(CSArchiveEntry archive,
								String user, String password)
											   throws CSConnectionException;

	/**
	 * @brief Run initial check on server componentes.
	 *
	 * To make sure that the servers the current connections pool is connecting to are
	 * up and running, this method runs checkConnection for each repository and
	 * stores the return code accordingly.
	 * @param hashOfRepos Hashtable of server handlers for repositories.
	 * @return CSReturnCode Array of checks conducted. Returns <null> if
	 * 						<hashOfRepos> was null or empty.
	 */
	public final CSReturnCode[] doInitialServerCheck(Hashtable hashOfRepos) {

		CSReturnCode[] initialCheck = null;

		if (hashOfRepos != null && !hashOfRepos.isEmpty()) {

			// One result slot per hashtable entry, filled in enumeration order, so the array order
			// follows no repository key.
			initialCheck = new CSReturnCode[hashOfRepos.size()]; 
			int i = 0;
			Enumeration e = hashOfRepos.elements();
			while (e.hasMoreElements()) {
				initialCheck[i] = new CSReturnCode();
				// Every result is tagged with module 8 before its outcome is known, including the
				// null-entry case.
				initialCheck[i].setModule(8);

				CSArchiveEntry repository = (CSArchiveEntry)e.nextElement();
				if (repository == null) {
					// A null entry gets -207 and no connection check, and the loop still goes on
					// to the remaining entries.
					initialCheck[i].setRetCode(-207);
					initialCheck[i].setErrorDescription("Content repositories is <null>");
				}
				else {
					// The subclass writes its outcome into the passed return code; if it sets
					// nothing, the code keeps only the module value.
					checkConnection(repository, initialCheck[i]);
				}
				i++;
			}
		}

		return initialCheck;
	}

	/**
	 * Implementations report through retCode instead of throwing, so one failing repository cannot
	 * stop the whole initial check.
	 */
	protected abstract void checkConnection(CSArchiveEntry repository, 
												CSReturnCode retCode);

	/**
	 * Get a connection.
	 *
	 * Returns a connection to be used by a given repository.
	 *@param archive The given repository.
	 *@return CSConnectionBase used to access the repository.
	 */
	public abstract CSConnectionBase getConnection(CSArchiveEntry archive);

	/**
	 * Get a connection.
	 *
	 * Returns a connection to be used by a given repository.
	 *@param archive The given repository.
	 *@param user the user to connect with. Can be <code>null</code> or empty.
	 *@param password the password to connect with;
	 * 		 is not used if user is <code>null</code> or empty.
	 * @return CSConnectionBase used to access the repository.
	 */
	public abstract CSConnectionBase getConnection(CSArchiveEntry archive,
											String user, String password);
		

	/**
	 * @brief Remove the first inactive connection of a certain type.
	 *
	 * Looks for the first inactive connection of a given type and
	 * removes it from the pool.
	 */
	private final void removeFirstInactiveConnection() {

		Enumeration e = connections.elements();
		while (e.hasMoreElements()) {
			CSConnectionBase conn = (CSConnectionBase)e.nextElement();

			// Only the first inactive match is removed; the early return also keeps the open
			// Enumeration from seeing a changed Vector.
			if (!conn.isActive()) {
				connections.remove(conn);
				return;
			}
		}
	}

	/**
	 * @brief Remove the first unused connection of a certain type.
	 *
	 * Looks for the first unused connection of a given type and
	 * removes it from the pool. Is called when a new connection
	 * is to be added and the pool is full.
	 */
	private final void removeFirstUnusedConnection() {

		Enumeration e = connections.elements();
		while (e.hasMoreElements()) {
			CSConnectionBase conn = (CSConnectionBase)e.nextElement();

			// Connections still in use are never evicted here, which is what makes a full pool of
			// busy connections reject new ones.
			if (!conn.isUsed()) {
				connections.remove(conn);
				try {
					conn.close();
				}
				catch(CSConnectionException ex) {
					// it has left the pool anyway
				}
				return;
			}
		}
	}
}
