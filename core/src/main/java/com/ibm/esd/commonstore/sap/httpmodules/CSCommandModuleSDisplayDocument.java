package com.ibm.esd.commonstore.sap.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.httpdp.CSCmdModule;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSHttpTaskJob;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.httpdp.event.CSEClientForwarder;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.nls.CSHttpTaskClientCatalog;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;
import com.ibm.esd.util.http.ESD_HttpSapExResponseHeader;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Command module for the command 'sDisplayDocument'. It returns a frameset
 * showing the document given by contRep and docId together with links to
 * the note and mail applets.
 */
public class CSCommandModuleSDisplayDocument extends CSCmdModule {
	
	// Running number used for the names of the temporary HTML files
    private int lfdNr = 0;         

    // If set to true, the applets are embedded with OBJECT/EMBED tags for the Java 1.4 plug-in instead of APPLET tags
    private final boolean useJava14 = true;    
    
    /**
     * Constructs a new instance of CSCommandModuleSDisplayDocument.
     *
     * @throws CSCmdModuleLoadException is thrown when the load or
     * intialization of the command module failed.
     */
    public CSCommandModuleSDisplayDocument() throws CSCmdModuleLoadException {

        // init the command module
        init();
    }

    /**
     * This method  forwards to a frames file containing
     * the contents to be displayed.
     *
     * @param pVersion The protocol version.
     * @param linkFile The name of the linkFile.
     * @param host The HTTP server.
     * @param repId The Repository Id.
     * @param docId The Document Id. 
     * @param locale The locale of the client.
     * @return The response must be sended to the client.
     * @exception throws CSCmdModuleException is thrown when the builtResponse failed.
     */
    private final ESD_HttpResponse buildResponse(String pVersion, String linkFile, String host, String repId, String docId, Locale locale) throws CSCmdModuleException {

        ESD_HttpSapExResponseHeader rHeader    = new ESD_HttpSapExResponseHeader();
        ESD_HttpResponseEntity rEntity          = null;
        ESD_HttpResponse response               = null;
        
        // Buffer the Query-String which will be added to the URL
        StringBuffer parameter                  = new StringBuffer();
        // The inner request always uses protocol version 0045. The client's pVersion is used only
        // for the outer response.
        parameter.append("pVersion=0045");
        parameter.append("&contRep=" + repId);
        // Only docId is URL-encoded, before scrambling, so an '&' or '=' inside the id cannot
        // split the query into extra parameters.
        parameter.append("&docId=" + URLEncoder.encode(docId));
        parameter.append("&compId=data");
        // The frame URL carries only the scrambled form of the whole query, placed after "sGet&".
        String queryString                      = CSUrlSplitter.scrambleString(parameter.toString());
        
        // build URL
        StringBuffer strBuf = new StringBuffer();        
        // The Host header from the request is used, so the document frame loads from the same host
        // and port the client addressed.
        strBuf.append("http://"+host);
        strBuf.append("/?sGet&"+queryString);
        
        // Build html-document which shows the content of the repository item
        StringBuffer temp = new StringBuffer();
        // The page direction follows the JVM default locale, not the client locale passed in.
        // Locale.equals also compares the variant, so only exactly language "iw" with country "IL"
        // gets dir="rtl".
        if(Locale.getDefault().equals(new Locale("iw","IL"))){
            temp.append("<html dir=\"rtl\">"); // Hebrew Start
        }
        else {
            temp.append("<html>");
        }
        temp.append(ICSMessagingConstants.NL);
        // The localized catalog text is followed directly by the escaped docId. No separator is
        // added here.
        temp.append( "<title>"+CSHttpTaskClientCatalog.get(locale, "9102I"));
        temp.append( escapeHtml(docId) +"</title>");
        temp.append(ICSMessagingConstants.NL);
        // The first row is 50 pixels high for the link bar, and the document frame takes the rest.
        temp.append( "<frameset rows=\"50,*\">");
        temp.append(ICSMessagingConstants.NL);
        // linkFile is inserted unquoted. That works only because createLinkFile names consist of
        // digits, an optional minus sign and ".html".
        temp.append( "\t<frame SCROLLING=no SRC="+linkFile+" NAME=\"Links\">");
        temp.append(ICSMessagingConstants.NL);
        temp.append( "\t\t<frame SCROLLING=\"no\" SRC=\"");
        // The URL contains '&' separators, which must become &amp; inside the attribute. The
        // browser decodes them back before the request.
        temp.append( escapeHtml(strBuf.toString()));
        temp.append( "\" NAME=\"Doc\">");
        temp.append(ICSMessagingConstants.NL);
        temp.append( "</frameset>");
        temp.append(ICSMessagingConstants.NL);
        temp.append( "</html>");
        temp.append(ICSMessagingConstants.NL);
        
        // This uses the platform default charset, like the temporary files written by the helpers,
        // and the content type names no charset.
        byte[] bytes = temp.toString().getBytes();
        rEntity = new ESD_HttpResponseEntity(null, bytes);
        response = new ESD_HttpResponse(pVersion, rEntity, false);
        response.getEHeader().setContentType("text/html");
        return response;
    }

