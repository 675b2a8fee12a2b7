/*
 * Wraps the remote function ARCHIV_REQUEST. It has two import values (CALL_MESSAGESTRING and
 * LOGICAL_SYSTEM), one export value (RETURN_MESSAGESTRING) and one table (DOCS). The value holders
 * and the table are created lazily by the getters and setters. execute() places them into
 * parameter arrays, passes those to GeneratedRfcCommandSupport.execute, and reads the results back
 * into this object. callReceive() does the same but writes the results into another instance.
 * clear() empties the holders and keeps them, while reset() drops them so they are rebuilt on next
 * use.
 */
package com.ibm.sap.bapi.generated.rfc;

import com.ibm.sap.bapi.GeneratedRfcCommand;
import com.ibm.sap.bapi.GeneratedRfcCommandSupport;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.ISimple;
import com.sap.rfc.ITable;
import com.sap.rfc.SimpleInfo;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteServerException;
import com.sap.rfc.exception.JRfcRfcAbapException;
import com.sap.rfc.exception.JRfcRfcConnectionException;
import com.sap.rfc.exception.JRfcRfcParameterException;

import java.io.Serializable;

public class ARCHIV_REQUEST implements GeneratedRfcCommand, Serializable
{
	public static final String creationDateAndTime = "Tue Apr 24 19:58:01 GMT+02:00 2001";
	public static final String r3ReleaseBorQuery = "46C";
	public static final String versionOfGenerator = "3.5 (08.04.2000)";
	       
	/**
	 * The four parameter holders stay null until a getter, setter or call creates them.
	 */
	private ISimple returnMessagestring = null;
	private ISimple callMessagestring = null;
	private ISimple logicalSystem = null;
	private Tbl1024Table docs = null;
	private GeneratedRfcCommandSupport support = null;
		
	public ARCHIV_REQUEST()
	{
		support = new GeneratedRfcCommandSupport(this);
	}
	
	public ARCHIV_REQUEST(String platform_)
	{
		support = new GeneratedRfcCommandSupport(this, platform_);
	}
	
	public ARCHIV_REQUEST(String platform_, Object[] params)
	{
		support = new GeneratedRfcCommandSupport(this, platform_, params);
	}
	
	/**
	 * The call runs with this object's inputs, and the results go into receiver_. The receiver is
	 * cast only after the remote call, so an argument of a different class throws
	 * ClassCastException after the call has already run.
	 */
	public void callReceive(IRfcConnection connection, GeneratedRfcCommand receiver_) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException
	{
		String functionName = "ARCHIV_REQUEST";
		IImpExpParam[] importParams = new IImpExpParam[2];
		IImpExpParam[] exportParams = new IImpExpParam[1];
		ITable[] tables = new ITable[1];
		int pos_ = 0;
		int exportPos_ = 0;
		int tablePos_ = 0;
		
		// The getter is called only for its side effect of creating the holder. Its string result
		// is discarded.
		if (returnMessagestring == null)
		{
			getReturnMessagestring();
		}
		((Object[])exportParams)[exportPos_] = returnMessagestring;
		exportParams[exportPos_++].setParameterName("RETURN_MESSAGESTRING");
		if (callMessagestring == null)
		{
			getCallMessagestring();
		}
		((Object[])importParams)[pos_] = callMessagestring;
		importParams[pos_++].setParameterName("CALL_MESSAGESTRING");
		if (logicalSystem == null)
		{
			getLogicalSystem();
		}
		((Object[])importParams)[pos_] = logicalSystem;
		importParams[pos_++].setParameterName("LOGICAL_SYSTEM");
		if (docs == null)
		{
			getDocs();
		}
		// The call is given the inner table, while the result below is installed as the embedded
		// table.
		tables[tablePos_] = docs.getInnerTable();
		tables[tablePos_++].setParameterName("DOCS");
		support.execute(this, connection, functionName, importParams, exportParams, tables);
		
		ARCHIV_REQUEST receiver = (ARCHIV_REQUEST)receiver_;
		// pos_ is reset and reused to index exportParams. exportPos_ is not reset, so it would not
		// point at the single export slot.
		pos_ = 0;
		tablePos_ = 0;
		// The receiver gets a string copy of the export value, not this object's holder.
		receiver.setReturnMessagestring(((ISimple)exportParams[pos_++]).getString());
		// getDocs() on the receiver creates its table if needed, then takes the returned table
		// object.
		receiver.getDocs().setEmbeddedTable(tables[tablePos_++]);
	}
	
