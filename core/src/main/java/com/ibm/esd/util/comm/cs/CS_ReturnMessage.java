package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * --------------------------------------------------
 * Return message carrying a list of return parts
 * together with the type of the original request.
 * --------------------------------------------------
 */
public class CS_ReturnMessage extends ESD_Message implements CS_MessageConstants
{
    /** attributes                        */
    private CS_ReturnPart[] parts;
    /**
     * Number of parts written to the header; setListParts keeps it apart from the array, so it may
     * not match parts.length.
     */
    private int pcount;
    private int itemType;
    private int origRequestType;
    private int origRequestSubType;

  /**
   * Default Constructor
   */
    public CS_ReturnMessage()
    {
        super();
        // Header type 20010 identifies a return message.
        header.setType(20010);
    }

  /**
   * -------------------------------------
   * getter Methods
   * -------------------------------------
   */

    public int getItemType()
    {
        return itemType;
    }

    public CS_ReturnPart[] getListParts()
    {
        return parts;
    }

    public int getOrigRequestType()
    {
        return origRequestType;
    }

    public int getPCount()
    {
        return pcount;
    }

   /*
    * ----------------------------------------------------
    * Pipe Methods
    * ----------------------------------------------------
    */
    protected void receive()
        throws ESD_IllegalParameterException
    {
        // The part count is taken from the header read by the base receive, so this call must come
        // first.
        super.receive();

        // read the message parts
        pcount = getParts();
        parts = new CS_ReturnPart[pcount];
        // Each slot gets a fresh part because readObjectArray fills existing objects.
        for (int i=0; i<pcount; i++) parts[i] = new CS_ReturnPart();
        readObjectArray(parts);

        // read the other members of Me
        itemType = readInt();
        // origin request type
        origRequestType = readInt();
        // origin request subtype
        origRequestSubType = readInt();

        // Two end markers close the request and the message, matching send.
        readEndb();
        readEndb();
    }

    protected void send()
        throws ESD_IllegalParameterException
    {
        // clear the buffer and the message
        clear();
        super.send();

        // write the return parts
        setParts(pcount);
        // The parts array is written as given; a null array with a nonzero pcount leaves header
        // and body inconsistent.
        writeObjectArray(parts);

        // write the other members of Me
        writeInt(itemType);
        // origin request type
        writeInt(origRequestType);
        // origin request subtype
        writeInt(origRequestSubType);

        writeEndb();
        writeEndb();
    }

  /**
   * -------------------------------------
   * setter Methods
   * -------------------------------------
   */

    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }

    /**
     * The count and array are set together, so callers must keep pcount equal to the array length.
     */
    public void setListParts(CS_ReturnPart[] parts, int pcount)
    {
        this.pcount = pcount;
        this.parts = parts;
    }

    public void setOrigRequestType(int origRequestType)
    {
        this.origRequestType = origRequestType;
    }
    public final int getOrigRequestSubType() { return  origRequestSubType; }
    public final void setOrigRequestSubType(int origRequestSubType) { this.origRequestSubType = origRequestSubType; }
}
