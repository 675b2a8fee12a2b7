/*
 * Holds the Slovak message table for the HTTP task client, handed over by getContents and keyed by
 * message ID.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * The message for http task in Slovak.
 *
 */
final public class CSHttpTaskClientCatalogMessages_sk_SK
                         extends CSCatalogMessagesBase {

    private static final  String NL = System.getProperty("line.separator");

    /**
     * The menu option name in 9110I stays in English inside <b> tags. The rows keep the same IDs
     * and {0} placeholder as the other locales.
     */
    static private final Object[][] patterns = {
      {"9100I",  "Poznámka procesu" },
      {"9101I",  "Odoslať e-mail" },
      {"9102I",  "IBM DB2 CommonStore - Zobraziť dokument" },
      {"9110I",  "Používanie pamäte cache prehliadačom je zakázané pre CommonStore Web Zobrazovanie." +
                 "<br>Ak váš prehliadač nie je schopný stiahnuť obsah priamo, kliknite na nasledujúci odkaz alebo vyberte voľbu <b>Save Target As...</b> z kontextovej ponuky odkazu:" +
                 "<br>"},
      {"9111I",  "{0}" },
    };


    public CSHttpTaskClientCatalogMessages_sk_SK()
    {
        super("CSS");
    }


    @Override
    public Object[][] getContents()
    {
        // Returns the static table itself, so all callers share one array.
        return patterns;
    }


}
