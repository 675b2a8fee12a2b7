/*
 * Shared base for RFC server modules: it supplies the dispatcher's static messaging object, a pool
 * of RFC workers that getWorker checks out and addWorkerToPool returns, and helpers that turn
 * attribute values and type codes into SAP formats. setWorkerPool must be called before getWorker,
 * because getWorker synchronizes on the pool and a null pool throws NullPointerException. Between
 * getWorker and addWorkerToPool, the fields worker and wc hold the checked-out worker and its
 * connection.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.esd.commonstore.control.ICSWorkerConnection;
import com.ibm.esd.commonstore.dp.CSDispatcher;
import com.ibm.esd.commonstore.messaging.ICSMessaging;
import com.ibm.esd.util.comm.cs.CS_TimeMeasuring;
import com.sap.rfc.exception.JRfcRfcAbapException;

import java.util.Vector;

public class CSRfcModuleBase
{
	protected ICSMessaging messaging = null;
	protected Vector workerPool = null;
	protected ICSWorkerConnection wc = null;
	protected CSRfcWorker worker = null;
	protected CS_TimeMeasuring tm = new CS_TimeMeasuring();

	public CSRfcModuleBase()
	{	
		// Uses the dispatcher's static messaging, so CSDispatcher.messaging must be set before a
		// module is built, or setOriginator throws NullPointerException.
		this.messaging = CSDispatcher.messaging;
		messaging.setOriginator(this);	
	}
	
	
		protected void addWorkerToPool()
		{
			// Add connection back into pool 
			wc = null;
			workerPool.addElement(worker);
			worker = null;
		}
		
		
		protected void createLogEntry(int infotype, String username, String user,
																	String clientHost, long duration, 
																	String sapTaskName, String code)
		{
			// Log line format is the info type between asterisks and three spaces, then username,
			// user, host, duration with "ms", task name and code, separated by single spaces.
			messaging.log("*" + infotype + "*   " + username + " " + user + 
											" " + clientHost + " " + duration + " ms " + sapTaskName +
											" " + code);  
		}
		
		
		protected final String cut(String input, int size)
		{
			String returnString = input;
			// Keeps only the first size characters, so "ABCDEFG" with size 4 gives "ABCD"; shorter
			// input comes back unchanged.
			if (input.length() > size)
			{	returnString = input.substring(0, size);	}
			
			return returnString;
		} // cut(String, int)
		
		
		protected final String formatValue (String value, int size, int typeId)
	  {
	    StringBuffer formattedString = new StringBuffer();
	
	    // Type 5 with 8 characters drops the colons, so "10:20:30" becomes "102030"; types 1 and 3
	    // drop the dashes at index 4 and 7, and type 3 also drops everything from index 10 on. Any
	    // other value passes through as is, and every result is then cut to size.
	    if (typeId == 5 && value.length() == 8)
	    {
	      // Java time format: hh:mm:ss
	      // SAP time format:  hhmmss
	      formattedString.append(value.substring(0,2));
	      formattedString.append(value.substring(3,5));
	      formattedString.append(value.substring(6));
	    }
	    else if (typeId == 1 && value.length() == 10)
	    {
	      // Java date format: yyyy-MM-dd
	      // SAP date format:      yyyyMMdd
	      formattedString.append(value.substring(0,4));
	      formattedString.append(value.substring(5,7));
	      formattedString.append(value.substring(8));
	    }
	    else if (typeId == 3 && value.length() >= 10)
	    {
	      // Java timestamp format: yyyy-MM-dd ...
	      // SAP date format:       yyyyMMdd
	      formattedString.append(value.substring(0,4));
	      formattedString.append(value.substring(5,7));
	      formattedString.append(value.substring(8,10));
	    }
	    else
	    {	formattedString.append(value); }
	
	    return this.cut(formattedString.toString(), size); 
	  } // formatValue (String, Int)
	
		
		
		protected final boolean getWorker()
		{
			final int ITERATIONS = 30;
			
			// Polls the pool up to 30 times with a 500 ms pause, so it gives up after about 15
			// seconds; it always takes the first worker in the pool.
			for (int i=0 ; i<ITERATIONS ; i++)
			{
				synchronized(workerPool)
				{
					if (!workerPool.isEmpty())
					{
						Object obj = workerPool.elementAt(0);
						workerPool.removeElementAt(0);
						this.worker = (CSRfcWorker)obj;
						this.wc = worker.getWorkerConnection();
						return true;
					} // if
				} // synchronized
				
				// Waits for about 0,5 sec to let Worker a chance for showing up where
				// we can get at him.
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException ie) {}
			} // for
			
			// nothing found
			return false;
		} // getWorker()
	
	
		protected final String mapType(int identifier) throws JRfcRfcAbapException
		{
			String mapped = "";
			
			switch(identifier)
			{
				case 1:		// Datum
				case 3:		// DBDS als timestamp
					mapped = "D";
					break;
					
				case 5:		// Zeit
					mapped = "T";
					break;
											 
				case 2:	// Zahl
					mapped = "N";
					break;
					
				case 4:		// Freier Text
					mapped = "C";
					break;
				
				case 6:		// Float
					mapped = "F";
					break;
					
				// Any type code outside 1 to 6 is reported to the SAP caller as an ABAP exception
				// with the key INTERNAL_ERROR.
				default:
 					throw new JRfcRfcAbapException("Unknown attribute type <"+identifier+">.", "INTERNAL_ERROR");
			} // switch
			
			return mapped;
		} // mapType (int)

		
		
		
		protected final void setWorkerPool(final Vector pool)
		{	this.workerPool = pool;	}
} // CSRfcModuleBase