	/**
	 * Empties the values and removes the DOCS rows but keeps the holder objects. Null holders are
	 * skipped.
	 */
	public void clear() throws JRfcRemoteException
	{
		if (returnMessagestring != null)
		{
			returnMessagestring.clear();
		}
		if (callMessagestring != null)
		{
			callMessagestring.clear();
		}
		if (logicalSystem != null)
		{
			logicalSystem.clear();
		}
		if (docs != null)
		{
			docs.deleteAllRows();
		}
	}
	
	public void execute(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException
	{
		String functionName = "ARCHIV_REQUEST";
		IImpExpParam[] importParams = new IImpExpParam[2];
		IImpExpParam[] exportParams = new IImpExpParam[1];
		ITable[] tables = new ITable[1];
		int pos_ = 0;
		int exportPos_ = 0;
		int tablePos_ = 0;
		
		if (returnMessagestring == null)
		{
			getReturnMessagestring();
		}
		((Object[])exportParams)[exportPos_] = returnMessagestring;
		exportParams[exportPos_++].setParameterName("RETURN_MESSAGESTRING");
		if (callMessagestring == null)
		{
			getCallMessagestring();
		}
		((Object[])importParams)[pos_] = callMessagestring;
		importParams[pos_++].setParameterName("CALL_MESSAGESTRING");
		if (logicalSystem == null)
		{
			getLogicalSystem();
		}
		((Object[])importParams)[pos_] = logicalSystem;
		importParams[pos_++].setParameterName("LOGICAL_SYSTEM");
		if (docs == null)
		{
			getDocs();
		}
		tables[tablePos_] = docs.getInnerTable();
		tables[tablePos_++].setParameterName("DOCS");
		support.execute(this, connection, functionName, importParams, exportParams, tables);
		pos_ = 0;
		tablePos_ = 0;
		// The holder is read back from the export slot, which picks up any object the support call
		// placed there instead of the one set above.
		returnMessagestring = (ISimple)exportParams[pos_++];
		docs.setEmbeddedTable(tables[tablePos_++]);
	}
	
	public String getCallMessagestring()
	{
		if (callMessagestring == null)
		{
			// The third SimpleInfo argument is the field length, as in the LINE field of
			// Tbl1024Table. Here it is 3000.
			callMessagestring = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 3000, 0));
		}
		return callMessagestring.getString();
	}
	
	/**
	 * Creates the table through the support object on first use. The result is cast, so the
	 * support object must return a Tbl1024Table for the name "Tbl1024".
	 */
	public Tbl1024Table getDocs()
	{
		if (docs == null)
		{
			docs = (Tbl1024Table)(support.createTableProperty("Tbl1024"));
		}
		return docs;
	}
	
	public String getLogicalSystem()
	{
		if (logicalSystem == null)
		{
			// The length is 10 here, against 3000 for the two message strings.
			logicalSystem = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 10, 0));
		}
		return logicalSystem.getString();
	}
	
	public String getReturnMessagestring()
	{
		if (returnMessagestring == null)
		{
			returnMessagestring = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 3000, 0));
		}
		return returnMessagestring.getString();
	}
	
	/**
	 * Unlike clear(), this drops the holders entirely. The next getter, setter or call creates new
	 * empty ones.
	 */
	public void reset() throws JRfcRemoteException
	{
		returnMessagestring = null;
		callMessagestring = null;
		logicalSystem = null;
		docs = null;
	}
	
	/**
	 * Creates the holder if it is missing and then stores the text, so a setter works before any
	 * getter or call.
	 */
	public void setCallMessagestring(String callMessagestring)
	{
		if (this.callMessagestring == null)
		{
			this.callMessagestring = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 3000, 0));
		}
		this.callMessagestring.setString(callMessagestring);
	}
	
	/**
	 * Replaces the table as given. Passing null makes the next call create a fresh empty table.
	 */
	public void setDocs(Tbl1024Table docs)
	{
		this.docs = docs;
	}
	
	public void setLogicalSystem(String logicalSystem)
	{
		if (this.logicalSystem == null)
		{
			this.logicalSystem = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 10, 0));
		}
		this.logicalSystem.setString(logicalSystem);
	}
	
	public void setReturnMessagestring(String returnMessagestring)
	{
		if (this.returnMessagestring == null)
		{
			this.returnMessagestring = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 3000, 0));
		}
		this.returnMessagestring.setString(returnMessagestring);
	}
	
}
