package com.ibm.sap.bapi.rfcserver;

/**
 * Stand-in for the Access Builder RFC server: the declaration of one parameter of a server
 * function.
 */
public interface IFieldParamInfo
{
	String getName();
}
