package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: a parameter made of fields (structure or table).
 */
public interface IComplexParam
{
	ComplexInfo getComplexInfo();
}
