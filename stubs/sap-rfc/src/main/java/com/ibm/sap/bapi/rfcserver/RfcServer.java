package com.ibm.sap.bapi.rfcserver;

import com.sap.rfc.IImpExpParam;
import com.sap.rfc.ITable;
import com.sap.rfc.exception.JRfcRfcAbapException;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stub.sap.rfc.Link;
import stub.sap.rfc.Packet;
import stub.sap.rfc.Params;

/**
 * Stand-in for the Access Builder RFC server: registers its functions at the gateway of the SAP
 * stand-in under a program ID and runs the calls the gateway passes on, on a pool of threads.
 * Each call gets its imports, exports and tables in the order the function declares them, matched
 * to the caller's by name; what the caller did not send is created empty. The state is RUNNING
 * from a successful start until the registration ends (stop or gateway gone).
 */
public class RfcServer
{
	public static final int STOPPED = 0, RUNNING = 1;

	private final RfcServerInfo info;
	private final Map<String, IRfcServerModule> modules = new LinkedHashMap<String, IRfcServerModule>();
	private volatile int state = STOPPED;
	private Link link;
	private ExecutorService pool;

	public RfcServer(RfcServerInfo info)
	{
		this.info = info;
	}

	public synchronized void addRfcServerModule(IRfcServerModule module)
	{
		modules.put(module.getRfcModuleInfo().getRfcModuleName(), module);
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Registers at the gateway and serves calls on that many threads. A failed registration is
	 * reported on the standard error stream and leaves the server STOPPED.
	 */
	public synchronized void start(int threads)
	{
		if (state == RUNNING)
		{
			return;
		}
		String where = info.getProgramId() + " at " + info.getGatewayHost() + "/" + info.getGatewayService();
		try
		{
			link = Link.connect(info.getGatewayHost(), info.getGatewayService());
			Packet register = new Packet(Packet.REGISTER);
			register.program = info.getProgramId();
			register.data = new Object[modules.size()];
			int i = 0;
			for (IRfcServerModule m : modules.values())
			{
				IRfcServerModuleInfo mi = m.getRfcModuleInfo();
				register.data[i++] = new Object[] {mi.getRfcModuleName(), mi.getRfcModuleDescription(),
						mi.getRfcModuleParameterInfo()};
			}
			link.send(register);
			Packet answer = link.receive();
			if (answer.kind != Packet.OK)
			{
				throw new IOException(answer.text);
			}
		}
		catch (IOException e)
		{
			System.err.println("RFC server " + where + " not registered: " + e.getMessage());
			if (link != null)
			{
				link.close();
			}
			return;
		}
		pool = Executors.newFixedThreadPool(Math.max(1, threads));
		state = RUNNING;
		final Link registration = link;
		final ExecutorService calls = pool;
		new Thread("RFC server " + where)
		{
			public void run()
			{
				serve(registration, calls);
			}
		}.start();
	}

	/**
	 * Ends the registration. Calls in progress still answer if they can; a timeout of 0 or more
	 * waits that many milliseconds for them, a negative one does not wait.
	 */
	public void stop(int timeout)
	{
		Link l;
		ExecutorService p;
		synchronized (this)
		{
			l = link;
			p = pool;
		}
		if (l == null)
		{
			return;
		}
		l.close();
		p.shutdown();
		if (timeout >= 0)
		{
			try
			{
				p.awaitTermination(timeout, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	private void serve(final Link registration, ExecutorService calls)
	{
		try
		{
			while (true)
			{
				final Packet call = registration.receive();
				calls.execute(new Runnable()
				{
					public void run()
					{
						Packet answer;
						try
						{
							answer = execute(call);
						}
						catch (Throwable t)
						{
							answer = call.answer(Packet.FAILURE, "System failure in " + call.function + ": " + t);
						}
						try
						{
							registration.send(answer);
						}
						catch (IOException e)
						{
							// the gateway has gone: the receiving side ends the registration
						}
					}
				});
			}
		}
		catch (IOException e)
		{
			// registration ended
		}
		finally
		{
			registration.close();
			calls.shutdown();
			state = STOPPED;
		}
	}

	private Packet execute(Packet call)
	{
		IRfcServerModule module;
		synchronized (this)
		{
			module = modules.get(call.function);
		}
		if (module == null)
		{
			return call.answer(Packet.FAILURE, "Function " + call.function + " is not offered by " + info.getProgramId());
		}
		RfcModuleParameterInfo pi = module.getRfcModuleInfo().getRfcModuleParameterInfo();
		IImpExpParam[] imports = arrange(pi.getImports(), call.imports, false);
		IImpExpParam[] exports = arrange(pi.getExports(), new IImpExpParam[0], false);
		IImpExpParam[] t = arrange(pi.getTables(), call.tables, true);
		ITable[] tables = Arrays.copyOf(t, t.length, ITable[].class);
		try
		{
			module.execute(imports, exports, tables);
		}
		catch (JRfcRfcAbapException e)
		{
			Packet abap = call.answer(Packet.ABAP, e.getMessage());
			abap.key = e.getKey();
			return abap;
		}
		for (int i = 0; i < exports.length; i++)
		{
			if (exports[i] != null && exports[i].getParameterName() == null)
			{
				exports[i].setParameterName(pi.getExports()[i].getName());
			}
		}
		Packet result = call.answer(Packet.RESULT, null);
		result.exports = exports;
		result.tables = tables;
		return result;
	}

	/** The given parameters in declared order, matched by name; missing ones created empty. */
	private static IImpExpParam[] arrange(IFieldParamInfo[] declared, IImpExpParam[] given, boolean table)
	{
		IImpExpParam[] params = Params.create(declared, table);
		for (int i = 0; i < declared.length; i++)
		{
			for (IImpExpParam g : given)
			{
				if (g != null && declared[i].getName().equals(g.getParameterName()))
				{
					params[i] = g;
				}
			}
		}
		return params;
	}
}
