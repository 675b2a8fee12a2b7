package com.ibm.esd.commonstore.control.parser;

import com.ibm.esd.commonstore.control.CSCompRuntimeEnvironment;
import com.ibm.esd.commonstore.control.ICSRuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the ini file of the CSCompShell into a CSCompRuntimeEnvironment.
 * 
 * <p>Each line is empty, a comment (first non-blank character '#' or ';') or
 * <code>Key = Value</code>, where Key names a setter of CSCompRuntimeEnvironment: Agents, WebPort
 * and WebDP take a whole number, CreateState takes true or false, UserName, Passwd, DataBase,
 * ArchivId, TempDir, BinaryPath, BinaryExtension and InterfaceName take the rest of the line
 * (blanks around it removed, it may be empty). Anything else is a ParseException.</p>
 */
public class CSParser {
	private BufferedReader in = null;
	private boolean trace = false;
	private CSCompRuntimeEnvironment env = null;
	private int line = 0;

	public CSParser(InputStream stream) {
		in = new BufferedReader(new InputStreamReader(stream));
	}

	/**
	 * With trace on, every setting read is printed (the password as stars).
	 */
	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	/**
	 * Parses the whole file. The environment is built with the no-argument constructor, which is
	 * the one that creates its messaging, so unset keys keep its defaults.
	 */
	public void CSIniFile() throws ParseException {
		String text;
		env = new CSCompRuntimeEnvironment();
		try {
			while ((text = in.readLine()) != null) {
				line++;
				setting(text);
			}
			in.close();
		} catch (IOException e) {
			// The failed read is the one after the last line counted.
			throw new ParseException("read error: " + e.getMessage(), line + 1, 1);
		}
	}

	/**
	 * Null until CSIniFile has run.
	 */
	public ICSRuntimeEnvironment getRuntimeEnvironment() {
		return env;
	}

	private void setting(String text) throws ParseException {
		String trimmed = text.trim();
		// A comment marker counts only at the start of a line; in "Key = v # x" the value is "v #
		// x".
		if (trimmed.length() == 0 || trimmed.startsWith("#") || trimmed.startsWith(";"))
			return;
		// Column of the first non-blank character, counted from 1: "  Agents=3" gives 3.
		int keyColumn = text.indexOf(trimmed.charAt(0)) + 1;
		// Only the first '=' splits, so "Passwd = a=b" sets the value "a=b".
		int eq = text.indexOf('=');
		if (eq < 0)
			throw new ParseException("'Key = Value' expected", line, keyColumn);
		String key = text.substring(0, eq).trim();
		String value = text.substring(eq + 1).trim();
		// For "WebPort = 80", eq is 8 and "80" starts at index 10, so column 11; an empty value
		// points just past the '='.
		int valueColumn = value.length() == 0 ? eq + 2 : text.indexOf(value, eq + 1) + 1;

		// Keys are case-sensitive ("agents" is unknown), and a repeated key overwrites the earlier
		// value.
		if (key.equals("Agents")) {
			env.setAgents(number(value, valueColumn));
		} else if (key.equals("WebPort")) {
			env.setWebPort(number(value, valueColumn));
		} else if (key.equals("WebDP")) {
			env.setWebDP(number(value, valueColumn));
		} else if (key.equals("CreateState")) {
			if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
				throw new ParseException("true or false expected, found <" + value + ">", line, valueColumn);
			env.setCreateState(value.equalsIgnoreCase("true"));
		} else if (key.equals("UserName")) {
			env.setUserName(value);
		} else if (key.equals("Passwd")) {
			env.setPasswd(value);
		} else if (key.equals("DataBase")) {
			env.setDataBase(value);
		} else if (key.equals("ArchivId")) {
			env.setArchivId(value);
		} else if (key.equals("TempDir")) {
			env.setTempDir(value);
		} else if (key.equals("BinaryPath")) {
			env.setBinaryPath(value);
		} else if (key.equals("BinaryExtension")) {
			env.setBinaryExtension(value);
		} else if (key.equals("InterfaceName")) {
			env.setInterfaceName(value);
		} else {
			throw new ParseException("unknown key <" + key + ">", line, keyColumn);
		}
		if (trace)
			System.out.println("INI File Parser:  " + key + " = "
					+ (key.equals("Passwd") ? "*****" : value));
	}

	private int number(String value, int column) throws ParseException {
		try {
			// A leading sign is accepted, so negative values pass; no range is checked.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new ParseException("number expected, found <" + value + ">", line, column);
		}
	}
}
