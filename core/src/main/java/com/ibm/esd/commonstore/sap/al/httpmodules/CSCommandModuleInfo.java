package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSContentMapping;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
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
import java.io.IOException;
import java.net.URLEncoder;

/**
 * <p>Java class for the HTTP function info.</p>
 *
 */

public class CSCommandModuleInfo extends CSCmdModuleSap
{
  /**
   * Constructor.
   * @exception    CSCmdModuleLoadException Will be thrown if the module could not be loaded
   **/
  public CSCommandModuleInfo() throws CSCmdModuleLoadException
  {
    super();
    init();
  }



  /**
   * This method initializes the class. 
   **/
  public final void init()
  {
    commandName = "info";
    // Both protocol versions 0045 and 0046 are accepted, and compId is optional: it is not listed
    // among the mandatory parameters.
    commandVersions = new String[] { "0045", "0046" };
    requestMethods = new String[] { "GET", "HEAD" };
    paramsMandatory.put("GET", new String[] { "contRep", "docId", "pVersion" });
    paramsMandatory.put("HEAD", new String[] { "contRep", "docId", "pVersion" });
    return;
  }



  /**
   * Prepare the information results to be returned within the HTTP response.
   * Depending on the return code of the job result, either the information
   * response or an error response is sent.
   * @param   HttpRequest the HTTP request
   * @param   repositoryName the repository name
   * @param   CSRepositoryItemJob the job result.
   * @param   resultAs  the media-type for presentation
   * @param   dataOutputStream the stream the response is written to
   * @return  Last HTTP return code.
   **/
  protected final int sendResult(ESD_HttpRequest httpRequest, String repositoryName, CSRepositoryItemJob newTaskJob, String resultAs,
			  							DataOutputStream dataOutputStream)
  throws CSCmdModuleException {
    int httpReturnCode = 500;
    String version = httpRequest.getVersion(); 
    ESD_HttpResponse httpResponse = null;

    // Result retrieval:
    CSDocument receivedDocument = checkResultDocument(newTaskJob);
    // The server return code selects the reply: 0 gives the info response; -200, -201, -202 and
    // -206 give a plain 404; -207 gives a 404 naming the repository; -203 gives 401; any other
    // code gives 500.
    int ccRc = receivedDocument.getRc().getRetCode();
    try {
      switch(ccRc) {
        case 0 :
          // send HTTP info result
          httpResponse = buildResponse(httpRequest, receivedDocument, repositoryName, resultAs);
          // Adjust header for HEAD request method
          if (httpRequest.getMethod().equals("HEAD") && httpResponse != null) {
            // The HEAD flag is set only on the success path; the error replies are built without
            // it.
            httpResponse.setHeadResponse(true);
          }
          send200("", httpResponse,dataOutputStream, "");
          httpReturnCode = 200;
          break;
        case  -200 :
        case  -201 :
        case  -202 :
        case  -206 :
          // send 404 error
          send404("", new ESD_HttpResponse(version),dataOutputStream, resultAs);
          httpReturnCode= 404;
          break;
        case  -207 :
          // send 404 error
          String reason = "The content repository <" + repositoryName + "> could not be found on the CommonStore Server.";
          send404(reason, new ESD_HttpResponse(version),dataOutputStream, resultAs);
          httpReturnCode = 404;
          break;
        case  -203 :
          // send 401 error
          send401("The resource is read protected. A security key is required.",new ESD_HttpResponse(version),dataOutputStream,
          				resultAs);
          httpReturnCode = 401;
          break;
        default :
          // send 500 error
          send500("", new ESD_HttpResponse(version),dataOutputStream, resultAs);
          httpReturnCode = 500;
          break;
      }
    } catch (IOException e) {
      throw new CSCmdModuleException(500,
                                     new CSReturnCode(-10002),
                                       e.getMessage());
    }

    return(httpReturnCode);
  }


