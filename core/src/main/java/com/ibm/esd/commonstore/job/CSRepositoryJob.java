/*
 * Server job for a repository-level operation. It holds an operation type, which is NONE until
 * set, and a CSRepositoryInfo, which is null until set. It reports its name by asking the
 * operation type.
 */
package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.api.CSRepositoryInfo;

public class CSRepositoryJob extends CSServerJob
{
  private CSRepositoryJobType operationType;
  private CSRepositoryInfo    repositoryInfo;


  public CSRepositoryJob ()
  {
    operationType = CSRepositoryJobType.NONE;
    repositoryInfo = null;
  }


  public final CSRepositoryJobType getOperationType ()
  {
    return operationType;
  }


  public final void setOperationType (CSRepositoryJobType operationType)
  {
    this.operationType = operationType;
  }


  public final CSRepositoryInfo getRepositoryInfo ()
  {
    return repositoryInfo;
  }


  public final void setRepositoryInfo (CSRepositoryInfo repositoryInfo)
  {
    this.repositoryInfo = repositoryInfo;
  }


  /**
   * The result comes from CSRepositoryJobType.name, so a job left at the default NONE reports
   * "UNKNOWN" and an INFO job reports "info".
   */
  public final String name ()
  {
    return getOperationType().name();
  }


}
