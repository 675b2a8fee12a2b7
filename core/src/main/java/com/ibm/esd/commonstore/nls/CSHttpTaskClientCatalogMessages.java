/*
 * Base client text table named by the BASENAME in CSHttpTaskClientCatalog, which
 * ResourceBundle.getBundle loads and MessageFormat formats. For example, getId("9100I") yields
 * "CSS9100I Process Note".
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * This catalog is used at client side from the CommonStore
 * HTTP Task classes.
 */
public final class CSHttpTaskClientCatalogMessages extends CSCatalogMessagesBase
{
	private static final String NL = System.getProperty("line.separator");
	
	/**
	 * 9111I is just {0}, so get("9111I", new Object[] {"x"}) returns "x" unchanged.
	 */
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

    public CSHttpTaskClientCatalogMessages()
    {
      super("CSS");
    }

    public Object[][] getContents()
    {
      return patterns;
    }
}
