/*
 * Handles the docGet HTTP command by retrieving a whole document from the server and returning all
 * of its components in one multipart response. execute calls super.execute first, then reads the
 * URL parameters and records them in the task's log collector. It sends a retrieve job that names
 * only the document id, registers the returned component file names with the task job, and hands
 * the reply to sendResult. sendResult turns the result document's return code into an HTTP status;
 * only code 0 reaches buildResponse, which writes one part per component. The constructor calls
 * init, which sets the command name, versions, methods and mandatory parameters.
 */
package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSContentMapping;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSHttpTaskJob;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.httpdp.event.CSEClientForwarder;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpEntityHeader;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;
import com.ibm.esd.util.http.ESD_HttpSapExResponseHeader;
import com.ibm.esd.util.http.sap.ESD_HttpSapExEntityHeader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/** This class acts as a callback for HTTP command <i>docGet</i>.
 */
public class CSCommandModuleDocGet extends CSCmdModuleSap {
  /** Creates a new instance of CSCommandModuleDocGet
   *@throws CSCmdModuleLoadException
   */
  public CSCommandModuleDocGet() throws CSCmdModuleLoadException {
    // Runs init during construction, so the command name, versions, methods and mandatory
    // parameters are set before any request reaches execute.
    init();
  }

  /**
   * Produces document-level extension headers (dates, repository, component count, id, status) and
   * then one entity per component in componentAt order; resultAs is passed in but does not affect
   * the output.
   */
  private ESD_HttpResponse buildResponse(ESD_HttpRequest httpRequest, CSRepositoryItemJob luwJob, String repositoryId, String resultAs) throws CSInternalException {
    ESD_HttpResponse httpResponse = null;
    ESD_HttpResponseEntity entity = null;
    ESD_HttpSapExResponseHeader exHeader = null;
    ESD_HttpEntityHeader e_header = null;
    ESD_HttpSapExEntityHeader e_ex_header = null;
    CSComponent cSComponent = null;
    int retCode = -1;
    CSDocument cSDocument = null;
    File contentFile = null;
    boolean contentFileExists = false;
    String httpversion = null;

    httpversion = httpRequest.getVersion();


    httpResponse = new ESD_HttpResponse(httpversion);
    // Multipart output with the NEXT_COMPONENT boundary set below keeps each component in its own
    // part.
    httpResponse.setUseBoundary(true);
    exHeader = new ESD_HttpSapExResponseHeader();


    // The job's repository item is cast to CSDocument, so the reply must still carry a document;
    // any other item type raises ClassCastException.
    cSDocument = (CSDocument) luwJob.getRepItem();

    httpResponse.getEHeader().setContentType("multipart/form-data");
    httpResponse.getEHeader().setContentTypeParam("boundary", "NEXT_COMPONENT");
    exHeader.setXDateC(cSDocument.getDateC());
    exHeader.setXTimeC(cSDocument.getTimeC());
    exHeader.setXDateM(cSDocument.getDateM());
    exHeader.setXTimeM(cSDocument.getTimeM());
    exHeader.setXContRep(repositoryId);
    // This count always equals the number of parts, because every loop iteration below appends
    // exactly one entity.
    exHeader.setXNumComps(cSDocument.componentCount());
    exHeader.setXDocId(cSDocument.getId());
    exHeader.setXDocStatus(cSDocument.getStatus());

    httpResponse.getEHeader().setExtensionHeader(exHeader.get());


    for (int i = 0; i < cSDocument.componentCount(); i++) {



      // Headers and entity are rebuilt for each component so that values from one part cannot
      // carry over into the next.
      entity = null;
      e_header = new ESD_HttpEntityHeader();
      e_ex_header = new ESD_HttpSapExEntityHeader();

      cSComponent = cSDocument.componentAt(i);
      // Only a component return code of 0 leads to the file lookup; any other code falls through
      // to the empty part below.
      retCode = cSComponent.getRc().getRetCode();

      if (retCode == 0) {

        e_ex_header.setXCompId(cSComponent.getId());
        e_ex_header.setXCompDateC(cSComponent.getUTCDateC());
        e_ex_header.setXCompTimeC(cSComponent.getUTCTimeC());
        e_ex_header.setXCompDateM(cSComponent.getUTCDateM());
        e_ex_header.setXCompTimeM(cSComponent.getUTCTimeM());
        // Component headers always state protocol version 0045, whatever pVersion the client sent.
        e_ex_header.setXpVersion("0045");
        contentFile = null;

        // execute requests ADD_TEMP_PATH, which resolves the server's file name against the
        // content directory; without that flag the name is used as a path by itself.
        if (luwJob.getFileNameHandling().isADD_TEMP_PATH())
          contentFile = new File(this.getContentDirectory(), cSComponent.getCsFileName());
        else
          contentFile = new File(cSComponent.getCsFileName());

        contentFileExists = contentFile.exists();

        if (contentFileExists) {

          // The file length is written twice, as the standard Content-Length and as a double in
          // the extension header.
          e_header.setContentLengthLong(contentFile.length());
          e_ex_header.setXContentLength((double) contentFile.length());
          e_ex_header.setXCompStatus(cSComponent.getStatus());
          e_header.setContentType(CSContentMapping.mimeType(contentFile, cSComponent.getContentType()));

          // The repository's archive entry maps internal attribute roles to the names this
          // repository uses for them.
          CSArchiveEntry archiveEntry = (CSArchiveEntry) getRepositories().get(repositoryId);
          String charset = archiveEntry.getNameOfInternalAttribute("INTERNAL_CHARSET");
          String appversion = archiveEntry.getNameOfInternalAttribute("INTERNAL_APPVERSION");

          // Both mappings are required, and a missing one aborts the whole response with
          // CSInternalException, even when earlier components were complete.
          if (charset == null || appversion == null) {
            String rpt1 = "INTERNAL ERROR in method buildResponse(...): ";
            String rpt2 = "Could not find internal attribute name mapping: <INTERNAL_CHARSET = " + charset + ">, " +
                    "INTERNAL_APPVERSION = " + appversion + ">";
            CSInternalException e = new CSInternalException(m.trace,
                    (getCommandName() + ": " + rpt1),
                    rpt2, rpt2);
            throw e;
          }

          String attrChar = cSComponent.attributeValue(charset);
          String attrAppl = cSComponent.attributeValue(appversion);

          // charset and version are added as Content-Type parameters only when the component has a
          // value for them.
          if (attrChar != null)
            e_header.setContentTypeParam("charset", attrChar);
          if (attrAppl != null)
            e_header.setContentTypeParam("version", attrAppl);

          e_header.setExtensionHeader(e_ex_header.get());
          // The content file becomes the body of this part.
          entity = new ESD_HttpResponseEntity(e_header, null, contentFile);

        }
      }

      // Example: for three components where component 1 returns -1, parts 0 and 2 carry files and
      // part 1 is header-only with length 0 and status unknown; a component with code 0 but no
      // file keeps its id and dates.
      if (retCode != 0 || !contentFileExists) {
        //fill extended headers even if the retcode is !=0 or the content file is not retrieved
        e_header.setContentLengthLong(0);
        e_ex_header.setXContentLength(0.0);
        e_ex_header.setXCompStatus("unknown");
        e_header.setExtensionHeader(e_ex_header.get());
        entity = new ESD_HttpResponseEntity(e_header);
      }

      httpResponse.addEntity(entity);

    }

    return httpResponse;
  }

