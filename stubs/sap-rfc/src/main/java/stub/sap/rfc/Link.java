package stub.sap.rfc;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in transport between this RFC library and the SAP stand-in: Packets as serialized
 * objects over one TCP socket. Only the classes of the stand-in, of the JDK's java.lang,
 * java.util and java.math packages and arrays of them are read back.
 */
public class Link
{
	private static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
			"com.sap.rfc.**;com.ibm.sap.bapi.**;stub.sap.**;java.lang.*;java.util.*;java.math.*;maxdepth=30;!*");

	private final Socket socket;
	private final ObjectOutputStream out;
	private final ObjectInputStream in;

	public Link(Socket socket) throws IOException
	{
		this.socket = socket;
		out = new ObjectOutputStream(socket.getOutputStream());
		out.flush();
		in = new ObjectInputStream(socket.getInputStream());
		in.setObjectInputFilter(FILTER);
	}

	/** Connects to the host and service, both resolved through Settings. */
	public static Link connect(String host, String service) throws IOException
	{
		Socket s = new Socket();
		try
		{
			s.connect(new InetSocketAddress(Settings.address(host), Settings.port(service)), 10000);
			return new Link(s);
		}
		catch (IOException | RuntimeException e)
		{
			s.close();
			throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
		}
	}

	public void send(Packet p) throws IOException
	{
		synchronized (out)
		{
			out.writeObject(p);
			out.flush();
			// Values change between calls: every packet is written in full.
			out.reset();
		}
	}

	public Packet receive() throws IOException
	{
		try
		{
			return (Packet) in.readObject();
		}
		catch (ClassNotFoundException | ClassCastException e)
		{
			throw new IOException("Not a packet: " + e.getMessage(), e);
		}
	}

	public String peer()
	{
		return socket.getRemoteSocketAddress().toString();
	}

	public void close()
	{
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			// already closed
		}
	}
}
