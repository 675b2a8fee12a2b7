/*
 * Represents one result entry returned for a document: identifiers, content type and length,
 * creation and modification date and time strings, status and job fields, file names, a folder
 * flag, nativePID, a CSReturnCode and an optional array of CS_AttrPart. receive and send move
 * these values over the pipe in one fixed order. The return code is flattened into six values, and
 * the attribute parts follow them as a counted object array. The getUTC accessors only reformat
 * the stored date and time strings, and debugPrint dumps every field to standard output.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

/**
 * --------------------------------------------------
 * One returned document entry with its return code
 * and attribute parts.
 * --------------------------------------------------
 */
public class CS_ReturnPart extends ESD_ListPart implements CS_MessageConstants
{
    /** attributes                        */

    private String archiveId;
    private String componentId;
    private String contentType;
    /**
     * contentLength, numComps and usePath are not set in the constructor and so start at zero.
     */
    private double contentLength;
    private String docId;
    private String timeC;
    private String dateC;
    private String timeM;
    private String dateM;
    private String status;
    private int numComps;
    private String refCode;
    private String jobState;
    private String filename;
    private String funcName;
    private int usePath;
    private String orgFilename;
    private boolean isFolder;
    private String nativePID;
    /**
     * The return code object is owned by this part: receive writes into it through its setters
     * instead of replacing it, and send reads it back through the matching getters.
     */
    private CSReturnCode rc;
    /**
     * Count of attribute parts written by send; it is kept separately from parts and is not
     * derived from the array's length.
     */
    private int pcount;
    /**
     * Null until receive reads a positive count or setListParts supplies an array.
     */
    private CS_AttrPart[] parts;

   /**
    * Initializes the data members.
    */
    public CS_ReturnPart()
    {
        super();
        // init every String with an empty value
        // to avoid null pointer exceptions
        archiveId     = new String();
        componentId   = new String();
        contentType   = new String();
        docId         = new String();
        timeC         = new String();
        dateC         = new String();
        timeM         = new String();
        dateM         = new String();
        status        = new String();
        refCode       = new String();
        jobState      = new String();
        filename      = new String();
        funcName      = new String();
        orgFilename   = new String();
        isFolder      = false;
        nativePID      = new String();
        // A fresh CSReturnCode is created here because receive, send and debugPrint call methods
        // on rc without a null check.
        rc            = new CSReturnCode();
        pcount        = 0;
        parts         = null;
    }

    /**
     * Display the contents of this CS_ReturnPart
     */
    public void debugPrint()
    {
        System.out.println("archiveId       : " + archiveId);
        System.out.println("componentId     : " + componentId);
        System.out.println("contentType     : " + contentType);
        System.out.println("contentLength   : " + contentLength);
        System.out.println("docId           : " + docId);
        System.out.println("timeC           : " + timeC);
        System.out.println("dateC           : " + dateC);
        System.out.println("timeM           : " + timeM);
        System.out.println("dateM           : " + dateM);
        System.out.println("status          : " + status);
        System.out.println("numComps        : " + numComps);
        System.out.println("refCode         : " + refCode);
        System.out.println("jobState        : " + jobState);
        System.out.println("filename        : " + filename);
        System.out.println("funcName        : " + funcName);
        System.out.println("usePath         : " + usePath);
        System.out.println("orgFilename     : " + orgFilename);
        System.out.println("isFolder        : " + isFolder);
        System.out.println("nativePID   : " + nativePID);
        rc.print();
        System.out.println("pcount          : " + pcount);
        if (parts != null)
        {
            // Loops over the array's length, not pcount, and prints nothing for attribute parts
            // when parts is null.
            for (int i = 0; i < parts.length; i++)
            {
                parts[i].debugPrint();
            }
        }
        return;
    }

  /**
   * -------------------------------------
   *  getter Methods
   * -------------------------------------
   */

