package com.ibm.esd.util.comm;

import java.util.Base64;

/**
 * BASE64 encoding (standard alphabet, '=' padding) of binary data in message blocks and URLs.
 */
public class ESD_Base64Encoder {

  /**
   * Each line holds 76 characters and lines are separated by CRLF. The encoder adds no separator
   * after the last line.
   */
  private static final int LINE_LENGTH = 76;

  private ESD_Base64Encoder() {
  }

/**
 * Encodes the first len bytes of buf, in lines of 76 characters.
 */
public static String encode(byte[] buf, int len) {
  byte[] data = new byte[len];
  System.arraycopy(buf, 0, data, 0, len);
  return Base64.getMimeEncoder(LINE_LENGTH, new byte[] {'\r', '\n'}).encodeToString(data);
}
/**
 * Encodes buf in one line.
 */
public static String encodeWithUnlimitedPartLength(byte[] buf) {
  return Base64.getEncoder().encodeToString(buf);
}
/**
 * Decodes a BASE64 string; line breaks and blanks are skipped.
 * @exception ESD_Base64Exception on a character outside the alphabet or a wrong length
 */
public static byte[] decode(String s) throws ESD_Base64Exception {
  if (s == null)
    throw new ESD_Base64Exception("no data");
  StringBuffer sb = new StringBuffer(s.length());
  for (int i = 0; i < s.length(); i++) {
    char c = s.charAt(i);
    // Whitespace is dropped first because the basic decoder rejects the CRLF line breaks that
    // encode() writes.
    if (!Character.isWhitespace(c))
      sb.append(c);
  }
  try {
    return Base64.getDecoder().decode(sb.toString());
  }
  catch (IllegalArgumentException e) {
    throw new ESD_Base64Exception(e.getMessage());
  }
}
}
