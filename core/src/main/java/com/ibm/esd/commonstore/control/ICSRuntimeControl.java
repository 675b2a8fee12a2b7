/*
 * The lifecycle shared by the control interfaces: initialize from a runtime environment, refresh
 * with a new one, and shut down with an int mode.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.exception.CSInitFailedException;

public abstract interface ICSRuntimeControl
{
  /**
   * Mode values 0, 1 and 2 for the int argument of shutdown.
   */
  public static final int IMMEDIATE = 0;
  public static final int COMPLETE_WORK = 1;
  public static final int ABORT = 2;

  public abstract void initialize(ICSRuntimeEnvironment paramICSRuntimeEnvironment)
    throws CSInitFailedException;

  public abstract void refresh(ICSRuntimeEnvironment paramICSRuntimeEnvironment);

  public abstract void shutdown(int paramInt);
}
