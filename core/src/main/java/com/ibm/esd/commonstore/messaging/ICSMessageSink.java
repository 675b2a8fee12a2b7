package com.ibm.esd.commonstore.messaging;

/**
 * Interface that serves as the parent of the various messaging interfaces.
 */
public interface ICSMessageSink
{
	/**
	 * Logs the message raw as a string (no NLS specific formatting, catalog,
	 * levels and so on).
	 *
	 * @param msg The message  to log.
	 *
	 */
	public void message(String msg);
}
