package com.ibm.esd.commonstore.agent.worker;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.agent.CSAgentBase;
import com.ibm.esd.commonstore.agent.logic.CSAgentAPI;
import com.ibm.esd.commonstore.agent.logic.ICSAgentAPI;
import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.agent.repository.CSConnectionPool;
import com.ibm.esd.commonstore.agent.repository.CSRepUserDef;
import com.ibm.esd.commonstore.agent.repository.ICSUserMapping;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSRepositoryType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryOperationTypeException;
import com.ibm.esd.commonstore.exception.CSInvalidServerJobException;
import com.ibm.esd.commonstore.exception.CSInvalidServerJobTypeException;
import com.ibm.esd.commonstore.exception.CSNotFoundException;
import com.ibm.esd.commonstore.exception.CSOperationFailedException;
import com.ibm.esd.commonstore.exception.CSSecurityExitException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSRepositoryJob;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSServerJobDirectionType;
import com.ibm.esd.commonstore.job.CSWorkflowJob;
import com.ibm.esd.commonstore.job.CSWorkflowJobType;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.repository.icm.CSAgentBaseAPI_ICM;
import com.ibm.esd.commonstore.repository.icm.CSAgentBaseAPI_ResItem;
import com.ibm.esd.commonstore.task.CSServerJobWorkerThread;
import com.ibm.esd.commonstore.task.CSSocketMsgSender;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;

/**
 * Worker thread of a Content Manager agent. For each server job it takes a pooled repository
 * connection and dispatches the job to agentAPI. It then sends the result back through the socket
 * sender. A failure to obtain a connection is not thrown: it is put into the job as a return code
 * and sent back as the response.
 */
public class CSAgentWorkerThread extends CSServerJobWorkerThread
{
    /**
     * Provides the API for the access to different repository types.
     */
    private ICSAgentAPI agentAPI = null;

    /**
     * Creates the agent worker thread.
     *
     * @exception CSInitFailedException
     *            This exception is thrown in case of initialization errors.
     */
    public CSAgentWorkerThread()
        throws CSInitFailedException
    {
    }

    /**
     * CancelJobProcessing
     *
     * This method is called in case of internal errors.
     *
     * It is empty here.
     *
     *
     * @param thrdName
     *            The name of the worker thread that should be shutdown.
     * @param job
     *            The job that may be cancelled.
     * @param failedInIO
     *            The IO action that may be cancelled.
     *
     *
     *
     * @exception CSInternalException
     *                This exception is thrown because of internal errors.
     */
    protected void cancelJobProcessing(String thrdName, CSServerJob job, String failedInIO)
        throws CSInternalException
    {
    }

    /**
     * Checks the validity of a CSServerJob.
     *
     * @param job The job to be checked.
     *
     * @exception CSInvalidServerJobException is thrown if the given job is not sufficiently initialized.
     */
    private final void checkServerJobValidity(CSServerJob job)
        throws CSInvalidServerJobException
    {
        // A null job id, a null repository id or an empty repository id each make the job invalid.
        // The exception leaves processJob before a connection is taken and before any response is
        // sent.
        String errorMessage = null;

        if (job.getId() == null)
        {
            errorMessage = "jobId == null";
        }
        if (job.getRepositoryId() == null)
        {
            errorMessage = "repositoryId == null";
        }
        else if (job.getRepositoryId().equals(""))
        {
            errorMessage = "repositoryId is empty";
        }

        if (errorMessage != null)
        {
            throw new CSInvalidServerJobException();
        }
    }

    /**
     * CreateSender
     * This method create the sender for sending the server jobs to the server.
     *
     * @exception CSInitFailedException
     *            This exception is thrown in case of initialization errors.
     */
    protected final void createSender()
        throws CSInitFailedException
    {
          // The pool's task is cast to CSAgentBase; this thread only works under an agent task.
          CSAgentBase cmTask = (CSAgentBase)getThreadPool().getTask();
          CSTaskEnvironment env = cmTask.getEnv();

        switch (env.getConnectionType())
        {
            case 0:
                // socket connection
                { CSSocketMsgSender appWriter = new CSSocketMsgSender(cmTask, false);
                  // Connection type 0 is the only supported one; it selects the socket sender.
                  setSender(appWriter);
                }
                break;
            // Any other connection type leaves the thread without a sender and fails
            // initialization.
            default:
                {
                    String traceHeading = getName() + ": " + "INITIALIZATION ERROR in method initialize(): ";
                    String traceMessage = " Could not initialize sender because of invalid connection type: " + env.getConnectionType();

                    throw new CSInitFailedException(
                        m.trace, traceHeading, traceMessage);
                }
                // end default
        }
        // end switch
    }

