package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 * Exception for the CmdModule classes and objects.
 */
public class CSCmdModuleException extends Exception
	implements ICSHttpConstants
{
   /**
    * HTTP return code
    */
	private int httpCode = 500;
   /**
    * CMOD return code
    */
	private CSReturnCode rc = null;
	/**
	 * Format for returning result (ASCII or HTML).
	 */
	private String resultAs = "html";
	/**
	 * Constructor
	 */
	public CSCmdModuleException() {
		super();
	}
    
    /**
	 * Constructor
	 */
	public CSCmdModuleException(
        int httpCode,
        CSReturnCode rc)
    {
		super();
		this.httpCode = httpCode;
		this.rc = rc;
	}
	/**
	 * Constructor
	 */
	public CSCmdModuleException(
		int httpCode,
		CSReturnCode rc,
		String reason) {
		super(reason);
		this.httpCode = httpCode;
		this.rc = rc;
	}
	/**
	 * Constructor
	 */
	public CSCmdModuleException(
		int httpCode,
		CSReturnCode rc,
		String reason,
		String resultAs) {
		super(reason);
		this.httpCode = httpCode;
		this.rc = rc;
		// Only this constructor overrides the default format "html"; an empty string can be
		// passed, as the parameter checks do.
		this.resultAs = resultAs;
	}

	/**
	 * Defaults to 500 when the constructor does not set a code.
	 */
	public final int getHttpCode() {
		return httpCode;
	}

	/**
	 * returns reason code.
	 * @return CSReturnCode
	 */
	public final CSReturnCode getRc() {
		return rc;
	}

	/**
	 * Returns the resultAs (for sending back html formatted error messages).
	 * @return String
	 */
	public final String getResultAs() {
		return resultAs;
	}
}
