package com.sap.rfc;

import com.sap.rfc.exception.JRfcMiddlewareException;

import java.io.Serializable;

/**
 * Stand-in for SAP's RFC class library: the layout of a structure or table row, its fields in
 * order and its type name.
 */
public class ComplexInfo implements Serializable
{
	private final IFieldInfo[] fieldInfos;
	private final String name;

	public ComplexInfo(IFieldInfo[] fieldInfos, String name)
	{
		this.fieldInfos = fieldInfos.clone();
		this.name = name;
	}

	public IFieldInfo[] getFieldInfos()
	{
		return fieldInfos.clone();
	}

	/** The field of that name; an unknown name throws. */
	public IFieldInfo getFieldInfo(String fieldName)
	{
		return fieldInfos[indexOf(fieldName)];
	}

	public String getName()
	{
		return name;
	}

	int indexOf(String fieldName)
	{
		for (int i = 0; i < fieldInfos.length; i++)
		{
			if (fieldInfos[i].getName().equals(fieldName))
			{
				return i;
			}
		}
		throw new JRfcMiddlewareException("No field " + fieldName + " in " + name);
	}
}
