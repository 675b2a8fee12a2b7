/*
 * Checked root of the package's exceptions, with an optional message.
 */
package com.ibm.esd.util.comm;

public class ESD_Exception extends Exception {

public ESD_Exception() {
  super();
}

public ESD_Exception(String s) {
  super(s);
}
}
