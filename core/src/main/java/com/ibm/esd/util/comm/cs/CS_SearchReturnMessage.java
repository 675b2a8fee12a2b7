/*
 * Returns search hits as an array of CS_SearchReturnPart entries together with their count.
 * setListParts stores the array and takes the count from its length. send() writes the count with
 * setParts and then each part. receive() reads the count, builds that many empty parts and lets
 * readObjectArray fill them.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_SearchReturnMessage extends ESD_Message implements CS_MessageConstants {
    private CS_SearchReturnPart[] parts;
    private int pcount;

    public CS_SearchReturnMessage() {
        super();
        header.setType(20506);
    }

    public CS_SearchReturnPart[] getListParts() {
        return parts;
    }

    public int getPCount() {
        return pcount;
    }

    protected void receive() throws ESD_IllegalParameterException {
        super.receive();
        pcount = getParts();
        parts = new CS_SearchReturnPart[pcount];
        // Every slot gets a fresh part before readObjectArray runs, so a received array never
        // holds nulls; a count of zero gives an empty array.
        for (int i=0;i<pcount;i++) parts[i] = new CS_SearchReturnPart();
        readObjectArray(parts);
        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();
        setParts(pcount);
        writeObjectArray(parts);
        writeEndb();
        writeEndb();
    }

    public void setListParts(CS_SearchReturnPart[] parts) {
        this.parts = parts;
        // The count follows the array length, so the array must not be null, and a later change to
        // the array's size needs another call.
        pcount = parts.length;
    }
}