  /** Invoked by the HTTP task to handle an HTTP command.
   *@param urlSplitter The split request URL with its parameters.
   *@param httpRequest The HTTP request to process.
   *@param sender The connection used to send the job to the server.
   *@param out The data output stream to client.
   *@return the HTTP status code.
   *@throws CSCmdModuleException
   *@throws CSInternalException
   */
  public int execute(CSUrlSplitter urlSplitter, ESD_HttpRequest httpRequest, ICSConnectionSender sender, DataOutputStream out)
          throws CSCmdModuleException, CSInternalException {
    CSRepositoryItemJob luwJob = null;
    CSDocument document = null;
    // httpStatus is overwritten by sendResult on the normal path; the value 500 is never returned.
    int httpStatus = 500;
    String repositoryId = null;
    String docId = null;
    String resultAs = null;
    String compId = null;
    String accessMode = null;
    String pVersion = null;
    String secKey = null;
    String authId = null;
    String expiration = null;

    try {
      // Base processing is inside the try, so the leaving trace in finally is written even if it
      // throws.
      super.execute(urlSplitter, httpRequest, sender, out);

      m.trace.message(currentTraceInfo + "********** Entering HTTP function 'docGet'");

      // contRep, docId and pVersion are mandatory per init; the other parameters may be absent.
      repositoryId = urlSplitter.getProperty("contRep");
      docId = urlSplitter.getProperty("docId");
      compId = urlSplitter.getProperty("compId");
      pVersion = urlSplitter.getProperty("pVersion");
      resultAs = urlSplitter.getProperty("resultAs");
      secKey = urlSplitter.getProperty("secKey");
      accessMode = urlSplitter.getProperty("accessMode");
      authId = urlSplitter.getProperty("authId");
      expiration = urlSplitter.getProperty("expiration");

      // The component id is logged only after sendResult returns, so it stays unset when any
      // earlier step throws.
      CSLogCollector logCollector = this.getTaskJob().getLogCollector();

      logCollector.setDocId(docId);
      logCollector.setJobType(getCommandName());
      logCollector.setRepositoryId(repositoryId);

      //prepare a luwJob to send to CS server.
      //Create a document with its id only
      document = new CSDocument();
      document.setId(docId);
      luwJob = new CSRepositoryItemJob(CSRepositoryItemJobType.RETRIEVE);
      luwJob.setId(getTaskJob().getId());
      luwJob.setRepItem(document);
      luwJob.setRepositoryId(repositoryId);
      luwJob.setAccessMode(accessMode);
      luwJob.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);

      // The server's reply replaces luwJob, and every later step reads the returned document and
      // its components.
      luwJob = (CSRepositoryItemJob) sendReceiveServerJob(sender, luwJob);
      //register the temp file names of the retrieved components with the task job
      saveTempFileNames(this.getTaskJob(), luwJob);
      httpStatus = sendResult(httpRequest, luwJob, repositoryId, resultAs, out);

      logCollector.setComponentId(compId);
    } finally {
      m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'docGet'");
    }
    return httpStatus;
  }

  public final void init() {
    // Both GET and HEAD require contRep, docId and pVersion, and protocol versions 0045 and 0046
    // are accepted.
    commandName = "docGet";
    commandVersions = new String[]{"0045", "0046"};
    requestMethods = new String[]{"GET", "HEAD"};
    paramsMandatory.put("GET", new String[]{"contRep", "docId", "pVersion"});
    paramsMandatory.put("HEAD", new String[]{"contRep", "docId", "pVersion"});
  }

  /** Registers the temp file names of the document's components with the task job.
   *@param csJob
   *@param luwJob
   */
  private final void saveTempFileNames(CSHttpTaskJob csJob, CSRepositoryItemJob luwJob) {
    // Components with a null or empty file name are skipped, and each name is registered together
    // with the content directory it is relative to.
    String tempFileName = null;
    CSComponent cSComponent = null;

    Enumeration enu = null;
    try {
      CSDocument cSDocument = (CSDocument) luwJob.getRepItem();
      for (enu = cSDocument.components(); enu.hasMoreElements();) {
        cSComponent = (CSComponent) enu.nextElement();
        tempFileName = cSComponent.getCsFileName();
        if (tempFileName != null && !tempFileName.equals("")) {
          csJob.addTempFileName(tempFileName, getContentDirectory());
        }
      }
    } catch (CSInvalidRepositoryItemException ignore) {
    }
  }

  /**  Forwards the appropriate result to out.
   */
  protected int sendResult(ESD_HttpRequest request, CSRepositoryItemJob luwJob, String repositoryId, String resultAs, DataOutputStream out) throws CSCmdModuleException, CSInternalException {
    // Example: return code -202 sends an empty 404 and returns 404, -203 sends 401, 0 sends the
    // multipart 200, and any unlisted code sends 500 while httpStatus stays 500.
    int httpStatus = 500;


    // checkResultDocument supplies the document whose return code picks the response below.
    CSDocument resultDocument = checkResultDocument(luwJob);

    CSReturnCode csrc = resultDocument.getRc();

    String httpversion = request.getVersion();

    try {
      switch (csrc.getRetCode()) {
        case -207:
          String msg = "The content repository <" + repositoryId + "> could not be found on the CommonStore Server.";
          send404(msg, new ESD_HttpResponse(httpversion), out, resultAs);
          httpStatus = 404;
          break;
        case -206:
        case -202:
        case -201:
        case -200:
          send404("", new ESD_HttpResponse(httpversion), out, resultAs);
          httpStatus = 404;
          break;
        case -203:
          msg = "The resource is read protected. A security key is required.";
          send401(msg, new ESD_HttpResponse(httpversion), out, resultAs);
          httpStatus = 401;
          break;
        case 0:
          ESD_HttpResponse httpResponse = buildResponse(request, luwJob, repositoryId, resultAs);
          // E-Client forwarding
          CSEClientForwarder.setEClientInformation(httpResponse, resultDocument, request.getProperty("user-agent"), repositoryId, getTaskEnv());
          if (request.getMethod().equals("HEAD") && httpResponse != null) {
            httpResponse.setHeadResponse(true);
          }
          // The 200 path passes an empty resultAs to send200, unlike the error paths.
          send200("", httpResponse, out, "");
          httpStatus = 200;
          break;
        default:
          send500("", new ESD_HttpResponse(httpversion), out, resultAs);

      }
      return httpStatus;
    } catch (IOException ioe) {
      // An IOException from writing the response becomes CSCmdModuleException with status 500 and
      // return code -10002.
      throw new CSCmdModuleException(500, new CSReturnCode(-10002), ioe.getMessage());
    }
  }

  /** Registers the E-Client forwarder for 200 responses in addition to the inherited listeners. */
  protected void registerResponseListeners() {
    // Besides the inherited listeners, 200 responses also notify a CSEClientForwarder.
    super.registerResponseListeners();
    addResponseListener(new int[]{200}, new CSEClientForwarder());
  }

  /**
   * This command always reports itself as a secure request.
   */
  public boolean isSecureSAPRequest() {
    return true;
  }
}
