/*
 * An SAPException subtype that adds no message of its own and relies on the inherited no-argument
 * constructor.
 */
package com.ibm.esd.util.http.sap;

import com.ibm.esd.commonstore.exception.SAPException;

public class SapAlException_401 extends SAPException
{
	
}
