package com.ibm.sap.bapi.rfcserver;

import com.sap.rfc.IImpExpParam;
import com.sap.rfc.ITable;
import com.sap.rfc.exception.JRfcRfcAbapException;

/**
 * Stand-in for the Access Builder RFC server: a function an RfcServer offers. execute gets the
 * parameters in the order of getRfcModuleParameterInfo; it may replace elements of exports and
 * fills the tables in place. A JRfcRfcAbapException answers the caller with its key.
 */
public interface IRfcServerModule
{
	void execute(IImpExpParam[] imports, IImpExpParam[] exports, ITable[] tables) throws JRfcRfcAbapException;

	IRfcServerModuleInfo getRfcModuleInfo();
}