    /**
     * Returns a String with trace information about the currently executed server job.
     */
    protected final String currentJobTraceInfo()
    {
        String traceInfo = "";
        CSServerJob currentServerJob = getCurrentServerJob();

        if (currentServerJob == null)
        {
            traceInfo = getName();
        }
        else
        {
            // The trailing space lets callers append text directly, e.g. "Worker1: Job <42>
            // sending server job...". Without a current job only the bare thread name is returned.
            traceInfo = getName() + ": Job <" + currentServerJob.getInternalJobId() + "> ";
        }

        return traceInfo;
    }

    /**
     * Gets from the CommonStore Manager the corresponding table with possible
     * Repositories. In this table it looks up after pair 'validRepositories(<RepId>)'.
     * If it found this pair, than it returns a CSArchiveEntry for the requested <RepId>.
     *
     * @param repositoryId The repository ID of the requested CSArchiveEntry
     * @return CSArchiveEntry
     * @exception CSInternalException This exception is thrown if repository ID is not valid for this agent (CommonStore Manager configuration error).
     */
    private final CSArchiveEntry getValidArchiveEntry(String repositoryId)
        throws CSInternalException
    {
        CSArchiveEntry validArchiveEntry;

        CSAgentBase cmAgent = (CSAgentBase)getThreadPool().getTask();

        // The agent's table of valid repositories is keyed by repository id and holds
        // CSArchiveEntry values. An id missing there is a configuration error and is thrown, not
        // answered with a return code.
        validArchiveEntry = (CSArchiveEntry)cmAgent.getValidRepositories().get(repositoryId);
        if (validArchiveEntry == null)
        {
            throw new CSInternalException("Repository ID <" + repositoryId + "> is not valid for this agent!");
        }

        return validArchiveEntry;
    }

    /**
     * Gets a valid connection to the target repository for the requested repository ID.
     * The user/password information of the connection is computed by the security user
     * exit.
     * The connection will be returned from the pool if available, or a new one will be created.
     *
     * @param existentRepository A CSArchiveEntry that includes detailed information about the used Repository.
     * @param user The user name as string.
     * @return CSConnection-Object
     * @exception CSConnectionException This exception is thrown if no connection can be obtained.
     */
    private final CSConnectionBase getValidConnection(
        CSArchiveEntry existentRepository,
        String         user)
        throws CSConnectionException
    {
        CSConnectionPool connPool;
        CSConnectionBase temp;
        CSRepUserDef repUser          = null;

        String errorLogId = "Security User Exit";

        CSAgentBase cmAgent = (CSAgentBase)getThreadPool().getTask();
        connPool = cmAgent.getConnectionPool();

        // access control 1: security user exit
        if ( (existentRepository.getAccessControl() == 1)
              && (user != null)
           )
        {
            // Reached only with access control 1 and a non-null user from getValidMapUser. With
            // any other setting, or a null user such as the web viewing user, the pool's default
            // credentials are used.
            m.trace.message(
                "getValidConnection(): Calling user exit with server '" +
                existentRepository.getServer() + "' and mapping user '" +
                (user!= null ? user : "<null>") + "'.");

            // Every failure of the user exit, down to any Throwable, is written to the error log
            // and rethrown as CSConnectionException. processJob therefore reports all of them as
            // -266.
            try
            {
                repUser = mapRepositoryUser(existentRepository, user);
            }
            catch (ClassNotFoundException classException)
            {
                String exceptionMessage = "Security user exit class can not been loaded";
    
                m.trace.exceptionStack(classException, classException.getMessage());
                writeErrorLog(
                    errorLogId, //module
                    classException, //throwable
                    exceptionMessage); //error reason
    
                throw new CSConnectionException(
                    m.trace,
                    getName() + ": " + exceptionMessage + ": ",
                    classException.getMessage());
            }
            catch (CSNotFoundException notFoundException)
            {
                String exceptionMessage =
                    "Mapping user '" + user +
                    "' can not been found for server '" + existentRepository.getServer() +
                    "' in security user exit";
    
                m.trace.exceptionStack(notFoundException, notFoundException.getMessage());
                writeErrorLog(
                    errorLogId, //module
                    notFoundException, //throwable
                    exceptionMessage); // error reason
    
                throw new CSConnectionException(
                    m.trace,
                    getName() + ": " + exceptionMessage + ": ",
                    notFoundException.getMessage());
            }
            catch (CSOperationFailedException operationFailedException)
            {
                String exceptionMessage =
                    "Security user exit operation for mapping user '" + user +
                    "' and server '" + existentRepository.getServer() + "' failed";
    
                m.trace.exceptionStack(operationFailedException, operationFailedException.getMessage());
                writeErrorLog(
                    errorLogId, //module
                    operationFailedException, //throwable
                    exceptionMessage); // error reason
    
                throw new CSConnectionException(
                    m.trace,
                    getName() + ": " + exceptionMessage + ": ",
                    operationFailedException.getMessage());
            }
            catch (Throwable operationFailedException)
            {
                String exceptionMessage =
                    "Security user exit call for mapping user '" + user +
                    "' and server '" + existentRepository.getServer() + "' failed";
    
                m.trace.exceptionStack(operationFailedException, operationFailedException.getMessage());
                writeErrorLog(
                    errorLogId, //module
                    operationFailedException, //throwable
                    exceptionMessage); // error reason
    
                throw new CSConnectionException(
                    m.trace,
                    getName() + ": " + exceptionMessage + ": ",
                    operationFailedException.getMessage());
            }

            // mapRepositoryUser returns null for entries that are not CSArchiveEntryCM, or when
            // the exit itself returns null. Both cases reject the user.
            if (repUser == null)
            {
                throw new CSConnectionException("User '" + user + "' can not be mapped");
            }

            // Pooled connections are matched on the mapped user and password, so different mapped
            // users never share a connection.
            if ((temp = connPool.getConnection(existentRepository, repUser.getUser(), repUser.getPassword())) == null)
            {
                // if no connection is found, create new one
                temp = connPool.createConnection(existentRepository, repUser.getUser(), repUser.getPassword());
            }
        }
        else
        {
            // Without a mapped user the pool hands out a connection with the entry's own
            // credentials, creating one if none is free.
            if ((temp = connPool.getConnection(existentRepository)) == null)
            {
                // if no connection is found, create new one
                temp = connPool.createConnection(existentRepository);
            }
        }

        return temp;
    }

