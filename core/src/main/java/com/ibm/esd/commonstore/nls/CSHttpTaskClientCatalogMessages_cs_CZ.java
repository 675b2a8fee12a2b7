/*
 * Czech client texts under the same five keys as the base table. The class name is the base name
 * plus _cs_CZ, which is the suffix ResourceBundle.getBundle tries for that locale.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

public final class CSHttpTaskClientCatalogMessages_cs_CZ extends CSCatalogMessagesBase {

	private static final String NL = System.getProperty("line.separator");
	
	/**
	 * 9110I is built from two literals joined at compile time, and its <br> and <b> tags pass
	 * through MessageFormat untouched.
	 */
	private static final Object[][] patterns =
	{
		{"9100I", "Zpracovat zprávu"},
		{"9101I", "Odeslat e-mail"},
		{"9102I", "IBM DB2 CommonStore - Zobrazit dokument"},
		{"9110I",
		"Ukládání do mezipaměti je pro prohlížeč při zobrazování webu v produktu CommonStore znepřístupněno.<br>" +
		 "Pokud váš prohlížeč nedokáže načítat obsah přímo, klepněte na následující odkaz nebo z kontextové nabídky odkazu vyberte volbu <b>Uložit cíl jako...</b>:<br>"},
		{"9111I", "{0}"},
	};

	public CSHttpTaskClientCatalogMessages_cs_CZ()
	{
		super("CSS");
	}

	public Object[][] getContents()
	{
		return patterns;
	}

}
