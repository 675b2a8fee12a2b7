/*
 * Wraps a local table whose rows have five fields, BARCODE, CONTREP, DOCID, ARDATE and DOCTYPE,
 * and exposes row operations through BapibarcTableRow wrappers. The support object and the
 * underlying ITable are created lazily. The first getEmbeddedTable or getInnerTable builds a
 * GeneratedLocalTableSupport and a table of the BAPIBARC layout, while setEmbeddedTable installs a
 * table supplied from elsewhere, such as one returned by a remote call. Every row method delegates
 * to the embedded table, and each installation of a table is announced to PropertyChangeListeners.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedLocalTableSupport;
import com.ibm.sap.bapi.GeneratedTable;
import com.ibm.sap.bapi.GeneratedTableSupport;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IFieldInfo;
import com.sap.rfc.ITable;
import com.sap.rfc.SimpleInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

public class BapibarcTable implements GeneratedTable, Serializable {
   public final static java.lang.String creationDateAndTime = "Wed Mar 22 17:34:18 CET 2000";
   public final static java.lang.String r3ReleaseBorQuery = "45B ";
   public final static java.lang.String versionOfGenerator = "2.0 (13.01.2000)";

   /**
    * Null until the first table access or setEmbeddedTable; a null value is what triggers lazy
    * creation.
    */
   protected GeneratedTableSupport support = null;
   /**
    * Marked transient, so listeners are not serialized; after deserialization the field is null
    * and getPropertyChange makes a new support with no listeners.
    */
   transient protected PropertyChangeSupport propertyChange = null;

   public BapibarcTable() {
                      super();
   }

   public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
                      getPropertyChange().addPropertyChangeListener(listener);
   }

   public void appendRow(BapibarcTableRow row) throws com.sap.rfc.exception.JRfcRemoteException,  com.sap.rfc.exception.JRfcIllegalStateException,  com.sap.rfc.exception.JRfcNullPointerException,  com.sap.rfc.exception.JRfcRemoteOutOfMemoryError,  com.sap.rfc.exception.JRfcMiddlewareException {
                  // A null row fails with NullPointerException on getEmbeddedRow before the table
                  // is touched.
                  getEmbeddedTable().appendRow(((BapibarcTableRow) row).getEmbeddedRow());
   }

   /**
    * Builds the five-field layout and installs the new table through setEmbeddedTable, so
    * listeners registered before first access are also told about the lazily built table.
    */
   protected void createEmbeddedTable() {
                   // field type 0 holds character data, 1 a date
                   SimpleInfo[] fieldInfo = {
                                             new SimpleInfo("BARCODE", 0, 40, 0 /* scale */),
                                             new SimpleInfo("CONTREP", 0, 40, 0 /* scale */),
                                             new SimpleInfo("DOCID", 0, 40, 0 /* scale */),
                                             new SimpleInfo("ARDATE", 1, 8, 0 /* scale */),
                                             new SimpleInfo("DOCTYPE", 0, 20, 0 /* scale */),
                                      };
                   // BAPIBARC is the structure name attached to the row layout.
                   ComplexInfo tmptype = new ComplexInfo((IFieldInfo[]) fieldInfo, "BAPIBARC");
                   setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(tmptype));
   }

   public BapibarcTableRow createEmptyRow()  throws com.sap.rfc.exception.JRfcIllegalStateException {
                  // Creates the table first if needed, then wraps the row it returns.
                  return new BapibarcTableRow(getEmbeddedTable().createEmptyRow());
   }

   public void deleteAllRows() throws com.sap.rfc.exception.JRfcRemoteException,  com.sap.rfc.exception.JRfcMiddlewareException {
                   getEmbeddedTable().deleteAllRows();
   }

   public void deleteRow(int index) throws com.sap.rfc.exception.JRfcRemoteException,  com.sap.rfc.exception.JRfcMiddlewareException,  com.sap.rfc.exception.JRfcIndexOutOfBoundsException {
                  getEmbeddedTable().deleteRow(index);
   }

   public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
                   getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
   }

   /**
    * Creates the support object and the default table on first use, so a freshly constructed
    * wrapper always has a table to delegate to.
    */
   public ITable getEmbeddedTable() {
                   if (support == null) {
                        support = new GeneratedLocalTableSupport();
                        createEmbeddedTable();
                   }
                   return support.getEmbeddedTable();
   }

   /**
    * Same lazy creation as getEmbeddedTable; the command classes use this accessor to pass the
    * table as a remote parameter.
    */
   public ITable getInnerTable() {
                   if (support == null) {
                        support = new GeneratedLocalTableSupport();
                        createEmbeddedTable();
                   }
                   return support.getInnerTable();
   }

   protected PropertyChangeSupport getPropertyChange() {
                   if (propertyChange == null) {
                        propertyChange = new PropertyChangeSupport(this);
                   }
                   return propertyChange;
   }

   public BapibarcTableRow getRow(int index)  throws com.sap.rfc.exception.JRfcRemoteException,  com.sap.rfc.exception.JRfcIndexOutOfBoundsException,  com.sap.rfc.exception.JRfcIllegalStateException,  com.sap.rfc.exception.JRfcMiddlewareException {
                  // Each call returns a new wrapper, so two results for the same index are
                  // different objects and compare unequal with ==.
                  return new BapibarcTableRow(getEmbeddedTable().getRow(index));
   }

   public int getRowCount()   throws com.sap.rfc.exception.JRfcMiddlewareException        {
                  // The table's count is narrowed to int by the cast.
                  return (int) getEmbeddedTable().getRowCount();
   }

   public void insertRow(int index, BapibarcTableRow row) throws com.sap.rfc.exception.JRfcRemoteException,  com.sap.rfc.exception.JRfcIndexOutOfBoundsException,  com.sap.rfc.exception.JRfcIllegalStateException,  com.sap.rfc.exception.JRfcNullPointerException,  com.sap.rfc.exception.JRfcMiddlewareException {
                  getEmbeddedTable().insertRow(index, ((BapibarcTableRow) row).getEmbeddedRow());
   }

   public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
                   getPropertyChange().removePropertyChangeListener(listener);
   }

   /**
    * Creates the support object without building the default table, so the supplied table is
    * installed in its place rather than alongside it.
    */
   public void setEmbeddedTable(ITable table) {
                   if (support == null) {
                        support = new GeneratedLocalTableSupport();
                   }
                   support.setEmbeddedTable(table);
                   // The old value is passed as null, so PropertyChangeSupport fires an event on
                   // every call, including when the same table is set twice.
                   firePropertyChange("embeddedTable", null, table);
   }

   public String toString() {
                   // Builds the default table if none exists yet, so printing a new wrapper has
                   // that side effect.
                   return getEmbeddedTable().toString();
   }

   public void updateRow(int index, BapibarcTableRow row) throws com.sap.rfc.exception.JRfcRemoteException,  com.sap.rfc.exception.JRfcIndexOutOfBoundsException,  com.sap.rfc.exception.JRfcIllegalStateException,  com.sap.rfc.exception.JRfcNullPointerException,  com.sap.rfc.exception.JRfcRemoteOutOfMemoryError,  com.sap.rfc.exception.JRfcMiddlewareException {
                   // As with appendRow, a null row throws NullPointerException before the table is
                   // reached.
                   getEmbeddedTable().updateRow(index, ((BapibarcTableRow) row).getEmbeddedRow());
    }
}
