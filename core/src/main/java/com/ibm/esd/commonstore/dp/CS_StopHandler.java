/*
 * Stops the dispatcher when a shutdown message arrives: each handled message calls the static
 * CSDispatcher.initStopProcess, which sets the shared shutdown flag so the dispatchRequests loop
 * exits.
 */
package com.ibm.esd.commonstore.dp;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

public class CS_StopHandler extends ESD_MessageHandler
	implements CS_MessageConstants {

	public CS_StopHandler() {
		// Without an explicit port, the handler uses 20002.
		this(20002);
	}

	/**
	 * constructor
	 */
	public CS_StopHandler( int port ) {
		super(port);
	}

	/**
	 * handle the next shutdown message
	 *
	 * @param	mb the message block
	 */
	public void handleMessage( ESD_MessageBlock mb ) {
		ESDCat.printId("9514I");
		CSDispatcher.initStopProcess();
	}

}