    /**
     * Initializes the agent.
     * In this method the agent API for the repository type is created.
     *
     * @param env The environment of the worker thread.
     * @exception CSInitFailedException This exception is thrown in case of initialization errors.
     */
    public final void initialize(CSTaskEnvironment env)
        throws CSInitFailedException
    {
        CSAgentBase cmAgent = (CSAgentBase)getThreadPool().getTask();
        CSRepositoryType cmRepositoryType = cmAgent.getRepositoryType();

        // Only Content Manager repositories are supported. The resource item subtype gets its own
        // base API; every other subtype uses the ICM base API.
        if (cmRepositoryType.isCONTENT_MANAGER())
        {
            if (cmAgent.getRepositorySubType().isCM_RESOURCEITEM()) {
                CSAgentBaseAPI_ResItem agentBaseAPI = new CSAgentBaseAPI_ResItem();
                m.trace.message("CSAgentWorkerThread::initialize1  CSAgentAPI as CM_RESOURCEITEM");
                agentAPI = new CSAgentAPI(cmRepositoryType, agentBaseAPI, env);
            }
            else {
                CSAgentBaseAPI_ICM agentBaseAPI = new CSAgentBaseAPI_ICM();
                m.trace.message("CSAgentWorkerThread::initialize1  CSAgentAPI as ContentManager");
                agentAPI = new CSAgentAPI(cmRepositoryType, agentBaseAPI, env);
            }
            try
            {
                // Any Throwable from tracing here is turned into an init failure, although
                // agentAPI has already been assigned.
                m.trace.message(9223372036854677375L,
                        getName() + ": initialized");
            }
            catch (Throwable e)
            {
                throw new CSInitFailedException(e.getMessage());
            }
            // end catch
        }
        else
        {
            // The heading names a constructor signature, but the failure is raised by initialize.
            String traceHeading = getName() + ": " + "INITIALIZATION ERROR in method CSAgentWorkerThread(CSRepositoryType newRepositoryType):";
            String traceMessage = "Could not create agent worker thread because of unsupported repository type: " + cmRepositoryType;

            throw new CSInitFailedException(
                m.trace, traceHeading, traceMessage);
        }
        // end if
    }

