/*
 * Holds the texts that FrontCat looks up, as pairs of key and pattern.
 */
package com.ibm.esd.commonstore.nls;

import java.util.ListResourceBundle;

public final class Front_MessageCatalog extends ListResourceBundle
{
    private static final String NL = System.getProperty("line.separator");
    /**
     * Each row is a key followed by its pattern, and none of these patterns has placeholders.
     */
    private final static Object patterns[][] = {

          {"9100I", "Process Note"},

          {"9101I", "Send e-mail"},

		{"9102I", "IBM Content Manager CommonStore - Display Document"},  //      no parameters


    };

    public Front_MessageCatalog()
    {
    }

    public Object[][] getContents()
    {
        return patterns;
    }
}
