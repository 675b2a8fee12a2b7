package com.ibm.esd.commonstore.messaging;

/**
 * Interface for the CommonStore console messaging functions.
 */
public interface ICSConsole extends ICSMessageSink
{
	/**
	 * Sends the message identified by the given key to the console.
	 *
	 * @param  msgKey The message key.
	 */
	public void catMessage(String msgKey);

	/**
	 * Sends the message identified by the given key to the console
	 * with fill items.
	 *
	 * @param msgKey The message key.
	 * @param args Array of fill items.
	 */
	public void catMessage(String msgKey, Object[] args);

	/**
	 * Sends the message identified by the given key to the console
	 * with fill items.
	 *
	 * @param msgKey The message key.
	 * @param args Array of fill items.
	 * @param newline specify if a newline is to be added at the end of the message.
	 */
	public void catMessage(String msgKey, Object[] args, boolean newline);

	/**
	 * Sends the message identified by the given key to the console.
	 *
	 * @param msgKey The message key.
	 * @param newline specify if a newline is to be added at the end of the message.
	 */
	public void catMessage(String msgKey, boolean newline);
}
