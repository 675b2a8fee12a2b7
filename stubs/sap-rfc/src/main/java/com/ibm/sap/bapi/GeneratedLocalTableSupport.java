package com.ibm.sap.bapi;

/**
 * Stand-in for the Access Builder runtime: table support for a table kept in this process.
 */
public class GeneratedLocalTableSupport extends GeneratedTableSupport
{
	public GeneratedLocalTableSupport()
	{
	}
}
