package com.ibm.esd.commonstore.api;

import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 *  Stores information about a repository ONLY RELEVANT FOR REGISTER operation.
 */
public class CSRepositoryInfo
{
	/**
	 * All values start as null. The description and status fields are only filled for a register
	 * call.
	 */
	private String repositoryId = null;
	private String repositoryDescription = null;
	private String repositoryStatus = null;
	private String repositoryStatusDescripiton = null;
	/**
	 * A fresh return code object exists from construction, so getRc is non-null unless setRc is
	 * given null.
	 */
	private CSReturnCode rc = new CSReturnCode();
	private CSAttributeInfo [] attributeInfos = null;
	
	public CSRepositoryInfo()
   {
   }

	public CSRepositoryInfo(String repositoryId)
   {
    this.repositoryId = repositoryId;
   }
   
	/**
	 * Returns the description of the repository.
	 * This value is always <code>null</code> except for the usage in
	 * ICSGlobalCS.register().
	 */  
	public final String getRepositoryDescription()
   {
     return repositoryDescription;
   }
    
	/**
	 * Sets the description of the repository.
	 * This value is always <code>null</code> except for the usage in
	 * ICSGlobalCS.register().
	 */  
	public final void setRepositoryDescription(String repositoryDescription)
    {
      this.repositoryDescription = repositoryDescription;
    }
    
	/**
	 * The ID of the repository. Several repositories can be indentified
	 * within this property. There are reserved IDs as well. Call method
	 * CSAgent.getRepositoryInfo() call for details.
	 * If this get-function is called within an instance of
	 * CSRepositoryInfo containing information about the repositories
	 * registered where the repositoryId itself is <code>null</code>.
	 * Overtaking this parameter is not possible.
	 */  
	public final String getRepositoryId()
   {
     return repositoryId;
   }
   
	/**
	 * Sets the ID of the repository.
	 */  
	public final void setRepositoryId(String repositoryId)
  {
     this.repositoryId = repositoryId;
  }
    
	/**
	 * The status of the repository. It represents a huge number of
	 * states and is ONLY RELEVANT FOR the usage in CSAgent.register().
	 * It might be for example "not connected" to an JFS after reboot.
	 */  
	public final String getRepositoryStatus()
   {
     return repositoryStatus;
   }
    
	/**
	 * Sets the status of the repository.
	 */  
	public final void setRepositoryStatus(String repositoryStatus)
   {
      this.repositoryStatus = repositoryStatus;
   }
   
	/**
	 * Chances are good end-users may want to see a description about the
	 * repositoryStatus coded by property repositoryStatus before.
	 * That's why there is a detailled info about it. ONLY RELEVANT FOR
	 * CSAgent.register().
	 */  
	public final String getRepositoryStatusDescripiton()
   {
     return repositoryStatusDescripiton;
   }
    
	/**
	 * Sets the repositoryStatus' description.
	 */  
	public final void setRepositoryStatusDescripiton(String repositoryStatusDescripiton)
   {
      this.repositoryStatusDescripiton = repositoryStatusDescripiton;
   }
	/**
	 * @return the attributeInfos
	 */
   public final CSAttributeInfo[] getAttributeInfos() {
		return attributeInfos;
	}

	/**
	 * @param attributeInfos the attributeInfos to set
	 */
	public final void setAttributeInfos(CSAttributeInfo[] attributeInfos) {
		// The array is stored as passed, not copied; later changes by the caller show here.
		this.attributeInfos = attributeInfos;
	}

	/**
	 * @return the return code structure
	 */
	public final CSReturnCode getRc() {
		return rc;
	}

	/**
	 * @param rc the return code structure to set
	 */
	public final void setRc(CSReturnCode rc) {
		this.rc = rc;
	}

}
