/*
 * Carries a status snapshot of a server as message type 20522: descriptive strings, a request rate
 * as a double, several integer counters, an idle value, and a list of CS_CollDataPart entries, one
 * per archive. send() writes the header through super.send(), then every field in a fixed order,
 * then the part count, the parts and two end markers; receive() reads the same sequence back, so
 * any field added or moved must change in both methods at the same place. The part array and its
 * count are only assigned together, through setListParts or receive. CS_CollDataHandler reads this
 * message and prints its idle value.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * Message carrying collected server status data and per-archive parts.
 */
public class CS_CollDataMessage extends ESD_Message implements CS_MessageConstants {

    private String status = new String();
    private String vendorId = new String();
    private String serverVersion = new String();
    private String build = new String();
    private String time = new String();
    private String date = new String();
    private String statusDescr = new String();
    /**
     * Its length is not checked against pcount; send() writes pcount as the count, and receive()
     * sizes the array from the count it reads.
     */
    private CS_CollDataPart[] parts;
    private int pcount;
    
    
    private String startTime = new String();
    private int rfcDps;
    private int adsmDps;
    private int viDps;
    private int odDps;
    private int webDps;
    private double reqPerMinute;
    private int dominoDps;
    private int idle;

    public CS_CollDataMessage() {
        // Matches the default type of CS_CollDataHandler, which is how that handler is paired with
        // this message.
        header.setType(20522);
    }
    
    public int getAdsmDps() {
        return adsmDps;
    }
    
    public String getBuild() {
        return build;
    }
    
    public String getDate() {
        return date;
    }
    
    public int getDominoDps() {
        return dominoDps;
    }
    
    public int getIdle() {
        return idle;
    }
    
    public CS_CollDataPart[] getListParts() {
        return parts;
    }
    
    public int getOdDps() {
        return odDps;
    }
    
    public int getPCount() { 
        return pcount;
    }
    
    public double getReqPerMinute() {
        return reqPerMinute;
    }
    
    public int getRfcDps() {
        return rfcDps;
    }
    
    public String getServerVersion() {
        return serverVersion;
    }
    
    public String getStartTime() {
        return startTime;
    }
    
    public String getStatus() {
        return status;
    }
    
    public String getStatusDescr() {
        return statusDescr;
    }
    
    public String getTime() {
        return time;
    }
    
    /**
     * Splits date into its first four characters, the next two and the rest, joined by hyphens, so
     * an eight-character value abcdefgh gives abcd-ef-gh. There is no length guard, so date needs
     * at least six characters or substring throws StringIndexOutOfBoundsException.
     */
    public String getUTCDate() {
        String utcDate = "";
        utcDate = date.substring(0,4) + "-" + date.substring(4,6) + "-" + date.substring(6);
        return utcDate;
    }
    
    /**
     * Splits time as two, two and the rest, joined by colons, so "123456" gives "12:34:56". time
     * needs at least four characters or substring throws.
     */
    public String getUTCTime() {
        String utcTime = "";
        utcTime = time.substring(0,2) + ":" + time.substring(2,4) + ":" + time.substring(4);
        return utcTime;
    }
    
    public String getVendorId() {
        return vendorId;
    }
    
    public int getViDps() {
        return viDps;
    }
    
    public int getWebDps() {
        return webDps;
    }
    
    protected void receive() throws ESD_IllegalParameterException {
        super.receive();
        status = readString();
        vendorId = readString();
        serverVersion = readString();
        build = readString();
        time = readString();
        date = readString();
        statusDescr = readString();
        startTime = readString();
        // The wire order is startTime, the double, then rfc, web, domino, adsm, vi, od and idle.
        // This differs from the getter order and must stay identical to send().
        reqPerMinute = readDouble();
        rfcDps = readInt();
        webDps = readInt();
        dominoDps = readInt();
        adsmDps = readInt();
        viDps = readInt();
        odDps = readInt();
        idle = readInt();
        pcount = getParts();
        
        // Every element is created empty before readObjectArray, so the parts exist to be filled.
        // A count of zero gives an empty array rather than null.
        parts = new CS_CollDataPart[pcount];
        for (int i = 0; i < pcount; i++) {
            parts[i] = new CS_CollDataPart();
        }
        readObjectArray(parts);
        // Two end markers close the message, matching the two written by send().
        readEndb();
        readEndb();
    }
    
    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();
        writeString(status);
        writeString(vendorId);
        writeString(serverVersion);
        writeString(build);
        writeString(time);
        writeString(date);
        writeString(statusDescr);
        writeString(startTime);
        writeDouble(reqPerMinute);
        writeInt(rfcDps);
        writeInt(webDps);
        writeInt(dominoDps);
        writeInt(adsmDps);
        writeInt(viDps);
        writeInt(odDps);
        writeInt(idle);
        
        // Announces the count before the array. The receiver sizes its array from this number, so
        // pcount must equal the number of entries in parts.
        setParts(pcount);
        writeObjectArray(parts);
        writeEndb();
        writeEndb();
    }  
    
    public void setAdsmDps(int int1) {
        adsmDps = int1;
    }
    
    public void setBuild(String string) {
        build = string;
    }
    
    public void setDate(String string) {
        date = string;
    }
    
    public void setDominoDps(int int1) {
        dominoDps = int1;
    }
    
    public void setIdle(int int1) {
        idle = int1;
    }
    
    /**
     * The count is stored as given, not taken from csCollDataParts.length.
     */
    public void setListParts(CS_CollDataPart[] csCollDataParts, int pcount) {
        this.pcount = pcount;
        parts = csCollDataParts;
    }
    
    public void setOdDps(int int1) {
        odDps = int1;
    }
    
    public void setReqPerMinute(double double1) {
        reqPerMinute = double1;
    }
    
    public void setRfcDps(int int1) {
        rfcDps = int1;
    }
    
    public void setServerVersion(String string) {
        serverVersion = string;
    }
    
    public void setStartTime(String string) {
        startTime = string;
    }
    
    public void setStatus(String string) {
        status = string;
    }
    
    public void setStatusDescr(String string) {
        statusDescr = string;
    }
    
    public void setTime(String string) {
        time = string;
    }
    
    public void setVendorId(String string) {
        vendorId = string;
    }
    
    public void setViDps(int int1) {
        viDps = int1;
    }
    
    public void setWebDps(int int1) {
        webDps = int1;
    }
    
}
