package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 * This message is used for initiating a search in the CM System.
 * ContentServer receives it, analyzes the message, decides where
 * to forward it, sends it to the RM NOTES and transfers the response information
 * to the RM NOTES Client.
 *
 * @see         CS_MessageConstants
 * @see         ESD_Message
 */

public class CS_DominoSearchMessage extends ESD_Message implements CS_MessageConstants {

    /**
     * On the wire, useXferPath sits between filename and searchpattern rather than in declaration
     * order. The three part lists follow the strings and ints, each preceded by its own count.
     */
    private String archiveId;
    private String filename;
    private String searchpattern;
    private String dominoUser;
    private int numresultsattr;
    private int numresultsdok;
    private int searchfolderdoc;
    /**
     * The lists start null with count 0. send announces each count as stored, so setting a list
     * without its count sends the old count.
     */
    private CS_ArchiveIdPart[] archiveIdParts = null;
    private CS_AttrPart[] attribListParts = null;
    private CS_SearchAttrPart[] searchattrListParts = null;
    private int pArchiveIdCount = 0;
    private int pAttribListCount = 0;
    private int pSearchattrListCount = 0;
    /**
     * useXferPath has no initializer and starts at 0 until set or received.
     */
    private int useXferPath;

    /**
     * Constructs the Domino Search Message.
     */
    public CS_DominoSearchMessage() {
        super();
        
        archiveId = new String();
        filename = new String();
        searchpattern = new String();
        dominoUser = new String();
        numresultsattr = 0;
        numresultsdok = 0;
        searchfolderdoc = 0;

        header.setType(20519);
    }

    /**
     * Returns the ArchiveId attribut of the message.
     * @return String
     */
    public String getArchiveId() {
        return archiveId;
    }

    /**
     * @return ArchiveId parts
     */
    public CS_ArchiveIdPart[] getArchiveIdParts() {
        return archiveIdParts;
    }

    /**
     * This method returns all the specified Attributes
     * @return AttrPart[]
     */
    public CS_AttrPart[] getAttribListParts() {
        return attribListParts;
    }

    /**
     * Returns the dominoUser attribut of the message.
     * @return String
     */
    public String getDominoUser() {
        return dominoUser;
    }

    /**
     * Returns the FileName attribut of the message.
     * @return String
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the numresultsattr attribut of the message.
     * @return int
     */
    public int getNumresultsattr() {
        return numresultsattr;
    }

    /**
     * Returns the numresultsdok attribut of the message.
     * @return int
     */
    public int getNumresultsdok() {
        return numresultsdok;
    }

    /**
     * Returns the PArchiveIdCount attribut of the message.
     * @return int
     */
    public int getPArchiveIdCount() {
        return pArchiveIdCount;
    }

    /**
     * Returns the PAttribListCount attribut of the message.
     * @return int
     */
    public int getPAttribListCount() {
        return pAttribListCount;
    }

    /**
     * Returns the PSearchattrListCount attribut of the message.
     * @return int
     */
    public int getPSearchattrListCount() {
        return pSearchattrListCount;
    }

    /**
     * This method returns all the specified Search Attributes
     * @return SearchAttrPart[]
     */
    public CS_SearchAttrPart[] getSearchattrListParts() {
        return searchattrListParts;
    }

    /**
     * Returns the searchfolderdoc attribut of the message.
     * @return int
     */
    public int getSearchfolderdoc() {
        return searchfolderdoc;
    }

    /**
     * Returns the searchpattern attribut of the message.
     * @return String
     */
    public String getSearchpattern() {
        return searchpattern;
    }

    /**
     * Returns the UseXferPath attribut of the message.
     * @return int
     */
    public int getUseXferPath() {
        return useXferPath;
    }

    /**
     * Receives the incoming Domino Search Message and fills all attributes.
     * @exception ESD_IllegalParameterException
     */
    protected void receive() throws ESD_IllegalParameterException {
        super.receive();

        archiveId = readString();
        filename = readString();
        // useXferPath is the third field read, matching its position in send.
        useXferPath = readInt();
        searchpattern = readString();
        searchfolderdoc = readInt();
        numresultsattr = readInt();
        numresultsdok = readInt();
        dominoUser = readString();
        // The lists are read count first, then parts, in the order archive ids, attributes, search
        // attributes. send keeps the same order.
        pArchiveIdCount = getParts();
        // Every list array is allocated, even for zero, giving an empty array. A negative count
        // throws NegativeArraySizeException.
        archiveIdParts = new CS_ArchiveIdPart[pArchiveIdCount];
        for (int i = 0; i < pArchiveIdCount; i++)
		    archiveIdParts[i] = new CS_ArchiveIdPart();
        readObjectArray(archiveIdParts);
        pAttribListCount = getParts();
        attribListParts = new CS_AttrPart[pAttribListCount];
        for (int i = 0; i < pAttribListCount; i++)
		    attribListParts[i] = new CS_AttrPart();
        readObjectArray(attribListParts);
        pSearchattrListCount = getParts();
        searchattrListParts = new CS_SearchAttrPart[pSearchattrListCount];
        for (int i = 0; i < pSearchattrListCount; i++)
            searchattrListParts[i] = new CS_SearchAttrPart();
        readObjectArray(searchattrListParts);

        // Two end markers close the message, matching send.
        readEndb();
        readEndb();
    }

