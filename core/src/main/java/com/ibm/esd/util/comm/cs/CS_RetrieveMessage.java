/*
 * Describes a retrieve request: archive, item and component identifiers, a file name, transfer and
 * RFC settings, partOffset and partLength doubles, user and work basket strings, two flags, a SIS
 * CRI, a receiver name and a list of CS_RetrievePart entries. send writes the scalar fields,
 * records the part count with setParts and then writes the part array. receive reads the same
 * sequence, sizes a new array from getParts and fills it. The wire order exists only in these two
 * methods and differs from the field declaration order, so both must be kept in step.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_RetrieveMessage extends ESD_Message implements CS_MessageConstants
{
    private String archiveId = new String();
    private String componentId = new String();
    private String filename = new String();
    private String itemId = new String();
    private String refCode = new String();
    private String logicalSystem = new String();
    /**
     * useXferPath, partOffset and partLength default to zero and travel as one int followed by two
     * doubles.
     */
    private int useXferPath;
    private double partOffset;
    private double partLength;
    private String rfcProtocol = new String();
    private String rfcVersion = new String();
    private String accessMode = new String();
    private String dominoUser = new String();
    private String workBasket = new String();
    /**
     * folderContent starts false and mapArchives starts true, so a sender that never calls
     * setMapArchives still transmits true.
     */
    private boolean folderContent = false;
    private boolean mapArchives = true;
    private String sisCRI = "";
    private String receiver = new String();
    /**
     * Starts as an empty array, so send records zero parts for a message that never had
     * setListParts called.
     */
    private CS_RetrievePart retrieveParts[] = new CS_RetrievePart[0];


    public CS_RetrieveMessage()
    {
        super();
        // Header type code 20209 identifies this message kind.
        header.setType(20209);
    }


    public String getAccessMode()
    {
        return accessMode;
    }


    public String getArchiveId()
    {
        return archiveId;
    }


    public String getComponentId()
    {
        return componentId;
    }


    public String getItemId()
    {
        return itemId;
    }


    public String getDominoUser()
    {
        return dominoUser;
    }


    public String getFilename()
    {
        return filename;
    }


    public boolean getFolderContent()
    {
        return folderContent;
    }


    public String getLogicalSystem()
    {
        return logicalSystem;
    }


    public boolean getMapArchives()
    {
        return mapArchives;
    }


    public double getPartLength()
    {
        return partLength;
    }


    public double getPartOffset()
    {
        return partOffset;
    }


    public String getRefCode()
    {
        return refCode;
    }


    public String getRfcProtocol()
    {
        return rfcProtocol;
    }


    public String getRfcVersion()
    {
        return rfcVersion;
    }


    public int getUseXferPath()
    {
        return useXferPath;
    }


    public String getWorkBasket()
    {
        return workBasket;
    }


    protected void receive()
    throws ESD_IllegalParameterException
    {
        super.receive();
        archiveId = readString();
        componentId = readString();
        filename = readString();
        itemId = readString();
        refCode = readString();
        logicalSystem = readString();
        // rfcProtocol and rfcVersion are read here, before useXferPath, even though they are
        // declared after partLength; their position on the wire is set by this sequence, not by
        // the declarations.
        rfcProtocol = readString();
        rfcVersion = readString();
        useXferPath = readInt();
        partOffset = readDouble();
        partLength = readDouble();
        accessMode = readString();
        dominoUser = readString();
        workBasket = readString();
        folderContent = readBoolean();
        mapArchives = readBoolean();

      //==========================================================================
      // READ THE SIS CRI FROM THE MESSAGE
      //==========================================================================
        sisCRI = readString();

        // read the receiver
        receiver = readString();

        // The count comes from getParts, which the sending side sets with setParts. Each slot gets
        // a fresh CS_RetrievePart, so readObjectArray finds an instance for every entry instead of
        // null.
        int parts = getParts();
        retrieveParts = new CS_RetrievePart[parts];
        for (int i=0; i<parts; i++) retrieveParts[i] = new CS_RetrievePart();
        readObjectArray(retrieveParts);

        // Two end markers close the request and then the message, matching the two writeEndb calls
        // in send.
        readEndb(); // Ende Request
        readEndb(); // Ende Message
    }


    protected void send()
    throws ESD_IllegalParameterException
    {
        clear();
        super.send();
        writeString(archiveId);
        writeString(componentId);
        writeString(filename);
        writeString(itemId);
        writeString(refCode);
        writeString(logicalSystem);
        writeString(rfcProtocol);
        writeString(rfcVersion);
        writeInt(useXferPath);
        writeDouble(partOffset);
        writeDouble(partLength);
        writeString(accessMode);
        writeString(dominoUser);
        writeString(workBasket);
        writeBoolean(folderContent);
        writeBoolean(mapArchives);

      //==========================================================================
      // WRITE THE SIS CRI INTO THE MESSAGE
      //==========================================================================
        writeString(sisCRI);
        // write the receiver
        writeString(receiver);

        // The part count is taken from the array length, so a null array stored through
        // setListParts would throw here. With the default empty array the count is 0 and no parts
        // follow.
        setParts(retrieveParts.length);
        writeObjectArray(retrieveParts);

        writeEndb();
        writeEndb();
    }


    public void setAccessMode(String accessMode)
    {
        this.accessMode = accessMode;
    }


    public void setArchiveId(String archiveId)
    {
        this.archiveId = archiveId;
    }


    public void setComponentId(String id)
    {
        componentId = id;
    }


    public void setItemId(String id)
    {
        itemId = id;
    }


    public void setDominoUser(String dominoUser)
    {
        this.dominoUser = dominoUser;
    }


    public void setFilename(String filename)
    {
        this.filename = filename;
    }


    public void setFolderContent(boolean folderContent)
    {
        this.folderContent = folderContent;
    }


    public void setLogicalSystem(String logicalSystem)
    {
        this.logicalSystem = logicalSystem;
    }


    public void setMapArchives(boolean mapArchives)
    {
        this.mapArchives = mapArchives;
    }


    public void setPartLength(double partLength)
    {
        this.partLength = partLength;
    }


    public void setPartOffset(double partOffset)
    {
        this.partOffset = partOffset;
    }


    public void setRefCode(String refCode)
    {
        this.refCode = refCode;
    }


    public void setRfcProtocol(String rfcProtocol)
    {
        this.rfcProtocol = rfcProtocol;
    }


    public void setRfcVersion(String rfcVersion)
    {
        this.rfcVersion = rfcVersion;
    }


    public void setUseXferPath(int useXferPath)
    {
        this.useXferPath = useXferPath;
    }


    public void setWorkBasket(String workBasket)
    {
        this.workBasket = workBasket;
    }

      //==========================================================================
      // GETTER / SETTER FOR SIS CRI
      //==========================================================================
    public String getSisCRI() { return sisCRI; }
    public void   setSisCRI(String criENV) { sisCRI = criENV; }


    /**
     * Returns the internal array itself, so changes the caller makes to its slots or elements are
     * seen by a later send.
     */
    public final CS_RetrievePart[] getListParts()
    {
        return retrieveParts;
    }

    /**
     * Stores the reference as given; send derives the part count from its length.
     */
    public final void setListParts(CS_RetrievePart[] parts)
    {
        retrieveParts = parts;
    }

    /**
     * receiver travels between sisCRI and the part list on the wire.
     */
    public final String getReceiver() { return receiver; }
    public final void setReceiver(String receiver) { this.receiver = receiver; }

}
