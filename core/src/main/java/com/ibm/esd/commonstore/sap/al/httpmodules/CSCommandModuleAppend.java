/*
 * Handles the PUT "append" command, which adds the uploaded request entity as a new component to
 * an existing document. `execute` first runs the base checks. It then reads the query parameters,
 * builds a document carrying one component that describes the first entity (length, content type,
 * original name, stored file name) and registers that file as temporary with the task job. Next it
 * sends an APPEND job to the server and maps the returned code to an HTTP response in
 * `sendResult`. `init`, called from the constructor, declares the command name, accepted protocol
 * versions, the PUT method and its mandatory and signed parameters. Because `isSecureSAPRequest`
 * returns true, signature checking is requested for every call.
 */
package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * HTTP function 'append' <BR><BR>
 * <B>Query parameters:</B><BR>
 * <em>contRep</em>     (content repository name)<BR>
 * <em>pVersion</em>    (protocol version)<BR>
 * <em>secKey</em>      (security key)<BR>
 * <em>docId</em>       (document identification)<BR>
 * <em>compId</em>      (component identification)<BR>
 * <BR>
 * <B>Returns:</B><BR>
 * Status/Return code
 */
public class CSCommandModuleAppend extends CSCmdModuleSap
{
  /**
   * Constructor for CSCommandModuleAppend.
   */
  public CSCommandModuleAppend()
    throws CSCmdModuleLoadException
  {
    super();
    // `init` runs after the base constructor so the inherited parameter maps exist when it fills
    // them.
    init();
  }

  /**
   * Appends the request entity as component to the document.
   */
  public int execute
    (CSUrlSplitter urlSplitter,
     ESD_HttpRequest req, 
     ICSConnectionSender cntSender,
     DataOutputStream stream)
    throws CSCmdModuleException, CSInternalException
  {
     // Replaced by `sendResult`; if any step throws, the exception propagates after the trace in
     // finally and nothing is returned.
     int status = 500;
     
     try
     {
        // The base parameter and security checks run before any parameter is used, so an invalid
        // request throws here.
        super.execute(urlSplitter, req, cntSender, stream);
        m.trace.message(currentTraceInfo+"********** Entering HTTP function 'append'");
   
        // --------- read query parameter --------------------
        String archiveName  = urlSplitter.getProperty("contRep");
        String docId        = urlSplitter.getProperty("docId");
        String compId       = urlSplitter.getProperty("compId");
        String pVersion     = urlSplitter.getProperty("pVersion");
        String secKey       = urlSplitter.getProperty("secKey");
        String accessMode   = urlSplitter.getProperty("accessMode");
        String authId       = urlSplitter.getProperty("authId");
        String exp          = urlSplitter.getProperty("expiration");
        // Read from the `orgFilename` query key and stored on the component as its original file
        // name.
        String origFileName = urlSplitter.getProperty("orgFilename");
        String contentType  = req.getProperty("Content-Type");
    
        // Document id, job type and repository are logged before the job runs; component id and
        // content type are set only after the response is sent, so they stay unset if anything
        // throws earlier.
        CSLogCollector log = getTaskJob().getLogCollector();
        log.setDocId( docId );
        log.setJobType( getCommandName() );
        log.setRepositoryId( archiveName );
        
        // ------------ create new component ------------------ 
        CSDocument repositoryItem = new CSDocument();
        repositoryItem.setId(docId);
        CSComponent component = new CSComponent();
        component.setId(compId);
        // Index 0 selects the first entity of the request; length and file name both come from it.
        component.setContentLength(req.getEntityLength(0));
        component.setContentType(contentType);
        component.setOrgFilename(origFileName);
        component.setCsFileName(req.getEntityFilename(0));
        repositoryItem.appendComponent(component);
    
        // The entity's file is recorded as a temporary file of the task job, together with the
        // content directory.
        getTaskJob().addTempFileName(component.getCsFileName(), getContentDirectory());
      
        // ------------ build job -----------------------
        CSRepositoryItemJob job = new CSRepositoryItemJob(CSRepositoryItemJobType.APPEND);
        job.setId(getTaskJob().getId());
        job.setRepItem(repositoryItem);
        job.setRepositoryId(archiveName);
        job.setAccessMode(accessMode);
        // `ADD_TEMP_PATH` handling goes with the bare entity file name set on the component above.
        job.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);
        // .....executes the passed csJob and returns the result job .....
        CSRepositoryItemJob resultJob = (CSRepositoryItemJob) sendReceiveServerJob (cntSender, job);
        
        // ===== send the data depending on the response of the lower layer ===== 
        status = 
          sendResult(
            req.getVersion(), 
            resultJob, 
            archiveName, 
            "", 
            stream);

        log.setComponentId(compId);
        log.setContentType(contentType);
     }
     finally {
        m.trace.message(currentTraceInfo+"********** Leaving  HTTP function 'append'");
     }

