package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: a structure parameter. Its parameter name is its type
 * name until another one is set.
 */
class Structure extends Row implements IStructure
{
	private String parameterName;

	Structure(ComplexInfo info)
	{
		super(info);
	}

	public void setParameterName(String name)
	{
		parameterName = name;
	}

	public String getParameterName()
	{
		return parameterName != null ? parameterName : info.getName();
	}
}
