/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Configuration parameters of the library server ("textsearch on" in the data file). */
public class DKLSCfgDefICM
{
  final boolean textSearch;

  DKLSCfgDefICM(boolean textSearch)
  {
    this.textSearch = textSearch;
  }

  public boolean isTIEEnabled()
  {
    return textSearch;
  }
}
