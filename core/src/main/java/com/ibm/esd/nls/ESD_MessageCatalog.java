/*
 * Supplies the English message texts that ESDCat loads through ResourceBundle, found by this
 * class's full name. ESDCat prepends "ESD" to a key when building a message id. Each row pairs a
 * catalog key with a MessageFormat pattern whose {n} placeholders are filled from the caller's
 * argument array.
 */
package com.ibm.esd.nls;

import java.util.ListResourceBundle;

public final class ESD_MessageCatalog extends ListResourceBundle {
  /**
   * Inside a MessageFormat pattern, two single quotes print one quote. So 9501E with the arguments
   * base64 and :int{42 formats as Parameter is not of type base64 Keyword = ':int{42'.
   */
  private final static Object[][] patterns = {
    {"9500E", "Error: Invalid argument count.\nUsage:\n    Admin <host> <port>"},
    {"9501E", "Parameter is not of type {0} Keyword = \'\'{1}\'\'."},
    {"9502E", "Error: Wrong message type. Keyword = \'\'{0}\'\'."},
    {"9503E", "No input stream could be created from the underlying socket."},
    {"9504E", "Input stream could not be closed."},
    {"9505E", "The message could not be read from the underlying stream."},
    {"9506E", "The message could not be written to the underlying stream."},
    {"9507E", "Output stream could not be closed."},
    {"9508E", "No stream could be created from the underlying socket."},
    {"9509E", "No message handler found."},
    {"9510E", "** Tracing not possible due to an error on the message stream."},
    {"9511E", "** Logging not possible due to an error on the message stream."},
    {"9512E", "Server is {0}% idle."},
    {"9513E", "Client is {0}% idle."},
    {"9514I", "The dispatcher will be stopped."},
    {"9515E", "*** Data file <{0}> could not be opened."},
    {"9516E", "*** Data file <{0}> could not be read."},
    {"9517E", "** No boundary in POST method."}
    };
  
  
  public Object[][] getContents() {
    return patterns;
  }
}
