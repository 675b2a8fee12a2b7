/*
 * Spanish client texts under the same five keys as the base table, which ResourceBundle.getBundle
 * finds through the _es_ES suffix on the base name.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

public final class CSHttpTaskClientCatalogMessages_es_ES extends CSCatalogMessagesBase {

	private static final String NL = System.getProperty("line.separator");
	
	/**
	 * The accented letters are plain string content, since MessageFormat reacts only to braces and
	 * apostrophes, and none of these texts has an apostrophe.
	 */
	private static final Object[][] patterns =
	{
		{"9100I", "Procesar nota"},
		{"9101I", "Enviar correo electrónico"},
		{"9102I", "IBM DB2 CommonStore - Visualizar documento"},
		{"9110I",
		"La puesta en antememoria del navegador está inhabilitada para la visualización Web de CommonStore.<br>" + 
		 "Si el navegador no puede descargar el contenido directamente, pulse el enlace siguiente o seleccione la opción <b>Guardar destino como...</b> en el menú de contexto del enlace:<br>"},
		{"9111I", "{0}"},
	};

	public CSHttpTaskClientCatalogMessages_es_ES()
	{
		super("CSS");
	}

	public Object[][] getContents()
	{
		return patterns;
	}

}
