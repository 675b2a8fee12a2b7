package com.ibm.esd.commonstore.messaging;

/**
 * This interface contains CommonStore messaging relevant
 * constants.
 */
public interface ICSMessagingConstants
{
	/**
	 * New line as given by the Java property
	 * <code>line.separator</code>.
	 * @see java.lang.System#getProperty
	 */
	public static final String NL = System.getProperty("line.separator");
	/**
	 * RTF control words end in a space, which RTF consumes as the delimiter, so following text
	 * stays separate.
	 */
	public static final String RTF_NL = "\\par ";
	public static final String RTF_TAB = "\\tab ";
	public static final String RTF_2TAB = "\\tab\\tab ";
	public static final String RTF_3TAB = "\\tab\\tab\\tab ";
	public static final String RTF_4TAB = "\\tab\\tab\\tab\\tab ";
	public static final String RTF_5TAB = "\\tab\\tab\\tab\\tab\\tab ";
	/**
	 * Use for HTML output; NL above depends on the host platform.
	 */
	public static final String HTML_NL = "<BR>";

	/**
	 * Maximum size of the trace file, if shiftable.
	 */
	public static final long TRACE_FILE_SIZE = 25 * 1024;

	/**
	 * This user name is used, if internal CommonStore content is
	 * viewed.
	 */
	public static final String CS_WEB_VIEWING_USER = "CSWEBVIEWING";
}
