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

/**
 * Command Module for the CommonStore ForSAP HTTP function 'create'
 */

public class CSCommandModuleCreate extends CSCmdModuleSap {

  /**
   * Set to true when a POST request carries a single empty entity without a
   * component id; the temporary component is removed again after archiving
   */
  private boolean removeCompAfterArchive = false;

  /**
   * C'tor
   */
  public CSCommandModuleCreate() throws CSCmdModuleLoadException {
    super();
    init();
  }

  /**
   * Help method of execute for building a document with one component from a PUT
   * request
   *
   * @param request
   *          the <code>ESD_HttpRequest</code> of the current PUT request
   * @param contRep
   *          the string Id of the content repository (from the PUT request)
   * @param compId
   *          the String Id of the component
   * @param charsetName
   * @param versionName
   * @param doc
   *          the <code>CSDocument</code> to be extended with the component
   * @throws CSCmdModuleException
   */
  private void buildComponentFromPUT(ESD_HttpRequest request, String contRep, String compId, String charsetName,
      String versionName, CSDocument doc) throws CSCmdModuleException {
    // Component
    CSComponent comp = new CSComponent();
    comp.setId(compId);
    // file handling
    comp.setContentLength(request.getEntityLength(0));
    // Component Type
    String contentType = request.getProperty("Content-Type");
    // Charset
    String charsetValue = request.getProperty("charset");
    // Version
    String versionValue = request.getProperty("version");
    // set attributes
    if ((contentType != null) && !contentType.equals("")) {
      comp.setContentType(contentType);
    }
    comp.addAttribute(charsetName, charsetValue, CSAttributeType.STRING);
    comp.addAttribute(versionName, versionValue, CSAttributeType.STRING);
    // Set the file name of the component content
    comp.setCsFileName(request.getEntityFilename(0));
    doc.appendComponent(comp);
    try {
      // The component is appended before the user exit runs, so the exit sees it attached to the
      // document.
      callUserExit(contRep, doc.getId(), comp);
      // The content file is registered as a temporary file on both the success and the failure
      // path, so it is tracked even when the user exit rejects the component.
      getTaskJob().addTempFileName(comp.getCsFileName(), getContentDirectory());
    }
    catch (CSCmdModuleException e) {
      // Registered here as well so a failing user exit does not leave the content file untracked;
      // the exception is then passed on unchanged.
      getTaskJob().addTempFileName(comp.getCsFileName(), getContentDirectory());
      throw e;
    }
  }

  /**
   * Help method of execute for building a document with components from a POST
   * request
   *
   * @param request
   *          the <code>ESD_HttpRequest</code> of the current POST request
   * @param contRep
   *          the string Id of the content repository (from the POST request)
   * @param compId
   *          the String Id of the component
   * @param charsetName
   * @param versionName
   * @param doc
   *          the <code>CSDocument</code> to be extended with the component
   * @throws CSCmdModuleException
   */
  private void buildComponentsFromPOST(ESD_HttpRequest request, String contRep, String compId, String charsetName,
      String versionName, CSDocument doc) throws CSCmdModuleException {

    int i = request.entityCount();
    // A POST without any entity has nothing to archive and is rejected with 400 before any
    // component is built.
    if (i < 1) {
      throw new CSCmdModuleException(400, new CSReturnCode(-503));
    }

    for (int j = 0; j < i; j++) {
      ESD_HttpRequestEntity entity = request.getEntity(j);
      // Component
      CSComponent comp = new CSComponent();
      String compIdFromRequest = entity.getProperty("X-compId");

      if ((compIdFromRequest == null) || (compIdFromRequest.equals(""))) {
        // Only a request with exactly one entity of zero length may omit the component id; it is
        // archived under a placeholder id and deleted again after archiving.
        if ((i == 1) && (entity.getDataLength() == 0)) {
          compIdFromRequest = "tempComp";
          removeCompAfterArchive = true;
          // Files of components already on the document are registered as temporary before going
          // on, as in the error branch below.
          getTaskJob().addTempFileNames(doc.tempFileNames());
        }
        else {
          // Files of components built by earlier iterations are registered before the exception
          // ends the loop, so they stay tracked.
          getTaskJob().addTempFileNames(doc.tempFileNames());
          throw new CSCmdModuleException(400, new CSReturnCode(-502));
        }
      }

      // The id comes from the entity header, not from the URL parameter compId, which a POST need
      // not carry.
      comp.setId(compIdFromRequest);
      // file handling
      comp.setContentLength(entity.getDataLength());
      // Component Type
      String contentType = entity.getProperty("Content-Type");
      // Charset
      String charsetValue = entity.getProperty("charset");
      // Version
      String versionValue = entity.getProperty("version");
      // set attributes
      if ((contentType != null) && !contentType.equals("")) {
        comp.setContentType(contentType);
      }
      comp.addAttribute(charsetName, charsetValue, CSAttributeType.STRING);
      comp.addAttribute(versionName, versionValue, CSAttributeType.STRING);
      // Set the file name of the component content
      comp.setCsFileName(entity.getDataFilename());
      doc.appendComponent(comp);
      try {
        callUserExit(contRep, doc.getId(), comp);
        getTaskJob().addTempFileName(comp.getCsFileName(), getContentDirectory());
      }
      catch (CSCmdModuleException e) {
        getTaskJob().addTempFileName(comp.getCsFileName(), getContentDirectory());
        throw e;
      }
    }
  }

