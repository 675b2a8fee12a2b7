package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: a parameter of a function call (import, export or table),
 * known to the call by its name.
 */
public interface IImpExpParam
{
	void setParameterName(String name);

	String getParameterName();
}
