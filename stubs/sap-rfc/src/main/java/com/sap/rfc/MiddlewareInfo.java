package com.sap.rfc;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for SAP's RFC class library: the middleware options, given as pairs such as
 * {"-conn", "JNI"}. This library has one middleware, its own socket connection to the SAP
 * stand-in, whatever "-conn" names.
 */
public class MiddlewareInfo
{
	private final Map<String, String> options = new HashMap<String, String>();

	public MiddlewareInfo(String[] args)
	{
		for (int i = 0; i + 1 < args.length; i += 2)
		{
			options.put(args[i], args[i + 1]);
		}
	}

	/** The option "-orb": the server an ORB middleware would go through, null without one. */
	public String getOrbServerName()
	{
		return options.get("-orb");
	}
}