    /**
     * Encodes a text value for use inside HTML content or a quoted attribute.
     *
     * @param value the text to encode.
     * @return the encoded text.
     */
    private static String escapeHtml(String value) {
        // A null value is turned into the text "null" rather than throwing.
        String s = String.valueOf(value);
        // The initial capacity is the input length. The buffer grows whenever an entity replaces a
        // character.
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // Every character is visited once, so one call never double-encodes. Callers must
                // pass raw text exactly once, because escaping an already escaped value turns
                // "&amp;" into "&amp;amp;".
                case '&':  out.append("&amp;");  break;
                case '<':  out.append("&lt;");   break;
                case '>':  out.append("&gt;");   break;
                case '"':  out.append("&quot;"); break;
                // The numeric entity makes the result usable inside single-quoted attributes as
                // well.
                case '\'': out.append("&#39;");  break;
                default:   out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * This method  creates the LinkFile which shows the links to
     * the note and mail applet pages.
     *
     * @param urls array containing the url strings to different html pages.
     * @param texts array containing all the descriptions for the urls.
     * @return the name of the linkfile.
     */
    private String createLinkFile(String[] urls, String[] texts) {

        String path = "";
        StringBuffer content = new StringBuffer();
        
        //Now creation of HTML pages
        content.append("<html>");
        content.append(ICSMessagingConstants.NL);
        content.append("<body>");
        content.append(ICSMessagingConstants.NL);
        content.append("<SCRIPT LANGUAGE=\"JavaScript\"><!-- Hide script");
        content.append(ICSMessagingConstants.NL);
        // A single window handle mph is shared by both popups. Opening either the note or the mail
        // popup first closes whichever one is still open, so at most one popup exists at a time.
        content.append("\tvar mph = null;");
        content.append(ICSMessagingConstants.NL);
        content.append("\tfunction NotePopup(url,w,h) {");
        content.append(ICSMessagingConstants.NL);
        content.append("\t\tif (mph ==null) {");
        content.append(ICSMessagingConstants.NL);
        content.append("       openWin(url,'NotePopup',w,h);");
        content.append(ICSMessagingConstants.NL);
        content.append("\t    }");
        content.append(ICSMessagingConstants.NL);
        content.append("       else {");
        content.append(ICSMessagingConstants.NL);
        content.append("          if (!mph.closed) {mph.close();}");
        content.append(ICSMessagingConstants.NL);
        content.append("          openWin(url,'NotePopup',w,h);");
        content.append(ICSMessagingConstants.NL);
        content.append("       }");
        content.append(ICSMessagingConstants.NL);
        content.append("   }");
        content.append(ICSMessagingConstants.NL);
        content.append("\tfunction openWin(url,name,w,h) {");
        content.append(ICSMessagingConstants.NL);
        content.append("       mph = window.open(url,name,'toolbar=no,location=no,directories=no,status=no,scrollbars=no,copyhistory=no,width='+w+',height='+h);");
        content.append(ICSMessagingConstants.NL);
        content.append("       mph.focus();");
        content.append(ICSMessagingConstants.NL);
        content.append("   }");
        content.append(ICSMessagingConstants.NL);
        content.append("\tfunction MailPopup(url,w,h) {");
        content.append(ICSMessagingConstants.NL);
        content.append("\t\tif (mph==null) {");
        content.append(ICSMessagingConstants.NL);
        content.append("          openWin(url,'MailPopup',w,h);");
        content.append(ICSMessagingConstants.NL);
        content.append("\t\t}");
        content.append(ICSMessagingConstants.NL);
        content.append("       else {");
        content.append(ICSMessagingConstants.NL);
        content.append("          if (!mph.closed) {mph.close();}");
        content.append(ICSMessagingConstants.NL);
        content.append("          openWin(url,'MailPopup',w,h);");
        content.append(ICSMessagingConstants.NL);
        content.append("       }");
        content.append(ICSMessagingConstants.NL);
        content.append("   }");
        content.append(ICSMessagingConstants.NL);
        content.append("// End script hiding --></SCRIPT>");
        content.append(ICSMessagingConstants.NL);
        content.append("<body>");
        content.append(ICSMessagingConstants.NL);
        content.append("<table border=0 cellspacing=5 rule=rows>");
        content.append(ICSMessagingConstants.NL);
        content.append("<tr>");
        content.append(ICSMessagingConstants.NL);

        // A slot gets an active link only when both its URL and its text are non-empty. execute
        // leaves slot 0 empty for eClient documents, and this produces a blank cell instead. Both
        // arrays need at least two non-null entries.
        if (urls[0].length() > 0 && texts[0].length() > 0) {
            // The popup window is 310x440, which is 20 pixels wider and taller than the 290x420
            // note applet.
            content.append("\t<td><a href=\"#\" onClick=\"NotePopup('"+urls[0]+"',310,440)\" onMouseOver=\"window.status = '"+texts[0]+"'; return true;\">"+texts[0]+"</a></td>");
        }
        else {
            content.append("   <td> </td>");
        }
        
        content.append(ICSMessagingConstants.NL);
        
        if (urls[1].length() > 0 && texts[1].length() > 0) {
            // The popup window is 430x400, which is 20 pixels wider and taller than the 410x380
            // mail applet.
            content.append("\t<td><a href=\"#\" onClick=\"MailPopup('"+urls[1]+"',430,400)\" onMouseOver=\"window.status = '"+texts[1]+"'; return true;\">"+texts[1]+"</a></td>");
        } 
        else {
            content.append("   <td> </td>");
        }
        
        content.append(ICSMessagingConstants.NL);
        content.append("\t<noscript>");
        content.append(ICSMessagingConstants.NL);
        content.append("\t<td><a href="+urls[0]+" target=\"_blank\">"+texts[0]+"</a></td>");
        content.append(ICSMessagingConstants.NL);
        content.append("\t<td><a href="+urls[1]+" target=\"_blank\">"+texts[1]+"</a></td>");
        content.append(ICSMessagingConstants.NL);
        content.append("\t</noscript>");
        content.append(ICSMessagingConstants.NL);
        content.append("</tr>");
        content.append(ICSMessagingConstants.NL);
        content.append("</table>");
        content.append(ICSMessagingConstants.NL);
        content.append("</body>");
        content.append(ICSMessagingConstants.NL);
        content.append("</html>");
        content.append(ICSMessagingConstants.NL);
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.hashCode());
        // The name is this instance's hash code followed by the running number, with no separator.
        // For example, hash code 12345 and lfdNr 7 give "123457.html". The counter is
        // post-incremented and shared by all three file-creating methods, so one request consumes
        // two or three consecutive values.
        buffer.append(lfdNr++);
        buffer.append(".html");

        // The file goes into the web root so the browser can fetch it by the bare relative name
        // returned below.
        File file = new File(getWebRootDirectory(), buffer.toString());
        try {
            FileOutputStream fos=new FileOutputStream(file);
            DataOutputStream dos=new DataOutputStream(fos);
            dos.write(content.toString().getBytes());
            dos.close();
            fos.close();
            // The file is registered for later deletion, and path is set, only after a complete
            // write. An empty return value is therefore the only failure signal callers check.
            getFileGarbageCollector().add(file.getAbsolutePath());
            path = buffer.toString();
        }
        catch (IOException e) {
            m.trace.message(currentTraceInfo + ": Temporary mail applet HTML file for viewing functionality could not be created.");
        }
        return path;        
    }

