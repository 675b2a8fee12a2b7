package com.ibm.esd.commonstore.httpdp.validation;

/**
 * Dummy URL validator Version 1.<br>
 * No validation is done and the checksum is always empty.
 * 
 * @ibm-api 
 */
public class CSV1UrlValidator implements CSUrlValidator {

    /**
     * Empty. No validation is done.
     */
    public void validateURL(String url, byte[] inputData) throws CSUrlValidationException {
        // Do no validation.
    }

    /**
     * The checksum is always empty, and validateURL accepts every URL whatever secChkSum it
     * carries.
     */
    public String getValidationChecksum(String url, byte[] inputData) throws CSUrlValidationException {
        return "";
    }

}
