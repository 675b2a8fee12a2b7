/*
 * Holds a JRfc table with the TOARSATR_S row layout and exposes its rows as Toarsatr_sTableRow
 * wrappers. No table exists until getEmbeddedTable or getInnerTable first runs. That call creates
 * the support object; then createEmbeddedTable builds the table and passes it to setEmbeddedTable,
 * which notifies any listeners of an "embeddedTable" change. Append, insert, update, delete, get
 * and count all route through getEmbeddedTable and so share that one table.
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
 * Generated complex table Toarsatr_s
 *
 * SAP table type: TOARSATR_S.
 */
public class Toarsatr_sTable implements GeneratedTable,java.io.Serializable  {
    public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000" ;
    public final static String r3ReleaseBorQuery = "610" ;
    public final static String versionOfGenerator = "3.5 (08.04.2000)" ;

   /**
    * Its null state triggers the lazy build in getEmbeddedTable and getInnerTable.
    */
   protected GeneratedTableSupport support = null;
   /**
    * Transient: a deserialized table starts with no listeners, and getPropertyChange creates a new
    * list when one is needed.
    */
   protected transient PropertyChangeSupport propertyChange;

   public Toarsatr_sTable () {
     super();
     this.propertyChange = null;
   }

   /**
    * Synchronized so two threads registering at once cannot each create a listener list in
    * getPropertyChange.
    */
   public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChange().addPropertyChangeListener(listener);
   }

   public void appendRow(Toarsatr_sTableRow row) throws JRfcRemoteException,
                                                            JRfcIllegalStateException,
                                                            JRfcNullPointerException,
                                                            JRfcRemoteOutOfMemoryError,
                                                            JRfcMiddlewareException {
     // A null row fails with NullPointerException on this line; otherwise the row's IRow, not the
     // wrapper, goes to the table.
     getEmbeddedTable().appendRow(row.getEmbeddedRow());
   }

   protected void createEmbeddedTable() {
     // Nine fields whose names must equal the strings Toarsatr_sTableRow looks up. MULTATRCNT and
     // DOCREFER, the two that the row class reads and writes as BigInteger, are the only two
     // declared with 6 rather than 0 as the second argument.
     ComplexInfo tableRowInfo = new ComplexInfo(new IFieldInfo[] {
                   new SimpleInfo("DOCSP", 0, 10, 0),
                   new SimpleInfo("NAME", 0, 64, 0),
                   new SimpleInfo("DESCR", 0, 64, 0),
                   new SimpleInfo("MULTATRCNT", 6, 5, 0),
                   new SimpleInfo("TYPE", 0, 1, 0),
                   new SimpleInfo("VALUE1", 0, 64, 0),
                   new SimpleInfo("VALUE2", 0, 64, 0),
                   new SimpleInfo("OPERATOR", 0, 5, 0),
                   new SimpleInfo("DOCREFER", 6, 10, 0)
                   } , "610TOARSATR_S");
     // The caller has already created support, so setEmbeddedTable stores the table there rather
     // than making a second support object.
     setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(tableRowInfo));
   }

   public Toarsatr_sTableRow createEmptyRow() throws JRfcIllegalStateException {
     return new Toarsatr_sTableRow(getEmbeddedTable().createEmptyRow());
   }

   public void deleteAllRows() throws JRfcRemoteException,
                                              JRfcMiddlewareException {
     getEmbeddedTable().deleteAllRows();
   }

   public void deleteRow(int index) throws JRfcRemoteException,
                                                     JRfcMiddlewareException,
                                                     JRfcIndexOutOfBoundsException {
     // No bounds check happens here; the index is passed on unchanged.
     getEmbeddedTable().deleteRow(index);
   }

   public void firePropertyChange(String propertyName,
                                  Object oldValue,
                                  Object newValue) {
       getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
   }

   public ITable getEmbeddedTable() {
     // Order matters: if support were assigned after createEmbeddedTable, it would overwrite the
     // object in which setEmbeddedTable had just stored the table.
     if (support == null){
       support = new GeneratedLocalTableSupport();
       createEmbeddedTable();
     }
       return  support.getEmbeddedTable();
     }

   public ITable getInnerTable() {
     // Same lazy build as getEmbeddedTable, so either method may be the first call on a new
     // instance.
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

   public Toarsatr_sTableRow getRow(int index) throws JRfcRemoteException,
                                                                 JRfcIndexOutOfBoundsException,
                                                                 JRfcIllegalStateException,
                                                                 JRfcMiddlewareException {
     // A fresh wrapper is made per call, so fetching the same index twice yields two different
     // Toarsatr_sTableRow objects.
     return new Toarsatr_sTableRow(getEmbeddedTable().getRow(index));
   }

   public int getRowCount() throws JRfcMiddlewareException {
     return getEmbeddedTable().getRowCount();
   }

   public void insertRow(int index,
                         Toarsatr_sTableRow row) throws JRfcRemoteException,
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
     // Never builds a table itself, so a table passed in before the first access replaces the
     // layout from createEmbeddedTable for all later calls.
     if (support == null)
       support = new GeneratedLocalTableSupport();
     support.setEmbeddedTable(value);
     // With null as the old value, the event is sent on every call, including repeats of the same
     // table.
     firePropertyChange("embeddedTable", null, value);
   }

   public String toString() {
     // On a new instance this builds the table first.
     return getEmbeddedTable().toString();
   }

   public void updateRow(int index,
                         Toarsatr_sTableRow row) throws JRfcRemoteException,
                                                                   JRfcIndexOutOfBoundsException,
                                                                   JRfcIllegalStateException,
                                                                   JRfcNullPointerException,
                                                                   JRfcRemoteOutOfMemoryError,
                                                                   JRfcMiddlewareException {
     getEmbeddedTable().updateRow(index, row.getEmbeddedRow());
   }
}
