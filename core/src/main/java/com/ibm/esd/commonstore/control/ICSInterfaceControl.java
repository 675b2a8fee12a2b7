/*
 * Runtime control that is given a repository id string.
 */
package com.ibm.esd.commonstore.control;

public abstract interface ICSInterfaceControl extends ICSRuntimeControl
{
  public abstract void setRepositoryId(String paramString);

  public abstract void doSomeThings();
}
