/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** A route of a process: from a node to a node when the given selection is made. */
public class DKRouteListEntryICM
{
  final String from;
  final String to;
  final String selection;

  DKRouteListEntryICM(String from, String to, String selection)
  {
    this.from = from;
    this.to = to;
    this.selection = selection;
  }

  public String getFrom()
  {
    return from;
  }

  public String getTo()
  {
    return to;
  }

  public String getSelection()
  {
    return selection;
  }
}
