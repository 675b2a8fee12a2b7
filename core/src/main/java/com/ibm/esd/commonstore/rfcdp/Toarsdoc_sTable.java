package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedLocalTableSupport;
import com.ibm.sap.bapi.GeneratedTable;
import com.ibm.sap.bapi.GeneratedTableSupport;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IFieldInfo;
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

/**
 * Generated table class for: TOARSDOC_S
 */
public class Toarsdoc_sTable implements GeneratedTable, Serializable {
	public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000";
	public final static String r3ReleaseBorQuery = "610";
	public final static String versionOfGenerator = "3.5 (08.04.2000)";

	/**
	 * Stays null until the first table access; getEmbeddedTable, getInnerTable and
	 * setEmbeddedTable all create it on demand.
	 */
	protected GeneratedTableSupport support = null;

	/**
	 * Transient, so registered listeners are lost on serialization and getPropertyChange recreates
	 * an empty support object.
	 */
	protected transient PropertyChangeSupport propertyChange = null;
	/**
	 * Adds a PropertyChangeListener to the component.
	 * @param newBoundListener the new listener
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener newBoundListener) {

		getPropertyChange().addPropertyChangeListener(newBoundListener);
	}
	/**
	 * Inserts table row at the end of the table
	 * @param row Local object to be inserted
	 * @throws JRfcRemoteException RFC connexion failure
	 * @throws JRfcIllegalStateException Table in an illegal state for this operation.
	 * @throws JRfcNullPointerException Null reference passed as method parameter.
	 * @throws JRfcRemoteOutOfMemoryError ABAP runtime out of memory
	 * @throws JRfcMiddlewareException Failure during RFC transmission.
	 */
	public void appendRow(Toarsdoc_sTableRow row)
		throws
			JRfcRemoteException,
			JRfcIllegalStateException,
			JRfcNullPointerException,
			JRfcRemoteOutOfMemoryError,
			JRfcMiddlewareException {

		// The row must wrap an embedded row, since only that embedded row is handed to the table.
		getEmbeddedTable().appendRow(row.getEmbeddedRow());
	}
	/**
	 * Creates instance of embedded table (intance of ITable)
	 */
	protected void createEmbeddedTable() {
		IFieldInfo iFieldInfo [];

		// Field order and lengths must match the structure class for TOARSDOC_S; rows from this
		// table are read through the same field names.
		iFieldInfo = (new SimpleInfo[] {

			/* 
			 * #1: "DOCSP", 0x0, 0xa  
			 */
			new SimpleInfo("DOCSP", 0x0, 0xa, 0),
				/* 
				 * #2: "X_FOLDER", 0x0, 0x1  
				 */
				new SimpleInfo("X_FOLDER", 0x0, 0x1, 0),
				/* 
				 * #3: "DOCID", 0x0, 0x64  
				 */
				new SimpleInfo("DOCID", 0x0, 0x64, 0),
				/* 
				 * #4: "CONTREP_ID", 0x0, 0x1e  
				 */
				new SimpleInfo("CONTREP_ID", 0x0, 0x1e, 0),
				/* 
				 * #5: "MIME_TYPE", 0x0, 0x80  
				 */
				new SimpleInfo("MIME_TYPE", 0x0, 0x80, 0),
				/* 
				 * #6: "DESCR", 0x0, 0x80  
				 */
				new SimpleInfo("DESCR", 0x0, 0x80, 0),
				/* 
				 * #7: "AR_DATE", 0x1, 0x8  
				 */
				new SimpleInfo("AR_DATE", 0x1, 0x8, 0),
				/* 
				 * #8: "RANKV", 0x6, 0x5  
				 */
				new SimpleInfo("RANKV", 0x6, 0x5, 0),
				/* 
				 * #9: "LANGU", 0x0, 0x2  
				 */
				new SimpleInfo("LANGU", 0x0, 0x2, 0),
				/* 
				 * #10: "COUNTER", 0x6, 0xa  
				 */
				new SimpleInfo("COUNTER", 0x6, 0xa, 0),
				/* 
				 * #11: "NODE", 0x6, 0xa  
				 */
				new SimpleInfo("NODE", 0x6, 0xa, 0)});
		ComplexInfo iComplexInfo;
		// The type name joins "610" and "TOARSDOC_S", the same name the structure class uses.
		iComplexInfo = new ComplexInfo(iFieldInfo, "610TOARSDOC_S");
		// Goes through setEmbeddedTable, so creating the table also fires an "embeddedTable"
		// property change.
		setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(iComplexInfo));
	}
	/**
	 * Creates a new local row
	 * @return The newly created local row
	 * @throws JRfcIllegalStateException Table in an illegal state for this operation.
	 */
	public Toarsdoc_sTableRow createEmptyRow() throws JRfcIllegalStateException {
		// The row is created by the embedded table and is not added to it; appendRow or insertRow
		// still has to be called.
		com.sap.rfc.ITableRow row = getEmbeddedTable().createEmptyRow();

		return new Toarsdoc_sTableRow(row);
	}
	/**
	 * Deletes all rows
	 * @throws JRfcRemoteException RFC connexion failure
	 * @throws JRfcMiddlewareException Failure during RFC transmission.
	 */
	public void deleteAllRows() throws JRfcRemoteException, JRfcMiddlewareException {
		getEmbeddedTable().deleteAllRows();
	}
	/**
	 * Deletes row located at a given index
	 * @param index Index of row to be deleted
	 * @throws JRfcRemoteException RFC connexion failure
	 * @throws JRfcMiddlewareException Failure during RFC transmission.
	 * @throws JRfcIndexOutOfBoundsException Row index out of valid range.
	 */
	public void deleteRow(int index)
		throws
			JRfcRemoteException,
			JRfcMiddlewareException,
			JRfcIndexOutOfBoundsException {

		getEmbeddedTable().deleteRow(index);
	}
	/**
	 * Notifies all registered listeners of a property change
	 * @param propertyName Name of the changed property
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Returns table interface used internally.
	 * @return com.sap.rfc.ITable
	 */
	public ITable getEmbeddedTable() {
		// The support object must exist before createEmbeddedTable runs, because setEmbeddedTable
		// stores the new table in it.
		if (support == null) {
			support = new GeneratedLocalTableSupport();
			createEmbeddedTable();
		}
		return support.getEmbeddedTable();
	}
	/**
	 * Returns real internal table interface.
	 * @return com.sap.rfc.ITable
	 */
	public ITable getInnerTable() {
		// Uses the same lazy setup as getEmbeddedTable, so whichever accessor is called first
		// creates the table.
		if (support == null) {
			support = new GeneratedLocalTableSupport();
			createEmbeddedTable();
		}
		return support.getInnerTable();
	}
	/**
	 * Returns the PropertyChangeSupport instance used for property change event management.
	 */
	protected PropertyChangeSupport getPropertyChange() {
		if (propertyChange == null) {
			propertyChange = new PropertyChangeSupport(this);
		};
		return propertyChange;
	}
	/**
	 * Returns the row located at a given index
	 * @param index Index of row
	 * @return The row located at this index
	 * @throws JRfcRemoteException RFC connexion failure
	 * @throws JRfcIllegalStateException Table in an illegal state for this operation.
	 * @throws JRfcMiddlewareException Failure during RFC transmission.
	 * @throws JRfcIndexOutOfBoundsException Row index out of valid range.
	 */
	public Toarsdoc_sTableRow getRow(int index)
		throws
			JRfcRemoteException,
			JRfcIndexOutOfBoundsException,
			JRfcIllegalStateException,
			JRfcMiddlewareException {

		com.sap.rfc.ITableRow row = getEmbeddedTable().getRow(index);
		// Each call returns a new wrapper around the fetched row, so two calls for the same index
		// give different wrapper objects.
		return new Toarsdoc_sTableRow(row);
	}
	/**
	 * Returns the number of rows in the table
	 * @return The number of rows in the table
	 * @throws JRfcMiddlewareException Failure during RFC transmission.
	 */
	public int getRowCount() throws JRfcMiddlewareException {
		return getEmbeddedTable().getRowCount();
	}
	/**
	 * Inserts table row at a given index
	 * @param index Position where to insert
	 * @param row Local row object to be inserted
	 * @throws JRfcRemoteException RFC connexion failure
	 * @throws JRfcIndexOutOfBoundsException Row index out of valid range.
	 * @throws JRfcIllegalStateException Table in an illegal state for this operation.
	 * @throws JRfcNullPointerException Null reference passed as method parameter.
	 * @throws JRfcMiddlewareException Failure during RFC transmission.
	 */
	public void insertRow(int index, Toarsdoc_sTableRow row)
		throws
			JRfcRemoteException,
			JRfcIndexOutOfBoundsException,
			JRfcIllegalStateException,
			JRfcNullPointerException,
			JRfcMiddlewareException {

		getEmbeddedTable().insertRow(index, row.getEmbeddedRow());
	}
	/**
	 * Removes a PropertyChangeListener from the component.
	 * @param newBoundListener the listener to remove
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener newBoundListener) {

		getPropertyChange().removePropertyChangeListener(newBoundListener);
	}
	/**
	 * Sets table interface used internally.
	 * @param newValue com.sap.rfc.ITable
	 */
	public void setEmbeddedTable(ITable newValue) {
		// If support is already set, the given table replaces the one held by it.
		if (support == null) {
			support = new GeneratedLocalTableSupport();
		};
		support.setEmbeddedTable(newValue);
		// Old value is null, so listeners are notified on every call.
		firePropertyChange("embeddedTable", null, newValue);
	}
	/**
	 * Returns string containing the values of this table
	 */
	public String toString() {
		// The first call to toString creates an empty table if none exists yet.
		return getEmbeddedTable().toString();
	}
	/**
	 * Replaces existing row located at a given index
	 * @param index Number of row to be updated
	 * @param row Local object to replace existing row located at this index
	 * @throws JRfcRemoteException RFC connexion failure
	 * @throws JRfcIllegalStateException Table in an illegal state for this operation.
	 * @throws JRfcNullPointerException Null reference passed as method parameter.
	 * @throws JRfcRemoteOutOfMemoryError ABAP runtime out of memory
	 * @throws JRfcMiddlewareException Failure during RFC transmission.
	 * @throws JRfcIndexOutOfBoundsException Row index out of valid range.
	 */
	public void updateRow(int index, Toarsdoc_sTableRow row)
		throws
			JRfcRemoteException,
			JRfcIndexOutOfBoundsException,
			JRfcIllegalStateException,
			JRfcNullPointerException,
			JRfcRemoteOutOfMemoryError,
			JRfcMiddlewareException {

		getEmbeddedTable().updateRow(index, row.getEmbeddedRow());
	}
}
