/*
 * Request of type 20005 to store a document: archive ID, document ID, reference code, logical
 * system, three RFC strings, an integer useXferPath value, an access mode and a counted array of
 * CS_ArchivePart entries. send and receive share one fixed order: seven strings, the int, the
 * access mode, then the parts and two end markers. Because the reader relies on that order, a
 * field has to be moved in both methods together. The pcount given to setListParts decides how
 * many parts are announced.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_ArchiveMessage extends ESD_Message
        implements CS_MessageConstants {

    /**
     * Every string starts empty, so an unfilled request holds no nulls; pcount and useXferPath
     * start at 0.
     */
    public CS_ArchiveMessage() {
        archiveId = new String();
        docId = new String();
        refCode = new String();
        logicalSystem = new String();
        rfcProtocol = new String();
        rfcVersion = new String();
        rfcClient = new String();
        accessMode = new String();

        header.setType(20005);
    }

    public String getAccessMode() {
        return accessMode;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public String getDocId() {
        return docId;
    }

    public CS_ArchivePart[] getListParts() {
        return parts;
    }

    public String getLogicalSystem() {
        return logicalSystem;
    }

    public int getPCount() {
        return pcount;
    }

    public String getRefCode() {
        return refCode;
    }

    public String getRfcClient() {
        return rfcClient;
    }

    public String getRfcProtocol() {
        return rfcProtocol;
    }

    public String getRfcVersion() {
        return rfcVersion;
    }

    public int getUseXferPath() {
        return useXferPath;
    }

    protected void receive() throws ESD_IllegalParameterException {
        super.receive();

        archiveId = readString();
        docId = readString();
        refCode = readString();
        logicalSystem = readString();
        rfcProtocol = readString();
        rfcVersion = readString();
        rfcClient = readString();
        // useXferPath sits between rfcClient and accessMode in both directions, and reading it
        // anywhere else would shift every later field.
        useXferPath = readInt();
        accessMode = readString();
        pcount = getParts();
        // Allocated even when pcount is 0, giving an empty array; each slot gets a fresh part
        // before readObjectArray fills them in order.
        parts = new CS_ArchivePart[pcount];
        for (int i = 0; i < pcount; i++)
            parts[i] = new CS_ArchivePart();
        readObjectArray(parts);

        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();

        writeString(archiveId);
        writeString(docId);
        writeString(refCode);
        writeString(logicalSystem);
        writeString(rfcProtocol);
        writeString(rfcVersion);
        writeString(rfcClient);
        writeInt(useXferPath);
        writeString(accessMode);
        // The announced count comes from pcount, not parts.length, so callers must pass the real
        // array size to setListParts.
        setParts(pcount);
        writeObjectArray(parts);

        writeEndb();
        writeEndb();
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * The array is stored as given, not copied, so later changes the caller makes to it show up in
     * what send writes.
     */
    public void setListParts(CS_ArchivePart[] parts, int pcount) {
        this.pcount = pcount;
        this.parts = parts;
    }

    public void setLogicalSystem(String logicalSystem) {
        this.logicalSystem = logicalSystem;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }

    public void setRfcClient(String rfcClient) {
        this.rfcClient = rfcClient;
    }

    public void setRfcProtocol(String rfcProtocol) {
        this.rfcProtocol = rfcProtocol;
    }

    public void setRfcVersion(String rfcVersion) {
        this.rfcVersion = rfcVersion;
    }

    public void setUseXferPath(int useXferPath) {
        this.useXferPath = useXferPath;
    }

    private String archiveId;
    private String docId;
    private String refCode;
    private String logicalSystem;
    private int pcount;
    private int useXferPath;
    private String rfcProtocol;
    private String rfcVersion;
    private String rfcClient;
    private String accessMode;

    private CS_ArchivePart parts[];

}
