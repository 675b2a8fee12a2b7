/*
 * Handles the update command: a PUT replaces the single component named by compId, and a POST
 * rebuilds a document from every entity of the request. execute validates the parameters and looks
 * up the repository's internal attribute names. It builds a CSDocument through
 * buildComponentFromPUT or buildComponentsFromPOST, sends it as an UPDATE_COMP or UPDATE_DOC job,
 * and sendResult maps the document's return code to an HTTP status. Each component's data file is
 * registered as a temp file on the task job, even when the user exit rejects it. A single empty
 * POST entity without an id becomes a placeholder component, which removeTempComponent deletes
 * after a successful update.
 */
package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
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
import com.ibm.esd.util.http.ESD_HttpRequestEntity;
import com.ibm.esd.util.http.ESD_HttpResponse;

import java.io.DataOutputStream;
import java.io.IOException;

public class CSCommandModuleUpdate extends CSCmdModuleSap {

    /**
     * Set only in buildComponentsFromPOST for the placeholder case, and read in execute after the
     * update job returns to decide whether the placeholder must be deleted.
     */
    private boolean removeCompAfterArchive = false;

    /**
     * A PUT carries exactly one entity, so length and file name come from entity 0. Content type,
     * charset and version come from request-level headers. Charset and version are stored as
     * string attributes under the field names configured for the repository.
     */
    private void buildComponentFromPUT(ESD_HttpRequest requestHeader,
                                       String contRep,
                                       String compId,
                                       String charsetFieldName,
                                       String appVersionFieldName,
                                       CSDocument doc)
                                       throws CSCmdModuleException {

        CSComponent comp = new CSComponent();
        // First: Document settings
        comp.setId(compId);
        comp.setContentLength(requestHeader.getEntityLength(0));
        String  entityContentType = requestHeader.getProperty("Content-Type");
        String  entityCharSet = requestHeader.getProperty("charset");
        String  entityVersion = requestHeader.getProperty("version");

        // only use content-type if defined
        if (   (entityContentType != null)
            && (!entityContentType.equals("")) )
        {
            // Without a non-empty Content-Type header, the component keeps whatever content type
            // CSComponent starts with.
            comp.setContentType(entityContentType);
        }
        comp.addAttribute(charsetFieldName, entityCharSet,CSAttributeType.STRING);
        comp.addAttribute(appVersionFieldName, entityVersion,CSAttributeType.STRING);
        comp.setCsFileName(requestHeader.getEntityFilename(0));
        doc.appendComponent(comp);

        // The user exit sees the component before it is stored and can reject it. On rejection,
        // the file is still added to the temp list so it gets cleaned up, and the exception is
        // rethrown. On success, the same registration happens below.
        try
        {
            // Call User Exit before Store method
            callUserExit(contRep, doc.getId(), comp);
        }
        catch (CSCmdModuleException e)
        {
            //cleanup files of document
            getTaskJob().addTempFileName(comp.getCsFileName(),getContentDirectory());
            throw e;
        }
        getTaskJob().addTempFileName(comp.getCsFileName(),getContentDirectory());

    }




    /**
     * Each request entity becomes one component, whose id is taken from that entity's X-compId
     * header. The compId argument is not consulted here.
     */
    private void buildComponentsFromPOST(ESD_HttpRequest requestHeader,
                                         String contRep,
                                         String compId,
                                         String charsetFieldName,
                                         String appVersionFieldName,
                                         CSDocument doc)
                                         throws CSCmdModuleException {
        String currentCompId = null;
        String contentType = null;
        /* ESD_HttpRequestEntity will contain all components, including header.
         * Iterate through all RequestEntities and create CSComponent object */
        int requestEntityCount = requestHeader.entityCount();
        // at least one component must be defined
        if (requestEntityCount < 1)
        {  throw new CSCmdModuleException(400,new CSReturnCode(-503));}
        for (int i = 0; i < requestEntityCount; i++) {
            ESD_HttpRequestEntity reqEntity = requestHeader.getEntity(i);
            // Determine the current component id that is defined within the entity header.
            CSComponent currentComp = new CSComponent();
            currentCompId = reqEntity.getProperty("X-compId");
            // if no component id is defined then it must be the first component entity.
            if (   (currentCompId == null)
                || (currentCompId.equals("")) )
            {
                // The only case that tolerates a missing id is one entity with zero data bytes,
                // which gets the id "tempComp" and marks it for removal. A POST with two entities,
                // one lacking X-compId, fails with status 400 and return code -502.
                if (   (requestEntityCount == 1)
                    && (reqEntity.getDataLength() == 0) )
                {
                    // no wrong behaviour, still no data transferred
                    currentCompId = "tempComp";
                    removeCompAfterArchive = true;
                    //first: Update temp file list with files available from previous update.
                    getTaskJob().addTempFileNames(doc.tempFileNames());
                }
                else
                {
                    //with more than one component it MUST be defined
                    //with one COMPONENT but data SHOULD be transferred it MUST be defined
                    //first: Update temp file list with files available from previous update.
                    getTaskJob().addTempFileNames(doc.tempFileNames());
                    throw new CSCmdModuleException(400,new CSReturnCode(-502));
                }
            }

            currentComp.setId(currentCompId);
            // The length and file name come from the entity itself, not from the request-level
            // headers that the PUT path uses.
            currentComp.setContentLength(reqEntity.getDataLength());
            contentType = reqEntity.getProperty("Content-Type");
            String entityCharSet = reqEntity.getProperty("charset");
            String entityVersion = reqEntity.getProperty("version");
            if (   (contentType != null)
                && (!contentType.equals("")) )
            {
             currentComp.setContentType(contentType);
            }

            currentComp.addAttribute(charsetFieldName, entityCharSet,CSAttributeType.STRING);
            currentComp.addAttribute(appVersionFieldName, entityVersion,CSAttributeType.STRING);
            currentComp.setCsFileName(reqEntity.getDataFilename());
            doc.appendComponent(currentComp);

            try
            {
                // Call User Exit before Store method
                callUserExit(contRep, doc.getId(), currentComp);
            }
            catch (CSCmdModuleException e)
            {
                //cleanup files of document
                getTaskJob().addTempFileName(currentComp.getCsFileName(),getContentDirectory());
                throw e;
            }
            getTaskJob().addTempFileName(currentComp.getCsFileName(),getContentDirectory());
        }
    }