        public String     getArchiveId()   { return archiveId;   }
        public String     getComponentId() { return componentId; }
        public double     getContentLength() { return contentLength; }
        public String     getContentType() { return contentType; }
        public String     getDateC() { return dateC; }
        public String     getDateM() { return dateM; }
        public String     getDocId()       { return docId; }
        public String     getFilename() { return filename; }
        public String     getFuncName() { return funcName; }
        public String     getJobState() { return jobState; }
        public CS_AttrPart[] getListParts() { return parts; }
        public int        getNumComps()    { return numComps; }
        public String     getOrgFilename() { return orgFilename; }
        public int        getPCount() { return pcount; }
        public CSReturnCode getRc() { return rc; }
        public String     getRefCode() { return refCode; }
        public String     getStatus() { return status; }
        public String     getTimeC() { return timeC; }
        public String     getTimeM() { return timeM; }
        public int        getUsePath() { return usePath; }

    /**
     * Returns the UTC creation date of this CS_ReturnPart
     */
        public String getUTCDateC()
        {
            // Splits dateC into a group of four, a group of two and the remainder, joined by
            // hyphens. For example, 12345678 gives 1234-56-78, and a nine-character value keeps
            // three characters in the last group. An empty value or one shorter than eight
            // characters gives 0000-00-00. No time zone conversion happens, and dateC must not be
            // null.
            String result;
            if (!dateC.equals("") && dateC.length()>=8)
            {
                result = dateC.substring(0, 4).concat("-").concat
                         (dateC.substring(4, 6)).concat("-").concat
                         (dateC.substring(6));  }
            else
                result = "0000-00-00";
            return result;
        }

    /**
     * Returns the UTC modification date of this CS_ReturnPart
     */
        public String getUTCDateM()
        {
            // Same formatting as getUTCDateC, applied to dateM.
            String result;
            if (!dateM.equals("") && dateM.length()>=8)
            {
                result = dateM.substring(0, 4).concat("-").concat
                         (dateM.substring(4, 6)).concat("-").concat
                         (dateM.substring(6));  }
            else
                result = "0000-00-00";
            return result;
        }

    /**
     * Returns the UTC creation timestamp of this CS_ReturnPart
     */
        public String getUTCTimeC()
        {
            // Splits timeC into two, two and the rest, joined by colons, so 123456 becomes
            // 12:34:56 and 1234567 becomes 12:34:567. An empty value or one shorter than six
            // characters yields --:--:--.
            String result;
            if (!timeC.equals("") && timeC.length()>=6)
                result = timeC.substring(0, 2).concat(":").concat
                         (timeC.substring(2, 4)).concat(":").concat
                         (timeC.substring(4));
            else
                result = "--:--:--";
            return result;
        }

    /**
     * Returns the UTC modification timestamp of this CS_ReturnPart
     */
        public String getUTCTimeM()
        {
            // Same formatting as getUTCTimeC, applied to timeM.
            String result;
            if (!timeM.equals("") && timeM.length()>=6)
                result = timeM.substring(0, 2).concat(":").concat
                         (timeM.substring(2, 4)).concat(":").concat
                         (timeM.substring(4));
            else
                result = "--:--:--";
            return result;
        }

      public boolean    isFolder() { return isFolder; }

