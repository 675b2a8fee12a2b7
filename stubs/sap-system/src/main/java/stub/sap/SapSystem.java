package stub.sap;

import com.ibm.sap.bapi.rfcserver.RfcModuleParameterInfo;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.ISimple;
import com.sap.rfc.IStructure;
import com.sap.rfc.ITable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;

import stub.sap.rfc.Link;
import stub.sap.rfc.Packet;
import stub.sap.rfc.Params;
import stub.sap.rfc.Settings;

/**
 * Stand-in for an SAP system, one program with three commands:
 * <ul>
 * <li>serve SERVICE [LOGFILE]: on this machine's loopback address, at the port of SERVICE (a
 * number, sapgwNN = 3300 + NN, or as stub.sap.rfc.Settings maps it), runs
 * <ul>
 * <li>the gateway RFC servers register at under a program ID, and that passes calls on to them;</li>
 * <li>the application server that connections of the RFC library log on to: it records each
 * function called on it, with all its values, and answers with the exports and tables as they
 * came.</li>
 * </ul>
 * Registrations, logons and calls are recorded on the console and, if given, in LOGFILE.</li>
 * <li>call HOST SERVICE PROGRAM FUNCTION [assignment...]: calls FUNCTION of the RFC server
 * registered as PROGRAM at that gateway and prints the exports and tables it returns. Each
 * assignment sets an import or a table value: NAME=value (single import), NAME.FIELD=value
 * (structure import), TABLE.ROW.FIELD=value (ROW counts from 1; the table gets as many rows).</li>
 * <li>list HOST SERVICE: prints the programs registered at that gateway with their functions.</li>
 * </ul>
 */
public class SapSystem
{
	private final ServerSocket server;
	private final PrintStream logFile;
	private final Map<String, List<Registration>> programs = new LinkedHashMap<String, List<Registration>>();
	private final Set<Link> links = ConcurrentHashMap.newKeySet();

	public SapSystem(int port, String logFileName) throws IOException
	{
		// Only this machine can connect here, whereas a real SAP gateway and application server
		// also take connections from other hosts.
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		logFile = logFileName == null ? null : new PrintStream(new FileOutputStream(logFileName, true), true, "UTF-8");
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	/** Accepts connections on a thread of its own until close. */
	public void start()
	{
		record("SAP stand-in on port " + getPort());
		new Thread("SAP stand-in " + getPort())
		{
			public void run()
			{
				while (!server.isClosed())
				{
					try
					{
						final Socket s = server.accept();
						new Thread("SAP stand-in connection " + s.getRemoteSocketAddress())
						{
							public void run()
							{
								serve(s);
							}
						}.start();
					}
					catch (IOException e)
					{
						// closed
					}
				}
			}
		}.start();
	}

	/** Stops accepting and ends all connections (registrations included). */
	public void close() throws IOException
	{
		server.close();
		for (Link l : links)
		{
			l.close();
		}
		if (logFile != null)
		{
			logFile.close();
		}
	}

	synchronized void record(String text)
	{
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date()) + text;
		System.out.println(line);
		if (logFile != null)
		{
			logFile.println(line);
		}
	}

	private void serve(Socket s)
	{
		Link link = null;
		String user = "(no logon)";
		try
		{
			link = new Link(s);
			links.add(link);
			while (true)
			{
				Packet p = link.receive();
				switch (p.kind)
				{
					case Packet.REGISTER:
						register(link, p);
						return;
					case Packet.LOGON:
						// Every logon is accepted unchecked here, whereas a real SAP system
						// refuses an unknown user or a wrong password.
						user = p.text;
						record("logon of " + user + " from " + link.peer());
						link.send(p.answer(Packet.OK, null));
						break;
					case Packet.CALL:
						link.send(p.program == null ? runHere(p, user) : forward(p));
						break;
					case Packet.INFO:
						link.send(info(p));
						break;
					case Packet.LIST:
						Packet list = p.answer(Packet.OK, null);
						list.data = list();
						link.send(list);
						break;
					default:
						link.send(p.answer(Packet.FAILURE, "Unknown request " + p.kind));
				}
			}
		}
		catch (IOException e)
		{
			// connection ended
		}
		finally
		{
			if (link != null)
			{
				link.close();
				links.remove(link);
			}
		}
	}

	// ---------------------------------------------------------------- application server