  /* (non-Javadoc)
   * @see com.ibm.esd.commonstore.sap.al.httpmodules.CSCmdModuleSap#isSecureSAPRequest()
   */
  public boolean isSecureSAPRequest() {
    // Command module specific processing
    return true;
  }


    /**
     * Build an HTTP response for the information result.
     * @param   httpRequest     the associated HTTP request.
     * @param   receivedDocument the document to be sent back.
     * @param   repositoryName  the repository name
     * @param   resultTypeValue the result media type ("html" or a multipart response otherwise)
     * @return  httpResponse    the response to be sent
     * @exception    CSCmdModuleException Will be thrown if an appropriate response could not be created.
     **/
    private final ESD_HttpResponse buildResponse(ESD_HttpRequest httpRequest, CSDocument receivedDocument,
      														String repositoryName, String resultTypeValue)
      														throws CSCmdModuleException {

      ESD_HttpResponse httpResponse = null;
      String version = httpRequest.getVersion();
      CSComponent receivedComponent;
      ESD_HttpResponseEntity[] entities;
      ESD_HttpSapExResponseHeader exResponseHeader = new ESD_HttpSapExResponseHeader();
      // html response
      if (resultTypeValue.equals("html")) {
        String htmlDocument = "";
        htmlDocument += "<html>\n";
        htmlDocument += "<title>IBM Content Manager CommonStore - Info results</title>\n";
        htmlDocument += "<h1>Information about document</h1>\n";
        // Repository, document and component values come from the request or the server, so every
        // string placed in the HTML goes through escapeHtml. Numbers and dates are appended as
        // they are.
        htmlDocument += "<b>Content repository:</b> " + escapeHtml(repositoryName) + "<br>\n";
        htmlDocument += "<b>Document ID:</b> " + escapeHtml(receivedDocument.getId()) + "<br>\n";
        htmlDocument += "<b>Document status:</b> " + escapeHtml(receivedDocument.getStatus()) + "<br>\n";

        // add information about the number of components
        htmlDocument += "<b>Number of components:</b> " + receivedDocument.componentCount() + "<br>\n";

        // add information about the creation date and time
        htmlDocument += "<b>Creation date:</b> " + receivedDocument.getUTCDateC() + "<br>\n";
        htmlDocument += "<b>Creation time:</b> " + receivedDocument.getUTCTimeC() + "<br>\n";

        // add information about the modification date and time
        htmlDocument += "<b>Modification date:</b> " + receivedDocument.getUTCDateM()+ "<br>\n";
        htmlDocument += "<b>Modification time:</b> " + receivedDocument.getUTCTimeM()+ "<br>\n";

        htmlDocument += "<br>\n";

        for (int i = 0 ; i < receivedDocument.componentCount() ; i++) {
        	
          receivedComponent = receivedDocument.componentAt(i);

          // we have only the icmMimeType in htmlResponse

          String icmMimeType = CSContentMapping.mimeType(null, receivedComponent.getContentType());

          // link to the get function for this component
          String url = "http://" + httpRequest.getProperty("Host");
          url += "/?get&contRep=" + repositoryName;
          // docId and compId are URL-encoded, using the default-charset overload of
          // URLEncoder.encode; repositoryName is inserted as it is, and the whole URL is then
          // HTML-escaped for the href.
          url += "&docId=" + URLEncoder.encode(receivedDocument.getId());
          url += "&compId=" + URLEncoder.encode(receivedComponent.getId());
          url += "&pVersion=0045";

          htmlDocument += "<b>Component ID:</b> "
           + "<a href=\"" + escapeHtml(url) + "\">" +
           escapeHtml(receivedComponent.getId()) + "</a><br>\n";


          htmlDocument += "<b>Component status:</b> " + escapeHtml(receivedComponent.getStatus()) + "<br>\n";
          htmlDocument += "<b>Content type:</b> " + escapeHtml(icmMimeType) + "<br>\n";
          htmlDocument += "<b>Component size:</b> " + receivedComponent.getContentLength() + "<br>\n";
          htmlDocument += "<b>Creation date:</b> " + receivedComponent.getUTCDateC()+ "<br>\n";
          htmlDocument += "<b>Creation time:</b> " + receivedComponent.getUTCTimeC()+ "<br>\n";
          htmlDocument += "<b>Modification date:</b> " + receivedComponent.getUTCDateM() + "<br>\n";
          htmlDocument += "<b>Modification time:</b> " + receivedComponent.getUTCTimeM() + "<br>\n";

          htmlDocument += "<br>\n";
        }

        htmlDocument += "</html>\n";

        entities = new ESD_HttpResponseEntity[]{
        		new ESD_HttpResponseEntity(null, htmlDocument.getBytes())};

        // The single HTML entity is sent as a non-multipart response with content type text/html.
        httpResponse = new ESD_HttpResponse(version, entities[0], false);
        httpResponse.getEHeader().setContentType("text/html");
        return httpResponse;
      }      
      // multi response
      else
      {
        entities = new ESD_HttpResponseEntity[receivedDocument.componentCount()];
        ESD_HttpEntityHeader entityHeader;
        ESD_HttpSapExEntityHeader exHeader;
        for (int i = 0 ; i < receivedDocument.componentCount() ; i++) {
          receivedComponent = receivedDocument.componentAt(i);
          entityHeader = new ESD_HttpEntityHeader();
          exHeader = new ESD_HttpSapExEntityHeader();
          // Set the entity headers
          entityHeader.setContentLengthLong(0L);
          exHeader.setXContentLength(receivedComponent.getContentLengthAsDouble());
          exHeader.setXCompId(receivedComponent.getId());
          exHeader.setXCompDateC(receivedComponent.getDateC());
          exHeader.setXCompTimeC(receivedComponent.getTimeC());
          exHeader.setXCompDateM(receivedComponent.getDateM());
          exHeader.setXCompTimeM(receivedComponent.getTimeM());
          exHeader.setXCompStatus(receivedComponent.getStatus());
          // Components always report pVersion 0045, even for 0046 requests.
          exHeader.setXpVersion("0045");
          // Get the mapping results
          CSArchiveEntry rep = (CSArchiveEntry)getRepositories().get(repositoryName);
          String internalNameCharset = rep.getNameOfInternalAttribute("INTERNAL_CHARSET");
          String internalNameVersion = rep.getNameOfInternalAttribute("INTERNAL_APPVERSION");
          if (internalNameCharset == null || internalNameVersion == null) {
            throw new CSCmdModuleException(
              500,
              new CSReturnCode(-10002),
              "Could not find internal attribute name mapping: <INTERNAL_CHARSET = "
                + internalNameCharset + ">, INTERNAL_APPVERSION = "
                + internalNameVersion + ">"
            );
          }
          String charset = receivedComponent.attributeValue(internalNameCharset);
          String appversion = receivedComponent.attributeValue(internalNameVersion);

          // Set the entity headers
          if (charset != null)
            entityHeader.setContentTypeParam("charset", charset);
          if (appversion != null)
            entityHeader.setContentTypeParam("version", appversion);
          String icmMimeType = CSContentMapping.mimeType(null, receivedComponent.getContentType());
          entityHeader.setContentType(icmMimeType);
          entityHeader.setExtensionHeader(exHeader.get());
          // Setup  the array of entities
          entities[i] = new ESD_HttpResponseEntity(entityHeader, (byte[]) null);
        }

        // Build the multipart response with the document level headers
        httpResponse = new ESD_HttpResponse(version, entities);

        exResponseHeader.setXDateC(receivedDocument.getDateC());
        exResponseHeader.setXTimeC(receivedDocument.getTimeC());
        exResponseHeader.setXDateM(receivedDocument.getDateM());
        exResponseHeader.setXTimeM(receivedDocument.getTimeM());
        exResponseHeader.setXContRep(repositoryName);
        // X-NumComps is the number of components the server returned, which can be fewer than the
        // document holds when a single compId was requested.
        exResponseHeader.setXNumComps(receivedDocument.componentCount());
        exResponseHeader.setXDocId(receivedDocument.getId());
        exResponseHeader.setXDocStatus(receivedDocument.getStatus());

        // The boundary NEXT_COMPONENT separates the per-component header blocks in the multipart
        // body.
        httpResponse.getEHeader().setContentType("multipart/form-data");
        httpResponse.getEHeader().setContentTypeParam("boundary", "NEXT_COMPONENT");
        httpResponse.getEHeader().setExtensionHeader(exResponseHeader.get());
      }
    return(httpResponse);
  }


