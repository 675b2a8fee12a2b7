/*
 * Carries out agent-side operations on archive items: append, archive, delete, info, retrieve,
 * update, link, query, two kinds of search inside a stored document, and workflow reads and
 * routing. Most item operations follow one path. They clone the request through createQueryItem,
 * fetch the stored view via info and run checkItemOperationPrerequisites for access rights and
 * existence. They then do the work through the ICSAgentBaseAPI in agentBaseAPI and finish the job
 * with prepareResponseItemJob. Outcomes travel mainly in CSReturnCode objects tagged with module
 * 8; exceptions are thrown mostly for wrong job or item types. For archive type 3 the
 * archiveToAPI, infoToAPI, retrieveToAPI, queryToAPI and deleteToAPI wrappers pack a
 * multi-component document into one bundled file and unpack it again, and several operations
 * refuse such repositories with -118.
 */
package com.ibm.esd.commonstore.agent.logic;

import com.ibm.esd.commonstore.agent.repository.CSBundledItem;
import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI;
import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSQuery;
import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.api.CSRepositoryType;
import com.ibm.esd.commonstore.api.CSSearchInItemPattern;
import com.ibm.esd.commonstore.api.CSWorkflowAttrUsage;
import com.ibm.esd.commonstore.api.CSWorkflowFilter;
import com.ibm.esd.commonstore.api.CSWorkflowOperation;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemJobException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemJobTypeException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemTypeException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSRepositoryJob;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSServerJobDirectionType;
import com.ibm.esd.commonstore.job.CSWorkflowJob;
import com.ibm.esd.commonstore.job.CSWorkflowJobType;
import com.ibm.esd.commonstore.repository.CSTransaction;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.commonstore.userexit.CSDocumentInfo;
import com.ibm.esd.commonstore.userexit.CSDocumentUserExit;
import com.ibm.esd.commonstore.userexit.CSUserExitException;
import com.ibm.esd.commonstore.userexit.CSUserExitExceptionSeverity;
import com.ibm.esd.commonstore.userexit.CSUserExitRequestType;
import com.ibm.esd.commonstore.userexit.registry.CSUEClassLoader;
import com.ibm.esd.commonstore.userexit.registry.CSUEConfigLoader;
import com.ibm.esd.commonstore.userexit.registry.CSUEImplementorInfo;
import com.ibm.esd.commonstore.userexit.registry.CSUERegistry;
import com.ibm.esd.commonstore.userexit.registry.CSUserExitLoadException;
import com.ibm.esd.commonstore.userexit.registry.CSUserExitSecurityException;
import com.ibm.esd.commonstore.util.CSLongVector;
import com.ibm.esd.commonstore.util.FullTextSearcher;
import com.ibm.esd.commonstore.utilities.contenttypes.SAPDocTypeToMimeTypeMapping;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All four fields are assigned only in the constructors. Every operation keeps its working data in
 * locals and in the job passed in, so an instance carries nothing from one call to the next.
 * createItemId and createComponentIds are the only synchronized methods.
 */
public class CSAgentAPI implements ICSAgentAPI 
{
    // repository type of the connector
    private CSRepositoryType repositoryType = CSRepositoryType.NONE;

    // interface to the base API for archive access
    private ICSAgentBaseAPI agentBaseAPI = null;

    // task environment to access temp, trace, and log folder
    private CSTaskEnvironment env = null;

    // an instance of a messaging helper to enable messaging
    private CSMessagingHelper messagingHelper = null;

    /**
     * Creates only the messaging helper. repositoryType stays NONE, and agentBaseAPI and env stay
     * null, so no operation that reaches the base API or the task environment can complete on an
     * instance built here.
     */
    private CSAgentAPI() throws CSInitFailedException {

        messagingHelper = new CSMessagingHelper(this);
    }

    // Constructor
    public CSAgentAPI(CSRepositoryType repType, ICSAgentBaseAPI baseAPI, CSTaskEnvironment taskEnv) throws CSInitFailedException {

        // initialize the messaging helper
        messagingHelper = new CSMessagingHelper(this);

        // The three references are kept as given. agentBaseAPI performs every storage call. env
        // supplies the fallback base path for query items and the temp path used for bundled
        // composites, workflow index changes and redirected query files.
        repositoryType = repType;
        agentBaseAPI   = baseAPI;
        env = taskEnv;
    }

    // --------------------------------------------------------------------------------

