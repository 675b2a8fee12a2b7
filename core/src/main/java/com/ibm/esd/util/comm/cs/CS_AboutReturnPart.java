/*
 * One per-repository entry inside CS_AboutReturnMessage, carrying four strings: archive ID,
 * description, status and status description. send and receive use the same order and close the
 * part with a single end marker, whereas the enclosing message writes two.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_AboutReturnPart extends ESD_ListPart {
    private String archiveId;
    private String contRepDescr;
    private String contRepStatus;
    private String contRepStatusDescr;

    /**
     * Every string starts empty, so a part created just before receive, or sent without being
     * filled, holds no nulls.
     */
    public CS_AboutReturnPart() {
        archiveId = new String();
        contRepDescr = new String();
        contRepStatus = new String();
        contRepStatusDescr = new String();
    }

    public String getArchiveId() {
        return archiveId;
    }

    public String getContRepDescr() {
        return contRepDescr;
    }

    public String getContRepStatus() {
        return contRepStatus;
    }

    public String getContRepStatusDescr() {
        return contRepStatusDescr;
    }

    /**
     * The four reads must stay in the order send writes them, because the fields are matched by
     * position only.
     */
    protected void receive() throws ESD_IllegalParameterException {
        super.receive();

        archiveId = readString();
        contRepDescr = readString();
        contRepStatus = readString();
        contRepStatusDescr = readString();

        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();

        writeString(archiveId);
        writeString(contRepDescr);
        writeString(contRepStatus);
        writeString(contRepStatusDescr);

        writeEndb();
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public void setContRepDescr(String contRepDescr) {
        this.contRepDescr = contRepDescr;
    }

    public void setContRepStatus(String contRepStatus) {
        this.contRepStatus = contRepStatus;
    }

    public void setContRepStatusDescr(String contRepStatusDescr) {
        this.contRepStatusDescr = contRepStatusDescr;
    }
}
