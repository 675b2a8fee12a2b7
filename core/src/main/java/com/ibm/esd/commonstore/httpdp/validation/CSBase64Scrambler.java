/*
 * Masks a string for use in URLs by XOR-ing its bytes with a key built from the current date and
 * time. It then appends the key and one length byte and Base64-encodes the whole. descrambleString
 * reverses this by reading the key back from the tail, so descrambling needs no password.
 * setJUnitTestKeyDate fixes the clock so tests get a repeatable key.
 */
package com.ibm.esd.commonstore.httpdp.validation;

import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.utilities.scrambling.Scrambler;
import com.ibm.esd.util.comm.ESD_Base64Encoder;
import com.ibm.esd.util.comm.ESD_Base64Exception;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * @ibm-api 
 */
public class CSBase64Scrambler implements Scrambler {

    /**
     * When set, this replaces the current time as the key source; null means the real clock is
     * used.
     */
    private GregorianCalendar testKeyDate = null;
    
    public String scrambleString(String inputString, String beanPassword) {
        GregorianCalendar now = new GregorianCalendar();
        if( testKeyDate != null ) {
            CSMessagingHelper.getInstance().trace.message("JUNIT TEST MODE: Using fix test key date: <" 
                    + testKeyDate.toString() + ">" );
            now = testKeyDate;
        }
        
        //Key is built from the current date and time down to the second.
        String key = new String("");
        // Fields are joined without separators, with MONTH zero-based and HOUR on the 12-hour
        // clock, so for a four-digit year the key is between 9 and 14 characters long.
        key += now.get(Calendar.YEAR);
        key += now.get(Calendar.MONTH);
        key += now.get(Calendar.DAY_OF_MONTH);
        key += now.get(Calendar.HOUR);
        key += now.get(Calendar.MINUTE);
        key += now.get(Calendar.SECOND);
        
        byte[] keyBytes = key.getBytes();
        byte[] inputBytes = inputString.getBytes();
        
        //We add the masked data, the key and the keylength to the resulting bytes.
        byte[] charArray = new byte[inputBytes.length + keyBytes.length + 1];

        for (int i = 0; i < inputBytes.length; i++) {
            charArray[i] = (byte)(inputBytes[i] ^ keyBytes[i%keyBytes.length]);
        }

        System.arraycopy(keyBytes, 0, charArray, inputBytes.length, keyBytes.length);

        byte bCharVal = (byte)keyBytes.length;
        charArray[charArray.length - 1] = bCharVal;

        String sBase64Masked = ESD_Base64Encoder.encodeWithUnlimitedPartLength(charArray);
        String sBase64NoLF = sBase64Masked.substring(0, sBase64Masked.length());

        //The masked datastring is in sBase64NoLF.
        return sBase64NoLF;
    }

    /**
     * Only an ESD_Base64Exception triggers the retry, which drops everything from the last '/'
     * onward; if that also fails, or there is no '/', the result is null.
     */
    public String descrambleString(String inputString, String beanPassword) {
        String result = null;
        
        try {
            result = descrambleString(inputString);
        } catch (ESD_Base64Exception e) {
            // We try one more time without the part after the last slash, and then return null...
            int lastSlash = inputString.lastIndexOf('/');
            if( lastSlash != -1 ) {
                String inputStringWithoutSlash = inputString.substring( 0, lastSlash );
                try {
                    return descrambleString(inputStringWithoutSlash);
                } catch (ESD_Base64Exception e2) {
                    // Discard
                }
            }
        }
        
        return result;
    }
    
    private String descrambleString(String inputString) throws ESD_Base64Exception {
        
        byte[] baInBuf = ESD_Base64Encoder.decode( CSUrlSplitter.decodeString( inputString ) );
        
        // Reads the layout written by scrambleString from the end: in the 14-byte example, keyLen
        // is 10 and the key starts at 14 - 10 - 1 = 3, which leaves the first 3 bytes to unmask.
        int keyLen = baInBuf[baInBuf.length - 1];
        byte[] baKeyBuf = new byte[keyLen];
        System.arraycopy(baInBuf, baInBuf.length - keyLen - 1, baKeyBuf, 0, baKeyBuf.length);

        byte[] baOutBuf = new byte[baInBuf.length - keyLen - 1];
        for (int i = 0; i < baOutBuf.length; i++) {
            baOutBuf[i] = (byte)(baInBuf[i] ^ baKeyBuf[i%baKeyBuf.length]);
        }
        // Both directions use the platform default charset, so scrambling and descrambling must
        // run with the same one.
        return new String(baOutBuf);
    }
    
    protected void setJUnitTestKeyDate( GregorianCalendar date ) {
        testKeyDate = date;
    }
}