    // The "append" method appends the data of a local file to the first component
    // of a document that already exists in the archive. The document is retrieved,
    // the new data is appended to the retrieved file and the document is archived again.
    public CSRepositoryItemJob append( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryItemJob job) 
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException {

        // The body runs inside try/finally so job.deleteTempFiles always executes, including when
        // the job type check below throws. Files registered through addTempFilesOfDocument are
        // therefore removed on every exit path.
        try {
            messagingHelper.trace.message( "Entering append()");

            // Any failed precondition sets this flag. It alone decides whether the retrieve,
            // append and re-archive section runs, and rc already holds the reason when it is true.
            boolean fameMetError = false;

            // Helper variable for returncodes
            CSReturnCode rc = new CSReturnCode();
            rc.setModule( 8);

            // First analyze the job that has been passed to the append method
            if ( job.getOperationType() != CSRepositoryItemJobType.APPEND) {
                // Only a job of exactly type APPEND is accepted. Anything else is rejected with an
                // exception instead of a return code, before any archive call is made.
                throw new CSInvalidRepositoryItemJobTypeException( messagingHelper.trace,
                    "Invalid job type in CSAgentAPI.append()",
                    "Job is of type " + job.getOperationType().toString() + ". Expected is: " + CSRepositoryItemJobType.APPEND.toString());
            }

            CSDocument document = (CSDocument)job.validRepositoryItem();

            // get the information about the document stored in the repository
            CSDocument infoDocument = (CSDocument)createQueryItem( document);
            // For bundled repositories (archive type 3) the stored item is not queried. The -118
            // code set instead falls into the last branch below and ends the operation with a
            // prefixed description.
            if ( repository.getArchiveType() != 3) {
                agentBaseAPI.info( connection, repository, infoDocument);
            }
            else {
                infoDocument.setRc( createReturnCodeNotSupported( "Append is not supported for bundled items."));
            }

            // ------------------------------------------------------------
            // Check if upper 'info()' call was successful
            if ( infoDocument.getRc().getRetCode() == 0) {
                // Check permissions
                if ( !hasAccessPermissions( repository, job, infoDocument)) {
                    // Append needs the update letter 'u' from operationAccessMode.
                    // hasAccessPermissions grants it when the stored protection is '-', lacks 'u',
                    // or the job's access mode contains 'u'; otherwise the result is -203.
                    rc.setRetCode( -203);
                    rc.setErrorDescription( "Operation [append] for document <" +
                        document.getId() + "> failed. Access was denied");
                    fameMetError = true;
                }
            } else {
                // Codes -201 and -206 are both reported here as document or component not found;
                // the stored code is kept and only the description is replaced. itemExists, used
                // by the other operations, counts -206 as an existing item instead.
                if ( ( infoDocument.getRc().getRetCode() == -201) ||
                     ( infoDocument.getRc().getRetCode() == -206)) {
                    rc = infoDocument.getRc();
                    rc.setModule( 8);
                    rc.setErrorDescription( "Operation [append] for document <" +
                        document.getId() + "> failed: The document or component was not found");
                    fameMetError = true;
                } else {
                    // Any other info failure keeps the archive's code and puts the operation and
                    // document id in front of the description the archive returned.
                    rc = infoDocument.getRc();
                    rc.setModule( 8);
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [append] for document <" +
                        document.getId() + "> failed while checking the document. Reason: " + oldDesc);
                    fameMetError = true;
                }
            }
            // ------------------------------------------------------------
            // only go further in case of no error
            if ( fameMetError == false) {
                try {
                    // only the first component of the document is used
                    CSComponent component = document.firstComponent();
                    // the file containing the data to append; relative names are resolved against the base path
                    File appendFile = component.getFile();
                    // A relative source path is resolved against the document's base path using
                    // only its last name element. 'add.txt' with base '/work' becomes
                    // '/work/add.txt', and so does 'sub/add.txt'.
                    if ( !appendFile.isAbsolute()) {
                        appendFile = new File( document.getBasePath(), component.getFile().getName());
                    }
                    // the component gets a new file for the retrieved data
                    component.setFile( null);
                    prepareComponentFile( document, component);
                    // Keep the files for deletion at the end of the job
                    job.addTempFilesOfDocument( document);

                    // Retrieve the document/component from the repository
                    agentBaseAPI.retrieve( connection, repository, document, false);
                    // The source is appended to the retrieved copy only after a successful
                    // retrieval. fileAppendData writes its failure code and reason into rc and
                    // throws CSInternalException, which the catch below prefixes with the
                    // operation.
                    if ( document.getRc().getRetCode() == 0) {
                        // Now append the data to the retrieved file
                        fileAppendData( appendFile, component.getFile(), rc);

                        // only the modification date and time change
                        component.setDateM( createDate());
                        // Only the modification stamp changes; the component's creation date and
                        // time from the stored copy are kept. The whole document, not just the
                        // appended component, is then archived again.
                        component.setTimeM( createTime());

                        // Store the complete document to archive
                        document = (CSDocument)agentBaseAPI.archive( connection, repository, document);

                        // On either outcome rc becomes the archived document's own return code
                        // object, re-tagged with module 8. Its description names the operation and
                        // document id.
                        if ( document.getRc().getRetCode() == 0) {
                            rc = document.getRc();
                            rc.setModule( 8);
                            rc.setErrorDescription( "Operation [append] for document <" +
                                document.getId() + "> successful");
                        }
                        else {
                            rc = document.getRc();
                            rc.setModule( 8);
                            String oldDesc = rc.getErrorDescription();
                            rc.setErrorDescription( "Operation [append] for document <" +
                                document.getId() + "> failed. Reason: " + oldDesc);
                        }
                    } else {
                        rc = document.getRc();
                        rc.setModule( 8);
                        String oldDesc = rc.getErrorDescription();
                        rc.setErrorDescription( "Operation [append] for document <" +
                            document.getId() + "> failed. Reason: " + oldDesc);
                    }
                } catch ( CSInternalException ste) {
                    // fileAppendData has already stored the failure code and reason in rc, so only
                    // the operation prefix is added here.
                    rc.setModule( 8);
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [append] for document <" +
                        document.getId() + "> failed. Reason: " + oldDesc);
                } catch ( CSCustomizingException ce) {
                    // prepareComponentFile writes -250 only into the component's own return code
                    // before throwing. The operation as a whole is therefore reported as -10002
                    // with the exception text.
                    rc.setRetCode( -10002);
                    rc.setErrorDescription( "Operation [append] for document <" +
                        document.getId() + "> failed. Reason: " + ce.getMessage());
                }
            }
            // ------------------------------------------------------------
            // Return the item's return code back to the calling application
            document.setRc( rc);
            // Put operation status into the job
            if ( rc.getRetCode() == 0) {
                // append stamps the job itself instead of calling prepareResponseItemJob. Its
                // labels are therefore 'Archive OK' and 'Archive Error', and the repository item
                // is not revalidated afterwards.
                job.setOperationDescription( "Archive OK");
            }
            else {
                job.setOperationDescription( "Archive Error");
            }
            // trace some information 
            messagingHelper.trace.message( rc.getErrorDescription());
            job.setDirection( CSServerJobDirectionType.RESPONSE);
            return job;
        } finally {
            // In any case delete temporary files
            messagingHelper.trace.message( "Removing temporary files of operation...");
            // Runs on every exit path, including exceptions thrown before any file was registered,
            // so a failed append leaves no registered files behind.
            job.deleteTempFiles();
            messagingHelper.trace.message( "Leaving append()");
        }
    }

    // --------------------------------------------------------------------------------

    // The "archive" method is used to store an item into the archive.
    // eRecord requests may consist of several items, which are archived within one transaction.
    public CSRepositoryItemJob archive( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryItemJob job) 
        throws CSInvalidRepositoryItemJobTypeException, CSInvalidRepositoryItemException {

        // Only the trace message sits in this finally. Unlike append and retrieve, archive
        // registers no temp files of its own and so deletes none here.
        try 
        {
            messagingHelper.trace.message( "Entering archive()");
            // Helper variable for returncodes
            CSReturnCode rc = new CSReturnCode();
            rc.setModule( 8);

            boolean eRecord = false;

            // Archive type 2 marks eRecord storage. The flag goes to the converter both when the
            // request is split into items and when the results are merged back into the response.
            if ( repository.getArchiveType() == 2) {
                eRecord = true;
                messagingHelper.trace.message( "archive(): Item will be stored as eRecord storage");
            } else {
                messagingHelper.trace.message( "archive(): Item will be stored as generic/sap storage");
            }

            CSAgentERecordConverter erecordConv = new CSAgentERecordConverter();

            CSRepositoryItem repositoryItem = job.validRepositoryItem();

            // responseItem starts as the request itself. When conversion or any later step throws,
            // the caller still gets the request item carrying the error code.
            CSRepositoryItem responseItem = repositoryItem;

            // Convert the incoming item(s) to have folder and document as basis for the agent operations.
            CSTransaction transaction = null;
            try
            {
                // The converter turns the request into one or more items built from folders and
                // documents. The loop below processes them in that order and stops at the first
                // failure.
                CSRepositoryItem[] items = erecordConv.convertArchiveRequest( eRecord, repositoryItem, repository);

                int itemsSize = items.length;

                // more than one item to archive => open transaction
                if ( itemsSize > 1)
                {
                    // A transaction is opened only for requests that expand into two or more
                    // items, making them all-or-nothing. A single item runs without one here,
                    // though archiveGeneric starts its own when folder linking is requested.
                    transaction = connection.getTransaction();
                    transaction.start();
                }

                for ( int i=0; i<itemsSize; i++) {
                    CSRepositoryItem curItem = items[i];

                    // create an "item" to query the archive system 
                    CSRepositoryItem infoItem = createQueryItem( curItem);
                    // infoRc stays separate from rc. The info result can then be inspected by
                    // checkItemOperationPrerequisites while rc receives only the outcome of the
                    // checks and the archive call.
                    CSReturnCode infoRc = new CSReturnCode();

                    // First check if the necessary incoming ID has been set
                    if ( ( curItem.getId() == null) || ( curItem.getId().equals( ""))) {
                        // An item without id is not looked up. -202 is the code itemExists reads
                        // as 'not stored', so the archive prerequisite never treats such an item
                        // as a duplicate.
                        infoRc.setRetCode( -202);
                    } else {
                        if ( infoItem.getBasePath() == null) {
                            // Without a base path in the request, the query item takes the task
                            // environment's base path. A failure to set it is only traced, and the
                            // info call proceeds without one.
                            File savedFile = new File( env.getBasePath());
                            try {
                                ((CSDocument)infoItem).setBasePath( savedFile);
                            } catch ( CSCustomizingException ce) {
                                messagingHelper.trace.message( "CSAgentAPI.archive: basePath could not be set.");
                            }
                        }

                        // Now fill this repositoryItem with data from archive
                        infoItem = infoToAPI( connection, repository, infoItem);
                        // infoToAPI is used rather than the base API directly, so in bundled
                        // repositories the stored bundle is unpacked before the checks look at it.
                        infoRc = infoItem.getRc();
                    }

                    // ------------------------------------------------------------
                    // Check if upper 'info()' call was successful => check permissons
                    if ( checkItemOperationPrerequisites( connection, repository, job, CSRepositoryItemJobType.ARCHIVE, infoItem, infoRc, rc) == false)
                    {
                        // error situation - no item needs to be archived
                        break;
                    }

                    // The job's own operation name, not the loop item's type, labels every
                    // description produced for this item.
                    String operationName = job.getOperationType().name();

                    // should folderlinking be performed
                    String linkFolderId = null;
                    CSFolder linkFolder = job.getLinkFolder();

                    if ( linkFolder != null) {
                        String idStr = linkFolder.getId();
                        // A link folder whose id is null or empty is ignored, and the item is then
                        // archived without linking.
                        if ( ( idStr != null) && ( !idStr.equals( ""))) {
                            linkFolderId = idStr;
                        }
                    }

                    boolean ok = true;

                    // apply the document user exit to all transformable components
                    CSComponent[] comps = getTransformableComponents( curItem);

                    // Every transformable component (all except 'note' and 'descr') passes through
                    // the document user exit before storage. The exit may rewrite the component's
                    // file in place.
                    for ( int compCount=0; compCount<comps.length; compCount++) {

                        try {
                            callDocumentUserExit( createDocInfo( comps[compCount], 
                                                                 CSUserExitRequestType.CS_REQTYPE_ARCHIVE), 
                                                                 comps[compCount].getFile(), 
                                                                 repository.getArchiveId());
                        }
                        catch ( CSUserExitException uee)
                        {
                            //log all CSUserExit exceptions
                            StringBuffer buf = new StringBuffer();
                            buf.append( "CSUserExitException during ");
                            buf.append( "archiving: <");
                            buf.append( uee.getMessage());
                            buf.append( ">, severity: <");
                            buf.append( uee.getSeverity().toString());
                            buf.append( '>');
                            // Every user exit failure is traced and echoed on the console,
                            // whatever its severity. Only a severity whose stopsProcess is true
                            // prevents the archive call.
                            CSMessagingHelper.getInstance().trace.message( 9223372036854677375L,
                                                                           "CSAgentAPI.archive",
                                                                           buf.toString());
                            CSMessagingHelper.getInstance().console.message( buf.toString());
                            if ( uee.getSeverity().stopsProcess()) {
                                //stop process (no archiving)
                                CSMessagingHelper.getInstance().trace.message( 9223372036854677375L,
                                                                               "CSAgentAPI.archive",
                                                                               "Stopping archiving process due to CSUserExitException severity <" +
                                                                                uee.getSeverity().toString() + ">");
                                // report errors back
                                rc.setRetCode( -219);
                                // -219 with the exit's message becomes the result. ok=false skips
                                // storing this item, and the rc check below then ends the outer
                                // loop.
                                rc.setErrorDescription( uee.getMessage());
                                ok = false;
                                break;
                            }
                        } // error during user exit
                    } // for each component

                    // With ok still true the item is stored. archiveGeneric handles the
                    // folder-linking case inside a transaction of its own; archiveRepositoryItem
                    // stores the item alone.
                    if ( ok) {

                        if ( linkFolderId != null) {
                            rc = archiveGeneric( connection, 
                                                 repository, 
                                                 curItem, 
                                                 linkFolder, 
                                                 operationName);
                        } else {
                            rc = archiveRepositoryItem( connection, 
                                                        repository, 
                                                        curItem, 
                                                        operationName);
                        }
                    }

                    // break, if error occurred
                    if ( rc.getRetCode() != 0)
                    {
                        // Later items are not attempted after a failure. With a multi-item
                        // transaction open, the non-zero rc also leads to rollback below.
                        break;
                    }
                }

                // Reached whenever the loop ends without throwing, including after a break. The
                // converter merges the processed items back into the shape the request came in.
                responseItem = erecordConv.convertArchiveResponse( eRecord, items);

            }
            catch ( Throwable t)
            {
                // Any throwable from conversion or the item loop ends here with -10002 and a stack
                // trace; rc's description is left as it was. This includes the type exceptions
                // raised by checkItemOperationPrerequisites.
                rc.setRetCode( -10002);
                messagingHelper.trace.exceptionStack( t, t.getMessage());
            }

            // ------------------------------
            // transaction handling: close an opened transaction
            if ( transaction != null)
            {
                // The transaction is closed only if still active: commit when rc is zero, rollback
                // otherwise.
                if ( transaction.isActive())
                {
                    int rcRetCode = rc.getRetCode();

                    try {
                        if ( rcRetCode == 0)
                        {
                            transaction.commit();
                        }
                        else
                        {
                            transaction.rollback();
                        }
                    } catch ( Throwable e) {
                        // A commit or rollback failure changes rc only when the operation had
                        // succeeded, so an earlier, more specific error code is never masked.
                        if ( rcRetCode == 0)
                        {
                            rc.setRetCode( -10002);
                            messagingHelper.trace.exceptionStack( e, e.getMessage());
                        }
                    }
                }

                try {
                    // reset runs whether or not commit or rollback happened. As above, its failure
                    // only replaces a zero code.
                    transaction.reset();
                } catch ( Throwable e) {
                    if ( rc.getRetCode() == 0)
                    {
                        rc.setRetCode( -10002);
                        rc.setErrorDescription( e.getMessage());
                    }
                }
            }

            job.setRepItem( responseItem);
            // The final rc is attached to the response item. For multi-item requests it is the
            // code of the first failure or, when all succeed, the code of the last stored item.
            responseItem.setRc( rc);

            // trace some information
            messagingHelper.trace.message( rc.getErrorDescription());
            // the job is returned back and finished now
            prepareResponseItemJob( job, rc);
            return job;
        }
        finally
        {
            messagingHelper.trace.message( "Leaving archive()");
        }
    }

    // ------------------------------------------------------------------
    // archive a single item without folder linking
    //
    private CSReturnCode archiveRepositoryItem( CSConnectionBase connection, 
                                                CSArchiveEntry repository, 
                                                CSRepositoryItem item,
                                                String operationName)
        throws CSInvalidRepositoryItemJobTypeException, CSInvalidRepositoryItemException
    {
        // Helper variable for returncodes
        CSReturnCode rc = new CSReturnCode();

        CSRepositoryItem archivedItem;
        String itemTypeName;

        rc.setRetCode( -10002);

        try {
            messagingHelper.trace.message( "Entering archiveRepositoryItem()");
            itemTypeName = item.typeName();

            // prepareArchiveItem fills in a missing item id, the dates and the component files. It
            // throws CSAttributeUsageException when the repository cannot keep a caller-supplied
            // id, which becomes -264 below.
            prepareArchiveItem( item, connection, repository);
            // now store the complete document to archive
            archivedItem = archiveToAPI( connection, repository, item);

            // The archived item's return code object becomes the result, so the description
            // written here is also visible on the item that archiveToAPI returned.
            rc = archivedItem.getRc();
            rc.setModule( 8);

            if ( archivedItem.getRc().getRetCode() == 0) {
                rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                        itemTypeName +
                                        " <" + archivedItem.getId() + "> successful");
            }
            else {
                String oldDesc = rc.getErrorDescription();
                rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                        itemTypeName +
                                        " <" + archivedItem.getId() + " failed. Reason: " + oldDesc);
            }
        }
        catch ( CSAttributeUsageException ae)
        {
            if ( rc == null)
            {
                rc = new CSReturnCode();
            }
            // -264 is the code prepareArchiveItem uses when the repository cannot store an
            // externally supplied id.
            rc.setRetCode( -264);
            rc.setErrorDescription( ae.getMessage());
        }
        catch ( CSInternalException ce)
        {
            if ( rc == null)
            {
                rc = new CSReturnCode();
            }
            // Internal preparation failures are reported as -10002 with the exception text. These
            // include failed item or component id generation and a component file that could not
            // be set up.
            rc.setRetCode( -10002);
            rc.setErrorDescription( ce.getMessage());
        }
        finally
        {
            messagingHelper.trace.message( "Leaving archiveRepositoryItem()");
        }

        return rc;
    }

    // ------------------------------------------------------------------
    // archive a single item and link it into a folder within one transaction
    //
    private CSReturnCode archiveGeneric( CSConnectionBase connection, 
                                         CSArchiveEntry repository, 
                                         CSRepositoryItem item, 
                                         CSFolder linkFolder,
                                         String operationName)
        throws CSInvalidRepositoryItemJobTypeException, CSInvalidRepositoryItemException
    {
        // Helper variable for returncodes
        CSReturnCode rc = new CSReturnCode();

        rc.setRetCode( -10002);

        try {
            String linkFolderId = null;
            boolean linkFolders = false;

            messagingHelper.trace.message( "Entering archiveGeneric()");

            String itemTypeName = item.typeName();

            // linkFolders depends only on the folder object being present. archive() calls this
            // method only when the folder's id is non-empty.
            if ( linkFolder != null) {
                linkFolders = true;
                linkFolderId = linkFolder.getId();
            }

            CSTransaction transaction = null;
            try {
                // Items are prepared before the transaction begins, so a preparation failure never
                // leaves a started transaction behind.
                prepareArchiveItem( item, connection, repository);
                //---------------------------------------------------------
                boolean fameMetError = false;
                // start transaction
                transaction = connection.getTransaction();
                if ( transaction == null)
                {
                    throw new CSInternalException( "Transaction not exist in connection.");
                }
                // The connection's transaction must be in its not-set state. One that is already
                // started is refused with CSInternalException rather than joined.
                if ( transaction.isNotSet()) {
                    try {
                        transaction.start();
                    } catch ( Exception e) {
                        throw new CSInternalException( "Operation [startTransaction] failed. Reason: " + 
                                                       e.getMessage());
                    }
                } else {
                    throw new CSInternalException( "Transaction is not ready to start.");
                }
                //---------------------------------------------------------
                if ( fameMetError == false) {
                    // The archive call goes to agentBaseAPI directly, not through archiveToAPI, so
                    // no bundling is applied on this path.
                    item = agentBaseAPI.archive( connection, repository, item);

                    rc = item.getRc();
                    rc.setModule( 8);
                    if ( item.getRc().getRetCode() == 0) {
                        rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                                itemTypeName +
                                                " <" + item.getId() + "> successful");
                    }
                    else {
                        String oldDesc = rc.getErrorDescription();
                        rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                                itemTypeName +
                                                " <" + item.getId() + " failed. Reason: " + oldDesc);
                    }
                }
                //---------------------------------------------------------
                if ( linkFolders && fameMetError == false)
                {
                    // Linking happens inside the same transaction as the archive call. A link
                    // failure sets fameMetError, which rolls the stored item back below.
                    agentBaseAPI.link( connection, repository, item, linkFolderId);
                    if ( item.getRc().getRetCode() != 0) {
                        rc = item.getRc();
                        rc.setModule( 8);
                        String oldDesc = rc.getErrorDescription();
                        rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                                itemTypeName +
                                                " <" + item.getId() + " failed. Reason: " + oldDesc);
                        fameMetError = true;
                    }
                }
                //---------------------------------------------------------
                if ( transaction.isActive()) {
                    if ( fameMetError == true) {
                        try {
                            transaction.rollback();
                        }
                        catch ( Exception e) {
                            throw new CSInternalException( "Operation [rolback transaction] failed. Reason: " + e.getMessage());
                        }
                    } else {
                        try {
                            transaction.commit();
                        } 
                        catch ( Exception e) {
                            throw new CSInternalException( "Operation [commit transaction] failed. Reason: " + e.getMessage());
                        }
                    }
                } else {
                    throw new CSInternalException( "Transaction is not started.");
                }
            } catch ( CSInternalException ste) {
                rc.setRetCode( -10002);
                rc.setErrorDescription( ste.getMessage());
            } finally {
                // Any exit that leaves the transaction active, such as an exception after start,
                // is rolled back here. A still-active transaction at this point forces -10002 even
                // if rc was zero.
                if ( transaction != null)
                {
                    if ( transaction.isActive())
                    {
                        try {
                            transaction.rollback(); 
                        } catch ( Exception e) {
                            if ( rc.getRetCode() == 0) {
                                rc.setRetCode( -10002);
                                rc.setErrorDescription( e.getMessage());
                            }
                        } finally {
                            // a transaction still active at this point is always an error
                            if ( rc.getRetCode() == 0) {
                                rc.setRetCode( -10002);
                            }
                        }
                    }
                    try {
                        // reset is always attempted after commit or rollback. Its failure only
                        // overrides a zero code, keeping any earlier error in place.
                        transaction.reset();
                    } catch ( Exception e) {
                        if ( rc.getRetCode() == 0) {
                            rc.setRetCode( -10002);
                            rc.setErrorDescription( e.getMessage());
                        }
                    }
                }
            }
        }
        catch ( CSAttributeUsageException ae)
        {
            if ( rc == null)
            {
                rc = new CSReturnCode();
            }
            // Raised by prepareArchiveItem when a supplied id cannot be stored. Unlike
            // CSInternalException it escapes the inner try and is mapped to -264 here.
            rc.setRetCode( -264);
            rc.setErrorDescription( ae.getMessage());
        }
        finally {
            messagingHelper.trace.message( "Leaving archiveGeneric()");
        }

        return rc;
    }

    /**
     * checkItemOperationPrerequisites
     * check preconditions common for all item operations 
     * 
     * @param connection
     * @param repository
     * @param job
     * @param operationType
     * @param testItem
     * @param infoRc return code of the info call on the item
     * @param rc return code receiving the result of the check
     * @return true when operation should be continued, false otherwise
     * @throws CSInvalidRepositoryItemJobTypeException
     * @throws CSInvalidRepositoryItemException
     */
    private boolean checkItemOperationPrerequisites( CSConnectionBase connection, 
                                                     CSArchiveEntry repository,
                                                     CSRepositoryItemJob job,
                                                     CSRepositoryItemJobType operationType,
                                                     CSRepositoryItem testItem,
                                                     CSReturnCode infoRc,
                                                     CSReturnCode rc)
        throws CSInvalidRepositoryItemJobTypeException, CSInvalidRepositoryItemException
    {
        // init values
        boolean fameMetError = false;
        String operationName = operationType.name();
        CSRepositoryItemJobType testType = null;

        // UPDATE_COMP, UPDATE_DOC and UPDATE all normalize to UPDATE, so update() can pass UPDATE
        // as the expected type for any of its three variants. Every other job type must match
        // operationType exactly.
        if ( job.getOperationType().isUPDATE_COMP() ||
             job.getOperationType().isUPDATE_DOC() ||
             job.getOperationType().isUPDATE()) 
        {
            testType = CSRepositoryItemJobType.UPDATE;
        }
        else
        {
            testType = job.getOperationType();
        }

        // ------------------------------------------------------------
        // check input job type
        //
        if ( testType != operationType) 
        {
            // A mismatch is thrown rather than written to rc.
            throw new CSInvalidRepositoryItemJobTypeException( messagingHelper.trace,
                "Invalid job type in operation [" + operationName + "]",
                "Job has type " + job.getOperationType().name() + ". Expected type: " + operationName);
        }

        // ------------------------------------------------------------
        // check access permissions
        //
        CSRepositoryItem jobItem = job.validRepositoryItem();
        // For ARCHIVE the protection comes from the request item, since nothing is stored yet.
        // Every other operation checks the stored item passed in as testItem.
        CSRepositoryItem permissionItem;

        // item to check access permissions is dependent on operation type
        if ( testType.isARCHIVE())
        {
            // archive: test access permission on the item of the job
            permissionItem = job.validRepositoryItem();
        }
        else
        {
            // all other cases: test access permission on item passed into method 
            permissionItem = testItem;
        }

        // A denied access sets -203 but does not return early. The later checks still run and may
        // overwrite rc's code and description; the method returns false either way.
        if ( hasAccessPermissions( repository, job, permissionItem) == false)
        {
            rc.setRetCode( -203);
            rc.setErrorDescription( "Operation [" + operationName + "] for item <" +
                                    jobItem.getId() + "> failed. Reason: Access denied");
            fameMetError = true;
        }

        // ------------------------------------------------------------
        // check usage of item id
        //
        String testId = jobItem.getId();

        if ( testType.isARCHIVE())
        {
            // archive: if item id of item is set -> the item should not exist
            if ( testId != null && ( !testId.equals( "")))
            {
                // For archive with an id given, the item must not exist yet. An existing item
                // gives -204; an undeterminable state copies the info codes into rc.
                int exists = itemExists( infoRc);   // -1 only in case of internal error
                if ( exists == 1) 
                {
                    // item does exist
                    rc.setErrorDescription( "Operation [" + operationName + "] for item <" +
                                            jobItem.getId() + 
                                            "> failed. Reason: Item already exists. Operation expects the item to exist not yet in the repository.");
                    rc.setRetCode( -204);
                    fameMetError = true;
                }
                else if ( exists == -1) 
                {
                    // some error
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [" + operationName + "] for item <" +
                                            jobItem.getId() + 
                                            "> failed. Reason: Error while checking existance of item. API returned: " +
                                            oldDesc);
                    rc.setRetCode( infoRc.getRetCode());
                    rc.setArchiveReturnCode( infoRc.getArchiveReturnCode());
                    rc.setArchiveReasonCode( infoRc.getArchiveReasonCode());
                    rc.setArchiveExtReturnCode( infoRc.getArchiveExtReturnCode());
                    fameMetError = true;
                }
            }
        }
        else
        {
            // all other cases: the item has to exist in the archive
            if ( testId == null)
            {
                // A null id is thrown as an invalid item. An empty string passes this test and is
                // left to the existence check.
                throw new CSInvalidRepositoryItemException( messagingHelper.trace,
                    "Invalid item in operation [" + operationName + "]",
                    "Operation expects the item to have a non empty id.");
            }

            // Every non-archive operation needs the item to exist. -202 from info gives 'not
            // found' with info's codes copied into rc; any code other than 0, -202 or -206 counts
            // as undeterminable.
            int exists = itemExists( infoRc);   // -1 only in case of internal error
            if ( exists == 0) 
            {
                // item does not exist
                rc.setErrorDescription( "Operation [" + operationName + "] for item <" +
                                        jobItem.getId() + 
                                        "> failed. Reason: Item not found. Operation expects the item to exist in repository.");
                rc.setRetCode( infoRc.getRetCode());
                rc.setArchiveReturnCode( infoRc.getArchiveReturnCode());
                rc.setArchiveReasonCode( infoRc.getArchiveReasonCode());
                rc.setArchiveExtReturnCode( infoRc.getArchiveExtReturnCode());
                fameMetError = true;
            }
            else if ( exists == -1) 
            {
                // some error
                String oldDesc = infoRc.getErrorDescription();
                rc.setErrorDescription( "Operation [" + operationName + "] for item <" +
                                        jobItem.getId() + 
                                        "> failed. Reason: Error while checking existance of item. API returned: " +
                                        oldDesc);
                rc.setRetCode( infoRc.getRetCode());
                rc.setArchiveReturnCode( infoRc.getArchiveReturnCode());
                rc.setArchiveReasonCode( infoRc.getArchiveReasonCode());
                rc.setArchiveExtReturnCode( infoRc.getArchiveExtReturnCode());
                fameMetError = true;
            }
        }

        // ------------------------------------------------------------
        // check usage of item type
        //
        if ( ( testType.isSAP_SEARCH()) && !( jobItem instanceof CSDocument))
        {
            // Searching only allowed on documents
            throw new CSInvalidRepositoryItemTypeException( messagingHelper.trace,
                "Invalid item in operation [" + operationName + "]",
                "Operation expects the item to be a document.");
        }

        // sapAttrSearch accepts only type CSDocument
        if ( testType.isSAP_ATTRSEARCH())
        {
            // sapAttrSearch requires the stored item to be a document, and a missing 'descr'
            // component gives -200. Both are checked on testItem, whereas the SAP_SEARCH check
            // above looks at the request item.
            if ( !( testItem instanceof CSDocument))
            {
                throw new CSInvalidRepositoryItemTypeException( messagingHelper.trace,
                    "Invalid item in operation [" + operationName + "]",
                    "Operation expects the item to be a document, but it isn't.");
            }

            if ( ((CSDocument)testItem).getComponent( "descr") == null) 
            {
                rc.setModule( 8);
                rc.setErrorDescription( "Operation [" + operationName + "] " + 
                                        " The description file for the document is missing!");
                rc.setRetCode( -200);
                fameMetError = true;
            }
        }

        // ------------------------------------------------------------
        // check consistence of DELETE operation
        //
        if ( testType.isDELETE() && !fameMetError)
        {
            try
            {
                // For DELETE, every attribute set on the job's item must be present with the same
                // name and value on the stored item; otherwise the delete is refused with -203.
                // This check is skipped once an earlier check has failed.
                if ( !checkRequiredAttributes( job.getRepItem(), testItem))
                {
                    rc.setErrorDescription( "Operation [" + operationName + "] for item <" +
                                            jobItem.getId() + 
                                            "> failed. Reason: Error while checking attributes. Attributes not set correct.");
                    rc.setRetCode( -203);
                    rc.setArchiveReturnCode( infoRc.getArchiveReturnCode());
                    rc.setArchiveReasonCode( infoRc.getArchiveReasonCode());
                    rc.setArchiveExtReturnCode( infoRc.getArchiveExtReturnCode());
                    fameMetError = true;
                }
            }
            catch ( CSAttributeUsageException ae)
            {
                rc.setErrorDescription( "Operation [" + operationName + "] for item <" +
                                        jobItem.getId() + 
                                        "> failed. Reason: Error while checking attributes. Attribute check returned attribute error: " +
                                        ae.getMessage());
                rc.setRetCode( -264);
                rc.setArchiveReturnCode( infoRc.getArchiveReturnCode());
                rc.setArchiveReasonCode( infoRc.getArchiveReasonCode());
                rc.setArchiveExtReturnCode( infoRc.getArchiveExtReturnCode());
                fameMetError = true;
            }
            catch ( CSInternalException ce)
            {
                rc.setErrorDescription( "Operation [" + operationName + "] for item <" +
                                        jobItem.getId() + 
                                        "> failed. Reason: Error while checking attributes. Attribute check returned internal error: " +
                                        ce.getMessage());
                rc.setRetCode( -10002);
                rc.setArchiveReturnCode( infoRc.getArchiveReturnCode());
                rc.setArchiveReasonCode( infoRc.getArchiveReasonCode());
                rc.setArchiveExtReturnCode( infoRc.getArchiveExtReturnCode());
                fameMetError = true;
            }
        }

        return ( !fameMetError);
    }

    // ------------------------------------------------------------------------
    // Evaluates the return code of an info call.
    //
    // Returns:
    //
    //   0 if no item exists with given Item_id
    //   1 if item exists
    //  -1 if the existence could not be determined
    private int itemExists( CSReturnCode infoItemReturnCode) 
    {
        int result = -1;

        int retCode = infoItemReturnCode.getRetCode();

        // Mapping: -202 gives 0 (absent); 0 and -206 give 1 (present). -201, -203 or any other
        // code gives -1, which callers report as an error rather than guessing either way.
        if ( retCode == -202) {
            result = 0;
        } else if ( retCode == 0) {
            result = 1;
        } else if ( retCode == -206) {
            result = 1;
        } else {
            // any other error
            result = -1;
        }

        return result;
    }

    // --------------------------------------------------------------------------------
    private synchronized String[] createComponentIds( int componentNum) 
    {
        String[] componentIds = null;

        // check incoming number of required components
        if ( componentNum <= 0) {
            // Zero or negative counts return null, which prepareArchiveItem treats as failure. A
            // document with no components therefore cannot be archived through that path.
            return null;
        }

        // allocate array for sufficient number of elements
        componentIds = new String[componentNum];

        if ( componentIds == null) {
            return null;
        }

        // The calendar is read once, so all ids from one call share the same 16-character stamp
        // (year, day of year, hour, minute, second, millisecond). They differ only in the
        // hexadecimal index appended: index 10 ends in 'A', index 16 in '10'.
        GregorianCalendar cal = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyDDDHHmmssSSS");

        for ( int i=0; i<componentIds.length; i++) 
        {
            String newDate = sdf.format( cal.getTime());

            if ( newDate == null) {
                return null;
            }

            // use hexadecimal values for COMP_IDs
            componentIds[i] = new StringBuffer( newDate).append( Integer.toHexString( i)).toString().toUpperCase();

            if ( ( componentIds[i] == null) || ( componentIds[i].equals( ""))) {
                return null;
            }
        }
        // if all ok => return with collected values
        return componentIds;
    }

    // --------------------------------------------------------------------------------
    // current date as year-month-day
    private String createDate() 
    {
        GregorianCalendar cal = new GregorianCalendar();
        // Creating the formatter per call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads. The result is eight digits: year, month, day.
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd");

        return sdf.format( cal.getTime());
    }

    // --------------------------------------------------------------------------------
    // item id built from the current time and the hash codes of runtime, thread and host
    private synchronized String createItemId() 
    {
        String newDate = null;
        String result = null;

        GregorianCalendar cal = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyDDDHHmmssSSS");

        newDate = sdf.format( cal.getTime());

        if ( newDate != null) 
        {
            // The id is the 16-character stamp followed by the hexadecimal hash codes of the
            // runtime object, the current thread and the local host address, all upper-cased. Hash
            // codes have no fixed width, so the total length varies.
            int uniqueRuntime = Runtime.getRuntime().hashCode();
            int uniqueThread = Thread.currentThread().hashCode();
            int uniqueHost;

            try
            {
                uniqueHost = InetAddress.getLocalHost().hashCode();
            }
            catch ( UnknownHostException e)
            {
                // When the local host cannot be resolved, no id is produced. prepareArchiveItem
                // turns the null into -10002 with 'Failed to create item id'.
                return null;
            }

            // use hexadecimal values
            result = new StringBuffer( newDate).append( 
                                    Integer.toHexString( uniqueRuntime)).append(     // runtime 
                                    Integer.toHexString( uniqueThread)).append(      // thread 
                                    Integer.toHexString( uniqueHost)).toString().toUpperCase();   // host
        }

        return result;
    }

    // --------------------------------------------------------------------------------
    // create a clone of the item to query the archive system
    private CSRepositoryItem createQueryItem( CSRepositoryItem itemIn)
        throws CSInvalidRepositoryItemTypeException
    {
        CSRepositoryItem outItem = null;

        // Document and folder are tested before the general case because both are CSRepositoryItem
        // subtypes and would otherwise be copied as plain items.
        if ( itemIn instanceof CSDocument ) {
            // The copy is a new object, so the info call can fill it without replacing the
            // request. The access CRI is set on the copy explicitly after the copy constructor
            // runs.
            outItem = new CSDocument( (CSDocument)itemIn);
            // Copy CRI
            ((CSDocument)outItem).setSisAccessCRI( ((CSDocument)itemIn).getSisAccessCRI());
        } else if ( itemIn instanceof CSFolder ) {
            outItem = new CSFolder( (CSFolder)itemIn);
        } else if ( itemIn instanceof CSRepositoryItem ) {
            outItem = new CSRepositoryItem( itemIn);
        } else {
            throw new CSInvalidRepositoryItemTypeException( "Cannot create 'info' item because item has invalid type: " +
                itemIn.getClass().getName());
        }
        return outItem;
    }

    // --------------------------------------------------------------------------------
    // current time as hour-minute-second
    private String createTime() 
    {
        GregorianCalendar cal = new GregorianCalendar();
        // Six digits: hour in 24-hour form, minute, second. As with createDate, a new formatter is
        // made per call.
        SimpleDateFormat sdf = new SimpleDateFormat( "HHmmss");

        return sdf.format( cal.getTime());
    }

    // --------------------------------------------------------------------------------

    // The "delete" method deletes an item inside the archive.
    public CSRepositoryItemJob delete( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryItemJob job) 
        throws CSInvalidRepositoryItemJobTypeException, CSInvalidRepositoryItemException {

        try 
        {
            messagingHelper.trace.message( "Entering delete()");
            // Helper variable for returncodes
            CSReturnCode rc = new CSReturnCode();
            rc.setModule( 8);

            // The request item is kept for the delete call. infoItem only serves to learn the
            // stored type and to run the checks.
            CSRepositoryItem itemJobDelete = job.validRepositoryItem(); 

            // create an "item" to query the archive system
            CSRepositoryItem infoItem = createQueryItem( itemJobDelete);

            // As in info and archive, a missing base path is taken from the task environment;
            // failing to set it is only traced.
            if ( infoItem.getBasePath() == null) {
                File savedFile = new File( env.getBasePath());
                try {
                    infoItem.setBasePath( savedFile);
                } catch ( CSCustomizingException ce) {
                    messagingHelper.trace.message( "CSAgentAPI.delete: basePath could not be set.");
                }
            }

            // Now fill this repositoryItem with data from archive
            infoItem = infoToAPI( connection, repository, infoItem);

            CSReturnCode infoRc = infoItem.getRc();
            // ------------------------------------------------------------
            // Check if upper 'info()' call was successful
            boolean ok = checkItemOperationPrerequisites( 
                connection, 
                repository, 
                job, 
                CSRepositoryItemJobType.DELETE, 
                infoItem, 
                infoRc, 
                rc);

            String operationName = job.getOperationType().name();
            String itemTypeName = infoItem.typeName();

            if ( ok) {

                // use the type of the item found in the repository
                if ( infoItem instanceof CSDocument) {
                    // The delete is issued with the type found in the repository. A plain item
                    // request for a stored document becomes a CSDocument copy, and likewise for
                    // folders, so deleteToAPI and the base API see the stored kind.
                    if ( itemJobDelete instanceof CSDocument) {
                        itemJobDelete = new CSDocument( (CSDocument)itemJobDelete);
                    } else {
                        itemJobDelete = new CSDocument( itemJobDelete);
                    }
                } else if ( infoItem instanceof CSFolder) {
                    if ( itemJobDelete instanceof CSFolder) {
                        itemJobDelete = new CSFolder( (CSFolder)itemJobDelete);
                    } else {
                        itemJobDelete = new CSFolder( itemJobDelete);
                    }
                }

                // For bundled repositories deleteToAPI refuses a document that names components
                // (-118), so only whole documents are deleted there.
                deleteToAPI( connection, repository, itemJobDelete);

                // The item's own return code object becomes rc, and its description is rewritten
                // with operation, type and id.
                rc = itemJobDelete.getRc();
                rc.setModule( 8);

                if ( rc.getRetCode() == 0) {
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + itemJobDelete.getId() + "> successful");
                }
                else {
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + itemJobDelete.getId() + "> failed. Reason: " + oldDesc);
                }
            }

            // ------------------------------------------------------------
            // Return the items return code back to the calling application
            itemJobDelete.setRc( rc);
            // When the checks failed, the untouched request item gets the prerequisite rc and is
            // put back into the job.
            job.setRepItem( itemJobDelete);

            messagingHelper.trace.message( rc.getErrorDescription());

            prepareResponseItemJob( job, rc);

            return job;

        } finally {
            messagingHelper.trace.message( "Leaving delete()");
        }
    }

    // --------------------------------------------------------------------------------
    // appends the content of oldFile to newFile
    private void fileAppendData( File oldFile, File newFile, CSReturnCode rc) 
        throws CSInternalException {

        // Make sure we have two valid file objects to work on
        if ( ( oldFile == null) || ( !oldFile.exists()) || ( !oldFile.isFile())) {
            // The source must be an existing regular file. The destination only has to be
            // non-null, because FileOutputStream creates it if it is missing and its directory
            // exists.
            rc.setRetCode( -200);
            rc.setErrorDescription( "No valid source file");
            throw new CSInternalException( rc.getErrorDescription());
        }
        if ( newFile == null) {
            rc.setRetCode( -200);
            rc.setErrorDescription( "No valid destination file");
            throw new CSInternalException( rc.getErrorDescription());
        }

        FileInputStream input = null;
        FileOutputStream output = null;

        // open both streams
        try {
            input = new FileInputStream( oldFile);
        } catch ( FileNotFoundException fnfe) {
            rc.setRetCode( -200);
            rc.setErrorDescription( "Source file <" + oldFile.getAbsolutePath() + "> not found");
            throw new CSInternalException( rc.getErrorDescription());
        }

        try {
            output = new FileOutputStream( newFile.getAbsolutePath(), true);  // Attention append
        } catch ( FileNotFoundException fnfe) {
            rc.setRetCode( -200);
            rc.setErrorDescription( "Destination file <" + newFile.getAbsolutePath() + "> not found");
            throw new CSInternalException( rc.getErrorDescription());
        }

        // Copies in 256 KiB blocks (262144 bytes). Each write uses only the count from the
        // preceding read, so a short final block is written without stale trailing bytes.
        byte[] buffer = new byte[262144];
        int result = -1;

        // read from source stream
        try {
            result = input.read( buffer);
        } catch ( IOException ioe) {
            rc.setRetCode( -251);
            rc.setErrorDescription( "Data could not be read from file <" + oldFile.getAbsolutePath() + ">");
            throw new CSInternalException( rc.getErrorDescription());
        }

        // read returns -1 only at end of stream, so an empty source writes nothing and leaves the
        // destination's content unchanged.
        while ( result != -1) {
            // write to destination stream
            try {
                output.write( buffer, 0, result);
            } catch ( IOException ioe) {
                rc.setRetCode( -252);
                rc.setErrorDescription( "Data could not be written to file <" + newFile.getAbsolutePath() + ">");
                throw new CSInternalException( rc.getErrorDescription());
            }

            // read from source stream
            try {
                result = input.read( buffer);
            } catch ( IOException ioe) {
                rc.setRetCode( -251);
                rc.setErrorDescription( "Data could not be read from file <" + oldFile.getAbsolutePath() + ">");
                throw new CSInternalException( rc.getErrorDescription());
            }
        }

        // Ignore errors on closing
        try {
            input.close();
            output.close();
        } catch ( IOException ioe) {
        }
    }

    // --------------------------------------------------------------------------------
    // the full text search call "find"
    private long[] fullTextSearch( CSDocument documentInfo, 
                                   String searchPattern, 
                                   long maxResults, 
                                   boolean caseSensitive, 
                                   CSReturnCode rc) 
    {
        // Only the first component is searched. Its file must already hold the retrieved data,
        // which sapSearch arranges before calling.
        CSComponent component = documentInfo.firstComponent();
        // The offsets are double values truncated toward zero to long: 1000.9 becomes 1000.
        Double tmpOffsetS = new Double( component.getOffsetStart());
        Double tmpOffsetE = new Double( component.getOffsetEnd());
        long offsetS = tmpOffsetS.longValue();
        long offsetE = tmpOffsetE.longValue();
        long[] finds = null;

        try {
            // The whole file is searched (start 0, end -1, case flag and hit limit from the job).
            // Hit positions come back relative to the file and are shifted below by the
            // component's offset.
            finds = FullTextSearcher.search( searchPattern, 
                                             component.getFile(), 
                                             0L, -1L,
                                             caseSensitive, maxResults);
            // A null result means no hit. -210 is returned with a description that still calls the
            // operation successful, and finds stays null for the caller.
            if ( finds == null) {
                rc.setRetCode( -210);
                rc.setErrorDescription( "Operation [search] for document <" + documentInfo.getId() + "> successful. No hits found");
            } else {
                // Adjust matches if item started at an offset > 0
                if ( offsetS > 0) {
                    // if endOffset is set at all => switch values
                    if ( ( offsetE != -1) && ( offsetE < offsetS)) {
                        // Example: start 1000 and end 400 give base 400. Start 1000 with end -1
                        // keeps 1000, so hits at 5 and 20 become 1005 and 1020. A start of 0
                        // leaves hits unchanged, whatever the end offset.
                        offsetS = offsetE;
                    } 
                    // adjust offset of matches
                    for ( int f=0; f<finds.length; f++) {
                        finds[f] = finds[f] + offsetS;
                    }
                }

                rc.setRetCode( 0);
                rc.setErrorDescription( "Operation [search] for document <" + documentInfo.getId() + "> successful. <" +
                    finds.length +
                    "> hits found");
            }
        } catch ( IOException ie) {
            rc.setRetCode( -10002);
            rc.setErrorDescription( "Operation [search] for document <" + documentInfo.getId() + "> failed. Reason: " +
                                    ie.getMessage());
        }
        return finds;
    }

    // --------------------------------------------------------------------------------
    // retrieve item protection string
    private String itemProtection( CSArchiveEntry repository, CSRepositoryItem item) 
    {
        String documentProtection = null;
        // The repository maps the logical name INTERNAL_DOCPROT to the attribute holding an item's
        // protection letters. Without that mapping, or without the attribute on the item, the
        // repository default applies.
        String protectionInternalName = repository.getNameOfInternalAttribute( "INTERNAL_DOCPROT");

        // get protection value from item
        if ( ( protectionInternalName != null) && ( !protectionInternalName.equals( ""))) {
            CSAttribute attr = item.getAttribute( protectionInternalName);

            // check if there is a protection attribute
            if ( attr != null) {
                try {
                    // If reading the value throws, the exception is traced and the protection
                    // stays null, which the final check below turns into 'rcud'.
                    documentProtection = attr.getValue();
                    messagingHelper.trace.message( "Document protection found: <" + documentProtection + ">");

                } catch ( CSAttributeUsageException aue) {
                    messagingHelper.trace.message( "While accessing the document protection attribute and exception occured. Reason: " + 
                        aue.getMessage());
                }
            } else {
                documentProtection = repository.getProtection();
                messagingHelper.trace.message( "No document protection ATTRIBUTE available in list of internal attributes. Setting document protection to default value for repository: <" + documentProtection + ">");
            }
        } else {
            documentProtection = repository.getProtection();
            messagingHelper.trace.message( "No document protection attribute NAME available in list of internal attributes. Setting document protection to default value for repository: <" + documentProtection + ">");
        }

        // a missing protection is fixed to 'rcud'
        if ( documentProtection == null) {
            // The fallback 'rcud' contains every letter operationAccessMode can ask for. A missing
            // protection therefore makes access depend entirely on the job's access mode.
            documentProtection = "rcud";
            messagingHelper.trace.message( "Item protection not properly set! Fixing value to : <" + documentProtection + ">");
        }

        return documentProtection;
    }

    // --------------------------------------------------------------------------------

    // get the access mode string based on the operation type of a job
    private String operationAccessMode( CSRepositoryItemJobType operation) 
    {
        String operationMode = "";

        if ( operation.isARCHIVE()) {
            operationMode = "c";
        } else if ( operation.isAPPEND()) {
            operationMode = "u";
        } else if ( operation.isUPDATE_COMP() || operation.isUPDATE_DOC()) {
            operationMode = "u";
        } else if ( operation.isDELETE()) {
            operationMode = "d";
        } else if ( operation.isRETRIEVE() ||
                    operation.isRETRIEVE_INFO()) {
            operationMode = "r";
        } else if ( operation.isSAP_ATTRSEARCH() ||
                    operation.isSAP_SEARCH()) {
            operationMode = "r";
        } else {
            // all rights required
            operationMode = "rcud";
        }

        // Types matched by none of the tests get 'rcud'. Because modeHasFlags asks for any one
        // letter, such operations pass the protection step outright only if the protection
        // contains none of the four letters; otherwise any one of them must appear in the job's
        // access mode.
        return operationMode;
    }

    // --------------------------------------------------------------------------------
    // Check if modes has any of the flags in the allFlags string
    private boolean modeHasFlags( String modes, String allFlags)
    {
        // True as soon as one character of allFlags occurs anywhere in modes. modes 'rd' with
        // allFlags 'ud' is true, with 'c' false; an empty allFlags always gives false.
        for ( int aFlag=0; aFlag<allFlags.length(); aFlag++) { 
            if ( modes.indexOf( allFlags.charAt( aFlag)) >= 0) {
                return true;
            }
        }
        return false;
    }

    // --------------------------------------------------------------------------------
    // check right for operation on item
    // 
    private boolean hasAccessPermissions( CSArchiveEntry repository, CSRepositoryItemJob job, CSRepositoryItem item)
    {
        boolean allowed = false;
        // Three inputs: the letters the operation needs, the letters the job is granted, and the
        // protection letters stored on the item or defaulted by itemProtection.
        String operationMode = operationAccessMode( job.getOperationType());
        String accessMode = job.getAccessMode();
        String protection = itemProtection( repository, item);

        // -----------------------------------------------
        // Checks for permission:
        if ( modeHasFlags( protection, "-")) 
        {
            // Operation allowed, when protection string is empty
            messagingHelper.trace.message( "Access granted. Document protecion mode is empty :<" + protection + ">");
            // A '-' anywhere in the protection string disables the remaining checks.
            allowed = true;
        } else {
            if ( !modeHasFlags( protection, operationMode)) 
            {
                // Operation allowed, when operation requires other rights 
                messagingHelper.trace.message( "Access granted. Document protecion mode is <" + protection + ">, mode needed for operation is <" + operationMode + ">");
                // A protection that names none of the needed letters does not guard this
                // operation. Example: protection 'rd' with archive ('c') is allowed without
                // looking at the job.
                allowed = true;
            } else {
                // Final check against the access mode of the job
                if ( modeHasFlags( accessMode, operationMode)) { 
                    messagingHelper.trace.message( "Access granted. Document access mode is <" + protection + ">, mode needed for operation is <" + operationMode + ">");
                    // Protection 'rd' with delete ('d') needs a 'd' in the job's access mode. If
                    // it is absent, allowed stays false and callers report -203.
                    allowed = true;
                }
            }
        }

        return allowed;
    }

    // --------------------------------------------------------------------------------
    // The "info" method returns the information stored about an item in the archive.
    public CSRepositoryItemJob info( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryItemJob job) 
        throws CSInvalidRepositoryItemJobTypeException, CSInvalidRepositoryItemException {

        // Only the trace sits in the finally; info registers no temp files.
        try 
        {
            messagingHelper.trace.message( "Entering info()");
            // Helper variable for returncodes
            CSReturnCode rc = new CSReturnCode();
            rc.setModule( 8);

            CSRepositoryItem item = job.validRepositoryItem();

            // create an "item" to query the archive system
            CSRepositoryItem infoItem = createQueryItem( item);

            if ( infoItem.getBasePath() == null) {
                File savedFile = new File( env.getBasePath());
                try {
                    infoItem.setBasePath( savedFile);
                } catch ( CSCustomizingException ce) {
                    messagingHelper.trace.message( "CSAgentAPI.info: basePath could not be set.");
                }
            }

            // The stored information is fetched before the checks, so permissions and existence
            // are tested against the archive's view of the item.
            infoItem = infoToAPI( connection, repository, infoItem);

            CSReturnCode infoRc = infoItem.getRc();
            // RETRIEVE_INFO is the expected type; an info job of any other type throws from the
            // prerequisite check.
            boolean ok = checkItemOperationPrerequisites( 
                connection, 
                repository, 
                job, 
                CSRepositoryItemJobType.RETRIEVE_INFO, 
                infoItem, 
                infoRc, 
                rc);

            String operationName = job.getOperationType().name();
            // The type name comes from the request item, so the description names what the caller
            // asked for even when the stored item is of another kind.
            String itemTypeName = item.typeName();

            if ( ok) {
                // On success the filled infoItem replaces the request in the job, and the caller
                // receives the stored data together with its return code.
                item = infoItem;
                rc = item.getRc();
                rc.setModule( 8);

                if ( rc.getRetCode() == 0) {
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + item.getId() + "> successful");
                }
                else {
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + item.getId() + "> failed. Reason: " + oldDesc);
                }
            }

            // When the checks failed, the request item goes back carrying the prerequisite rc.
            item.setRc( rc);
            job.setRepItem( item);

            messagingHelper.trace.message( rc.getErrorDescription());

            prepareResponseItemJob( job, rc);

            return job;

        } finally {
            messagingHelper.trace.message( "Leaving info()");
        }
    }

    // --------------------------------------------------------------------------------
    // generate a component file in the Base Path directory
    // This method expects no concurrent using of Base Path in this document !
    private void prepareComponentFile( CSDocument document, CSComponent component) 
        throws CSCustomizingException 
    {
        // The component's existing return code object is reused. Only a component without one gets
        // a fresh code tagged with module 8.
        CSReturnCode rc = component.getRc();

        if ( rc == null) {
            rc = new CSReturnCode();
            rc.setModule( 8);
            component.setRc( rc);
        }

        File basePath = document.getBasePath();

        // With no base path, the component's file is left as it was, so the caller's own file name
        // stays in effect.
        if ( basePath == null) {
            // no setting of file in comp ...
            messagingHelper.trace.message( "No base path set in document. Assuming KEEP_FILENAME");
        } else if ( basePath.isDirectory()) {
            // base path set, create random file to place output
            try {
                // First check if there has been a file or path set in the component
                File documentFile = component.getFile();
                File newCompFile = null;
                // With a directory base path the target is chosen three ways. A component without
                // file gets a new empty temp file named 'csa' plus digits, with no extension
                // because the suffix is empty. A component whose file is a directory gets a temp
                // file inside it. Otherwise the component's file name is placed in the base path:
                // '/in/a.pdf' with base '/work' targets '/work/a.pdf'.
                if ( documentFile == null) {
                    // create temp file here and setup path
                    newCompFile = File.createTempFile( "csa", "", basePath);
                } else {
                    if ( documentFile.isDirectory()) {
                        // create temp file and setup path
                        newCompFile = File.createTempFile( "csa", "", documentFile);
                    } else {
                        // check filename
                        String nameStr = documentFile.getName();
                        if ( nameStr == null) {
                            newCompFile = File.createTempFile( "csa", "", basePath);
                        } else if ( nameStr.equals( "" )) {
                            newCompFile = File.createTempFile( "csa", "", basePath);
                        } else {
                            // take file name from component
                            newCompFile = new File( basePath, component.getFile().getName());
                        }
                    }
                }

                // csFileName receives only the file's name here, whereas the prefix branch below
                // stores the absolute path.
                if ( newCompFile != null) {
                    component.setFile( newCompFile);
                    component.setCsFileName( newCompFile.getName());
                    rc.setRetCode( 0);
                    messagingHelper.trace.message( "Component <" +
                                                   component.getId() +
                                                   "> has its data in file <" +
                                                   newCompFile.getAbsolutePath() + "> set from basepath");
                } else {
                    // Something has gone wrong ...
                    rc.setRetCode( -250);
                    rc.setErrorDescription( "Error while creating temporary file names");
                    throw new CSCustomizingException( messagingHelper.trace, 
                        "INTERNAL ERROR in method prepareComonentFile(): ",
                        rc.getErrorDescription());
                }
            } catch ( IOException ie) {
                // Temp file creation failures become -250 on the component and a
                // CSCustomizingException for the caller to map.
                rc.setRetCode( -250);
                rc.setErrorDescription( "Error while creating temporary file names");
                throw new CSCustomizingException( messagingHelper.trace, 
                    "IOException in method prepareComonentFile(): ",
                    rc.getErrorDescription());
            }
        } else {
            // base path is not a directory: it is used as prefix,
            // the suffix is derived from the component id by sap rules
            String fileName = mapSapFileExtension( component.getId());
            // A base path that is not a directory serves as a file-name prefix. Base '/out/doc'
            // gives '/out/doc' for component 'data', '/out/docs' for 'descr', '/out/docn' for
            // 'note' and '/out/doc15p' for 'data15'.
            fileName = basePath.getAbsolutePath() + fileName;

            File file = new File( fileName);
            component.setFile( file);
            component.setCsFileName( file.getAbsolutePath());
            rc.setRetCode( 0);
            messagingHelper.trace.message( "Component <" +
                                           component.getId() +
                                           "> has its data in file <" +
                                           file.getAbsolutePath() + "> set from component");
        }
    }

    // --------------------------------------------------------------------------------
    // generate a component file in the Base Path directory for retrieval
    // This method expects no concurrent using of Base Path in this document !
    private void prepareComponentFileForRetrieve( 
        CSDocument document, 
        CSComponent component, 
        boolean useSapNames,
        boolean alwaysUseComprPath) 
        throws CSCustomizingException 
    {
        CSReturnCode rc = component.getRc();

        if ( rc == null) {
            rc = new CSReturnCode();
            rc.setModule( 8);
            component.setRc( rc);
        }

        File basePath = document.getBasePath();
        File compBasePath = component.getBasePath();
        File filePath = null;
        // if component has base path then file is constructed from it
        if ( compBasePath != null) {
            filePath = compBasePath;
            alwaysUseComprPath = true;
        } else {
            filePath = basePath;
        }

        if ( filePath == null) {
            // no setting of file in comp ...
            messagingHelper.trace.message( "No base path set in document. Assuming KEEP_FILENAME");
        } else if ( filePath.isDirectory()) {
            // base path set, create random file to place output
            try {
                // Directory handling matches prepareComponentFile, with filePath (the component's
                // or the document's base path) in place of the document's base path.
                File documentFile = component.getFile();
                File newCompFile = null;
                if ( documentFile == null) {
                    // create temp file here and setup path
                    newCompFile = File.createTempFile( "csa", "", filePath);
                } else {
                    if ( documentFile.isDirectory()) {
                        // create temp file and setup path
                        newCompFile = File.createTempFile( "csa", "", documentFile);
                    } else {
                        // check filename
                        String nameStr = documentFile.getName();
                        if ( nameStr == null) {
                            newCompFile = File.createTempFile( "csa", "", filePath);
                        } else if ( nameStr.equals( "" )) {
                            newCompFile = File.createTempFile( "csa", "", filePath);
                        } else {
                            // take file name from component
                            newCompFile = new File( filePath, component.getFile().getName());
                        }
                    }
                }

                if ( newCompFile != null) {
                    component.setFile( newCompFile);
                    component.setCsFileName( newCompFile.getName());
                    rc.setRetCode( 0);
                    messagingHelper.trace.message( "Component <" +
                                                   component.getId() +
                                                   "> has its data in file <" +
                                                   newCompFile.getAbsolutePath() + "> set from basepath");
                } else {
                    // Something has gone wrong ...
                    rc.setRetCode( -250);
                    rc.setErrorDescription( "Error while creating temporary file names");
                    throw new CSCustomizingException( messagingHelper.trace, 
                        "INTERNAL ERROR in method prepareComonentFile(): ",
                        rc.getErrorDescription());
                }
            } catch ( IOException ie) {
                rc.setRetCode( -250);
                rc.setErrorDescription( "Error while creating temporary file names");
                throw new CSCustomizingException( messagingHelper.trace, 
                    "IOException in method prepareComonentFile(): ",
                    rc.getErrorDescription());
            }
        } else {
            // For a prefix path the flags decide the name. With useSapNames false and
            // alwaysUseComprPath true the path is used unchanged; otherwise the suffix from
            // mapSapFileExtension is appended. Base '/out/file' yields '/out/file' unchanged,
            // '/out/filen' for 'note', or '/out/files' for 'descr'.
            String absolutePath = null;
            // base path is not a directory ...

            if ( !useSapNames && alwaysUseComprPath) {
                // use the path as it is
                absolutePath = filePath.getAbsolutePath();
            } else {
                // use the path as prefix, the suffix is derived from the component id
                String newPrefix = mapSapFileExtension( component.getId());
                absolutePath = filePath.getAbsolutePath() + newPrefix;
            }

            File file = new File( absolutePath);
            component.setFile( file);
            component.setCsFileName( file.getAbsolutePath());
            rc.setRetCode( 0);
            messagingHelper.trace.message( "Component <" +
                                           component.getId() +
                                           "> has its data in file <" +
                                           file.getAbsolutePath() + "> set from component");
        }
    }

    // --------------------------------------------------------------------------------
    private void prepareRetrieveDocument( CSDocument itemOut, 
                                          CSDocument itemIn, 
                                          boolean useSapNames) 
        throws CSInternalException {

        CSReturnCode rc = new CSReturnCode();
        CSComponent newComp;
        CSComponent curComp;

        rc.setModule( 8);

        // itemOut's return code is replaced up front, so a failure below is visible on the
        // document itself, for example -250 when no base path is set.
        itemOut.setRc( rc);

        // No component set on incoming document ? => Do all components
        if ( itemOut.componentCount() == 0) {
            // A request that names no components retrieves all stored ones, which needs a base
            // path to place them. When components are named, only those are prepared.
            if ( itemOut.getBasePath() == null) {
                rc.setRetCode( -250);
                rc.setErrorDescription( "NO base path set for document retrieval");
                throw new CSInternalException( messagingHelper.trace, 
                    "INTERNAL ERROR in method prepareRetrieveItem(): ",
                    rc.getErrorDescription());
            }
            Enumeration componentsIn = itemIn.components();
            while ( componentsIn.hasMoreElements()) {
                curComp = (CSComponent)componentsIn.nextElement();
                itemOut.appendComponent( curComp);
                messagingHelper.trace.message( 32768L, "Appending component <" + curComp.getId() + "> for retrieval");
            }
        }
        // prepare components for retrieval from archive
        boolean useAlwaysCompSuffix = useSapFileExtension( itemOut, useSapNames);
        // useSapFileExtension returns false whenever useSapNames is true. With useSapNames false
        // it returns true if any component id is 'data', 'descr', 'note', empty or starts with
        // 'data'. Only then do all components get suffixed names; otherwise the first component
        // may take a prefix base path as its exact file name.
        boolean alwaysUseCompsBasePath = true;
        Enumeration components = itemOut.components();

        // -------------------------------------------------------------------------------------------------------
        // Go through every component and provide file and offset end
        while ( components.hasMoreElements()) {
            curComp = (CSComponent)components.nextElement();
            CSReturnCode compRc = new CSReturnCode();
            compRc.setModule( 8);
            curComp.setRc( compRc);

            try {
                // Each component gets a fresh return code before its file is chosen. A
                // CSCustomizingException is rethrown as CSInternalException, and the document's
                // code is not changed to reflect it.
                prepareComponentFileForRetrieve( itemOut, 
                                                 curComp, 
                                                 useAlwaysCompSuffix,
                                                 alwaysUseCompsBasePath);
            } catch ( CSCustomizingException ce) {
                throw new CSInternalException( ce.getMessage());
            }

            // limit the offset end to the content length in the repository
            newComp = itemIn.getComponent( curComp.getId());
            // The requested end offset is capped at the stored content length: asking for bytes 0
            // to 5000 of a 3000-byte component sets the end to 3000. Components not found among
            // the stored ones keep their offsets.
            if ( newComp != null) {
                double realcl = newComp.getContentLength();
                if ( curComp.getOffsetEnd() > realcl) 
                {
                    curComp.setOffsetEnd( realcl);
                }
            }
            // only the first component may use the path as it is
            alwaysUseCompsBasePath = false;
        }

        // Zero is written only after every component was prepared, so any failure above leaves the
        // document's code at its initial value or -250.
        rc.setRetCode( 0);
    }

    // --------------------------------------------------------------------------------
    private void prepareRetrieveFolder( CSFolder itemOut, CSFolder itemIn, boolean retrieveContent) 
        throws CSInternalException {

        CSReturnCode rc = new CSReturnCode();

        rc.setModule( 8);

        itemOut.setRc( rc);

        // A base path is demanded only when the folder's content is to be retrieved; plain folder
        // retrieval needs none.
        if ( retrieveContent) {
            if ( itemOut.getBasePath() == null) {
                rc.setRetCode( -250);
                rc.setErrorDescription( "NO base path set for folder retrieval");
                throw new CSInternalException( messagingHelper.trace, 
                    "INTERNAL ERROR in method prepareRetrieveItem(): ",
                    rc.getErrorDescription());
            }
        }

        rc.setRetCode( 0);
    }
    // --------------------------------------------------------------------------------

    // The "retrieve" method provides the retrieving of an item. If an item has more than
    // one component; all components will be retrieved in one call.
    public CSRepositoryItemJob retrieve( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryItemJob job) 
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException
    {
        // ergJob stays null until a result is ready. The finally block cleans up temp files only
        // when it has been set.
        CSRepositoryItemJob ergJob = null;

        try
        {
            messagingHelper.trace.message( "Entering retrieve()");

            // Helper variable for returncodes
            CSReturnCode rc = new CSReturnCode();
            rc.setModule( 8);

            CSRepositoryItem repositoryItem = job.validRepositoryItem();

            boolean eRecord = false;

            // An empty id or '-' marks an eRecord request; anything else is treated as generic
            // storage. Unlike archive, the decision rests on the item id rather than the
            // repository's archive type.
            if ( ( repositoryItem.getId().equals( "")) || ( repositoryItem.getId().equals( "-")))
            {
                eRecord = true;
                messagingHelper.trace.message( "retrieve(): Request is detected as eRecord storage type.");
            }
            else
            {
                messagingHelper.trace.message( "retrieve(): Request is detected as generic/sap storage type.");
            }

            CSAgentERecordConverter erecordConv = new CSAgentERecordConverter();

            try
            {
                // Convert the incoming item(s) to have folder and document as basis for the agent operations.
                CSRepositoryItem[] items = erecordConv.convertRetrieveRequest( eRecord, repositoryItem, repository);

                // results
                CSRepositoryItem[] retrievedItems = new CSRepositoryItem[items.length];

                // Each converted item is retrieved in turn. The first refusal or failed retrieval
                // records its code on the request item, stamps the job and leaves the loop.
                for ( int i=0; i<items.length; i++)
                {
                    // The slot is pre-filled with the request item, so no slot remains null if the
                    // loop stops early.
                    retrievedItems[i] = job.validRepositoryItem();

                    CSRepositoryItem inItem = items[i];
                    // create an "item" to query the archive system 
                    CSRepositoryItem infoItem = createQueryItem( items[i]);

                    if ( infoItem.getBasePath() == null) {
                        File savedFile = new File( env.getBasePath());
                        try {
                            ((CSDocument)infoItem).setBasePath( savedFile);
                        } catch ( CSCustomizingException ce) {
                            messagingHelper.trace.message( "CSAgentAPI.retrieve: basePath could not be set.");
                        }
                    }

                    // alsoDoContent is true when the request names components. It reaches
                    // prepareRetrieveDocument as useSapNames, where true lets the first component
                    // take a non-directory base path as its exact file name.
                    boolean alsoDoContent = false;
                    if ( infoItem instanceof CSDocument && ((CSDocument)infoItem).componentCount() > 0) {
                        alsoDoContent = true;
                    }

                    // ------------------------------------------------------------------------
                    // call info method to complete information about requested item
                    CSRepositoryItem testItem = infoToAPI( connection, repository, infoItem);

                    CSReturnCode infoItemRc = testItem.getRc();

                    // ------------------------------------------------------------
                    // Check if upper 'info()' call was successful
                    boolean ok = checkItemOperationPrerequisites( 
                        connection, 
                        repository, 
                        job, 
                        CSRepositoryItemJobType.RETRIEVE, 
                        testItem, 
                        infoItemRc, 
                        rc);

                    String operationName = job.getOperationType().name();

                    if ( !ok) 
                    {
                        repositoryItem.setRc( rc);
                        messagingHelper.trace.message( rc.getErrorDescription());
                        // On refusal the request's base path is registered as a temp file, so
                        // output prepared there is removed by the cleanup in finally.
                        job.addTempFile( inItem.getBasePath());
                        prepareResponseItemJob( job, rc);
                        ergJob = job;
                        break;
                    }

                    CSRepositoryItem outItem;
                    // The output copy takes the stored kind, document or folder, copied from the
                    // converted request item. The stored info object supplies component lengths
                    // and related data to the helper.
                    if ( testItem instanceof CSDocument) {

                        CSDocument outDoc;
                        if ( inItem instanceof CSDocument) {
                            outDoc = new CSDocument( (CSDocument)inItem);
                        } else {
                            outDoc = new CSDocument( inItem);
                        }
                        outItem = retrieveDocumentOrComponent( connection, repository, job, outDoc, (CSDocument)testItem, rc, alsoDoContent); 
                    } else if ( testItem instanceof CSFolder) {

                        CSFolder outFolder;
                        if ( inItem instanceof CSFolder) {
                            outFolder = new CSFolder( (CSFolder)inItem);
                        } else {
                            outFolder = new CSFolder( inItem);
                        }
                        outItem = retrieveFolder( connection, repository, job, outFolder, (CSFolder)testItem, rc);
                    } else {
                        // An info result that is neither document nor folder is thrown as an
                        // invalid item type, naming the two allowed classes.
                        throw new CSInvalidRepositoryItemTypeException( messagingHelper.trace,
                            "Invalid item type in operation [" + operationName + "]",
                            "Item has type " + repositoryItem.getClass().getName() +
                            ". Allowed types: " + CSDocument.class.getName() + ", " + CSFolder.class.getName());
                    }

                    // Both helpers put the final code on the item they return. A non-zero code
                    // stops the loop with that code on the request item.
                    CSReturnCode outRc = outItem.getRc();
                    if ( outRc.getRetCode() != 0)
                    {
                        repositoryItem.setRc( outRc);
                        prepareResponseItemJob( job, outRc);
                        ergJob = job;
                        break;
                    }
                    retrievedItems[i] = outItem;
                }

                // A failure above has left a non-zero code on the job's item. The response is
                // merged from retrievedItems only when that code is still unset or zero.
                CSReturnCode tempRC = job.getRepItem().getRc();

                if ( tempRC == null)
                {
                    CSRepositoryItem respItem = erecordConv.convertRetrieveResponse( eRecord, retrievedItems);

                    job.setRepItem( respItem);
                    prepareResponseItemJob( job, respItem.getRc());

                    ergJob = job;
                }
                else if ( tempRC.getRetCode() == 0)
                {
                    CSRepositoryItem respItem = erecordConv.convertRetrieveResponse( eRecord, retrievedItems);

                    job.setRepItem( respItem);
                    prepareResponseItemJob( job, respItem.getRc());

                    ergJob = job;
                }
            }
            catch ( CSInvalidRepositoryItemJobException ij)
            {
                // These two exception types are rethrown unchanged so the generic catch below does
                // not turn them into -10002 results.
                throw ij;
            }
            catch ( CSInvalidRepositoryItemException ii)
            {
                throw ii;
            }
            catch ( Exception e)
            {
                // Any other exception becomes -10002 on the request item and a stamped job, so the
                // caller still receives a response.
                rc.setRetCode( -10002);

                repositoryItem.setRc( rc);
                prepareResponseItemJob( job, rc);

                ergJob = job;

                messagingHelper.trace.exceptionStack( e, e.getMessage());
            }

            return ergJob;
        }
        finally
        {
            messagingHelper.trace.message( "Removing temporary files of operation...");

            // addUnusedBasepathToTempFiles runs before deleteTempFiles, so whatever it registers
            // is removed in the same pass.
            if ( ergJob != null)
            {
                // first add all unused basepaths to temp file list
                ergJob.addUnusedBasepathToTempFiles( ergJob.getRepItem());

                ergJob.deleteTempFiles();
            }

            messagingHelper.trace.message( "Leaving retrieve()");
        }
    }

    // In this method also the returncode is put in the item
    private CSRepositoryItem retrieveDocumentOrComponent( 
                   CSConnectionBase connection, 
                   CSArchiveEntry  repository, 
                   CSRepositoryItemJob  job, 
                   CSDocument  item, 
                   CSDocument  infoItem,
                   CSReturnCode  rc,
                   boolean alsoDoContent)
                throws CSInvalidRepositoryItemTypeException {

        try {
            String operationName = job.getOperationType().name();
            String itemTypeName = item.typeName();

            messagingHelper.trace.message( "Preparing document for retrieval");
            // alsoDoContent is passed as prepareRetrieveDocument's useSapNames argument and so
            // affects how component file names are formed.
            prepareRetrieveDocument( item, infoItem, alsoDoContent); 

            // Get "retrieve" data, calling internal archive system API
            retrieveToAPI( connection, repository, item);

            // rc is rebound to the item's own return code object. The caller's rc object is not
            // updated through the parameter.
            rc = item.getRc();
            rc.setModule( 8);

            if ( rc.getRetCode() == 0) 
            {
                // apply the document user exit to the retrieved components
                CSComponent[] comps = getTransformableComponents( item);
                // User exits run only after a successful retrieval, on every component except
                // 'note' and 'descr', and may rewrite the retrieved files in place.
                for ( int i=0; i<comps.length; i++)
                {
                    try
                    {
                        callDocumentUserExit(
                            createDocInfo( comps[i], CSUserExitRequestType.CS_REQTYPE_RETRIEVE),
                            comps[i].getFile(),
                            repository.getArchiveId()
                        );
                    }
                    catch ( CSUserExitException uee)
                    {
                        StringBuffer buf = new StringBuffer();
                        buf.append( "CSUserExitException during ");
                        buf.append( "retrieval: <");
                        buf.append( uee.getMessage());
                        buf.append( ">, severity: <");
                        buf.append( uee.getSeverity().toString());
                        buf.append( '>');
                        CSMessagingHelper.getInstance().trace.message( 9223372036854677375L, "CSAgentAPI.retrieveDocumentOrComponent ", buf.toString());
                        CSMessagingHelper.getInstance().console.message( buf.toString());

                        // A stopping severity turns the retrieval into -219 and skips the
                        // remaining components. Lesser severities are logged, and the next
                        // component is processed.
                        if ( uee.getSeverity().stopsProcess())
                        {
                            CSMessagingHelper.getInstance().trace.message( 9223372036854677375L, "CSAgentAPI.retrieveDocumentOrComponent ",
                                                                           "Stopping retrieval process due to CSUserExitException severity <" +
                                                                           uee.getSeverity().toString() + ">");

                            // report errors back
                            rc.setRetCode( -219);
                            rc.setErrorDescription( uee.getMessage());
                            break;
                        }
                    } // error during user exit
                } // for components
            } // retrieved doc ok

            if ( rc.getRetCode() == 0) 
            {
                rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                        itemTypeName +
                                        " <" + item.getId() + "> successful");
            }
            else 
            {
                // Keep a note of temporary files for deletion
                job.addTempFilesOfDocument( item);

                // On failure the document's files are registered for deletion, so partially
                // written output is removed when the job cleans up. On success nothing is
                // registered here.
                String oldDesc = rc.getErrorDescription();
                rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                        itemTypeName +
                                        " <" + item.getId() + "> failed. Reason: " + oldDesc);
            }
        }
        catch ( CSInternalException ste)
        {
            // The return code has already been set by the preparation method.
        }

        item.setRc( rc);

        messagingHelper.trace.message( rc.getErrorDescription());
        return item;
    }

    /**
     * Same outline as retrieveDocumentOrComponent without user exits: prepare, retrieve through
     * the base API, then describe the result on the folder's own return code.
     */
    private CSRepositoryItem retrieveFolder( CSConnectionBase connection,
                                             CSArchiveEntry  repository, 
                                             CSRepositoryItemJob  job, 
                                             CSFolder  item, 
                                             CSFolder  infoItem,
                                             CSReturnCode  rc)
                throws CSInvalidRepositoryItemTypeException {

        try {
            // The job decides whether folder content is fetched, and the same flag decides whether
            // prepareRetrieveFolder insists on a base path.
            boolean retrieveFolderContent = job.isRetrieveFolderWithContent();
            String operationName = job.getOperationType().name();
            String itemTypeName = item.typeName();

            messagingHelper.trace.message( "Preparing folder for retrieval");
            // The folder goes to agentBaseAPI directly; retrieveToAPI is used only on the document
            // path.
            prepareRetrieveFolder( item, infoItem, retrieveFolderContent);

            // Get "retrieve" data, calling internal archive system API
            agentBaseAPI.retrieve( connection, repository, item, retrieveFolderContent);

            rc = item.getRc();
            rc.setModule( 8);

            if ( rc.getRetCode() == 0) {
                rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                        itemTypeName +
                                        " <" + item.getId() + "> successful");
            }
            else {
                String oldDesc = rc.getErrorDescription();
                rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                        itemTypeName +
                                        " <" + item.getId() + "> failed. Reason: " + oldDesc);
            }
        }
        catch ( CSInternalException ste)
        {
            // The return code has already been set by the preparation method.
        }
        item.setRc( rc);

        messagingHelper.trace.message( rc.getErrorDescription());
        return item;
    }

    // result jobs information
    private void prepareResponseItemJob( CSRepositoryItemJob job, CSReturnCode rc) 
    {
        // Set direction of job as we call it from the interface
        job.setDirection( CSServerJobDirectionType.RESPONSE);
        // Put operation status into the job
        String operationName = job.getOperationType().descriptionName();
        // The label is the job type's descriptionName plus ' OK' or ' Error', judged solely by
        // rc's code.
        if ( rc.getRetCode() == 0) {
            job.setOperationDescription( operationName + " OK");
        } else {
            job.setOperationDescription( operationName + " Error");
        }

        try {
            // Validation problems of the repository item are only traced; the job is returned
            // regardless.
            job.validateRepositoryItem();
        } catch ( CSInvalidRepositoryItemException iri) {
            messagingHelper.trace.message( iri.toString());
        }
    }
    // --------------------------------------------------------------------------------
    // Attribute search in a document. The search uses the description component of the document.
    public CSSearchInItemJob sapAttrSearch( CSConnectionBase connection, CSArchiveEntry repository, CSSearchInItemJob job)
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException 
    {
        // Declared up front so the later steps and the catch can see the document, the kept descr
        // component and its original offsets.
        CSDocument       document      = null;
        CSComponent      component     = null;
        CSReturnCode     rc            = null;
        double           oldOffsetS    = 0.0;
        double           oldOffsetE    = 0.0;
        CSLongVector     offSet        = null;
        CSLongVector     len           = null;
        long[]           offSetArr     = null;
        long[]           lenArr        = null;

        try
        {
            trace( "Entering sapAttrSearch()");

            // Helper variable for returncodes
            rc = new CSReturnCode();
            rc.setModule( 8);

            // ------------------------------------------------------------------------
            // Step 1 : call the info() call to gather the necessary information
            // 
            CSRepositoryItem repositoryItem = job.validRepositoryItem();
            CSRepositoryItem infoItem;
            // Bundled repositories are refused with -118 without asking the archive; the request
            // item itself serves as the info result.
            if ( repository.getArchiveType() != 3) {
                infoItem = agentBaseAPI.info( connection, repository, repositoryItem);
            }
            else {
                infoItem = repositoryItem;
                infoItem.setRc( createReturnCodeNotSupported( "SAP Attribute search is not supported for bundled items."));
            }

            CSReturnCode infoRc = infoItem.getRc();

            boolean ok = checkItemOperationPrerequisites( 
                connection, 
                repository, 
                job, 
                CSRepositoryItemJobType.SAP_ATTRSEARCH, 
                infoItem, 
                infoRc, 
                rc);

            trace( "sapAttrSearch() after checkItemOperationPrerequisites");

            if ( ok)
            {
                // ok implies that the prerequisite check found a CSDocument with a 'descr'
                // component, so this cast holds for every job that gets here.
                CSDocument inputDoc = (CSDocument) infoItem;
                // create document
                document = new CSDocument( inputDoc);

                // only keep descr component
                Vector allComponts = document.getComponents();
                // Removing an element shifts the next one into index i. The i-- makes the loop
                // examine it; without it, the component following each removed one would be
                // skipped.
                for ( int i=0; i<allComponts.size(); i++)
                {
                    component = (CSComponent)allComponts.elementAt( i);

                    if ( !component.getId().equals( "descr"))
                    {
                        allComponts.removeElementAt( i);
                        i--;
                    }
                    else
                    {
                        // The descr component's requested range is saved and replaced by 0 to -1,
                        // so the whole description file is fetched. The saved range is applied
                        // later, line by line, in searchInDescFile.
                        oldOffsetS = component.getOffsetStart();
                        oldOffsetE = component.getOffsetEnd();

                        component.setOffsetStart( 0.0);
                        component.setOffsetEnd( -1.0);
                    }
                }

                try
                {
                    // useSapNames is false here. With only 'descr' kept, useSapFileExtension finds
                    // a matching id, so the descr file gets its suffixed name under a prefix base
                    // path.
                    prepareRetrieveDocument( document, inputDoc, false);

                    trace( "Document preparation successful");

                    // Keep a note of temporary files for deletion
                    job.addTempFilesOfDocument( document);
                    // Get "retrieve" data, calling internal archive system API
                    agentBaseAPI.retrieve( connection, repository, document, false);

                    // A failed retrieval keeps the archive's description, but the code is reported
                    // as -10002.
                    if ( document.getRc().getRetCode() != 0)
                    {
                        String oldDesc = document.getRc().getErrorDescription();
                        rc.setRetCode( -10002);
                        rc.setErrorDescription( 
                            "Operation [AttrSearch] for item <" +
                            document.getId() + "> failed. Reason: " + oldDesc);
                    }
                } 
                catch ( CSInternalException ste)
                {
                    rc.setRetCode( -10002);
                    rc.setErrorDescription( 
                        "Operation [AttrSearch] for item <" +
                        document.getId() + "> failed. Reason: " + ste.getMessage());

                    trace( "Operation [AttrSearch] for item <" +
                        document.getId() + "> failed. Reason: " + ste.getMessage());
                }
            } 
            else
            {
                // When the checks fail, the stored item's info code object is reported, with the
                // operation and item id put in front of its description.
                rc = infoItem.getRc();
                String oldDesc = rc.getErrorDescription();
                rc.setErrorDescription( 
                    "Operation [AttrSearch] for item <" +
                    infoItem.getId() + "> failed. Reason: " + oldDesc);

                trace( "Operation [AttrSearch] for item <" +
                    infoItem.getId() + "> failed. Reason: " + oldDesc);
            }

            if ( rc.getRetCode() == 0)
            {
                // check existance of descFile
                component = document.getComponent( "descr");

                // A retrieved document without 'descr' ends with -200 before any search is
                // started.
                if ( component == null) 
                {
                    rc.setRetCode( -200);
                    rc.setErrorDescription( "Operation [sapAttrSearch] has failed! The description file for the document  '" + 
                                            document.getId() + "'  is missing!");

                    trace( "Operation [sapAttrSearch] has failed! The description file for the document  '" + 
                           document.getId() + "'  is missing!");
                }
            }

            //start search in descFile
            if ( rc.getRetCode() == 0)
            {
                // The hit vectors are created only when a search will run. offSet and len receive
                // matching entries, one per hit.
                offSet = new CSLongVector();
                len = new CSLongVector();

                CSUrlSplitter.decodeString( job.getPattern());

                // do the search
                searchInDescFile( component, job.getPattern(), 
                                  job.getMaxResults(), 
                                  job.isCaseSensitive(), 
                                  oldOffsetS, oldOffsetE, 
                                  offSet, len, infoRc);
                // searchInDescFile writes its outcome into infoRc, which is reused once the checks
                // are done. A non-zero code there becomes -10002 with a generic description.
                if ( infoRc.getRetCode() != 0)
                {
                    rc.setRetCode( -10002);
                    rc.setErrorDescription( "Operation [attrSearch] for document <" +
                                            document.getId() + "> failed.");

                    trace( "Operation [attrSearch] for document <" +
                           document.getId() + "> failed.");
                }
            }

            // set result values in the job
            if ( rc.getRetCode() == 0)
            {
                if ( offSet != null)
                {
                    offSetArr = offSet.getAllElements();
                }
                if ( len != null)
                {
                    lenArr = len.getAllElements();
                }
                job.setHitOffsets( offSetArr); 
                job.setHitLengths( lenArr); 

                // No hit is not silent: the hit arrays are still set on the job, and the result
                // code is -211.
                if ( offSet.numElements() == 0)
                {
                    rc.setRetCode( -211);
                    rc.setErrorDescription( "Operation [attrSearch] No hit found.");

                    trace( "Operation [attrSearch] No hit found.");
                }
            }

            // Putting information back into the job
            prepareResponseItemJob( job, rc);

            job.setDirection( CSServerJobDirectionType.RESPONSE);

            job.setRc( rc);
            return job;
        } 
        catch ( Exception ie)
        {
            // Any exception, including the type exceptions thrown by the prerequisite check, is
            // returned as -10002 in the job rather than propagated.
            rc.setRetCode( -10002);
            rc.setErrorDescription( "Operation [AttrSearch] failed. Reason: " + ie.getMessage());

            trace( "Operation [AttrSearch] failed. Reason: " + ie.getMessage());

            // Putting information back into the job
            prepareResponseItemJob( job, rc);

            job.setDirection( CSServerJobDirectionType.RESPONSE);

            job.setRc( rc);

            return job;
        }
        finally
        {
            // In any case delete temporary files
            trace( "Removing temporary files of operation...");
            // Temp files from the descr retrieval are deleted whether the search succeeded or not;
            // the job returns only hit offsets and lengths, not the file.
            job.deleteTempFiles();

            trace( "Leaving sapAttrSearch()");
        }
    }

    // --------------------------------------------------------------------------------
    // Full text search in the first component of a document
    public CSSearchInItemJob sapSearch( CSConnectionBase connection, CSArchiveEntry repository, CSSearchInItemJob job)
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException {

        try {
            messagingHelper.trace.message( "Entering search()");
            // Helper variable for returncodes
            CSReturnCode rc = new CSReturnCode();
            rc.setModule( 8);

            // ------------------------------------------------------------------------
            // Step 1 : call the info() call to gather the necessary information
            // 
            CSDocument inputDoc = (CSDocument) job.validRepositoryItem();

            // create an "item" to query the archive system using a logical clone of the input item
            CSDocument queryDoc = (CSDocument)createQueryItem( inputDoc);
            CSRepositoryItem infoItem;

            // As in sapAttrSearch, bundled repositories get -118 without an archive call.
            if ( repository.getArchiveType() != 3) {
                infoItem = agentBaseAPI.info( connection, repository, queryDoc);
            }
            else {
                infoItem = queryDoc;
                infoItem.setRc( createReturnCodeNotSupported( "SAP free search is not supported for bundled items."));
            }

            // The code is read from queryDoc, the object handed to info, while the checks and the
            // retrieval use the object that info returned.
            CSReturnCode infoRc = queryDoc.getRc();

            // ------------------------------------------------------------
            // Check if upper 'info()' call was successful
            boolean ok = checkItemOperationPrerequisites( 
               connection, 
               repository, 
               job, 
               CSRepositoryItemJobType.SAP_SEARCH, 
               infoItem, 
               infoRc, 
               rc);

            CSDocument tmpDoc = (CSDocument)infoItem;

            if ( ok) 
            {
                try 
                {
                    messagingHelper.trace.message( "Preparing document for operation...");
                    // inputDoc, the request, is the retrieval target. If it names no components,
                    // prepareRetrieveDocument takes all stored ones, and only the first is
                    // searched.
                    prepareRetrieveDocument( inputDoc, tmpDoc, false);
                    messagingHelper.trace.message( "Document preparation successful");

                    // Keep a note of temporary files for deletion
                    job.addTempFilesOfDocument( inputDoc);

                    agentBaseAPI.retrieve( connection, repository, inputDoc, false);
                } 
                catch ( CSInternalException ste) 
                {
                    // A failed preparation is only traced. prepareRetrieveDocument has already set
                    // the document's code, for instance -250 without a base path, and the check
                    // below reports it.
                    messagingHelper.trace.message( "Document could not be prepared for retrieval. Reason: " + 
                        ste.getMessage());
                }

                // The search runs only on a successfully retrieved file; the pattern is first
                // passed through CSUrlSplitter.decodeString.
                if ( inputDoc.getRc().getRetCode() == 0)
                {
                    // do the search
                    long[] finds = fullTextSearch( inputDoc, CSUrlSplitter.decodeString( job.getPattern()),
                                                   job.getMaxResults(),
                                                   job.isCaseSensitive(),
                                                   rc);

                    // finds is null when nothing matched (-210) or the search failed (-10002).
                    job.setHitOffsets( finds);
                } else {
                    rc = inputDoc.getRc();
                    rc.setModule( 8);
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [search] for document <" +
                        inputDoc.getId() + "> failed. Reason: " + oldDesc);
                }
            }
            // ------------------------------------------------------------
            // Putting information back into the job
            job.setRc( rc);

            messagingHelper.trace.message( rc.getErrorDescription());

            prepareResponseItemJob( job, rc);

            return job;
        } 
        finally 
        {
            // In any case delete temporary files
            messagingHelper.trace.message( "Removing temporary files of operation...");
            job.deleteTempFiles();
            messagingHelper.trace.message( "Leaving search()");
        }
    }

    // --------------------------------------------------------------------------------
    // Replaces the first component of the stored document by the first component of item
    private CSRepositoryItemJob updateComponent( CSConnectionBase connection, 
                                                 CSArchiveEntry repository,
                                                 CSRepositoryItemJob job, 
                                                 CSDocument item, 
                                                 CSDocument infoItem,
                                                 CSReturnCode rc,
                                                 CSReturnCode infoRc) 
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException {

        try {
            messagingHelper.trace.message( "Entering updateComponent()");

            // Change modification date to "now"
            infoItem.setDateM( createDate());
            infoItem.setTimeM( createTime());

            String newDateC = null;
            String newTimeC = null;

            // When the stored document was found (infoRc 0), its first component's creation stamp
            // is carried over. Otherwise the replacement counts as created now.
            if ( infoRc.getRetCode() == 0) {
                // take creation values from old component
                newDateC = infoItem.componentAt(0).getDateC();
                newTimeC = infoItem.componentAt(0).getTimeC();
            } else {
                // just set new dates
                newDateC = createDate();
                newTimeC = createTime();
            }

            // Only index 0 is replaced: the stored first component is removed and the request's
            // first component is appended. With several stored components, the new one therefore
            // ends up last.
            infoItem.removeComponentAt(0);

            CSComponent curComp = item.componentAt(0);
            curComp.setDateC( newDateC);
            curComp.setTimeC( newTimeC);
            curComp.setDateM( createDate());
            curComp.setTimeM( createTime());

            infoItem.appendComponent( curComp);

            CSDocument docUseToArchive = item;
            try {
                // A base path from the request overrides the stored one, because the new
                // component's data file is placed through it.
                if ( item.getBasePath() != null)
                {
                    infoItem.setBasePath( item.getBasePath());
                }

                docUseToArchive = infoItem;
                // From here on the job refers to the merged document, so a failure below is also
                // reported against it.
                job.setRepItem( docUseToArchive);

                // prepare component for ArchiveAPI usage including generation of temp file names
                prepareComponentFile( infoItem, curComp);

                // store the document with its updated contents back to the repository
                docUseToArchive = (CSDocument)agentBaseAPI.archive( connection, repository, docUseToArchive);

                // prepareComponentFile has pointed the new component at a file under the base
                // path, and the whole merged document has been archived again; rc takes that
                // call's code.
                if ( docUseToArchive.getRc().getRetCode() == 0) {
                    rc = docUseToArchive.getRc();
                    rc.setModule( 8);
                    rc.setErrorDescription( "Operation [updateComponent] for document <" +
                        docUseToArchive.getId() + "> successful");
                } else {
                    rc = docUseToArchive.getRc();
                    rc.setModule( 8);
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [updateComponent] for document <" +
                        docUseToArchive.getId() + "> failed. Reason: " + oldDesc);
                }
            } catch ( CSCustomizingException ce) {
                // A component file that could not be prepared is reported as -10002 with the
                // exception message, and the document is not archived.
                rc.setRetCode( -10002);
                rc.setErrorDescription( ce.getMessage());
            }

            // ------------------------------------------------------------
            // Return the item's return code back to the calling application
            docUseToArchive.setRc( rc);
            job.setRepItem( docUseToArchive);
            messagingHelper.trace.message( rc.getErrorDescription());

            prepareResponseItemJob( job, rc);

            return job;
        } finally {
            messagingHelper.trace.message( "Leaving updateComponent()");
        }
    }

    // --------------------------------------------------------------------------------
    // Replaces the stored document by item; stored components missing in item are deleted
    private CSRepositoryItemJob updateDocument( CSConnectionBase connection, 
                                                CSArchiveEntry repository,
                                                CSRepositoryItemJob job, 
                                                CSDocument item, 
                                                CSDocument infoItem,
                                                CSReturnCode rc) 
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException {

        try {
            messagingHelper.trace.message( "Entering updateDocument()");

            try {
                // keep creation time, change modification time to "now"
                item.setDateC( infoItem.getDateC());
                item.setTimeC( infoItem.getTimeC());
                item.setDateM( createDate());
                item.setTimeM( createTime());

                Enumeration components = item.components();
                while ( components.hasMoreElements()) {
                    CSComponent curComp = (CSComponent)components.nextElement();
                    // A request component with the same id as a stored one keeps the stored
                    // creation stamp. The stored entry is removed from infoItem so it is not
                    // deleted afterwards. Example: stored 'data', 'note', 'descr' and request
                    // 'data', 'descr' leave only 'note' in infoItem.
                    CSComponent oldComp = infoItem.getComponent( curComp.getId());
                    if ( oldComp != null) {
                        curComp.setDateC( oldComp.getDateC());
                        curComp.setTimeC( oldComp.getTimeC());
                        // replaced components are not deleted afterwards
                        infoItem.removeComponent( oldComp.getId());
                    } else {
                        curComp.setDateC( createDate());
                        curComp.setTimeC( createTime());
                    }
                    curComp.setDateM( createDate());
                    curComp.setTimeM( createTime());
                    // Each component's file is set up under the request's base path before the
                    // archive call.
                    prepareComponentFile( item, curComp);
                }

                // The call's return value is not used; success is judged from the return code left
                // on item.
                agentBaseAPI.archive( connection, repository, item);

                if ( item.getRc().getRetCode() == 0) {
                    rc = item.getRc();
                    rc.setModule( 8);
                    rc.setErrorDescription( "Operation [updateDocument] for document <" + 
                        item.getId() + "> successful");

                    // Now delete the old stored components that no longer exist
                    if ( infoItem.componentCount() > 0) {
                        // After a successful archive, the stored components absent from the
                        // request ('note' in the example above) are deleted by passing the trimmed
                        // infoItem to the base API.
                        agentBaseAPI.delete( connection, repository, infoItem);
                        if ( item.getRc().getRetCode() != 0) {
                            messagingHelper.trace.message( "The update part for document <" +
                                item.getId() + "> successful.");
                            messagingHelper.trace.message( "However, deleting the remaining components for document <" +
                                item.getId() + "> failed.");
                        }
                    }
                } else {
                    rc = item.getRc();
                    rc.setModule( 8);
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [updateDocument] for document <" +
                        item.getId() + "> failed. Reason: " + oldDesc);
                }
            } catch ( CSCustomizingException ce) {
                rc.setRetCode( -10002);
                rc.setErrorDescription( "Operation [updateDocument] for document <" +
                                        item.getId() + "> failed. Reason: " + ce.getMessage());
            }

            // ------------------------------------------------------------
            // Return the item's return code back to the calling application
            item.setRc( rc);
            job.setRepItem( item);
            messagingHelper.trace.message( rc.getErrorDescription());

            prepareResponseItemJob( job, rc);
            return job;
        } finally {
            messagingHelper.trace.message( "Leaving updateDocument()");
        }
    }

    // --------------------------------------------------------------------------------
    // Updates an item and links/unlinks it within one transaction
    private CSRepositoryItemJob updateGeneric( 
                                    CSConnectionBase connection, 
                                    CSArchiveEntry repository, 
                                    CSRepositoryItemJob job, 
                                    CSRepositoryItem item, 
                                    CSRepositoryItem infoItem,
                                    CSReturnCode rc) 
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException 
    {

        try 
        {
            messagingHelper.trace.message( "Entering updateGeneric()");

            String operationName = job.getOperationType().name();
            String itemTypeName = item.typeName();

            boolean fameMetError = false;

            String linkFolderId = null;
            String unLinkFolderId = null;
            boolean linkFolders = false;
            boolean unLinkFolders = false;
            boolean folderLinking = false;

            CSFolder linkFolder = job.getLinkFolder();
            CSFolder unLinkFolder = job.getUnlinkFolder();

            if ( linkFolder != null) {
                linkFolders = true;
                linkFolderId = linkFolder.getId();
            }

            if ( unLinkFolder != null) {
                unLinkFolders = true;
                unLinkFolderId = unLinkFolder.getId();
            }

            // Any link or unlink request turns on the folder-linking step, which runs inside the
            // same transaction as the update.
            if ( ( linkFolders) || ( unLinkFolders)) {
                folderLinking = true;
            }

            CSTransaction transaction = null;

            // prepareUpdateItem copies the stored creation stamps and sets the modification stamps
            // to now before anything is written.
            try {
                // prepare the item to update including the set of default values for dates ...
                prepareUpdateItem( item, infoItem);

                //---------------------------------------------------------
                fameMetError = false;
                // start transaction
                transaction = connection.getTransaction();
                if ( transaction == null)
                {
                    throw new CSInternalException( "Transaction not exist in connection.");
                }
                // As in archiveGeneric, only a transaction in its not-set state is started;
                // anything else aborts with CSInternalException.
                if ( transaction.isNotSet()) 
                {
                    try {
                        transaction.start();
                    } catch ( Exception e) {
                        throw new CSInternalException( "Operation [startTransaction] failed. Reason: " + 
                                                       e.getMessage());
                    }
                } else {
                    throw new CSInternalException( "Transaction is not ready to start.");
                }
                //---------------------------------------------------------
                if ( fameMetError == false) 
                {
                    // The updated item is stored through the base API's archive call. A failure
                    // sets fameMetError, skips linking and leads to rollback.
                    item = agentBaseAPI.archive( connection, repository, item);
                    if ( item.getRc().getRetCode() != 0) {
                        rc = item.getRc();
                        rc.setModule( 8);
                        String oldDesc = rc.getErrorDescription();
                        rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                                itemTypeName +
                                                " <" + item.getId() + " failed. Reason: " + oldDesc);
                        fameMetError = true;
                    }
                }
                //---------------------------------------------------------
                if ( folderLinking == true && fameMetError == false)
                {
                    // folder linking
                    if ( linkFolders) {
                        // Link runs before unlink; a link failure skips the unlink and leads to
                        // rollback.
                        agentBaseAPI.link( connection, repository, item, linkFolderId);
                        if ( item.getRc().getRetCode() != 0) {
                            rc = item.getRc();
                            rc.setModule( 8);
                            String oldDesc = rc.getErrorDescription();
                            rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                                    itemTypeName +
                                                    " <" + item.getId() + " failed. Reason: " + oldDesc);
                            fameMetError = true;
                        }
                    }
                    // folder unlinking
                    if ( unLinkFolders && fameMetError == false) {
                        agentBaseAPI.unlink( connection, repository, item, unLinkFolderId);
                        if ( item.getRc().getRetCode() != 0) {
                            rc = item.getRc();
                            rc.setModule( 8);
                            String oldDesc = rc.getErrorDescription();
                            rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                                    itemTypeName +
                                                    " <" + item.getId() + " failed. Reason: " + oldDesc);
                            fameMetError = true;
                        }
                    }
                }
                //---------------------------------------------------------
                if ( transaction == null)
                {
                    throw new CSInternalException( "Transaction not exist in connection.");
                }
                // Commit only when every step succeeded, roll back otherwise; a transaction that
                // is not active at this point is an error.
                if ( transaction.isActive()) {
                    if ( fameMetError == true) {
                        try {
                            transaction.rollback();
                        }
                        catch ( Exception e) {
                            throw new CSInternalException( "Operation [rolback transaction] failed. Reason: " + e.getMessage());
                        }
                    } else {
                        try {
                            transaction.commit();
                        } 
                        catch ( Exception e) {
                            throw new CSInternalException( "Operation [commit transaction] failed. Reason: " + e.getMessage());
                        }
                    }
                } else {
                    throw new CSInternalException( "Transaction is not started.");
                }
                // The success description is written only when no step failed; failures keep the
                // description built at the failing step.
                if ( fameMetError == false) {
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + item.getId() + "> successful");
                }
            } catch ( CSInternalException ste) {
                rc.setRetCode( -10002);
                rc.setErrorDescription( ste.getMessage());
            } finally {
                // Same cleanup as archiveGeneric: an active transaction is rolled back and forces
                // -10002, and reset is always attempted.
                if ( transaction != null)
                {
                    if ( transaction.isActive())
                    {
                        try {
                            transaction.rollback(); 
                        } catch ( Exception e) {
                            if ( rc.getRetCode() == 0) {
                                rc.setRetCode( -10002);
                                rc.setErrorDescription( e.getMessage());
                            }
                        } finally {
                            // a transaction still active at this point is always an error
                            if ( rc.getRetCode() == 0) {
                                rc.setRetCode( -10002);
                            }
                        }
                    }
                    try {
                        transaction.reset();
                    } catch ( Exception e) {
                        if ( rc.getRetCode() == 0) {
                            rc.setRetCode( -10002);
                            rc.setErrorDescription( e.getMessage());
                        }
                    }
                }
            }

            // ------------------------------------------------------------
            // the return code of the item is returned
            rc = item.getRc();
            // The job is finished with the return code now stored on the item, tagged with module
            // 8.
            rc.setModule( 8);
            item.setRc( rc);
            messagingHelper.trace.message( rc.getErrorDescription());
            job.setRepItem( item);
            prepareResponseItemJob( job, rc);
            return job;
        } finally {
            messagingHelper.trace.message( "Leaving updateGeneric()");
        }
    }

    /**
     * Determines information about the repository.
     *
     * @param connection
     *            Connection to access the archive
     */
    public CSRepositoryJob info( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryJob job)
    {

        try {
            messagingHelper.trace.message( "Entering repository info()");
            String repID = job.getRepositoryId();
            // A fresh CSRepositoryInfo for the job's repository id is filled by the base API. No
            // access or existence checks apply to repository information.
            CSRepositoryInfo repInfo = new CSRepositoryInfo( repID);
            agentBaseAPI.info( connection, repository, repInfo);

            CSReturnCode rc = repInfo.getRc();
            rc.setModule( 8);

            if ( rc.getRetCode() == 0) {
                rc.setErrorDescription( "Operation [repository info] executed successful.");
            }
            else {
                String oldDesc = rc.getErrorDescription();
                rc.setErrorDescription( "Operation [repository info] failed. Reason: " + oldDesc);
            }

            // Put result into job
            job.setRepositoryInfo( repInfo);
            messagingHelper.trace.message( rc.getErrorDescription());

            // Finally set JOB direction to "returning":
            job.setDirection( CSServerJobDirectionType.RESPONSE);

            // Set some helpful status information for log file use
            if ( rc.getRetCode() == 0) {
                job.setOperationDescription( "Repository info OK");
            }
            else {
                job.setOperationDescription( "Repository info Error");
            }

        } finally {
            messagingHelper.trace.message( "Leaving repositoryInfo()");
        }
        return job;
    }

    // --------------------------------------------------------------------------------
    public CSQueryJob query( CSConnectionBase connection, CSArchiveEntry repository, CSQueryJob job)
    {

        try {
            messagingHelper.trace.message( "Entering query()");
            CSHitlist hitlist = null;

            // prepare data
            CSQuery myQuery = job.getQuery();
            // The job's name, not an operation type, labels the description.
            String operationName = job.name();

            // call archive
            hitlist = queryToAPI( connection, repository, myQuery);

            // The hitlist from queryToAPI carries the outcome in its own return code. The
            // description is rewritten with the operation name and, on success, the hit count.
            CSReturnCode rc = hitlist.getRc();
            rc.setModule( 8);

            if ( rc.getRetCode() == 0) {
                job.setHitList( hitlist);
                int currentHits = 0;

                if ( hitlist != null) {
                    currentHits = hitlist.itemCount();
                }

                rc.setErrorDescription( "Operation [" + operationName + "] successful. Found " + 
                                        currentHits + " matching items.");
            } else {
                String oldDesc = rc.getErrorDescription();
                rc.setErrorDescription( "Operation [" + operationName + "] failed. Reason: " + oldDesc);
            }

            // store archive call RC into JOB
            hitlist.setRc( rc);
            job.setHitList( hitlist);

            messagingHelper.trace.message( rc.getErrorDescription());

            // Finally set JOB direction to "returning":
            job.setDirection( CSServerJobDirectionType.RESPONSE);

            // Set some helpful status information for log file use
            if ( rc.getRetCode() == 0) {
                job.setOperationDescription( "Query OK");
            }
            else {
                job.setOperationDescription( "Query Error");
            }

        } finally {
            messagingHelper.trace.message( "Leaving query()");
        }
        return job;
    }

    // --------------------------------------------------------------------------------
    /**
     * An item is linked into and/or unlinked from a folder in the archive. The
     * folders are taken from the link and unlink folders of the job.
     * 
     * @param connection
     *            Connection to access the archive
     */
    public CSRepositoryItemJob link( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryItemJob job)
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException
    {
        CSRepositoryItem infoItem = null;
        CSReturnCode rc = null;
        String operationName = null;
        String itemTypeName = null;

        messagingHelper.trace.message( "Entering archive()");
        // Helper variable for returncodes
        rc = new CSReturnCode();
        rc.setModule( 8);

        CSRepositoryItem repositoryItem = job.validRepositoryItem();

        // create an "item" to query the archive system using a logical clone of the input item
        infoItem = createQueryItem( repositoryItem);

        // Now fill this repositoryItem with data from archive
        if ( repository.getArchiveType() != 3) {
            // As in append and update, bundled repositories are not queried and get -118. The
            // prerequisite check then reports it through the existence test.
            infoItem = agentBaseAPI.info( connection, repository, infoItem);
        }
        else {
            infoItem.setRc( createReturnCodeNotSupported( "Folder linking is not supported for bundled items."));
        }

        CSReturnCode infoRc = infoItem.getRc();

        // ------------------------------------------------------------
        // Check if upper 'info()' call was successful
        boolean ok = checkItemOperationPrerequisites( 
            connection, 
            repository, 
            job, 
            CSRepositoryItemJobType.LINK, 
            infoItem, 
            infoRc, 
            rc);

        operationName = job.getOperationType().name();
        itemTypeName = repositoryItem.typeName();

        if ( ok) 
        {
            String linkFolderId = null;
            String unLinkFolderId = null;

            // should folderlinking or unlinking be performed
            boolean linkFolders = false;
            boolean unlinkFolders = false;

            CSFolder linkFolder = job.getLinkFolder();
            CSFolder unlinkFolder = job.getUnlinkFolder();

            if ( linkFolder != null) {
                linkFolders = true;
                linkFolderId = linkFolder.getId();
            }

            if ( unlinkFolder != null) {
                unlinkFolders = true;
                unLinkFolderId = unlinkFolder.getId();
            }

            // At least one of the link and unlink folders must be given; otherwise the job is
            // rejected with an exception.
            if ( !linkFolders && !unlinkFolders) {
                throw new CSInvalidRepositoryItemJobException( messagingHelper.trace,
                    "Insufficient parameters in operation [" + operationName + "]",
                    "Operation expects at least one folder id specified.");
            }

            // folder linking
            if ( linkFolders) {
                // The link call uses the request item, not the stored copy, and rc becomes that
                // item's return code object.
                agentBaseAPI.link( connection, repository, repositoryItem, linkFolderId);
                rc = repositoryItem.getRc();
                rc.setModule( 8);
                if ( repositoryItem.getRc().getRetCode() == 0) {
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + repositoryItem.getId() + "> successful");
                } else {
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + repositoryItem.getId() + " failed. Reason: " + oldDesc);
                }
            }

            // folder UNlinking
            if ( unlinkFolders) {
                // Unlink runs after link; when both are requested, rc ends with the unlink call's
                // return code.
                agentBaseAPI.unlink( connection, repository, repositoryItem, unLinkFolderId);
                rc = repositoryItem.getRc();
                rc.setModule( 8);

                if ( repositoryItem.getRc().getRetCode() == 0) {
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + repositoryItem.getId() + "> successful");
                }
                else {
                    String oldDesc = rc.getErrorDescription();
                    rc.setErrorDescription( "Operation [" + operationName + "] for " +
                                            itemTypeName +
                                            " <" + repositoryItem.getId() + " failed. Reason: " + oldDesc);
                }
            }
        }

        repositoryItem.setRc( rc);

        // trace some information
        messagingHelper.trace.message( rc.getErrorDescription());
        // prepare job to return to the calling task
        prepareResponseItemJob( job, rc);
        return job;
    }

    // --------------------------------------------------------------------------------

    // The "update" method first retrieves the information stored about the item and
    // then updates the item (UPDATE), its first component (UPDATE_COMP) or its
    // components (UPDATE_DOC).
    public CSRepositoryItemJob update( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryItemJob job) 
        throws CSInvalidRepositoryItemJobException, CSInvalidRepositoryItemException {

        try 
        {
            messagingHelper.trace.message( "Entering update()");

            // Helper variable for returncodes
            CSReturnCode rc = new CSReturnCode();
            rc.setModule( 8);

            CSRepositoryItem item = job.validRepositoryItem();

            // create an "item" to query the archive system using a logical clone of the input item
            CSRepositoryItem infoItem = createQueryItem( item);

            // For UPDATE_DOC the query item is emptied of components, so info is called on a
            // document that names none. updateDocument later compares the request's components
            // with what info returned.
            if ( job.getOperationType() == CSRepositoryItemJobType.UPDATE_DOC && ( infoItem instanceof CSDocument))
            {
                Vector allComponentsToUpdate = ((CSDocument)infoItem).getComponents();

                if ( allComponentsToUpdate != null)
                {
                    allComponentsToUpdate.removeAllElements();
                }
            }
            // Now fill this repositoryItem with data from archive    
            if ( repository.getArchiveType() != 3) {
                // Bundled repositories get -118 without an archive call, which the prerequisite
                // check reports.
                infoItem = agentBaseAPI.info( connection, repository, infoItem);
            }
            else {
                infoItem.setRc( createReturnCodeNotSupported( "Update is not supported for bundled items."));
            }

            CSReturnCode infoRc = infoItem.getRc();

            // ------------------------------------------------------------
            // Check if upper 'info()' call was successful
            if ( checkItemOperationPrerequisites( 
                connection, 
                repository, 
                job, 
                CSRepositoryItemJobType.UPDATE, 
                infoItem, 
                infoRc, 
                rc))
            {
                // select appropriate update method 
                if ( job.getOperationType() == CSRepositoryItemJobType.UPDATE) {
                    // use the type of the item found in the repository
                    if ( infoItem instanceof CSDocument) {
                        // Plain UPDATE adopts the stored kind by copying the request into a
                        // CSDocument or CSFolder; updateGeneric then runs the update in a
                        // transaction.
                        if ( item instanceof CSDocument) {
                            item = new CSDocument( (CSDocument)item);
                        } else {
                            item = new CSDocument( item);
                        }
                    } else if ( infoItem instanceof CSFolder) {
                        if ( item instanceof CSFolder) {
                            item = new CSFolder( (CSFolder)item);
                        } else {
                            item = new CSFolder( item);
                        }
                    }
                    // updateGeneric fills the same job object, so its return value is not needed.
                    updateGeneric( connection, repository, job, item, infoItem, rc);
                } else if ( job.getOperationType() == CSRepositoryItemJobType.UPDATE_COMP) {
                    // component update
                    CSDocument outDoc;
                    if ( item instanceof CSDocument) {
                        outDoc = new CSDocument( (CSDocument)item);
                    } else {
                        outDoc = new CSDocument( item);
                    }

                    // UPDATE_COMP: only the request's first component replaces the first stored
                    // one, keeping all other stored components.
                    job = updateComponent( connection, repository, job, outDoc, (CSDocument)infoItem, rc, infoRc);
                } else {
                    // Only UPDATE_DOC is handled below; any other type that reaches this point is
                    // thrown.
                    if ( job.getOperationType() != CSRepositoryItemJobType.UPDATE_DOC) {
                        throw new CSInvalidRepositoryItemJobTypeException( messagingHelper.trace,
                            "Invalid job type in CSAgentAPI.update()",
                            "Job is of type " + job.getOperationType().toString() + 
                            ". Expected is: " + CSRepositoryItemJobType.UPDATE_COMP.toString() +
                            " or " + CSRepositoryItemJobType.UPDATE_DOC.toString());
                    }

                    // document update
                    CSDocument outDoc;
                    if ( item instanceof CSDocument) {
                        outDoc = new CSDocument( (CSDocument)item);
                    } else {
                        outDoc = new CSDocument( item);
                    }

                    job = updateDocument( connection, repository, job, outDoc, (CSDocument)infoItem, rc);
                }
            }
            else 
            {
                // When the checks fail, no update runs and the request item returns with the
                // prerequisite rc.
                item.setRc( rc);
                messagingHelper.trace.message( rc.getErrorDescription());
                prepareResponseItemJob( job, rc);
            }
            return job;
        }
        finally 
        {
            messagingHelper.trace.message( "Leaving update()");
        }
    }

    // --------------------------------------------------------------------------------
    // Preparing an item for UPDATE: creation dates are taken from the stored item,
    // modification dates are set to "now"
    private void prepareUpdateItem( CSRepositoryItem updateItem, CSRepositoryItem retItem) 
        throws CSInternalException
    {
        CSReturnCode rc = new CSReturnCode();
        rc.setModule( 8);

        // The item's return code is replaced with a fresh one before the update.
        updateItem.setRc( rc);

        // currentDate and currentTime are taken once and shared by all components. The item itself
        // reads the clock again, so its stamp can differ from theirs by a second.
        String currentDate = createDate();
        String currentTime = createTime();

        // -----------------
        // Set/transport dates ...
        updateItem.setDateC( retItem.getDateC());
        updateItem.setTimeC( retItem.getTimeC());
        updateItem.setDateM( createDate());
        updateItem.setTimeM( createTime());

        // The cast relies on the stored item being a document whenever the update item is one,
        // which update() ensures by copying the request into the stored kind.
        if ( updateItem instanceof CSDocument ) {
            CSDocument retDoc = (CSDocument)retItem;
            Enumeration components = ((CSDocument)updateItem).components();

            // go through all components of given document.
            CSComponent curComp;
            while ( components.hasMoreElements()) {
                curComp = (CSComponent)components.nextElement();

                // A component not found among the stored ones keeps whatever creation stamp it
                // brought.
                CSComponent origComp = retDoc.getComponent( curComp.getId());
                // check if component has been found in retrieved document
                if ( origComp != null) {
                    curComp.setDateC( origComp.getDateC());
                    curComp.setTimeC( origComp.getTimeC());
                }
                curComp.setDateM( currentDate);
                curComp.setTimeM( currentTime);
            } // for each component
        }
    }

    // --------------------------------------------------------------------------------
    // file name suffix for a component id following sap rules
    private String mapSapFileExtension( String componentId) 
    {
        String result = "";

        if ( componentId.equals( "data")) {
            result = "";
        } else if ( componentId.equals( "descr")) {
            result = "s";
        } else if ( componentId.equals( "note")) {
            result = "n";
        }
        else if ( componentId.startsWith( "data"))
        {
            // found data file with multiple parts, e.g. >data15<
            // ====> new suffix "15p"
            String subStr = componentId.substring( "data".length());
            // The 'data' prefix is cut off and 'p' appended: 'data15' gives '15p' and 'dataX'
            // gives 'Xp'. Plain 'data' was handled above and gives the empty suffix.
            result = subStr + "p";
        }
        else 
        {
            // use plain name as suffix
            result = componentId;
        }

        return result;
    }

    // --------------------------------------------------------------------------------
    // Returns true if any component of the document has a sap component id,
    // false if useAlways is set
    private boolean useSapFileExtension( CSDocument item, boolean useAlways) {
        boolean result = false;

        // The first matching component decides. An empty id counts as matching, while null ids and
        // null components are passed over.
        if ( ( item != null) && ( !useAlways)) {
            for ( int i=0; i<item.componentCount(); i++) {
                CSComponent curComp = item.componentAt( i);
                if ( curComp != null) {
                    String componentId = curComp.getId();
                    if ( componentId != null) {
                        if ( ( componentId.equals( "data")) ||
                             ( componentId.equals( "descr")) ||
                             ( componentId.equals( "note")) ||
                             ( componentId.equals( "")) ||
                             ( componentId.startsWith( "data"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return result;
    }

    // --------------------------------------------------------------------------------
    // Preparing an item for ARCHIVE: item id, dates and component files
    private void prepareArchiveItem( CSRepositoryItem item, CSConnectionBase connection, CSArchiveEntry repository)
        throws CSInternalException, CSAttributeUsageException
    {
        String compId;
        String newDate;
        String newTime;
        String[] componentIds;

        // The item's return code is replaced first so the failure codes set below are visible on
        // the item the caller holds.
        CSReturnCode rc = new CSReturnCode();

        rc.setModule( 8);
        item.setRc( rc);

        // A missing or empty id is generated locally; a given id is kept only if the repository
        // can store external ids.
        if ( ( item.getId() == null) || ( item.getId().equals( ""))) 
        {
            String newItemId = createItemId();

            if ( newItemId != null) 
            {
                item.setId( newItemId);
                messagingHelper.trace.message( "Successfully created item ID: <" + newItemId + ">");
            } else {
                rc.setRetCode( -10002);
                rc.setErrorDescription( "Failed to create item id");
                throw new CSInternalException( messagingHelper.trace, 
                    "INTERNAL ERROR in method prepareArchiveDocument(): ",
                    rc.getErrorDescription());
            }
        } else {
            // check if repository is able to store an external id
            boolean okOfIds = false;
            try
            {
                // Any exception from the capability check becomes -10002 and a
                // CSInternalException.
                okOfIds = connection.canDocumentIdStored( repository);
            }
            catch ( Exception e)
            {
                rc.setRetCode( -10002);
                rc.setErrorDescription( "Failed to check repository for docId");
                throw new CSInternalException( messagingHelper.trace, 
                    "INTERNAL ERROR in method connection.canDocumentIdStored():", 
                    e.getMessage());
            }

            // A repository that cannot keep caller-chosen ids rejects the item with -264 via
            // CSAttributeUsageException. archiveRepositoryItem and archiveGeneric both map that to
            // -264.
            if ( !okOfIds) 
            {
                messagingHelper.trace.message( "DocumentId can not be stored in repository '" + 
                                               repository.getArchiveId() + "', but should");
                rc.setRetCode( -264);
                rc.setErrorDescription( "External document id can not be stored in repository.");
                throw new CSAttributeUsageException( messagingHelper.trace, 
                    "ATTR USAGE ERROR in method prepareArchiveDocument():",
                    rc.getErrorDescription());
            }
            messagingHelper.trace.message( "DocumentId can be stored in repository '" + 
                                           repository.getArchiveId() + "'");
        }

        // Do NOT update creation date, if it has been set ...
        newDate = createDate();
        newTime = createTime();

        // An item that already carries a creation date keeps it, and only missing or empty ones
        // get the current stamp. The modification stamp is always set to now.
        if ( ( item.getDateC() == null) || ( item.getDateC().equals( ""))) 
        {
            item.setDateC( newDate);
            item.setTimeC( newTime);
        }

        item.setDateM( newDate);
        item.setTimeM( newTime);

        // Only documents have components
        if ( item instanceof CSDocument) {
            CSDocument document = (CSDocument)item;

            rc = document.getRc();

            // Generate new component ids for the number of components
            componentIds = createComponentIds( document.componentCount());

            // createComponentIds returns null for a zero count, so a document without components
            // ends here with -10002.
            if ( componentIds == null) {
                rc.setRetCode( -10002);
                rc.setErrorDescription( "No valid component IDs could be created");
                throw new CSInternalException( messagingHelper.trace,
                    "INTERNAL ERROR in method prepareArchiveDocument(): ",
                    rc.getErrorDescription());
            }

            int curComp = 0;

            Enumeration components = document.components();

            CSComponent component;

            while ( components.hasMoreElements()) 
            {
                component = (CSComponent)components.nextElement();

                // Every component gets a fresh return code before its dates and file are prepared.
                CSReturnCode compRc = new CSReturnCode();
                compRc.setModule( 8);
                component.setRc( compRc);
                compId = component.getId();
                if ( ( compId == null) || ( compId.equals( ""))) 
                {
                    compId = componentIds[curComp++];
                }

                newDate = createDate();
                newTime = createTime();

                if ( ( component.getDateC() == null) || ( component.getDateC().equals( ""))) 
                {
                    component.setDateC( newDate);
                    component.setTimeC( newTime);
                }

                component.setDateM( newDate);
                component.setTimeM( newTime);

                // now prepare components for ArchiveAPI usage
                try {
                    // prepareComponentFile picks each component's file under the document's base
                    // path. Its CSCustomizingException becomes CSInternalException and thus -10002
                    // for the caller.
                    prepareComponentFile( document, component);
                } catch ( CSCustomizingException ce) {
                    throw new CSInternalException( ce.getMessage());
                }
            }
        }
    }

    // --------------------------------------------------------------------------------
    // Searches the description file for lines "<offset> <length> DAIN<attributes>"
    // whose attributes match the search pattern and whose offset lies in the given range.
    public void searchInDescFile( CSComponent descFileComponent, 
                                  String searchPattern, 
                                  int maxResults, 
                                  boolean caseSensitive, 
                                  double originalOffsetS, 
                                  double originalOffsetE,
                                  CSLongVector offSet, 
                                  CSLongVector len, 
                                  CSReturnCode rc) 
    {
        boolean forward = true;
        boolean stopThis = false;
        String line = null;

        trace( "searchInDescFile starting ...");
        trace( " searchPattern is '" + searchPattern + "'");

        // reset return code
        rc.setModule( 8);
        // rc is reset to zero first and every failure path below overwrites it. A zero code on
        // return means the file was read to the end or the scan stopped on range or hit limit.
        rc.setRetCode( 0);

        // get offsets from component; a reversed range means a backward search
        double offsetS = originalOffsetS;
        double offsetE = originalOffsetE;

        // Examples: start 500 and end 100 become 100 to 500, searched backward. Start -1 with end
        // 300 becomes 0 to 300, backward. Start 100 with end -1 stays forward with an open end,
        // and start 100 with end 500 stays forward.
        if ( ( originalOffsetS > originalOffsetE) && ( originalOffsetE >= 0)) 
        {
            offsetS = originalOffsetE;
            offsetE = originalOffsetS;
            forward = false;
        }
        else if ( ( originalOffsetS < 0) && ( originalOffsetE >= 0))
        {
            offsetS = 0.0;
            forward = false;
        }

        // maxResults below 1 is refused before the pattern is parsed or the file opened.
        if ( maxResults < 1) {
            rc.setRetCode( -10002);
            rc.setErrorDescription( "searchInDescFile: maxResult is less or equal to 0. This is invalid, as no results can be passed back.");

            trace( "searchInDescFile: maxResult is less or equal to 0. This is invalid, as no results can be passed back.");

            return;
        }

        CSSearchInItemPattern pattern;
        int noElems;
        try
        {
            // The pattern is parsed once. A pattern with no parts gives -1003, and a parse failure
            // gives -10002.
            pattern = new CSSearchInItemPattern( searchPattern);

            noElems = pattern.getNumberOfSearchParts();

            pattern.print();

            // check if search pattern is empty
            if ( noElems == 0) 
            {
                rc.setRetCode( -1003);
                rc.setErrorDescription( "Error in searchInDescFile: No searchPattern is defined.");

                trace( "Error in searchInDescFile: No searchPattern is defined.");

                return;
            }
        }
        catch ( CSInternalException e)
        {
            rc.setRetCode( -10002);
            rc.setErrorDescription( "An exception occured in [searchInDescFile]. Reason: " + 
                                    e.getMessage());

            trace( "An exception occured in [searchInDescFile]. Reason: " + 
                   e.getMessage());

            return;
        }

        // The file is the one that retrieval placed for the descr component.
        File descFile = descFileComponent.getFile();

        trace( "searchInDescFile(): start searching: " +
               " file='" + descFile.getName() + "'" +
               "  noElems ='" + noElems + "'" +
               "  from=" + originalOffsetS +
               "  to=" + originalOffsetE +
               "  forward=" + forward +
               "  caseSensitive=" + caseSensitive +
               "  maxResults=" + maxResults + ".");

        try {
            FileReader f2 = new FileReader( descFile);
            BufferedReader input = new BufferedReader( f2);

            int matchCount = 0;

            // Reads line by line until end of file or until stopThis is set by the range test, the
            // hit limit or a malformed line.
            while ( ( ( line = input.readLine()) != null) && ( stopThis == false)) 
            {
                int count = 0;
                int start = 0;
                long offSetInt = 0;
                long lenInt = 0;
                String match = null;

                // Each line is expected as offset, space, length, space, rest. For '120 40
                // DAINabc' the offset is 120, the length 40 and the rest 'DAINabc'.
                int tmp = line.indexOf( " ", start);
                if ( tmp >= 0) 
                {
                    offSetInt = Long.parseLong( line.substring( start, tmp));
                    tmp++;
                    start = tmp;
                    count++;

                    tmp = line.indexOf( " ", start);
                }

                if ( tmp >= 0) 
                {
                    lenInt = Long.parseLong( line.substring( start, tmp));
                    tmp++;
                    match = line.substring( tmp);
                    count += 2;
                }

                // count reaches 3 only when both numbers and a rest were found. A line with no
                // space (count 0) is skipped; a line with a single space, such as '120 40' (count
                // 1), is an error that stops the search with -10002.
                if ( count == 3) 
                {
                    if ( match.startsWith( "DAIN")) 
                    {
                        // Only lines whose rest starts with DAIN are considered, and the text
                        // after those four characters is matched. An offset above offsetE is out
                        // of range unless offsetE is -1, which means open-ended.
                        boolean inRange = ( offsetE >= offSetInt) || ( offsetE == -1.0);

                        if ( forward) {
                            // The first out-of-range DAIN line stops the forward scan, which
                            // therefore finds every match only when lines appear in ascending
                            // offset order.
                            if ( !inRange) {
                                // no other match can be found ...
                                stopThis = true;
                            } else if ( ( offSetInt >= offsetS) && pattern.patternMatches( match.substring( 4), caseSensitive)) {
                                offSet.append( offSetInt);
                                len.append( lenInt);
                                matchCount++;
                            }

                            // Checked after each DAIN line, so with maxResults 2 the scan ends
                            // right after the second hit.
                            if ( matchCount >= maxResults) {
                                stopThis = true;
                            }
                        } else {
                            if ( !inRange) {
                                // no other match can be found ...
                                stopThis = true;
                            } else if ( ( offSetInt >= offsetS) && pattern.patternMatches( match.substring( 4), caseSensitive)) {
                                // keep only the last maxResults matches
                                offSet.appendAt( 0, offSetInt);
                                len.appendAt( 0, lenInt);
                                // Backward search keeps the last maxResults matches, newest first.
                                // With maxResults 2 and hits at 150, 200, 300 the list goes [150],
                                // [200,150], [300,200,150] and then drops the oldest to end as
                                // [300,200].
                                if ( offSet.numElements() > maxResults) {
                                    offSet.removeLast();
                                }
                                if ( len.numElements() > maxResults) {
                                    len.removeLast();
                                }
                                matchCount++;
                            }
                        }
                    } // line starts with DAIN
                }
                else if ( count > 0 && count < 3) 
                {
                    // error 
                    rc.setRetCode( -10002);
                    rc.setErrorDescription( 
                        "searchInDescFile: input from the descFile is wrong. InputLine: '" +
                        line + "'");

                    trace( "searchInDescFile: input from the descFile is wrong. InputLine: '" +
                           line + "'");

                    stopThis = true;
                }
            }
            f2.close();
            trace( "searchInDescFile: " + offSet.numElements() + "  hits found");

        } 
        catch ( NumberFormatException nfe) 
        {
            // A non-numeric offset or length aborts the whole search with -10002 and the offending
            // line in the description. Hits collected before it stay in the vectors.
            rc.setRetCode( -10002);
            rc.setErrorDescription( 
                "An NumberFormatException occured. The line from the descFile is not correct." + 
                " Offset and length values might contain invalid characters. Line: '" +
                line + "'.");

            trace( "An NumberFormatException occured. The line from the descFile is not correct." + 
                   " Offset and length values might contain invalid characters. Line: '" +
                   line + "'.");

            return;
        }
        catch ( IOException e)
        {
            rc.setRetCode( -10002);
            rc.setErrorDescription( 
                "A problem with the descFile occured. Reason: " + e.getMessage());

            trace( "A problem with the descFile occured. Reason: " + e.getMessage());

            return;
        }
        finally
        {
            trace( "searchInDescFile   leaving with rc=" + rc.getRetCode() + ".");
        }
    }

    private void trace( String message)
    {
        // Falls back to standard output, tagged with the class name, when no messaging helper is
        // available.
        if ( messagingHelper != null)
        { 
            messagingHelper.trace.message( message);
        }
        else
        {
            System.out.println( message + "[" + this.getClass().getName() + "]");
        }
    }

    private void sendFileDataToUserExit( CSDocumentUserExit userExit, File inFile, int docSize)
        throws RemoteException, CSUserExitException
    {
        FileInputStream inStream = null;
        long readLength = -1;
        byte[] readBuf = null;
        // The exit's preferred block size is used when positive; otherwise the whole document is
        // sent as one block of docSize bytes.
        long blockSize = userExit.getBlockSize();

        try
        {
            // use the document size if user exit does not specify a blocksize
            if ( blockSize <= 0)
            {
                blockSize = docSize;
            }
            // The stream is opened before the zero-size test, so a missing file is reported as not
            // found even for an empty document. The finally block closes the stream in both cases.
            inStream = new FileInputStream( inFile);
            // check for length of 0
            if ( blockSize == 0)
            {
                // A size of zero throws with SEV_WARNING. archive and retrieveDocumentOrComponent
                // stop only for severities whose stopsProcess is true; otherwise they log it and
                // carry on.
                throw new CSUserExitException(
                    "Processing file without content ( size = 0 ). Process will be continued without user exit!",
                    null,
                    CSUserExitExceptionSeverity.SEV_WARNING);
            }

            while ( true)
            {
                // A fresh array per block means an array already passed to bufferDataBlock is
                // never overwritten by the next read. With docSize 10 and block size 4, the exit
                // receives blocks of 4, 4 and 2 bytes, the last copied into a 2-byte array.
                readBuf = new byte[(int)blockSize];
                readLength = inStream.read( readBuf);
                if ( readLength == -1)
                {
                    return;
                }
                if ( readLength < blockSize)
                {
                    // copy to temp array of correct length
                    byte[] readBufTmp = new byte[(int)readLength];
                    System.arraycopy( readBuf, 0, readBufTmp, 0, (int)readLength);
                    readBuf = readBufTmp;
                }
                userExit.bufferDataBlock( readBuf);
            }
        }
        catch ( FileNotFoundException fnfe)
        {
            CSMessagingHelper.getInstance().trace.exceptionStack( fnfe, "Did not find document file <" + inFile.getAbsolutePath() + ">.");
            throw new CSUserExitException( "Did not find document file.", fnfe);
        }
        catch ( IOException ioe)
        {
            CSMessagingHelper.getInstance().trace.exceptionStack( ioe, "IOException during document reading.");
            throw new CSUserExitException( "IOException during document reading.", ioe);
        }
        finally
        {
            try
            {
                if ( inStream != null)
                {
                    inStream.close();
                }
            }
            catch ( IOException ioe)
            {
                CSMessagingHelper.getInstance().trace.exceptionStack( ioe, "Could not close stream.");
            }
        }
    }

    private void receiveFileDataFromUserExit( CSDocumentUserExit userExit, File outFile, long docSize)
        throws RemoteException, CSUserExitException
    {
        int blockSize = (int)userExit.getBlockSize();
        byte[] readBuf = null;
        FileOutputStream outStream = null;
        try
        {
            // The output stream truncates docFile, so the exit's result replaces the original
            // content entirely.
            outStream = new FileOutputStream( outFile);

            // Blocks are requested until their total length reaches docSize: for docSize 10 and
            // blocks of 4, 4 and 2, i goes 0, 4, 8, 10. readBuf is null on entry, but the
            // increment runs only after the first block is assigned. docSize 0 requests nothing
            // and leaves an empty file.
            for ( int i=0; i<docSize; i+=readBuf.length)
            {
                readBuf = userExit.getResultDataBlock();
                outStream.write( readBuf);
            }
        }
        catch ( FileNotFoundException fnfe)
        {
            CSMessagingHelper.getInstance().trace.exceptionStack( fnfe, "Did not find document file <" + outFile.getAbsolutePath() + "> for output.");
            throw new CSUserExitException( "Did not find document file for output.", fnfe);
        }
        catch ( IOException ioe)
        {
            CSMessagingHelper.getInstance().trace.exceptionStack( ioe, "IOException during document writing.");
            throw new CSUserExitException( "IOException during document writing.", ioe);
        }
        finally
        {
            try
            {
                if ( outStream != null)
                {
                    outStream.close();
                }
            }
            catch ( IOException ioe)
            {
                CSMessagingHelper.getInstance().trace.exceptionStack( ioe, "Could not close stream.");
            }
        }
    }

    private CSDocumentInfo callDocumentUserExit( CSDocumentInfo docInfo, File docFile, String archiveId)
        throws CSUserExitException
    {
        // Implementations are looked up per archive id under the document user exit key. With
        // none, the document info is returned unchanged and the file is untouched.
        CSUEImplementorInfo[] implInfo = CSUERegistry.getInstance().getConfigLoader().getConfig(
                                            CSUEConfigLoader.DOCUMENT_USEREXIT_KEY,
                                            archiveId);
        CSDocumentUserExit docUserExit = null;
        long docSize = docInfo.getDocumentSize();
        if ( implInfo.length == 0)
        {
            // no implementations found => don't call user exit
            return docInfo;
        }
        else if ( implInfo.length > 1)
        {
            // With several implementations only the first is used; the others are ignored after a
            // trace warning.
            CSMessagingHelper.getInstance().trace.message(
                9223372036854677375L,
                "CSAgentAPI.callDocumentUserExit ",
                "Found more than one userexit implementation. WARNING: Only one will be used!");
        }
        // An implementation disabled for this archive is skipped with a trace message, and the
        // info is returned unchanged.
        if ( !implInfo[0].isArchiveEnabled( archiveId))
        {
            StringBuffer buf = new StringBuffer();
            buf.append( "User Exit disabled for archive <");
            buf.append( archiveId);
            buf.append( ">.");
            CSMessagingHelper.getInstance().trace.message(
                                                9223372036854677375L,
                                                "CSAgentAPI.callDocumentUserExit",
                                                buf.toString());
        }
        else
        {
            boolean createDone = false;
            try
            {
                // The request type (archive or retrieve) must be supported by the implementation.
                // Unsupported types are skipped with only a trace message.
                CSUEClassLoader implLoader = implInfo[0].getImplementorClassLoader();
                // process only request types which are supported by user exit
                if ( !implLoader.supportsRequestType( docInfo.getRequestType()))
                {
                    StringBuffer buf = new StringBuffer();
                    buf.append( "Request type <"); 
                    buf.append( docInfo.getRequestType().toString()); 
                    buf.append( "> not supported by user exit <"); 
                    buf.append( implLoader.getImplementingClass().getName());
                    buf.append( '>');
                    CSMessagingHelper.getInstance().trace.message( 9223372036854677375L,
                                                                   "CSAgentAPI.callDocumentUserExit ",
                                                                   buf.toString());
                }
                else
                {
                    docUserExit = (CSDocumentUserExit)implLoader.getImplementingInstance();
                    {
                        StringBuffer buf = new StringBuffer();
                        buf.append( "Applying document user exit to <");
                        buf.append( docFile.getAbsolutePath());
                        buf.append( "> (");
                        buf.append( docUserExit.getClass().getName());
                        buf.append( ").");
                        CSMessagingHelper.getInstance().trace.message(
                                                            9223372036854677375L,
                                                            "CSAgentAPI.callDocumentUserExit ",
                                                            buf.toString());
                    }

                    // Call order is createJob, send all blocks, processJob, then read the result
                    // back. createDone records that createJob succeeded, so finishJob runs only
                    // for a created job.
                    docUserExit.createJob( docInfo);
                    createDone = true;

                    long blockSize = docUserExit.getBlockSize();
                    sendFileDataToUserExit( docUserExit, docFile, (int)docInfo.getDocumentSize());

                    // processJob returns the new document info. Its size, not the original one,
                    // controls how many bytes receiveFileDataFromUserExit writes back into
                    // docFile.
                    docInfo = docUserExit.processJob();

                    // write the result of the user exit back to the document file
                    receiveFileDataFromUserExit( docUserExit, docFile, docInfo.getDocumentSize());

                    {
                        StringBuffer buf = new StringBuffer();
                        buf.append( "Document User Exit applied successfully to <");
                        buf.append( docFile.getAbsolutePath());
                        buf.append( ">, size before = <");
                        buf.append( docSize);
                        buf.append( ">, size after = <");
                        buf.append( docInfo.getDocumentSize());
                        buf.append( ">.");
                        CSMessagingHelper.getInstance().trace.message(
                                                            9223372036854677375L,
                                                            "CSAgentAPI.callDocumentUserExit",
                                                            buf.toString());
                    }
                }
                // return possibly changed document info
                return docInfo;
            }
            catch ( CSUserExitLoadException uele)
            {
                CSMessagingHelper.getInstance().trace.exceptionStack(
                    uele,
                    "Could not load user exit!");
                // Loader and security failures become SEV_ERROR exceptions, which make the callers
                // stop if that severity's stopsProcess is true. A RemoteException below is wrapped
                // without an explicit severity.
                throw new CSUserExitException( "Could not load user exit!", uele, CSUserExitExceptionSeverity.SEV_ERROR);
            }
            catch ( CSUserExitSecurityException usee)
            {
                CSMessagingHelper.getInstance().trace.exceptionStack( usee, "CSUserExitSecurityException during user exit call.");
                throw new CSUserExitException( "CSUserExitSecurityException during user exit call ( Unsigned user exit code? )", usee, CSUserExitExceptionSeverity.SEV_ERROR);
            }
            catch ( RemoteException re)
            {
                CSMessagingHelper.getInstance().trace.exceptionStack(
                    re,
                    "RemoteException during processing of user exit.");
                throw new CSUserExitException( "RemoteException during processing of user exit.");
            }
            finally
            {
                // finishJob errors are only traced, so they never replace the outcome of the job
                // itself.
                if ( createDone)
                {
                    try
                    {
                        docUserExit.finishJob();
                    }
                    catch ( RemoteException re)
                    {
                        CSMessagingHelper.getInstance().trace.exceptionStack( re, "RemoteException during finishJob().");
                    }
                }
            }
        }
        // Reached only when the implementation is disabled for the archive; the enabled branch
        // returns or throws inside the try.
        return docInfo;
    }

    // all components except note and description components
    private CSComponent[] getTransformableComponents( CSRepositoryItem csItem)
    {
        // For a document, every component except those with ids 'note' and 'descr' is returned in
        // its original order. A single component is returned alone unless it has one of those ids,
        // and other item types give an empty array.
        if ( csItem instanceof CSDocument)
        {
            Vector baseComponents = ((CSDocument)csItem).getComponents();
            Vector transformableComponents = new Vector();

            for ( int i=0; i<baseComponents.size(); i++)
            {
                CSComponent checkComponent = (CSComponent)baseComponents.get( i);

                if ( !checkComponent.getId().equals( "note") &&
                     !checkComponent.getId().equals( "descr"))
                {
                    transformableComponents.add( checkComponent);
                }
            }

            CSComponent[] retComponents = new CSComponent[transformableComponents.size()];
            transformableComponents.toArray( retComponents);

            return retComponents;
        }
        else if ( csItem instanceof CSComponent)
        {
            CSComponent curComp = (CSComponent)csItem;

            if ( !curComp.getId().equals( "note") &&
                 !curComp.getId().equals( "descr"))
            {
                CSComponent[] retComponents = new CSComponent[1];

                retComponents[0] = curComp;

                return retComponents;
            }
            else
            {
                CSComponent[] retComponents = new CSComponent[0];

                return retComponents;
            }
        }
        else
        {
            return new CSComponent[0];
        }
    }
    /**
     * Returns a file's size in bytes.
     * @param inFile file to get length from
     * @return length of file in bytes
     * @throws IOException IO exception occurred
     * @throws FileNotFoundException file was not found
     */
    private long getFileSize( File inFile) throws IOException, FileNotFoundException
    {
        FileInputStream stream = new FileInputStream( inFile);
        long result = 0;

        // Counts the bytes by reading one at a time until -1. The result equals the file length,
        // at the cost of one read call per byte.
        while ( stream.read() != -1)
        {
            result++;
        }
        stream.close();
        {
            StringBuffer buf = new StringBuffer();
            buf.append( "Determined file size using FileInputStream, result: <");
            buf.append( result);
            buf.append( ">.");
            CSMessagingHelper.getInstance().trace.message( 9223372036854677375L,
                                                           "CSAgentAPI.getFileSize",
                                                           buf.toString());
        }

        return result;
    }

    private CSDocumentInfo createDocInfo( CSComponent csComponent, CSUserExitRequestType requestType)
        throws CSUserExitException
    {
        String filename = "--- UNDEFINED ---";
        // A content length of 0, including one below 1 that truncates to 0, is replaced by the
        // actual file size. Reading failures become CSUserExitException.
        long docSize = (long)csComponent.getContentLength();
        if ( docSize == 0)
        {
            try
            {
                docSize = getFileSize( csComponent.getFile());
            }
            catch ( Exception e)
            {
                CSMessagingHelper.getInstance().trace.exceptionStack( e, e.getClass().getName() + " in createDocInfo: ");

                throw new CSUserExitException( e.getMessage());
            }
        }
        // A missing content type becomes text/plain. A type without '/' is treated as a short type
        // code and translated to a MIME type by the mapping table.
        String contentType = csComponent.getContentType();
        if ( contentType == null)
        {
            CSMessagingHelper.getInstance().trace.message(
                                            9223372036854677375L,
                                            "CSAgentAPI.createDocInfo",
                                            "Found <null> content type. Returning default MIME type: text/plain");
            contentType = "text/plain";
        }
        else if ( contentType.indexOf( '/') == -1)
        {
            // assume SAP type and convert it
            contentType = SAPDocTypeToMimeTypeMapping.getInstance().getMimeTypeFromSAPType( contentType);
        }

        // get the extension from the original filename at import
        String orgFilename = csComponent.getOrgFilename();
        if ( orgFilename != null && !orgFilename.equals( ""))
        {
            // The extension is everything after the first dot, lower-cased: 'report.final.PDF'
            // gives 'final.pdf'. 'a.TMP' and 'b.temp' fall back to the undefined marker, as does a
            // name without any dot.
            int sepIndex = orgFilename.indexOf( '.');
            if ( sepIndex != -1)
            {
                // extensions of temporary files are not passed on
                filename = orgFilename.substring( sepIndex + 1).toLowerCase();
                if ( filename.equals( "tmp") ||
                     filename.equals( "temp"))
                {
                    filename = "--- UNDEFINED ---";
                }
            }
        }

        CSDocumentInfo docInfo = new CSDocumentInfo( requestType, contentType, filename, docSize);

        return docInfo;
    }


    /*
     * Methods for bundled resource items support
     */

    protected CSRepositoryItem archiveToAPI( CSConnectionBase connection,
                                             CSArchiveEntry repository,
                                             CSRepositoryItem item) 
    {
        CSRepositoryItem result = null;
        // Archive type 3 marks bundled storage. The document's components are packed into one
        // composite file, stored as a single 'data' component with content type
        // application/csbundled.
        if ( repository.getArchiveType() == 3)
        {
            if ( item instanceof CSDocument)
            {
                CSDocument document = (CSDocument)item;
                File compositeFile = null;
                // checkComponentsForBundledArchiving strips CSORIGINATOR attributes and rejects
                // any other component attribute with CSAttributeUsageException. It also assigns
                // 'data'-style ids when none are set.
                try
                {
                    // check the component prerequisites 
                    checkComponentsForBundledArchiving( document);

                    // the original filename of the first component is kept
                    String orgFileName = "";
                    // The first component's original file name is kept on the single stored
                    // component; with no components it stays empty.
                    if ( document.componentCount() > 0) {
                        CSComponent comp = document.componentAt( 0);
                        if ( comp != null) {
                            orgFileName = comp.getOrgFilename();
                        }
                    }

                    // all components are bundled into one file
                    compositeFile = new CSBundledItem( new File( env.getTempPath())).compose( document);

                    // The composite is archived through a copy whose component list is replaced by
                    // the single composite component.
                    CSDocument archivedDoc = new CSDocument( document);

                    CSComponent archiveComponent = new CSComponent();
                    archiveComponent.setFile( compositeFile);
                    archiveComponent.setId( "data");
                    archiveComponent.setContentType( "application/csbundled");

                    archiveComponent.setOrgFilename( orgFileName);
                    archiveComponent.setRepositoryId( document.getRepositoryId());
                    Vector comps = new Vector( 1);
                    comps.addElement( archiveComponent);

                    archivedDoc.setComponents( comps);

                    CSDocument archiveDoc = (CSDocument) agentBaseAPI.archive( 
                                connection, 
                                repository, 
                                archivedDoc);

                    // The stored bundle's id, native id, repository id, dates, status and return
                    // code are copied back onto the caller's item, which keeps its own components.
                    item.setId( archiveDoc.getId());
                    item.setNativePID( archiveDoc.getNativePID());
                    item.setRepositoryId( archiveDoc.getRepositoryId());
                    item.setDateC( archiveDoc.getDateC());
                    item.setTimeC( archiveDoc.getTimeC());
                    item.setDateM( archiveDoc.getDateM());
                    item.setTimeM( archiveDoc.getTimeM());
                    item.setStatus( archiveDoc.getStatus());
                    item.setRc( archiveDoc.getRc());

                    result = item;
                }
                catch ( CSNotSupportedException e)
                {
                    // Failures map to the three return code helpers: not supported (-118),
                    // attribute usage (-264), anything else internal (-10002). The item is
                    // returned in every case, so callers read the outcome from its return code.
                    item.setRc( createReturnCodeNotSupported( e.getMessage()));
                    result = item;
                    messagingHelper.trace.exceptionStack( e, e.getMessage());
                }
                catch ( CSAttributeUsageException e2)
                {
                    item.setRc( createReturnCodeAttributeUsage( e2.getMessage()));
                    result = item;
                    messagingHelper.trace.exceptionStack( e2, e2.getMessage());
                }
                catch ( Throwable t) 
                {
                    item.setRc( createReturnCodeInternalError( t.getMessage()));
                    result = item;
                    messagingHelper.trace.exceptionStack( t, t.getMessage());
                }
                finally
                {
                    // The composite is a temporary file and is deleted whether archiving succeeded
                    // or not.
                    if ( ( compositeFile != null) && compositeFile.isFile())
                    {
                        compositeFile.delete();
                    }
                }
            }
            else
            {
                String msg = "For bundled resource items only DOCUMENTS are supported.";
                messagingHelper.trace.message( msg);
                item.setRc( createReturnCodeNotSupported( msg));
                result = item;
            }
        }
        else
        {
            // Every other archive type goes straight to the base API.
            result = agentBaseAPI.archive( connection, repository, item);
        }
        return result;
    }

    CSRepositoryItem infoToAPI( CSConnectionBase connection,
                                CSArchiveEntry repository,
                                CSRepositoryItem item)
    {
        CSRepositoryItem result = null;
        // For bundled storage the info query is sent as a document with no components and the temp
        // path as base path. A stored bundle is then decomposed into a multi-component item built
        // from the request.
        if ( repository.getArchiveType() == 3)
        {
            try
            {
                CSDocument queryDoc = new CSDocument( item);
                if ( item instanceof CSDocument)
                {
                    queryDoc = new CSDocument( (CSDocument)item);
                }
                else
                {
                    queryDoc = new CSDocument( item);
                }
                queryDoc.setComponents( new Vector());
                queryDoc.setBasePath( new File( env.getTempPath()));
                CSRepositoryItem queryItem = agentBaseAPI.info( connection, repository, queryDoc);

                CSReturnCode rc = queryItem.getRc();

                // A failed info call returns the request item carrying the archive's code.
                if ( rc.getRetCode() == 0)
                {
                    if ( queryItem instanceof CSDocument)
                    {
                        // A stored document that isCSBundledItem does not recognise raises
                        // CSInternalException, which the catch below reports as -10002.
                        if ( new CSBundledItem( new File( env.getTempPath())).isCSBundledItem( queryItem))
                        {
                            CSDocument archivedItem = (CSDocument)queryItem;

                            // decompose gets false here, where retrieveToAPI passes true, and the
                            // bundle's own return code is put on the result.
                            File compositeDataDevice = archivedItem.firstComponent().getFile();

                            // transform (flat) bundled item to multi-component item
                            result = new CSBundledItem( new File( env.getTempPath())).decompose( compositeDataDevice, false, item, archivedItem);
                            result.setRc( archivedItem.getRc());
                        }
                        else
                        {
                            throw new CSInternalException( "Retrieved object is not a CS bundled object.");
                        }
                    }
                    else
                    {
                        String msg = "For bundled resource items only DOCUMENTS are supported.";
                        messagingHelper.trace.message( msg);
                        item.setRc( createReturnCodeNotSupported( msg));
                        result = item;
                    }
                }
                else
                {
                    result = item;
                    result.setRc( rc);
                }
            }
            catch ( Throwable t) 
            {
                // Any throwable, including the CSInternalException raised above, is reported as
                // -10002 on the request item.
                item.setRc( createReturnCodeInternalError( t.getMessage()));
                result = item;
                messagingHelper.trace.exceptionStack( t, t.getMessage());
            }
        }
        else
        {
            // forward directly to base API
            result = agentBaseAPI.info( connection, repository, item);
        }

        return result;
    }


    CSRepositoryItem retrieveToAPI( CSConnectionBase connection, 
                                    CSArchiveEntry repository, 
                                    CSRepositoryItem item)
    {
        CSRepositoryItem result = null;
        if ( repository.getArchiveType() == 3)
        {
            File compositeDataDevice = null;
            try
            {
                CSDocument docInput = new CSDocument( item);
                CSRepositoryItem queryItem = null;
                // What the base API retrieves is a component-free copy of the request whose base
                // path is the temp path.
                if ( item instanceof CSDocument)
                {
                    CSDocument tmp = new CSDocument( (CSDocument)item);
                    tmp.setComponents( new Vector());
                    queryItem = tmp;
                }
                else
                {
                    queryItem = new CSRepositoryItem( item);
                }

                queryItem.setBasePath( new File( env.getTempPath()));
                CSRepositoryItem retrievedItem = agentBaseAPI.retrieve( connection, repository, queryItem, false);

                CSReturnCode rc = retrievedItem.getRc();

                if ( rc.getRetCode() == 0)
                {
                    if ( retrievedItem instanceof CSDocument)
                    {
                        if ( new CSBundledItem( new File( env.getTempPath())).isCSBundledItem( retrievedItem))
                        {
                            CSDocument archivedItem = (CSDocument)retrievedItem;

                            // The composite file is the first component of the stored bundle.
                            // decompose with true turns it into the caller's multi-component item.
                            compositeDataDevice = archivedItem.firstComponent().getFile();

                            // transform (flat) bundled item to multi-component item
                            result = new CSBundledItem( new File( env.getTempPath())).decompose( compositeDataDevice, true, item, archivedItem);
                        }
                        else
                        {
                            throw new CSInternalException( "Retrieved object is not a CS bundled object.");
                        }
                    }
                    else
                    {
                        String msg = "For bundled resource items only DOCUMENTS are supported.";
                        messagingHelper.trace.message( msg);
                        item.setRc( createReturnCodeNotSupported( msg));
                        result = item;
                    }
                }
                else
                {
                    result = item;
                    result.setRc( rc);
                }
            }
            catch ( Throwable t) 
            {
                item.setRc( createReturnCodeInternalError( t.getMessage()));
                result = item;
                messagingHelper.trace.exceptionStack( t, t.getMessage());
            }
            finally
            {
                // delete composite data file (only if not from cache!)
                if ( ( compositeDataDevice != null) && !connection.isFileCached( compositeDataDevice) && 
                    compositeDataDevice.isFile())
                {
                    // The composite file is deleted after decomposing unless the connection
                    // reports it as cached, in which case it is left in place.
                    compositeDataDevice.delete();
                }
            }
        }
        else
        {
            // forward directly to base API
            result = agentBaseAPI.retrieve( connection, repository, item, false);
        }

        return result;
    }

    CSHitlist queryToAPI( CSConnectionBase connection, CSArchiveEntry repository, CSQuery query)
    {
        CSHitlist result = new CSHitlist();
        if ( repository.getArchiveType() == 3)
        {
            File[] filesToDelete = null;
            try
            {
                // the query returns its files into the temp path
                String originalFileBase = query.getReturnFilesBaseName();
                // The caller's return-file base name is saved, and the query is sent with the temp
                // path instead; the saved value later names the decomposed files.
                query.setReturnFilesBaseName( env.getTempPath());
                result = agentBaseAPI.query( connection, repository, query);

                if ( result.getRc().getRetCode() == 0)
                {
                    int docCount = result.itemCount();
                    filesToDelete = new File[docCount];

                    boolean timeToRetrieve = false;
                    int maxContentHits = query.getMaxContentHits();
                    // Content is unpacked only when the hit count does not exceed the query's
                    // maxContentHits. With a limit of 5, three hits are decomposed with
                    // timeToRetrieve true and eight hits with it false.
                    if ( docCount <= maxContentHits)
                    {
                        messagingHelper.trace.message( "queryToAPI(): retrieve content, because max content hit is set to " +
                                                       maxContentHits +
                                                       " and found docs are " +
                                                       docCount);
                        timeToRetrieve = true;
                    }

                    for ( int i=0; i<docCount; i++)
                    {
                        CSRepositoryItem curItem = result.itemAt( i);
                        if ( curItem instanceof CSDocument)
                        {
                            boolean hasBundledContent = new CSBundledItem( new File( env.getTempPath())).isCSBundledItem( curItem);

                            CSDocument docItem = (CSDocument)curItem;

                            if ( hasBundledContent)
                            {
                                // decompose single component
                                File bundledFile = docItem.firstComponent().getFile();
                                String baseName = null;
                                // A directory base name is used as is for every hit; otherwise
                                // each hit after the first gets its index appended. Base
                                // '/out/hit' with three hits gives '/out/hit', '/out/hit1' and
                                // '/out/hit2'.
                                if ( new File( originalFileBase).isDirectory())
                                {
                                    baseName = originalFileBase;
                                }
                                else if ( i > 0)
                                {
                                    baseName = new String( originalFileBase + i);
                                }
                                else
                                {
                                    baseName = originalFileBase;
                                }

                                // The template handed to decompose carries only the hit's id.
                                CSRepositoryItem tmpDocItem = new CSDocument();
                                tmpDocItem.setId( curItem.getId());

                                docItem = new CSBundledItem( new File( baseName)).decompose( bundledFile,
                                                                                            timeToRetrieve, 
                                                                                            tmpDocItem, 
                                                                                            docItem);

                                // The bundle file of each decomposed hit is remembered so the
                                // finally block can delete it; the other slots stay null.
                                filesToDelete[i] = bundledFile;
                                result.setItemAt( docItem, i);
                            }
                            else
                            {
                                // Hits stored without bundling have the original file names of all
                                // their components cleared.
                                int compCount = docItem.componentCount();
                                for ( int j=0; j<compCount; j++)
                                {
                                    docItem.componentAt( j).setOrgFilename( "");
                                }
                            }
                        }
                        else
                        {
                            // A non-document hit aborts the whole conversion. The hitlist's code
                            // becomes -10002, and hits already decomposed remain in it.
                            throw new CSInternalException( "For bundled resource items only DOCUMENTS are supported.");
                        }
                    }
                }
            }
            catch ( Throwable t) 
            {
                result.setRc( createReturnCodeInternalError( t.getMessage()));
                messagingHelper.trace.exceptionStack( t, t.getMessage());
            }
            finally
            {
                if ( filesToDelete != null)
                {
                    for ( int j=0; j<filesToDelete.length; j++)
                    {
                        File tmpFile = filesToDelete[j];
                        // Cached files are left in place. Other remembered bundle files are
                        // deleted, even when decomposing failed part-way.
                        if ( ( tmpFile != null) && !connection.isFileCached( tmpFile) &&
                            tmpFile.isFile())
                        {
                            tmpFile.delete();
                        }
                    }
                }
            }
        }
        else
        {
            result = agentBaseAPI.query( connection, repository, query);
        }
        return result;
    }

    CSRepositoryItem deleteToAPI( CSConnectionBase connection, CSArchiveEntry repository, CSRepositoryItem item)
    {
        CSRepositoryItem result = null;
        if ( repository.getArchiveType() == 3)
        {
            // single components of bundled items cannot be deleted
            boolean mayBeDeleted = true;
            // For bundled storage, a document naming components is refused with -118. A document
            // without components, or any other item, is deleted normally.
            if ( item instanceof CSDocument)
            {
                CSDocument curDoc = (CSDocument)item;
                if ( curDoc.componentCount() > 0)
                {
                    mayBeDeleted = false;
                }
            }
            if ( mayBeDeleted)
            {
                // treat like a normal item
                result = agentBaseAPI.delete( connection, repository, item);
            }
            else
            {
                String msg = "For bundled resource items only DOCUMENTS are supported.";
                messagingHelper.trace.message( msg);
                item.setRc( createReturnCodeNotSupported( msg));
                result = item;
            }
        }
        else
        {
            result = agentBaseAPI.delete( connection, repository, item);
        }

        return result;
    }


    protected CSReturnCode createReturnCodeNotSupported( String errorDescription)
    {
        // Builds -118 with all three archive codes zeroed and module 8, and a null description
        // becomes empty. The two helpers below differ only in the code, -264 and -10002.
        CSReturnCode result = new CSReturnCode();
        result.setRetCode( -118);
        result.setArchiveReturnCode( 0);
        result.setArchiveExtReturnCode( 0);
        result.setArchiveReasonCode( 0);
        if ( errorDescription == null)
        {
            result.setErrorDescription( "");
        }
        else
        {
            result.setErrorDescription( errorDescription);
        }
        result.setModule( 8);

        return result;
    }

    protected CSReturnCode createReturnCodeAttributeUsage( String errorDescription)
    {
        CSReturnCode result = new CSReturnCode();
        result.setRetCode( -264);
        result.setArchiveReturnCode( 0);
        result.setArchiveExtReturnCode( 0);
        result.setArchiveReasonCode( 0);
        if ( errorDescription == null)
        {
            result.setErrorDescription( "");
        }
        else
        {
            result.setErrorDescription( errorDescription);
        }
        result.setModule( 8);

        return result;
    }

    protected CSReturnCode createReturnCodeInternalError( String errorDescription)
    {
        CSReturnCode result = new CSReturnCode();
        result.setRetCode( -10002);
        result.setArchiveReturnCode( 0);
        result.setArchiveExtReturnCode( 0);
        result.setArchiveReasonCode( 0);
        if ( errorDescription == null)
        {
            result.setErrorDescription( "");
        }
        else
        {
            result.setErrorDescription( errorDescription);
        }
        result.setModule( 8);

        return result;
    }

    protected void checkComponentsForBundledArchiving( CSRepositoryItem inputRepItem)
        throws CSAttributeUsageException, CSInternalException
    {
        if ( inputRepItem instanceof CSDocument)
        {
            CSDocument document = (CSDocument)inputRepItem;
            CSComponent curComponent = null;

            if ( document.components() != null) {

                int numComponents = document.componentCount();
                boolean hasAllDefaultIds = true;

                // check direct attributes and component ids
                for ( int i2=0; i2<numComponents; i2++) 
                {
                    curComponent = document.componentAt( i2);
                    if ( curComponent != null)
                    {
                        // component may have CSORIGINATOR as attribute
                        // => other attributes are not allowed
                        Hashtable attribs = curComponent.getAttributes();
                        // CSORIGINATOR is removed from the component's own attribute table before
                        // the check, so a passing component is left without it.
                        if ( attribs != null) {
                            String originator = new String( "CSORIGINATOR");
                            if ( attribs.containsKey( originator))
                            {
                                attribs.remove( originator);
                            }

                            // if still attributes are set => not allowed
                            if ( attribs.size() > 0) {
                                // Any other component attribute rejects the whole document with
                                // CSAttributeUsageException, which archiveToAPI reports as -264.
                                throw new CSAttributeUsageException( 
                                    "For bundled resource item archiving attributes on components not allowed.");
                            }
                        }
                        // A null or empty id counts as default. One component with a real id
                        // disables id generation for all of them.
                        String compId = curComponent.getId();
                        if ( compId != null)
                        {
                            if ( !compId.equals( ""))
                            {
                                hasAllDefaultIds = false;
                            }
                        }
                    } // component not empty
                }

                // generate component ids if none is set
                for ( int i2=0; i2<numComponents; i2++) 
                {
                    curComponent = document.componentAt( i2);

                    if ( curComponent == null) continue;
                    // Generated ids: a single component gets 'data', three get 'data1', 'data2'
                    // and 'data3'. Without generation, any component still lacking an id is an
                    // internal error naming its 1-based position.
                    if ( hasAllDefaultIds)
                    {
                        if ( numComponents > 1)
                        {
                            curComponent.setId( "data" + Integer.toString( i2 + 1));
                        }
                        else
                        {
                            curComponent.setId( "data");
                        }
                    }
                    String compId = curComponent.getId();
                    if ( compId == null)
                    {
                        throw new CSInternalException( "Component id of " + (i2 + 1) +
                                                       "-component is not set.");
                    }
                    else
                    {
                        if ( compId.equals( ""))
                        {
                            throw new CSInternalException( "Component id of " + (i2 + 1) +
                                                           "-component is not set.");
                        }
                    }
                }
            }
        }
    }

    /*
     * Workflow routines
     */

    public CSWorkflowJob readWorkList( CSConnectionBase connection, CSArchiveEntry repository, CSWorkflowJob job) 
    {
        // rc starts fresh and is replaced by the hitlist's code on success. The finally block
        // always attaches it to a hitlist and stamps the job.
        CSReturnCode rc = new CSReturnCode();

        try
        {
            // Missing inputs are reported as -10002 through the catch below rather than thrown to
            // the caller.
            if ( connection == null) {
                throw new CSInternalException( "Connection is not set.");
            }

            if ( repository == null) {
                throw new CSInternalException( "Repository is not set.");
            }

            if ( job == null) {
                throw new CSInternalException( "WorkflowJob is not set.");
            }

            CSWorkflowJobType operationType = job.getOperationType();

            // check operation correct ...
            if ( operationType == null) {
                throw new CSInternalException( "Operation type not set in workflow job.");
            }

            CSWorkflowAttrUsage attributeUsage = job.getAttributeUsage();
            if ( attributeUsage == null) {
                throw new CSInternalException( "Attribute usage not set in workflow job.");
            }

            CSWorkflowFilter filter = job.getFilter();

            if ( attributeUsage == null) {
                throw new CSInternalException( "Filter not set in workflow job.");
            }

            CSHitlist hitlist = null;

            int numDocsRequested = job.getNumDocsRequested();

            CSWorkflowOperation archiveAPIOperation = null;
            String callName = null;

            // READ_SCAN_WB jobs read the scan workbasket; a type failing the tests is rejected as
            // not valid for readWorklist.
            if ( operationType.isREAD_SCAN_WB())
            {
                archiveAPIOperation = CSWorkflowOperation.READ_SCAN_WB;
            }
            else if ( operationType.isREAD_SCAN_WB())
            {
                archiveAPIOperation = CSWorkflowOperation.READ_ERROR_WB;
            }
            else
            {
                throw new CSInternalException( "Operation type <" + 
                    operationType.descriptionName() + 
                    "> not valid for operation <readWorklist>");
            }

            // A non-negative count reads up to that many work packages; a negative count asks only
            // for the number of packages.
            if ( numDocsRequested >= 0)
            {
                callName = "readWorklist";
                hitlist = agentBaseAPI.readWorklist( connection, repository, archiveAPIOperation, 
                                                     attributeUsage, filter, numDocsRequested);

            }
            else
            {
                callName = "getNumberWorkpackages";
                hitlist = agentBaseAPI.getNumberWorkpackages( connection, repository, archiveAPIOperation);
            }

            if ( hitlist != null)
            {
                job.setHitlist( hitlist);

                // A hitlist returned without its own return code is treated as -10002.
                rc = hitlist.getRc();

                if ( rc == null)
                {
                    rc = new CSReturnCode();
                    rc.setRetCode( -10002);
                    rc.setErrorDescription( "ReturnCode is not set in hitlist.");
                }
            }
            else
            {
                rc.setRetCode( -10002);
                rc.setErrorDescription( "Hitlist is not returned in operation <" +
                                        callName + ">.");
            }
        }
        catch ( CSInternalException ste)
        {
            rc.setRetCode( -10002);
            rc.setErrorDescription( ste.getMessage());
        }
        finally
        {
            // If no hitlist was set, for instance after a validation failure, an empty one is
            // created to carry the return code, and a zero code is then turned into -10002.
            CSHitlist curHitlist = job.getHitlist();
            if ( curHitlist == null)
            {
                curHitlist = new CSHitlist();
                job.setHitlist( curHitlist);
                if ( rc.getRetCode() == 0)
                {
                    rc.setRetCode( -10002);
                    rc.setErrorDescription( "Hitlist in workflow job not set.");
                }
            }
            curHitlist.setRc( rc);
            prepareResponseWorkflowJob( job, rc);
        }

        return job;
    }

    public CSWorkflowJob routeItems( CSConnectionBase connection, CSArchiveEntry repository, CSWorkflowJob job) 
    {
        CSReturnCode rc = new CSReturnCode();

        try
        {
            if ( connection == null) {
                throw new CSInternalException( "Connection is not set.");
            }

            if ( repository == null) {
                throw new CSInternalException( "Repository is not set.");
            }

            if ( job == null) {
                throw new CSInternalException( "WorkflowJob is not set.");
            }

            CSWorkflowJobType operationType = job.getOperationType();

            // check operation correct ...
            if ( operationType == null) {
                throw new CSInternalException( "Operation type not set in workflow job.");
            }

            // The items to route come from the hitlist already in the job, and each item receives
            // its own return code.
            CSHitlist hitlist = job.getHitlist();

            if ( hitlist == null) {
                throw new CSInternalException( "Hitlist in workflow job not set.");
            }

            int hitCount = hitlist.itemCount();
            int errorCount = 0;
            int successCount = 0;

            CSDocument queryDoc = null;

            // CHANGE_INDEX moves each item to the error workbasket and then changes its index. The
            // second step runs only if routing succeeded, and the first failing step's code goes
            // on the item.
            if ( operationType.isCHANGE_INDEX())
            {
                // move all items to the error workbasket and change their index
                for ( int i=0; i<hitCount; i++) 
                {
                    CSReturnCode itemRc = new CSReturnCode();
                    CSRepositoryItem tmpItem = hitlist.itemAt( i);

                    // Plain items are wrapped as documents, because route and changeIndex are
                    // called with documents.
                    if ( tmpItem instanceof CSDocument)
                    {
                        queryDoc = (CSDocument)tmpItem;
                    }
                    else if ( tmpItem instanceof CSRepositoryItem)
                    {
                        queryDoc = new CSDocument( tmpItem);
                    }
                    else
                    {
                        itemRc.setRetCode( -118);
                        itemRc.setErrorDescription( "Item type <> is not supported in for action <" + 
                                                    operationType.descriptionName() + ">");
                    }

                    // step 1: reroute the document
                    if ( itemRc.getRetCode() == 0)
                    {
                        CSRepositoryItem routedItem = agentBaseAPI.route( connection, repository, queryDoc, 
                                                                          CSWorkflowOperation.MOVE_TO_ERROR_WB);

                        if ( routedItem instanceof CSDocument)
                        {
                            queryDoc = (CSDocument)routedItem;
                            CSReturnCode tmpRet = queryDoc.getRc();
                            if ( tmpRet == null)
                            {
                                itemRc.setRetCode( -10002);
                                itemRc.setErrorDescription( "Operation <route> do not return an return code.");
                            }
                            else
                            {
                                itemRc = tmpRet;
                            }
                        }
                        else
                        {
                            itemRc.setRetCode( -10002);
                            itemRc.setErrorDescription( "Operation <route> only works with documents.");
                        }
                    }

                    // step 2: call changeIndex on the successfully routed document
                    if ( itemRc.getRetCode() == 0)
                    {
                        // changeIndex gets the temp path as base path, and the document it returns
                        // replaces the routed one.
                        queryDoc.setBasePath( new File( env.getTempPath()));
                        queryDoc = agentBaseAPI.changeIndex( connection, repository, queryDoc);

                        CSReturnCode tmpRet = queryDoc.getRc();
                        if ( tmpRet == null)
                        {
                            itemRc.setRetCode( -10002);
                            itemRc.setErrorDescription( "Operation <changeIndex> do not return an return code.");
                        }
                        else
                        {
                            itemRc = tmpRet;
                        }
                    }

                    // Per-item failures neither stop the loop nor change the job's code; each item
                    // carries its own result.
                    if ( itemRc.getRetCode() == 0)
                    {
                        // count success docs
                        successCount++;
                        tmpItem.setRc( itemRc);
                    }
                    else
                    {
                        errorCount++;
                        tmpItem.setRc( itemRc);
                    }
                }
            }
            else if ( operationType.isFINALIZE())
            {
                // route each item as requested by its workflow operation
                for ( int i=0; i<hitCount; i++) 
                {
                    CSReturnCode itemRc = new CSReturnCode();
                    CSRepositoryItem tmpItem = hitlist.itemAt( i);

                    if ( tmpItem instanceof CSDocument)
                    {
                        queryDoc = (CSDocument)tmpItem;
                    }
                    else if ( tmpItem instanceof CSRepositoryItem)
                    {
                        queryDoc = new CSDocument( tmpItem);
                    }
                    else
                    {
                        itemRc.setRetCode( -118);
                        itemRc.setErrorDescription( "Item type <> is not supported in for action <" + 
                                                    operationType.descriptionName() + ">");
                    }

                    // check which operation should be executed on document
                    CSWorkflowOperation operation = queryDoc.getWorkflowOperation();

                    // FINALIZE reads the requested operation from each document. A missing
                    // operation, or one other than keep, move back to scan or remove from error
                    // workbasket, gives -10002 on that item.
                    if ( operation == null)
                    {
                        itemRc.setRetCode( -10002);
                        itemRc.setErrorDescription( "Document operation not set in workflow job.");
                    }
                    else 
                    {
                        if ( !operation.isKEEP_IN_ERROR_WB() && 
                             !operation.isMOVE_BACK_TO_SCAN_WB() &&
                             !operation.isREMOVE_FROM_ERROR_WB())
                        {
                            itemRc.setRetCode( -10002);
                            itemRc.setErrorDescription( "Document operation <UNKNOWN> set in workflow job.");
                        }
                    }

                    if ( itemRc.getRetCode() == 0)
                    {
                        // Keeping an item in the error workbasket needs no archive call, so the
                        // item keeps the fresh return code created at the top of the iteration.
                        if ( !operation.isKEEP_IN_ERROR_WB())
                        {
                            CSRepositoryItem routedItem = agentBaseAPI.route( connection, repository, queryDoc, operation);

                            if ( routedItem instanceof CSDocument)
                            {
                                queryDoc = (CSDocument)routedItem;
                                CSReturnCode tmpRet = queryDoc.getRc();
                                if ( tmpRet == null)
                                {
                                    itemRc.setRetCode( -10002);
                                    itemRc.setErrorDescription( "Operation <route> do not return an return code.");
                                }
                                else
                                {
                                    itemRc = tmpRet;
                                }
                            }
                            else
                            {
                                itemRc.setRetCode( -10002);
                                itemRc.setErrorDescription( "Operation <route> only works with documents.");
                            }
                        }
                    }

                    if ( itemRc.getRetCode() == 0)
                    {
                        // count success docs
                        successCount++;
                        tmpItem.setRc( itemRc);
                    }
                    else
                    {
                        errorCount++;
                        tmpItem.setRc( itemRc);
                    }
                }
            }
            else
            {
                throw new CSInternalException( "Operation <" + 
                                               operationType.descriptionName() + 
                                               "> is not correct in method <routeItems>");
            }
        }
        catch ( CSCustomizingException ce)
        {
            rc.setRetCode( -10002);
            rc.setErrorDescription( ce.getMessage());
        }
        catch ( CSInternalException ste)
        {
            rc.setRetCode( -10002);
            rc.setErrorDescription( ste.getMessage());
        }
        finally
        {
            CSHitlist curHitlist = job.getHitlist();
            if ( curHitlist == null)
            {
                curHitlist = new CSHitlist();
                job.setHitlist( curHitlist);
                if ( rc.getRetCode() == 0)
                {
                    rc.setRetCode( -10002);
                    rc.setErrorDescription( "Hitlist in workflow job not set.");
                }
            }
            curHitlist.setRc( rc);
            prepareResponseWorkflowJob( job, rc);
        }

        return job;
    }

    private void prepareResponseWorkflowJob( CSWorkflowJob job, CSReturnCode rc)
    {
        // Set direction of job as we call it from the interface
        job.setDirection( CSServerJobDirectionType.RESPONSE);

        CSHitlist hitlist = job.getHitlist();
        CSRepositoryItem tmp = null;
        CSReturnCode tmpRC = null;

        // every item gets a return code
        for ( int i=0; i<hitlist.itemCount(); i++)
        {
            tmp = hitlist.itemAt( i);

            // Items returned without a code get one. If the job had succeeded, both the item and
            // the job become -10002; otherwise the item copies the job's failure code. One uncoded
            // item thus turns an OK job into an error.
            if ( tmp.getRc() == null)
            {
                if ( rc.getRetCode() == 0)
                {
                    tmpRC = new CSReturnCode( -10002);
                    tmpRC.setErrorDescription( "Return code in document not set.");
                    rc.setRetCode( -10002);
                    rc.setErrorDescription( "Return code in document not set.");
                }
                else
                {
                    tmpRC = new CSReturnCode( rc.getRetCode());
                    tmpRC.setErrorDescription( "Return code in document not set.");
                }
                tmp.setRc( tmpRC);
            }
        }

        // Keep description in job
        String oldDescription = job.getOperationType().descriptionName();

        if ( rc.getRetCode() == 0)
        {
            job.setOperationDescription( oldDescription + " OK");
        }
        else
        {
            job.setOperationDescription( oldDescription + " Error");
        }
    }

    /**
     * This method checks whether every attribute contained in "item" exists with 
     * the same name and value in the attributes of itemToCheck.
     * 
     * @param item the item to take the required attributes from
     * @param itemToCheck the item containing the attributes to examine
     * @return true, if all required attributes exists with correct values
     * @throws CSInternalException 
     * @throws CSAttributeUsageException
     */
    private boolean checkRequiredAttributes( CSRepositoryItem item, CSRepositoryItem itemToCheck)
        throws CSInternalException, CSAttributeUsageException
    {
        boolean tmpOK = true;
        try
        {
            messagingHelper.trace.message( "Entering checkRequiredAttributes()");

            if ( item == null)
            {
                throw new CSInternalException( "Item with required attributes not set.");
            }

            if ( itemToCheck == null)
            {
                throw new CSInternalException( "Item to check not set.");
            }

            // Required attributes come from the first argument (the job's item), existing ones
            // from the second (the stored item). An empty or null required table means nothing is
            // required, and the result is true.
            Hashtable requiredAttributes = item.getAttributes();
            Hashtable existingAttributes = itemToCheck.getAttributes();
            CSAttribute requiredAttribute = null;
            CSAttribute existingAttribute = null;

            String requiredAttributeName = null;
            String requiredAttributeValue = null;
            String existingAttributeName = null;
            String existingAttributeValue = null;
            boolean foundAttr = false;

            // do only search for attributes, if "requiredAttributes" contains 
            // at least one element
            if ( requiredAttributes != null && !requiredAttributes.isEmpty())
            {
                // go through required attributes
                for ( Enumeration elements = requiredAttributes.elements();
                      elements.hasMoreElements();)
                {
                    requiredAttribute = (CSAttribute)elements.nextElement();

                    requiredAttributeName = requiredAttribute.getName();
                    requiredAttributeValue = requiredAttribute.getValue();
                    foundAttr = false;

                    // A required attribute without name or value is an internal error rather than
                    // a mismatch.
                    if ( requiredAttributeName == null)
                    {
                        throw new CSInternalException( "Required attribute name not set.");
                    }

                    if ( requiredAttributeValue == null)
                    {
                        throw new CSInternalException( "Required attribute value not set.");
                    }

                    // Each required attribute is compared against every stored one. A stored
                    // attribute with a null value never matches, and a stored attribute without a
                    // name throws.
                    for ( Enumeration existingElements = existingAttributes.elements();
                          existingElements.hasMoreElements();)
                    {
                        existingAttribute = (CSAttribute)existingElements.nextElement();

                        existingAttributeName = existingAttribute.getName();
                        existingAttributeValue = existingAttribute.getValue();

                        if ( existingAttributeName == null)
                        {
                            throw new CSInternalException( "Attribute name not set in attribute list of document.");
                        }

                        //check for equality
                        if ( existingAttributeValue != null &&
                             existingAttributeName.equals( requiredAttributeName) && 
                             existingAttributeValue.equals( requiredAttributeValue))
                        {
                            messagingHelper.trace.message( "checkRequiredAttributes(): found attribute '" +
                                requiredAttributeName + "'(" + existingAttributeName +
                                ") with value '" +
                                requiredAttributeValue + "'(" + existingAttributeValue + ")");
                            // Both name and value must be equal, case-sensitive. Required
                            // STATUS=closed against stored STATUS=open fails, and DELETE is then
                            // refused with -203.
                            foundAttr = true;
                        }
                    }

                    // A missing attribute is traced and the scan continues, so the trace lists
                    // every missing one before false is returned.
                    if ( !foundAttr)
                    {
                        messagingHelper.trace.message( "checkRequiredAttributes(): could not find attribute '" + 
                            requiredAttributeName + "' with value '" +
                            requiredAttributeValue + "'");
                        tmpOK = false;
                    }
                }
            }
        }
        finally
        {
            messagingHelper.trace.message( "Leaving checkRequiredAttributes with required attributes exists:<" +
                ( tmpOK ? "TRUE" : "FALSE") + ">");
        }
        return tmpOK;
    }

}
