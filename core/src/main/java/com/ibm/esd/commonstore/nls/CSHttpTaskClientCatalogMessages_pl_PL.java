/*
 * Defines the Polish texts of the HTTP task client messages as ID and pattern pairs, served
 * through the catalog base class.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * The message for http task in Polish.
 *
 */
final public class CSHttpTaskClientCatalogMessages_pl_PL
                         extends CSCatalogMessagesBase {

    private static final  String NL = System.getProperty("line.separator");

    /**
     * Here 9110I ends with its <br> inside the second piece rather than in a third one, which
     * gives the same kind of HTML text. 9111I returns its first argument unchanged.
     */
    static private final Object[][] patterns = {
      {"9100I",  "Przetwórz notatkę" },
      {"9101I",  "Wyślij wiadomość e-mail" },
      {"9102I",  "IBM DB2 CommonStore - wyświetlanie dokumentu" },
      {"9110I",  "Buforowanie w przeglądarce jest wyłączone dla CommonStore Web Viewing." +
                 "<br>Jeżeli używana przeglądarka nie może bezpośrednio pobrać zawartości, kliknij poniższy odsyłacz, albo wybierz opcję <b>Zapisz element docelowy jako...</b>, która dostępna jest w menu kontekstowym odsyłacza: <br>"},
      {"9111I",  "{0}" },
    };


    public CSHttpTaskClientCatalogMessages_pl_PL()
    {
        super("CSS");
    }


    @Override
    public Object[][] getContents()
    {
        return patterns;
    }


}
