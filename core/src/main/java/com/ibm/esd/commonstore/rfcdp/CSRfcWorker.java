/*
 * Worker thread that turns one create-workitem request into SAP workitems and answers it.
 * handleClient reads the request and opens an SAP connection through establishConnection, which
 * uses the logon data from that same request. It then executes ARCHIV_PROCESS_RFCINPUT once per
 * part, with that part's document fields and attributes, and returns one result part on the worker
 * connection. The constructor sets up that worker connection from the dispatcher's host, port and
 * pid. Success gives return code 0 and any failure gives -7202; the SAP connection, if it was
 * obtained, is closed in the finally block.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.esd.commonstore.control.CSSocketCommunication;
import com.ibm.esd.commonstore.dp.CSDpInitFailedException;
import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.commonstore.dp.Worker;
import com.ibm.esd.commonstore.nls.CSSCat;
import com.ibm.esd.nls.ESD_NLSConstants;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_CreateSapWIAttrPart;
import com.ibm.esd.util.comm.cs.CS_CreateSapWIMessage;
import com.ibm.esd.util.comm.cs.CS_CreateSapWIPart;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.http.HttpConstants;
import com.sap.rfc.ConnectInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.MiddlewareInfo;
import com.sap.rfc.UserInfo;
import com.sap.rfc.exception.JRfcRemoteException;

import java.io.IOException;
import java.util.Date;

public class CSRfcWorker extends Worker
		implements HttpConstants, 
							 Runnable,
							 CS_MessageConstants,
							 ESD_NLSConstants,
							 ICSReturnCodes
	{
		
		// ---------------------------
		// Start of constructor
		// ---------------------------
	  public CSRfcWorker() 
		    throws CSDpInitFailedException 
		  {
			  // First register with communication interface
		    if (comm instanceof CSSocketCommunication)
		    {
		      // Only socket communication is supported; the worker registers with the dispatcher's
		      // host, port and process ID and keeps the resulting connection in conn for replies.
		      comm.createWorkerConnection(new Object[]{CSRfcDispatcher.serverHost,
		                                               new Integer(CSRfcDispatcher.serverPort),
		                                               new Integer(CSRfcDispatcher.pid)});
		      conn = comm.getWorkerConnection();
		    }
		    else throw new CSDpInitFailedException("Invalid communication type: " + comm);
		  } // Constructor 


	/**
	 * Rejects an empty required field with ESD_IllegalParameterException, which handleClient turns
	 * into return code -7202; a null value fails on equals with NullPointerException and ends in
	 * the general error branch, also with -7202.
	 */
	private void assertRfc(String fieldName, String value) throws ESD_IllegalParameterException
	{
		if (value.equals(""))
		{	throw new ESD_IllegalParameterException("Value for "+fieldName+" must not be empty.");	}	
	} // assertRfc(String, String)
	
	
	private IRfcConnection establishConnection(MiddlewareInfo mi) throws JRfcRemoteException,
																																			 ESD_IllegalParameterException
	{
		// This local SAP connection hides the field conn, which remains the worker connection used
		// for the reply.
		IRfcConnection conn = null;
		ConnectInfo ci = null;		
		CS_CreateSapWIMessage createWIMessage = new CS_CreateSapWIMessage();
		
		// Read the incoming message
		request.reset();
		// Parses the request again into its own message object to read the SAP host, instance,
		// user, password, client and language.
		request.readMessage(createWIMessage);	
		
		mi.getOrbServerName();
		messaging.send(33792L, "Connecting SAP system with parameters:");
		messaging.send(33792L, "    SAP host:     " + createWIMessage.getSapHost());
		messaging.send(33792L, "    SAP instance: " + createWIMessage.getSapInstanceNr());
		messaging.send(33792L, "    SAP user:     " + createWIMessage.getSapUser());
		messaging.send(33792L, "    SAP client:   " + createWIMessage.getSapClient());
		messaging.send(33792L, "    SAP language: " + createWIMessage.getSapLanguage());
		
		ci = new ConnectInfo(3, null, 
												 createWIMessage.getSapHost(), 
												 createWIMessage.getSapInstanceNr(), 
												 null, null, null, null, null, false, true);
		
		String language = createWIMessage.getSapLanguage();
		// A missing or empty logon language falls back to "E".
		if (language == null || language.equals(""))
		{	language = "E";	}
		
		UserInfo ui = new UserInfo();
		ui.setUserName(createWIMessage.getSapUser());
		ui.setPassword(createWIMessage.getSapPassword());
		ui.setClient(createWIMessage.getSapClient());
		ui.setLanguage(language);
				
		messaging.send(1024L, "Trying to open connection to SAP system <" 
																		+ createWIMessage.getSapHost() + ">...");

		// The connection comes from the factory singleton, whose middleware info handleClient set
		// to JNI just before; the trace level is set only after open returns.
		conn=FactoryManager.getSingleInstance().getRfcConnectionFactory().createRfcConnection(ci, ui);
		conn.open();
		conn.setRFCTraceLevel(1);

		messaging.send(1024L, "...done.");
		return conn;
	} // establishConnection(MiddlewareInfo)
	
	
	protected void handleClient() 
 		throws IOException 
	{
		// Retrieve start time for measuring the job duration
		long startTime = new Date().getTime();
		
		// log start of the execution 
		messaging.printSend(1024L, 
												CSSCat.getId ("9016I", new Object[]
												{ Thread.currentThread().getName() } ));
		
		// Declare variables
		IRfcConnection connection = null;
				
		// Create return message and error information
		CS_ReturnMessage retMsg = new CS_ReturnMessage ();
		// A single return part carries the outcome; the success path or a catch block fills its
		// return code and job state, and finally sends it.
		CS_ReturnPart rp[] = new CS_ReturnPart[1];
		rp[0] = new CS_ReturnPart ();
		
		try
		{
			// Create Object for incoming messages and reset the TCP/IP stream
			CS_CreateSapWIMessage createWIMessage = new CS_CreateSapWIMessage();
			request.reset();
			request.readMessage(createWIMessage);
			
			// -------------------------------------------------------------
			//		Add PID to return message
			// -------------------------------------------------------------
			retMsg.getPInfo ().setProcId (CSRfcDispatcher.getPid ());
					
			// Add the job-id from createWIMessage-object for CSJobUpdt to return message
			retMsg.getPInfo ().setJobId (createWIMessage.getPInfo ().getJobId ());
				
			// Set the UID to the pid- due to the fact ,that no other information is present
			retMsg.getPInfo ().setUid(Integer.toString (CSRfcDispatcher.getPid ()));
			// -------------------------------------------------------------		
					
			// Create middleware info and register JNI connection protocol
			String[] mwInfoStrings = new String[2];
			mwInfoStrings[0] = "-conn";
			mwInfoStrings[1] = "JNI";			
			MiddlewareInfo mwInfo = new MiddlewareInfo(mwInfoStrings);
			
			// Middleware info goes on the process-wide factory singleton before connecting,
			// because establishConnection asks the same singleton for its connection factory.
			FactoryManager fm = FactoryManager.getSingleInstance();
			fm.setMiddlewareInfo(mwInfo);
			
			// Get SAP connection
			connection = establishConnection(mwInfo);

			ARCHIV_PROCESS_RFCINPUT input = new ARCHIV_PROCESS_RFCINPUT();
			OarfcdataTable  table = new OarfcdataTable ();
			// One structure and one table are reused for all parts; the table is emptied for each
			// part, so every workitem sends only its own attributes.
			OarfcinStructure struct = new OarfcinStructure();
			// One workitem is sent for each of pCount parts; a failure in part i stops the loop,
			// so earlier parts have already been executed although the reply reports an error.
			CS_CreateSapWIPart[] cp = createWIMessage.getListParts();
			int size = createWIMessage.getPCount ();
			String value = "";		
				
			for (int i=0; i<size; i++)
			{		
				table.deleteAllRows();
				// Get all SapWI related parameters
				messaging.send(33792L, "Preparing workitem with values:");
				
				value = cp[i].getDocId();
				// DocId, ArchiveId and SAP object are required; barcode and document type are
				// passed on even when empty.
				assertRfc("DocId", value);
				struct.setArcDocId(value);
				messaging.send(33792L, "    DocId:      " + cp[i].getDocId());
				
				value = cp[i].getContRepId();
				assertRfc("ArchiveId", value);
				struct.setArchivId(value);
				messaging.send(33792L, "    ArchiveId:  " + cp[i].getContRepId());
				
				value = cp[i].getSapArObject();
				assertRfc("Sap Object", value);
				struct.setArObject(value);
				messaging.send(33792L, "    Sap Object: " + cp[i].getSapArObject());
				
				value = cp[i].getBarcode();
				struct.setBarcode(value);
				messaging.send(33792L, "    Barcode:    " + cp[i].getBarcode());
				
				value = cp[i].getDocType();
				struct.setDocType(value);
				messaging.send(33792L, "    Doc Type:   " + cp[i].getDocType());
				
				messaging.send(33792L, "Workitem prepared.");
														 
				// Add structure to input table 
				input.setDocumentEntry(struct);
		
				// Get the number of parts
				CS_CreateSapWIAttrPart[] wp = cp[i].getListParts();
				int wpSize = cp[i].getPCount();
		
				// Create workflow table only if wpSize is greater than zero
				if (wpSize > 0)
				{
					String s = "Creating table with " + wpSize + " attributes.";
					messaging.send(33792L, s);
					for (int j=0; j<wpSize; j++)
					{
						OarfcdataTableRow row  = table.createEmptyRow();
						
						value = wp[j].getAttrName();
						assertRfc("Attribute Name", value);
						row.setName(value);
											
						row.setWert(wp[j].getAttrValue());					
						table.appendRow(row);
									
						s = "Attribute: <" + wp[j].getAttrName() + "> with value <"
									+ wp[j].getAttrValue() + "> added.";
						messaging.send(33792L, s);	
					} // for
		
					// Active setting of workflow only when wpSize > 0
					input.setDocumentData(table);
					s = "Table with " + table.getRowCount() + " created.";
					messaging.send(1024L, s);	
				}
				else
				{
					String s = "No attributes. No table will be sent.";
					messaging.send(33792L, s);
				}
		
				// Executes the function module over the open SAP connection, once for each part.
				input.execute(connection);
			} // for
			
			// -------------------------------------------
			//
			//		Prepare return code and send it
			//
			// -------------------------------------------
			CSReturnCode mainRc = rp[0].getRc();
			mainRc.setRetCode(0);
			rp[0].setRc(mainRc);
			rp[0].setJobState("Create WI ok");
			
			// Add session duration to the returnMessage
			long duration = new Date().getTime();
			// Duration is reported in whole seconds by integer division, so 2500 ms gives 2.
			retMsg.getPInfo ().setDuration ((duration-startTime)/1000);
			// -------------------------------------------
		}
		
		catch (ESD_IllegalParameterException ipe)
		{
  		// use mainRc
  		CSReturnCode mainRc = rp[0].getRc ();
  		// The error description is the class name followed directly by the exception message.
  		mainRc.setRetCode(-7202);
  		mainRc.setErrorDescription (this.getClass().getName() + ipe.getMessage());
  		messaging.send(33792L, 
  									 "Exception in " + "handleClient" + "(). Reason: <"
  									 + ipe.getMessage() + ">.");	
			rp[0].setRc(mainRc);
			rp[0].setJobState("Create WI error");
		}
		catch (Throwable t)
		{
  		// use mainRc
  		CSReturnCode mainRc = rp[0].getRc();
  		mainRc.setRetCode(-7202);
			mainRc.setErrorDescription(this.getClass().getName() + 
																			 ".handleClient(): " + t.getMessage());
			messaging.send(33792L, 
										"Exception in handleClient(). Reason: <"
										+ t.getMessage() + ">.");
			rp[0].setRc(mainRc);
			rp[0].setJobState("Create WI error");
		} 
		finally
	  {
		  // Set the part values first 
		  try
		  {
			// The reply is sent whether the job succeeded or failed; errors while sending are only
			// printed to standard output, and closing the SAP connection still follows.
			retMsg.setListParts (rp, 1);
	
			// Return message an LOKALE Kopie des Parts
			conn.returnMessage (retMsg);
		  }
		  catch(ESD_MessageStreamException me)
		  {
			  System.out.println(me);
		  }
		  catch(ESD_IllegalParameterException ipe)
		  {
			  System.out.println(ipe);
		  }
  		
		  
	  messaging.send(33792L, "Closing RFC connection");
			// connection is still null when establishConnection did not return, so nothing is
			// closed then.
			if (connection != null)
			{	connection.close();	}
	  } // finally
  		

		
	} // handleClient()
	
} // CSRfcWorker
