package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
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
 * Command Module for the CommonStore HTTP function 'delete'
 */
public class CSCommandModuleDelete extends CSCmdModuleSap {


  /**
   * c'tor
   */
  public CSCommandModuleDelete() throws CSCmdModuleLoadException {
    super();
    init();
  }


  /**
   * Executes the CommonStore function often called 'delete'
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
      m.trace.message(currentTraceInfo + "********** Entering HTTP function 'delete'");

      // (check for mandatory parameters has been performed already by the parser)
      // Get params from Splitter
      String contRep = splitter.getProperty("contRep");
      String docId = splitter.getProperty("docId");
      String compId = splitter.getProperty("compId");
      // These parameters are read but their values are not used by this command.
      splitter.getProperty("pVersion");
      String resultAs = splitter.getProperty("resultAs");
      splitter.getProperty("expiration");
      splitter.getProperty("authId");
      splitter.getProperty("secKey");
      String accessMode = splitter.getProperty("accessMode");


      CSLogCollector collector = getTaskJob().getLogCollector();
      collector.setDocId(docId);
      collector.setJobType(getCommandName());
      collector.setRepositoryId(contRep);


      // create the doc object
      CSDocument doc = new CSDocument();
      doc.setId(docId);
      // Without a compId the document holds no component, so the delete job covers the whole
      // document; with one it covers only that component.
      if ((compId != null) && (!compId.equals(""))) {
        CSComponent comp = new CSComponent();
        comp.setId(compId);
        doc.appendComponent(comp);
      }

      // delete job
      CSRepositoryItemJob job = new CSRepositoryItemJob(CSRepositoryItemJobType.DELETE);
      job.setId(getTaskJob().getId());
      job.setRepItem((CSDocument)doc);
      job.setRepositoryId(contRep);
      job.setAccessMode(accessMode);

      // resultAs is passed on so error responses are written in the format the client asked for.
      status = sendResult(request, (CSRepositoryItemJob)sendReceiveServerJob(sender, job), contRep, resultAs, out);
      // The component id is logged only after the response was sent.
      collector.setComponentId(compId);
    }
    finally {
      m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'delete'");
    }
    return status;
  }


  /**
   * Initializes the instance - normally called by the c'tor.
   */
  public final void init() {
    // Set all constant args from the super classes
    commandName = "delete";
    commandVersions = new String[] { "0045", "0046" };
    // 'delete' is accepted only as a GET request.
    requestMethods = new String[] { "GET" };
    paramsMandatory.put("GET", new String[] { "contRep", "docId", "pVersion" });
    // Signed params
    paramsOptionalSigned.put("GET", new String[] { "compId" });
  }

  /**
   * Returns a response according to the result job.
   * <b>200 OK</b> is sent after successful processing.
   * 
   * @return int the status code
   * @param request
   *          ESD_HttpRequest - the HTTP request
   * @param job
   *          CSRepositoryItemJob - the returned job with the response from the CS
   *          server
   * @param contRep
   *          String - the content repository id
   * @param resultAs
   *          String - the string value of the parameter <b>resultAs</b> for
   *          HTTP-GET command
   * @param out
   *          DataOutputStream - output stream to the client
   * @exception com.ibm.esd.commonstore.httpdp.CSCmdModuleException - normally for
   *              internal errors
   */

  protected int sendResult(ESD_HttpRequest request, CSRepositoryItemJob job, String contRep, String resultAs,
      DataOutputStream out) throws CSCmdModuleException {

    int status = 500;
    CSReturnCode rc = checkResultDocument(job).getRc();
    String version = request.getVersion();

    try {
      // get return code
      switch (rc.getRetCode()) {

      // Return code 0 means the delete succeeded, answered with 200 OK and an empty body.
      case 0:
        status = 200;
        send200("", new ESD_HttpResponse(version), out, "");
        break;

      // -203 means the resource is delete protected and needs a security key, answered with 401.
      case -203:
        status = 401;
        send401("The resource is delete protected. A security key is required.", new ESD_HttpResponse(version),
            out, resultAs);
        break;

      // These return codes are all reported as 404 without a message.
      case -200:
      case -201:
      case -202:
      case -206:
        status = 404;
        send404("", new ESD_HttpResponse(version), out, resultAs);
        break;

      // -207 is also a 404, but the message names the repository so it can be told apart from a
      // missing document.
      case -207:
        status = 404;
        send404("The content repository <" + contRep
            + "> could not be found on the CommonStore Server.", new ESD_HttpResponse(version), out, resultAs);
        break;

      // Every other return code is reported as 500 without a message.
      default:
        status = 500;
        send500("", new ESD_HttpResponse(version), out, resultAs);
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
   * @see com.ibm.esd.commonstore.httpdp.CSCommandModule#isSecureSAPRequest()
   */
  @Override
  public boolean isSecureSAPRequest() {    
    // 'delete' is always handled as a secure request.
    return true;
  }

}
