package com.ibm.esd.commonstore.httpdp;

/**
 * Exception for CmdModule classes loading fails.
 */
public class CSCmdModuleLoadException extends Exception
{
	/**
	 * Constructor
	 */
	public CSCmdModuleLoadException() {
		super();
	}
	/**
	 * Constructor
	 */
	public CSCmdModuleLoadException(String reason) {
		// The reason becomes the exception message.
		super(reason);
	}
}
