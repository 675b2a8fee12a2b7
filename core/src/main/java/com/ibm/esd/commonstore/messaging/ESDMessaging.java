package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.nls.ESD_NLSConstants;
import com.ibm.esd.util.comm.ESD_MessageConstants;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_TextMessage;

/**
 * Implementation of the CommonStore messaging support.
 */
public class ESDMessaging
	implements ICSMessaging, ICSTraceLevel, ESD_NLSConstants, ESD_MessageConstants
{
	/**
	 * The numeric argument picks the message kind for each sink; the five fields use distinct
	 * values 1 to 5, and each is reused by the matching method on every call.
	 */
	private ESD_TextMessage trace = new ESD_TextMessage(1);
	private ESD_TextMessage screen = new ESD_TextMessage(3);
	private ESD_TextMessage traceScreen = new ESD_TextMessage(4);
	private ESD_TextMessage log = new ESD_TextMessage(2);
	private ESD_TextMessage errorlog = new ESD_TextMessage(5);

	/**
	 * Static, so the stream and the level set through any instance apply to every ESDMessaging in
	 * the process. Until setOutputStream is called, os is null and writing fails.
	 */
	private static ESD_MessageOutputStream os;
	private static long level = 0;

	private Object callingClass = null;

	private ICSTrace traceInstance = null;
	private ICSLog logInstance = null;
	private ICSConsole consoleInstance = null;
	private ICSErrorlog errorlogInstance = null;

	/**
	 * Creates a new instance of ESDMessaging.
	 */
	public ESDMessaging()
	{
		super();
	}

	/**
	 * Creates a new instance of ESDMessaging.
	 *
	 * @param level  The trace level.
	 */
	public ESDMessaging(long level)
	{
		super();
		// This writes the shared static level, so constructing one instance changes filtering for
		// all existing instances.
		ESDMessaging.level = level;
	}

	/**
	 * Creates a new instance of ESDMessaging.
	 *
	 * @param callingClass  The instance to use as an identifier
	 *                      in trace messages.
	 */
	public ESDMessaging(Object callingClass)
	{
		super();
		setOriginator(callingClass);
	}

	/**
	 * Writes the given errorlog entry.
	 *
	 * @param message The message to write.
	 */
	public synchronized void errorlog(String message)
	{
		try {
			errorlog.setText(message + "\n");
			// Only ESD_MessageStreamException is caught here; any other failure, including a null
			// stream, reaches the caller.
			os.write(errorlog);
		} catch (ESD_MessageStreamException e) {
			System.err.println(ESDCat.getId("9511E"));
			System.err.println(e);
		}
	}

	/**
	 * Returns the ICSConsole instance.
	 *
	 * @return ICSConsole The ICSConsole instance.
	 */
	public final ICSConsole getConsoleInstance()
	{
		return consoleInstance;
	}

	/**
	 * Returns the ICSErrorlog instance.
	 *
	 * @return ICSErrorlog The ICSErrorlog instance.
	 */
	public final ICSErrorlog getErrorlogInstance()
	{
		return errorlogInstance;
	}

	/**
	 * Returns the ICSLog instance.
	 *
	 * @return ICSLog The ICSLog instance.
	 */
	public final ICSLog getLogInstance()
	{
		return logInstance;
	}

	/**
	 * Returns the ICSTrace instance.
	 *
	 * @return ICSTrace The ICSTrace instance.
	 */
	public final ICSTrace getTraceInstance()
	{
		return traceInstance;
	}

	/**
	 * Writes the given log entry.
	 *
	 * @param message The message to write.
	 */
	public synchronized void log(String message)
	{
		try {
			log.setText(message + "\n");
			os.write(log);
		} catch (ESD_MessageStreamException e) {
			System.err.println(ESDCat.getId("9511E"));
			System.err.println(e);
		}
	}

	/**
	 * Prints the string only if the string's level matches the level
	 * in effect.
	 *
	 * @param traceLevel  The trace level.
	 * @param message The message to write.
	 */
	public synchronized void print(long traceLevel,  String message)
	{
		try {

			// Selbst wenn traceLevel == 0 == OFF ist, muss der
			// Ausdruck (traceLevel > 0) auf jeden Fall geprueft
			// werden, da anderenfalls Traces, die mit OFF markiert
			// sind, z.B. im DEBUG- oder CONTROL-Modus trotzdem
			// geschrieben werden wuerden.

			if(traceLevel > 0 && (traceLevel & level) == traceLevel)
			{
				// Unlike the other writers, no newline is appended here, so consecutive prints
				// join on one line.
				screen.setText(message);
				os.write(screen);
			}
		}  catch (ESD_MessageStreamException e) {
			System.err.println(ESDCat.getId("9510E"));
			System.err.println(e);
		}
	}

	/**
	 * Prints the string only if the string's level matches the level
	 * in effect.  Displays message to the console.
	 *
	 * @param traceLevel  The trace level.
	 * @param message The message to write.
	 */
	public synchronized void printSend(long traceLevel, String message)
	{
		try
		{
			if(traceLevel > 0 && (traceLevel & level) == traceLevel)
			{
				traceScreen.setText(message + "\n");
				os.write(traceScreen);
			}
		} catch (ESD_MessageStreamException e) {
			System.err.println(ESDCat.getId("9510E"));
			System.err.println(e);
		}
	}

	/**
	 * Prints the string only if the string's level matches the level
	 * in effect.  Displays message to the Message Server.
	 *
	 * @param traceLevel  The trace level.
	 * @param message The message to display.
	 */
	public synchronized void send(long traceLevel, String message)
	{
		try
		{
			if(traceLevel > 0 && (traceLevel & level) == traceLevel)
			{
				// The originator's class name prefixes the text, as in "a.b.C: msg"; with no
				// originator the text is written bare.
				String s1 = "";
				if (callingClass != null)
					s1 = callingClass.getClass().getName() + ": ";

				trace.setText(s1 + message + "\n");
				os.write(trace);
			}
		} catch (ESD_MessageStreamException e) {
			System.err.println(ESDCat.getId("9511E"));
			System.err.println(e);
		}
	}

	/**
	 * Sets the implementation of the ICSConsole.
	 *
	 * @param ConsoleInstance The instance.
	 */
	public final void setConsoleInstance(ICSConsole ConsoleInstance)
	{
		this.consoleInstance = ConsoleInstance;
	}

	/**
	 * Sets the implementation of the ICSErrorlog.
	 *
	 * @param ErrorlogInstance The instance.
	 */
	public final void setErrorlogInstance(ICSErrorlog ErrorlogInstance)
	{
		this.errorlogInstance = ErrorlogInstance;
	}

	/**
	 * Sets the implementation of the ICSLog.
	 *
	 * @param LogInstance The instance.
	 */
	public final void setLogInstance(ICSLog LogInstance)
	{
		this.logInstance = LogInstance;
	}

	/**
	 * Sets the instance to use as an identifier in trace messages.
	 *
	 * @param callingClass The instance.
	 */
	public void setOriginator(Object callingClass)
	{
		this.callingClass = callingClass;

		// Passes the originator on to an already attached trace, so the order of setOriginator and
		// setTraceInstance does not matter.
		if(traceInstance != null)
			traceInstance.setOriginator(callingClass);
	}

	/**
	 * @param os  The new OutputStream value.
	 */
	public void setOutputStream(ESD_MessageOutputStream os)
	{
		// The stream is replaced for every instance, not just this one.
		ESDMessaging.os = os;
	}

	/**
	 * Sets the implementation of the ICSTrace.
	 *
	 * @param traceInstance The instance.
	 */
	public final void setTraceInstance(ICSTrace traceInstance)
	{
		this.traceInstance = traceInstance;
		// A null argument throws a NullPointerException here, after the field has already been
		// assigned.
		this.traceInstance.setOriginator(callingClass);
	}
}
