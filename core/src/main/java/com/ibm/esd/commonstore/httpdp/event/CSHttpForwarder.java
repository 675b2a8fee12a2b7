/*
 * Turns an HTTP response into a small HTML redirect page. Subclasses supply the target through
 * getForwardURL, and filter replaces the descriptor's response with one whose body is that page.
 * generateHTMLPage joins the head (a title plus a meta refresh after forwardDelay seconds) and the
 * body (a link to the same URL). The head opens <HTML> and the body closes it, so the two must
 * stay in that order.
 */
package com.ibm.esd.commonstore.httpdp.event;

import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;

import java.io.IOException;
import java.text.MessageFormat;

public abstract class CSHttpForwarder implements ICSHttpResponseListener {
    
    /**
     * Seconds before the browser follows the meta refresh; the constructor always overwrites the
     * default of 1.
     */
    private int               forwardDelay = 1;

    public CSHttpForwarder(int delay) {
        forwardDelay = delay;
    }
    
    protected abstract String getForwardURL();
    
    protected String getForwardLinkMessage() {
        
        StringBuffer buffer = new StringBuffer( MessageFormat.format(
                "Forwarding to {0}.", getForwardURL() ) );
        return buffer.toString();
    }
    
    /**
     * Defaults to the link text; override it to give the page a different title.
     */
    protected String getTitle() {
        return getForwardLinkMessage();
    }
    
    protected String generateHTMLBody() {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "<BODY>" );
        buffer.append( "<A HREF=" );
        buffer.append( getForwardURL() );
        buffer.append( ">" );
        buffer.append( getForwardLinkMessage() );
        buffer.append( "</A>" );
        buffer.append( "</BODY>" );
        buffer.append( "</HTML>" );
        
        return buffer.toString();
    }
    
    protected String generateHTMLHeader() {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "<HTML>" );
        buffer.append( "<HEAD>" );
        buffer.append( "<TITLE>" );
        buffer.append( getTitle() );
        buffer.append( "</TITLE>" );
        buffer.append( "<meta http-equiv=\"refresh\" ");
        buffer.append( "content=\"" );
        buffer.append( forwardDelay );
        buffer.append( "; URL=" );
        buffer.append( getForwardURL() );
        buffer.append( "\">" );
        buffer.append( "</HEAD>" );

        return buffer.toString();
    }
    
    protected String generateHTMLPage() {
        StringBuffer buffer = new StringBuffer();
        buffer.append( generateHTMLHeader() );
        buffer.append( generateHTMLBody() );
 
        return buffer.toString();
    }
    
    /**
     * Keeps the HTTP version of the incoming response but drops its entity. It marks the new page
     * as text/html and no-store, names the target in Content-Location, then changes and returns
     * the same descriptor. The page bytes use the platform default charset.
     */
    public CSHttpResponseDescriptor filter( CSHttpResponseDescriptor responseDescriptor ) throws IOException {
        
        /* Create a new response entity holding the forwarding page */
        ESD_HttpResponseEntity responseEntity = new ESD_HttpResponseEntity(
            null, generateHTMLPage().getBytes() );

        ESD_HttpResponse response = 
                     new ESD_HttpResponse(
                         responseDescriptor.getMResponse().getVersion(), 
                             responseEntity, false);

        /* Set content type */
        response.getEHeader().setContentType("text/html");
        
        /* Ensure we are not cached */
        response.getGHeader().setCacheControl("no-store");

        response.getEHeader().setContentLocation( getForwardURL() );

        responseDescriptor.setMResponse( response );
    
        return responseDescriptor;
    }
}
