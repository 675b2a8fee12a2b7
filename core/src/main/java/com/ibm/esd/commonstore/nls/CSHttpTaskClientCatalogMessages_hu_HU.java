/*
 * Hungarian client texts under the same five keys as the base table, reached through the _hu_HU
 * suffix on the base name.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

public final class CSHttpTaskClientCatalogMessages_hu_HU extends CSCatalogMessagesBase {

	private static final String NL = System.getProperty("line.separator");
	
	/**
	 * 9110I joins three literals, and the spaces before each <br> and at the end of the second
	 * literal keep words apart after concatenation.
	 */
	private static final Object[][] patterns =
	{
		{"9100I", "Megjegyzés feldolgozása"},
		{"9101I", "E-mail küldése"},
		{"9102I", "IBM DB2 CommonStore - Dokumentum megjelenítés"},
		{"9110I",
		"A böngésző ideiglenes tárolója le van tiltva a CommonStore webes megjelenítéshez. <br>" +
		"Ha a böngésző nem képes a tartalom közvetlen letöltésére, akkor kattintson a következő hivatkozásra, "+
		"vagy válassza a hivatkozás előugró menüjének <b>Cél mentése másként...</b> menüpontját: <br>"},
		{"9111I", "{0}"},
	};

	public CSHttpTaskClientCatalogMessages_hu_HU()
	{
		super("CSS");
	}

	public Object[][] getContents()
	{
		// Hands out the shared static table itself.
		return patterns;
	}

}
