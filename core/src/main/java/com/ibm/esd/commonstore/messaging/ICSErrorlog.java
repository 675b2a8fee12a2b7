package com.ibm.esd.commonstore.messaging;

/**
 * Interface for the CommonStore error logfile.
 */
public interface ICSErrorlog
{
	/**
	 * Writes the message to the error logfile.
	 *
	 * @param message The message to write.
	 */
	public void message(String message);

	/**
	 * Sets the instance to associate in all messages.
	 *
	 * @param callingClass The instance to use.
	 */
	public void setOriginator(Object callingClass);
}
