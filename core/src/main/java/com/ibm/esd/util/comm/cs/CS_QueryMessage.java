/*
 * Carries a query request for one archive item: the archive, item and component identifiers, an
 * access mode and a SIS CRI string. send clears the buffer, lets the superclass write its data,
 * then writes the five strings and two end markers. receive reads them back in the same order, so
 * both methods must change together whenever a field is added or moved.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_QueryMessage extends ESD_Message implements CS_MessageConstants
{
    /**
     * Every string field starts empty rather than null, so a message sent before any setter call
     * still has a value for each writeString.
     */
    private String archiveId = new String();
    private String itemId = new String();
    private String componentId = new String();
    private String accessMode = new String();
    private String sisCRI = "";


    public CS_QueryMessage()
    {
        super();
        // Type code 20503 in the header marks this message kind; the other messages in this
        // package set different codes.
        header.setType(20503);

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


    protected void receive()
    throws ESD_IllegalParameterException
    {
        super.receive();
        archiveId = readString();
        itemId = readString();
        componentId = readString();
        accessMode = readString();

      //==========================================================================
      // READ THE SIS CRI FROM THE MESSAGE
      //==========================================================================
        sisCRI = readString();

        // Two end markers close the request and then the whole message, mirroring the two
        // writeEndb calls in send.
        readEndb(); // Ende Request
        readEndb(); // Ende Message
    }


    protected void send()
    throws ESD_IllegalParameterException
    {
        clear();
        super.send();
        writeString(archiveId);
        writeString(itemId);
        writeString(componentId);
        writeString(accessMode);

      //==========================================================================
      // WRITE THE SIS CRI INTO THE MESSAGE
      //==========================================================================
        writeString(sisCRI);

        writeEndb(); // Ende Request
        writeEndb(); // Ende Message
    }


    public void setAccessMode(String accessMode)
    {
        this.accessMode = accessMode;
    }


    public void setArchiveId(String archiveId)
    {
        this.archiveId = archiveId;
    }


    public void setComponentId(String componentId)
    {
        this.componentId = componentId;
    }


    public void setItemId(String itemId)
    {
        this.itemId = itemId;
    }

      //==========================================================================
      // GETTER/SETTER FOR SIS CRI
      //==========================================================================
    public String getSisCRI() { return sisCRI; }
    public void   setSisCRI(String criENV) { sisCRI = criENV; }
      //==========================================================================

}
