package com.ibm.esd.commonstore.messaging;

/**
 * Interface for the CommonStore messaging support.
 */
public interface ICSMessaging 
{
	/**
	 * Logs the string to the errorlog file.
	 *
	 * @param message The errorlog message to write.
	 */
	public void errorlog(String message);

	/**
	 * Returns the ICSConsole instance.
	 *
	 * @return ICSConsole The ICSConsole instance.
	 */
	public ICSConsole getConsoleInstance();

	/**
	 * Returns the ICSErrorlog instance.
	 *
	 * @return ICSErrorlog The ICSErrorlog instance.
	 */
	public ICSErrorlog getErrorlogInstance();

	/**
	 * Returns the ICSLog instance.
	 *
	 * @return ICSLog The ICSLog instance.
	 */
	public ICSLog getLogInstance();

	/**
	 * Returns the ICSTrace instance.
	 *
	 * @return ICSTrace The ICSTrace instance.
	 */
	public ICSTrace getTraceInstance();

	/**
	 * Logs the string to the CommonStore log.
	 *
	 * @param message The log message to write.
	 */
	public void log(String message);

	/**
	 * Prints the string only if the string's level matches the level
	 * in effect.
	 *
	 * @param level The level of the string or one of the pre-defined levels.
	 * @param message  The string to log.
	 */
	public void print(long level, String message);

	/**
	 * Like send() but the string will also be printed to the console.
	 *
	 * @param level  The value identifying the trace level, or one of the
	 *               constants inherit from ICSTraceLevel.
	 * @param message  The string to log.
	 */
	public void printSend(long level, String message);

	/**
	 * Sends the string to the trace file. The string is only sent if it is of a
	 * level that matches the level in effect.
	 *
	 * @param level The level of the string or one of the pre-defined levels.
	 * @param message  The string to log.
	 */
	public void send(long level, String message);

	/**
	 * Sets the implementation of the ICSConsole.
	 *
	 * @param consoleInstance The instance.
	 */
	public void setConsoleInstance(ICSConsole consoleInstance);

	/**
	 * Sets the implementation of the ICSErrorlog.
	 *
	 * @param errorlogInstance The instance.
	 */
	public void setErrorlogInstance(ICSErrorlog errorlogInstance);

	/**
	 * Sets the implementation of the ICSLog.
	 *
	 * @param logInstance The instance.
	 */
	public void setLogInstance(ICSLog logInstance);

	/**
	 * Sets the instance to use as an identifier in trace messages.
	 *
	 * @param callingClass The instance to use.
	 */
	public void setOriginator(Object callingClass);

	/**
	 * Sets the implementation of the ICSTrace.
	 *
	 * @param traceInstance The instance.
	 */
	public void setTraceInstance(ICSTrace traceInstance);

}
