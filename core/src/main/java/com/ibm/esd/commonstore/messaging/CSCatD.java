package com.ibm.esd.commonstore.messaging;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * CatD = Catalog Dispatcher. This class represents the common store 
 * message catalog. This allows to access messages from 
 * throughout the common store product in a centralized fashion. 
 * Messages are read from a resource bundle for a given locale.
 */
public final class CSCatD {

	//
	// Attributes
	//
	/**
	 * <code>basename</code> = name of catalog	 
	 */
	private String basename = null;

	/**
	 * <code>prefix</code> = prefix prepended to message ids
	 */
	private String prefix = null;

	/**
	 * <code>locale</code> = locale of the catalog
	 */
	private Locale locale = null;

	/**
	 * <code>resource</code> = container for messages	 	
	 */
	private CSCatalogMessagesBase resource;

	/**
	 * <code>nFormat</code> = formatter for numbers
	 */
	public DecimalFormat nFormat = new DecimalFormat("####");

	//
	// Constructors
	//
	/**
	 * constructor
	 */
	public CSCatD(String baseName) throws MissingResourceException {
		// setLocale loads the bundle, so it must run before the prefix is read, or resource is
		// still null.
		this.basename = baseName;
		// Always en_US here, whatever the default locale is. A missing bundle throws
		// MissingResourceException.
		setLocale(new Locale("en", "US"));
		prefix = resource.getPrefix();
	}
	/**
	 * constructor
	 */
	public CSCatD(String baseName, Locale locale)
		throws MissingResourceException {
		this.basename = baseName;
		this.locale = locale;
		// The bundle must subclass CSCatalogMessagesBase or the cast throws ClassCastException.
		resource = (CSCatalogMessagesBase) ResourceBundle.getBundle(baseName, locale);
		prefix = resource.getPrefix();
	}

	//
	// Methods
	//
	public final String get(String msgName) {
		return get(msgName, null);
	}
	/**
	 * With null args the raw text is returned, so MessageFormat quotes and braces in it stay as
	 * written.
	 */
	public final String get(String msgName, Object[] args) {
		String str;

		if (args != null) {
			// Passing args, even an empty array, sends the text through MessageFormat, so single
			// quotes in the catalog text act as escapes.
			MessageFormat f = new MessageFormat(resource.getString(msgName));
			str = f.format(args);
		} else {
			str = resource.getString(msgName);
		}
		return str;
	}

	public final String getBasename() {
		return basename;
	}

	public final String getId(String msgName) {
		return getId(msgName, null);
	}

	public final String getId(String msgName, Object[] args) {
		// Example: prefix "CS" and key "001" give "CS001: text".
		return new String(prefix + msgName + ": " + get(msgName, args));
	}

	/**
	 *  @return the locale
	 */
	public final Locale getLocale() {
		return locale;
	}

	public final String getPrefix() {
		return prefix;
	}

	/**
	 * @return the underlying resource
	 */
	public final ResourceBundle getResource() {
		return resource;
	}

	public final void print(String msgName) {
		System.out.println(get(msgName));
	}

	public final void print(String msgName, Object[] args) {
		System.out.println(get(msgName, args));
	}

	public final void printId(String msgName) {
		System.out.println(getId(msgName));
	}

	public final void printId(String msgName, Object[] args) {
		System.out.println(getId(msgName, args));
	}

	/**
	 * set the locale
	 */
	public final void setLocale(Locale locale)
		throws MissingResourceException {
		this.locale = locale;
		// Replaces the bundle but not prefix, so after a locale change getId still uses the prefix
		// read at construction.
		resource =
			(CSCatalogMessagesBase) 
         ResourceBundle.getBundle(basename, 
					this.locale);
	}

	/**
	 * print out all entries in the catalog on the console
	 */
	public final void printAll() throws IOException {
		Enumeration counter = resource.getKeys();
		Vector tmpVector = new Vector();

		OutputStreamWriter osw =
			new OutputStreamWriter(System.out);
		// Not closed, so System.out stays open; the flush below writes out the buffer.
		Writer out = new BufferedWriter(osw);
		
		System.out.println("Encoding is: "+osw.getEncoding());
		
		while (counter.hasMoreElements())
			tmpVector.add((String) counter.nextElement());

		// localized sort
		Collator collator =
			Collator.getInstance(Locale.getDefault());
		// PRIMARY strength makes keys that differ only in case or accent compare equal, so their
		// order among themselves is unspecified.
		collator.setStrength(Collator.PRIMARY);
		Collections.sort(tmpVector, collator);

		int messageCount = 0;
		for (messageCount = 0;
			messageCount < tmpVector.size();
			messageCount++) {
			out.write(
				getId((String) tmpVector.elementAt(messageCount)));
			out.write(ICSMessagingConstants.NL);
		}
		out.flush();

		// Printed after the loop, so this is the number of entries written.
		System.out.println(messageCount);
	}

	/**
	 * print out all entries in the catalog to a file
	 */
	public final void printAllToStream(FileWriter output) throws IOException {
		Enumeration counter = resource.getKeys();
		Vector tmpVector = new Vector();

		// The writer is neither flushed nor closed here; the caller owns it.
		System.out.println("Encoding is: "+output.getEncoding());
			
		while (counter.hasMoreElements())
			tmpVector.add((String) counter.nextElement());

		// localized sort
		Collator collator = Collator.getInstance(Locale.getDefault());
		collator.setStrength(Collator.PRIMARY);
		Collections.sort(tmpVector, collator);

		for (int messageCount = 0;
			messageCount < tmpVector.size();
			messageCount++) { 
			output.write(
				getId((String) tmpVector.elementAt(messageCount)));
			output.write(ICSMessagingConstants.NL);
		}

	}

	/**
	 * all patterns as vector
	 */
	public final Vector allPatternsAsVector(boolean withId) {
		// Keys come in bundle enumeration order, with no sorting.
		Vector tmpVector = new Vector();
		Enumeration counter = resource.getKeys();

		while (counter.hasMoreElements()) {
			String item = (String) counter.nextElement();
			tmpVector.add(withId ? getId(item) : get(item));
		}

		return tmpVector;
	}
}
