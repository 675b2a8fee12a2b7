/*
 * Read-only access to settings held by a master connection, such as archive entries, paths, web
 * and mail host and port, gateway host and service, process and program ids and trace level, plus
 * shutdown. CSSocketCommunication.initMessaging reads the trace level from it.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;

public abstract interface ICSMasterConnection
{
  public abstract CSArchiveEntry[] getArchiveEntries();

  public abstract String getBasePath();

  public abstract String getArchPath();

  public abstract int getWebPort();

  public abstract String getXferPath();

  public abstract String getInstancePath();

  public abstract int getPid();

  public abstract String getProgramId();

  public abstract String getMailHost();

  public abstract int getMailPort();

  public abstract String getWebroot();

  public abstract String getGwHost();

  public abstract String getGwService();

  public abstract long getTraceLevel();

  public abstract void shutdown();
}