    /**
     * Initializes the agent.
     * In this method the agent API for the repository type is created. Additionally a hashtable for
     * initializing a repository is added as parameter.
     *
     *
     * @param env The environment of the worker thread.
     * @param initParms The initializations parameter for the repository as Hashtable.
     * @exception CSInitFailedException This exception is thrown in case of initialization errors.
     */
    public final void initialize(CSTaskEnvironment env, Hashtable initParms)
        throws CSInitFailedException
    {
        // Same selection as initialize(env), except that initParms are passed to the base API
        // constructor.
        CSAgentBase cmAgent = (CSAgentBase)getThreadPool().getTask();
        CSRepositoryType cmRepositoryType = cmAgent.getRepositoryType();

        if (cmRepositoryType.isCONTENT_MANAGER())
        {
            if (cmAgent.getRepositorySubType().isCM_RESOURCEITEM()) {
                CSAgentBaseAPI_ResItem agentBaseAPI = new CSAgentBaseAPI_ResItem(initParms);
                m.trace.message("CSAgentWorkerThread::initialize2 - CSAgentAPI as CM_RESOURCEITEM  repType: " + cmRepositoryType);
                agentAPI = new CSAgentAPI(cmRepositoryType, agentBaseAPI, env);
            }
            else {
                CSAgentBaseAPI_ICM agentBaseAPI = new CSAgentBaseAPI_ICM(initParms);
                agentAPI = new CSAgentAPI(cmRepositoryType, agentBaseAPI, env);
                m.trace.message("CSAgentWorkerThread::initialize2 - CSAgentAPI as ContentManager  repType: " + cmRepositoryType);
            }
            try
            {
                m.trace.message(9223372036854677375L,
                    getName() + ": initialized");
            }
            catch (Throwable e)
            {
                throw new CSInitFailedException(e.getMessage());
            }
            // end catch
        }
        else
        {
            String traceHeading = getName() + ": " + "INITIALIZATION ERROR in method CSAgentWorkerThread(CSRepositoryType newRepositoryType):";
            String traceMessage = "Could not create agent worker thread because of unsupported repository type: " + cmRepositoryType;

            throw new CSInitFailedException(
                m.trace, traceHeading, traceMessage);
        }
        // end if
    }

