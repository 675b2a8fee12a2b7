package com.ibm.esd.commonstore.messaging;

/**
 * This interface contains CommonStore tracing specific
 * constants.
 */
public interface ICSTraceLevel
{
	// Default
	//
	public static final long OFF        = 0x00000;

	// CSOS trace levels
	//
	public static final long API          = 0x00000080;
	/**
	 * Levels are bit flags, combined with OR and tested with AND in ESDMessaging.
	 */
	public static final long RFC          = 0x00000100;

	public static final long OD           = 0x00000200;
	public static final long DISPATCHER   = 0x00000400;
	public static final long FILEIO       = 0x00000800;
	public static final long ADSM         = 0x00002000;
	/**
	 * ARCHPRO and CONTROL share a bit, so enabling either one enables both.
	 */
	public static final long ARCHPRO	    = 0x00004000;
	public static final long CONTROL      = 0x00004000;
	public static final long DEBUG        = 0x00008000;
	public static final long SECRET       = 0x00010000;
	public static final long REPORT       = 0x00020000;

	// The following are attributes for the viewing interface trace.
	public static final long VI           = 0x00040000;
	public static final long ARCHWIN      = 0x00080000;

	// Special trace level that enables all trace events
	// except API, DEBUG and SECRET.
	//
	public static final long ALL          = 0x7FFFFFFFFFFE7F7FL;

	// Combined trace level (OD, ADSM and VI):
	//
	public static final long AGENTS       = 0x42200;
}
