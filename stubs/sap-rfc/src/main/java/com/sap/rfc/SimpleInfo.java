package com.sap.rfc;

import java.io.Serializable;

/**
 * Stand-in for SAP's RFC class library: name, type, length and decimals of a single value, used
 * for standalone parameters (name null) and for the fields of a structure or table.
 */
public class SimpleInfo implements IFieldInfo, Serializable
{
	/** Types of the values this library holds. */
	public static final int CHAR = 0, DATE = 1, BYTE = 4, NUM = 6, INT = 8;

	private final String name;
	private final int type;
	private final int length;
	private final int decimals;

	public SimpleInfo(String name, int type, int length, int decimals)
	{
		this.name = name;
		this.type = type;
		this.length = length;
		this.decimals = decimals;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public int getLength()
	{
		return length;
	}

	public int getDecimals()
	{
		return decimals;
	}
}