    /**
     * Does the processing of a server job.
     * According the different kind of server job, it calls the corresponding
     * function in CSAgentAPI. If the type of the received server job does not
     * correspond to a spezific CSxyzJob, than an appropriate exception is thrown.
     *
     * @param job The job which should be processed.
     *
     * @exception CSInternalException This exception is thrown if an unexpected internal error occured.
     * @exception CSServerConnectionException This exception is thrown forwarded if the server is not reachable.
     */
    protected final void processJob(CSServerJob job)
        throws CSInternalException, CSServerConnectionException
    {
        CSConnectionBase  cmConnection = null;
        CSServerJob     resultJob    = null;
        boolean connectionCreated = true;
        CSReturnCode deferredRC = null;
        try {
            
            m.trace.message("processJob() is starting.");
            
            //CS0050 Job started
            m.setCatArgs(new Object[] { currentJobTraceInfo() });
            m.console.catMessage("0050I", m.getCatArgs());
            
            CSArchiveEntry cmArchiveEntry = null;
            CSAgentBase    cmAgent        = (CSAgentBase)getThreadPool().getTask();
            
            checkServerJobValidity(job);
            cmArchiveEntry = getValidArchiveEntry(job.getRepositoryId());
           
            try
            {
                // getValidMapUser is evaluated first as the argument, so its
                // CSSecurityExitException is caught here too. Both caught failures become a
                // deferred return code that is sent to the server instead of an exception being
                // raised.
                cmConnection = getValidConnection(cmArchiveEntry, getValidMapUser(job, cmArchiveEntry));
            } catch (CSSecurityExitException secE){
                connectionCreated = false;
              //User control exit has not been enabled properly. Error is detected 
                // in user control class
                String traceMessage = "Security user exit usage exception: [" + secE + "].";
                m.trace.message(traceMessage);
                deferredRC = new CSReturnCode();
                // -267 is the code this method reports for a security exit usage error and -266
                // below for a connection failure. The archive return, extended and reason codes
                // are left at 0.
                deferredRC.setRetCode(-267);
                deferredRC.setArchiveReturnCode(0);
                deferredRC.setArchiveExtReturnCode(0);
                deferredRC.setArchiveReasonCode(0);
                deferredRC.setErrorDescription(traceMessage);
                deferredRC.setModule(8);
            } catch (CSConnectionException connE){
                connectionCreated = false;
                String traceMessage = "No valid connection could be found for the job: " + connE.getMessage();
                m.trace.message(traceMessage);
                deferredRC = new CSReturnCode();
                deferredRC.setRetCode(-266);
                deferredRC.setArchiveReturnCode(0);
                deferredRC.setArchiveExtReturnCode(0);
                deferredRC.setArchiveReasonCode(0);
                deferredRC.setErrorDescription(traceMessage);
                deferredRC.setModule(8);
            }
            if (connectionCreated){
                // The order of these instanceof tests decides which branch a job matching several
                // types takes. The error path below tests the types in a different order.
                if (job instanceof CSSearchInItemJob)
                {
                    CSSearchInItemJob searchInItemJob = (CSSearchInItemJob)job;
                    CSRepositoryItemJobType operationType = searchInItemJob.getOperationType();
    
                    if (operationType.isSAP_SEARCH())
                    {
                        resultJob = agentAPI.sapSearch(cmConnection, cmArchiveEntry, searchInItemJob);
                    }
                    else if (operationType.isSAP_ATTRSEARCH())
                    {
                        resultJob = agentAPI.sapAttrSearch(cmConnection, cmArchiveEntry, searchInItemJob);
                    }
                    else
                    {
                        // An unknown operation type throws out of processJob after the connection
                        // was taken. No response is sent for the job; the finally block still
                        // releases the connection.
                        throw new CSInvalidRepositoryOperationTypeException(
                            m.trace,
                            getName() + ": " + "INTERNAL ERROR in method processJob(CSServerJob job): ",
                            "Could not process CSSearchInItemJob job because job has invalid operationType : " + operationType.toString());
                    }
                }
                else if (job instanceof CSRepositoryItemJob)
                {
                    CSRepositoryItemJob repositoryItemJob = (CSRepositoryItemJob)job;
                    CSRepositoryItemJobType operationType = repositoryItemJob.getOperationType();
    
                    if (operationType.isARCHIVE())
                    {
                        resultJob = agentAPI.archive(cmConnection, cmArchiveEntry, repositoryItemJob);
                    }
                    else if (operationType.isAPPEND())
                    {
                            resultJob = agentAPI.append(cmConnection, cmArchiveEntry, repositoryItemJob);
                   }
                    else if (operationType.isUPDATE_DOC())
                    {
                        // UPDATE_DOC, UPDATE and UPDATE_COMP are all handled by the same update
                        // call.
                        resultJob = agentAPI.update(cmConnection, cmArchiveEntry, repositoryItemJob);
                    }
                    else if (operationType.isUPDATE())
                    {
                        resultJob = agentAPI.update(cmConnection, cmArchiveEntry, repositoryItemJob);
                    }
                    else if (operationType.isUPDATE_COMP())
                    {
                        resultJob = agentAPI.update(cmConnection, cmArchiveEntry, repositoryItemJob);
                    }
                    else if (operationType.isRETRIEVE())
                    {
                        resultJob = agentAPI.retrieve(cmConnection, cmArchiveEntry, repositoryItemJob);
                    }
                    else if (operationType.isRETRIEVE_INFO())
                    {
                        resultJob = agentAPI.info(cmConnection, cmArchiveEntry, repositoryItemJob);
                    }
                    else if (operationType.isDELETE())
                    {
                        resultJob = agentAPI.delete(cmConnection, cmArchiveEntry, repositoryItemJob);
                    }
                    else
                    {
                        throw new CSInvalidRepositoryOperationTypeException(
                            m.trace,
                            getName() + ": " + "INTERNAL ERROR in method processJob(CSServerJob job): ",
                            "Could not process CSRepositoryItemJob job because job has invalid operationType : " + operationType.toString());
                    }
                }
                else if (job instanceof CSQueryJob)
                {
                //call agent for processing of query job
                    CSQueryJob queryJob = (CSQueryJob)job;
                    resultJob = agentAPI.query(cmConnection, cmArchiveEntry, queryJob);
                }
                else if (job instanceof CSRepositoryJob)
                {
                //call agent for processing of repository job
                    CSRepositoryJob repositoryJob = (CSRepositoryJob)job;
                    // Repository-level jobs reuse info with a CSRepositoryJob instead of an item
                    // job.
                    resultJob = agentAPI.info(cmConnection, cmArchiveEntry, repositoryJob);
                }
                else if (job instanceof CSWorkflowJob)
                {
                    CSWorkflowJob workflowJob = (CSWorkflowJob)job;
                    CSWorkflowJobType operationType = workflowJob.getOperationType();
    
                    if (operationType.isREAD_SCAN_WB())
                    {
                        // Scan and error workbasket reads both go through readWorkList. The job's
                        // operation type tells the API which one is meant.
                        resultJob = agentAPI.readWorkList(cmConnection, cmArchiveEntry, workflowJob);
                    }
                    else if (operationType.isREAD_ERROR_WB())
                    {
                        resultJob = agentAPI.readWorkList(cmConnection, cmArchiveEntry, workflowJob);
                    }
                    else if (operationType.isCHANGE_INDEX())
                    {
                        // CHANGE_INDEX and FINALIZE both route items; the distinction is left to
                        // routeItems.
                        resultJob = agentAPI.routeItems(cmConnection, cmArchiveEntry, workflowJob );
                    }
                    else if (operationType.isFINALIZE())
                    {
                        resultJob = agentAPI.routeItems(cmConnection, cmArchiveEntry, workflowJob);
                    }    
                    else
                    {
                        throw new CSInvalidRepositoryOperationTypeException(
                            m.trace,
                            getName() + ": " + "INTERNAL ERROR in method processJob(CSServerJob job): ",
                            "Could not process CSWorkflowJob job because job has invalid operationType : " + operationType.toString());
                    }
                }
                // end processing if operationType
                else
                {
                    throw new CSInvalidServerJobTypeException(
                        m.trace,
                        getName() + ": " + "INTERNAL ERROR in method processJob(CSServerJob job): ",
                        "Could not process CSServerJob job because job is of invalid type : " + job.getClass().getName());
                }
            } else {
                //send response
                //prepare job
                job.setDirection(CSServerJobDirectionType.RESPONSE);
                
                // Fallback so the response always carries a return code, even if no catch above
                // filled deferredRC.
                if (deferredRC == null){
                    deferredRC = new CSReturnCode();
                    deferredRC.setRetCode(-10002);
                    deferredRC.setArchiveReturnCode(0);
                    deferredRC.setArchiveExtReturnCode(0);
                    deferredRC.setArchiveReasonCode(0);
                    deferredRC.setErrorDescription("Connection cannot be established "
                        + "and no return code is set.");
                    deferredRC.setModule(8);
                }
                //set rc
                if (job instanceof CSRepositoryItemJob){
                    ((CSRepositoryItemJob)job).getRepItem().setRc(deferredRC);
                }
                else if (job instanceof CSSearchInItemJob)
                {
                    ((CSSearchInItemJob)job).setRc(deferredRC);
                }
                else if (job instanceof CSQueryJob)
                {
                    // The hit list or repository info is created when absent, so the rc always has
                    // a holder the server can read.
                    CSQueryJob queryJob = (CSQueryJob)job;
                    CSHitlist hitList = queryJob.getHitList();
                    if (hitList == null){
                        hitList = new CSHitlist();
                        queryJob.setHitList(hitList);
                    }
                    hitList.setRc(deferredRC);
                }
                else if (job instanceof CSRepositoryJob)
                {
                    CSRepositoryJob repositoryJob = (CSRepositoryJob)job;
                    CSRepositoryInfo repositoryInfo = repositoryJob.getRepositoryInfo();
                    if (repositoryInfo == null){
                        repositoryInfo = new CSRepositoryInfo();
                        repositoryJob.setRepositoryInfo(repositoryInfo);
                    }
                    repositoryInfo.setRc(deferredRC);
                }
                else if (job instanceof CSWorkflowJob)
                {
                    CSWorkflowJob workflowJob = (CSWorkflowJob)job;
                    CSHitlist hitList = workflowJob.getHitlist();
                    if (hitList == null){
                        hitList = new CSHitlist();
                        workflowJob.setHitlist(hitList);
                    }
                    hitList.setRc(deferredRC);    
                }
                else {
                    throw new CSInvalidServerJobTypeException(
                        m.trace,
                        getName() + ": " + "INTERNAL ERROR in method processJob(CSServerJob job): ",
                        "Could not process CSServerJob job because job is of invalid type : " + job.getClass().getName());
                }
                // Both paths converge here: resultJob is either the API result or the request job
                // carrying the error rc.
                resultJob = job;
            }
            // A CSServerConnectionException from sending propagates to the caller. The finally
            // block still runs.
            sendServerJob(resultJob);   // send the job
            //CS0052 Job finished
            m.setCatArgs(new Object[] { currentJobTraceInfo() });
            m.console.catMessage("0052I", m.getCatArgs());
        }
        catch (CSUnsupportedOperationException e)
        {
            m.trace.message("WARNING: Caught CSUnsupportedOperationException "
                + "when agent worker sent result. This may not happen in an asynchronous "
                + "sender.");
        }
        finally
        {
            // Runs on every exit, including exceptions from validation, the API calls or sending,
            // so the pooled connection is always told the operation is done. It stays null when no
            // connection was obtained.
            if (cmConnection != null)
            {
                cmConnection.operationDone();
            }
        }
        return;
    }

