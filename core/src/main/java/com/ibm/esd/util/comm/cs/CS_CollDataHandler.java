package com.ibm.esd.util.comm.cs;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.nls.ESD_NLSConstants;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;

public class CS_CollDataHandler extends ESD_MessageHandler implements CS_MessageConstants, ESD_NLSConstants {

    /**
     * Constructor for CS_CollDataHandler.
     * Sets the type of the handled message.
     */
    public CS_CollDataHandler() {
    	// 20522 is the same type that CS_CollDataMessage sets, so this handler decodes that
    	// message.
    	this(20522);
    }
    
    /**
     * Constructor for CS_CollDataHandler.
     * Sets the type of the handled message.
     * 
     * @param type
     */
    public CS_CollDataHandler(int type) {
        super(type);
    }
    
    public void handleMessage(ESD_MessageBlock message) {
        CS_CollDataMessage collMsg = new CS_CollDataMessage();
        try {
            message.readMessage(collMsg);
            // Only the idle value is shown. Errors while decoding go to stderr and are not
            // rethrown.
            ESDCat.printId("9512E", new Object[] { new Integer(collMsg.getIdle()) });
        } catch (ESD_IllegalParameterException e) {
            System.err.println(e);
        }
    }
}
