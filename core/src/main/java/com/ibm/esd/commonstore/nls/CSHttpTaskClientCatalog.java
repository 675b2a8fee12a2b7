package com.ibm.esd.commonstore.nls;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This catalog is used at client side from all HTTP Task
 * classes.
 */
public final class CSHttpTaskClientCatalog
{
	/**
	 * Constant for the base name.
	 */
	private static final String BASENAME =
	"com.ibm.esd.commonstore.nls.CSHttpTaskClientCatalogMessages";

	/**
	 * The default locale on this system.
	 */
	private static Locale locale = Locale.getDefault();

	/**
	 * Uniquely identifies this catalog Id.
	 */
	private static final String PREFIX = "CSS";

    /**
     * General number formatter.
     */
	public static DecimalFormat nFormat = new DecimalFormat("###.##");

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param String key  The message key.
	 * @return The message pattern.
	 */
	public static final String get(String key)
	throws MissingResourceException
	{
		// A null args array leaves the pattern unsubstituted, but quote handling still applies, so
		// '' becomes '.
		return get(key, null);
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param String key  The message key.
	 * @param Object[] args
	 * @return The message pattern.
	 */
	public static final String get(String key, Object[] args)
	throws MissingResourceException
	{
		// The bundle is resolved on every call, using the locale held at that moment; the
		// ResourceBundle cache keeps repeated lookups cheap.
		ResourceBundle rb = ResourceBundle.getBundle(BASENAME, locale);

		String s1 = rb.getString(key);

		// Throws IllegalArgumentException if the pattern is malformed.
		return MessageFormat.format(s1, args);
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param Locale locale
	 * @param String key  The message key.
	 * @return The message pattern.
	 */
	public static final String get(Locale locale,
								   String key)
	throws MissingResourceException
	{
		// The bundle is resolved with the passed locale; the static locale is left untouched.
		ResourceBundle rb = ResourceBundle.getBundle(BASENAME, locale);

		String s1 = MessageFormat.format(rb.getString(key), (Object[]) null);

		return s1;
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param Locale locale
	 * @param String key  The message key.
	 * @param Object[] args
	 * @return The message pattern.
	 */
	public static final String get(Locale locale,
								   String key,
								   Object[] args)
	throws MissingResourceException
	{
		// The same direct lookup as above; the static locale is left untouched.
		ResourceBundle rb = ResourceBundle.getBundle(BASENAME, locale);

		String s1 = MessageFormat.format(rb.getString(key), args);

		return s1;
	}

	/**
	 * Returns the base name for this catalog.
	 *
	 * @return The base name.
	 */
	public static final String getBasename()
	throws MissingResourceException
	{
		return (BASENAME);
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param String key  The message key.
	 * @return The extended message pattern.
	 */
 	public static final String getId(String key)
	throws MissingResourceException
	{
		return getId(key, null);
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param String key  The message key.
	 * @param Object[] args
	 * @return The formatted and extended message pattern.
	 */
	public static final String getId(String key, Object[] args)
	throws MissingResourceException
	{
		// Builds the key with prefix, for example "CSS9100I Process Note".
		return (new String(PREFIX + key + " " + get(key, args)));
	}

	/**
	 * Returns the locale, usually the default Java locale.
	 *
	 * @return The locale:
	 */
	public static final Locale getLocale()
	{
		return (locale);
	}

	/**
	 * Returns the prefix of this catalog.
	 */
	public static final String getPrefix()
	{
		return PREFIX;
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param String key  The message key.
	 */
	public static final void print(String key)
	throws MissingResourceException
	{
		System.out.println(get(key));
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param String key  The message key.
	 * @param Object[] args
	 */
	public static final void print(String key, Object[] args)
	throws MissingResourceException
	{
		System.out.println(get(key, args));
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param String key
	 */
	public static final void printId(String key)
	throws MissingResourceException
	{
		System.out.println(getId(key));
	}

	/**
	 * Obtains the language dependent message for the given key.
	 *
	 * @param String key  The message key.
	 * @param Object[] args
	 */
	public static final void printId(String key, Object[] args)
	throws MissingResourceException
	{
		System.out.println(getId(key, args));
	}

	/**
	 * Sets a new locale.
	 *
	 * @param theLocale The new locale.
	 */
	public static final void setLocale(Locale theLocale)
	{
		// A null locale makes later calls to getBundle fail.
		locale = theLocale;
	}
}
