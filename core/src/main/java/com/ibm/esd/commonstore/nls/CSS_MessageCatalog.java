/*
 * Holds the English server message patterns that CSSCat loads by the base name CSS_MessageCatalog
 * and formats with MessageFormat. CSSCat.getId adds a prefix, so 9017E prints as "CSS9017E:
 * Connection timed out."
 */
package com.ibm.esd.commonstore.nls;

import java.util.ListResourceBundle;

/**
 * The basic message ListResourceBundle for messages coming from
 * a CommonStore server.
 *
 */
public final class CSS_MessageCatalog
                        extends ListResourceBundle
{
    private static final String  NL = System.getProperty("line.separator");

    /**
     * Keys include the severity letter, so 9050I and 9050W are separate entries. Placeholders are
     * filled in order from the params array: 9006I needs five values and 9022I needs six. A number
     * passed as an Integer is formatted with the locale's grouping, so port 8080 in 9007I shows as
     * "8,080" in an English locale unless it is passed as a String. 9018E breaks its line with a
     * fixed \n.
     */
    static final private Object[][] patterns = {
      {"9000I", "{0} {1} successfully stopped." },
     
      {"9001I", "{0} will stop immediately." },
      
      {"9006I", "Internet Communication Interface (CSICI) {0} Version {1}.{2}.{3}.{4}"},
      {"9007I", "WEB dispatcher is waiting for requests on port {0}."},
      {"9008E", "Error: No transfer path specified. Check your ARCHINT.INI !"},
      {"9009E", "Error: No ARCHPATH specified. Check your ARCHINT.INI !"},
      {"9010E", "Error: No BASEPATH specified. Check your ARCHINT.INI !"},
      {"9011I", "Setting up master connection to CommonStore server on {0}."},
      {"9013I", "Notes/Domino dispatcher {0} Version {1}.{2}.{3}.{4}."},
      {"9014I", "Notes/Domino dispatcher is waiting for requests on port {0}."},
      {"9015I", "Setting up worker connection to CommonStore server on {0}."},
      {"9016I", "Request will be done by {0}."},
      {"9017E", "Connection timed out."},
      {"9018E", "** Wrong parameter count.\n** Exiting..."},
      {"9019E", "Initialisation of {0} failed. Reason: <{1}>. Exiting..."},
      {"9020I", "JRFC dispatcher {0} Version {1}.{2}.{3}.{4}."},
      {"9021I", "JRFC dispatcher is waiting for requests on port {0}."},
      {"9022I", "{0} {1} Version {2}.{3}.{4}.{5}."},
      {"9023E", "The program can only be started by a CommonStore server of version {0}.{1}.{2}."},
      {"9050I", "Security library loaded successfully. SECURITY AVAILABLE."},
      {"9050W", "Security library could not be loaded. SECURITY NOT AVAILABLE. All signed requests will fail."},

      };

      /**
      * Return a two dimensional array of CommonStore
      * message identifications and messages. Each
      * identification and message is located in a
      * sub array of an outer array.
      * @return Object[][]
      */
      public Object[][] getContents()
      {
          // Returns the static array itself.
          return patterns;
     }

}
