/*
 * Supplies the Italian texts of the HTTP task client messages as a fixed table of message ID and
 * pattern pairs, which getContents hands to the catalog base class.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * The message for http task in Italian.
 *
 */
final public class CSHttpTaskClientCatalogMessages_it_IT
                         extends CSCatalogMessagesBase {

    private static final  String NL = System.getProperty("line.separator");

    /**
     * Rows are {ID, pattern} and use the same IDs as the other locales. In MessageFormat syntax
     * the doubled apostrophe in l''opzione yields a single apostrophe, and 9110I carries HTML line
     * breaks.
     */
    static private final Object[][] patterns = {
      {"9100I",  "Elabora nota" },
      {"9101I",  "Invia e-mail" },
      {"9102I",  "IBM DB2 CommonStore - Visualizza documento" },
      {"9110I",  "La cache del browser è disattivata per la visualizzazione Web CommonStore." +
                 "<br>Se il browser non riesce a scaricare il contenuto direttamente, fare clic sul collegamento seguente oppure selezionare l''opzione <b>Salva oggetto con nome...</b> dal menu di scelta rapida del collegamento." +
                 "<br>"},
      {"9111I",  "{0}" },
    };


    public CSHttpTaskClientCatalogMessages_it_IT()
    {
        super("CSS");
    }


    @Override
    public Object[][] getContents()
    {
        return patterns;
    }


}
