package com.ibm.esd.commonstore.api;

import java.io.Serializable;

/**
 * One field of a search pattern: the text that must stand at offset, within length characters.
 *
 * @see CSSearchInItemPattern
 */
public class CSSearchInItemPatternPart implements Serializable
{
  private int offset;
  private int length;
  private String pattern;

  /**
   * The default part has offset 0, length 0 and an empty value, so it matches any non-null line.
   */
  public CSSearchInItemPatternPart()
  {
    this(0, 0, "");
  }

  /**
   * Values are stored as given; no range or null checks are made.
   */
  public CSSearchInItemPatternPart(int offset, int length, String pattern)
  {
    this.offset = offset;
    this.length = length;
    this.pattern = pattern;
  }

  public int getOffset()
  {
    return offset;
  }

  public int getLength()
  {
    return length;
  }

  public String getPattern()
  {
    return pattern;
  }
}
