/*
 * Carries an update request for one item. It holds archive and item identifiers, a user name, a
 * work basket, an action code, folder ids to link and unlink, and a list of CS_AttrPart
 * attributes. send() writes the strings and the action in a fixed order, then the attribute count
 * and array, then two end markers. receive() reads the same sequence, building one empty
 * CS_AttrPart per counted entry before filling them.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_UpdateMessage extends ESD_Message implements CS_MessageConstants {
    private String archiveId = new String();
    private String itemId = new String();
    private String dominoUser = new String();
    private String workBasket = new String();
    /**
     * The action code defaults to 0 and is sent as a plain int; its meaning is left to the
     * receiving side.
     */
    private int action = 0;
    private String linkFolderId = new String();
    private String unlinkFolderID = new String();
    /**
     * attrParts and pcount are set together through setAttrParts and are not derived from each
     * other.
     */
    private CS_AttrPart[] attrParts;
    private int pcount;

    public CS_UpdateMessage() {
        super();
        header.setType(20520);
    }
	
    public int getAction() {
        return action;
    }

    public String getLinkFolderId() {
        return linkFolderId;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getDominoUser() {
        return dominoUser;
    }

    public CS_AttrPart[] getAttrParts() {
        return attrParts;
    }

    public int getPCount() {
        return pcount;
    }

    public String getUnlinkFolderID() {
        return unlinkFolderID;
    }

    public String getWorkBasket() {
        return workBasket;
    }

    protected void receive() throws ESD_IllegalParameterException {
        super.receive();
        archiveId = readString();
        itemId = readString();
        dominoUser = readString();
        workBasket = readString();
        action = readInt();
        linkFolderId = readString();
        unlinkFolderID = readString();
        // The count read from the message decides how many attribute parts are allocated; zero
        // yields an empty array, not null.
        pcount = getParts();
        attrParts = new CS_AttrPart[pcount];
        // Each slot is created before readObjectArray runs, so no entry is null after receive.
        for (int i=0;i<pcount;i++) attrParts[i] = new CS_AttrPart();
        readObjectArray(attrParts);
        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();
        writeString(archiveId);
        writeString(itemId);
        writeString(dominoUser);
        writeString(workBasket);
        writeInt(action);
        writeString(linkFolderId);
        writeString(unlinkFolderID);
        // The count written is the stored pcount, not the array length, so setAttrParts must be
        // given a matching pair.
        setParts(pcount);
        writeObjectArray(attrParts);
        writeEndb();
        writeEndb();
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setLinkFolderId(String linkFolderId) {
        this.linkFolderId = linkFolderId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    /**
     * The count is trusted as passed; a count larger than the array would misdescribe the list
     * sent by send().
     */
    public void setAttrParts(CS_AttrPart[] attrParts, int pcount) {
        this.pcount = pcount;
        this.attrParts = attrParts;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setDominoUser(String dominoUser) {
        this.dominoUser = dominoUser;
    }

    public void setUnlinkFolderID(String unlinkFolderID) {
        this.unlinkFolderID = unlinkFolderID;
    }

    public void setWorkBasket(String workBasket) {
        this.workBasket = workBasket;
    }
}
