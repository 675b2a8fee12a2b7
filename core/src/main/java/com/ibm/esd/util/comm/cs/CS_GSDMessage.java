/*
 * Carries five int server settings (adsmTcpRetry, adsmTcpWait, viOpenMethod, maxBcTransfer,
 * nrOfServers) under header type 20106. They are read and written in that order after the header,
 * followed by two end markers, so receive() and send() must keep the same sequence.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

/**
 *
 * Get server data of the current content server.
 *
 * @see         ESD_Message
 */

public class CS_GSDMessage extends ESD_Message implements CS_MessageConstants {
    
    private int adsmTcpRetry;
    private int adsmTcpWait;
    private int viOpenMethod;
    private int maxBcTransfer;
    private int nrOfServers;
  
    public CS_GSDMessage() {
        super();
        // If the setters are never called, send() writes 3 and 5 for these two fields; the
        // remaining fields start at 0.
        adsmTcpRetry = 3;
        adsmTcpWait = 5;
        viOpenMethod = 0;
        maxBcTransfer = 0;
        nrOfServers = 0;

        header.setType(20106);
    }

    public int getAdsmTcpRetry() {
        return adsmTcpRetry;
    }

    public int getAdsmTcpWait() {
        return adsmTcpWait;
    }

    public int getMaxBcTransfer() {
        return maxBcTransfer;
    }

    public int getNrOfServers() {
        return nrOfServers;
    }

    public int getViOpenMethod() {
        return viOpenMethod;
    }

    protected void receive() throws ESD_IllegalParameterException {
        super.receive();
        adsmTcpRetry = readInt();
        adsmTcpWait = readInt();
        viOpenMethod = readInt();
        maxBcTransfer = readInt();
        // receive() stores whatever value arrives in the fifth slot.
        nrOfServers = readInt();
        readEndb();
        readEndb();
    }

    protected void send() throws ESD_IllegalParameterException {
        clear();
        super.send();
        writeInt(adsmTcpRetry);
        writeInt(adsmTcpWait);
        writeInt(viOpenMethod);
        writeInt(maxBcTransfer);
        // The fifth slot is always written as 1, whatever nrOfServers holds, so setNrOfServers
        // does not change what send() puts on the wire.
        writeInt(1);
        writeEndb();
        writeEndb();
    }

    /**
     * @param i
     */
    public void setAdsmTcpRetry(int i) {
        adsmTcpRetry = i;
    }

    /**
     * @param i
     */
    public void setAdsmTcpWait(int i) {
        adsmTcpWait = i;
    }

    /**
     * @param i
     */
    public void setMaxBcTransfer(int i) {
        maxBcTransfer = i;
    }

    /**
     * @param i
     */
    public void setNrOfServers(int i) {
        nrOfServers = i;
    }

    /**
     * @param i
     */
    public void setViOpenMethod(int i) {
        viOpenMethod = i;
    }

}
