package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSWorkflowAttrUsage;
import com.ibm.esd.commonstore.api.CSWorkflowFilter;

/**
 * Holds the parameters of one workflow operation; the type is fixed at construction and the other
 * fields default to null or 0 until set.
 */
public class CSWorkflowJob extends CSServerJob {
	//
	// Attributes
	//
	private final CSWorkflowJobType jobType;
	/**
	 * Used when items are added to a work basket; null until set.
	 */
	private CSWorkflowAttrUsage attributeUsage = null; 
	/**
	 * Zero means no count was set yet.
	 */
	private int numDocsRequested = 0;
	private CSHitlist hitlist = null;
	/**
	 * Set by callers; this class does not update it from the hitlist.
	 */
	private int numDocInWB = 0;
	private CSWorkflowFilter filter = null;
	
	public CSWorkflowFilter getFilter()
	{
		return filter;
	}
	
	public void setFilter(CSWorkflowFilter filter)
	{
		this.filter = filter;
	}
	//
	// Constructors
	//
	/**
	 * This creates an instance of this class with a given job type.
	 * @param jobType the job type
	 */
	public CSWorkflowJob(CSWorkflowJobType jobType) {
		// No null check, so a null type is stored and only fails when the type is queried.
		this.jobType = jobType;
	}
	
	//
	// Methods
	//
	
	/**
	 * This returns the name of job
	 * @return a human understandable name for this job
	 */
	public final String name() {
		// The same fixed text for every operation type. The type's own name is available from
		// getOperationType().name().
		return "workflow operation";
	}
	/**
	 * This gets the attribute usage for import.
	 * @return the attribute usage to use for adding items to a work basket. 
	 */
	public CSWorkflowAttrUsage getAttributeUsage() {
		return attributeUsage;
	}
	
	/**
	 * This sets the attribute usage to use for adding items to a work basket.
	 * @param attributeUsage the attributeUsage to set.
	 */
	public void setAttributeUsage(CSWorkflowAttrUsage attributeUsage) {
		this.attributeUsage = attributeUsage;
	}
	
	/**
	 * This returns a handle to the hitlist used in the import process.
	 * @return the hitlist to add to work basket on import
	 */
	public CSHitlist getHitlist() {
		return hitlist;
	}
	
	/**
	 * This sets the hitlist to use for import to work basket.
	 * @param hitlist the hitlist to set.
	 */
	public void setHitlist(CSHitlist hitlist) {
		this.hitlist = hitlist;
	}
	
	/**
	 * This gets the number of documents currently in the work basket.
	 * @return the number of documents currently in work basket. 
	 */
	public int getNumDocInWB() {
		return numDocInWB;
	}
	
	/**
	 * This sets the number of documents currently in the work basket.
	 */
	public void setNumDocInWB(int numDocInWB) {
		this.numDocInWB = numDocInWB;
	}
	
	/**
	 * This gets the number of documents requested for a given import to work basket. 
	 * @return the number of documents requested.
	 */
	public int getNumDocsRequested() {
		return numDocsRequested;
	}
	
	/**
	 * This sets the number of documents request for getting entries from a search
	 * into a work basket.
	 * @param numDocsRequested the numDocsRequested to set.
	 */
	public void setNumDocsRequested(int numDocsRequested) {
		this.numDocsRequested = numDocsRequested;
	}
	
	/**
	 * This returns the type of operation of this class.
	 * @return the type of operation of this class.
	 * 
	 * @see com.ibm.esd.commonstore.job.CSWorkflowJobType
	 */
	public CSWorkflowJobType getOperationType()
	{
		// Returns the type fixed at construction; there is no setter.
		return jobType;
	}
}
