/*
 * Answers a serverInfo request over HTTP with GET or HEAD by asking the server for its status and
 * rendering the reply. execute reads contRep, pVersion, resultAs and refresh from the URL and
 * sends a CSServerInfoJob through sendReceiveServerJob. It hands the returned job to sendResult,
 * which has buildResponse render either an HTML page or a plain-text list of name="value" pairs,
 * then writes it with send200. init fills the command name, version, method and
 * mandatory-parameter tables inherited from CSCmdModuleSap, and the constructor calls it before
 * any request is handled.
 */
package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSServerInfo;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.job.CSServerInfoJob;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpEntityHeader;
import com.ibm.esd.util.http.ESD_HttpGeneralHeader;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;
import com.ibm.esd.util.http.ESD_HttpResponseHeader;
import com.ibm.esd.util.http.ESD_HttpSapExResponseHeader;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The registration tables that init fills decide which requests reach execute.
 */
public class CSCommandModuleServerInfo extends CSCmdModuleSap {

    /**
     * Escapes the five characters that could end an attribute value or open a tag, so the
     * caller-supplied refresh value cannot break out of the meta tag. The buffer starts at the
     * input length and grows when entities lengthen it, e.g. "5<" becomes "5&lt;", five characters
     * from two.
     */
    private static String escapeHtml(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the complete response, body and content type, from the server info. Only the exact,
     * case-sensitive value "html" selects the HTML page; any other resultAs value, such as "HTML"
     * or "text", produces the plain-text form. The caller must pass non-null resultAs and refresh,
     * because both are compared with equals.
     */
    private ESD_HttpResponse buildResponse(ESD_HttpRequest req,
                                           CSServerInfo si,
                                           String refresh,
                                           String p_version,
                                           String resultAs) {

        String protocolVersion = req.getVersion();
        ESD_HttpResponseEntity re;
        ESD_HttpSapExResponseHeader rs = new ESD_HttpSapExResponseHeader();
        ESD_HttpResponse result = null;
        String str = null;

        if( resultAs.equals("html" )) {
            str = "";

            str = str + "<html>\n";
            str = str + "<head>\n";
            str = str + "<title>IBM Content Manager CommonStore - ServerInfo results</title>\n";
            // The meta refresh tag is emitted only for a non-empty refresh value, so the page
            // reloads only when the client asked for it.
            if( !refresh.equals("" )) {
               str = str + "<meta http-equiv=\"REFRESH\" content=\"" + escapeHtml(refresh) + "\">\n";
            }

            str = str + "</head>\n";
            str = str + "<body>\n";

            str = str + "<h1>CommonStore Server Status</h1>\n";
            // Operating-system details come from the JVM that runs this module, not from the
            // server info object.
            str = str + "<b>Operating system:</b> "+System.getProperty("os.name")+" "+System.getProperty("os.version")+" ("+System.getProperty("os.arch")+")<br>\n";
            str = str + "<b>Server Status:</b> "+ si.getStatus()+"<br>\n";
            str = str + "<b>Vendor ID:</b> "+si.getVendorId()+"<br>\n";
            str = str + "<b>Server Version:</b> "+si.getServerVersion()+"<br>\n";
            str = str + "<b>Server Build:</b> "+si.getBuild()+"<br>\n";
            str = str + "<b>Server date:</b> "+si.getUTCDate()+"<br>\n";
            str = str + "<b>Server time:</b> "+si.getUTCTime()+"<br>\n";
            str = str + "<b>Server start time:</b> "+si.getStartTime()+"<br>\n";
            str = str + "<b>Requests per minute:</b> "+si.getRequestsPerMinute()+"<br>\n";
            str = str + "<b>HTTP Dispatchers running:</b> "+si.getHttpDispatcherCount()+"<br>\n";
            str = str + "<b>RFC Dispatchers running:</b> "+si.getRfcDispatcherCount()+"<br>\n";
            str = str + "<b>TSM Agents running:</b> "+si.getTsmAgentCount()+"<br>\n";
            str = str + "<b>Content Manager Agents running:</b> "+si.getCmAgentCount()+"<br>\n";
            str = str + "<b>OnDemand Agents running:</b> "+si.getOdAgentCount()+"<br>\n";
            str = str + "<br>\n";
            str = str + "<hr>\n";
            str = str + "<br>\n";
            str = str + "<h2>Content Repositories</h2>\n";

            // The loop runs up to repositoryInfoCount rather than the array length, so the array
            // from getRepositoryInfos must hold at least that many entries.
            int repCount = si.repositoryInfoCount();
            if (repCount > 0) {
                CSRepositoryInfo[] repInfos = si.getRepositoryInfos();
                for (int i = 0; i < repCount; i++)
                {
                    CSRepositoryInfo repInfo = repInfos[i];
                    str = str + "<b>Content Repository:</b> "+repInfo.getRepositoryId()+"<br>\n";
                    str = str + "<b>Repository Description:</b> "+repInfo.getRepositoryDescription()+"<br>\n";
                    str = str + "<b>Repository Status:</b> "+repInfo.getRepositoryStatus()+"<br>\n";
                    str = str + "<b>Status Description:</b> "+repInfo.getRepositoryStatusDescripiton()+"<br>\n";
                    str = str + "<br>\n";
                }
            }
            else
            {
                // This message has no trailing line break, unlike the other body lines.
                str = str + "No Content Repositories defined!";
            }

            str = str + "</body>\n";
            str = str + "</html>\n";

            // getBytes uses the platform default charset, and the content type names no charset.
            re = new ESD_HttpResponseEntity ( null, str.getBytes());
            result = new  ESD_HttpResponse ( protocolVersion,  re,  false);
            result.getEHeader().setContentType("text/html");
        }
        else
        {
            str = "";
            // Each field is written as name="value" and followed by a semicolon, and the line ends
            // with CRLF. For example, a status of running starts the body with
            // serverStatus="running";. The text form adds the status description and the echoed
            // pVersion, and leaves out the start time and the agent counts that the HTML page
            // shows.
            str = str + "serverStatus=\""+  si.getStatus() +"\";";
            str = str + "serverVendorId=\""+  si.getVendorId()+"\";";
            str = str + "serverVersion=\""+ si.getServerVersion()+"\";";
            str = str + "serverBuild=\""+ si.getBuild()+"\";";
            str = str + "serverTime=\""+ si.getUTCTime()+"\";";
            str = str + "serverDate=\""+ si.getUTCDate()+"\";";
            str = str + "serverStatusDescription=\""+ si.getStatusDescr()+"\";";
            str = str + "pVersion=\""+ p_version+"\";";
            str = str + new String (CRLF);

            int repCount = si.repositoryInfoCount();
            // With no repositories, the text body is only the server line, whereas the HTML page
            // prints a message instead.
            if (repCount > 0) {
               CSRepositoryInfo[] repInfos = si.getRepositoryInfos();
               for (int i = 0; i < repCount; i++)
               {
                  CSRepositoryInfo repInfo = repInfos[i];
                  // Each repository gets its own CRLF-terminated line, and every line repeats
                  // pVersion.
                  str = str + "contRep=\""+ repInfo.getRepositoryId()+"\";";
                  str = str + "contRepDescription=\""+ repInfo.getRepositoryDescription()+"\";";
                  str = str + "contRepStatus=\""+ repInfo.getRepositoryStatus()+"\";";
                  str = str + "contRepStatusDescription=\""+ repInfo.getRepositoryStatusDescripiton()+"\";";
                  str = str + "pVersion=\""+ p_version+"\";";
                  str = str + new String (CRLF);
               }
            }

            re = new ESD_HttpResponseEntity ( null, str.getBytes());
            result = new  ESD_HttpResponse ( protocolVersion,  re,  false);
            result.getEHeader().setContentType("text/plain");
        }



        return result;
    }

    /**
     * Versions 0045 and 0046 are accepted. GET and HEAD share one array requiring only pVersion,
     * so contRep, resultAs and refresh are all optional.
     */
    public final void init() {
        commandName = "serverInfo";
        commandVersions = new String[] {"0045", "0046"};
        requestMethods = new String[] {"GET", "HEAD"};

        String[] mandatoryParams = new String[]{"pVersion"};
        paramsMandatory.put("GET",mandatoryParams);
        paramsMandatory.put("HEAD",mandatoryParams);
    }

    public CSCommandModuleServerInfo() throws CSCmdModuleLoadException {
        init();
    }

    /**
     * The base-class execute runs before any parameter is read. The finally block writes the
     * leaving trace whether the method returns or throws.
     */
    public int execute(CSUrlSplitter urlSplitter, ESD_HttpRequest requestHeader, ICSConnectionSender cj , DataOutputStream os) throws CSCmdModuleException, CSInternalException {

        try {

            super.execute(urlSplitter, requestHeader,cj,os );
            m.trace.message( currentTraceInfo+"********** Entering HTTP function 'serverInfo'");
            String contRep = urlSplitter.getProperty("contRep");
            String p_version = urlSplitter.getProperty("pVersion");
            String resultAs = urlSplitter.getProperty("resultAs");
            String refresh = urlSplitter.getProperty("refresh");


            CSLogCollector lc = getTaskJob().getLogCollector();
            lc.setJobType(getCommandName());

            // The user wants to retrieve the status of the CommonStore server job and
            // return it back to the client via HTTP protocol.
            CSServerInfoJob serverInfoJob = new CSServerInfoJob();
            // The server job carries the id of the current task job and the requested repository
            // id.
            serverInfoJob.setId(getTaskJob().getId());
            serverInfoJob.setRepositoryId(contRep);

            // The reply is cast back to CSServerInfoJob, and its getServerInfo supplies the data
            // that buildResponse renders.
            CSServerInfoJob resultJob = (CSServerInfoJob)sendReceiveServerJob(cj,serverInfoJob);
            return sendResult(requestHeader, resultJob,  refresh,  p_version, resultAs, os);
        } finally {
            m.trace.message( currentTraceInfo+"********** Leaving  HTTP function 'serverInfo'");
        }
    }

    /**
     * The status starts at 500 and becomes 200 only after send200 returns. A failed write is
     * therefore reported as a CSCmdModuleException with status 500 and return code -10002.
     */
    protected int sendResult(ESD_HttpRequest requestHeader,
                             CSServerInfoJob serverInfoJob, String refresh, String p_version, String resultAs, DataOutputStream os ) throws CSCmdModuleException {

        int iHttpStatusCode = 500;
        ESD_HttpGeneralHeader gh;
        ESD_HttpResponseHeader rh;
        ESD_HttpEntityHeader eh;
        ESD_HttpResponse re;

        gh = new ESD_HttpGeneralHeader();
        rh = new ESD_HttpResponseHeader();
        eh = new ESD_HttpEntityHeader();
        re = buildResponse( requestHeader,  serverInfoJob.getServerInfo(), refresh, p_version, resultAs);
        try {
            // For HEAD, the same fully built response is flagged as a head response before
            // sending, so headers are computed exactly as for GET.
            if (requestHeader.getMethod().equals("HEAD") &&
                re != null) {
                re.setHeadResponse(true);
            }
            send200("",re,os,"");
            iHttpStatusCode = 200;

        }
        catch (IOException exc ) {
            throw new CSCmdModuleException( iHttpStatusCode,new CSReturnCode(-10002) ,exc.getMessage());
        }
       return iHttpStatusCode;
    }

    /**
     * Returns false, whereas the update module returns true.
     */
    public boolean isSecureSAPRequest() {
        return false;
    }
}
