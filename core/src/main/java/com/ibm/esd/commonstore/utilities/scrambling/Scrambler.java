package com.ibm.esd.commonstore.utilities.scrambling;

/**
 * Turns a string into a form that can travel in a URL, and back.
 */
public interface Scrambler
{
  /**
   * The key given here must also be passed to descrambleString to get the input back.
   */
  String scrambleString(String inputString, String key);

  String descrambleString(String inputString, String key);
}
