/*
 * Runtime control for an agent: it connects an archive interface named by a string, starts jobs,
 * and has a getter and setter for a busy flag.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.exception.CSInitFailedException;

public abstract interface ICSAgentControl extends ICSRuntimeControl
{
  public abstract void connectArchiveInterface(String paramString)
    throws CSInitFailedException;

  public abstract void startJob(CSJob paramCSJob);

  public abstract void busy(boolean paramBoolean);

  public abstract boolean busy();
}
