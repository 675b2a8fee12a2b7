/*
 * Runtime control that also exposes its runtime environment.
 */
package com.ibm.esd.commonstore.control;

public abstract interface ICSControl extends ICSRuntimeControl
{
  public abstract ICSRuntimeEnvironment getRuntimeEnvironment();
}
