/*
 * Guards a URL with an MD5 checksum over its query part and a payload. createChecksum digests the
 * UTF-8 bytes of the URL from '?' on, minus any secChkSum parameter, then the data, and returns
 * the Base64 digest URL-encoded. validateURL recomputes that value and compares it with the one
 * carried in the URL's secChkSum parameter. getValidationChecksum produces the value a caller
 * would attach. Every failure, including a missing '?' or secVersion, surfaces as
 * CSUrlValidationException.
 */
package com.ibm.esd.commonstore.httpdp.validation;

import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.util.comm.ESD_Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Takes the URL command but the <code>secChkSum</code> parameter and compares its
 * checksum with the given checksum. The checksum is expected in a 
 * <code>&amp;secChkSum=</code> parameter.<br>
 * The checksum covers the URL parameters and the data of the content.
 * 
 * @ibm-api 
 */
public class CSMD5UrlValidator implements CSUrlValidator {

    private static final String MSG_DIG_ALG = "MD5"; 

    public void validateURL(String url, byte[] inputData ) throws CSUrlValidationException {
        // These checks run only when assertions are enabled; without them, empty data is digested
        // like any other data.
        assert(inputData != null);
        assert(inputData.length > 0);
    
        String originalUrlChecksum = createChecksum( url, inputData );
        // A missing or malformed secChkSum yields null, which never equals the computed value, so
        // such URLs fail validation.
        String givenChecksum = getSecChkSum(url);
        if (!originalUrlChecksum.equals(givenChecksum)) {
            CSMessagingHelper.getInstance().trace.message("Could not validate URL <" 
                    + url + ">. Original checksum is <" + givenChecksum
                    + "> and created one is <" + originalUrlChecksum + ">.");
            throw new CSUrlValidationException("Could not validate URL. Original checksum" +
                    " and created one are not equal. URL must have been changed."); 
        }
    }

    public String getValidationChecksum(String url, byte[] inputData) throws CSUrlValidationException {
        assert(inputData != null);
        assert(inputData.length > 0);
    
        removeSecChkSum( url );
        // createChecksum strips the secChkSum parameter itself through getRelevantURLPart, so the
        // value does not depend on whether the URL already carries one.
        return createChecksum( url, inputData );
    }
    
    /**
     * Only a parameter that starts with '&' is found, so a secChkSum directly after '?' is not.
     * For example, "?a=1&secChkSum=XYZ&b=2" gives the tail "secChkSum=XYZ&b=2", a value start of
     * 10 and the next '&' at 13, so the result is "XYZ".
     */
    private String getSecChkSum( String url ) {
        String result = null;
        
        int pos = url.indexOf("&secChkSum");
        if( pos != -1 ) {
            String parameterAndData = url.substring( pos + 1 );
            int firstPos = parameterAndData.indexOf("=") + 1;
            // indexOf returned -1, so the parameter has no '='.
            if( firstPos == 0 ) {
                return null;
            }
            int posNextParameter = parameterAndData.indexOf("&");
            if( posNextParameter ==  -1 ) {
                posNextParameter = parameterAndData.length();
            }
            // An empty value, or an '&' before the '=', gives null.
            if( posNextParameter <= firstPos ) {
                return null;
            }
            String checksum = parameterAndData.substring(firstPos, posNextParameter);
            result = checksum;
        }
        
        return result;
    }
    
    /**
     * Cuts from the '&' before secChkSum up to the next '&' and keeps what follows, so
     * "?a=1&secChkSum=XYZ&b=2" becomes "?a=1&b=2". With no following parameter, the URL simply
     * ends before the removed one.
     */
    private String removeSecChkSum( String url ) {
        String result = url;
        
        int pos = url.indexOf("&secChkSum");
        if( pos != -1 ) {
            StringBuffer urlWithoutChecksum = new StringBuffer( url.substring(0,pos) );
            String beginningOfNextPar = url.substring( pos + 1 );
            int posNextParameter = beginningOfNextPar.indexOf("&");
            if( posNextParameter != -1 ) {
                // There is a next parameter. Add this too.
                String remainingPars = beginningOfNextPar.substring( posNextParameter );
                urlWithoutChecksum.append( remainingPars );
            }
            result = urlWithoutChecksum.toString();
        }
        
        return result;
    }
    
    private String createChecksum( String url, byte[] inputData ) throws CSUrlValidationException {
        
        MessageDigest digest = null;
        try {
            digest = createMessageDigest();
        } catch (NoSuchAlgorithmException e) {
            CSMessagingHelper.getInstance().trace.exceptionStack( e,
                    "Exception during creation of checksum " );
            throw new CSUrlValidationException("Could not create checksum: " +
                    "Message digest algorithm not available.");
        }

        // Only the command part of the URL without the checksum parameter is checksummed.
        String correctedURL = getRelevantURLPart( url );
        byte[] bytes;
        try {
            bytes = correctedURL.getBytes( STR_CHARSET );
        } catch (UnsupportedEncodingException e) {
            CSMessagingHelper.getInstance().trace.exceptionStack( e,
            "Exception during creation of checksum " );
            throw new CSUrlValidationException("Could not create checksum: " +
                    "Charset encoding not available.");
        }
        // The URL part goes in first, then the content; this order is part of the checksum, so
        // producer and validator must feed the digest the same way.
        digest.update( bytes );

        // Append the document content
        digest.update( inputData );
        
        byte[] md5sum = digest.digest();
        String md5String = ESD_Base64Encoder.encode(md5sum, md5sum.length);
  
        try {
            // URL encoding lets the Base64 text stand as a query parameter value; getSecChkSum
            // returns the value still encoded, so validateURL compares encoded forms.
            String md5StringUrlEncoded = URLEncoder.encode( md5String, STR_CHARSET );
            return md5StringUrlEncoded;
        } catch (UnsupportedEncodingException e) {
            CSMessagingHelper.getInstance().trace.exceptionStack( e,
                    " Exception during checksum encoding "); 
            throw new CSUrlValidationException("Could not create checksum: " +
                    "Charset encoding not available for checksum encoding.");
        }
    }

    /**
     * @param url the URL to take the command from
     * @return the command part starting at <code>?</code>, without the secChkSum parameter
     * @throws CSUrlValidationException when there is no command or no secVersion parameter
     */
    private String getRelevantURLPart(String url) throws CSUrlValidationException {
        
        String result;
        
        int posCommand = url.indexOf("?");
        if (posCommand == -1) {
            throw new CSUrlValidationException("Could not validate or create checksum for URL <" 
                    + url + ">. URL does not contain a command!");
        }
        String command = url.substring(posCommand);
        // This is a plain substring test anywhere after '?', not a check for a secVersion
        // parameter with a value.
        if (command.indexOf("secVersion") == -1) {
            throw new CSUrlValidationException("Could not validate or create checksum for URL <" 
                    + url + ">. URL does not contain mandatory parameter <" 
                    + "secVersion" + ">.");
        }
        
        result = removeSecChkSum( command );
        
        return result;
    }

    private MessageDigest createMessageDigest() throws NoSuchAlgorithmException {
        MessageDigest instance = MessageDigest.getInstance( MSG_DIG_ALG );
        return instance;
    }
}
