/*
 * Wraps a lazily built JRFC table named 46BTOAATTR_S with nine columns, from DOCSP to X_RANGE, and
 * offers row operations typed to Toaattr_sTableRow. Nothing is built until getEmbeddedTable or
 * getInnerTable is first called. That call creates the GeneratedTableSupport, then
 * createEmbeddedTable passes the column layout to setEmbeddedTable, which stores it and notifies
 * property-change listeners. Every row method routes through getEmbeddedTable, unwrapping incoming
 * rows with getEmbeddedRow and wrapping outgoing ones in new Toaattr_sTableRow objects.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedLocalTableSupport;
import com.ibm.sap.bapi.GeneratedTable;
import com.ibm.sap.bapi.GeneratedTableSupport;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.SimpleInfo;
import com.sap.rfc.exception.JRfcIllegalStateException;
import com.sap.rfc.exception.JRfcIndexOutOfBoundsException;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcNullPointerException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteOutOfMemoryError;

import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * This is an implementation of the table 46BTOAATTR_S.
 * Date of creation: Thu Feb 22 13:26:23 GMT+01:00 2001
 * Release of R/3 system against which the table was generated: 46B
 */
public class Toaattr_sTable implements GeneratedTable, Serializable {

  /**
   * Stays null until the first getter or setEmbeddedTable call; that null is what triggers lazy
   * construction.
   */
  protected GeneratedTableSupport support = null;
  /**
   * Transient, so listeners are lost on serialization and getPropertyChange starts an empty
   * support afterwards.
   */
  protected transient PropertyChangeSupport propertyChange = null;
  
  /**
   * Date and time when the generator created this instance.
   */
  public static final String creationDateAndTime = "Thu Feb 22 13:26:23 GMT+01:00 2001"; 
  
  /** 
   * Release of R/3 system against which this instance was generated. 
   */
  public static final String r3ReleaseBorQuery = "46B"; 
  
  /** Version of class generator. */
  public static final String versionOfGenerator = "3.5 (08.04.2000)";

