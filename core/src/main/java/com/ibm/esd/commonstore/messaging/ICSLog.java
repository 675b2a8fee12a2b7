package com.ibm.esd.commonstore.messaging;

/**
 * Interface for the CommonStore log.
 */
public interface ICSLog
{
	/**
	 * Logs the message to the CommonStore log.
	 *
	 * @param msg The message to log.
	 */
	public void message(CSLogCollector msg);

	/**
	 * Logs the message to the CommonStore log.
	 *
	 * @param msg The message to log.
	 */
	public void message(String msg);
}
