/*
 * French client texts under the same five keys as the base table, reached through the _fr_FR
 * suffix on the base name.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

public final class CSHttpTaskClientCatalogMessages_fr_FR extends CSCatalogMessagesBase {

	private static final String NL = System.getProperty("line.separator");
	
	/**
	 * Apostrophes are doubled because MessageFormat treats a single one as a quote. After
	 * formatting, "Envoi d''un courrier électronique" reads "Envoi d'un courrier électronique".
	 */
	private static final Object[][] patterns =
	{
		{"9100I", "Traitement de la note"},
		{"9101I", "Envoi d''un courrier électronique"},
		{"9102I", "IBM DB2 Manager CommonStore - Affichage du document"},
		{"9110I",
		"La mise en mémoire cache du navigateur est désactivée pour CommonStore Web Viewing.<br>" +
		"Si votre navigateur ne peut télécharger le contenu directement, cliquez sur le lien suivant ou sélectionnez l''option <b>Enregistrer la cible sous...</b> dans le menu contextuel du lien :<br>"},
		{"9111I", "{0}"},
	};

	public CSHttpTaskClientCatalogMessages_fr_FR()
	{
		super("CSS");
	}

	public Object[][] getContents()
	{
		return patterns;
	}

}
