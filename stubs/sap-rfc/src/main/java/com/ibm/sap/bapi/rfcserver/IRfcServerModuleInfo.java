package com.ibm.sap.bapi.rfcserver;

/**
 * Stand-in for the Access Builder RFC server: name, description and parameters of a server
 * function.
 */
public interface IRfcServerModuleInfo
{
	String getRfcModuleName();

	String getRfcModuleDescription();

	RfcModuleParameterInfo getRfcModuleParameterInfo();
}
