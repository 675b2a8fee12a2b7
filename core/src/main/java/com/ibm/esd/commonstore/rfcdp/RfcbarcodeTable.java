/*
 * Wraps a lazily built JRFC table named RFCBARCODE with five columns, from BARCODE to DOC_TYPE,
 * and offers row operations typed to RfcbarcodeTableRow. The first call to getEmbeddedTable or
 * getInnerTable creates the GeneratedTableSupport. It then builds the column layout, which
 * setEmbeddedTable stores in that support and announces to property-change listeners. Every row
 * method goes through getEmbeddedTable, so no separate setup call is needed. Incoming row wrappers
 * are unwrapped with getEmbeddedRow, and outgoing rows are wrapped in new RfcbarcodeTableRow
 * objects.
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
 * This is an implementation of the table RFCBARCODE.
 * Date of creation: Wed Mar 22 17:35:43 CET 2000
 * Release of R/3 system against which the table was generated: 45B 
 */
public class RfcbarcodeTable implements GeneratedTable, Serializable {

  /**
   * Null until the first getter or setEmbeddedTable call, and that null is the signal for lazy
   * construction.
   */
  protected GeneratedTableSupport support = null;
  /**
   * Transient, so a deserialized instance starts with no listeners; getPropertyChange builds a
   * fresh, empty support on demand.
   */
  protected transient PropertyChangeSupport propertyChange = null;
  
  /**
   * Date and time when the generator created this instance.
   */
  public static final String creationDateAndTime = "Wed Mar 22 17:35:43 CET 2000"; 
  
  /** 
   * Release of R/3 system against which this instance was generated. 
   */
  public static final String r3ReleaseBorQuery = "45B "; 
  
  /** Version of class generator. */
  public static final String versionOfGenerator = "2.0 (13.01.2000)";

  public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    getPropertyChange().addPropertyChangeListener(listener);
  }
  
  /**
   * A null row throws NullPointerException at row.getEmbeddedRow() before the table is reached.
   */
  public void appendRow(com.ibm.esd.commonstore.rfcdp.RfcbarcodeTableRow row) 
                        throws JRfcRemoteException, JRfcIllegalStateException, JRfcNullPointerException, JRfcRemoteOutOfMemoryError, JRfcMiddlewareException {
    getEmbeddedTable().appendRow(row.getEmbeddedRow());
  }
  
  protected void createEmbeddedTable() {
  
    // The array length must equal the number of entries filled below; adding a column without
    // enlarging it throws ArrayIndexOutOfBoundsException.
    SimpleInfo[] infos = new SimpleInfo[5];
  
    infos[0] = new SimpleInfo("BARCODE", 0, 40, 0);
    infos[1] = new SimpleInfo("ARCHIV_ID", 0, 2 , 0);
    infos[2] = new SimpleInfo("ARC_DOC_ID", 0, 40 , 0);
    // AR_DATE is the only column whose second argument is not 0, and RfcbarcodeTableRow reads it
    // both as a Date and as a String.
    infos[3] = new SimpleInfo("AR_DATE", 1, 8 , 0);
    infos[4] = new SimpleInfo("DOC_TYPE", 0, 20 , 0);
    // Goes through setEmbeddedTable rather than writing to support directly, so building the
    // default layout also fires the embeddedTable property change.
    setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(new ComplexInfo(infos, "RFCBARCODE")));
    
  } 

  /**
   * Unlike the no-argument RfcbarcodeTableRow constructor, this gives the wrapper a backing row,
   * so its result is the row to fill before appendRow, insertRow or updateRow.
   */
  public com.ibm.esd.commonstore.rfcdp.RfcbarcodeTableRow createEmptyRow() throws JRfcIllegalStateException {
  
    return new RfcbarcodeTableRow(getEmbeddedTable().createEmptyRow());
    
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
  
    // support is assigned before createEmbeddedTable runs, so setEmbeddedTable finds it non-null
    // and stores the table in it. Swapping these steps would let the assignment replace the
    // support holding the table with an empty one.
    if (support == null) {
      support = new GeneratedLocalTableSupport();
      createEmbeddedTable();
    }
    return support.getEmbeddedTable();
    
  }
  
  /**
   * Uses the same lazy setup as getEmbeddedTable, so whichever getter runs first builds the
   * columns.
   */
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
  
  public com.ibm.esd.commonstore.rfcdp.RfcbarcodeTableRow getRow(int rowNum) 
                                                                 throws JRfcRemoteException, JRfcIndexOutOfBoundsException, 
                                                                        JRfcIllegalStateException, JRfcMiddlewareException {
  
    // Each call makes a new wrapper, so two calls for the same index return distinct
    // RfcbarcodeTableRow objects.
    return new RfcbarcodeTableRow(getEmbeddedTable().getRow(rowNum));
    
  }
  
  public int getRowCount() throws JRfcMiddlewareException {
  
    return getEmbeddedTable().getRowCount();
    
  }
  
  public void insertRow(int rowNum, com.ibm.esd.commonstore.rfcdp.RfcbarcodeTableRow row) 
                        throws JRfcRemoteException, JRfcIndexOutOfBoundsException, JRfcIllegalStateException, JRfcNullPointerException, JRfcMiddlewareException {
  
    getEmbeddedTable().insertRow(rowNum, row.getEmbeddedRow());
    
  }
  
  public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
  
    getPropertyChange().removePropertyChangeListener(listener);
    
  }
  
  public void setEmbeddedTable(com.sap.rfc.ITable embeddedTable) {
  
    // If this is called before any getter, no default layout is built, and the supplied table is
    // not later replaced by the five-column one.
    if (support == null) {
      support = new GeneratedLocalTableSupport();
    }
    support.setEmbeddedTable(embeddedTable);
    // The old value is always null, so PropertyChangeSupport fires on every call, even when the
    // same table is set again.
    firePropertyChange("embeddedTable", null, embeddedTable);
    
  }
  
  public java.lang.String toString() {
  
    return getEmbeddedTable().toString();
  }
  
  public void updateRow(int rowNum, com.ibm.esd.commonstore.rfcdp.RfcbarcodeTableRow row) 
                        throws JRfcRemoteException, JRfcIndexOutOfBoundsException, JRfcIllegalStateException, JRfcNullPointerException, JRfcRemoteOutOfMemoryError, 
                               JRfcMiddlewareException {
  
    getEmbeddedTable().updateRow(rowNum, row.getEmbeddedRow());
    
  }
}
