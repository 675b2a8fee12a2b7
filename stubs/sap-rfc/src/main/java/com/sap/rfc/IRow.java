package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: a set of named, typed fields (a table row or a
 * structure).
 */
public interface IRow
{
	/** The field of that name; its value can be read and set through it. An unknown name throws. */
	ISimple getSimpleField(String name);
}