	/** Records the call with its values and answers with its exports and tables as they came. */
	private Packet runHere(Packet call, String user)
	{
		record("call " + call.function + " by " + user + "\n"
				+ (show("import", call.imports) + show("export", call.exports) + show("table", call.tables)).stripTrailing());
		Packet result = call.answer(Packet.RESULT, null);
		// A real application server runs the function module and returns the exports and tables it
		// set. Here the caller gets back its own values unchanged.
		result.exports = call.exports;
		result.tables = call.tables;
		return result;
	}

	/** One line per parameter (a table: one more per row), each line indented. */
	static String show(String what, IImpExpParam[] params)
	{
		StringBuilder sb = new StringBuilder();
		for (IImpExpParam p : params)
		{
			if (p instanceof ISimple)
			{
				sb.append("  ").append(what).append(' ').append(p.getParameterName()).append(" = ")
						.append(((ISimple) p).getString()).append('\n');
			}
			else if (p instanceof IStructure)
			{
				sb.append("  ").append(what).append(' ').append(p.getParameterName()).append(": ").append(p).append('\n');
			}
			else if (p instanceof ITable)
			{
				ITable t = (ITable) p;
				sb.append("  ").append(what).append(' ').append(p.getParameterName()).append(" (")
						.append(t.getRowCount()).append(" rows)\n");
				for (int i = 0; i < t.getRowCount(); i++)
				{
					sb.append("    ").append(i + 1).append(": ").append(t.getRow(i)).append('\n');
				}
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- gateway

	/** A registered RFC server: its functions and the calls waiting for its answers. */
	private static class Registration
	{
		final String program;
		final Link link;
		final Map<String, Object[]> functions = new LinkedHashMap<String, Object[]>();
		final Map<Long, CompletableFuture<Packet>> waiting = new ConcurrentHashMap<Long, CompletableFuture<Packet>>();
		final AtomicLong ids = new AtomicLong();

		Registration(String program, Link link, Object[] data)
		{
			this.program = program;
			this.link = link;
			for (Object o : data)
			{
				Object[] f = (Object[]) o;
				functions.put((String) f[0], f);
			}
		}

		Packet call(Packet p) throws IOException
		{
			long caller = p.id;
			p.id = ids.incrementAndGet();
			CompletableFuture<Packet> answer = new CompletableFuture<Packet>();
			waiting.put(p.id, answer);
			link.send(p);
			try
			{
				Packet a = answer.get();
				a.id = caller;
				return a;
			}
			catch (InterruptedException | ExecutionException e)
			{
				throw new IOException(e);
			}
		}
	}

	private void register(Link link, Packet p) throws IOException
	{
		Registration r = new Registration(p.program, link, p.data);
		synchronized (programs)
		{
			List<Registration> l = programs.get(r.program);
			if (l == null)
			{
				programs.put(r.program, l = new ArrayList<Registration>());
			}
			l.add(r);
		}
		record("registered program " + r.program + " from " + link.peer() + " with " + r.functions.keySet());
		link.send(p.answer(Packet.OK, null));
		try
		{
			while (true)
			{
				Packet a = link.receive();
				CompletableFuture<Packet> f = r.waiting.remove(a.id);
				if (f != null)
				{
					f.complete(a);
				}
			}
		}
		catch (IOException e)
		{
			// registration ended
		}
		finally
		{
			synchronized (programs)
			{
				programs.get(r.program).remove(r);
				if (programs.get(r.program).isEmpty())
				{
					programs.remove(r.program);
				}
			}
			for (CompletableFuture<Packet> f : r.waiting.values())
			{
				f.complete(new Packet(Packet.FAILURE));
			}
			record("program " + r.program + " from " + link.peer() + " unregistered");
		}
	}

	/** A registration of the program that offers the function, null if none. */
	private Registration find(String program, String function)
	{
		synchronized (programs)
		{
			List<Registration> l = programs.get(program);
			if (l != null)
			{
				for (Registration r : l)
				{
					if (r.functions.containsKey(function))
					{
						return r;
					}
				}
			}
			return null;
		}
	}

	private Packet info(Packet p)
	{
		Registration r = find(p.program, p.function);
		if (r == null)
		{
			return p.answer(Packet.FAILURE, "No program " + p.program + " with function " + p.function + " is registered");
		}
		Packet a = p.answer(Packet.OK, null);
		a.data = new Object[] {r.functions.get(p.function)[2]};
		return a;
	}

	private Packet forward(Packet p)
	{
		Registration r = find(p.program, p.function);
		if (r == null)
		{
			return p.answer(Packet.FAILURE, "No program " + p.program + " with function " + p.function + " is registered");
		}
		Packet a;
		try
		{
			a = r.call(p);
		}
		catch (IOException e)
		{
			a = p.answer(Packet.FAILURE, e.getMessage());
		}
		if (a.kind == Packet.FAILURE && a.text == null)
		{
			a.text = "Program " + p.program + " ended its registration during the call";
		}
		record("call " + p.function + " on program " + p.program + ": " + describe(a));
		return a;
	}

	private Object[] list()
	{
		List<String> lines = new ArrayList<String>();
		synchronized (programs)
		{
			for (List<Registration> l : programs.values())
			{
				for (Registration r : l)
				{
					lines.add(r.program + " " + r.link.peer() + " " + r.functions.keySet());
				}
			}
		}
		return lines.toArray();
	}

	// ---------------------------------------------------------------- commands

	/** Sends one request to the stand-in at that host and service and gives its answer. */
	public static Packet request(String host, String service, Packet p) throws IOException
	{
		Link l = Link.connect(host, service);
		try
		{
			l.send(p);
			return l.receive();
		}
		finally
		{
			l.close();
		}
	}

	/** Calls the function of the program registered at that gateway (see the class comment). */
	public static Packet call(String host, String service, String program, String function, String[] assignments)
			throws IOException
	{
		Packet info = new Packet(Packet.INFO);
		info.program = program;
		info.function = function;
		Packet answer = request(host, service, info);
		if (answer.kind != Packet.OK)
		{
			return answer;
		}
		RfcModuleParameterInfo pi = (RfcModuleParameterInfo) answer.data[0];
		Packet call = new Packet(Packet.CALL);
		call.program = program;
		call.function = function;
		call.imports = Params.create(pi.getImports(), false);
		IImpExpParam[] t = Params.create(pi.getTables(), true);
		call.tables = Arrays.copyOf(t, t.length, ITable[].class);
		for (String a : assignments)
		{
			assign(call, a);
		}
		return request(host, service, call);
	}

	private static void assign(Packet call, String assignment)
	{
		int eq = assignment.indexOf('=');
		if (eq < 0)
		{
			throw new IllegalArgumentException("Not NAME=value: " + assignment);
		}
		String value = assignment.substring(eq + 1);
		String[] path = assignment.substring(0, eq).split("\\.");
		List<IImpExpParam> all = new ArrayList<IImpExpParam>(Arrays.asList(call.imports));
		all.addAll(Arrays.asList(call.tables));
		for (IImpExpParam p : all)
		{
			if (!p.getParameterName().equals(path[0]))
			{
				continue;
			}
			if (p instanceof ISimple && path.length == 1)
			{
				((ISimple) p).setString(value);
				return;
			}
			if (p instanceof IStructure && path.length == 2)
			{
				((IStructure) p).getSimpleField(path[1]).setString(value);
				return;
			}
			if (p instanceof ITable && path.length == 3)
			{
				ITable t = (ITable) p;
				int row = Integer.parseInt(path[1]);
				while (t.getRowCount() < row)
				{
					t.appendRow(t.createEmptyRow());
				}
				t.getRow(row - 1).getSimpleField(path[2]).setString(value);
				return;
			}
		}
		throw new IllegalArgumentException("No such import or table value of " + call.function + ": " + assignment);
	}

	/** The answer as text: the exports and tables of a result, else the exception. */
	public static String describe(Packet a)
	{
		switch (a.kind)
		{
			case Packet.RESULT:
				return ("result\n" + show("export", a.exports) + show("table", a.tables)).stripTrailing();
			case Packet.ABAP:
				return "ABAP exception " + a.key + ": " + a.text;
			default:
				return "failure: " + a.text;
		}
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length >= 2 && args.length <= 3 && args[0].equals("serve"))
		{
			new SapSystem(Settings.port(args[1]), args.length == 3 ? args[2] : null).start();
			return;
		}
		if (args.length >= 5 && args[0].equals("call"))
		{
			String[] assignments = new String[args.length - 5];
			System.arraycopy(args, 5, assignments, 0, assignments.length);
			Packet a = call(args[1], args[2], args[3], args[4], assignments);
			System.out.println(describe(a));
			System.exit(a.kind == Packet.RESULT ? 0 : 1);
		}
		if (args.length == 3 && args[0].equals("list"))
		{
			for (Object line : request(args[1], args[2], new Packet(Packet.LIST)).data)
			{
				System.out.println(line);
			}
			return;
		}
		System.err.println("usage: SapSystem serve SERVICE [LOGFILE]\n"
				+ "       SapSystem call HOST SERVICE PROGRAM FUNCTION [NAME=value | NAME.FIELD=value | TABLE.ROW.FIELD=value]...\n"
				+ "       SapSystem list HOST SERVICE");
		System.exit(2);
	}
}
