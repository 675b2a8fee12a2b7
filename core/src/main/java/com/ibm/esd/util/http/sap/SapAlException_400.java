/*
 * Signals a request that held an unknown function or parameter.
 */
package com.ibm.esd.util.http.sap;

import com.ibm.esd.commonstore.exception.SAPException;

public class SapAlException_400 extends SAPException
{
	public SapAlException_400()
	{
		super("request contained unknown function or unknown parameter");
	}
	
}