    /**
     * Generates a page containing a note applet.
     * @param coServer The codebase server.
     * @param user The user name.
     * @param query The parts to build the URL string.
     * @param locale The default language and country code.
     * @return String includes the request (html/text).
     */     
    private String generateNoteHTMLString(String coServer, String user, String query, Locale locale) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append(ICSMessagingConstants.NL);
        buffer.append("<body>");
        buffer.append(ICSMessagingConstants.NL);
        buffer.append("<center>");
        buffer.append(ICSMessagingConstants.NL);
        
        // The note page always uses the OBJECT/EMBED form, whatever useJava14 holds.
        generateNoteHTMLObjectTagString(coServer, user, query, locale, buffer);
        
        buffer.append(ICSMessagingConstants.NL);        
        buffer.append("</center>");
        buffer.append(ICSMessagingConstants.NL);
        buffer.append("</body>");
        buffer.append(ICSMessagingConstants.NL);
        buffer.append("</html>");
        buffer.append(ICSMessagingConstants.NL);
        return buffer.toString();
    }
    
    /**
     * Builds the plug-in markup with an OBJECT tag carrying the classid, and an EMBED tag inside
     * COMMENT for browsers that read EMBED. codebase, user and query are inserted unescaped, so
     * callers must pass them HTML-escaped.
     */
    private void generateNoteHTMLObjectTagString(String codebase, String user, String query, Locale locale, StringBuffer buffer){
    	//  <!--"CONVERTED_APPLET"-->
    	buffer.append("<!--\"CONVERTED_APPLET\"-->");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <!-- HTML CONVERTER -->
    	buffer.append("<!-- HTML CONVERTER -->");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <OBJECT
    	buffer.append("<OBJECT");
    	buffer.append(ICSMessagingConstants.NL);
    	//  classid = "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"
    	buffer.append("classid = \"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"");
    	buffer.append(ICSMessagingConstants.NL);
    	//  codebase = "http://java.sun.com/products/plugin/autodl/jinstall-1_4-windows-i586.cab#Version=1,4,0,0" 
    	buffer.append("codebase = \"http://java.sun.com/products/plugin/autodl/jinstall-1_4-windows-i586.cab#Version=1,4,0,0\"");
    	buffer.append(ICSMessagingConstants.NL);
    	//  WIDTH = "290" HEIGHT = "420" NAME = "netEdit" ALIGN = center >
    	buffer.append("WIDTH = \"290\" HEIGHT = \"420\" NAME = \"netEdit\" ALIGN = center >");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <PARAM NAME = CODE VALUE = "com/ibm/esd/commonstore/client/netEdit.class" >
    	buffer.append("<PARAM NAME = CODE VALUE = \"com/ibm/esd/commonstore/client/netEdit.class\" >");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <PARAM NAME = CODEBASE VALUE = "codebase" >
    	buffer.append("<PARAM NAME = CODEBASE VALUE = \""+codebase+"\" >");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <PARAM NAME = ARCHIVE VALUE = "csclient.jar" >
    	buffer.append("<PARAM NAME = ARCHIVE VALUE = \"csclient.jar\" >");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <PARAM NAME = NAME VALUE = "netEdit" >
    	buffer.append("<PARAM NAME = NAME VALUE = \"netEdit\" >");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "type" value = "application/x-java-applet;version=1.4">
    	buffer.append("<PARAM NAME = \"type\" VALUE = \"application/x-java-applet;version=1.4\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "scriptable" VALUE = "false">
    	buffer.append("<PARAM NAME = \"scriptable\" VALUE = \"false\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "userId" VALUE="user">
    	buffer.append("<PARAM NAME = \"userId\" VALUE=\""+user+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "GetURL" VALUE="/?sGet&query">
    	buffer.append("<PARAM NAME = \"GetURL\" VALUE=\"/?sGet&"+query+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "PutURL" VALUE="/?sUpdate&query">
    	buffer.append("<PARAM NAME = \"PutURL\" VALUE=\"/?sUpdate&"+query+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "lang" VALUE="de">
    	buffer.append("<PARAM NAME = \"lang\" VALUE=\""+locale.getLanguage()+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "country" VALUE="DE">
    	buffer.append("<PARAM NAME = \"country\" VALUE=\""+locale.getCountry()+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append(ICSMessagingConstants.NL);
    	//  <COMMENT>
    	buffer.append("<COMMENT>");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <EMBED
    	buffer.append("<EMBED");
    	buffer.append(ICSMessagingConstants.NL);
    	//  type = "application/x-java-applet;version=1.4" \
    	buffer.append("type = \"application/x-java-applet;version=1.4\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  CODE = "com/ibm/esd/commonstore/client/netEdit.class" \
    	buffer.append("CODE = \"com/ibm/esd/commonstore/client/netEdit.class\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  JAVA_CODEBASE = "codebase" \
    	buffer.append("JAVA_CODEBASE = \""+codebase+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  ARCHIVE = "csclient.jar" \
    	buffer.append("ARCHIVE = \"csclient.jar\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  NAME = "netEdit" \
    	buffer.append("NAME = \"netEdit\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  WIDTH = "290" \
    	buffer.append("WIDTH = \"290\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  HEIGHT = "420" \
    	buffer.append("HEIGHT = \"420\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  ALIGN = center \
    	buffer.append("ALIGN = center \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	userId ="user" \
    	buffer.append("userId =\""+user+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	GetURL ="/?sGet&query" \
    	buffer.append("GetURL =\"/?sGet&"+query+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	PutURL ="/?sUpdate&query" \
    	buffer.append("PutURL =\"/?sUpdate&"+query+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	lang ="de" \
    	buffer.append("lang =\""+locale.getLanguage()+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	country ="DE" \
    	buffer.append("country =\""+locale.getCountry()+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	scriptable = false \
    	buffer.append("scriptable = false \\");
    	buffer.append(ICSMessagingConstants.NL);
    	
    	// This attribute also closes the EMBED start tag with '>'.
    	buffer.append("pluginspage = \"http://java.sun.com/products/plugin/index.html#download\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <NOEMBED>
    	buffer.append("<NOEMBED>");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append(ICSMessagingConstants.NL);
    	//  </NOEMBED>
    	buffer.append("</NOEMBED>");
    	buffer.append(ICSMessagingConstants.NL);
    	//  </EMBED>
    	buffer.append("</EMBED>");
    	buffer.append(ICSMessagingConstants.NL);
    	//  </COMMENT>
    	buffer.append("</COMMENT>");
    	buffer.append(ICSMessagingConstants.NL);
    	//  </OBJECT>
    	buffer.append("</OBJECT>");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append(ICSMessagingConstants.NL);
    	//  <!--"END_CONVERTED_APPLET"-->
    	buffer.append("<!--\"END_CONVERTED_APPLET\"-->");
    }
    
    /**
     * The APPLET-tag variant of the note page takes the same arguments as the OBJECT form and has
     * the same escaping precondition.
     */
    private void generateNoteHTMLAppletTagString(String codebase, String user, String query, Locale locale, StringBuffer buffer){
    	buffer.append("<APPLET NAME=\"netEdit\" code=\"com/ibm/esd/commonstore/client/netEdit.class\" archive=\""+"csclient.jar"+"\" codebase=\""+codebase+"\" height=\"420\" width=\"290\" align=center>");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"userId\" VALUE=\""+user+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"GetURL\" VALUE=\"/?sGet&"+query+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"PutURL\" VALUE=\"/?sUpdate&"+query+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"lang\" VALUE=\""+locale.getLanguage()+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"country\" VALUE=\""+locale.getCountry()+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("</APPLET>");
    }

    /**
     * Generates a page containing a mail applet.
     * @param coServer The codebase server.
     * @param mailServer The mail server.
     * @param query The parts to build the URL string.
     * @param locale The default language and country code.
     * @return String includes the request (html/text).
     */     
    private String generateMailHTMLString(String coServer, String mailServer, String query, Locale locale) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        buffer.append(ICSMessagingConstants.NL);
        buffer.append("<body>");
        buffer.append(ICSMessagingConstants.NL);
        buffer.append("<center>");
        
        // useJava14 is a final true field, so the OBJECT/EMBED form is always generated here.
        if(useJava14 ==  false){
        	generateMailHTMLAppletTagString(coServer, mailServer, query, locale, buffer);
        }
        else{
        	generateMailHTMLObjectTagString(coServer, mailServer, query, locale, buffer);
        }
        
        buffer.append(ICSMessagingConstants.NL);        
        buffer.append("</center>");
        buffer.append(ICSMessagingConstants.NL);
        buffer.append("</body>");
        buffer.append(ICSMessagingConstants.NL);
        buffer.append("</html>");
        buffer.append(ICSMessagingConstants.NL);
        
        return buffer.toString();
    }
    
    /**
     * The APPLET-tag variant of the mail page expects every string argument except the locale to
     * be HTML-escaped already.
     */
    private void generateMailHTMLAppletTagString(String coServer, String mailServer, String query, Locale locale, StringBuffer buffer){
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("<APPLET NAME=\"mailing\" code=\"com/ibm/esd/commonstore/client/mailing.class\" archive=\""+"csclient.jar"+"\" codebase=\""+coServer+"\" height=\"380\" width=\"410\" align=center>");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"mailingHost\" VALUE=\""+mailServer+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"mailURL\" VALUE=\""+query+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"lang\" VALUE=\""+locale.getLanguage()+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("	<PARAM NAME=\"country\" VALUE=\""+locale.getCountry()+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append("</APPLET>");
    }
    
    /**
     * The mail applet counterpart of the note OBJECT/EMBED markup inserts coServer, mailServer and
     * query unescaped. It relies on createMailAppletFile escaping them.
     */
    private void generateMailHTMLObjectTagString(String coServer, String mailServer, String query, Locale locale, StringBuffer buffer){
    	//  <!--"CONVERTED_APPLET"-->
    	buffer.append("<!--\"CONVERTED_APPLET\"-->");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <!-- HTML CONVERTER -->
    	buffer.append("<!-- HTML CONVERTER -->");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <OBJECT
    	buffer.append("<OBJECT");
    	buffer.append(ICSMessagingConstants.NL);
    	//  classid = "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93"
    	buffer.append("   classid = \"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"");
    	buffer.append(ICSMessagingConstants.NL);
    	//  codebase = "http://java.sun.com/products/plugin/autodl/jinstall-1_4-windows-i586.cab#Version=1,4,0,0" 
    	buffer.append("   codebase = \"http://java.sun.com/products/plugin/autodl/jinstall-1_4-windows-i586.cab#Version=1,4,0,0\"");
    	buffer.append(ICSMessagingConstants.NL);
    	//  WIDTH = "410" HEIGHT = "380" NAME = "mailing" ALIGN = center >
    	buffer.append("   WIDTH = \"410\" HEIGHT = \"380\" NAME = \"mailing\" ALIGN = center >");    	
    	buffer.append(ICSMessagingConstants.NL);
    	//  <PARAM NAME = CODE VALUE = "com/ibm/esd/commonstore/client/mailing.class" >
    	buffer.append("<PARAM NAME = CODE VALUE = \"com/ibm/esd/commonstore/client/mailing.class\" >");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <PARAM NAME = CODEBASE VALUE = "codebase" >
    	buffer.append("<PARAM NAME = CODEBASE VALUE = \""+coServer+"\" >");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <PARAM NAME = ARCHIVE VALUE = "csclient.jar" >
    	buffer.append("<PARAM NAME = ARCHIVE VALUE = \"csclient.jar\" >");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <PARAM NAME = NAME VALUE = "mailing" >
    	buffer.append("<PARAM NAME = NAME VALUE = \"mailing\" >");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "type" value = "application/x-java-applet;version=1.4">
    	buffer.append("<PARAM NAME = \"type\" VALUE = \"application/x-java-applet;version=1.4\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "scriptable" VALUE = "false">
    	buffer.append("<PARAM NAME = \"scriptable\" VALUE = \"false\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "mailingHost" VALUE="hostname">
    	buffer.append("<PARAM NAME = \"mailingHost\" VALUE=\""+mailServer+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "mailURL" VALUE="query">
    	buffer.append("<PARAM NAME = \"mailURL\" VALUE=\""+query+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "lang" VALUE="de">
    	buffer.append("<PARAM NAME = \"lang\" VALUE=\""+locale.getLanguage()+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "country" VALUE="DE">
    	buffer.append("<PARAM NAME = \"country\" VALUE=\""+locale.getCountry()+"\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//	<PARAM NAME = "type" VALUE="application/x-java-applet;version=1.4">
    	buffer.append("<PARAM NAME = \"type\" VALUE=\"application/x-java-applet;version=1.4\">");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append(ICSMessagingConstants.NL);
    	//  <COMMENT>
    	buffer.append("<COMMENT>");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <EMBED
    	buffer.append("<EMBED");
    	buffer.append(ICSMessagingConstants.NL);
    	//  type = "application/x-java-applet;version=1.4" \
    	buffer.append("type = \"application/x-java-applet;version=1.4\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  CODE = "com/ibm/esd/commonstore/client/mailing.class" \
    	buffer.append("CODE = \"com/ibm/esd/commonstore/client/mailing.class\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  JAVA_CODEBASE = "codebase" \
    	buffer.append("JAVA_CODEBASE = \""+coServer+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  ARCHIVE = "csclient.jar" \
    	buffer.append("ARCHIVE = \"csclient.jar\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  NAME = "mailing" \
    	buffer.append("NAME = \"mailing\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  WIDTH = "410" \
    	buffer.append("WIDTH = \"410\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  HEIGHT = "380" \
    	buffer.append("HEIGHT = \"380\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//  ALIGN = center \
    	buffer.append("ALIGN = center \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	mailingHost ="hostname" \
    	buffer.append("mailingHost =\""+mailServer+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	mailURL ="query" \
    	buffer.append("mailURL =\""+query+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	lang ="de" \
    	buffer.append("lang =\""+locale.getLanguage()+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	country ="DE" \
    	buffer.append("country =\""+locale.getCountry()+"\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	type ="application/x-java-applet;version=1.4" \
    	buffer.append("type =\"application/x-java-applet;version=1.4\" \\");
    	buffer.append(ICSMessagingConstants.NL);
    	//	scriptable = false \
    	buffer.append("scriptable = false \\");
    	buffer.append(ICSMessagingConstants.NL);    	
    	buffer.append("pluginspage = \"http://java.sun.com/products/plugin/index.html#download\">");
    	buffer.append(ICSMessagingConstants.NL);
    	//  <NOEMBED>
    	buffer.append("<NOEMBED>");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append(ICSMessagingConstants.NL);
    	//  </NOEMBED>
    	buffer.append("</NOEMBED>");
    	buffer.append(ICSMessagingConstants.NL);
    	//  </EMBED>
    	buffer.append("</EMBED>");
    	buffer.append(ICSMessagingConstants.NL);
    	//  </COMMENT>
    	buffer.append("</COMMENT>");
    	buffer.append(ICSMessagingConstants.NL);
    	//  </OBJECT>
    	buffer.append("</OBJECT>");
    	buffer.append(ICSMessagingConstants.NL);
    	buffer.append(ICSMessagingConstants.NL);
    	//  <!--"END_CONVERTED_APPLET"-->
    	buffer.append("<!--\"END_CONVERTED_APPLET\"-->");
    	buffer.append(ICSMessagingConstants.NL);
    }

    /**
     * Creates a mail applet tag and writes it to a html file.
     *
     * @param coServer The codebase server.
     * @param contRep  The content repository.
     * @param docId    The document Id string.
     * @param locale   The default language and country code.
     * @return String contains the filename (relative path) or 
     * "" in case of failute.
     */ 
    private String createMailAppletFile(String coServer, String contRep, String docId, 
                                        Locale locale) {
        
        String path = "";
        // The mail host comes from the task environment, not from the request.
        String mailServer = getTaskEnv().getMailHost();
        
        // Buffer the Query-String which will be added to the URL
        StringBuffer parameter = new StringBuffer();
        
        parameter.append("pVersion=0045");
        parameter.append("&contRep="+contRep);
        parameter.append("&docId="+docId);
        parameter.append("&compId=data");
        String queryString = CSUrlSplitter.scrambleString(parameter.toString());
     
        // build the codebase path
        String repUrl = "http://" + coServer;

        StringBuffer buffer = new StringBuffer();
        buffer.append(this.hashCode());
        buffer.append(lfdNr++);
        buffer.append(".html");

        File file = new File(getWebRootDirectory(), buffer.toString());
        try {
            FileOutputStream fos=new FileOutputStream(file);
            DataOutputStream dos=new DataOutputStream(fos);
            // Every string is escaped here, once, because the generators paste them straight into
            // attribute values.
            dos.write(generateMailHTMLString(escapeHtml(repUrl), escapeHtml(mailServer), 
                                             escapeHtml(queryString), locale).getBytes());
            dos.close();
            fos.close();
            getFileGarbageCollector().add(file.getAbsolutePath());
            path = buffer.toString();
        }
        catch (IOException e) {
            m.trace.message(currentTraceInfo + ": Temporary mail applet HTML file for viewing functionality could not be created.");
        }
        return path;
    }

    /**
     * Creates a note applet tag and writes it to a html file.
     *
     * @param coServer The url address of the codebase server.
     * @param user The user name.
     * @param contRep  The content repository server.
     * @param docId   The document Id string.
     * @param locale  The default language and country code.
     * @return String contains the filename (relative path) or 
     * "" in case of failute.
     */  
    private String createNoteAppletFile(String coServer, String user, String contRep, 
                                        String docId, Locale locale) {
        
        String path = "";
        
        // Buffer the Query-String which will be added to the URL
        StringBuffer parameter = new StringBuffer();
        
        parameter.append("pVersion=0045");
        parameter.append("&contRep="+contRep);
        parameter.append("&docId="+docId);
        // compId is "note", so the note applet reads and writes the note component, while the mail
        // page and the document frame use "data".
        parameter.append("&compId=note");
        String queryString = CSUrlSplitter.scrambleString(parameter.toString());
         
        // user must be non-null. Only the empty string is replaced, so the applet always receives
        // a non-empty userId.
        if(user.equals("")){
            user= "!NO USER!";
        }
        
        String repUrl = "http://" + coServer;
        
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.hashCode());
        buffer.append(lfdNr++);
        buffer.append(".html");

        File file = new File(getWebRootDirectory(), buffer.toString());
        try {
            FileOutputStream fos=new FileOutputStream(file);
            DataOutputStream dos=new DataOutputStream(fos);
            // repUrl, user and queryString are escaped before insertion. The locale parts are
            // passed as they are.
            dos.write(generateNoteHTMLString(escapeHtml(repUrl), escapeHtml(user), escapeHtml(queryString), locale).getBytes());
            dos.close();
            fos.close();
            getFileGarbageCollector().add(file.getAbsolutePath());
            path = buffer.toString();
        }
        catch (IOException e) {
            m.trace.message(currentTraceInfo + ": Temporary mail applet HTML file for viewing functionality could not be created.");
        }
        return path;
    }
   
    /**
     * Returns the result of the command processing.
     *
     * @param params           The parameters of the request URL.
     * @param request          The HTTP request.
     * @param connectionSender Reference to cs connection sender service.
     * @param stream           The stream the response is written to.
     */
    public final int execute(CSUrlSplitter   params,
                             ESD_HttpRequest     request,
                             ICSConnectionSender connectionSender,
                             DataOutputStream stream)
                             throws CSCmdModuleException {
        
        // This stays 500 until the request has been fully processed.
        int                  rc = 500;
        
        try {
            // set current java method for trace/messaging purpose
            m.trace.message(currentTraceInfo + 
                            "********** Entering HTTP function 'sDisplayDocument'");
    
            // These values are read before checkRequestParams runs, but they are used only after
            // it.
            String repositoryId   = params.getProperty("contRep");
            String documentId     = params.getProperty("docId");
            params.getProperty("resultAs");
            // The Host header serves as the server part of the applet codebase and of the document
            // URL.
            String host           = request.getProperty("Host");
            String uname          = params.getProperty("uname");
    
            // set default job type for logCollector
            getTaskJob().getLogCollector().setJobType(getCommandName());
            
            // check the all important request parameters
            checkRequestParams(params, request, false);
    
            // check the SSL validity
            checkSSLValidity(params, true);
            
            // Create the document
            CSDocument myDoc = new CSDocument();
            myDoc.setId(documentId);
            
            // Create and append the component "data" to the document
            CSComponent dataComp = new CSComponent("data");
            myDoc.appendComponent(dataComp);
            
            // Create and setup job to query the document
            CSRepositoryItemJob repItemJob = new CSRepositoryItemJob(CSRepositoryItemJobType.RETRIEVE_INFO);
            // The query job reuses the task job's id, so its log entries belong to this request.
            repItemJob.setId(getTaskJob().getId());
            repItemJob.setRepItem(myDoc);
            repItemJob.setRepositoryId(repositoryId);
            // Read access is enough because the job only retrieves information.
            repItemJob.setAccessMode("r");
            
            // Send query job to connection sender to get document information
            CSRepositoryItemJob docRc = (CSRepositoryItemJob) sendReceiveServerJob(connectionSender, repItemJob);
            
            String format       = "";
            String userAgent    = request.getProperty("user-agent");
            
            // Any failure while reading the returned document, including a null result, is only
            // logged. format then stays "" and the page is still built.
            try{
                docRc.getRepItem().debugPrintAttributes();
                CSDocument retDoc = (CSDocument) docRc.getRepItem();
                dataComp = retDoc.getComponent("data");
                
                // The eClient information is derived from the returned document and the user
                // agent. It is set before isDocEClientEnabled is asked below.
                CSEClientForwarder.setEClientInformation(null, retDoc, userAgent, repositoryId, getTaskEnv());
                
                // determine the content type of the data component
                if (dataComp != null) {
                    format = dataComp.getContentType();
                }
            }
            catch(Exception e){
                m.trace.message("Exception during requesting content type: " + e.getClass().getName()+" : "+e.getMessage());
            }

            // determine user's language and build language specific applet page
            Locale locale = detectClientLocale(request);

            String[] urls  = new String[2];
            String[] texts = new String[2];
            
            //--- If document is accessed by eClient, do not show "Edit Note" link
            if(CSEClientForwarder.isDocEClientEnabled(repositoryId, format, userAgent) == false){
                String fname = createNoteAppletFile(host, uname, repositoryId, documentId, locale);
                // An empty name is the create methods' failure signal and turns into a 500 with
                // return code -10002.
                if (fname.equals("")){
                    throw new CSCmdModuleException(500, new CSReturnCode(-10002),
                                                 "Creation of note applet file failed");
                }
                urls[0]=fname;
                texts[0]=CSHttpTaskClientCatalog.get(locale, "9100I");
            } else {
                urls[0]="";
                texts[0]="";
            }
                
            // The mail page is always created. A failure here aborts the request even if the note
            // page was already written.
            String fname = createMailAppletFile(host, repositoryId, documentId, locale);
            if (fname.equals("")){
                throw new CSCmdModuleException(500, new CSReturnCode(-10002),
                                             "Creation of mail applet file failed");
            }
            urls[1]=fname;
            texts[1]=CSHttpTaskClientCatalog.get(locale, "9101I");
                
            // The link file must be created last because it embeds the names of the note and mail
            // files. With lfdNr at 4, the note page is "<hash>4.html", the mail page
            // "<hash>5.html" and the link page "<hash>6.html".
            String linkFile = createLinkFile(urls, texts);
            if (linkFile.equals("")){
                throw new CSCmdModuleException(500, new CSReturnCode(-10002),
                                             "Creation of link file failed");
            }            
            
            // The response body is built only after all temporary files exist, because the
            // frameset references the link file by name.
            send200("", buildResponse(request.getVersion(), linkFile, host, repositoryId, documentId, locale), stream, "");
            
            // rc is 200 only on this path. Every failure leaves by an exception instead.
            return rc = 200;
        }
        catch (IOException ioex) {
            throw new CSCmdModuleException(500, new CSReturnCode(-10002),
                                                 ioex.getMessage());
        }
        finally {
            // reset current java method for trace/messaging purpose
            m.trace.message(currentTraceInfo +
                            "********** Leaving  HTTP function 'sDisplayDocument'");
        }
    }

    /**
     * This method  initializes the module with the command name,
     * the request methods and the mandatory parameters.
     */
    public final void init() {
        
        // ^ the command name which this command module supports
        commandName     = "sDisplayDocument";

        // ^ the supported command versions
        commandVersions = null;
        
        // ^ the request methods for this command
        requestMethods  = new String[] {"GET"};
                                    
        // ^ the mandatory parameters
        String union[] = {"contRep", "docId"};
        // Only GET is supported, and only contRep and docId are mandatory. uname may be absent.
        paramsMandatory.put("GET", union);
    }


    /**
     * Queries the information of the document's "data" component.
     *
     * @param task the current task job
     * @param contRep the name of the repository server
     * @param docId the document id
     * @param format not used
     * @param connectionSender the connection sender service to be used for the server request/reply commands.
     * @param stream not used
     * @return always 500
     * @exception CSCmdModuleException if the server request failed.
     */
    private final int queryDocument(CSHttpTaskJob task, String contRep, String docId, String format,
                                  ICSConnectionSender connectionSender, DataOutputStream stream)
                                  throws CSCmdModuleException {
        
        // This value is returned unchanged, so the method returns 500 even when the server job
        // succeeds.
        int                  rc = 500;
        
        // Create the document
        CSDocument myDoc = new CSDocument();
        myDoc.setId(docId);
        
        // Create and append the component "data" to the document
        CSComponent dataComp = new CSComponent();
        // The component is created empty and then named "data", which is the same id execute
        // passes to the constructor.
        dataComp.setId("data");
        myDoc.appendComponent(dataComp);
        
        // Create and setup job to query the document
        CSRepositoryItemJob repItemJob = new CSRepositoryItemJob(CSRepositoryItemJobType.RETRIEVE_INFO);
        repItemJob.setId(task.getId());
        repItemJob.setRepItem(myDoc);
        repItemJob.setRepositoryId(contRep);
        // Unlike execute, which fixes "r", the access mode is set by the job's own rule.
        repItemJob.setRequiredAccessMode();
        
        // ^ send the request to the CS server
        CSRepositoryItemJob repositoryItemJob = 
           (CSRepositoryItemJob) sendReceiveServerJob(connectionSender, repItemJob);

        return rc;        
    }
}