    /**
     * Sends the outgoing message and fills all attributes.
     * @exception ESD_IllegalParameterException
     */
    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();

        writeString(archiveId);
        writeString(filename);
        writeInt(useXferPath);
        writeString(searchpattern);
        writeInt(searchfolderdoc);
        writeInt(numresultsattr);
        writeInt(numresultsdok);
        writeString(dominoUser);
        // Each setParts call comes right before its own writeObjectArray, because receive reads
        // each count immediately before its list.
        setParts(pArchiveIdCount);
        writeObjectArray(archiveIdParts);
        setParts(pAttribListCount);
        writeObjectArray(attribListParts);
        setParts(pSearchattrListCount);
        writeObjectArray(searchattrListParts);

        writeEndb();
        writeEndb();
    }

    /**
     * Sets the ArchvieId attribut of this message.
     * @param   String 
     * @return  nothing
     *
     */
    public void setArchiveId(String string) {
        archiveId = string;
    }

    /**
     * @param ArchiveId parts
     * @param ArchiveId Count
     */
    public void setArchiveIdParts(CS_ArchiveIdPart[] parts, int pcount) {
        // The array is stored by reference and the count is taken as given, with no check against
        // parts.length.
        this.archiveIdParts = parts;
        this.pArchiveIdCount = pcount;
    }

    /**
     * Sets all specific Attributes and their count
     * @param Attribute parts
     * @param Attribute Count
     */
    public void setAttribListParts(CS_AttrPart[] parts, int pcount) {
        this.attribListParts = parts;
        this.pAttribListCount = pcount;
    }

    /**
     * Sets the dominoUser attribut of this message.
     * @param   String 
     * @return  nothing
     *
     */
    public void setDominoUser(String string) {
        dominoUser = string;
    }

    /**
     * Sets the Filename attribut of this message.
     * @param   String 
     * @return  nothing
     *
     */
    public void setFilename(String string) {
        filename = string;
    }

    /**
     * Sets the numofresults attribute of this message.
     * @param   int 
     * @return  nothing
     *
     */
    public void setNumresultsattr(int int32) {
        numresultsattr = int32;
    }

    /**
     * Sets the numofresults attribute of this message.
     * @param   int 
     * @return  nothing
     *
     */
    public void setNumresultsdok(int int32) {
        numresultsdok = int32;
    }

    /**
     * Sets the PArchiveIdCount attribut of this message.
     * @param   int 
     * @return  nothing
     *
     */
    public void setPArchiveIdCount(int int32) {
        // Changes only the count send announces. The array set through setArchiveIdParts is left
        // as it was.
        pArchiveIdCount = int32;
    }

    /**
     * Sets the PAttribListCount attribut of this message.
     * @param   int 
     * @return  nothing
     *
     */
    public void setPAttribListCount(int int32) {
        // Changes only the announced attribute count, not attribListParts.
        pAttribListCount = int32;
    }

    /**
     * Sets the PSearchAttrListCount attribut of this message.
     * @param   int 
     * @return  nothing
     *
     */
    public void setPSearchattrListCount(int int32) {
        // Changes only the announced search attribute count, not searchattrListParts.
        pSearchattrListCount = int32;
    }

    /**
     * Sets all specific Search Attributes and their count
     * @param Search Attribute parts
     * @param Search Attribute Count
     */
    public void setSearchattrListParts(CS_SearchAttrPart[] parts, int pcount) {
        // Stored by reference. The count and the array length are not compared.
        this.searchattrListParts = parts;
        this.pSearchattrListCount = pcount;
    }

    /**
     * Sets the searchfolderdoc attribute of this message.
     * @param   int 
     * @return  nothing
     *
     */
    public void setSearchfolderdoc(int int32) {
        searchfolderdoc = int32;
    }

    /**
     * Sets the searchpattern attribut of this message.
     * @param   String 
     * @return  nothing
     *
     */
    public void setSearchpattern(String string) {
        searchpattern = string;
    }

    /**
     * Sets the UseXferPath attribut of this message.
     * @param   int 
     * @return  nothing
     *
     */
    public void setUseXferPath(int int32) {
        useXferPath = int32;
    }

}
