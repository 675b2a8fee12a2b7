package com.ibm.sap.bapi.rfcserver;

import com.sap.rfc.SimpleInfo;

/**
 * Stand-in for the Access Builder RFC server: a single-value parameter, with its ABAP type name
 * and the library's type, length and decimals (see com.sap.rfc.SimpleInfo).
 */
public class SimpleParamInfo extends SimpleInfo implements IFieldParamInfo
{
	private final String abapType;

	public SimpleParamInfo(String name, String abapType, int type, int length, int decimals)
	{
		super(name, type, length, decimals);
		this.abapType = abapType;
	}

	public String getAbapType()
	{
		return abapType;
	}
}
