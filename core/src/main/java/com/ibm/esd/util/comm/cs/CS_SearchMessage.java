/*
 * Carries a search request: archive, document and component identifiers, a search pattern with a
 * case flag, a from/to offset pair, a wanted result count and an access mode. Callers fill the
 * fields through the setters before the message is sent, and a received message is read back
 * through the getters. send() writes the fields after the base message data, and receive() reads
 * them back in exactly the same order. The two methods must therefore change together.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_SearchMessage extends ESD_Message implements CS_MessageConstants {
    /**
     * The string fields start as empty strings, not null, so a message sent without calling a
     * setter writes empty values instead of failing on a null.
     */
    private String archiveId = new String();
    private String docId = new String();
    private String componentId = new String();
    private String pattern = new String();
    private boolean caseSensitive;
    /**
     * The offsets travel as doubles on the wire, so fractional or very large positions survive the
     * round trip unchanged.
     */
    private double fromOffset;
    private double toOffset;
    private int numResults;
    private String accessMode = new String();

    public CS_SearchMessage() {
        super();
        // The type code is fixed in the constructor, so every instance carries it in its header
        // before any send or receive.
        header.setType(20505);
    }

    public String getAccessMode() {
        return accessMode;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public boolean getCaseSensitive() {
        return caseSensitive;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getDocId() {
        return docId;
    }

    public double getFromOffset() {
        return fromOffset;
    }

    public int getNumResults() {
        return numResults;
    }

    public String getPattern() {
        return pattern;
    }

    public double getToOffset() {
        return toOffset;
    }

    protected void receive() throws ESD_IllegalParameterException {
        // The base part is read first, then each field in the order send() writes it; swapping two
        // reads would put a string into the wrong field or fail on a type mismatch.
        super.receive();
        archiveId = readString();
        docId = readString();
        componentId = readString();
        pattern = readString();
        caseSensitive = readBoolean();
        fromOffset = readDouble();
        toOffset = readDouble();
        numResults = readInt();
        accessMode = readString();
        // Two end markers are consumed to match the two that send() writes after the last field.
        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();
        // Field order here is the wire format and must stay in step with receive().
        writeString(archiveId);
        writeString(docId);
        writeString(componentId);
        writeString(pattern);
        writeBoolean(caseSensitive);
        writeDouble(fromOffset);
        writeDouble(toOffset);
        writeInt(numResults);
        writeString(accessMode);
        writeEndb();
        writeEndb();
    }

    public void setAccessMode(String accessMode) {
        this.accessMode = accessMode;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setFromOffset(double fromOffset) {
        this.fromOffset = fromOffset;
    }

    public void setNumResults(int numResults) {
        this.numResults = numResults;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setToOffset(double toOffset) {
        this.toOffset = toOffset;
    }
}
