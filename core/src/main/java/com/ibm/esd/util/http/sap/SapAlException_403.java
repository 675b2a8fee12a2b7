/*
 * An SAPException whose fixed message says the document already exists.
 */
package com.ibm.esd.util.http.sap;

import com.ibm.esd.commonstore.exception.SAPException;

public class SapAlException_403 extends SAPException
{
	public SapAlException_403()
	{
		super("document already exists");
	}
	
}
