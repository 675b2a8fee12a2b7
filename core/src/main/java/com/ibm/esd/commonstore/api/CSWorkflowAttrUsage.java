package com.ibm.esd.commonstore.api;

/**
 * Workflow specific attribute usage
 */
public class CSWorkflowAttrUsage {

	/**
	 * The integer value of this instance
	 */
	private int type = 0;

	/**
	 * Supported values for workflow specific attribute usage
	 */
	public static final CSWorkflowAttrUsage UNKNOWN = new CSWorkflowAttrUsage(0);
	/**
	 * Codes run 0 to 3 here, but forInt below uses a different mapping of integers.
	 */
	public static final CSWorkflowAttrUsage GET_ATTR_ALL = new CSWorkflowAttrUsage(1);
	public static final CSWorkflowAttrUsage GET_ATTR_SYSTEM = new CSWorkflowAttrUsage(2);
	public static final CSWorkflowAttrUsage GET_ATTR_NONE = new CSWorkflowAttrUsage(3);

	/**
	 * Empty constructor
	 */
	private CSWorkflowAttrUsage(){
		
	}
	/**
	 * Create a new CSWorkflowAttrUsage from int
	 */
	private CSWorkflowAttrUsage(int i) {
		this.type = i;
	}
	
	/**
	 * Equals-method
	 * 
	 * @param other
	 *            The other CSWorkflowAttrUsage object
	 * @return <code>true</code> if the other CSWorkflowAttrUsage object has
	 *         the same integer value; <code>false</code> otherwise.
	 */
	public boolean equals(CSWorkflowAttrUsage other) {
		// Throws NullPointerException when other is null.
		return (this.type == other.type);
	}

	/**
	 * Returns true, if type is unknown
	 * 
	 * @return true, if type is unknown
	 */
	public final boolean isUNKNOWN(){
		return (this.type == UNKNOWN.type);
	}

	/**
	 * Returns true, if type is all attributes
	 * 
	 * @return true, if type is all attributes
	 */
	public final boolean isGET_ATTR_ALL() {
		return (this.type == GET_ATTR_ALL.type);
	}

	/**
	 * Returns true, if type is system attributes
	 * 
	 * @return true, if type is system attributes
	 */
	public final boolean isGET_ATTR_SYSTEM() {
		return (this.type == GET_ATTR_SYSTEM.type);
	}

	/**
	 * Returns true, if type is no attributes
	 * 
	 * @return true, if type is no attributes
	 */
	public final boolean isGET_ATTR_NONE() {
		return (this.type == GET_ATTR_NONE.type);
	}
	
	/**
	 * return a name of the value
	 * 
	 * @return The description of this CSWorkflowAttrUsage object
	 */
	public final String name() {

		String name = null;

		if (isGET_ATTR_ALL()) {

			name = "Get all attributes   ";
		} else if (isGET_ATTR_SYSTEM()) {

			name = "Get system attributes";
		} else if (isGET_ATTR_NONE()) {

			// GET_ATTR_NONE returns the same text as GET_ATTR_ALL, so the name alone cannot tell
			// them apart. Names are padded to the same width.
			name = "Get all attributes   ";
		} else {

			name = "Unknown              ";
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
	
	public static CSWorkflowAttrUsage forInt(int type){
		CSWorkflowAttrUsage value = null;
		
		// This mapping does not use the constants' own codes: 0 gives GET_ATTR_ALL, 1 gives
		// GET_ATTR_NONE, 2 gives GET_ATTR_SYSTEM, and 3 or any other value gives null.
		// forInt(getType()) therefore does not return the same constant.
		if (type == 0) {
			value = GET_ATTR_ALL;
		} else if (type == 1) {
			value = GET_ATTR_NONE;
		} else if (type == 2) {
			value = GET_ATTR_SYSTEM;
		}
		
		return value;
	}

	/**
	 * Returns the integer value associated with this CSWorkflowAttrUsage.
	 * 
	 * @return the integer value associated with CSWorkflowAttrUsage.
	 */
	public final int getType() {
		return type;
	}
}// class CSWorkflowAttrUsage
