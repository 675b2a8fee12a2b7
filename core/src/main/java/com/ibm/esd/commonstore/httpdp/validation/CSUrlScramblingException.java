/*
 * Exception for errors while scrambling or descrambling URL values; both constructors pass their
 * message, and optionally a stack trace string, to CSException.
 */
package com.ibm.esd.commonstore.httpdp.validation;

import com.ibm.esd.commonstore.exception.CSException;

/**
 * @ibm-api 
 */
public class CSUrlScramblingException extends CSException {

    public CSUrlScramblingException(String sErrMsg) {
        super(sErrMsg);
    }

    public CSUrlScramblingException(String sErrMsg, String sStacktrace) {
        super(sErrMsg, sStacktrace);
    }
}
