/*
 * Reply of type 20510 describing server state: status text, vendor, version and build, time and
 * date, start time, a requests-per-minute rate, six integer counters and a counted array of
 * CS_AboutReturnPart entries. send and receive walk one fixed order: eight strings, the double,
 * six ints, then the parts and two end markers. A field added to one method must go in the same
 * position in the other. getUTCDate and getUTCTime reformat the received date and time strings by
 * fixed character positions.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_AboutReturnMessage extends ESD_Message
        implements CS_MessageConstants {

    /**
     * All string fields start empty, so an instance that was never filled holds no nulls.
     */
    public CS_AboutReturnMessage() {
        status = new String();
        vendorId = new String();
        serverVersion = new String();
        build = new String();
        time = new String();
        date = new String();
        statusDescr = new String();
        startTime = new String();

        header.setType(20510);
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

    public CS_AboutReturnPart[] getListParts() {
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
     * Inserts dashes after the fourth and sixth characters, so "12345678" becomes "1234-56-78". A
     * date shorter than six characters makes substring throw StringIndexOutOfBoundsException, and
     * so does the empty default.
     */
    public String getUTCDate() {
        String utcData = date.substring(0, 4) + "-" + date.substring(4, 6)
                + "-" + date.substring(6);
        return utcData;
    }

    /**
     * Inserts colons after the second and fourth characters, so "123456" becomes "12:34:56". A
     * time shorter than four characters makes substring throw.
     */
    public String getUTCTime() {
        String utcTime = time.substring(0, 2) + ":" + time.substring(2, 4) + ":"
                + time.substring(4);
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
        // The rate travels as a double between the strings and the counters, and its place must
        // match send.
        reqPerMinute = readDouble();
        rfcDps = readInt();
        webDps = readInt();
        dominoDps = readInt();
        adsmDps = readInt();
        viDps = readInt();
        odDps = readInt();
        // The array is allocated even for a count of 0, so getListParts returns an empty array
        // rather than null after a receive.
        pcount = getParts();
        parts = new CS_AboutReturnPart[pcount];
        for (int i = 0; i < pcount; i++) {
            parts[i] = new CS_AboutReturnPart();
        }
        // Each slot already holds a fresh part, which readObjectArray then fills in order.
        readObjectArray(parts);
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
        // The count announced is pcount from setListParts, not parts.length, so the two must
        // match.
        setParts(pcount);
        writeObjectArray(parts);
        writeEndb();
        writeEndb();
    }

    public void setAdsmDps(int adsmDps) {
        this.adsmDps = adsmDps;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDominoDps(int dominoDps) {
        this.dominoDps = dominoDps;
    }

    public void setListParts(CS_AboutReturnPart[] parts, int pcount) {
        this.pcount = pcount;
        this.parts = parts;
    }

    public void setOdDps(int odDps) {
        this.odDps = odDps;
    }

    public void setReqPerMinute(double reqPerMinute) {
        this.reqPerMinute = reqPerMinute;
    }

    public void setRfcDps(int rfcDps) {
        this.rfcDps = rfcDps;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDescr(String statusDescr) {
        this.statusDescr = statusDescr;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setViDps(int viDps) {
        this.viDps = viDps;
    }

    public void setWebDps(int webDps) {
        this.webDps = webDps;
    }

    private String status;
    private String vendorId;
    private String serverVersion;
    private String build;
    private String time;
    private String date;
    private String statusDescr;
    /**
     * Holds the array reference as set or as received; setListParts does not copy it.
     */
    private CS_AboutReturnPart parts[];
    private int pcount;
    private String startTime;
    private double reqPerMinute;
    private int rfcDps;
    private int webDps;
    private int dominoDps;
    private int adsmDps;
    private int viDps;
    private int odDps;
}
