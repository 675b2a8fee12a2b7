package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: the factory FactoryManager hands out for simple values,
 * structures and tables.
 */
public class ParamFactory
{
	ParamFactory()
	{
	}

	public ISimple createSimple(SimpleInfo info)
	{
		return new Simple(info);
	}

	public IStructure createStructure(ComplexInfo info)
	{
		return new Structure(info);
	}

	public ITable createTable(ComplexInfo info)
	{
		return new Table(info);
	}
}
