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
 * Generated table class for: TOATATR_S
 */
public class Toatatr_sTable implements GeneratedTable, Serializable {
	public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000";
	public final static String r3ReleaseBorQuery = "610";
	public final static String versionOfGenerator = "3.5 (08.04.2000)";

	/**
	 * Stays null until the first table access; the accessors create it together with the table.
	 */
	protected GeneratedTableSupport support = null;

	/**
	 * Transient, so listeners are lost on serialization and getPropertyChange recreates an empty
	 * support object.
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
	public void appendRow(Toatatr_sTableRow row)
		throws
			JRfcRemoteException,
			JRfcIllegalStateException,
			JRfcNullPointerException,
			JRfcRemoteOutOfMemoryError,
			JRfcMiddlewareException {

		// Only the row's embedded row is passed on, so the wrapper must have one.
		getEmbeddedTable().appendRow(row.getEmbeddedRow());
	}
	/**
	 * Creates instance of embedded table (intance of ITable)
	 */
	protected void createEmbeddedTable() {
		IFieldInfo iFieldInfo [];

		// Six fields in the remote TOATATR_S order; NAME, VALUE1 and VALUE2 each have length 0x19,
		// which is 25.
		iFieldInfo = (new SimpleInfo[] {

			/* 
			 * #1: "DOCSP", 0x0, 0xa  
			 */
			new SimpleInfo("DOCSP", 0x0, 0xa, 0),
				/* 
				 * #2: "NAME", 0x0, 0x19  
				 */
				new SimpleInfo("NAME", 0x0, 0x19, 0),
				/* 
				 * #3: "VALUE1", 0x0, 0x19  
				 */
				new SimpleInfo("VALUE1", 0x0, 0x19, 0),
				/* 
				 * #4: "VALUE2", 0x0, 0x19  
				 */
				new SimpleInfo("VALUE2", 0x0, 0x19, 0),
				/* 
				 * #5: "OPERATOR", 0x0, 0x5  
				 */
				new SimpleInfo("OPERATOR", 0x0, 0x5, 0),
				/* 
				 * #6: "QTREFER", 0x6, 0x5  
				 */
				new SimpleInfo("QTREFER", 0x6, 0x5, 0)});
		ComplexInfo iComplexInfo;
		// The type name joins the release string with the structure name, here "610" +
		// "TOATATR_S".
		iComplexInfo = new ComplexInfo(iFieldInfo, "610TOATATR_S");
		// Also fires an "embeddedTable" property change through setEmbeddedTable.
		setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(iComplexInfo));
	}
	/**
	 * Creates a new local row
	 * @return The newly created local row
	 * @throws JRfcIllegalStateException Table in an illegal state for this operation.
	 */
	public Toatatr_sTableRow createEmptyRow() throws JRfcIllegalStateException {
		// The new row is not part of the table until it is appended or inserted.
		com.sap.rfc.ITableRow row = getEmbeddedTable().createEmptyRow();

		return new Toatatr_sTableRow(row);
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
		// Creates the support object before the table so that setEmbeddedTable has a place to
		// store it.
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
		// Uses the same lazy setup as getEmbeddedTable.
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
	public Toatatr_sTableRow getRow(int index)
		throws
			JRfcRemoteException,
			JRfcIndexOutOfBoundsException,
			JRfcIllegalStateException,
			JRfcMiddlewareException {

		com.sap.rfc.ITableRow row = getEmbeddedTable().getRow(index);
		// Each call returns a new wrapper around the fetched row.
		return new Toatatr_sTableRow(row);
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
	public void insertRow(int index, Toatatr_sTableRow row)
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
		// An existing support object is kept and only its table is replaced.
		if (support == null) {
			support = new GeneratedLocalTableSupport();
		};
		support.setEmbeddedTable(newValue);
		// Old value is null, so every call notifies listeners.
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
	public void updateRow(int index, Toatatr_sTableRow row)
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
