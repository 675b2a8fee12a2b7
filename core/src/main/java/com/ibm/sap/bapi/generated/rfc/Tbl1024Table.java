/*
 * Wraps an ITable whose rows have a single 1024-byte field, LINE. The support object and the table
 * are created lazily by getEmbeddedTable() or getInnerTable(). Row methods pass Tbl1024TableRow
 * objects through to that table, unwrapping and rewrapping the IRow. setEmbeddedTable() swaps in
 * another table and notifies listeners under the name "embeddedTable". Listener support is
 * transient, so registered listeners are lost on serialization and the support is recreated empty
 * when next needed.
 */
package com.ibm.sap.bapi.generated.rfc;

import com.ibm.sap.bapi.GeneratedLocalTableSupport;
import com.ibm.sap.bapi.GeneratedTable;
import com.ibm.sap.bapi.GeneratedTableSupport;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.ITable;
import com.sap.rfc.SimpleInfo;
import com.sap.rfc.exception.JRfcIllegalStateException;
import com.sap.rfc.exception.JRfcIndexOutOfBoundsException;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcNullPointerException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteOutOfMemoryError;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

public class Tbl1024Table implements GeneratedTable, Serializable
{
	public static final String creationDateAndTime = "Tue Apr 24 19:58:01 GMT+02:00 2001";
	public static final String r3ReleaseBorQuery = "46C";
	public static final String versionOfGenerator = "3.5 (08.04.2000)";
	       
	/**
	 * Transient and created on demand by getPropertyChange(), so a deserialized table starts with
	 * no listeners.
	 */
	protected transient PropertyChangeSupport propertyChange = null;
	/**
	 * Null until first access. Its presence is the signal that the table has already been set up.
	 */
	protected GeneratedTableSupport support = null;
		
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChange().addPropertyChangeListener(listener);
	}
	
	/**
	 * The row must be non-null. A Tbl1024TableRow built with the no-argument constructor passes a
	 * null IRow through.
	 */
	public void appendRow(Tbl1024TableRow row) throws JRfcRemoteException, JRfcIllegalStateException, JRfcNullPointerException, JRfcRemoteOutOfMemoryError, JRfcMiddlewareException
	{
		getEmbeddedTable().appendRow(row.getEmbeddedRow());
	}
	
	/**
	 * Builds the one-field table layout and installs it through setEmbeddedTable(), which also
	 * notifies listeners. Callers create the support object first so that setEmbeddedTable()
	 * reuses it.
	 */
	protected void createEmbeddedTable()
	{
		SimpleInfo[] fields = new SimpleInfo[1];
		// single byte field "LINE" of length 1024
		fields[0] = new SimpleInfo("LINE", 4, 1024, 0);
		setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(new ComplexInfo(fields, "46CTBL1024")));
	}
	
	/**
	 * The new row is not in the table until it is given to appendRow() or insertRow().
	 */
	public Tbl1024TableRow createEmptyRow() throws JRfcIllegalStateException
	{
		return new Tbl1024TableRow(getEmbeddedTable().createEmptyRow());
	}
	
	public void deleteAllRows() throws JRfcRemoteException, JRfcMiddlewareException
	{
		getEmbeddedTable().deleteAllRows();
	}
	
	public void deleteRow(int rowIndex) throws JRfcRemoteException, JRfcMiddlewareException, JRfcIndexOutOfBoundsException
	{
		getEmbeddedTable().deleteRow(rowIndex);
	}
	
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
	}
	
	/**
	 * The first call creates both the support object and the table. Later calls return the support
	 * object's current embedded table.
	 */
	public ITable getEmbeddedTable()
	{
		if (support == null)
		{
			support = new GeneratedLocalTableSupport();
			createEmbeddedTable();
		}
		return support.getEmbeddedTable();
	}
	
	/**
	 * Sets up the table the same way as getEmbeddedTable() but returns the support object's inner
	 * table. ARCHIV_REQUEST passes this one to the remote call.
	 */
	public ITable getInnerTable()
	{
		if (support == null)
		{
			support = new GeneratedLocalTableSupport();
			createEmbeddedTable();
		}
		return support.getInnerTable();
	}
	
	protected PropertyChangeSupport getPropertyChange()
	{
		if (propertyChange == null)
		{
			propertyChange = new PropertyChangeSupport(this);
		}
		return propertyChange;
	}
	
	public Tbl1024TableRow getRow(int rowIndex) throws JRfcRemoteException, JRfcIndexOutOfBoundsException, JRfcIllegalStateException, JRfcMiddlewareException
	{
		return new Tbl1024TableRow(getEmbeddedTable().getRow(rowIndex));
	}
	
	public int getRowCount() throws JRfcMiddlewareException
	{
		return getEmbeddedTable().getRowCount();
	}
	
	public void insertRow(int rowIndex, Tbl1024TableRow row) throws JRfcRemoteException, JRfcIndexOutOfBoundsException, JRfcIllegalStateException, JRfcNullPointerException, JRfcMiddlewareException
	{
		getEmbeddedTable().insertRow(rowIndex, row.getEmbeddedRow());
	}
	
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		getPropertyChange().removePropertyChangeListener(listener);
	}
	
	/**
	 * If support is missing, only the support object is created, not the default table, so the
	 * given table is the only one. The old value is passed as null, so listeners are notified even
	 * if the same table is set again.
	 */
	public void setEmbeddedTable(ITable newValue)
	{
		if (support == null)
		{
			support = new GeneratedLocalTableSupport();
		}
		support.setEmbeddedTable(newValue);
		firePropertyChange("embeddedTable", null, newValue);
	}
	
	/**
	 * Calling toString() on an untouched table creates the empty table as a side effect.
	 */
	public String toString()
	{
		return getEmbeddedTable().toString();
	}
	
	public void updateRow(int rowIndex, Tbl1024TableRow row) throws JRfcRemoteException, JRfcIndexOutOfBoundsException, JRfcIllegalStateException, JRfcNullPointerException, JRfcRemoteOutOfMemoryError, JRfcMiddlewareException
	{
		getEmbeddedTable().updateRow(rowIndex, row.getEmbeddedRow());
	}
	
}
