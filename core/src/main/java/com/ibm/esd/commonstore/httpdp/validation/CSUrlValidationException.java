/*
 * Raised by URL validators when a checksum cannot be built or does not match; the constructors
 * pass a message and optional stack trace text to CSException.
 */
package com.ibm.esd.commonstore.httpdp.validation;

import com.ibm.esd.commonstore.exception.CSException;

/**
 * @ibm-api 
 */
public class CSUrlValidationException extends CSException {

    public CSUrlValidationException(String sErrMsg) {
        super(sErrMsg);
    }

    public CSUrlValidationException(String sErrMsg, String sStacktrace) {
        super(sErrMsg, sStacktrace);
    }
}
