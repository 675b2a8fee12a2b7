/*
 * Checked decoding failure that readBase64 rethrows as ESD_IllegalParameterException.
 */
package com.ibm.esd.util.comm;

public class ESD_Base64Exception extends ESD_Exception {

public ESD_Base64Exception() {
  super();
}

public ESD_Base64Exception(String s) {
  super(s);
}
}
