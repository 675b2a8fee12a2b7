/*
 * Declares the operations a CommonStore agent offers against a repository: item operations,
 * searches, queries and workflow calls. Nearly every operation takes a repository connection, an
 * existing archive entry and a job object, and returns a job of the same type. How that returned
 * job relates to the one passed in is left to implementations. searchInDescFile differs: it takes
 * a component and search limits instead of a connection.
 */
package com.ibm.esd.commonstore.agent.logic;

import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemJobException;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryJob;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSWorkflowJob;
import com.ibm.esd.commonstore.util.CSLongVector;
import com.ibm.esd.util.comm.cs.CSReturnCode;

public interface ICSAgentAPI
{
  /**
   * First of seven item operations (archive, append, update, link, delete, info, retrieve) with
   * one shared signature. Each may reject an invalid job or an invalid repository item through the
   * two checked exceptions.
   */
  public CSRepositoryItemJob archive(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSRepositoryItemJob repositoryItemJob) 
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  public CSRepositoryItemJob append(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSRepositoryItemJob repositoryItemJob)
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  public CSRepositoryItemJob update(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSRepositoryItemJob repositoryItemJob)
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  public CSRepositoryItemJob link(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSRepositoryItemJob repositoryItemJob)
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  public CSRepositoryItemJob delete(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSRepositoryItemJob repositoryItemJob)
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  public CSRepositoryItemJob info(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSRepositoryItemJob repositoryItemJob)
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  public CSRepositoryItemJob retrieve(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSRepositoryItemJob repositoryItemJob)
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  /**
   * Both SAP search variants use a CSSearchInItemJob but throw the same two checked exceptions as
   * the item operations.
   */
  public CSSearchInItemJob sapAttrSearch(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSSearchInItemJob searchInItemJob)
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  public CSSearchInItemJob sapSearch(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSSearchInItemJob searchInItemJob)
    throws CSInvalidRepositoryItemJobException, 
    CSInvalidRepositoryItemException;
    
  /**
   * Unlike the item operations, this declares no checked exceptions, so an implementation can
   * report failure only through unchecked exceptions or the returned job.
   */
  public CSQueryJob query(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSQueryJob queryJob);

  /**
   * Overloads the item-level info by job type; a CSRepositoryJob argument selects this version,
   * which throws no checked exceptions.
   */
  public CSRepositoryJob info(
    CSConnectionBase connectionBase,
    CSArchiveEntry oldArchiveEntry,
    CSRepositoryJob repositoryJob);  

  /**
   * Has no return value, so any result reaches the caller only through its mutable arguments, such
   * as the two CSLongVector lists and the return code, or through other side effects.
   */
  public void searchInDescFile(
    CSComponent compndDocument,
    String repositoryId,
    int maxSize,
    boolean scoresInPercent,
    double minimumMinScopePercentage,
    double maximumScorePercentage,
    CSLongVector descIds,
    CSLongVector fileIds,
    CSReturnCode command_rc);

  /** WorkFlow **/
  public CSWorkflowJob readWorkList(
    CSConnectionBase connectionBase, 
    CSArchiveEntry oldArchiveEntry, 
    CSWorkflowJob workflowJob);

  /**
   * Uses the same connection, entry and workflow-job pattern as readWorkList, and also declares no
   * checked exceptions.
   */
  public CSWorkflowJob routeItems(
    CSConnectionBase connectionBase, 
    CSArchiveEntry oldArchiveEntry, 
    CSWorkflowJob workflowJob);    
}
