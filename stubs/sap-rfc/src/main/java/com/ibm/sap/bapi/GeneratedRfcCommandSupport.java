package com.ibm.sap.bapi;

import com.sap.rfc.IImpExpParam;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.ITable;
import com.sap.rfc.RfcConnection;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcRemoteServerException;
import com.sap.rfc.exception.JRfcRfcAbapException;
import com.sap.rfc.exception.JRfcRfcConnectionException;
import com.sap.rfc.exception.JRfcRfcParameterException;

import java.io.Serializable;

/**
 * Stand-in for the Access Builder runtime: runs the remote function of a generated command over a
 * connection of this library and makes the table objects of its properties.
 */
public class GeneratedRfcCommandSupport implements Serializable
{
	private final GeneratedRfcCommand command;

	public GeneratedRfcCommandSupport(GeneratedRfcCommand command)
	{
		this.command = command;
	}

	/** The destination and connection properties are not used: the connection names the system. */
	public GeneratedRfcCommandSupport(GeneratedRfcCommand command, String destination)
	{
		this(command);
	}

	public GeneratedRfcCommandSupport(GeneratedRfcCommand command, String destination, Object[] properties)
	{
		this(command);
	}

	/**
	 * Calls the function; afterwards exports and tables hold what the function returned (the
	 * array elements are replaced).
	 */
	public static void execute(GeneratedRfcCommand command, IRfcConnection connection, String function,
			IImpExpParam[] imports, IImpExpParam[] exports, ITable[] tables)
			throws JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException
	{
		if (!(connection instanceof RfcConnection))
		{
			throw new JRfcRfcConnectionException("Not a connection of this library: " + connection);
		}
		((RfcConnection) connection).call(function, imports, exports, tables);
	}

	/** Calls the function for its effect only; nothing is read back. */
	public void executeTransactional(IRfcConnection connection, String function, IImpExpParam[] imports,
			ITable[] tables)
			throws JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException
	{
		execute(command, connection, function, imports, new IImpExpParam[0], tables.clone());
	}

	/** A new object of the table class NAME + "Table" in the command's package. */
	public Object createTableProperty(String name)
	{
		String className = command.getClass().getPackage().getName() + "." + name + "Table";
		try
		{
			return Class.forName(className, true, command.getClass().getClassLoader()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new JRfcMiddlewareException("Cannot create table " + className + ": " + e);
		}
	}
}
