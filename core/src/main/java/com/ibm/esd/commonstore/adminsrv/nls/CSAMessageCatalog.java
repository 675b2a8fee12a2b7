/*
 * Supplies the message table for the command shell: each row pairs a message key with a text
 * pattern, and the constructor hands the prefix "CSA" to the base class. Patterns hold numbered
 * placeholders such as {0} and {1} that callers fill with values, and NL, which is not declared
 * here, splits multi-line texts.
 */
package com.ibm.esd.commonstore.adminsrv.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

public final class CSAMessageCatalog extends CSCatalogMessagesBase
{

       /**
        * Each inner row is {key, pattern}; 0001I takes one value in {0}, 0003E and 0004I take host
        * first and port second, and every other pattern takes none.
        */
       private static final Object PATTERNS[][] =
                                                                 {
                                    {"0000E", NL + "Usage:" + NL+
                                              "    csxadmin [<host> <port>]"},
                                    {"0001I", "****************************************************************"+NL +
                                              "          *  IBM*                                                        *" + NL +
                        "          *  DB2 CommonStore for Exchange Server - Administration Client *" + NL +
                        "          *  Version {0}" + NL +
                        "          *                                                              *" + NL +
						"          *  5724-B85                                                    *" + NL +
						"          *  (c) Copyright IBM Corporation 2001, 2005.                   *" + NL +  
						"          *  All Rights Reserved.                                        *" + NL +
						"          *                                                              *" + NL +
                        "          * * Trademark of International Business Machines               *" + NL +
						"          ****************************************************************" + NL +
                        NL
                                    },

                                    {"0002E","The command <{0}> is unknown"},
                                    {"0003E","Admin server <{0}> at port <{1}> is not available"},
                                    {"0004I","Connection parameters set to host <{0}>, port <{1}>"},
                                    {"0005I", NL + "Available commands:"},

                                    {"0020I", "Usage: connect [<host> <port>]"},
                                    {"0021I", "Usage: shutdown [now]"},
                                    
                                    {"0100I", "exit the shell"},
                                    {"0101I", "show the list of available commands"},
                                    {"0102I", "connect to another client"},
									{"0103I", "shuts down a client"}
									
                                 };

       public CSAMessageCatalog()
       {
          // The "CSA" identifier goes to the base class, which decides how it is used.
          super("CSA");   
       }      

       /**
        * Returns the static array itself, so a caller writing into it changes the messages for
        * every instance.
        */
       public Object[][] getContents()
          { return PATTERNS; }         
}