    /**
     * The steps run in this order: base-class handling, log context, parameter checks, repository
     * attribute lookup, component building, the update job, optional placeholder removal, and then
     * the response. The returned status is the one sendResult reports. Exceptions propagate after
     * the leaving trace is written.
     */
    public int execute(CSUrlSplitter urlSplitter, ESD_HttpRequest requestHeader, ICSConnectionSender cj , DataOutputStream os ) throws CSCmdModuleException, CSInternalException {
        int iHttpStatusCode = 500;
        CSRepositoryItemJob resultJob;

        try {

            super.execute(urlSplitter, requestHeader,cj,os );
            m.trace.message( currentTraceInfo+"********** Entering HTTP function 'update'");
            CSDocument doc;
            CSComponent comp = null;
            String repositoryId = urlSplitter.getProperty("contRep");
            String docId = urlSplitter.getProperty("docId");
            String compId = urlSplitter.getProperty("compId");
            String p_version = urlSplitter.getProperty("pVersion");
            String secKey = urlSplitter.getProperty("secKey");
            String accessMode = urlSplitter.getProperty("accessMode");
            String authenticationId = urlSplitter.getProperty("authId");
            String expirationTime = urlSplitter.getProperty("expiration");

            CSLogCollector lc = getTaskJob().getLogCollector();
            lc.setDocId(docId);
            lc.setJobType(getCommandName());
            lc.setRepositoryId(repositoryId);

            // Parameters are validated before the repository entry is looked up and used.
            checkRequestParams( urlSplitter, requestHeader, true);

            // Check internal attributes of repositoryId specified
            CSArchiveEntry aa = (CSArchiveEntry)getRepositories().get(repositoryId);
            // The repository entry supplies the real attribute names for document protection,
            // charset and application version. All three are checked as mandatory, but only
            // charset and version are set on components.
            String docProtFN = aa.getNameOfInternalAttribute("INTERNAL_DOCPROT");
            String charSetFN  = aa.getNameOfInternalAttribute("INTERNAL_CHARSET");
            String appVersionFN = aa.getNameOfInternalAttribute("INTERNAL_APPVERSION");
            checkMandatoryRepositoryAttributes(repositoryId, docProtFN,charSetFN,appVersionFN);

            // Create Document object to be transfered to CS Server
            doc = new CSDocument();
            doc.setId(docId);
            comp = null;
            CSRepositoryItemJob archiveJob;
            // Any method other than PUT takes the POST path; init registers only PUT and POST.
            if (requestHeader.getMethod().equals("PUT")) {
                buildComponentFromPUT(requestHeader,  repositoryId,  compId, charSetFN,  appVersionFN, doc);
                archiveJob = new CSRepositoryItemJob(CSRepositoryItemJobType.UPDATE_COMP);
            } else {
                buildComponentsFromPOST(requestHeader, repositoryId,  compId, charSetFN,  appVersionFN, doc);
                archiveJob = new CSRepositoryItemJob(CSRepositoryItemJobType.UPDATE_DOC);
            }



            archiveJob.setId(getTaskJob().getId());
            archiveJob.setRepItem(doc);
            archiveJob.setRepositoryId(repositoryId);
            archiveJob.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);
            // The access mode from the URL is passed to the server unchanged.
            archiveJob.setAccessMode(accessMode);
            resultJob = (CSRepositoryItemJob)sendReceiveServerJob(cj, archiveJob);

            //docs is updated, now remove/reset temporary component if needed
            if (removeCompAfterArchive) {
                resultJob = removeTempComponent(resultJob, repositoryId, cj);
            }

            // sendResult does not use its p_version argument, so an empty string is passed.
            iHttpStatusCode = sendResult( requestHeader.getVersion(), resultJob,  repositoryId,  "", os);
            lc.setComponentId(compId);

        } finally {
            m.trace.message( currentTraceInfo+"********** Leaving  HTTP function 'update'");
        }
        return iHttpStatusCode;
    }

    /**
     * PUT also needs compId and must carry it among the signed parameters. POST does not need
     * compId, because component ids come from the entity headers.
     */
    public final void init() {
        commandName = "update";
        commandVersions = new String[] {"0045", "0046"};
        requestMethods = new String[] {"PUT", "POST"};
        paramsMandatory.put("PUT", new String[]{"contRep", "docId", "pVersion", "compId"});
        paramsMandatory.put("POST",new String[]{"contRep", "docId", "pVersion"});
        paramsMandatorySigned.put("PUT",new String[]{"compId"});
    }

    public CSCommandModuleUpdate() throws CSCmdModuleLoadException {

            init();
    }

    /**
     * Maps the document's return code to a response. 0 gives 200 with an empty body; -207 gives
     * 404 naming the repository; -203 and -214 give 401; -200, -201, -202 and -206 give 404
     * quoting the code; -250 gives 400; anything else gives 500. For example, rc -201 yields a 404
     * with the text ending "is -201.".
     */
    protected int sendResult(String protocolVersion,
                             CSRepositoryItemJob resultJob, String contRep,  String p_version, DataOutputStream os ) throws CSCmdModuleException {
        int iHttpStatusCode = 500;
        String entityBody = null;
        CSDocument doc = checkResultDocument(resultJob);

        int rc = doc.getRc().getRetCode();

         try {
             switch (rc) {

                 case 0: {
                     send200("",new ESD_HttpResponse(protocolVersion),os);
                     iHttpStatusCode = 200;
                     break;
                 }
                 case -207: {
                     entityBody = "The content repository <"+contRep+"> could not be found on the CommonStore server.";
                     send404(entityBody,new ESD_HttpResponse(protocolVersion),os);
                     iHttpStatusCode = 404;
                     break;
                 }
                 case -203:
                 {
                     entityBody = "The resource is create protected. A security key is required.";
                     send401(entityBody,new ESD_HttpResponse(protocolVersion),os);
                     iHttpStatusCode = 401;
                     break;
                 }
                 case -214:
                 {
                     entityBody = "The resource is read only.";
                     send401(entityBody,new ESD_HttpResponse(protocolVersion),os);
                     iHttpStatusCode = 401;
                     break;
                 }
                 case -206:
                 case -202:
                 case -201:
                 case -200:
                 {
                      entityBody = "The requested resource was not found. The return code from the archive system is "+rc+".";
                      send404(entityBody,new ESD_HttpResponse(protocolVersion),os);
                      iHttpStatusCode = 404;
                      break;
                 }
                 case -250:
                 {
                     entityBody = "A file for archiving could not be accessed or found.";
                     send400(entityBody,new ESD_HttpResponse(protocolVersion),os);
                     iHttpStatusCode = 400;
                     break;
                 }
                 // The returned status stays at its initial 500 here.
                 default:
                 {
                     send500("",new ESD_HttpResponse(protocolVersion),os);
                 }

             }
             return iHttpStatusCode;

        } catch  (IOException exc) {
            // Each case sets the status only after its send returns, so a failed write always
            // reports 500 together with return code -10002.
            throw new CSCmdModuleException(iHttpStatusCode, new CSReturnCode(-10002), exc.getMessage());
        }
    }


   /**
    * Runs only after the update job and reuses its document, which still contains the placeholder
    * component. It sends a DELETE job with the same id, repository and access mode "d". The delete
    * job's result replaces the update result, so sendResult reports the delete's return code.
    */
   private CSRepositoryItemJob removeTempComponent(CSRepositoryItemJob resultJob, String contRep , ICSConnectionSender cj)
            throws CSCmdModuleException {

        //docs is updated, now remove/reset temporary component if needed
        CSDocument doc = checkResultDocument(resultJob);
        // A failed update skips the delete.
        if (doc.getRc().getRetCode() != 0)
            return resultJob;

        // Delete job for the temporary component
        CSRepositoryItemJob jobCity = new CSRepositoryItemJob(CSRepositoryItemJobType.DELETE);
        jobCity.setId(resultJob.getId());
        jobCity.setRepItem(doc);
        jobCity.setRepositoryId(contRep);
        jobCity.setAccessMode("d");
        jobCity.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);
        resultJob = (CSRepositoryItemJob)sendReceiveServerJob( cj,  jobCity);

        return resultJob;

   }




    /**
     * Returns true, unlike the serverInfo module, which returns false.
     */
    public boolean isSecureSAPRequest() {
        return true;
    }
}
