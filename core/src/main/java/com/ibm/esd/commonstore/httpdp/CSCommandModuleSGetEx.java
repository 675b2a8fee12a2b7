package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.nls.CSHttpTaskClientCatalog;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

//----------------------------CSCommandModuleSGetEx------------------------------------

public class CSCommandModuleSGetEx extends CSCmdModule
    {
    //------------------------------------------------------------------------------
    /**
    * Constructor.
    */
    //------------------------------------------------------------------------------    
    public CSCommandModuleSGetEx() throws CSCmdModuleLoadException
        {
        super();
        
        init();
        }
    //------------------------------------------------------------------------------
    /**
    * Main method to execute the HTTP command module.
    * Sends an HTML page that redirects the client to the sGetExBase command.
    *
    * @param reqUrl Parsed URL of the HTTP request.
    * @param httpRequest HTTP Request sent by the client.
    * @param unused Not used by this command module.
    * @param dosToClient OutputStream of the server socket.
    * @return HTTP status code sent to the client
    */
    //------------------------------------------------------------------------------    
    public int execute(CSUrlSplitter reqUrl
                      ,ESD_HttpRequest httpRequest
                      ,ICSConnectionSender unused
                      ,DataOutputStream dosToClient
                      )
        throws CSCmdModuleException, CSInternalException              
        {
        int    retCode = 500;
       
        m.trace.message(currentTraceInfo + "********** Entering HTTP function 'sGetEx'");
        try { 
            
            //--------------------------------------------------------------
            // if no file name is given in the URL, a default one
            // is built from the task job id
            String reqUrl_cmd = reqUrl.getCommand();
            String reqUrl_str = reqUrl.getURI();            
            httpRequest.getProperty("User-Agent");
            
            // modify ReqUrl
            
            StringBuffer buffer = new StringBuffer(reqUrl_str);
            // "Base" is inserted directly after the first occurrence of the command name. Example:
            // ".../sGetEx?..." becomes ".../sGetExBase?...". If the command is not found, indexOf
            // returns -1, so the insert point shifts to one before the command name's length.
            int insertIndex      = reqUrl_str.indexOf(reqUrl_cmd)+reqUrl_cmd.length();
            
            buffer.insert( insertIndex
                         , "Base");
            String fileName   = reqUrl.getFileName();
            if((fileName == null) || fileName.equals("")) {
                // Without a file name in the URL, the task job id plus ".msg" is appended as a
                // path segment, and the same name is shown on the page.
                fileName = getTaskJob().getId() + ".msg";
                buffer.append("/");
                buffer.append(fileName);
            }
            
            // modify ReqUrl
            
            reqUrl_str = getProtocolPrefix() + httpRequest.getProperty("host") +"/" + buffer.toString();
            m.trace.message(currentTraceInfo + "modified URL to: " + reqUrl_str);
            
            // create the redirect page in the client's language
            String buffer_str = 
                createHtmlPage(detectClientLocale(httpRequest),reqUrl_str, fileName);
            String httpVersion = httpRequest.getVersion();
            
            // Set the Message Entity for the HTML answer
            
            ESD_HttpResponseEntity httpEntity = 
                
                new ESD_HttpResponseEntity(null, buffer_str.getBytes());
        
            // New HTTP Response with the HTML redirect page.
            
            ESD_HttpResponse  httpResponse = new ESD_HttpResponse( httpVersion, httpEntity, false );
                               
            // Set the Content Type for the HTML answer
            
            httpResponse.getEHeader().setContentType("text/html");
            
            // The redirect page is never cached, whatever the browser caching setting says.
            httpResponse.getGHeader().setCacheControl("no-store");
            
            // Sending message to Client
            
            send200("",httpResponse, dosToClient, "");
            retCode = 200;
            
        } catch(IOException e) {
            
            throw new CSCmdModuleException( 500
                                          , new CSReturnCode(-10002)
                                          , e.getMessage()
                                          ); 
                
        } finally {
            m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'sGetEx'");
        }
        return retCode;
        }
    private String createHtmlPage(Locale locale,String reqUrl_str, String fileName){
        String buffer_str = null;
        StringBuffer stringBuffer = null;
        // The URL and file name are HTML-escaped before they go into the href attribute, the meta
        // refresh and the link text.
        String safeUrl = escapeHtml(reqUrl_str);
        String link = 
          "<a href=\"" + 
          safeUrl + 
          " \">" +
          escapeHtml(fileName) + 
          "</a>";
        stringBuffer = new StringBuffer();
        
        // add bidi for iw_IL
        Locale clientDefaultLocale = Locale.getDefault();
        // Right-to-left layout depends on the server's default locale, not on the detected client
        // locale.
        if(clientDefaultLocale.equals(new Locale("iw", "IL"))){
            stringBuffer.append("<html dir=\"rtl\">");
        } else 
            stringBuffer.append("<html>");

        stringBuffer.append(ICSMessagingConstants.NL);
        stringBuffer.append("<head>");
        stringBuffer.append(ICSMessagingConstants.NL);
        // A refresh delay of 0 sends the browser to sGetExBase at once; the link is a fallback.
        stringBuffer.append("<meta http-equiv=\"refresh\" content=\"0; URL=" + 
                        safeUrl + 
                        "\">");
        stringBuffer.append(ICSMessagingConstants.NL);
        stringBuffer.append("</head>");
        stringBuffer.append(ICSMessagingConstants.NL);
        stringBuffer.append("<body>"); 
        stringBuffer.append(ICSMessagingConstants.NL);
        
        stringBuffer.append(CSHttpTaskClientCatalog.get(locale, "9110I"));
        stringBuffer.append(CSHttpTaskClientCatalog.get(locale,  
        		"9111I",
        		new Object[] {link}));
        stringBuffer.append(ICSMessagingConstants.NL);
        stringBuffer.append("</body>");
        stringBuffer.append(ICSMessagingConstants.NL);
        stringBuffer.append("</html>");
        stringBuffer.append(ICSMessagingConstants.NL);
        buffer_str = stringBuffer.toString();
        
        return buffer_str;
    }
    // escapes characters with a special meaning in HTML text and attribute values
    private static String escapeHtml(String text){
        // Null passes through unchanged, so callers get null back instead of an exception.
        if(text == null)
            return null;
        StringBuffer escaped = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++){
            char c = text.charAt(i);
            switch(c){
                case '&':  escaped.append("&amp;");  break;
                case '<':  escaped.append("&lt;");   break;
                case '>':  escaped.append("&gt;");   break;
                case '"':  escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;");  break;
                default:   escaped.append(c);
            }
        }
        return escaped.toString();
    }
    //------------------------------------------------------------------------------
    /**
    * Initialization of Command Module 
    */
    //------------------------------------------------------------------------------    
    public final void init()
        {
        commandName     = "sGetEx";
        commandVersions = null;
        
        // Set the accepted HTTP requestor methods (POST, GET, HEAD, ....):
        
        requestMethods = new String[]{"GET"};
        
        paramsMandatory.put("GET",
            new String[]{"contRep",
                         "docId"});
        }
    }
