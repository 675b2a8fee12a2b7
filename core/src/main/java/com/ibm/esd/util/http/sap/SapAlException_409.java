/*
 * An SAPException whose fixed message says the document is not accessible.
 */
package com.ibm.esd.util.http.sap;

import com.ibm.esd.commonstore.exception.SAPException;

public class SapAlException_409 extends SAPException
{
	public SapAlException_409()
	{
		super("document not accessible");
	}
	
}
