/*
 * A stop request with no payload: the constructor sets its header type, and send/receive exchange
 * only the base data and two end markers.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_StopMessage extends ESD_Message implements CS_MessageConstants {
    public CS_StopMessage() {
	super();
	header.setType(20002);
    }

    protected void receive() throws ESD_IllegalParameterException {
	super.receive();
	readEndb();
	readEndb();
    }
    
    protected void send() throws ESD_IllegalParameterException {
	clear();
	super.send();
	writeEndb();
	writeEndb();
    }

}
