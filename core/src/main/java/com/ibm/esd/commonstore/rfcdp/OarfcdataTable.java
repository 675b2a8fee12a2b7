package com.ibm.esd.commonstore.rfcdp;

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

/**

  * Table class for table OARFCDATA.
  * <b>Warning:</b> This is an automatically generated class.
**/
public class OarfcdataTable implements GeneratedTable, Serializable {

	/**
	 * Identifies when this class was generated.
	**/
	public static final String creationDateAndTime = "Mon Mar 20 13:38:18 CET 2000";

	/**
	 * Identifies R/3 release BOR of query.
	**/
	public static final String r3ReleaseBorQuery = "45B ";

	/**
	 * Identifies version of the generator that created this class.
	**/
	public static final String versionOfGenerator = "2.0 (13.01.2000)";

	/**
	 * Support object for table's properties.
	 **/
	protected GeneratedTableSupport	support			= null;

	/**
	 * Support object for bound properties.
	 **/
	protected transient PropertyChangeSupport	propertyChange		= null;

	/**
	  * Constructs default settings for object.
	**/
	public OarfcdataTable() {}

	/**
	 * Adds a PropertyChangeListener to this object's internal change notifier.
	**/
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener	listener) {
		getPropertyChange().addPropertyChangeListener(listener);
	}

	/**
	 * Appends the row to the end of this table.
	 * @param	row		the row to append
	 * @exception	JRfcRemoteException
	 * @exception	JRfcIllegalStateException
	 * @exception	JRfcNullPointerException
	 * @exception	JRfcRemoteOutOfMemoryError
	 * @exception	JRfcMiddlewareException
	**/
	public void appendRow(OarfcdataTableRow row) throws JRfcRemoteException,
			JRfcIllegalStateException, JRfcNullPointerException,
			JRfcRemoteOutOfMemoryError, JRfcMiddlewareException {
		// A null row fails here when the wrapper is dereferenced, before the embedded table is
		// reached.
		getEmbeddedTable().appendRow(row.getEmbeddedRow());
	}

	/**
	 * Creates a new embedded table with the OARFCDATA layout.
	**/
	protected void createEmbeddedTable() {
		// Both columns are declared as character fields of up to 255 positions, and the table name
		// passed last must match the OARFCDATA layout expected by the remote side. Reordering or
		// renaming the columns breaks every getSimpleField lookup in the row class.
		setEmbeddedTable(FactoryManager.getSingleInstance()
				.getTableFactory().createTable(new ComplexInfo(
						new SimpleInfo[] {
								new SimpleInfo("NAME", 0, 255, 0x0),
								new SimpleInfo("WERT", 0, 255, 0x0),
				}, "OARFCDATA")));
	}

	/**
	 * Creates a new empty row.
	 * @return		the new row
	 * @exception	JRfcIllegalStateException
	**/
	public OarfcdataTableRow createEmptyRow() throws JRfcIllegalStateException {
		return new OarfcdataTableRow(getEmbeddedTable().createEmptyRow());
	}

	/**
	 * Deletes all rows from this table.
	 * @exception	JRfcRemoteException
	 * @exception	JRfcMiddlewareException
	**/
	public void deleteAllRows() throws JRfcRemoteException,
			JRfcMiddlewareException {
		getEmbeddedTable().deleteAllRows();
	}

	/**
	 * Deletes the specified zero-based row.
	 * @param	rowIndex			the row to delete
	 * @exception	JRfcRemoteException
	 * @exception	JRfcMiddlewareException
	 * @exception	JRfcIndexOutOfBoundsException
	**/
	public void deleteRow(int rowIndex) throws JRfcRemoteException,
			JRfcMiddlewareException, JRfcIndexOutOfBoundsException {
		getEmbeddedTable().deleteRow(rowIndex);
	}

	/**
	 * Support firing property changes.
	 * @param propertyName the programmatic name of the property that was changed
	 * @param oldValue	   the old value of the property
	 * @param newValue	   the new value of the property
	**/
	public void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		getPropertyChange().firePropertyChange(propertyName, oldValue,
				newValue);
	}

	/**
	 * Returns the embedded table.
	 * @return		this table's embedded table
	**/
	public ITable getEmbeddedTable() {
		// The table is built lazily on first access, so a freshly constructed object holds no
		// embedded table until some method touches it. Every row operation goes through here and
		// triggers that creation.
		if (support == null) {
			support = new GeneratedLocalTableSupport();
			// The support object is assigned before the table is created because
			// createEmbeddedTable ends in setEmbeddedTable, which reuses the existing support
			// instead of making a second one.
			createEmbeddedTable();
		}
		
		return support.getEmbeddedTable();
	}

	/**
	 * Returns the underlying table.
	 * @return		this table's underlying table
	**/
	public ITable getInnerTable() {
		// The same lazy creation as getEmbeddedTable, so whichever accessor is called first builds
		// the table exactly once.
		if (support == null) {
			support = new GeneratedLocalTableSupport();
			createEmbeddedTable();
		}
		
		return support.getInnerTable();
	}

	/**
	 * Get the PropertyChangeSupport object for the bean.
	 * @return	the PropertyChangeSupport for the bean
	**/
	protected PropertyChangeSupport getPropertyChange() {
		// The change notifier is transient and built on demand, so after deserialization it is
		// recreated empty and previously registered listeners are gone.
		if (propertyChange == null) {
			propertyChange = new PropertyChangeSupport(this);
		}
		
		return propertyChange;
	}

	/**
	 * Gets the specified zero-based row.
	 * @param	rowIndex			the row to fetch
	 * @return		the specified row
	 * @exception	JRfcRemoteException
	 * @exception	JRfcIndexOutOfBoundsException
	 * @exception	JRfcIllegalStateException
	 * @exception	JRfcMiddlewareException
	**/
	public OarfcdataTableRow getRow(int rowIndex) throws JRfcRemoteException,
			JRfcIndexOutOfBoundsException, JRfcIllegalStateException,
			JRfcMiddlewareException {
		return new OarfcdataTableRow(getEmbeddedTable().getRow(rowIndex));
	}

	/**
	 * Gets the number of rows in the table.
	 * @return		the number of rows in the table
	 * @exception	JRfcMiddlewareException
	**/
	public int getRowCount() throws JRfcMiddlewareException {
		return getEmbeddedTable().getRowCount();
	}

	/**
	 * Inserts a row at the specified zero-based index in the table.
	 * @param	rowIndex			the index at which to insert
	 * @param	row				the values to insert
	 * @exception	JRfcRemoteException
	 * @exception	JRfcIndexOutOfBoundsException
	 * @exception	JRfcIllegalStateException
	 * @exception	JRfcNullPointerException
	 * @exception	JRfcMiddlewareException
	**/
	public void insertRow(int rowIndex, OarfcdataTableRow row)
			throws JRfcRemoteException, JRfcIndexOutOfBoundsException,
			JRfcIllegalStateException, JRfcNullPointerException,
			JRfcMiddlewareException {
		// The index is zero-based and is checked by the embedded table, which reports a bad index
		// as JRfcIndexOutOfBoundsException.
		getEmbeddedTable().insertRow(rowIndex, row.getEmbeddedRow());
	}

	/**
	 * Removes a PropertyChangeListener from this object's internal change 
	 * notifier.
	**/
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener	listener) {
		getPropertyChange().removePropertyChangeListener(listener);
	}

	/**
	 * Sets the embedded table -- replaces all existing contents of the table
	 * with those of the specified table.
	 * @param	table		table replacing this table's contents
	**/
	public void setEmbeddedTable(ITable table) {
		// Unlike the getters, this path creates support without building a default table, since
		// the caller supplies the table that is stored.
		if (support == null) {
			support = new GeneratedLocalTableSupport();
		}
		
		support.setEmbeddedTable(table);
		// The old value is always passed as null, so listeners get an event on every call, even
		// when the same table is set again.
		firePropertyChange("embeddedTable", null, table); //$NON-NLS-1$
	}

	/**
	 * Returns a string representation of this table and values.
	 * @return		a string representation of this object
	**/
	public String toString() {
		return getEmbeddedTable().toString();
	}

	/**
	 * Updates the specified zero-based row in the table.
	 * @param	rowIndex			the row to update
	 * @param	row				the values to update
	 * @exception	JRfcRemoteException
	 * @exception	JRfcIndexOutOfBoundsException
	 * @exception	JRfcIllegalStateException
	 * @exception	JRfcNullPointerException
	 * @exception	JRfcRemoteOutOfMemoryError
	 * @exception	JRfcMiddlewareException
	**/
	public void updateRow(int rowIndex, OarfcdataTableRow row)
			throws JRfcRemoteException, JRfcIndexOutOfBoundsException,
			JRfcIllegalStateException, JRfcNullPointerException,
			JRfcRemoteOutOfMemoryError, JRfcMiddlewareException {
		getEmbeddedTable().updateRow(rowIndex, row.getEmbeddedRow());
	}
}
