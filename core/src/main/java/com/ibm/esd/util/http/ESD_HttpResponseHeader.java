/*
 * Holds HTTP response header values as strings and renders them as header lines. get() joins the
 * rendered lines for Accept-Ranges, Age, Content-Disposition, Location, Proxy-Authenticate,
 * Retry-After, Server, Vary and WWW-Authenticate in that fixed order, leaving out any field whose
 * value is empty. ETag is stored but is not part of get().
 */
package com.ibm.esd.util.http;

/**
 * class represents the Http RESPONSE-HEADER-valuelist.
 */
public class ESD_HttpResponseHeader implements HttpConstants {
    private String acceptRanges;
    private String age;
    private String contentDisposition;
    private String eTag;
    private String location;
    private String proxyAuthenticate;
    private String retryAfter;
    private String server;
    private String vary;
    private String wwwAuthenticate;

    /**
     * Every field starts empty, so no line is rendered until a setter supplies a value; setters
     * must not receive null, because the getters call equals on the field.
     */
    public ESD_HttpResponseHeader() {
        acceptRanges = new String();
        age = new String();
        eTag = new String();
        location = new String();
        proxyAuthenticate = new String();
        retryAfter = new String();
        server = new String();
        vary = new String();
        wwwAuthenticate = new String();
        contentDisposition = "";
    }
    // get
    public String get() {
        // Example: with age "3" and server "X" the result is "Age: 3" CRLF "Server: X" CRLF; no
        // blank line is added after the last field.
        String retVal = new String();
        retVal += getAcceptRanges();
        retVal += getAge();
        retVal += getContentDisposition();
        retVal += getLocation();
        retVal += getProxyAuthenticate();
        retVal += getRetryAfter();
        retVal += getServer();
        retVal += getVary();
        retVal += getWwwAuthenticate();
        return retVal;
    }
    // get
    public String getAcceptRanges() {
        String retVal = "";
        // Each such getter returns a whole header line ending in CRLF, or an empty string, rather
        // than the raw value.
        if (!acceptRanges.equals("")) retVal = "Accept-Ranges: " + acceptRanges + new String(CRLF);
        return retVal;
    }
    // get
    public String getAge() {
        String retVal = "";
        if (!age.equals("")) retVal = "Age: " + age + new String(CRLF);
        return retVal;
    }
    // get
    public String getContentDisposition() {
        String retVal = "";
        // The value is used as a filename in an inline disposition, e.g. "a.txt" renders as
        // Content-Disposition: inline; filename="a.txt", the quoted form that
        // ESD_HttpResponseEntity.parseHeader unquotes.
        if (!contentDisposition.equals("")) retVal = "Content-Disposition: inline; filename=\"" + contentDisposition + "\"" + new String(CRLF);
        return retVal;
    }
    // get
    public String getETag() {
        // Unlike the other getters this returns the raw value, with no header formatting.
        return eTag;
    }
    // get
    public String getLocation() {
        String retVal = "";
        if (!location.equals("")) retVal = "Location: " + location + new String(CRLF);
        return retVal;
    }
    // get
    public String getProxyAuthenticate() {
        String retVal = "";
        if (!proxyAuthenticate.equals("")) retVal = "Proxy-Authenticate: " + proxyAuthenticate + new String(CRLF);
        return retVal;
    }
    // get
    public String getRetryAfter() {
        String retVal = "";
        if (!retryAfter.equals("")) retVal = "Retry-After: " + retryAfter + new String(CRLF);
        return retVal;
    }
    // get
    public String getServer() {
        String retVal = "";
        if (!server.equals("")) retVal = "Server: " + server + new String(CRLF);
        return retVal;
    }
    // get
    public String getVary() {
        String retVal = "";
        if (!vary.equals("")) retVal = "Vary: " + vary + new String(CRLF);
        return retVal;
    }
    // get
    public String getWwwAuthenticate() {
        String retVal = "";
        if (!wwwAuthenticate.equals("")) retVal = "WWW-Authenticate: " + wwwAuthenticate + new String(CRLF);
        return retVal;
    }
    // set
    public void setAcceptRanges(String _acceptRanges) {
        acceptRanges = _acceptRanges;
    }
    // set
    public void setAge(String _age) {
        age = _age;
    }
    // set
    public void setContentDisposition(String _contentDisposition) {
        contentDisposition = _contentDisposition;
    }
    // set
    public void setETag(String _eTag) {
        eTag = _eTag;
    }
    // set
    public void setLocation(String _location) {
        location = _location;
    }
    // set
    public void setProxyAuthenticate(String _proxyAuthenticate) {
        proxyAuthenticate = _proxyAuthenticate;
    }
    // set
    public void setRetryAfter(String _retryAfter) {
        retryAfter = _retryAfter;
    }
    // set
    public void setServer(String _server) {
        server = _server;
    }
    // set
    public void setVary(String _vary) {
        vary = _vary;
    }
    // set
    public void setWwwAuthenticate(String _WwwAuthenticate) {
        wwwAuthenticate = _WwwAuthenticate;
    }
}
