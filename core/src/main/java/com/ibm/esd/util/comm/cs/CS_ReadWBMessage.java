/*
 * Holds a request with an archive id and two integers, numDocuments and ignoreAttr. send writes
 * them and receive reads them in that order, each followed by two end markers.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_ReadWBMessage extends ESD_Message implements CS_MessageConstants
{
    /**
     * Fields are package-private, so other classes in this package can reach them without the
     * accessors; archiveId has no initializer and stays null until set or received.
     */
    String archiveId;
    int numDocuments;
    int ignoreAttr;


    public CS_ReadWBMessage()
    {
        super();
        header.setType(20516);
    }


    protected void receive()
    throws ESD_IllegalParameterException
    {
        super.receive();
        archiveId = readString();
        numDocuments = readInt();
        ignoreAttr = readInt();

        readEndb(); // Ende Request
        readEndb(); // Ende Message
    }


    protected void send()
    throws ESD_IllegalParameterException
    {
        clear();
        super.send();
        writeString(archiveId);
        writeInt(numDocuments);
        writeInt(ignoreAttr);

        writeEndb();
        writeEndb();
    }


    public String getArchiveId()
    {
        return archiveId;
    }


    public void setArchiveId(String id)
    {
        archiveId = id;
    }


    public int getIgnoreAttr()
    {
        return ignoreAttr;
    }


    public void setIgnoreAttr(int ignoreAttr)
    {
        this.ignoreAttr = ignoreAttr;
    }


    public int getNumDocuments()
    {
        return numDocuments;
    }


    public void setNumDocuments(int numDocuments)
    {
        this.numDocuments = numDocuments;
    }
}
