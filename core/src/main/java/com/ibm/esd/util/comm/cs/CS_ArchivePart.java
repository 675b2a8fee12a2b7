/*
 * One document component inside CS_ArchiveMessage: component ID, file name and original file name,
 * content type, work basket, a delete-after-store flag, a folder flag and folder ID, a content
 * length and a counted array of CS_AttrPart attribute entries. send and receive exchange these
 * fields in one fixed order and close with a single end marker. The data byte array lives only in
 * memory: neither send nor receive reads or writes it, so content set with setData is not part of
 * this part's serialized fields.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;
import com.ibm.esd.util.comm.ESD_Trace;

public class CS_ArchivePart extends ESD_ListPart {
    ESD_Trace trace;

    /**
     * Strings start empty and data starts null; deleteFile, contentLength and pcount keep the Java
     * defaults of false, 0.0 and 0.
     */
    public CS_ArchivePart() {
        trace = new ESD_Trace();

        componentId = new String();
        contentType = new String();
        data = null;
        filename = new String();
        folderId = new String();
        workBasket = new String();
        isFolder = false;
        orgFilename = new String();
    }

    public String getComponentId() {
        return componentId;
    }

    /**
     * The length is kept and transmitted as a double, not an integer type.
     */
    public double getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * get document content
     *
     * @return document content
     */
    public byte[] getData() {
        return data;
    }

    /**
     * check if input file should be deleted after storing it
     *
     * @return true if file should be deleted
     */
    public boolean getDeleteFile() {
        return deleteFile;
    }

    public String getFilename() {
        return filename;
    }

    public String getFolderId() {
        return folderId;
    }

    public boolean isFolder() {
        return isFolder;
    }

    /**
     * Gets the attribute list parts.
     *
     * @return attribute list parts.
     */
    public CS_AttrPart[] getListParts() {
        return parts;
    }

    public String getOrgFilename() {
        return orgFilename;
    }

    /**
     * Gets the attribute list count.
     *
     * @return attribute list count.
     */
    public int getPCount() {
        return pcount;
    }

    public String getWorkBasket() {
        return workBasket;
    }

    /**
     * Reads componentId, filename, contentType and workBasket, then deleteFile and isFolder, then
     * folderId, the length as a double and orgFilename; send must write the same order.
     */
    protected void receive() throws ESD_IllegalParameterException {
        super.receive();

        componentId = readString();
        filename = readString();
        contentType = readString();
        workBasket = readString();
        deleteFile = readBoolean();
        isFolder = readBoolean();
        folderId = readString();
        contentLength = readDouble();
        orgFilename = readString();
        // The attribute array is allocated even for a count of 0, and every slot gets a fresh
        // CS_AttrPart before readObjectArray reads into them.
        pcount = getParts();
        parts = new CS_AttrPart[pcount];
        for (int i = 0; i < pcount; i++) {
            parts[i] = new CS_AttrPart();
        }
        readObjectArray(parts);
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();

        writeString(componentId);
        writeString(filename);
        writeString(contentType);
        writeString(workBasket);
        writeBoolean(deleteFile);
        writeBoolean(isFolder);
        writeString(folderId);
        writeDouble(contentLength);
        writeString(orgFilename);
        // The count written is pcount from setListParts, not parts.length, so the two must match.
        setParts(pcount);
        writeObjectArray(parts);
        writeEndb();
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setContentLength(double contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * set document content
     *
     * @param data document content
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Set if input file should be deleted after storing it.
     *
     * @param deleteFile should input file be deleted
     */
    public void setDeleteFile(boolean deleteFile) {
        this.deleteFile = deleteFile;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    /**
     * The array is stored as given, not copied, so later changes by the caller reach the next
     * send.
     */
    public void setListParts(CS_AttrPart[] parts, int pcount) {
        this.pcount = pcount;
        this.parts = parts;
    }

    public void setOrgFilename(String orgFilename) {
        this.orgFilename = orgFilename;
    }

    public void setWorkBasket(String workBasket) {
        this.workBasket = workBasket;
    }

    private CS_AttrPart parts[];
    private double contentLength;
    private String componentId;
    private String filename;
    private String contentType;
    private String workBasket;
    private boolean deleteFile;
    private boolean isFolder;
    private String folderId;
    private String orgFilename;
    /**
     * Set only through setData and never serialized by send or receive.
     */
    private byte data[];
    private int pcount;
}
