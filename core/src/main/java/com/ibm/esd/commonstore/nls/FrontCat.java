/*
 * Looks up user-visible texts in the Front_MessageCatalog resource bundle for one shared static
 * locale and fills their placeholders with MessageFormat. getId puts "CSS" and the key before that
 * text, and the print methods write either form to standard output. The locale starts as the JVM
 * default, and setLocale changes it for every later lookup.
 */
package com.ibm.esd.commonstore.nls;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class FrontCat
{
    private final static String BASENAME =
        "com.ibm.esd.commonstore.nls.Front_MessageCatalog";
    private final static String PREFIX = "CSS";
    private static Locale locale;

    static
        {
            // Read once at class load, so later changes to the JVM default locale are not seen
            // here.
            locale = java.util.Locale.getDefault();
        }

            /**
             * Shared formatter with at most two fraction digits, so 3.14159 gives "3.14".
             */
            public static DecimalFormat nFormat = new java.text.DecimalFormat("###.##");

    public final static String get(String key)
        throws MissingResourceException
    {
        return get(key, null);
    }

    public final static String get(String key, Object args[])
        throws MissingResourceException
    {
        // The bundle is fetched on each call, so a changed locale takes effect on the next lookup;
        // an unknown key throws MissingResourceException.
        ResourceBundle bun = ResourceBundle.getBundle(getBasename(), getLocale());
        return MessageFormat.format(bun.getString(key), args);
    }

    public final static String get(Locale locale, String key)
        throws MissingResourceException
    {
        Locale save = FrontCat.getLocale();
        // Swaps the shared locale for this one lookup, and the finally block puts it back even if
        // the key is missing.
        FrontCat.setLocale(locale);
        try {
            return get(key, null);
        } finally {
            FrontCat.setLocale(save);
        }
    }

    public final static String getBasename()
        throws MissingResourceException
    {
        return BASENAME;
    }

    public final static String getId(String key)
        throws MissingResourceException
    {
        return getId(key, null);
    }

    public final static String getId(String key, Object args[])
        throws MissingResourceException
    {
            // For key "9101I" this builds "CSS9101I Send e-mail".
            return new String(getPrefix() + key + " " + get(key, args));
    }

    public final static Locale getLocale()
    {
        return locale;
    }

    public final static String getPrefix()
    {
        return "CSS";
    }

    public final static void print(String key)
        throws MissingResourceException
    {
        System.out.println(get(key));
    }

    public final static void print(String key, Object args[])
        throws MissingResourceException
    {
        System.out.println(get(key, args));
    }

    public final static void printId(String key)
        throws MissingResourceException
    {
        System.out.println(getId(key));
    }

    public final static void printId(String key, Object args[])
        throws MissingResourceException
    {
        System.out.println(getId(key, args));
    }

    public final static void setLocale(Locale locale)
    {
        FrontCat.locale = locale;
    }
}
