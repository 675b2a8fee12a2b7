package com.ibm.esd.nls;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** 
 * This class is just a wrapper to be used for getting objects out of the NLS catalog
 * that contains the message ids and names.
 */
public final class ESDCat {
/**
 * The base name of the NLS catalog.
 */
private final static String BASENAME = "com.ibm.esd.nls.ESD_MessageCatalog";

/**
 * The currently active locale.
 */
private static Locale locale = Locale.getDefault();

/**
 * The prefix string for all message identifiers.
 */
private final static String PREFIX = "ESD";

/**
 * Returns the message for the given key.
 *
 * @param key The key into the catalog.
 *
 * @return The string associated with the key.
 */
public final static String get(String key) throws MissingResourceException{
  return get(key, null);
}

/**
 * Returns the message for the given key.  If argument is not null, produces formatted
 * string by substituting parameters in message with values in array.
 *
 * @param key The key into the catalog.
 * @param arg Values of parameter (may be null).
 *
 * @return The string associated with the key.
 */
public final static String get(String key, Object arg[]) throws MissingResourceException{
  // The bundle is looked up on every call, so a locale set by setLocale applies to the next
  // message without any reset.
  ResourceBundle bundle = ResourceBundle.getBundle(BASENAME, locale);
  String value = bundle.getString(key);
  // A null argument array still goes through MessageFormat, so single quotes in a catalog text are
  // treated as quoting even when nothing is substituted.
  value = MessageFormat.format(value, arg);
  return value;
}

/**
 * Returns the base name of this catalog.
 *
 * @return The catalog base name.
 */
public final static String getBasename() throws MissingResourceException {
  return BASENAME;
}

/**
 * Returns message id, complete with the message's text.
 *
 * @param key The key into the catalog.
 *
 * @return The id and text associated with the key.
 */
public final static String getId(String key) throws MissingResourceException {
  // The id is the prefix, the key and a space before the text, e.g. key "9509E" gives "ESD9509E "
  // followed by the message.
  String result = new String(PREFIX + key + " " + get(key));
  return result;
}

/**
 * Returns message id, complete with the message's text.
 * If argument is not null, produces formatted string by substituting
 * parameters in message with values in array.
 *
 * @param key The key into the catalog.
 * @param arg Values of parameter (may be null).
 *
 * @return The id and text associated with the key.
 */
public final static String getId(String key, Object arg[]) throws MissingResourceException {
  String result = new String(PREFIX + key + " " + get(key, arg));
  return result;
}

/**
 * Returns the currently active locale.
 *
 * @return The currently active locale.
 */
public final static Locale getLocale() {
  return locale;
}

/**
* Returns the prefix of this catalog's ids. When you want
* to create a custom message to use with this class, be
* sure to prefix your message ids with the value returned
* from this method.
*
* @return The message id prefix.
*/
public final static String getPrefix() {
  return PREFIX;
}

/**
 * Prints the given string.
 *
 */
public final static void print(String key) throws MissingResourceException {
  System.out.println(get(key));
}

/**
 * Prints the given string.  If argument is not null, produces formatted
 * string by substituting parameters in message with values in array.
 *
 * @param arg Values of parameter (may be null).
 */
public final static void print(String key, Object arg[]) throws MissingResourceException {
  System.out.println(get(key,arg));
}

/**
 * Prints the given id and the string it's associated with.
 *
 * @param key The key into the catalog.
 */
public final static void printId(String key) throws MissingResourceException {
  System.out.println(getId(key));
}

/**
 * Prints the given id and the string it's associated with.  If argument is not null, produces formatted
 * string by substituting parameters in message with values in array.
 *
 * @param arg Values of parameter (may be null).
 */
public final static void printId(String key, Object arg[]) throws MissingResourceException {
  System.out.println(getId(key,arg));
}

/**
 * Sets this catalog to the given Locale.
 *
 * @param locale The Locale to use.
 */
public final static void setLocale(Locale locale) {
  // This is static and shared by every caller in the process; a null locale makes the next bundle
  // lookup fail.
  ESDCat.locale = locale;
}


}
