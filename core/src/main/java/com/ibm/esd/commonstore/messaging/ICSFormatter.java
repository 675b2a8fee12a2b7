package com.ibm.esd.commonstore.messaging;

/**
 * Formatter interface for customized formatters used in, for example, CSLog.
 *
 */
public interface ICSFormatter
{
	/**
	 * Returns the encoded bytes that are written for the given payload.
	 */
	public byte[] format(Object payload);
}