    /**
     * Sends a Server Job to the Server.
     * This is done by the sender of this worker thread.
     *
     * @param job The server job which sould be sent to the Server.
     *
     * @exception CSUnsupportedOperationException This exception is thrown if the Sender does not supporrt this operation.
     * @exception CSServerConnectionException This exception is thrown forwarded if the server is not reachable.
     */
    private final void sendServerJob(CSServerJob job)
        throws CSUnsupportedOperationException, CSServerConnectionException
    {
        // RESPONSE-job
        m.trace.message(currentJobTraceInfo() + "sending server job to CommonStore Server");
        try
        {
            getSender().sendServerJob(job);
        }
        catch (CSInternalException internalException)
        {
            // A sender internal error shuts the whole task down immediately and is not rethrown.
            // processJob then continues as if the job had been sent.
            getThreadPool().getTask().shutdown(CSShutdownType.IMMEDIATE);
        }
        catch (CSServerConnectionException serverConnectionException)
        {
            m.trace.message(currentJobTraceInfo() + "sending server job to CommonStore Server failed: " + serverConnectionException.getMessage());
            // Rethrown after tracing so the caller of processJob sees that the server is
            // unreachable.
            throw serverConnectionException;
        }// end try-catch

    }

    /**
     * Gets a valid RepUserDef from the security user exit class
     * for a repository with security user exit for the concrete user.
     *
     * @param existentRepository A CSArchiveEntry that includes detailed information about the used Repository.
     * @param user The user name as string.
     * @return RepUserDef The mapped user.
     * @exception ClassNotFoundException if the user exit class could not been loaded.
     * @exception CSNotFoundException if the mapping user can not been found in user exit.
     * @exception CSOperationFailedException if the user exit call is not successful.
     */
    private final CSRepUserDef mapRepositoryUser(
        CSArchiveEntry existentRepository,
        String         user)
        throws ClassNotFoundException, CSNotFoundException, CSOperationFailedException
    {
        CSRepUserDef  repUser            = null;
        Class         userExitClass      = null;
        String        userExitName       = null;
        ICSUserMapping userExit            = null;

        m.trace.message("mapRepositoryUser() is starting.");

        // Only CM archive entries have a security user exit.
        // In any other case return the default (null).
        if (existentRepository instanceof CSArchiveEntryCM)
        {
            userExitName = ((CSArchiveEntryCM)existentRepository).getSecurityUserExitClass();

            m.trace.message("mapRepositoryUser: userExitName='" + userExitName + "'.");

            try
            {
                // A null class name makes Class.forName throw NullPointerException. It is not
                // caught here but is wrapped by the Throwable handler in getValidConnection.
                userExitClass = Class.forName(userExitName);
                m.trace.message("mapRepositoryUser: after Class.forName");
            }
            catch (ClassNotFoundException classException)
            {
                m.trace.message("mapRepositoryUser: after Class.forName has thrown an exception: " + classException);
                // Loading, instantiation and access failures are all reported as
                // ClassNotFoundException, so the caller handles every load problem in one branch.
                throw new ClassNotFoundException("Class for user exit '" + userExitName + "' could not been found.");
            }

            if (userExitClass == null)
            {
                throw new ClassNotFoundException("Class for user exit '" + userExitName + "' could not been found.");
            }

            try
            {
                // The exit class needs an accessible no-argument constructor. If it does not
                // implement ICSUserMapping, the cast fails with ClassCastException, which reaches
                // the caller's Throwable handler.
                userExit = (ICSUserMapping)userExitClass.newInstance();
                m.trace.message("mapRepositoryUser: userExitInstantiation was successfully.");
            }
            catch (InstantiationException iException)
            {
                throw new ClassNotFoundException("Class for user exit '" + userExitName + "' could not been instantiated.");
            }
            catch (IllegalAccessException iException)
            {
                throw new ClassNotFoundException("Class for user exit '" + userExitName + "' could not been accessed.");
            }

            if (userExit == null)
            {
                throw new ClassNotFoundException("Instance of user exit '" + userExitName + "' could not been created");
            }

            // The exit is loaded and instantiated anew on every call; no instance is kept between
            // jobs.
            repUser = userExit.mapRepositoryUser(existentRepository.getServer(), user);

            m.trace.message("mapRepositoryUser: userExit successfully called. mapUser="
                + (repUser != null ? repUser.getUser() : "<null>"));
        }

        return repUser;
    }

