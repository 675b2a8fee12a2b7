/*
 * Handles the sGetExBase GET command. execute builds a one-component retrieve job from the URL,
 * sends it through the given sender, and passes the reply together with the URL's file name to
 * sendResult, which maps the server return code to an HTTP status. On success, buildResponse
 * registers the files of the second and later components as temp files unconditionally, and the
 * first component's file if it exists. It then serves that first file and picks a
 * Content-Disposition name from the component, the URL or the task job id. Responses with status
 * 200 also go to a CSEClientForwarder listener.
 */
package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSContentMapping;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.event.CSEClientForwarder;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

//----------------------------CSCommandModuleSGetExBase------------------------------------
/**
Command module that retrieves a document component from the repository and sends
it to the client as a file download. It is the target of the redirect page sent by sGetEx.
The retrieved files are registered as temporary files of the task job.
*/

public class CSCommandModuleSGetExBase extends CSCmdModule
{
    //------------------------------------------------------------------------------
    /**
    * Constructor.
    */
    //------------------------------------------------------------------------------    
    public CSCommandModuleSGetExBase() throws CSCmdModuleLoadException
    {
        super();
        
        // init runs after super() and fills commandName, requestMethods and the GET entry of the
        // inherited paramsMandatory map, which must already be usable at that point.
        init();
    }
    //------------------------------------------------------------------------------
    /**
    * Builds the HTTP response carrying the retrieved file, or returns null
    * if the file does not exist.
    *
    * @param httpProtocolVersion Protocol version for the HTTP request
    */
    //------------------------------------------------------------------------------    
    private ESD_HttpResponse buildResponse(String httpProtocolVersion,
                                            String contRepId, 
                                            String fileName, 
                                            CSRepositoryItemJob replyTU)
        throws CSInternalException
    {
        ESD_HttpResponse        response = null;
        ESD_HttpResponseEntity  buffer   = null;
        CSComponent             component = null;
        int                     numberOfAttachments = 0;
        CSFileNameHandlingType  fileNameHandling = null;                                      
        
        // The file-name handling comes from the reply job, so the attachments and the main file
        // resolve their paths the same way.
        fileNameHandling = replyTU.getFileNameHandling();    
        CSDocument              cd = (CSDocument) replyTU.getRepItem();
        // Component 0 is the one served. sendResult only guarantees that the document has at least
        // one component.
        component = cd.componentAt(0);     
        numberOfAttachments = cd.componentCount();               
        // register the files of all further components as temporary files
        if (numberOfAttachments > 1){
            // Components 1 to count-1 are registered as temp files whether or not they exist on
            // disk. For example, with three components, indexes 1 and 2 are registered here and
            // index 0 further below.
            for(int i = 1; i< numberOfAttachments;i++){
                File attachmentSubFile = null;
                CSComponent attachmentSubComponent = cd.componentAt(i);
                String attachmentSubName = attachmentSubComponent.getCsFileName();
                
                // With ADD_TEMP_PATH the name is resolved against getContentDirectory(); otherwise
                // it is used as given, so a relative name then resolves against the working
                // directory.
                if(fileNameHandling.isADD_TEMP_PATH())
                    attachmentSubFile = new File(getContentDirectory(),attachmentSubName);
                else 
                    attachmentSubFile = new File(attachmentSubName);
                   
                getTaskJob().addTempFileName(attachmentSubFile.getAbsolutePath());   
            }           
        }                                        
        File fileReturned = null;
        
	    // get the temporary file name
	    if(fileNameHandling.isADD_TEMP_PATH())
		   fileReturned = new File(getContentDirectory(),component.getCsFileName());
	    else 
		   fileReturned = new File(component.getCsFileName());
	   
        // When the first component's file is missing, response stays null and sendResult answers
        // with a 500.
        if(fileReturned.exists()) {
            getTaskJob().addTempFileName(fileReturned.getAbsolutePath());   
               
            // building HTTP response with the received result file
            response = new ESD_HttpResponse(httpProtocolVersion);
            
            // for HTTP/1.1 we use "Cache-Control: no-store"
            if (getTaskEnv().isPreventBrowserCaching() && 
                httpProtocolVersion.equals("HTTP/1.1"))
                response.getGHeader().setCacheControl("no-store");
            
            // sending complete file length as Content-Length
            response.getEHeader().setContentLengthLong(fileReturned.length());
            
            // mime type detection
            String mimeType = null, acteType = null;
            acteType = component.getContentType();
            // The MIME type is derived from both the file and the content type stored on the
            // component.
            mimeType = CSContentMapping.mimeType(fileReturned, acteType);
            response.getEHeader().setContentType(mimeType);
                
            // setting charset and version parameters of the content type
            // Example: "Content-Type: text/html; charset=UNICODE; version=4.0.3.456"
            CSArchiveEntry entry = (CSArchiveEntry) getRepositories().get(contRepId);
            // Both internal attribute names must be mapped by the repository entry. A missing
            // mapping throws CSInternalException before anything is sent.
            String charsetKey = entry.getNameOfInternalAttribute("INTERNAL_CHARSET");
            String versionKey = entry.getNameOfInternalAttribute("INTERNAL_APPVERSION");
            if(charsetKey == null || versionKey == null){
                final String METHOD = "buildResponse(...): ";
                String msg = "Could not find internal attribute name mapping: " +
                  "<INTERNAL_CHARSET = " + charsetKey + ">, " + 
                  "INTERNAL_APPVERSION = " + versionKey + ">";
                throw new CSInternalException(m.trace, getCommandName() + ": " +
                  "INTERNAL ERROR in method " + METHOD, msg, msg);
            }    
            // Values are cast to String, and a null value leaves that Content-Type parameter out.
            String charsetValue = (String) component.attributeValue(charsetKey);
            String versionValue = (String) component.attributeValue(versionKey);
            if(charsetValue != null)
                response.getEHeader().setContentTypeParam(
                    "charset",
                    charsetValue);
            if(versionValue != null)
                response.getEHeader().setContentTypeParam(
                  "version",
                  versionValue);
            
            // The download name falls back in order: the component's original file name, then the
            // file name from the URL, then the task job id plus ".msg". For example, a job id of
            // 42 with neither name gives "42.msg".
            String origFilename = component.getOrgFilename();             
            if(origFilename == null || origFilename.equals("")){
                if(fileName != null && !fileName.equals(""))
                    origFilename = fileName;
                else 
                    origFilename = getTaskJob().getId() + ".msg";
            }            
            response.getRHeader().setContentDisposition(origFilename);
            buffer = new ESD_HttpResponseEntity(null,null,fileReturned);
            
            response.addEntity(buffer);
            
            // Boundary use is switched off for this response, which carries only the first
            // component's file.
            response.setUseBoundary(false);
        }
        
        return response;
    }
    //------------------------------------------------------------------------------
    /**
    * Main method to execute the HTTP command module.
    *
    * @param reqUrl Parsed URL of the HTTP request.
    * @param httpRequest HTTP Request sent by the client.
    * @param comm Sender used to pass the job to the server.
    * @param dosToClient OutputStream of the server socket.
    * @return HTTP status code sent to the client
    * */
    //------------------------------------------------------------------------------    
    public int execute(CSUrlSplitter reqUrl, 
                        ESD_HttpRequest httpRequest,
                        ICSConnectionSender comm, 
                        DataOutputStream dosToClient
                      )
                 throws CSCmdModuleException, CSInternalException   		
    {
        // Stays 500 unless sendResult returns a status. An escaping exception skips the return,
        // and the finally block only writes the leaving trace.
        int retCode = 500;
        
		m.trace.message(currentTraceInfo + "********** Entering HTTP function 'sGetExBase'");
		try {
            CSComponent contentPart  = null;
            CSDocument doc           = null;
            CSRepositoryItemJob taskUnit = null , replyTU = null;
		    String doctId  = reqUrl.getProperty("docId");
		    String compId  = reqUrl.getProperty("compId");
		    String contRep = reqUrl.getProperty("contRep");
            String recId   = reqUrl.getProperty("recId");
		    // The file name part of the URL, which sGetEx appends when it builds its redirect. It
		    // is used here only as a Content-Disposition fallback.
		    String fileName   = reqUrl.getFileName();
                // The log collector is filled before the request checks, so rejected requests are
                // still logged with document id, command name and repository.
                CSLogCollector logCollector = getTaskJob().getLogCollector();
                logCollector.setDocId(doctId);
                logCollector.setJobType(getCommandName());
                logCollector.setRepositoryId(contRep);
                // init registers only contRep as mandatory, so docId may be null and is put on the
                // document as it is.
                checkRequestParams(reqUrl, httpRequest, false /*isPost*/);
                checkSSLValidity(reqUrl, true); 
                
                doc = new CSDocument();
                doc.setId(doctId);
                doc.setSisAccessCRI(recId); 
                
                contentPart = new CSComponent();
            
                // A missing or empty compId is sent as an empty component id, and unlike sGetBase,
                // no offset range is set on the component.
                if ((compId == null) || (compId.equals(""))) {
                    contentPart.setId("");
                } else {
                    contentPart.setId(compId);
                }
            
                doc.appendComponent(contentPart);
                
                // Submit Get request and wait for result
                
                taskUnit = new CSRepositoryItemJob (CSRepositoryItemJobType.RETRIEVE);
                // The job reuses the task job's id and requests ADD_TEMP_PATH handling, which
                // buildResponse reads back from the reply. It runs under the fixed user
                // CSWEBVIEWING.
                taskUnit.setId(getTaskJob().getId());
            		taskUnit.setRepItem(doc);
            		taskUnit.setRepositoryId(contRep);
            	    taskUnit.setAccessMode("crud"); 
                taskUnit.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);
                taskUnit.setUser("CSWEBVIEWING");
                // Waits for the server's reply. The reply carries the return code, the components
                // and the file names used to build the response.
                replyTU = (CSRepositoryItemJob) sendReceiveServerJob (comm, taskUnit);
                
                // The URL file name travels through sendResult into buildResponse for the
                // download-name fallback.
                retCode = sendResult(
                    httpRequest, 
                    fileName, 
                    replyTU,
                    contRep, 
                    dosToClient);                    
    
                // The component id is logged only after a response has been sent without an
                // exception.
                logCollector.setComponentId(compId);
        } finally {
            m.trace.message(currentTraceInfo + 
                "********** Leaving  HTTP function 'sGetExBase'");
        }
        return retCode;
    }
    //------------------------------------------------------------------------------
    /**
    * Initialization of Command Module 
    */
    //------------------------------------------------------------------------------    
    public final void init()
    {
        commandName     = "sGetExBase";   
        
        commandVersions = null;
            
        // Set the accepted HTTP requestor methods (POST, GET, HEAD, ....):
            
        requestMethods = new String[]{"GET"};
        
        // Only contRep is mandatory for GET; sGetEx also requires docId before redirecting here.
        paramsMandatory.put("GET",
            new String[]{"contRep"});
        
           
        }
    
    //------------------------------------------------------------------------------
    /**
    * Method to send the HTTP response for the retrieved document. 
    *
    * @param httpRequest HTTP Request received at Content server.
    * @param fileName File name taken from the request URL.
    * @param replyTU Reply from the server.
    * @param contRep Content repository id.
    * @param dosToClient OutputStream of the server socket.
    * @return HTTP status code sent to the client
    * */
    //------------------------------------------------------------------------------    
    protected int sendResult (ESD_HttpRequest httpRequest, 
                              String fileName,
                              CSRepositoryItemJob replyTU,
                              String contRep, DataOutputStream dosToClient) 
        throws CSCmdModuleException, CSInternalException  
    {
        // Remains 500 on every path that calls send500, including both early exits in case 0.
        int httpRetCode = 500;
        ESD_HttpResponse httpResponse = null;
        String           httpVersion  = null;
        CSReturnCode     rc   = null;
        
        try {  
            // The document taken from the reply supplies the server return code that selects the
            // branch below.
            CSDocument doc = checkResultDocument(replyTU);
            
            rc = doc.getRc();
                
            httpVersion = httpRequest.getVersion();
            // return code of the retrieve job
            int retCode = rc.getRetCode(); 
            
            switch(retCode){
                // Unlike sGetBase, any positive component count is accepted, and only zero
                // components gives a 500.
                case 0:
                    int noOfComponents = doc.componentCount();
                    // no result available to be send to the HTTP client
                    if (noOfComponents < 1) {
                        send500("", new ESD_HttpResponse(httpVersion), dosToClient, "html");
                        break;
                    }
                    // A null result means the first component's file is absent on disk, so a 500
                    // is sent.
                    httpResponse = buildResponse(httpVersion, contRep, fileName, replyTU);
                    if(httpResponse == null){
                        send500("", new ESD_HttpResponse(httpVersion), dosToClient, "html");
                        break;
                    }
                    
                    // eClient information derived from the document, the user-agent header, the
                    // repository and the task environment is added before the 200 is written.
                    CSEClientForwarder.setEClientInformation(httpResponse,doc,
                      httpRequest.getProperty("user-agent"), /*userAgent*/
                      contRep,getTaskEnv());      
                    send200("", httpResponse, dosToClient, "");
                    httpRetCode = 200;
                    break;
                // These four server codes all give a 404 with an empty message. Error pages here
                // always use "html", where sGetBase passes its resultAs parameter instead.
                case -206:
                case -202:
                case -201:
                case -200:          
                    httpResponse = new ESD_HttpResponse(httpVersion);
                    send404("",httpResponse, dosToClient, "html");
                    httpRetCode = 404;
                    break;
                // -207 also gives a 404, but with a message naming the repository.
                case -207:
                    httpResponse = new ESD_HttpResponse(httpVersion);			   
                    send404(
                        "The content repository <" + 
                        contRep + 
                        "> could not be found on the CommonStore Server.",
                        httpResponse, dosToClient, "html");
                    httpRetCode = 404;                   
                    break;
                // -203 is the only code that yields a 401.
                case -203:
                    httpResponse = new ESD_HttpResponse(httpVersion);
                    send401("The resource is read protected. A security key is required.", 
                        httpResponse, dosToClient, "html");
                    httpRetCode = 401;
                    break;
                // Any code not listed, positive or negative, becomes a 500.
                default:
                    httpResponse = new ESD_HttpResponse(httpVersion);			   
                    send500("", httpResponse, dosToClient, "html");				
                    break;
            }
        } catch(IOException e) {
            // An I/O failure while sending is rethrown with status 500 and return code -10002, and
            // no status is returned.
            throw new CSCmdModuleException(500, new CSReturnCode(-10002), e.getMessage());
        }
        return httpRetCode;	
    }
    
    /**
     * Keeps the inherited listeners and adds a CSEClientForwarder that is notified only for status
     * 200.
     */
    protected void registerResponseListeners(){
        super.registerResponseListeners();
        addResponseListener(new int [] {200},new CSEClientForwarder());
    }
}
