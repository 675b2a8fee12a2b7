package com.ibm.esd.commonstore.repository;

/**
 * This class contains a list of known transaction states
 */
public abstract class CSTransaction {

    // Transaction state constants.

    /** The transaction is active. */
    protected final static int TRANSACTION_STATE_ACTIVE = 1;

    /** The transaction is committed. */
    protected final static int TRANSACTION_STATE_COMMITTED = 2;

    /** No transaction has started. */
    protected final static int TRANSACTION_STATE_NOTSET = 0;

    /** The transaction is rolled back. */
    protected final static int TRANSACTION_STATE_ROLLBACKED = 3;

    /** Unknown transaction state. */
    protected final static int TRANSACTION_STATE_UNKNOWN = 4;

    // Transaction state attribute.
    private int state = TRANSACTION_STATE_NOTSET;

    /**
    * Constructor
    * param state The state of the Transaction
    */
    protected CSTransaction(int state) {
        // Only the four known codes are stored as given; any other code collapses to UNKNOWN, so
        // toString and isUnknown agree for constructed objects.
        switch (state) {
            case TRANSACTION_STATE_NOTSET:
            case TRANSACTION_STATE_ACTIVE:
            case TRANSACTION_STATE_COMMITTED:
            case TRANSACTION_STATE_ROLLBACKED:
                this.state = state;
                break;
            default:
                this.state = TRANSACTION_STATE_UNKNOWN;
                break;
        }
    }

    /**
    * Tests for equality with another CSTransaction object.
    * 
    * @param transaction The object to compare with.
    * @return True if the transaction states are the same.
    */
    public boolean equals(CSTransaction transaction) {
        // This overloads rather than overrides Object.equals, so collections using equals(Object)
        // and hashCode still compare by identity.
        boolean equals = false;
        if ((transaction != null) && (state == transaction.state)) {
            equals = true;
        }
        return (equals);
    }

    /**
    * Returns the transaction state as a String;
    * 
    * @return The transaction state as a String.
    */
    public String toString() {
        String str = null;
        switch (state) {
            case TRANSACTION_STATE_NOTSET:
                str = "NOTSET";
                break;
            case TRANSACTION_STATE_ACTIVE:
                str = "ACTIVE";
                break;
            case TRANSACTION_STATE_COMMITTED:
                str = "COMMITTED";
                break;
            case TRANSACTION_STATE_ROLLBACKED:
                str = "ROLLBACKED";
                break;
            default:
                str = "UNKNOWN";
                break;
        }
        return (str);
    }

    /**
    * Begin a new transaction
    * @exception Exception
    */
    public abstract void start() throws Exception;

    /**
    * Commit the transaction
    * @exception Exception
    */
    public abstract void commit() throws Exception;

    /**
    * Rollback the transaction
    * @exception Exception
    */
    public abstract void rollback() throws Exception;

    /**
    * Reset the transaction
    * @exception Exception
    */
    public abstract void reset() throws Exception;

    /**
    * This method returns the actual transaction state.
    * It is protected because it is intended to be called only by method within
    * this class or a subclass.
    * 
    * @return Integer value of state.
    */
    protected int getState() {
        return (state);
    }

    /**
    * This method sets the actual transaction state.
    * It is protected because it is intended to be called only by methods within
    * this class or a subclass.
    * 
    * @param state Integer value of the state.
    */
    protected void setState(int state) {
        // Unlike the constructor, no range check is applied, so setState(9) stores 9 and isUnknown
        // then reports true while value() returns 9.
        this.state = state;
        return;
    }

    /**
    * This method returns the value (state) of the Transaction.
    * 
    * @return Integer value of state.
    */
    public int value() {
        return (state);
    }

    /**
    * This method checks if the Transaction is active.
    * 
    * @return True if the state is equal to ACTIVE.
    */
    public boolean isActive() {
        boolean active = false;
        if (state == TRANSACTION_STATE_ACTIVE) {
            active = true;
        }
        return (active);
    }

    /**
    * This method checks if the Transaction is committed.
    * 
    * @return True if the state is equal to COMMITTED.
    */
    public boolean isCommitted() {
        boolean committed = false;
        if (state == TRANSACTION_STATE_COMMITTED) {
            committed = true;
        }
        return (committed);
    }

    /**
    * This method for checks if the Transaction has been set.
    * 
    * @return True if the state is equal to NOTSET.
    */
    public boolean isNotSet() {
        boolean notset = false;
        if (state == TRANSACTION_STATE_NOTSET) {
            notset = true;
        }
        return (notset);
    }

    /**
    * This method for checks if the Transaction is rolledback.
    * 
    * @return True if the state is equal to ROLLBACKED.
    */
    public boolean isRollbacked() {
        boolean rollbacked = false;
        if (state == TRANSACTION_STATE_ROLLBACKED) {
            rollbacked = true;
        }
        return (rollbacked);
    }

    /**
    * This method for checks if the Transaction is UNKNOWN.
    * 
    * @return True if the state is not NOTSET, ACTIVE, COMMITTED or ROLLBACKED.
    */
    public boolean isUnknown() {
        boolean unknown = false;
        // Treats UNKNOWN (4) and any out-of-range code set through setState as unknown, since only
        // 0 to 3 are valid states.
        if ((state < TRANSACTION_STATE_NOTSET)
            || (state > TRANSACTION_STATE_ROLLBACKED)) {
            unknown = true;
        }
        return (unknown);
    }
}
