package com.ibm.esd.commonstore.job;

/**
 * This enumeration class contains the different kinds of operation available from the workflow.
 *
 */
public class CSWorkflowJobType {
	//
	// Static Attributes
	//
	/**
	 * This indicates that a read from the error work basket is requested. 
	 */
	public final static CSWorkflowJobType READ_ERROR_WB = new CSWorkflowJobType(1); 
	/**
	 * This indicates that a read from the scan work basket is requested.
	 */
	public final static CSWorkflowJobType READ_SCAN_WB = new CSWorkflowJobType(2); 
	/**
	 * This indicates that a change of index is requested.
	 */
	public final static CSWorkflowJobType CHANGE_INDEX = new CSWorkflowJobType(3); 
	/**
	 * This indicates that a finalization of the work basket is requested.
	 */
	public final static CSWorkflowJobType FINALIZE = new CSWorkflowJobType(4);
	
	//
	// Attributes
	//
	/**
	 * value returned by the intValue() method
	 */
	private int type;
	
	/**
	 * This returns the type of a workflow operation an an integer value.
	 * @return the type a workflow operation an an integer value. 
	 */
	public final int intValue() {
		// Values are 1 to 4 for the shared constants.
		return type;
	}
	//
	// Constructors
	//
	/**
	 * default constructor
	 */
	private CSWorkflowJobType() {
		
	}
	
	/**
	 * 
	 * @param type the type of workflow job
	 * 
	 * sets the type attribute to the value passed in 
	 * in the parameter <b>type</b>
	 */
	private CSWorkflowJobType(int type) {
		this.type = type;
	}
	
	//
	// Methods
	//
	
	/**
	 * tells whether this operation is a read error work basket 
	 * operation or not
	 * @return <code>true</code> if the operation is a read error work basket 
	 * operation. <code>false</code> if the operation is not a read from the error
	 * work basket
	 */
	public final boolean isREAD_ERROR_WB() {
		// Matches by int value, so any instance carrying the same type counts as that operation.
		return type == READ_ERROR_WB.type;
	}
	
	/**
	 * tells whether this operation is a read scan work basket 
	 * operation or not
	 * @return <code>true</code> if the operation is a read scan work basket 
	 * operation. <code>false</code> if the operation is not a read from the scan
	 * work basket
	 */
	public final boolean isREAD_SCAN_WB() {
		return type == READ_SCAN_WB.type;
	}
	
	/**
	 * tells whether this operation is a change index 
	 * operation or not
	 * @return <code>true</code> if the operation is a change index 
	 * operation. <code>false</code> if the operation is not a change index
	 */
	public final boolean isCHANGE_INDEX() {
		return type == CHANGE_INDEX.type;
	}
	
	/**
	 * tells whether this operation is a finalize 
	 * operation or not
	 * @return <code>true</code> if the operation is a finalize 
	 * operation. <code>false</code> if the operation is not a finalize
	 */
	public final boolean isFINALIZE() {
		return type == FINALIZE.type;
	}
	
	/**
	 * This returns the name of this workflow type.
	 * @return the name of this workflow type.
	 */
	public final String name() {
		// Returned only for an instance whose type is none of the four constants.
		String name_String = "none";
		
		if (isREAD_ERROR_WB()) {
			name_String = "read error wb";
		}
		else if (isREAD_SCAN_WB()) {
			name_String = "read scan wb";
		}
		else if (isCHANGE_INDEX()) {
			name_String = "change index";
		}
		else if (isFINALIZE()) {
			name_String = "finalize wb";
		}
		
		return name_String;
	}
	/** 
	 * This returns the description name of this workflow type. 
	 * @return the description name String. 
	 */
	public final String descriptionName() {
		// Same names as name(); only the fallback text differs.
		String name_String = "Undefined";
		
		if (isREAD_ERROR_WB()) {
			name_String = "read error wb";
		}
		else if (isREAD_SCAN_WB()) {
			name_String = "read scan wb";
		}
		else if (isCHANGE_INDEX()) {
			name_String = "change index";
		}
		else if (isFINALIZE()) {
			name_String = "finalize wb";
		}
		
		return name_String;
	}

}
