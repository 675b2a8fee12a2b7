package com.ibm.esd.commonstore.api;

public class CSApiVersion implements ICSApiVersion
{
	/**
	 * Fixed version string; not read from any build metadata.
	 */
	public String getString()
	{
		// update the version and build string if necessary
		return new String("2.2.0.99");
	}
}
