/*
 * One retrieve entry within CS_RetrieveMessage's part list: component id, file name, document id,
 * work basket, offset and length doubles, two flags and a SIS CRI. send clears the buffer, lets
 * the superclass write first, then writes the fields and one end marker. receive reads the same
 * fields in the same order, so the two lists must match.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_RetrievePart extends ESD_ListPart
{
    /**
     * No field has an initializer, so strings start null and mapArchives starts false, unlike the
     * true default in CS_RetrieveMessage.
     */
    private String componentId;
    private String filename;
    private String docId;
    private String workbasket;
    private double partOffset;
    private double partLength;
    private boolean folderContent;
    private boolean mapArchives;
    /**
     * sisCRI is written last, after the two flags, and read back at the same position.
     */
    private String sisCRI;


    /**
     * Consumes exactly one end marker, the list part's own, whereas the enclosing message reads
     * two of its own after the whole array.
     */
    protected void receive()
    throws ESD_IllegalParameterException
    {
        super.receive();
        componentId = readString();
        filename = readString();
        docId = readString();
        workbasket = readString();
        partOffset = readDouble();
        partLength = readDouble();
        folderContent = readBoolean();
        mapArchives = readBoolean();
      //==========================================================================
      // READ THE SIS CRI FROM THE MESSAGE
      //==========================================================================
        sisCRI = readString();
  
        readEndb(); // Ende ListPart
    }


    protected void send()
    throws ESD_IllegalParameterException
    {
        clear();
        super.send();
        writeString(componentId);
        writeString(filename);
        writeString(docId);
        writeString(workbasket);
        writeDouble(partOffset);
        writeDouble(partLength);
        writeBoolean(folderContent);
        writeBoolean(mapArchives);
      //==========================================================================
      // WRITE THE SIS CRI INTO THE MESSAGE
      //==========================================================================
        writeString(sisCRI);

        writeEndb();
    }


    /**
     * Flags use is-prefixed getters while the other fields use get-prefixed ones; each setter
     * stores its argument unchanged.
     */
    public final boolean isMapArchives() { return  mapArchives; }
    public final void setMapArchives(boolean mapArchives) { this.mapArchives = mapArchives; }
    public final double getPartLength() { return  partLength; }
    public final void setPartLength(double partLength) { this.partLength = partLength; }
    public final double getPartOffset() { return  partOffset; }
    public final void setPartOffset(double partOffset) { this.partOffset = partOffset; }
    public final String getSisCRI() { return  sisCRI; }
    public final void setSisCRI(String sisCRI) { this.sisCRI = sisCRI; }
    public final String getWorkbasket() { return  workbasket; }
    public final void setWorkbasket(String workbasket) { this.workbasket = workbasket; }
    public String getComponentId() { return componentId; }
    public void setComponentId(String componentId) {this.componentId = componentId; }
    public String getDocId() { return docId; }
    public void setDocId(String docId) {this.docId = docId; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) {this.filename = filename; }
    public boolean isFolderContent() { return folderContent; }
    public void setFolderContent(boolean folderContent) {this.folderContent = folderContent; }
}
