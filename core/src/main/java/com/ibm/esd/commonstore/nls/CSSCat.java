package com.ibm.esd.commonstore.nls;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class for getting messages from CSService prefix
 * CSS catalogs.
 */
public final class CSSCat
{
   private static final String BASENAME = "com.ibm.esd.commonstore.nls.CSS_MessageCatalog";
   /**
    * Shared static state: setLocale affects every caller in the JVM, not just one thread.
    */
   private static  Locale locale = Locale.getDefault();
   private static final String PREFIX =  "CSS";
   /**Format object for 2 digits handling */
   public static  DecimalFormat nFormat = new DecimalFormat("###.##");

   /**
    * Return to the caller a message based on
    * the message ID that has no substitution parameters.
    * @param    key     String message identification value e.g. "0001E"
    */
   public static final String get(String key)
      throws MissingResourceException
   {
      // A null parameter array leaves placeholders such as "{0}" in the output unchanged.
      return CSSCat.get(key, null);
   }

   /**
    * Return to the caller a message based on
    * the message ID and an array of substitution parameters.
    * If the message ID cannot be resolved to a message, a
    * MissingResourceException is thrown.
    * @param    key     String message identification value e.g. "0001E"
    * @param    params  Object[] substitution object array.
    */
   public static final String get(String key, Object[] params)
      throws MissingResourceException
  {
      // The bundle is looked up on every call; ResourceBundle caches it, so repeated lookups stay
      // cheap. A missing key throws MissingResourceException.
      return MessageFormat.format(ResourceBundle.getBundle(BASENAME, locale)
                                                .getString(key), params);
   }

   /**
    * The method returns to the caller a message base name.
    */
   public static final String getBasename()
      throws MissingResourceException
   {
      return BASENAME;
   }

   /**
    * Return to the caller a message based on
    * the message ID that has no substitution parameters.
    * @param    key     String message identification value e.g. "0001E"
    */
   public static final String getId(String key)
      throws MissingResourceException
   {
      return CSSCat.getId(key, null);
   }

   /**
    * Return to the caller a message based on
    * the message ID and an array of substitution parameters,
    * preceded by the prefix and the message ID.
    * If the message ID cannot be resolved to a message, a
    * MissingResourceException is thrown.
    * @param    key     String message identification value e.g. "0001E"
    * @param    params  Object[] substitution object array.
    */
   public static final String getId(String key, Object[] params)
      throws MissingResourceException
  {
      // Builds an ID-prefixed message, e.g. key "9017E" gives "CSS9017E: Connection timed out."
      return new String(PREFIX+key+": "+get(key, params));
   }

   /**
    * The method returns to the caller the current Locale
    * used for the catalog..
    */
   public static final Locale getLocale()
   {
      return locale;
   }

   /**
    * The method returns to the caller a message prefix.
    */
   public static final String getPrefix()
   {
      return PREFIX;
   }

   /**
    * Print the message identified by the ID onto the stdout stream.
    * @param    key     String message identification value e.g. "0001E"
    */
   public static final void print(String key)
      throws MissingResourceException
   {
      System.out.println(CSSCat.get(key));
   }

   /**
    * Print the message identified by the ID and an array of substitution
    * parameters onto the stdout stream.
    * If the message ID cannot be resolved to a message, a
    * MissingResourceException is thrown.
    * @param    key     String message identification value e.g. "0001E"
    * @param    params  Object[] substitution object array.
    */
   public static final void print(String key, Object[] params)
      throws MissingResourceException
   {

      System.out.println(CSSCat.get(key, params));
   }

   /**
    * Print the message identified by the ID onto the stdout stream.
    * @param    key     String message identification value e.g. "0001E"
    */
   public static final void printId(String key)
      throws MissingResourceException
   {
      System.out.println(CSSCat.getId(key));
   }

   /**
    * Print the message identified by the ID and an array of substitution
    * parameters onto the stdout stream.
    * If the message ID cannot be resolved to a message, a
    * MissingResourceException is thrown.
    * @param    key     String message identification value e.g. "0001E"
    * @param    params  Object[] substitution object array.
    */
   public static final void printId(String key, Object[] params)
      throws MissingResourceException
   {

      System.out.println(CSSCat.getId(key, params));
   }

   /**
    * Set the internal locale / language value that this
    * factory uses to select a message catalog and then
    * format message strings with.
    * @param    newLocale    Locale
    */
   public static final void setLocale(Locale newLocale)
   {
      // A null locale is stored as is and makes later get calls fail inside getBundle.
      locale = newLocale;
   }
}
