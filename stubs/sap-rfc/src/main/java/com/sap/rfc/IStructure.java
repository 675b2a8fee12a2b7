package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: a structure parameter. Until a parameter name is set,
 * getParameterName gives the structure's type name.
 */
public interface IStructure extends IImpExpParam, IComplexParam, IRow
{
	/** Empties every field. */
	void clear();
}
