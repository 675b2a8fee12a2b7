package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: the one entry point to the factories of parameters and
 * connections, and the holder of the middleware settings.
 */
public class FactoryManager
{
	private static final FactoryManager single = new FactoryManager();

	private final ParamFactory paramFactory = new ParamFactory();
	private final RfcConnectionFactory connectionFactory = new RfcConnectionFactory();
	private MiddlewareInfo middlewareInfo;

	private FactoryManager()
	{
	}

	public static FactoryManager getSingleInstance()
	{
		return single;
	}

	public ParamFactory getSimpleFactory()
	{
		return paramFactory;
	}

	public ParamFactory getStructureFactory()
	{
		return paramFactory;
	}

	public ParamFactory getTableFactory()
	{
		return paramFactory;
	}

	public RfcConnectionFactory getRfcConnectionFactory()
	{
		return connectionFactory;
	}

	public synchronized void setMiddlewareInfo(MiddlewareInfo info)
	{
		middlewareInfo = info;
	}

	public synchronized MiddlewareInfo getMiddlewareInfo()
	{
		return middlewareInfo;
	}
}