    /**
     * Gets a valid mapping user for a repository with security user exit for the concrete user
     * in combination with the concrete operation type.
     *
     * @param job The concrete CSServerJob,which should be processed to detect the operation type.
     * @param existentRepository A CSArchiveEntry that includes detailed information about the used Repository.
     * @return String The mapping user name or null if no mapping.
     *
     * @exception CSSecurityExitException if the security exit is enabled but the job has no user.
     * @exception CSInvalidRepositoryOperationTypeException if the job has an invalid operation type.
     */
    private final String getValidMapUser(CSServerJob job, CSArchiveEntry existentRepository)
        throws CSSecurityExitException, CSInvalidRepositoryOperationTypeException
    {
        String        userExitUser  = null;

        // access control 1: security user exit
        if (
            (existentRepository.getAccessControl() == 1) &&
            (job instanceof CSRepositoryItemJob)
           )
        {
              CSRepositoryItemJob repositoryItemJob = (CSRepositoryItemJob)job;
              CSRepositoryItemJobType operationType = repositoryItemJob.getOperationType();

              // Only CSRepositoryItemJobs under access control 1 get a mapping user. RETRIEVE,
              // UPDATE and DELETE require a non-empty job user. ARCHIVE, APPEND, UPDATE_DOC,
              // UPDATE_COMP and RETRIEVE_INFO return null and so use the default connection.
              m.trace.message("getValidMapUser(): operationType="+operationType.descriptionName());

              if (operationType.isRETRIEVE())
              {
                userExitUser = job.getUser();

                if ((userExitUser == null) || (userExitUser.equals("")))
                {
                    throw new CSSecurityExitException("Security exit is enabled, but no user is set.");
                }
                else
                {
                    // The web viewing user "CSWEBVIEWING" bypasses the security exit: returning
                    // null makes getValidConnection use the default credentials.
                    if (userExitUser.equals("CSWEBVIEWING"))
                    {
                        m.trace.message("getValidMapUser(): web dispatcher user '" + userExitUser + "' is detected. User is not processed over security user exit");
                        userExitUser = null;
                    }
                }
            }
            else if (operationType.isARCHIVE())
            {
            }
            else if (operationType.isAPPEND())
            {
            }
            else if (operationType.isUPDATE_DOC())
            {
            }
            else if (operationType.isUPDATE())
                {
                    userExitUser = job.getUser();
                    if (userExitUser == null || userExitUser.equals(""))
                        throw new CSSecurityExitException("Security exit is enabled, but no user is set.");
                }
                else if (operationType.isUPDATE_COMP())
            {
            }
            else if (operationType.isRETRIEVE_INFO())
            {
            }
            else
            {
                  // Any type not matched above, other than DELETE, is rejected. This ends the job
                  // before a connection is taken.
                  if (operationType.isDELETE())
                     {
                        userExitUser = job.getUser();
                        if (userExitUser == null || userExitUser.equals(""))
                           throw new CSSecurityExitException("Security exit is enabled, but no user is set.");
                     }
                     else
                     {
                        throw new CSInvalidRepositoryOperationTypeException(
                        m.trace,
                        getName() + ": " + "INTERNAL ERROR in method processJob(CSServerJob job): ",
                        "Could not process CSRepositoryItemJob job because job has invalid operationType : " + operationType.toString());
                     }
            }
        }

        // null means "no mapping": either access control is not 1, the job is not an item job, the
        // operation needs no user, or the web viewing user was detected.
        if (userExitUser == null)
        {
            m.trace.message("getValidMapUser(): no mapping user needed for this operation and setting.");
        }
            else
        {
            m.trace.message("getValidMapUser(): mapping user '" + userExitUser + "' detected.");
        }

        return userExitUser;
    }

