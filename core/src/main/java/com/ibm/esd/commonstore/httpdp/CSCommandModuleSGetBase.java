/*
 * Serves the sGetBase GET command by turning the URL parameters into a one-component retrieve job,
 * sending it to the server through the given sender and writing the returned file back as a single
 * HTTP response. execute builds the CSDocument and CSRepositoryItemJob, and
 * setContentPartBounderies fixes the requested offset range on the component. sendResult maps the
 * reply's return code to an HTTP status. Only for return code 0 with exactly one component does
 * buildResponse run; it locates the file through the reply's file-name handling and fills the
 * headers using the repository's attribute mapping. The served file is recorded as a temp file of
 * the task job, and 200 responses also reach a CSEClientForwarder listener.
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

//----------------------------CSCommandModuleSGetBase------------------------------------

public class CSCommandModuleSGetBase extends CSCmdModule
    {
   
    //------------------------------------------------------------------------------
    /**
    * Constructor.
    */
    //------------------------------------------------------------------------------    
    public CSCommandModuleSGetBase() throws CSCmdModuleLoadException
        {
        super();
        
        // init runs after super() and fills commandName, requestMethods and the GET entry of the
        // inherited paramsMandatory map, so that map must already be usable once the superclass
        // constructor returns.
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
    private ESD_HttpResponse buildResponse(
    
        String httpProtocolVersion,
        String contRepId,
        CSRepositoryItemJob job)
        
                    throws CSInternalException
        {
        CSComponent    component = null;
        ESD_HttpResponseEntity buffer = null;
        ESD_HttpResponse       response = null;
        
        // Only the first component is read; sendResult calls this method only after confirming
        // that the document holds exactly one component.
        component =
        ( (CSDocument) job.getRepItem() ).componentAt(0);
        
        // With ADD_TEMP_PATH the server's file name is resolved against getContentDirectory();
        // otherwise it is used as given, so a relative name resolves against the process working
        // directory.
        File fileReturned = null;
	    // get the temporary file name
	    if(job.getFileNameHandling().isADD_TEMP_PATH())
		   fileReturned = new File(getContentDirectory(),component.getCsFileName());
	    else 
		   fileReturned = new File(component.getCsFileName());

        // When the file is missing, response stays null and sendResult answers with a 500.
        if(fileReturned.exists()) {
            // The absolute path is recorded, and only for a file that exists, so the task job's
            // temp-file list holds no entries for files that were never created.
            getTaskJob().addTempFileName(fileReturned.getAbsolutePath());

            // building HTTP response with the received result file
            response = new ESD_HttpResponse(httpProtocolVersion);
            
            // for HTTP/1.1 we use "Cache-Control: no-store"
            if (getTaskEnv().isPreventBrowserCaching() && 
                httpProtocolVersion.equals("HTTP/1.1"))
                response.getGHeader().setCacheControl("no-store");
            
            // Content-Length is the length of the returned file on disk at this moment.
            response.getEHeader().setContentLengthLong(fileReturned.length());
            String mimeType = null, acteType = null;
            acteType = component.getContentType();
            // The MIME type is derived from both the file itself and the content type stored on
            // the component.
            mimeType = CSContentMapping.mimeType(fileReturned, acteType);
            response.getEHeader().setContentType(mimeType);
            
            // setting charset and version parameters of the content type
            // Example: "Content-Type: text/html; charset=UNICODE; version=4.0.3.456"
            CSArchiveEntry entry = (CSArchiveEntry) getRepositories().get(contRepId);
            // The repository entry maps the internal names INTERNAL_CHARSET and
            // INTERNAL_APPVERSION to the attribute names used on components. Both mappings are
            // required, and a missing one aborts with CSInternalException before any response is
            // sent.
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
            // Values are cast to String, and a null value simply leaves that Content-Type
            // parameter out.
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
            
            // Get the original filename of the first content part and do a Header-Entry
            // "Content-Disposition" with Value "original file name"
            response.getRHeader().setContentDisposition(component.getOrgFilename());
                
            buffer = new ESD_HttpResponseEntity(null,null,fileReturned);
            
            response.addEntity(buffer);
            // Boundary use is switched off for this response, which carries one entity built from
            // the file.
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
    */
    //------------------------------------------------------------------------------    
    public int execute(CSUrlSplitter reqUrl
                      ,ESD_HttpRequest httpRequest
                      ,ICSConnectionSender comm
                      ,DataOutputStream dosToClient
                      )
        throws CSCmdModuleException, CSInternalException
        {
            // Stays 500 unless sendResult returns a status. If an exception escapes, no value is
            // returned and the finally block only writes the leaving trace.
            int retCode = 500;
            CSLogCollector logCollector;
        	m.trace.message(currentTraceInfo + "********** Entering HTTP function 'sGetBase'");
            try{
            	String doctId  = reqUrl.getProperty("docId");
        	    String compId  = reqUrl.getProperty("compId");
        	    String contRep = reqUrl.getProperty("contRep");
        		String resultAs = reqUrl.getProperty("resultAs");
        		reqUrl.getProperty("accessMode");
                String recId   = reqUrl.getProperty("recId");
                // The log collector fields are set before the request checks, so a rejected
                // request is still logged with document id, command name and repository.
                logCollector = getTaskJob().getLogCollector();        
                logCollector.setDocId(doctId);
                logCollector.setJobType(getCommandName());
                logCollector.setRepositoryId(contRep);
                // For this command, init registers contRep and docId as the mandatory GET
                // parameters.
                checkRequestParams(reqUrl, httpRequest, false /*isPost*/);
                checkSSLValidity(reqUrl, true); 
        		CSDocument doc = new CSDocument();
        		doc.setId(doctId);
                doc.setSisAccessCRI(recId);
        		CSComponent contentPart = new CSComponent();
        		// An empty compId selects the component named "data".
        		if (compId.equals(""))
        		  contentPart.setId("data");
        		else
        		  contentPart.setId(compId);
        		
                // Either offset may be absent. See setContentPartBounderies for the defaults and
                // for the swap of reversed ranges.
                setContentPartBounderies(
                    contentPart, 
                    reqUrl.getProperty("fromOffset"),
                    reqUrl.getProperty("toOffset"));			   
        		doc.appendComponent(contentPart);
        		
        		// The job reuses the task job's id and asks for ADD_TEMP_PATH file-name handling,
        		// which buildResponse reads back from the reply. It runs under the fixed user
        		// CSWEBVIEWING.
        		CSRepositoryItemJob taskUnit = new CSRepositoryItemJob(CSRepositoryItemJobType.RETRIEVE);
        		taskUnit.setId(getTaskJob().getId());
        		taskUnit.setRepItem(doc);
        		taskUnit.setRepositoryId(contRep);
        	    taskUnit.setAccessMode("rcud");
        	    taskUnit.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);
        	    taskUnit.setUser("CSWEBVIEWING");

                // Waits for the server's reply job. The reply, not taskUnit, carries the return
                // code and the file names used later.
                CSRepositoryItemJob replyTU = (CSRepositoryItemJob) sendReceiveServerJob (comm, taskUnit);
        			        			
                httpRequest.getProperty("User-Agent");
        		
        		retCode = sendResult(httpRequest,replyTU, contRep, resultAs,dosToClient);
        
                // The component id is logged only after a response has been sent without an
                // exception.
                logCollector.setComponentId(compId);
    
            } finally {
                m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'sGetBase'");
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
        commandName     = "sGetBase";
        commandVersions = null;
        
        // Set the accepted HTTP requestor methods (POST, GET, HEAD, ....):
        
        requestMethods = new String[]{"GET"};
                                                    
        // Set the parameter mandatory check:
        
        paramsMandatory.put("GET",
            new String[]{"contRep", 
                         "docId"});
        }
    //------------------------------------------------------------------------------
    /**
    * Method to send the HTTP response for the retrieved document. 
    *
    * @param httpRequest HTTP Request received at Content server.
    * @param replyTU Reply from the server.
    * @param contRep Content repository id.
    * @param resultAs Requested result format.
    * @param dosToClient OutputStream of the server socket.
    * @return HTTP status code sent to the client
    */
    //------------------------------------------------------------------------------    
    protected int sendResult (ESD_HttpRequest httpRequest
                             ,CSRepositoryItemJob  replyTU
                             ,String contRep
                             ,String resultAs
                             ,DataOutputStream dosToClient
                             )
        throws CSCmdModuleException, CSInternalException
        {
		// Remains 500 on every path that calls send500, including the two early exits in case 0.
		int httpRetCode = 500;
        String           httpVersion  = null;
        ESD_HttpResponse httpResponse = null;
		
        try{ 
            httpVersion = httpRequest.getVersion();
            // The document taken from the reply supplies the server return code that selects the
            // branch below.
            CSDocument doc = checkResultDocument(replyTU);
            CSReturnCode rc = doc.getRc();
            int retCode = rc.getRetCode();                                                              
			switch(retCode){
			   case 0:               
				   // When the component count is not 1, a 500 is sent and no response is built.
				   if (doc.componentCount()!= 1) {
					  send500("", new ESD_HttpResponse(httpVersion), dosToClient, resultAs);
					  break;
				   }
				   // A null result means the retrieved file is absent on disk, and it is answered
				   // with a 500 just like a wrong component count.
				   httpResponse = buildResponse(httpVersion, contRep, replyTU);
				   if(httpResponse == null){
					   send500("", new ESD_HttpResponse(httpVersion), dosToClient, resultAs);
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
			   // These four server codes all produce a 404 with an empty message, and resultAs is
			   // passed along to shape the error page.
			   case -206:
			   case -202:
			   case -201:
			   case -200:          
				   httpResponse = new ESD_HttpResponse(httpVersion);
				   send404("",httpResponse, dosToClient, resultAs);
				   httpRetCode = 404;
				break;
			   
			   // -207 also gives a 404, but with a message naming the repository.
			   case -207:
				   httpResponse = new ESD_HttpResponse(httpVersion);			   
				   send404(
				      "The content repository <" + contRep + 
				      "> could not be found on the CommonStore Server.",httpResponse, dosToClient, resultAs);
				   httpRetCode = 404;                   
				break;
			   
			   // -203 is the only code that yields a 401.
			   case -203:
				   httpResponse = new ESD_HttpResponse(httpVersion);
				   send401("The resource is read protected. A security key is required.",httpResponse,dosToClient, resultAs);
				   httpRetCode = 401;
				   break;
			   // Any code not listed, positive or negative, becomes a 500.
			   default:
				   httpResponse = new ESD_HttpResponse(httpVersion);			   
				   send500("", httpResponse, dosToClient, resultAs);
				   break;
			}
		} catch(IOException e) {
			// An I/O failure while sending is rethrown as a command-module exception with status
			// 500 and return code -10002, so no status is returned in that case.
			throw new CSCmdModuleException(500, new CSReturnCode(-10002), e.getMessage());
		}
		return httpRetCode;								  
    }
    /**
     * Parses the optional offset strings into doubles. A missing or empty start becomes 0 and a
     * missing or empty end becomes -1.0. Non-numeric text makes Double.valueOf throw
     * NumberFormatException, which propagates out of execute.
     */
    private void setContentPartBounderies(
        CSComponent component, 
        String offsetFrom,
        String offsetTo)
        {
        double fromOff = 0, toOff = 0;
        
        // setting start and end boundery          
        if(offsetFrom == null || offsetFrom.equals(""))
            fromOff = 0;
        else
            fromOff = Double.valueOf((String) offsetFrom).doubleValue();
        if(offsetTo == null || offsetTo.equals(""))
            toOff = -1.0;
        else {
            toOff = Double.valueOf((String) offsetTo).doubleValue();
            // A reversed range is swapped only when the end is above -1. For example, from 100 and
            // to 40 become start 40 and end 100, while an end of -1 or -5 is left as it is.
            if(toOff > -1 && toOff<fromOff){
                toOff = fromOff;
                // The start is parsed again from offsetTo because toOff has already been
                // overwritten.
                fromOff = Double.valueOf((String) offsetTo).doubleValue();
            }
        }
        component.setOffsetStart(fromOff);
        component.setOffsetEnd(toOff);                  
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
