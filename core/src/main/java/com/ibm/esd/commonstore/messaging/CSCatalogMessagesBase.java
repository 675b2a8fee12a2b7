package com.ibm.esd.commonstore.messaging;

import java.util.ListResourceBundle;

/**
 * Subclasses supply key and text pairs; the prefix defaults to "" so ids are the bare keys.
 */
public abstract class CSCatalogMessagesBase extends ListResourceBundle implements ICSMessagingConstants
{

  /**
   * Required by superclass - returns a two dimensional array
   *
   * <br>[some number][0]=identifier (msgid)
   * <br>[some number][1]=text (message of identifier)
   */
    public abstract Object[][] getContents();

    /**
   * possible prepend to identifier id
   */
    private String prefix = "";

    /**
   *  Constructor
   */
    public CSCatalogMessagesBase() {}

    /**
   * Constructor
   */
    public CSCatalogMessagesBase(String p) {
        // Set here or by setPrefix; CSCatD reads it once when it loads the bundle.
        this.prefix = p;
    }  
    
    /**
   * return prefix value
   */
    public final String getPrefix()
    {
        return prefix;
    }
    
    /**
   * Sets a new prefix value
   */
    public final void setPrefix(String newValue)
    {
        this.prefix = newValue;
    }

}
