/*
 * Drives a content-manager datastore transaction through states held by the CSTransaction base:
 * start moves 0 to 1, commit moves 1 to 2, rollback moves 1 to 3, and reset moves 2 or 3 back to
 * 0. Each method returns quietly when the target state is already reached and throws CSException
 * from any other wrong state. The shared constant instances hold no datastore, so any transition
 * on them throws "Datastore not set."
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.repository.CSTransaction;
import com.ibm.mm.sdk.server.DKDatastoreICM;

/**
* Transaction class for KITC connection.<br>
* States: 0 = not set, 1 = active, 2 = committed, 3 = rollbacked, 4 = unknown.
**/
public class CSTransactionICM extends CSTransaction {


	/**
	 * Built with the protected state-only constructor, so their datastore field is null.
	 */
	public static final CSTransaction CSTRANSACTION_STATE_NOTSET
		= new CSTransactionICM(0);

	public static final CSTransaction CSTRANSACTION_STATE_ACTIVE
		= new CSTransactionICM(1);

	public static final CSTransaction CSTRANSACTION_STATE_COMMITTED
		= new CSTransactionICM(2);

	public static final CSTransaction CSTRANSACTION_STATE_ROLLBACKED
		= new CSTransactionICM(3);

	public static final CSTransaction CSTRANSACTION_STATE_UNKNOWN
		= new CSTransactionICM(4);

	private DKDatastoreICM datastore;

	/**
	 * Constructor for a transaction of the given state.
	 */
	protected CSTransactionICM(int state) {
		super(state);		
	}

	/**
	 * Constructor for a transaction on the given datastore.
	 */
	public CSTransactionICM(DKDatastoreICM datastore) throws CSException {
		super(0);
		// Rejecting null here lets the later state changes rely on a datastore.
		if (datastore == null) 
			throw new CSException("Datastore not set.");
		this.datastore = datastore;
	}

	/**
	 * @see com.ibm.esd.commonstore.repository.CSTransaction#start()
	 */
	public void start() throws Exception {
		int state = getState();
		if (state == 1 ) return;
		if (state != 0)
			throw new CSException("Transaction of state"+toString()+" can not be started.");
		DKDatastoreICM datastore = datastore();
		if (datastore == null) 
			throw new CSException("Datastore not set.");
		// The datastore call runs before setState, so if it throws, the state stays 0 and start
		// can be retried; commit and rollback use the same order.
		datastore.startTransaction();
		this.setState(1);
	}

	/**
	 * @see com.ibm.esd.commonstore.repository.CSTransaction#commit()
	 */
	public void commit() throws Exception {
		int state = getState();
		if (state == 2 ) return;
		if (state != 1)
			throw new CSException("Transaction of state"+toString()+" can not be committed.");
		DKDatastoreICM datastore = datastore();
		if (datastore == null) 
			throw new CSException("Datastore not set.");
		datastore.commit();
		this.setState(2);
	}

	/**
	 * @see com.ibm.esd.commonstore.repository.CSTransaction#rollback()
	 */
	public void rollback() throws Exception {
		int state = getState();
		if (state == 3 ) return;
		if (state != 1)
			throw new CSException("Transaction of state"+toString()+" can not be rollbacked.");
		DKDatastoreICM datastore = datastore();
		if (datastore == null) 
			throw new CSException("Datastore not set.");
		datastore.rollback();
		this.setState(3);
	}
	
	/**
	 * @see com.ibm.esd.commonstore.repository.CSTransaction#reset()
	 */
	public void reset() throws CSException {
		int state = getState();
		// Reset from 0 returns before the datastore check, and reset never calls the datastore;
		// only the state goes back to 0 so start can run again.
		if (state == 0) return;
		if ((state != 2) && 
			(state != 3))
			throw new CSException("Transaction of state"+toString()+" can not be rollbacked.");
		if (datastore() == null) 
			throw new CSException("Datastore not set.");
		this.setState(0);
	}

	/**
	* Gets the datastore for this connection.<br>
	*
	* @return datastore datastore object for this connection.
	*/
	public DKDatastoreICM datastore() {
		return this.datastore;
	}

}
