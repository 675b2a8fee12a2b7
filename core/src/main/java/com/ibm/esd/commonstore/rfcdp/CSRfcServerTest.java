/*
 * Starts a single-threaded RFC server with no modules from three arguments: gateway host, gateway
 * service and program ID; fewer than three arguments throw ArrayIndexOutOfBoundsException.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.rfcserver.RfcServer;
import com.ibm.sap.bapi.rfcserver.RfcServerInfo;

public class CSRfcServerTest
{
	public static void main(String[] args)
	{
		RfcServerInfo rfcSI = null;
		RfcServer	rfcServer = null;
    

		rfcSI = new RfcServerInfo();
		rfcSI.setGatewayHost(args[0]);
		rfcSI.setGatewayService(args[1]);
		rfcSI.setProgramId(args[2]);
    
		rfcServer = new RfcServer(rfcSI);

    
    //---
    //--- Start the RFC server
    //---
    rfcServer.start(1);
     
	} // main(String[])
} // CSRfcServerTest
