/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.Properties;

/** An item on its way through a process, kept in workpackages/ID.properties of the library. */
public class DKWorkPackageICM
{
  final String id;
  final Properties p;

  DKWorkPackageICM(String id, Properties p)
  {
    this.id = id;
    this.p = p;
  }

  public String getPidString()
  {
    return id;
  }

  public String getItemPidString()
  {
    return p.getProperty("item");
  }

  public String getWorkNodeName()
  {
    return p.getProperty("node");
  }

  public String getProcessName()
  {
    return p.getProperty("process");
  }

  public String getOwner()
  {
    return p.getProperty("owner", "");
  }

  public int getPriority()
  {
    return Integer.parseInt(p.getProperty("priority", "0"));
  }

  public String getUserLastMoved()
  {
    return p.getProperty("usermoved", "");
  }

  public String getTimeLastMoved()
  {
    return p.getProperty("timemoved", "");
  }

  /** 0: the package is not suspended (the stand-in does not suspend packages). */
  public int getSuspendState()
  {
    return 0;
  }

  /** 0: no notification is pending (the stand-in sends none). */
  public int getNotifyState()
  {
    return 0;
  }

  public String getNotifyTime()
  {
    return "";
  }

  public String getResumeTime()
  {
    return "";
  }

  /** The item types the package waits for: none, as packages are not suspended. */
  public dkCollection getResumeList()
  {
    return new DKSequentialCollection();
  }
}
