package com.ibm.sap.bapi.rfcserver;

import com.sap.rfc.IFieldInfo;

import java.io.Serializable;

/**
 * Stand-in for the Access Builder RFC server: a structure or table parameter, with its fields
 * and type name.
 */
public class ComplexParamInfo implements IFieldParamInfo, Serializable
{
	private final String name;
	private final IFieldInfo[] fieldInfos;
	private final String typeName;

	public ComplexParamInfo(String name, IFieldInfo[] fieldInfos, String typeName)
	{
		this.name = name;
		this.fieldInfos = fieldInfos.clone();
		this.typeName = typeName;
	}

	public String getName()
	{
		return name;
	}

	public IFieldInfo[] getFieldInfos()
	{
		return fieldInfos.clone();
	}

	public String getTypeName()
	{
		return typeName;
	}
}
