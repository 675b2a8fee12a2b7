/*
 * An SAPException whose fixed message says a document or component was not found.
 */
package com.ibm.esd.util.http.sap;

import com.ibm.esd.commonstore.exception.SAPException;

public class SapAlException_404 extends SAPException
{
	public SapAlException_404()
	{
		super("document or component not found");
	}
}
