/*
 * Loads a runtime environment, and stores one with a boolean result from storeConfiguration.
 */
package com.ibm.esd.commonstore.control;

public abstract interface ICSConfig
{
  public abstract ICSRuntimeEnvironment loadConfiguration();

  public abstract boolean storeConfiguration(ICSRuntimeEnvironment paramICSRuntimeEnvironment);
}
