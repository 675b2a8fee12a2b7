/*
 * Wraps a lazily built JRfc table whose rows have the TOARANGE_S layout, and hands out
 * Toarange_sTableRow views over its rows. The first call to getEmbeddedTable or getInnerTable
 * creates the support object, then builds the table through createEmbeddedTable, which stores it
 * with setEmbeddedTable and fires an "embeddedTable" property change. Every row operation goes
 * through getEmbeddedTable, so callers need no setup step. A table supplied earlier through
 * setEmbeddedTable is used instead of building one.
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
import com.sap.rfc.exception.JRfcIllegalStateException;
import com.sap.rfc.exception.JRfcIndexOutOfBoundsException;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcNullPointerException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteOutOfMemoryError;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Generated complex table Toarange_s
 *
 * SAP table type: TOARANGE_S.
 */
public class Toarange_sTable implements GeneratedTable,java.io.Serializable  {
    public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000" ;
    public final static String r3ReleaseBorQuery = "610" ;
    public final static String versionOfGenerator = "3.5 (08.04.2000)" ;

   /**
    * Null until the first table access or setEmbeddedTable call; once set, it holds the embedded
    * table.
    */
   protected GeneratedTableSupport support = null;
   /**
    * Transient, so after deserialization it is null again and getPropertyChange rebuilds it with
    * no listeners carried over.
    */
   protected transient PropertyChangeSupport propertyChange;

   public Toarange_sTable () {
     super();
     this.propertyChange = null;
   }

   /**
    * Holds the table's lock while getPropertyChange may create the listener list, so two threads
    * registering at once share one list.
    */
   public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChange().addPropertyChangeListener(listener);
   }

   public void appendRow(Toarange_sTableRow row) throws JRfcRemoteException,
                                                            JRfcIllegalStateException,
                                                            JRfcNullPointerException,
                                                            JRfcRemoteOutOfMemoryError,
                                                            JRfcMiddlewareException {
     // Passes the wrapper's IRow, not the wrapper itself; a null row throws NullPointerException
     // here, before the embedded table is reached.
     getEmbeddedTable().appendRow(row.getEmbeddedRow());
   }

   protected void createEmbeddedTable() {
     // These names must match the strings Toarange_sTableRow passes to getSimpleField; renaming
     // one here leaves that getter and setter looking up a missing field. The type name joins the
     // same "610" kept in r3ReleaseBorQuery with TOARANGE_S.
     ComplexInfo tableRowInfo = new ComplexInfo(new IFieldInfo[] {
                   new SimpleInfo("DOCSP", 0, 10, 0),
                   new SimpleInfo("PROP_NAME", 0, 64, 0),
                   new SimpleInfo("SIGN", 0, 1, 0),
                   new SimpleInfo("OPERATOR", 0, 2, 0),
                   new SimpleInfo("LOW", 0, 64, 0),
                   new SimpleInfo("HIGH", 0, 64, 0)
                   } , "610TOARANGE_S");
     // Called only after getEmbeddedTable has created support, so setEmbeddedTable stores the
     // table in that object.
     setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(tableRowInfo));
   }

   public Toarange_sTableRow createEmptyRow() throws JRfcIllegalStateException {
     return new Toarange_sTableRow(getEmbeddedTable().createEmptyRow());
   }

   public void deleteAllRows() throws JRfcRemoteException,
                                              JRfcMiddlewareException {
     getEmbeddedTable().deleteAllRows();
   }

   public void deleteRow(int index) throws JRfcRemoteException,
                                                     JRfcMiddlewareException,
                                                     JRfcIndexOutOfBoundsException {
     // No range check is made here; the index goes straight to the embedded table.
     getEmbeddedTable().deleteRow(index);
   }

   public void firePropertyChange(String propertyName,
                                  Object oldValue,
                                  Object newValue) {
       getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
   }

   public ITable getEmbeddedTable() {
     // Support is created before createEmbeddedTable because the reverse order would let the
     // assignment replace the support object that setEmbeddedTable had just filled, losing the new
     // table.
     if (support == null){
       support = new GeneratedLocalTableSupport();
       createEmbeddedTable();
     }
       return  support.getEmbeddedTable();
     }

   public ITable getInnerTable() {
     // Same lazy setup as getEmbeddedTable, so whichever of the two runs first builds the table.
     if (support == null){
       support = new GeneratedLocalTableSupport();
       createEmbeddedTable();
     }
       return  support.getInnerTable();
     }

   protected java.beans.PropertyChangeSupport getPropertyChange() {
       // Listeners were not registered yet
       if (propertyChange==null)
           propertyChange = new java.beans.PropertyChangeSupport(this);
       return propertyChange;
   }

   public Toarange_sTableRow getRow(int index) throws JRfcRemoteException,
                                                                 JRfcIndexOutOfBoundsException,
                                                                 JRfcIllegalStateException,
                                                                 JRfcMiddlewareException {
     // Each call makes a new wrapper, so two calls with the same index return distinct
     // Toarange_sTableRow objects.
     return new Toarange_sTableRow(getEmbeddedTable().getRow(index));
   }

   public int getRowCount() throws JRfcMiddlewareException {
     return getEmbeddedTable().getRowCount();
   }

   public void insertRow(int index,
                         Toarange_sTableRow row) throws JRfcRemoteException,
                                                             JRfcIndexOutOfBoundsException,
                                                             JRfcIllegalStateException,
                                                             JRfcNullPointerException,
                                                             JRfcMiddlewareException {
     getEmbeddedTable().insertRow(index, row.getEmbeddedRow());
   }

   public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChange().removePropertyChangeListener(listener);
   }

   public void setEmbeddedTable(ITable value) {
     // Unlike getEmbeddedTable this never calls createEmbeddedTable, so a table set before any
     // other access is the one later calls use.
     if (support == null)
       support = new GeneratedLocalTableSupport();
     support.setEmbeddedTable(value);
     // The old value is always null, so PropertyChangeSupport sends the event on every call, even
     // when the same table is set again.
     firePropertyChange("embeddedTable", null, value);
   }

   public String toString() {
     return getEmbeddedTable().toString();
   }

   public void updateRow(int index,
                         Toarange_sTableRow row) throws JRfcRemoteException,
                                                                   JRfcIndexOutOfBoundsException,
                                                                   JRfcIllegalStateException,
                                                                   JRfcNullPointerException,
                                                                   JRfcRemoteOutOfMemoryError,
                                                                   JRfcMiddlewareException {
     getEmbeddedTable().updateRow(index, row.getEmbeddedRow());
   }
}