    /**
     * -------------------------------------
     *  Pipe Methods
     * -------------------------------------
     */
        protected void receive()
        throws ESD_IllegalParameterException
        {
            // Starts with reset rather than super.receive, and send likewise calls clear without
            // super.send, so neither direction reads or writes superclass fields through those
            // calls.
            reset();

            // read the message parts
            archiveId     = readString();
            componentId   = readString();
            contentType   = readString();
            contentLength = readDouble();
            docId         = readString();
            timeC         = readString();
            dateC         = readString();
            timeM         = readString();
            dateM         = readString();
            status        = readString();
            numComps      = readInt();
            refCode       = readString();
            jobState      = readString();
            filename      = readString();
            funcName      = readString();
            usePath       = readInt();
            orgFilename   = readString();
            isFolder      = readBoolean();
            nativePID          = readString();
            // Six return code values follow nativePID: four integers, the error description
            // string, then the module integer, all applied to the existing rc object.
            rc.setRetCode(readInt());
            rc.setArchiveReturnCode(readInt());
            rc.setArchiveExtReturnCode(readInt());
            rc.setArchiveReasonCode(readInt());
            rc.setErrorDescription(readString());
            rc.setModule(readInt());
            // When the count is zero or less, the array is left as it was (null for a fresh part,
            // or the previous array on a reused one), and that value is passed to readObjectArray.
            pcount = getParts();
            if (pcount > 0)
            {
                // Each slot is pre-filled with a new CS_AttrPart so readObjectArray has an
                // instance for every entry.
                parts = new CS_AttrPart[pcount];
                for (int i=0; i<pcount; i++)
                {
                    parts[i] = new CS_AttrPart();
                }
            }
            readObjectArray(parts);
            // A list part ends with a single end marker.
            readEndb(); // ListPart
        }

        protected void send()
        throws ESD_IllegalParameterException
        {
            // clear the buffer and the message
            clear();

            // write the part members
            writeString(archiveId);
            writeString(componentId);
            writeString(contentType);
            writeDouble(contentLength);
            writeString(docId);
            writeString(timeC);
            writeString(dateC);
            writeString(timeM);
            writeString(dateM);
            writeString(status);
            writeInt(numComps);
            writeString(refCode);
            writeString(jobState);
            writeString(filename);
            writeString(funcName);
            writeInt(usePath);
            writeString(orgFilename);
            writeBoolean(isFolder);
            writeString(nativePID);
            writeInt(rc.getRetCode());
            writeInt(rc.getArchiveReturnCode());
            writeInt(rc.getArchiveExtReturnCode());
            writeInt(rc.getArchiveReasonCode());
            writeString(rc.getErrorDescription());
            writeInt(rc.getModule());

            // The count comes from pcount, not parts.length, so setListParts callers must pass a
            // count that matches the array they supply.
            setParts(pcount);
            writeObjectArray(parts);
            writeEndb(); // ListPart
        }

    /**
     * -------------------------------------
     *  setter Methods
     * -------------------------------------
     */

        public void setArchiveId(String archiveId) { this.archiveId = archiveId; }
        public void setComponentId(String componentId) { this.componentId = componentId; }
        public void setContentLength(double contentLength) { this.contentLength = contentLength; }
        public void setContentType(String contentType) { this.contentType = contentType; }
        public void setDateC(String dateC) { this.dateC = dateC; }
        public void setDateM(String dateM) { this.dateM = dateM; }
        public void setDocId(String docId) { this.docId = docId; }
        public void setFilename(String filename) { this.filename = filename; }
        public void setFuncName(String funcName) { this.funcName = funcName; }
        public void setIsFolder(boolean isFolder) { this.isFolder=isFolder; }
        public void setJobState(String jobState) { this.jobState = jobState; }
        /**
         * Stores the array and count as given, without checking that they agree.
         */
        public void setListParts(CS_AttrPart[] parts, int pcount) { this.pcount = pcount; this.parts = parts; }
        public void setNumComps(int numComps) { this.numComps = numComps; }
        public void setOrgFilename(String orgFilename) { this.orgFilename = orgFilename; }
        /**
         * Replaces the owned return code, which must not be null. The new object is then the one
         * receive writes into, so passing a shared instance lets receive change it for other
         * holders.
         */
        public void setRc(CSReturnCode rc) { this.rc = rc; }
        public void setRefCode(String refCode) { this.refCode = refCode; }
        public void setStatus(String status) { this.status = status; }
        public void setTimeC(String timeC) { this.timeC = timeC; }
        public void setTimeM(String timeM) { this.timeM = timeM; }
        public void setUsePath(int usePath) { this.usePath = usePath; }

        /**
         * nativePID is the last plain field on the wire, read and written just before the return
         * code values.
         */
        public String getNativePID() { return nativePID; }
        public void setNativePID(String nativePID) { this.nativePID = nativePID; }
}
