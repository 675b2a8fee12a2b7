/*
 * An SAPException whose fixed message reports an internal content server error.
 */
package com.ibm.esd.util.http.sap;

import com.ibm.esd.commonstore.exception.SAPException;

public class SapAlException_500 extends SAPException
{
	public SapAlException_500()
	{
		super("internal error in content server");
	}
}
