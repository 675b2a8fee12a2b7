package com.ibm.esd.commonstore.api;

/**
 * Workflow specific document filter
 */
public class CSWorkflowFilter {

	/**
	 * The integer value of this instance
	 */
	private int type = 0;

	/**
	 * Supported values for workflow specific document filter
	 */
	public static final CSWorkflowFilter GET_DOC_ALL = new CSWorkflowFilter(0);
	public static final CSWorkflowFilter GET_DOC_WITHBC = new CSWorkflowFilter(
			1);

	/**
	 * Empty constructor
	 */
	private CSWorkflowFilter() {

	}

	/**
	 * Create a new CSWorkflowFilter from int
	 */
	private CSWorkflowFilter(int i) {
		this.type = i;
	}

	/**
	 * Equals-method
	 * 
	 * @param other
	 *            The other CSWorkflowFilter object
	 * @return <code>true</code> if the other CSWorkflowFilter object has the
	 *         same integer value; <code>false</code> otherwise.
	 */
	public boolean equals(CSWorkflowFilter other) {
		// Throws NullPointerException when other is null.
		return (this.type == other.type);
	}

	/**
	 * Returns true, if type is all documents
	 * 
	 * @return true, if type is all documents
	 */
	public final boolean isGET_DOC_ALL() {
		return (this.type == GET_DOC_ALL.type);
	}

	/**
	 * Returns true, if type is only documents with barcode
	 * 
	 * @return true, if type is only documents with barcode
	 */
	public final boolean isGET_DOC_WITHBC() {
		return (this.type == GET_DOC_WITHBC.type);
	}

	/**
	 * return a name of the value
	 * 
	 * @return The description of this CSWorkflowFilter object
	 */
	public final String name() {

		String name = null;

		if (isGET_DOC_WITHBC()) {

			name = "Get only documents with barcode";
		} else {

			// Any value other than GET_DOC_WITHBC gets this name.
			name = "Get all documents              ";
		}
		return name;
	}

	/**
	 * The toString method
	 * 
	 * @return the name of the type
	 */
	public String toString() {
		return name();
	}

	public static CSWorkflowFilter forInt(int type) {
		CSWorkflowFilter value = null;

		// The input codes differ from the constants' own values: 0 and 1 give GET_DOC_ALL, 2 gives
		// GET_DOC_WITHBC, and anything else returns null. forInt(GET_DOC_WITHBC.getType())
		// therefore returns GET_DOC_ALL.
		if (type == 0) {
			value = GET_DOC_ALL;
		} else if (type == 1) {
			value = GET_DOC_ALL;
		} else if (type == 2) {
			value = GET_DOC_WITHBC;
		}

		return value;
	}
}// class CSWorkflowFilter
