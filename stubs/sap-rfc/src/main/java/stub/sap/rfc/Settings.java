package stub.sap.rfc;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in settings: where the SAP hosts and services named by a program are on this machine.
 * A key is looked up as the system property "sap.rfc." + key, then in the settings file: the file
 * the system property sap.rfc.settings names, else sap-rfc.properties in the working directory
 * (when there).
 * <ul>
 * <li>host.NAME = address the host name NAME stands for (e.g. host.sapapp.example=localhost);
 * a host without one is taken as it is.</li>
 * <li>service.NAME = port of the service NAME; without one a number is the port itself and
 * sapgwNN is port 3300 + NN.</li>
 * </ul>
 */
public class Settings
{
	private static final Pattern GATEWAY = Pattern.compile("sapgw([0-9][0-9])");

	private Settings()
	{
	}

	public static String address(String host)
	{
		String a = get("host." + host);
		return a != null ? a.trim() : host;
	}

	public static int port(String service) throws IOException
	{
		String p = get("service." + service);
		String s = p != null ? p.trim() : service.trim();
		if (s.matches("[0-9]+"))
		{
			return Integer.parseInt(s);
		}
		Matcher m = GATEWAY.matcher(s);
		if (m.matches())
		{
			return 3300 + Integer.parseInt(m.group(1));
		}
		throw new IOException("Unknown service " + service + ": give a port number, sapgwNN or service."
				+ service + " in the settings");
	}

	private static String get(String key)
	{
		String v = System.getProperty("sap.rfc." + key);
		if (v != null)
		{
			return v;
		}
		Properties file = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("sap.rfc.settings", "sap-rfc.properties")))
		{
			file.load(in);
		}
		catch (IOException e)
		{
			// no settings file: names stand for themselves
		}
		return file.getProperty(key);
	}
}
