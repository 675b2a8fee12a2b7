package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.exception.CSContRepNotFoundException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.repository.CSTransaction;

import java.io.File;
import java.util.Date;

/**
 * The class represents a connection to a repository and is used 
 * by the connector to buffer connections.
 *
 */
public abstract class CSConnectionBase {

	// state data of the connection
	private boolean active = false;

	//connection timeoout in seconds
	private long timeout = 0;
	
	// current transaction assoziated with this connection. Null if connection is unbound
	private CSTransaction transaction = null;

	// time of last read or save operation
	private Date lastOperation = null;

	// set to true while the connection is used, to prevent that the
	// connection is closed during this time
	private boolean used = false;
	
	// Indicates if the connection was opend to perform a single operation.
	// True means connection will be closed after operation.
	// False means don't.
	private boolean closeAfterOperation = false;

	/**
	 * Constructs a new CSConnection object.
	 */
	public CSConnectionBase() {
		super();
	}
	
	/**
	 * Opens the connection to the repository to activate this object.
	 * @throws CSConnectionException Failed to open.
	 */
	public final void activate() throws CSConnectionException {
	
		// Calling activate() on an open connection does nothing, so it can be called before every
		// operation.
		if (!this.isActive()) {
			this.open();
		}
	}
	
	/**
	 * Closes the connection.
	 * @throws CSConnectionException Close failed.
	 */
	public abstract void close() throws CSConnectionException;
	

	/** 
	 * The method checks if the Connection is timed out an closes the connection if necessary.
	 * @throws CSConnectionException Close failed
	 */
	public final void closeTimedOutConnection() throws CSConnectionException {
		
		// close connection if it was not used for timeout seconds
		if (this.isActive()&& !this.isUsed()) {
			
			// A timeout of 0 or less turns automatic closing off.
			if (timeout > 0) {
				// Idle time is counted in whole seconds, so with timeout 60 the close happens once
				// 60 full seconds have passed.
				if (getIdletime() >= timeout) {
					close();
				}
			}
		}
	}

	// idle time since the last operation in seconds
	private long getIdletime() {
		long retVal = 0;
		
		// No operation yet means an idle time of 0, so a connection that has never been used never
		// times out.
		if (lastOperation !=null) {
			
			Date now = new Date(); 		
			// Integer division truncates: 1999 ms counts as 1 second.
			retVal = (now.getTime() - lastOperation.getTime())/1000;
		}
		return retVal;
	}
	
	
	/** 
	 * Returns, if the connection is open or not.
	 * @return true = Connection is open, false = Connection is closed.
	 */
	public final boolean isActive() {
		return active;
	}

	/**
	 * Returns, if the connection is in use or not. The Connection is in use, if the property setUsed(true)
	 * is set. The property is automatically set back to false, when operationDone() is called.
	 * @return true = Connection is in use, false= Connection is not in use.
	 */
	public final boolean isUsed() {
		return used;
	}

	/**
	 * Opens the connection to the repository.
	 * @throws CSConnectionException Open failed.
	 */
	public abstract void open() throws CSConnectionException;

	/** 
	 * Method is to be called, when an operation on the connection is done.
	 * @see #isUsed()
	 */
	public final void operationDone() {
		
		// The idle time is measured from here, so the timeout counts from the end of the last
		// operation.
		lastOperation = new Date();
		setUsed(false);
		resetCachedFile();
		
		// Runs after used is cleared and the cache is reset, so closing never happens while the
		// connection is still marked in use.
		if (isCloseAfterOperation()) {
			try {
				close();
			}
			catch(CSConnectionException ce) {
				// Reset the actice-flag, even if the close call fails
				setActive(false);
			}
		}
	}


	/** 
	 * Sets if the connection is open or closed. Inheriting clasess may need access to this method.
	 * @param active true = Connection is open, false = Connection is closed.
	 */
	protected final synchronized void setActive(boolean active) {
		this.active = active;
	}
	
	/** 
	 * Sets the timeout in seconds. The Connection will be closed, when it is not used for more 
	 * than 'timeout' seconds. Setting a timeout of 0 will turn the timeout off.
	 * @param timeout Timeout in seconds.
	 */
	 public final void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * Sets the Connection in use or not. This property is automatically reseted when the method 
	 * operationDone() is called.
	 * @param used true = Connection is in use. false= Connection is not in use
	 */
	public final void setUsed(boolean used) {
		this.used = used;
	}

	/**
	 * Returns the current transaction bound to this connection. null in case of unbound connection.
	 * @return The transaction bound to the connection.
	 */
	public CSTransaction getTransaction() {
		return transaction;
	}
	
	
	/**
	 * Sets the current transaction assigned to this connection.
	 * @param transaction transaction.
	 */
	protected void setTransaction(CSTransaction transaction) {
		this.transaction = transaction;
	}
	
	
	/**
	 * Returns true if the connection will be closed after the operation done,
	 * false otherwise.
	 * @return closeAfterOperation.
	 */
	public boolean isCloseAfterOperation() {
		return closeAfterOperation;
	}
	
	
	/**
	 * Sets the flag if connection will be closed after the operation done.
	 * @param closeAfterOperation
	 */
	public void setCloseAfterOperation(boolean closeAfterOperation) {
		this.closeAfterOperation = closeAfterOperation;
	}
	
	
	/**
	 * Returns true, if the document ID not exists in the store.
	 * @param entry Archive entry
	 * @return true if document Id not exists
	 * @throws com.ibm.esd.commonstore.exception.CSInternalException 
	 * @throws com.ibm.esd.commonstore.exception.CSContRepNotFoundException
	 * @throws Exception
	 */
	public abstract boolean canDocumentIdStored(CSArchiveEntry entry) 
	throws CSInternalException, CSContRepNotFoundException, Exception;
	
	
	/**
	 * Resets the cached file of the connection. Called when an operation is done.
	 */
	public abstract void resetCachedFile();
	
	/**
	 * Checks if a certain file is currently cached in buffer.
	 * @param file File
	 * @return true, if the file currently is cached, otherwise false.
	 */
	public abstract boolean isFileCached(File file);

}
