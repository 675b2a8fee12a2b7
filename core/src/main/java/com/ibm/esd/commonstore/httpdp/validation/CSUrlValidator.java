package com.ibm.esd.commonstore.httpdp.validation;

/**
 * Check for one secVersion. Implementations are created by reflection through
 * CSUrlValidationStrategy, so they need an accessible no-argument constructor.
 */
public interface CSUrlValidator {

    /**
     * Charset for converting URL text to bytes and for URL-encoding checksums.
     */
    public final static String STR_CHARSET = "UTF-8";
    
    /**
     * The cryptographic data is expected as part of the URL. If an invalid URL is found, 
     * then a {@link CSUrlValidationException} is thrown. If the URL is valid, nothing
     * happens.
     * @param url the original URL
     * @param inputData the input data that is checked for validity
     * @throws CSUrlValidationException when a validation error occurs.
     */
    public abstract void validateURL(String url, byte[] inputData)
            throws CSUrlValidationException;

    /**
     * Creates the checksum for the given URL, ignoring any secChkSum parameter
     * in it, and the given data.
     * 
     * @param url the url for which a secChkSum is to be generated
     * @param inputData the data to be checksummed
     * @return the checksum as a String
     * @throws CSUrlValidationException when there is a problem during checksum
     *             generation.
     */
    public abstract String getValidationChecksum(String url, byte[] inputData)
            throws CSUrlValidationException;
    
}