  /**
   * Executes the CommonStore function often called 'archive'.
   *
   * @see com.ibm.esd.commonstore.httpdp.CSCommandModule#execute(com.ibm.esd.commonstore.httpdp.CSUrlSplitter,
   *      com.ibm.esd.util.http.ESD_HttpRequest,
   *      com.ibm.esd.commonstore.task.ICSConnectionSender,
   *      java.io.DataOutputStream)
   * @param splitter
   *          CSUrlSplitter - the already parsed URL
   * @param request
   *          ESD_HttpRequest - the HTTP request
   * @param sender
   *          ICSConnectionSender - for communication with CS servers
   * @param out
   *          DataOutputStream - output stream to the client of the DP
   * @return int HTTP status code, to be sent as response
   * @exception com.ibm.esd.commonstore.httpdp.CSCmdModuleException
   * @exception com.ibm.esd.commonstore.exception.CSInternalException
   */

  public int execute(CSUrlSplitter splitter, ESD_HttpRequest request, ICSConnectionSender sender, DataOutputStream out)
      throws CSCmdModuleException, CSInternalException {
    int status = 500;
    try {
      // Basic checks done by the super class
      super.execute(splitter, request, sender, out);
      // Begin of function
      m.trace.message(currentTraceInfo + "********** Entering HTTP function 'create'");
      // The flag is an instance field, so it is reset for every call; otherwise a previous empty
      // POST would cause a delete on this one.
      removeCompAfterArchive = false;

      // (check for mandatory parameters has been performed already by the
      // parser)
      // Get params from Splitter
      String contRep = splitter.getProperty("contRep");
      String docId = splitter.getProperty("docId");
      String compId = splitter.getProperty("compId");
      String docProt = splitter.getProperty("docProt");
      // The value is read but not used here.
      splitter.getProperty("secKey");
      String accessMode = splitter.getProperty("accessMode");

      CSLogCollector collector = getTaskJob().getLogCollector();
      collector.setDocId(docId);
      collector.setJobType(getCommandName());
      collector.setRepositoryId(contRep);

      // get string ids of internal attributes that contain the standard
      // parameters
      CSArchiveEntry entry = (CSArchiveEntry)getRepositories().get(contRep);
      // The attribute names for document protection, charset and version are defined per
      // repository and are looked up by their internal keys.
      String docProtName = entry.getNameOfInternalAttribute("INTERNAL_DOCPROT");
      String charsetName = entry.getNameOfInternalAttribute("INTERNAL_CHARSET");
      String versionName = entry
          .getNameOfInternalAttribute("INTERNAL_APPVERSION");

      // check mandatory attributes
      checkMandatoryRepositoryAttributes(contRep, docProtName, charsetName, versionName);

      // create the doc object
      CSDocument doc = new CSDocument();
      doc.setId(docId);
      // Docucment Protection
      doc.addAttribute(docProtName, docProt, CSAttributeType.STRING);
      // Components
      if ((request.getMethod()).equals("PUT")) {
        buildComponentFromPUT(request, contRep, compId, charsetName, versionName, doc);
      }
      else { // POST
        buildComponentsFromPOST(request, contRep, compId, charsetName, versionName, doc);
      }

      CSRepositoryItemJob job = new CSRepositoryItemJob(CSRepositoryItemJobType.ARCHIVE);
      job.setId(getTaskJob().getId());
      job.setRepItem(doc);
      job.setRepositoryId(contRep);
      job.setAccessMode(accessMode);
      // The server job gets file names relative to the content directory and adds its temporary
      // path to them.
      job.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);
      CSRepositoryItemJob retJob = (CSRepositoryItemJob)sendReceiveServerJob(sender, job);
      // The placeholder component exists only to let the document be created, so it is removed
      // right after archiving.
      if (removeCompAfterArchive) {
        retJob = removeTempComponent(retJob, contRep, sender);
      }

      status = sendResult(request, retJob, "", out);
      // The component id is logged only after the response was sent; an exception above leaves it
      // unset.
      collector.setComponentId(compId);
    }
    finally {
      m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'create'");
    }
    return status;
  }

  /**
   * Initializes the instance - normally called by the c'tor.
   */
  public final void init() {
    // Set all constant args from the super classes
    commandName = "create";
    // Only protocol versions 0045 and 0046 are accepted for 'create'.
    commandVersions = new String[] { "0045", "0046" };
    requestMethods = new String[] { "PUT", "POST" };
    // compId is mandatory and signed only for PUT; POST takes component ids from the entity
    // headers.
    paramsMandatory.put("PUT", new String[] { "contRep", "docId", "pVersion", "compId" });
    paramsMandatory.put("POST", new String[] { "contRep", "docId", "pVersion" });
    paramsMandatorySigned.put("PUT", new String[] { "compId" });
    paramsOptionalSigned.put("PUT", new String[] { "docProt" });
    paramsOptionalSigned.put("POST", new String[] { "docProt" });
  }

  /**
   * Returns a response according to the result job.
   * <b>201 Created</b> is sent after successful processing.
   *
   * @return int the status code
   * @param request
   *          ESD_HttpRequest - the HTTP request
   * @param job
   *          CSRepositoryItemJob - the returned job with the response from the CS
   *          server
   * @param resultAs
   *          String - not used by this command
   * @param out
   *          DataOutputStream - output stream to the client
   * @exception com.ibm.esd.commonstore.httpdp.CSCmdModuleException
   *              - normally for internal errors
   */
  protected int sendResult(ESD_HttpRequest request, CSRepositoryItemJob job, String resultAs, DataOutputStream out)
      throws CSCmdModuleException {

    int status = 500;
    CSReturnCode rc = checkResultDocument(job).getRc();
    String version = request.getVersion();

    try {
      // get return code
      switch (rc.getRetCode()) {

      // Return code 0 means the document was archived, answered with 201 Created and no body.
      case 0:
        status = 201;
        send201("", new ESD_HttpResponse(version), out);
        break;

      // -204 means a document with this id already exists, answered with 403.
      case -204:
        status = 403;
        send403("The Document already exists.", new ESD_HttpResponse(version), out);
        break;

      // -203 means the repository requires a security key for creation, answered with 401.
      case -203:
        status = 401;
        send401("The resource is create protected. A security key is required.", new ESD_HttpResponse(version),
            out);
        break;

      // -250 means a content file could not be read, reported to the client as 400.
      case -250:
        status = 400;
        send400("A file for archiving could not be accessed or found.", new ESD_HttpResponse(version), out);
        break;

      // Every other return code is reported as 500 without a message.
      default:
        status = 500;
        send500("", new ESD_HttpResponse(version), out);
        break;
      }
    }
    catch (IOException e) {
      // Write errors on the client stream become an internal error with return code -10002.
      throw new CSCmdModuleException(500, new CSReturnCode(-10002), e.getMessage());
    }
    return status;
  }

  /**
   * Removes the empty component from the already archived document
   *
   * @param retJob
   *          the job containing the document with the empty component
   * @param contRep
   *          the content repository id
   * @param sender
   *          the connection sender
   * @return the cleaned up job
   */
  private CSRepositoryItemJob removeTempComponent(CSRepositoryItemJob retJob, String contRep, ICSConnectionSender sender)
      throws CSCmdModuleException {
    CSDocument doc = checkResultDocument(retJob);
    // Delete only if archiving succeeded; otherwise the failed archive result is passed on as is.
    if (doc.getRc().getRetCode() == 0) {
      CSRepositoryItemJob idxJob = new CSRepositoryItemJob(CSRepositoryItemJobType.DELETE);
      idxJob.setId(retJob.getId());
      idxJob.setRepItem(doc);
      idxJob.setRepositoryId(contRep);
      // Access mode "d" is set fixed for the delete, independent of the accessMode of the request.
      idxJob.setAccessMode("d");
      idxJob.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);
      retJob = (CSRepositoryItemJob)sendReceiveServerJob(sender, idxJob);
    }
    return retJob;
  }

  /**
   * @see com.ibm.esd.commonstore.httpdp.CSCommandModule#isSecureSAPRequest()
   */
  @Override
  public boolean isSecureSAPRequest() {
    // 'create' is always handled as a secure request.
    return true;
  }

}
