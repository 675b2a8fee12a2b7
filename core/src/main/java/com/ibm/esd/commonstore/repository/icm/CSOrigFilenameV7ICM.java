/*
 * Splits a stored filename into a unique prefix and the original filename, all done by init when
 * the object is constructed. Strings shorter than 18 characters have no prefix, and strings of
 * exactly 18 are all prefix. For longer strings, lengthOfUniquePrefix compares the last two bytes
 * of the local host address, written as hex, against positions 14 to 18 to choose an 18 or 19
 * character prefix. The setters change one field without splitting again.
 */
package com.ibm.esd.commonstore.repository.icm;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Splits a stored original filename into its unique prefix and the original filename.
 */
public class CSOrigFilenameV7ICM
{
  /**
   * These are mutable statics, so changing them changes the split for every instance.
   */
  public static int SIZE_ORIGFILENAME = 19;
  public static int SIZE_SHORTORIGFILENAME = 18;
  String origFilenameWithPrefix = null;
  String origFilename = null;
  String uniquePrefix = null;

  public CSOrigFilenameV7ICM(String origFilenameWithPrefix)
  {
    init(origFilenameWithPrefix);
  }
  
  protected void init(String origFilenameWithPrefix)
  {
    this.origFilenameWithPrefix = origFilenameWithPrefix;
    if (origFilenameWithPrefix != null) {
      // For example, "report.txt" (10 characters) is kept whole with an empty prefix.
      if (origFilenameWithPrefix.length() < SIZE_SHORTORIGFILENAME) {
        // set OrigFilename without uniqueprefix
        setOrigFilename(origFilenameWithPrefix);
        setUniquePrefix(new String(""));
      }
      else {
        // For exactly 18 characters the whole string becomes the prefix, leaving origFilename as
        // "".
        int prefixSize = lengthOfUniquePrefix(origFilenameWithPrefix);
        setUniquePrefix(origFilenameWithPrefix.substring(0,prefixSize));
        setOrigFilename(origFilenameWithPrefix.substring(prefixSize));
      }
    }
    else 
    {
        // A null input gives empty strings for both parts, while origFilenameWithPrefix stays
        // null.
        setOrigFilename(new String(""));
        setUniquePrefix(new String(""));
    } 
  }

  protected int lengthOfUniquePrefix(String sOrigFilenameWithPrefix)
  {
    int retSize = SIZE_ORIGFILENAME;
    boolean bMatch = false;
    String HexNumber = "0123456789ABCDEF";
    if (sOrigFilenameWithPrefix != null) {
      if (sOrigFilenameWithPrefix.length() < SIZE_SHORTORIGFILENAME) {
        retSize = 0;
      }
      else if (sOrigFilenameWithPrefix.length() == SIZE_SHORTORIGFILENAME) {
        retSize = sOrigFilenameWithPrefix.length();
      }
      else {
        try {
          InetAddress address = InetAddress.getLocalHost();
            
          // Get IP Address
          byte[] ipAddr = address.getAddress();
            
          // numeric value of the last two bytes of the local IP address
          int ip_dec_value = 0;
          int mul = 1;
          int adj_byte = 0;
          for (int i= ipAddr.length - 1; i > ipAddr.length - 3; i--)
          {
            adj_byte = ipAddr[i];
            if (ipAddr[i] < 0)
            {
              adj_byte = ipAddr[i] + 256;
            }
            ip_dec_value = ip_dec_value + (mul * adj_byte);
            mul = mul * 256;
                
          }
          // 51207 becomes "c807", which is why the comparisons below ignore case.
          String ip_hex_str = createHexValue(4,ip_dec_value);
            
          // checking whether the character at index 18 is a hex digit (0-9, A-F)
          for (int i=0; i<16; i++) {
            // Only uppercase letters are listed, so a lowercase a-f at index 18 counts as not hex
            // and selects the short prefix.
            if (HexNumber.charAt(i) == sOrigFilenameWithPrefix.charAt(18)) {
              bMatch = true;
              break;
            }
          }
            
          // if no match (HEX) or ip_hex_str matches characters 14..17,
          // then the prefix is the short one
          if (bMatch == false) {
            retSize = SIZE_SHORTORIGFILENAME; 
          }
          else {
            // The address hex found at 14..17 means the prefix ends just before index 18.
            if (ip_hex_str.compareToIgnoreCase(sOrigFilenameWithPrefix.substring(14,14+4)) == 0) 
            {
             retSize = SIZE_SHORTORIGFILENAME;
            }
            else {
              // check ip_hex_str matches characters 15..18
              if (ip_hex_str.compareToIgnoreCase(sOrigFilenameWithPrefix.substring(15,15+4)) == 0) {
                retSize = SIZE_ORIGFILENAME;
              }
              else {
                // check the first 2 hex digits of ip_hex_str match characters 14,15
                ip_hex_str = ip_hex_str.substring(0,2);
                if (ip_hex_str.compareToIgnoreCase(sOrigFilenameWithPrefix.substring(14,14+2)) == 0) {
                  retSize = SIZE_SHORTORIGFILENAME;
                }
                else {
                  // check the first 2 hex digits of ip_hex_str match characters 15,16
                  if (ip_hex_str.compareToIgnoreCase(sOrigFilenameWithPrefix.substring(15,15+2)) == 0) {
                    retSize = SIZE_ORIGFILENAME;							
                  }
                  else
                    retSize = SIZE_ORIGFILENAME;
                }
              }
            }
          }
        }
        catch (UnknownHostException e) {
          // If the local host cannot be resolved, the long prefix is used.
          retSize = SIZE_ORIGFILENAME;
        }
      }
    }
    else {
      retSize = 0;
    }
    return retSize;									
  }

  /**
   * Left-pads the hex with zeros, then keeps the last digitsNeeded characters: 5 with 4 digits
   * gives "0005", and 0x12345 gives "2345".
   */
  public String createHexValue(int digitsNeeded, int decValue) {
    StringBuffer HexValue = new StringBuffer();							
    String dummyValue = Integer.toHexString(decValue);
    for (int i=0; i < digitsNeeded - dummyValue.length(); i++) {
      HexValue.append("0");
    }
    HexValue.append(dummyValue);
    String tmpHexValue = HexValue.substring(HexValue.length()-digitsNeeded);
    return tmpHexValue;			
  }

  public String getOrigFilename()
  {
    return origFilename;
  }																				
  
  public String getOrigFilenameWithPrefix()
  {
    return origFilenameWithPrefix;
  }

  public String getUniquePrefix()
  {
    return uniquePrefix;
  }
  
  public void setOrigFilename(String newOrigFilename)
  {
    origFilename = newOrigFilename;
  }

  /**
   * This does not split again, so origFilename and uniquePrefix keep their old values.
   */
  public void setOrigFilenameWithPrefix(String newOrigFilenamePrefix)
  {
    origFilenameWithPrefix = newOrigFilenamePrefix;
  }

  public void setUniquePrefix(String newUniquePrefix)
  {
    uniquePrefix = newUniquePrefix;
  }
}
