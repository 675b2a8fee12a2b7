package com.ibm.sap.bapi.rfcserver;

import java.io.Serializable;

/**
 * Stand-in for the Access Builder RFC server: the imports, exports and tables of a server
 * function, each in the order its execute method expects them.
 */
public class RfcModuleParameterInfo implements Serializable
{
	private final IFieldParamInfo[] imports;
	private final IFieldParamInfo[] exports;
	private final ComplexParamInfo[] tables;

	public RfcModuleParameterInfo(IFieldParamInfo[] imports, IFieldParamInfo[] exports, ComplexParamInfo[] tables)
	{
		this.imports = imports.clone();
		this.exports = exports.clone();
		this.tables = tables.clone();
	}

	public IFieldParamInfo[] getImports()
	{
		return imports.clone();
	}

	public IFieldParamInfo[] getExports()
	{
		return exports.clone();
	}

	public ComplexParamInfo[] getTables()
	{
		return tables.clone();
	}
}
