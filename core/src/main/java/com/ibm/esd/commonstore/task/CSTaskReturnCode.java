/*
 * Carries the outcome of one task operation: an integer result, two description strings and the
 * return code from the repository layer. The public constants define the result values, grouped by
 * number range. 0 means success and single digits mark general failures. The 10s and 20s cover
 * commit and declare failures. From 1000 upward come internal, item, job, configuration, server
 * and property errors, and 10000 is a warning. The worker thread, for example, sets
 * CSTASK_RC_FAILED and fills both descriptions when the server connection is lost.
 */
package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.util.comm.cs.CSReturnCode;

public class		CSTaskReturnCode
	implements		ICSReturnCodes {

	public static int CSTASK_RC_OK = 0;
	public static int CSTASK_RC_FAILED	= 1;
	public static int CSTASK_RC_FAILED_REPOSITORY_OPERATION	= 2;
	public static int CSTASK_RC_FAILED_ARCHIVE = 3;

	public static int CSTASK_RC_FAILED_COMMIT_ARCHIVE	= 10;
	public static int CSTASK_RC_FAILED_COMMIT_RETRIEVE	= 11;
						   
	public static int CSTASK_RC_FAILED_DECLARE			= 20;
	public static int CSTASK_RC_FAILED_COMMIT_DECLARE	= 21;
	public static int CSTASK_RC_INTERNAL_ERROR	= 1000;
	public static int CSTASK_RC_JNI_ERROR = 1001;
	public static int CSTASK_RC_INVALID_REPOSITORY_ITEM_TYPE = 1002;
	public static int CSTASK_RC_INVALID_REPOSITORY_ITEM_JOB_TYPE = 1003;

	public static int CSTASK_RC_INVALID_REPOSITORY_ITEM_JOB_OPERATION_TYPE
			= 1004;
	public static int CSTASK_RC_INVALID_TASK_JOB = 1100;
	public static int CSTASK_RC_INVALID_TASK_JOB_TYPE = 1101; 
	public static int CSTASK_RC_DUPLICATE_TASK_JOB = 1102;

	public static int CSTASK_RC_CORRUPT_CONFIGURATION_DATA = 1400;
	public static int CSTASK_RC_COMMONSTORE_SERVER_UNAVAILABLE = 1500;			
	public static int CSTASK_RC_UNSUPPORTED_PROPERTY_TYPE = 2000;
	public static int CSTASK_RC_INVALID_RETRIEVE_ID = 2001;
	public static int CSTASK_RC_MISSING_RETRIEVE_IDS = 2002;
	
	/**
	 * The only code at or above 10000, and the only one named as a warning rather than a failure.
	 */
	public static int CSTASK_RC_WARNING_NO_CONTENT_TYPE_MAPPING = 10000;

	private int				iResult;
	private String			strDescriptionNLV;
	private String			strDescriptionDefault;
	private CSReturnCode	repositoryRc;
	
/**
	* CSTaskReturnCode default Constructor
	*
	*/
	public CSTaskReturnCode()
	{
		// Starts as success with no descriptions and a newly built repository return code, so
		// getRepositoryRc returns a non-null object unless setRepositoryRc later stores null.
		iResult = CSTASK_RC_OK;
		strDescriptionNLV = null;
		strDescriptionDefault = null;
		repositoryRc = new CSReturnCode();
	}
	
/**
	* CSTaskReturnCode Long Constructor
	*
	* @param		iResult				Task return code
	* @param		strDescriptionNLV		Description message in NLV
	* @param		strDescriptionDefault	Description message in US English
	* @param		repositoryRc		Repository return code
	*
	*/
	public CSTaskReturnCode(int iResult, String strDescriptionNLV, String strDescriptionDefault, CSReturnCode repositoryRc)
	{
		// Stores the arguments as given, without checks; a null description or repositoryRc is
		// kept as null.
		this.iResult = iResult;
		this.strDescriptionNLV = strDescriptionNLV;
		this.strDescriptionDefault = strDescriptionDefault;
		this.repositoryRc = repositoryRc;
	}
	
/**
	* getIResult routine
	*
	* @return		iResult
	*/
	public int getIResult()
	{ 
		return iResult; 
	}

/**
	* setIResult routine
	*
	* @param		iResult
	*/
	
	public void setIResult(int iResult) 
	{ 
		// Accepts any int, not only the constants above.
		this.iResult = iResult; 
	}

/**
	* getRepositoryRc routine
	*
	* @return		repositoryRc
	*/
	public CSReturnCode getRepositoryRc()
	{ 
		return repositoryRc; 
	}

/**
	* setRepositoryRc routine
	*
	* @param		repositoryRc
	*/
	public void setRepositoryRc(CSReturnCode repositoryRc) 
	{ 
		this.repositoryRc = repositoryRc; 
	}

/**
	* getStrDescriptionDefault routine
	*
	* @return		strDescriptionDefault
	*/
	public String getStrDescriptionDefault()
	{ 
		return strDescriptionDefault; 
	}

/**
	* setStrDescriptionDefault routine
	*
	* @param		strDescriptionDefault
	*/
	public void setStrDescriptionDefault(String strDescriptionDefault) 
	{ 
		this.strDescriptionDefault = strDescriptionDefault; 
	}

/**
	* getStrDescriptionNLV routine
	*
	* @return		strDescriptionNLV
	*/
	public String getStrDescriptionNLV()
	{ 
		return strDescriptionNLV; 
	}

/**
	* setStrDescriptionNLV routine
	*
	* @param		strDescriptionNLV
	*/
	public void setStrDescriptionNLV(String strDescriptionNLV) 
	{ 
		this.strDescriptionNLV = strDescriptionNLV; 
	}

}