    /**
     *
     * Write error information to log.
     *
     * @param  module module that reports the error
     * @param  throwable original throwable
     * @param  reason detailed error reason
     */
    protected void writeErrorLog(String module, Throwable throwable, String reason)
    {
        StringBuffer messageBuffer = new StringBuffer();
        // The module and reason lines are only added when non-null. The throwable must not be
        // null, because its message and stack trace are read unconditionally.
        messageBuffer.append(ICSMessagingConstants.NL + "error reported by module 'csrepcm.jar (CM8-Agent)',");

        if (module != null)
        {
            messageBuffer.append(ICSMessagingConstants.NL + "from operation " + '<' + module + '>');
        }

        if (reason != null)
        {
            messageBuffer.append(ICSMessagingConstants.NL + "because " + '<' + reason + '>');
        }

        // throwable without stack
        String errorMessage = throwable.getMessage();
        // A throwable without a message is logged as "<no message set>", so the quoted field is
        // never printed as "null".
        messageBuffer.append(","+ ICSMessagingConstants.NL + "error message =\"" + (errorMessage == null ? "<no message set>" : errorMessage) + "\".");

        // stack trace
        StringWriter  messageWriter = new StringWriter();
        PrintWriter   printWriter   = new PrintWriter(messageWriter);
        throwable.printStackTrace(printWriter);
        StringBuffer errorMessageBuffer  = messageWriter.getBuffer();
        // The last NL.length() characters, the trailing line break of the printed trace, are
        // removed so the log text ends on the last stack frame.
        if (errorMessageBuffer != null)
        {
          // delete the last NL
          errorMessageBuffer.delete(errorMessageBuffer.length() - ICSMessagingConstants.NL.length(), errorMessageBuffer.length());
          messageBuffer.append("," + ICSMessagingConstants.NL + "StackTrace:" + ICSMessagingConstants.NL);
          messageBuffer.append(errorMessageBuffer.toString());
        }

        m.error.message(messageBuffer.toString());
   }
}
