/*
 * Holds one outcome reported by the server: a CommonStore return code, archive return, extended
 * return and reason codes, an error description and a numeric module ID. An instance can be built
 * empty, from a bare code, as a copy of another instance, or from the first list part of a return
 * or search-return message, and every field stays mutable through setters. toString gives a
 * one-line summary when the code is 0 and an indented multi-line block otherwise, naming the
 * module from its ID. isSuccess looks only at the CommonStore code.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.util.http.ESD_HttpResponse;

public class CSReturnCode implements ICSReturnCodes {

    /**
     * Zero means success for isSuccess and selects the short form of toString; with every field at
     * 0 and an empty description, a default instance reads as success.
     */
    private int retCode = 0;
    private int archiveReturnCode = 0;
    private int archiveExtReturnCode = 0;
    private int archiveReasonCode = 0;
    private String errorDescription = new String();
    private int module = 0;

    public CSReturnCode() {
    }

    public CSReturnCode(int retCode) {
        this.retCode = retCode;
    }

    /**
     * Copies from the rc of the first list part only; a message whose part array is null or empty
     * makes this throw instead of giving a default code.
     */
    public CSReturnCode(CS_ReturnMessage msg) {
        CSReturnCode rc = msg.getListParts()[0].getRc();
        retCode = rc.getRetCode();
        archiveReturnCode = rc.getArchiveReturnCode();
        archiveExtReturnCode = rc.getArchiveExtReturnCode();
        archiveReasonCode = rc.getArchiveReasonCode();
        errorDescription = rc.getErrorDescription();
        module = rc.getModule();
    }

    /**
     * Same field-by-field copy as the return-message constructor, taken from the first part of a
     * search return message.
     */
    public CSReturnCode(CS_SearchReturnMessage msg) {
        CSReturnCode rc = msg.getListParts()[0].getRc();
        retCode = rc.getRetCode();
        archiveReturnCode = rc.getArchiveReturnCode();
        archiveExtReturnCode = rc.getArchiveExtReturnCode();
        archiveReasonCode = rc.getArchiveReasonCode();
        errorDescription = rc.getErrorDescription();
        module = rc.getModule();
    }

    // copy constructor
    public CSReturnCode(CSReturnCode rc) {
        // A null source leaves every field at its default, which gives a success code with an
        // empty description.
        if (rc != null) {
            this.setRetCode(rc.getRetCode());
            this.setArchiveExtReturnCode(rc.getArchiveExtReturnCode());
            this.setArchiveReasonCode(rc.getArchiveReasonCode());
            this.setArchiveReturnCode(rc.getArchiveReturnCode());
            this.setErrorDescription(rc.getErrorDescription());
            this.setModule(rc.getModule());
        }
    }

    public CSReturnCode(ESD_HttpResponse httpRetCode) {
    }

    public int getArchiveExtReturnCode() {
        return archiveExtReturnCode;
    }

    public int getArchiveReasonCode() {
        return archiveReasonCode;
    }

    public int getArchiveReturnCode() {
        return archiveReturnCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int getModule() {
        return module;
    }

    public int getRetCode() {
        return retCode;
    }

    /**
     * Writes the toString form to standard output.
     */
    public void print() {
        System.out.println(toString());
    }

    public void setArchiveExtReturnCode(int archiveExtReturnCode) {
        this.archiveExtReturnCode = archiveExtReturnCode;
    }

    public void setArchiveReasonCode(int archiveReasonCode) {
        this.archiveReasonCode = archiveReasonCode;
    }

    public void setArchiveReturnCode(int archiveReturnCode) {
        this.archiveReturnCode = archiveReturnCode;
    }

    /**
     * A null description is stored as is, and string concatenation in toString then prints it as
     * "null".
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        final String newLine = ICSMessagingConstants.NL;

        // The success form is one line with no leading line break; retCode 0 yields exactly
        // "CommonStore Return Code      : 0" whatever the other fields hold.
        if (retCode == 0) {
            buf.append("CommonStore Return Code      : 0");
        } else {
            // The failure form starts with a line break and indents each label by fifteen spaces,
            // one label per line.
            buf.append(newLine);
            buf.append("               CommonStore Return Code      : "
                + retCode + newLine);
            buf.append("               Archive Return Code          : "
                + archiveReturnCode + newLine);
            buf.append("               Archive Extended Return Code : "
                + archiveExtReturnCode + newLine);
            buf.append("               Archive Reason Code          : "
                + archiveReasonCode + newLine);
            buf.append("               Error Description            : "
                + errorDescription + newLine);
            buf.append("               Module where error occured   : ");
            // IDs 0 to 6 map to fixed names; 0 prints "unknown", and any other value, for example
            // 9, prints "unknown module ID". This last line gets no trailing line break.
            switch (module) {
            case 0:
                buf.append("unknown");
                break;
            case 1:
                buf.append("ADSM/TSM Agent");
                break;
            case 2:
                buf.append("VisualInfo Agent");
                break;
            case 3:
                buf.append("OnDemand Agent");
                break;
            case 4:
                buf.append("ArchPro");
                break;
            case 5:
                buf.append("Web-Dispatcher");
                break;
            case 6:
                buf.append("Web Client Application");
                break;
            default:
                buf.append("unknown module ID");
            }
        }

        return buf.toString();
    }

    /**
     * Non-zero archive or reason codes still count as success when retCode is 0.
     */
    public boolean isSuccess() {
        boolean success = false;

        if (retCode == 0) {
            success = true;
        }

        return success;
    }

}
