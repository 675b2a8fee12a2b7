/*
 * Holds the per-archive entry that CS_CollDataMessage sends and receives in its part list. It
 * carries four strings: the archive id, a description, a status code and a status description.
 * send() and receive() handle them in that same order after the base part data and close with a
 * single end marker, one fewer than the enclosing message uses.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_CollDataPart extends ESD_ListPart {
    /**
     * Every field starts as an empty string, so a part sent without any setter called writes four
     * empty strings rather than failing on null.
     */
    private String archiveId = new String();
    private String contRepDescr = new String();
    private String contRepStatus = new String();
    private String contRepStatusDescr = new String();
    
    public CS_CollDataPart() { 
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
     * CS_CollDataMessage.receive creates each instance empty before reading, so this method fills
     * the fields of an existing object. The read order must mirror send() exactly, or later fields
     * and parts shift out of place.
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
    
    public void setArchiveId(String string) { 
        archiveId = string;
     }
    
    public void setContRepDescr(String string) { 
        contRepDescr = string;
     }
    
    public void setContRepStatus(String string) { 
        contRepStatus = string;
     }
    
    public void setContRepStatusDescr(String string) {
        contRepStatusDescr = string;
    }   
}
