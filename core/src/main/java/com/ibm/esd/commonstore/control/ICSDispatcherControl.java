/*
 * Runtime control for a dispatcher: it connects a dispatcher interface named by a string and sets
 * the worker count.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.exception.CSInitFailedException;

public abstract interface ICSDispatcherControl extends ICSRuntimeControl
{
  public abstract void connectDispatcherInterface(String paramString)
    throws CSInitFailedException;

  public abstract void setWorkerCount(int paramInt);
}
