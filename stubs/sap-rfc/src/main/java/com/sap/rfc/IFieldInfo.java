package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: the description of one field of a structure or table
 * row.
 */
public interface IFieldInfo
{
	String getName();

	/** The field's type, one of the SimpleInfo constants. */
	int getType();

	/** The declared length in characters (digits for NUM, bytes for BYTE). */
	int getLength();

	int getDecimals();
}
