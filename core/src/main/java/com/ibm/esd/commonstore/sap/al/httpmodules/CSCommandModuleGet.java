/*
 * Handles the get HTTP command by retrieving one component of a document, or a byte range of it,
 * and returning its content as a single body without multipart framing. execute calls
 * super.execute, builds a document holding one component (compId, or "data" when it is empty),
 * sets its offsets through setContentPartBounderies and sends a retrieve job. sendResult maps the
 * result document's return code to an HTTP status. On code 0 it needs exactly one returned
 * component and an existing content file, and otherwise answers 500. buildResponse registers the
 * content file's absolute path with the task job and adds the charset, version and protection
 * attributes to the headers. The constructor calls init, which sets the command's name, versions,
 * methods and mandatory parameters.
 */
package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSContentMapping;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.httpdp.event.CSEClientForwarder;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;
import com.ibm.esd.util.http.ESD_HttpSapExResponseHeader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/** This class acts as a callback for HTTP command <i>get</i>.
 */
public class CSCommandModuleGet extends CSCmdModuleSap {
  /** Creates a new instance of CSCommandModuleGet.
   *@throws CSCmdModuleLoadException  
   */
  public CSCommandModuleGet() throws CSCmdModuleLoadException {
    // init runs here, so the command metadata is in place before the module handles any request.
    init();
  }
  /** Builds the binary http response for the first component of the document.
   *  Returns null if the content file does not exist.
   */  
  private ESD_HttpResponse buildResponse(
                           ESD_HttpRequest httpRequest,
                           String repositoryId,                           
                           CSRepositoryItemJob luwJob, 
                           String resultAs
                          )  throws CSInternalException {
    ESD_HttpResponse httpResponse = null;
    CSComponent cSComponent = null;
    File contentFile = null;
    String httpversion = null;
    httpversion = httpRequest.getVersion();
    
    CSDocument document = (CSDocument) luwJob.getRepItem();
    // An empty document raises CSInternalException instead of returning null, so it never reaches
    // the caller's 500 path for a null response.
    if(document.componentCount()<1){
      throw new CSInternalException("Document does not contain any component!");
    }
    // Only the first component is used; sendResult has already required exactly one.
    cSComponent= document.componentAt(0);
    contentFile = null;

          // With ADD_TEMP_PATH, which execute requests, the server's file name is resolved against
          // the content directory.
          if (luwJob.getFileNameHandling().isADD_TEMP_PATH())
            contentFile = new File(this.getContentDirectory(), cSComponent.getCsFileName());
          else
            contentFile = new File(cSComponent.getCsFileName());
          if(contentFile.exists()){
            httpResponse = new ESD_HttpResponse(httpversion);
            ESD_HttpSapExResponseHeader exHeader = new ESD_HttpSapExResponseHeader();
            // Only existing files are registered, by absolute path, with the task job; execute
            // registers no file names itself.
            this.getTaskJob().addTempFileName(contentFile.getAbsolutePath());

            

            // Content-Length and the MIME type both come from the resolved file, and the MIME type
            // also uses the component's stored content type.
            httpResponse.getEHeader().setContentLengthLong(contentFile.length());
            String mimeType = CSContentMapping.mimeType(contentFile,cSComponent.getContentType());            
            httpResponse.getEHeader().setContentType(mimeType);

            //search of Charset and Application-Version
            CSArchiveEntry archiveEntry = (CSArchiveEntry) getRepositories().get(repositoryId);
            String charset = archiveEntry.getNameOfInternalAttribute("INTERNAL_CHARSET");
            String appversion = archiveEntry.getNameOfInternalAttribute("INTERNAL_APPVERSION");
            String docprot = archiveEntry.getNameOfInternalAttribute("INTERNAL_DOCPROT");
            
            // All three mappings, including document protection, must exist for this repository,
            // or the request fails with CSInternalException.
            if (charset == null || appversion == null || docprot == null){
              String rpt1 = "INTERNAL ERROR in method buildResponse(...): ";
              String rpt2 = "Could not find internal attribute name mapping: <INTERNAL_CHARSET = " + charset + ">, "
                            +"INTERNAL_APPVERSION = " + appversion+ ">, "
                            +"INTERNAL_DOCPROT = " + docprot+ ">";
              CSInternalException e = new CSInternalException(m.trace,
                                                              (getCommandName() + ": " + rpt1),
                                                              rpt2, rpt2);
              throw e;
            }
            
            String attrChar = cSComponent.attributeValue(charset);
            String attrAppl = cSComponent.attributeValue(appversion);
            String protVal = cSComponent.attributeValue(docprot);

            if(attrChar!=null)
              httpResponse.getEHeader().setContentTypeParam("charset", attrChar);
            if(attrAppl!=null)
              httpResponse.getEHeader().setContentTypeParam("version", attrAppl);
            // The extension header is attached only when the component has a protection value, so
            // responses without one carry no extension header.
            if(protVal!=null){
              exHeader.setXDocProt(protVal);
              httpResponse.getEHeader().setExtensionHeader(exHeader.get()); 
            }      
            
            // The entity is built without its own headers, so the Content-Type and length set on
            // the response header describe the body.
            httpResponse.addEntity(new ESD_HttpResponseEntity(null, null, contentFile));
            // single entity response without boundary
            httpResponse.setUseBoundary(false);
          }
          // Returns null when the content file does not exist.
          return httpResponse;
  }  
  /**
   * Invoked by the HTTP task to handle an HTTP command.
   *@param urlSplitter The split request URL with its parameters.
   *@param httpRequest The HTTP request to process.
   *@param sender The connection used to send the job to the server.
   *@param out The data output stream to client.
   *@return the HTTP status code.
   *@throws CSCmdModuleException
   *@throws CSInternalException
   */
  public int execute(
                      CSUrlSplitter urlSplitter,
                      ESD_HttpRequest httpRequest, 
                      ICSConnectionSender sender, 
                      DataOutputStream out
                    ) throws CSCmdModuleException, CSInternalException {
    CSRepositoryItemJob luwJob = null;
    CSDocument document = null;
    CSComponent component = null;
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
      // Base processing runs inside the try, so the leaving trace is written even if it throws.
      super.execute(urlSplitter,httpRequest, sender, out);

      m.trace.message(currentTraceInfo + "********** Entering HTTP function 'get'");

      repositoryId = urlSplitter.getProperty("contRep");
      docId = urlSplitter.getProperty("docId");
      compId = urlSplitter.getProperty("compId");
      pVersion = urlSplitter.getProperty("pVersion");
      resultAs = urlSplitter.getProperty("resultAs");
      secKey = urlSplitter.getProperty("secKey");
      accessMode = urlSplitter.getProperty("accessMode");
      authId = urlSplitter.getProperty("authId");
      expiration = urlSplitter.getProperty("expiration");
      
      // Document id, command name and repository are logged before the server call; the component
      // id is logged only after sendResult returns.
      CSLogCollector logCollector = this.getTaskJob().getLogCollector();
      
      logCollector.setDocId(docId);
      logCollector.setJobType(getCommandName());
      logCollector.setRepositoryId(repositoryId);


      //prepare a luwJob in order to send it to CS server.
      //Create a document with a single component
      document = new CSDocument();
      document.setId(docId);
      component = new CSComponent();
      // An empty compId selects the component named "data".
      if (compId.equals(""))
        component.setId("data");
      else
        component.setId(compId);
      // The byte range comes from the optional fromOffset and toOffset parameters.
      String fromOffset = urlSplitter.getProperty("fromOffset");
      String toOffset = urlSplitter.getProperty("toOffset");
      setContentPartBounderies(component,fromOffset,toOffset);
      document.appendComponent(component);


      luwJob = new CSRepositoryItemJob(CSRepositoryItemJobType.RETRIEVE);
      luwJob.setId(getTaskJob().getId());
      luwJob.setRepItem(document);
      luwJob.setRepositoryId(repositoryId);
      luwJob.setAccessMode(accessMode);
      // ADD_TEMP_PATH makes buildResponse resolve the returned file name against the content
      // directory.
      luwJob.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);


