package com.ibm.esd.commonstore.messaging;

import java.util.Locale;

/**
 * Interface for the CommonStore trace functions.
 */
public interface ICSTrace extends ICSMessageSink
{
	/**
	 * Writes the message identified by the given key to the trace file.
	 *
	 * @param level  The trace level.
	 * @param msgKey The message key.
	 */
	public void catMessage(long level, String msgKey);

	/**
	 * Writes the message identified by the given key to the trace file
	 * with fill items.
	 *
	 * @param level  The trace level.
	 * @param msgKey The message key.
	 * @param args Array of fill items.
	 */
	public void catMessage(long level, String msgKey, Object[] args);

	/**
	 * Writes the message identified by the given key to the trace file.
	 * The trace level is ignored.
	 *
	 * @param msgKey The message key.
	 */
	public void catMessage(String msgKey);

	/**
	 * Writes the message identified by the given key to the trace file
	 * with fill items. The trace level is ignored.
	 *
	 * @param msgKey The message key.
	 * @param args Array of fill items.
	 */
	public void catMessage(String msgKey, Object[] args);

	/**
	 * Writes a throwable's stacktrace with additional information to
	 * the trace file.
	 * 
	 * @param throwable Throwable to trace.
	 * @param message Additional message to log.
	 */
	public void exceptionStack(Throwable throwable, String message);
	
	/**
	 * Writes the given byte array in hex format to the trace file.
	 *
	 * @param data  The character data.
	 * @param prefix  Optional prefix.
	 * @param brkBetween  Set the optional value between the hex values.
	 * @param level  The trace level.
	 * @param datalen  Specifies how many bytes are to be dumped.
	 */
	public void traceHexValues(byte[] data, String prefix, boolean brkBetween, long level, int datalen);

	/**
	 * Writes the given object array to the trace file.
	 *
	 * @param second the array of objects to write
	 * @param text to write as a pre-trace to the array
	 * @param logLevel the level to write at
	 */
	public void traceArray(Object[] second, String text, long logLevel);

	/**
	 * Writes the string to the trace file if the level equals the 
	 * level in effect.
	 *
	 * @param level  The trace level.
	 * @param message  The message to write.
	 */
	public void message(long level, String message);

	/**
	 * Writes the message identified by the given key to the trace file
	 * with a single string fill item.
	 *
	 * @param level The trace level.
	 * @param msgKey The message key.
	 * @param msg Single fill item.
	 */
	public void message(long level, String msgKey, String msg);

	/**
	 * Sets the catalog file for resolving message keys.
	 * 
	 * @param catalog The catalog.
	 */
	public void setCatalog(String catalog);

	/**
	 * Sets the catalog file for resolving message keys.
	 *
	 * @param catalog The catalog.
	 * @param locale The locale.
	 */
	public void setCatalog(String catalog, Locale locale);

	/**
	 * Sets the instance to use as an identifier in trace messages.
	 *
	 * @param callingClass The instance to use.
	 */
	public void setOriginator(Object callingClass);

	/**
	 * @param level The new tracelevel.
	 */
	public void setTraceLevel(long level);
}