  public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    getPropertyChange().addPropertyChangeListener(listener);
  }
  
  /**
   * Passing null throws NullPointerException at row.getEmbeddedRow() before the table is touched.
   */
  public void appendRow(com.ibm.esd.commonstore.rfcdp.Toaattr_sTableRow row) 
                        throws JRfcRemoteException, JRfcIllegalStateException, JRfcNullPointerException, JRfcRemoteOutOfMemoryError, JRfcMiddlewareException {
    getEmbeddedTable().appendRow(row.getEmbeddedRow());
  }
  
  protected void createEmbeddedTable() {
  
    // Sized to exactly the nine entries below; adding a column without enlarging the array throws
    // ArrayIndexOutOfBoundsException.
    SimpleInfo[] infos = new SimpleInfo[9];
  
    infos[0] = new SimpleInfo("DOCSP", 0, 10, 0);
    infos[1] = new SimpleInfo("NAME", 0, 64, 0);
    infos[2] = new SimpleInfo("TYPE", 0, 1, 0);
    infos[3] = new SimpleInfo("DESCR", 0, 64, 0);
    infos[4] = new SimpleInfo("TABNAME", 0, 30, 0);
    infos[5] = new SimpleInfo("FIELDNAME", 0, 30, 0);
    infos[6] = new SimpleInfo("VALUE", 0, 255, 0);
    // LENGTH is the only column whose second argument is 6 rather than 0, and Toaattr_sTableRow
    // reads and writes it through BigInteger accessors instead of the plain string ones.
    infos[7] = new SimpleInfo("LENGTH", 6, 4, 0);
    infos[8] = new SimpleInfo("X_RANGE", 0, 1, 0);
    // Routed through setEmbeddedTable so that building the default layout also fires the
    // embeddedTable property change.
    setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(new ComplexInfo(infos, "46BTOAATTR_S")));
    
  } 

  /**
   * The row comes from the embedded table, so the wrapper has a backing row, which the no-argument
   * Toaattr_sTableRow constructor does not give.
   */
  public com.ibm.esd.commonstore.rfcdp.Toaattr_sTableRow createEmptyRow() throws JRfcIllegalStateException {
  
    return new Toaattr_sTableRow(getEmbeddedTable().createEmptyRow());
    
  }
  
  public void deleteAllRows() throws JRfcRemoteException, JRfcMiddlewareException {
  
    getEmbeddedTable().deleteAllRows();
    
  }
  
  public void deleteRow(int rowNum) throws JRfcRemoteException, JRfcMiddlewareException, JRfcIndexOutOfBoundsException {
  
    getEmbeddedTable().deleteRow(rowNum);
    
  }
  
  public void firePropertyChange(java.lang.String propertyName, java.lang.Object oldValue, java.lang.Object newValue) {
  
    getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
    
  }
  
  public com.sap.rfc.ITable getEmbeddedTable() {
  
    // support must be assigned before createEmbeddedTable: setEmbeddedTable then stores the table
    // in this same support. Assigning it afterwards would replace the support holding the table
    // with an empty one.
    if (support == null) {
      support = new GeneratedLocalTableSupport();
      createEmbeddedTable();
    }
    return support.getEmbeddedTable();
    
  }
  
  public com.sap.rfc.ITable getInnerTable() {
  
    if (support == null) {
      support = new GeneratedLocalTableSupport();
      createEmbeddedTable();
    }
    return support.getInnerTable();
    
  }
  
  protected java.beans.PropertyChangeSupport getPropertyChange() {
  
    if (propertyChange == null) {
      propertyChange = new java.beans.PropertyChangeSupport(this);
    };
    return propertyChange;
    
  }
  
  public com.ibm.esd.commonstore.rfcdp.Toaattr_sTableRow getRow(int rowNum) 
                                                                 throws JRfcRemoteException, JRfcIndexOutOfBoundsException, 
                                                                        JRfcIllegalStateException, JRfcMiddlewareException {
  
    // A new wrapper is made on each call, so repeated calls for one index give distinct
    // Toaattr_sTableRow objects.
    return new Toaattr_sTableRow(getEmbeddedTable().getRow(rowNum));
    
  }
  
  public int getRowCount() throws JRfcMiddlewareException {
  
    return getEmbeddedTable().getRowCount();
    
  }
  
  public void insertRow(int rowNum, com.ibm.esd.commonstore.rfcdp.Toaattr_sTableRow row) 
                        throws JRfcRemoteException, JRfcIndexOutOfBoundsException, JRfcIllegalStateException, JRfcNullPointerException, JRfcMiddlewareException {
  
    getEmbeddedTable().insertRow(rowNum, row.getEmbeddedRow());
    
  }
  
  public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
  
    getPropertyChange().removePropertyChangeListener(listener);
    
  }
  
  public void setEmbeddedTable(com.sap.rfc.ITable embeddedTable) {
  
    // If this runs before any getter, createEmbeddedTable never runs, and the supplied table is
    // not later replaced by the nine-column default.
    if (support == null) {
      support = new GeneratedLocalTableSupport();
    }
    support.setEmbeddedTable(embeddedTable);
    // With a null old value the event fires on every call, even when the same table is passed
    // again.
    firePropertyChange("embeddedTable", null, embeddedTable);
    
  }
  
  public java.lang.String toString() {
  
    return getEmbeddedTable().toString();
  }
  
  public void updateRow(int rowNum, com.ibm.esd.commonstore.rfcdp.Toaattr_sTableRow row) 
                        throws JRfcRemoteException, JRfcIndexOutOfBoundsException, JRfcIllegalStateException, JRfcNullPointerException, JRfcRemoteOutOfMemoryError, 
                               JRfcMiddlewareException {
  
    getEmbeddedTable().updateRow(rowNum, row.getEmbeddedRow());
    
  }
}
