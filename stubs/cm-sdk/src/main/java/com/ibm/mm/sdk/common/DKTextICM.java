/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Part whose content is indexed for text search. */
public class DKTextICM extends DKLobICM
{
  short textSearchable = 1;

  public DKTextICM(dkDatastore datastore, DKPid pid)
  {
    super(datastore, pid);
  }

  public void setTextSearchable(short flag)
  {
    textSearchable = flag;
  }
}
