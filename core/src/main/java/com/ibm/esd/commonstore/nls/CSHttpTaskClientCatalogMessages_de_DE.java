/*
 * German client texts under the same five keys as the base table, found by
 * ResourceBundle.getBundle through the _de_DE suffix on the base name.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

public final class CSHttpTaskClientCatalogMessages_de_DE extends CSCatalogMessagesBase {

	private static final String NL = System.getProperty("line.separator");
	
	/**
	 * Unlike the other variants, 9110I here is a single literal with no <br> between its two
	 * sentences, only a closing one.
	 */
	private static final Object[][] patterns =
	{
		{"9100I", "Notiz bearbeiten "},
		{"9101I", "E-Mail versenden"},
		{"9102I", "IBM DB2 CommonStore - Dokument anzeigen"},
		{"9110I",
		"Das Browser-Caching ist für die CommonStore-Webanzeigefunktion inaktiviert. Wenn Sie über Ihren Browser den Inhalt nicht direkt herunterladen können, klicken Sie auf den folgenden Link, oder wählen Sie die Option <b>Ziel speichern unter...</b> aus dem Kontextmenü des Links aus:<br>"},
		{"9111I", "{0}"},
	};

	public CSHttpTaskClientCatalogMessages_de_DE()
	{
		super("CSS");
	}

	public Object[][] getContents()
	{
		return patterns;
	}

}
