/*
 * Signals a message-block token, count or number that fails parsing.
 */
package com.ibm.esd.util.comm;

public class ESD_IllegalParameterException extends ESD_Exception {

public ESD_IllegalParameterException() {
  super();
}

public ESD_IllegalParameterException(String s) {
  super(s);
}
}
