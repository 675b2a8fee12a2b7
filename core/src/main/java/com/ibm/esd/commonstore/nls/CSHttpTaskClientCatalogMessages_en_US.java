/*
 * US English client texts, word for word the same as the base table, so a lookup for locale en_US
 * returns the same strings as a base-table lookup.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

public final class CSHttpTaskClientCatalogMessages_en_US extends CSCatalogMessagesBase {

	private static final String NL = System.getProperty("line.separator");
	
	private static final Object[][] patterns =
	{
		{"9100I", "Process Note"},
		{"9101I", "Send e-mail"},
		{"9102I", "IBM DB2 CommonStore - Display Document"},
		{"9110I", "Browser caching is disabled for CommonStore Web Viewing.<br>" +
				  "If your browser is not able to download the content directly, please press the following link " +
				  "or select the option <b>Save Target As...</b> from the link's context menu:<br>"},
		{"9111I", "{0}"},
	};

	public CSHttpTaskClientCatalogMessages_en_US()
	{
		super("CSS");
	}

	/**
	 * Returns the shared static table, not a copy.
	 */
	public Object[][] getContents()
	{
		return patterns;
	}

}
