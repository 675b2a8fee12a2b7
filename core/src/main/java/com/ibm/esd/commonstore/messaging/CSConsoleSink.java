package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.commonstore.task.CSTaskEnvironment;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;

/**
 * A sink for console messages.
 */
public class CSConsoleSink extends CSMessageSink implements ICSConsole {

  /**
   * Null until setCatalog is called; catMessage then throws NullPointerException.
   */
  protected CSCatD catalog = null;
  
  protected CSCatalogFormatter catalogFormatter = null;

  /** 
   * Creates a new <code>CSConsoleSink</code>
   */
    public CSConsoleSink()
    {
        super();
        // The default formatter timestamps each string message.
        setFormatter(new CSConsoleFormatter());
        catalogFormatter = new CSCatalogFormatter();
    }

  /**
   * Creates a new <code>CSConsoleSink</code>, using the specified output stream.
   *
   * @param theOut The output stream to which to write
   *
   */
    public CSConsoleSink(OutputStream theOut)
    {
        super(theOut);
        setFormatter(new CSConsoleFormatter());
        catalogFormatter = new CSCatalogFormatter();
    }

  /**
   * Creates a new <code>CSConsoleSink</code>, using the specified output stream.
   *
   * @param theOut The output stream to which to write
   *
   */
    public CSConsoleSink(PrintStream theOut)
    {
        // A PrintStream on its own gets no console formatter, unlike the OutputStream constructor.
        this(theOut, false);
    }

  /**
   * Creates a new <code>CSConsoleSink</code>, using the specified output stream.
   *
   * @param theOut The output stream to which to write
   * @param setStdFormatter if <code>true</code> the sink 
   *        is formatted with <code>CSConsoleFormatter</code>.
   *
   */
    public CSConsoleSink(PrintStream theOut, boolean setStdFormatter)
    {
        super(theOut);
        if (setStdFormatter)
        {
            setFormatter(new CSConsoleFormatter());
        }
        // Always set by the constructors, so the null branches below only apply if a subclass
        // clears it.
        catalogFormatter = new CSCatalogFormatter();
    }

  /**
   * Writes the catalog message for the given key, 
   * prefixed with its id.
   *
   * @param key is used to point to message id from the catalog
   */

    public void catMessage(String key)
    {
        catMessage(key, true);
    }

  /**
   * Writes the catalog message for the given key with the given 
   * parameters, prefixed with its id.
   *
   * @param key is used to point to message id from the catalog
   * @param theparams message parameters are substituted in catalog entry
   */

    public void catMessage(String key, Object[] theparams)
    {
        catMessage(key, theparams, true);
    }

  /**
   * Writes the catalog message for the given key with the given 
   * parameters. Without the id prefix the text is indented 
   * by the catalog formatter, if there is one.
   *
   * @param key is used to point to message id from the catalog
   * @param theparams message parameters are substituted in catalog entry
   * @param RequestIDPrefix if <code>true</code> the prefix id from the catalog
   *        is written before the text.
   */
    public void catMessage(String key, Object[] theparams,
                           boolean RequestIDPrefix)
    {
        if (RequestIDPrefix)
        {
            // The id form is not indented; only text without the prefix goes through the catalog
            // formatter.
            message(catalog.getId(key, theparams));
        }
        else
        {
            String temp_string = catalog.get(key, theparams);
            if (catalogFormatter != null)
            {
                // Indents every line by 10 spaces before the sink's own formatter is applied.
                temp_string = catalogFormatter.format(temp_string);
                message(temp_string);
            }
            else
            {
                message(temp_string);
            }
        }
    }

  /**
   * Writes the catalog message for the given key. Without the 
   * id prefix the text is indented by the catalog formatter, 
   * if there is one.
   *
   * @param key is used to point to message id from the catalog
   * @param RequestIDPrefix if <code>true</code> the prefix id from the catalog
   *        is written before the text.
   */

    public void catMessage(String key, boolean RequestIDPrefix)
    {
        if (RequestIDPrefix)
        {
            message(catalog.getId(key));
        }
        else
        {
            String temp_string = catalog.get(key);
            if (catalogFormatter != null)
            {
                temp_string = catalogFormatter.format(temp_string);
                message(temp_string);
            }
            else
            {
                message(temp_string);
            }
        }
    }

  /**
   * Sets the message catalog for this object 
   * with default locale.
   *
   * @param baseName Takes the name of the catalog for message lookup.
   * This catalog has to be found in the resource path (e.g., the CLASSPATH)
   *
   */
    public final void setCatalog(String baseName)
    {
        // Uses the JVM default locale, unlike CSCatD(String), which always uses en_US. A missing
        // bundle throws MissingResourceException.
        catalog = new CSCatD(baseName, Locale.getDefault());
    }

  /**
   * Sets the message catalog for this object 
   * with a given locale.
   *
   * @param baseName Takes the name of the catalog for message lookup.
   * This catalog has to be found in the resource path (e.g., the CLASSPATH)
   *
   * @param theLocale Represents the <code>locale</code> for the catalog.
   *
   */
    public final void setCatalog(String baseName, Locale theLocale)
    {
        catalog = new CSCatD(baseName, theLocale);
    }

  /**
   * Writes a byte array to the output stream, 
   * if reporting is enabled.
   *
   * @param theBytes is the byte array to output
   */

    protected void message(byte[] theBytes)
    {
        // Checked on every write, so turning reporting off in the task environment silences output
        // at once. Programs without a task environment always report.
        if(!reportEnabled())
            return;
        super.message(theBytes);
    }
    /**
     * Each message overload checks reporting itself, since any of them may be called directly.
     */
    public void message (String theMessage, boolean useFormatter)
    {
    	if(!reportEnabled())
    		return;
		super.message(theMessage, useFormatter);
	}

	public void message (String theMessage)
	{
		if(!reportEnabled())
		    return;
		super.message(theMessage);
	}

	private static boolean reportEnabled()
	{
		CSTaskEnvironment env = CSTaskEnvironment.getEnvironment();
		return env == null || env.isReportEnabled();
	}

}