      // The server's reply replaces luwJob, and sendResult reads the returned document from it.
      luwJob = (CSRepositoryItemJob) sendReceiveServerJob(sender, luwJob);
      httpStatus = sendResult(httpRequest,repositoryId,luwJob,resultAs,out);

      logCollector.setComponentId(compId);
    } finally {
      m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'get'");
    }
    return httpStatus;
  }
  public final void init() {
    commandName = "get";    
    commandVersions = new String[] { "0045", "0046" };
    requestMethods = new String[] { "GET", "HEAD" };    

    //contRep name of a content server rep Mandatory
    //docId unique document id Mandatory
    //pVersion protocol version of SAP XML answers acceptable by the client Mandatory
    paramsMandatory.put("GET", new String[] {  "contRep", "docId", "pVersion" });
    // HEAD needs the same parameters as GET, and it produces the same headers with the head flag
    // set in sendResult.
    paramsMandatory.put("HEAD", new String[] { "contRep", "docId", "pVersion" });
  }
  /**  Forwards the appropriate result to out.
   */
  protected int sendResult(ESD_HttpRequest request,
                           String repositoryId,
                           CSRepositoryItemJob luwJob,
                           String resultAs,
                           DataOutputStream out) throws CSCmdModuleException, CSInternalException {
    int httpStatus = 500;



    // The result document's return code selects the branch, for example -206 or -202 sends an
    // empty 404 and returns 404.
    CSDocument resultDocument = checkResultDocument(luwJob);

    CSReturnCode csrc = resultDocument.getRc();

    int retCode = csrc.getRetCode();
    String httpversion = request.getVersion();
    ESD_HttpResponse httpResponse;

    try{
      switch (retCode){
        case 0:
          // The server must return exactly one component; any other count sends 500 and leaves
          // httpStatus at 500.
          if(resultDocument.componentCount() != 1){
            send500( "", new ESD_HttpResponse(httpversion), out, resultAs );
            break;
          }
          httpResponse = buildResponse(request, repositoryId, luwJob, resultAs);
          // A missing content file gives a null response, which is also answered with 500.
          if(httpResponse == null){
            send500( "", new ESD_HttpResponse(httpversion), out, resultAs );
            break;
          }
          if(request.getMethod().equals("HEAD")){
            httpResponse.setHeadResponse(true);
          }
          String userAgent = request.getProperty("user-agent");
          // Forwarding information is attached to the response after the HEAD flag is set and
          // before it is sent.
          CSEClientForwarder.setEClientInformation(httpResponse, resultDocument, userAgent, repositoryId, getTaskEnv());
          send200( "", httpResponse, out, "" );    
          httpStatus = 200;
          break;      
        case -207:
          String msg = "The content repository <"+repositoryId+"> could not be found on the CommonStore Server.";
          httpResponse =  new ESD_HttpResponse(httpversion);
          send404(msg, httpResponse, out,resultAs);
          httpStatus = 404;
          break;
        case -206: //empty document
        case -202: //not existing document
        case -201:  
        case -200:  
          httpResponse =  new ESD_HttpResponse(httpversion);
          send404("", httpResponse, out,resultAs);
          httpStatus = 404;
          break;
        case -203:
          httpResponse =  new ESD_HttpResponse(httpversion);        
          msg = "The resource is read protected. A security key is required.";
          send401(msg, httpResponse, out, resultAs);
          httpStatus = 401;
          break;
        // Unlisted return codes send 500 while httpStatus keeps its initial 500.
        default:
          httpResponse =  new ESD_HttpResponse(httpversion);        
          send500( "", httpResponse, out, resultAs );
      }      
      return httpStatus;
    } catch (IOException ioe) {
      // An IOException while writing becomes CSCmdModuleException with status 500 and return code
      // -10002.
      throw new CSCmdModuleException(500,new CSReturnCode(-10002),ioe.getMessage());
    }    
  }
  /** Registers the E-Client forwarder for 200 responses in addition to the inherited listeners.
   */  
  protected void registerResponseListeners(){
    super.registerResponseListeners();
    // Besides the inherited listeners, 200 responses also notify a CSEClientForwarder.
    addResponseListener(new int[]{200}, new CSEClientForwarder());
  }
  
  /**
   * Example: from 20 and to 10 are swapped to 10 and 20, so start is 10 and end is 21; from 5 with
   * no to gives start 5 and end -1; no from with to 0 gives start 0 and end 1. A non-numeric value
   * makes Double.valueOf throw NumberFormatException.
   */
  private void setContentPartBounderies(CSComponent component, String from, String to){
    double offsetStart = 0;
    double offsetEnd = 0;

    if(from != null && !from.equals(""))
      offsetStart = Double.valueOf(from).doubleValue();
    if(to != null && !to.equals("")){
      offsetEnd = Double.valueOf(to).doubleValue();
      // The swap happens only for a non-negative end, so an end of -1 is kept as is and is not
      // incremented.
      if (offsetEnd > -1 && offsetEnd < offsetStart) {
        //switch them
        double helpDouble = offsetStart;
        offsetStart = offsetEnd;
        offsetEnd = helpDouble;
      }
    }
    else
      offsetEnd = -1;

    component.setOffsetStart(offsetStart);
    // a given end offset is passed on as exclusive bound
    if(offsetEnd >= 0)
      offsetEnd = offsetEnd+1;
    component.setOffsetEnd(offsetEnd);
  }
  /**
   * This command always reports itself as a secure request.
   */
  public boolean isSecureSAPRequest(){
    return true;
  }
}
