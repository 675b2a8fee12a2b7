package com.sap.rfc;

import com.sap.rfc.exception.JRfcIllegalStateException;
import com.sap.rfc.exception.JRfcRemoteServerException;
import com.sap.rfc.exception.JRfcRfcAbapException;
import com.sap.rfc.exception.JRfcRfcConnectionException;

import java.io.IOException;

import stub.sap.rfc.Link;
import stub.sap.rfc.Packet;
import stub.sap.rfc.Settings;

/**
 * Stand-in for SAP's RFC class library: a connection to the application server of the SAP
 * stand-in. open() resolves host and service through stub.sap.rfc.Settings, connects and logs on;
 * call() runs one function there.
 */
public class RfcConnection implements IRfcConnection
{
	private final ConnectInfo connectInfo;
	private final UserInfo userInfo;
	private Link link;
	private int traceLevel;

	RfcConnection(ConnectInfo connectInfo, UserInfo userInfo)
	{
		this.connectInfo = connectInfo;
		this.userInfo = userInfo;
	}

	public synchronized void open() throws JRfcRfcConnectionException
	{
		String host = connectInfo.getTargetHost();
		String service = connectInfo.getTargetService();
		try
		{
			link = Link.connect(host, service);
			Packet logon = new Packet(Packet.LOGON);
			logon.text = userInfo.getUserName() + " client " + userInfo.getClient() + " language "
					+ userInfo.getLanguage();
			answer(logon);
		}
		catch (IOException e)
		{
			close();
			throw new JRfcRfcConnectionException("No connection to " + host + "/" + service + ": " + e.getMessage());
		}
		catch (JRfcRemoteServerException | JRfcRfcAbapException e)
		{
			close();
			throw new JRfcRfcConnectionException("Logon to " + host + "/" + service + " refused: " + e.getMessage());
		}
	}

	public synchronized void close()
	{
		if (link != null)
		{
			link.close();
			link = null;
		}
	}

	public void setRFCTraceLevel(int level)
	{
		traceLevel = level;
	}

	/**
	 * Calls the function with these parameters. Export and table parameters the function
	 * returns take the place of the ones in the arrays.
	 */
	public synchronized void call(String function, IImpExpParam[] imports, IImpExpParam[] exports,
			ITable[] tables) throws JRfcRfcAbapException, JRfcRemoteServerException, JRfcRfcConnectionException
	{
		if (link == null)
		{
			throw new JRfcIllegalStateException("Connection is not open");
		}
		Packet call = new Packet(Packet.CALL);
		call.function = function;
		call.imports = imports;
		call.exports = exports;
		call.tables = tables;
		long start = System.currentTimeMillis();
		try
		{
			Packet result = answer(call);
			System.arraycopy(result.exports, 0, exports, 0, Math.min(exports.length, result.exports.length));
			System.arraycopy(result.tables, 0, tables, 0, Math.min(tables.length, result.tables.length));
		}
		catch (IOException e)
		{
			close();
			throw new JRfcRfcConnectionException("Connection lost during " + function + ": " + e.getMessage());
		}
		finally
		{
			if (traceLevel > 0)
			{
				System.err.println("RFC " + function + " at " + connectInfo.getTargetHost() + "/"
						+ connectInfo.getTargetService() + " " + (System.currentTimeMillis() - start) + " ms");
			}
		}
	}

	/** Sends the request; gives its RESULT or OK answer, throws for the others. */
	private Packet answer(Packet request) throws IOException, JRfcRfcAbapException, JRfcRemoteServerException
	{
		link.send(request);
		Packet answer = link.receive();
		if (answer.kind == Packet.ABAP)
		{
			throw new JRfcRfcAbapException(answer.text, answer.key);
		}
		if (answer.kind == Packet.FAILURE)
		{
			throw new JRfcRemoteServerException(answer.text);
		}
		return answer;
	}
}
