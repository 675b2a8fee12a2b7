/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Identifies an item of a library: entity, item id, component id (child components), version and
 * library. Its string form (pidString, toString) lists the fields each as length, blank, text,
 * blank, and is read back by {@link #DKPidICM(String)}.
 */
public class DKPidICM extends DKPid
{
  String componentId = "";
  String version = "1";
  String datastoreName = "";

  DKPidICM(String objectType, String itemId, String componentId, String datastoreName)
  {
    this.objectType = objectType;
    this.primaryId = itemId;
    this.componentId = componentId == null ? "" : componentId;
    this.datastoreName = datastoreName == null ? "" : datastoreName;
  }

  public DKPidICM(String pidString) throws DKUsageError
  {
    List<String> f = new ArrayList<String>();
    int pos = 0;
    try
    {
      while (pos < pidString.length())
      {
        int blank = pidString.indexOf(' ', pos);
        int len = Integer.parseInt(pidString.substring(pos, blank));
        f.add(pidString.substring(blank + 1, blank + 1 + len));
        pos = blank + len + 2;
      }
    }
    catch (RuntimeException e)
    {
      throw new DKUsageError("Not a pid string: '" + pidString + "'", LibraryStore.ERR_USAGE);
    }
    if (f.size() != 5)
      throw new DKUsageError("Not a pid string: '" + pidString + "'", LibraryStore.ERR_USAGE);
    objectType = f.get(0);
    primaryId = f.get(1).length() == 0 ? null : f.get(1);
    componentId = f.get(2);
    version = f.get(3);
    datastoreName = f.get(4);
  }

  public String getItemId()
  {
    return primaryId;
  }

  public String getComponentId()
  {
    return componentId;
  }

  public String getVersionNumber()
  {
    return version;
  }

  public String toString()
  {
    return field(objectType) + field(primaryId) + field(componentId) + field(version) + field(datastoreName);
  }
}
