package com.ibm.sap.bapi;

import com.sap.rfc.ITable;

import java.io.Serializable;

/**
 * Stand-in for the Access Builder runtime: holds the table a generated table class works on.
 * The embedded and the inner table are the same table here.
 */
public class GeneratedTableSupport implements Serializable
{
	private ITable table;

	public ITable getEmbeddedTable()
	{
		return table;
	}

	public ITable getInnerTable()
	{
		return table;
	}

	public void setEmbeddedTable(ITable table)
	{
		this.table = table;
	}
}