  /**
   * Encodes a value for use as text or attribute content within HTML.
   * @param   value the value to be encoded
   * @return  the HTML encoded text
   **/
  private static String escapeHtml(Object value) {
    // String.valueOf turns null into the text "null" instead of throwing, so missing values are
    // shown as "null".
    String text = String.valueOf(value);
    StringBuffer buf = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c); break;
      }
    }
    return buf.toString();
  }


  /**
   * Sends a retrieve info job for the requested document/component to the
   * CommonStore Server and sends the result back within the HTTP response.
   * @param   cmd               the split request URL
   * @param   p_httpRequest     the original HTTP request
   * @param   dp                the server connection
   * @param   dataOutputStream  the stream the response is written to
   * @return  Last HTTP return code.
   **/
  public final int execute(CSUrlSplitter cmd, ESD_HttpRequest p_httpRequest, ICSConnectionSender dp, DataOutputStream dataOutputStream) 
  																										throws CSCmdModuleException,
  																																 CSInternalException {
    int retCode = 500;       	// Return code

    String repositoryName;						        // Content data
    String docId, compId, authId, resultAs, accessMode, secKey;   			// ..
    String expiration, pVersion;

    CSRepositoryItemJob newTaskJob; 
    CSDocument tmpDocument;

    CSComponent tmpComponent;

    try
    {  
      super.execute(cmd, p_httpRequest, dp, dataOutputStream);
     m.trace.message(currentTraceInfo + "********** Entering HTTP function 'info'");
      // Read the parameters that were delivered within the HTTP request
      repositoryName = cmd.getProperty("contRep");
      docId = cmd.getProperty("docId");	
      compId = cmd.getProperty("compId");
      pVersion = cmd.getProperty("pVersion");
      resultAs = cmd.getProperty("resultAs");
      secKey = cmd.getProperty("secKey");
      accessMode = cmd.getProperty("accessMode");
      authId = cmd.getProperty("authId");
      expiration = cmd.getProperty("expiration");
      // Useful information for the viewer
      CSLogCollector lc = getTaskJob().getLogCollector();
      lc.setDocId(docId);
      lc.setJobType(getCommandName());
      lc.setRepositoryId(repositoryName);

      // Build the document/component to be queried
      tmpDocument = new CSDocument();
      tmpDocument.setId(docId);
      // An empty compId is treated like an absent one: the query then covers the whole document
      // and not a single component.
      if (compId != null && compId.equals("") == false) {
        tmpComponent = new CSComponent();
        tmpComponent.setId(compId);
        tmpDocument.appendComponent(tmpComponent);
      }

      newTaskJob = new CSRepositoryItemJob(CSRepositoryItemJobType.RETRIEVE_INFO);
      // The server job reuses the current task job's id, so that its result can be matched to this
      // request.
      newTaskJob.setId(getTaskJob().getId());
      newTaskJob.setRepItem(tmpDocument);
      newTaskJob.setRepositoryId(repositoryName);
      newTaskJob.setAccessMode(accessMode);
      // Send the job to the server and wait for the job result
      newTaskJob = (CSRepositoryItemJob) sendReceiveServerJob(dp, newTaskJob);
      retCode = sendResult(p_httpRequest, repositoryName, newTaskJob, resultAs, dataOutputStream);
      // The component id is logged only after the response was sent; an exception from sendResult
      // leaves it unset.
      lc.setComponentId(compId);
      return retCode;
    }
      finally
      {
          m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'info'");
      }
  }


}