     return status;
  }


  // ============================================================================	
  // method init
  // ---------------------------------------------------------------------------	
  public final void init() {
     // Called once from the constructor; being final, subclasses cannot alter this registration.
     commandName =  "append";
     commandVersions = new String[] {"0045","0046"};
     requestMethods = new String[] {"PUT"};
  
     paramsMandatory.put(
        "PUT",
        new String[] {
           "contRep",
           "docId",
           "compId",
           "pVersion" });
     // With `compId` declared as a signed parameter for PUT, a signed append must carry `compId`,
     // and its encoded value becomes part of the verified string.
     paramsMandatorySigned.put(
        "PUT", 
        new String[] {
           "compId" });
  }



  // ---------------------------------------------------------------------------	

  /**
   * send the result to the HOST system
   */
  protected int sendResult( 
    String version,
    CSRepositoryItemJob csJob,
    String repositoryId, 
    String accessMode, 
    DataOutputStream stream) 
    throws CSCmdModuleException
  {
     // Stays 500 for the default branch, which sends a 500 response without assigning status.
     int status = 500;
     // create return document
     CSDocument retDoc = checkResultDocument(csJob);
     // The return code of the result document chooses the response.
     int retValue = retDoc.getRc().getRetCode();
     
     try {
        // For example, -201 sends 404 with "The return code from the archive system is -201.";
        // -250 gives 400, -207 gives 404 naming the repository, -203 gives 401, 0 gives 200, and
        // any other code gives 500.
        switch (retValue) {
           
           case -250 :
              {
                 ESD_HttpResponse response = new ESD_HttpResponse(version);
                 send400( 
                    "A file for archiving could not be accessed or found.", 
                    response, 
                    stream);
                 status = 400;
                 break;
              }

           case -207 :
              { 
                 ESD_HttpResponse response = new ESD_HttpResponse(version);
                 send404 (
                    "The content repository <"
                      + repositoryId
                      + "> could not be found on the "
                      + "CommonStore Server."
                      ,
                    response, 
                    stream );
                 status = 404;
                 break;
              }

           case -206 : // fall through
           case -202 : // fall through
           case -201 : // fall through
           case -200 :
              {
                 ESD_HttpResponse response = new ESD_HttpResponse(version);
                 send404 (
                    "The requested resource was not found. The return code from the archive system is "
                      + retValue
                      + ".",
                    response, 
                    stream );
                 status = 404;
                 break;
              }

           case -203 :
              {
                 ESD_HttpResponse response = new ESD_HttpResponse(version);
                 send401 (
                    "The resource is update protected. A security key is required."
                      + "",
                    response, 
                    stream );
                 status = 401;
                 break;
              }

           case 0 :
              {
                 ESD_HttpResponse response = new ESD_HttpResponse(version);
                 send200 ("", response, stream );
                 status = 200;
                 break;
              }

           default :
              {
                 ESD_HttpResponse response = new ESD_HttpResponse(version);
                 send500 ("", response, stream );
                 break;
              }

        }
     }
     catch( IOException e) {
        // A write failure while sending the response becomes a 500 module exception with -10002.
        throw new CSCmdModuleException(500, 
          new CSReturnCode(-10002), e.getMessage() );
     }

     return status;
  }
  // ---------------------------------------------------------------------------	


  public boolean isSecureSAPRequest()
  {
     // Makes the base `execute` ask for request security checks on every append.
     return true;
  }
}
