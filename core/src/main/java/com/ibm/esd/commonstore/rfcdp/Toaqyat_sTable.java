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

/**
 * Table wrapper over a five-column row layout; the underlying table is created lazily on first
 * access, and rows go in and out as Toaqyat_sTableRow objects.
 */
public class Toaqyat_sTable 
  implements GeneratedTable, java.io.Serializable
{

  /**
   * Informational constants; nothing in this class reads them.
   */
  public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000";
  public final static String r3ReleaseBorQuery = "610";
  public final static String versionOfGenerator = "3.5 (08.04.2000)";

  /**
   * Null until the first table access or setEmbeddedTable call; both paths create it before using
   * it.
   */
  protected GeneratedTableSupport support = null;

  //This object contains the listener for property changes
  protected transient java.beans.PropertyChangeSupport propertyChange = null;

  /**
   * GenTable constructor
   */
  public Toaqyat_sTable() 
  {
    super();
  }

  /**
   * implementation of GenTable
   * @param listener The listener to add.
   */
  public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) 
  {
    getPropertyChange().addPropertyChangeListener(listener);
  } 
  
  /**
   * implementation of GenTable
   * @param row Toaqyat_sTableRow
   * @exception com.sap.rfc.exception.JRfcRemoteException
   * @exception com.sap.rfc.exception.JRfcIllegalStateException
   * @exception com.sap.rfc.exception.JRfcNullPointerException
   * @exception com.sap.rfc.exception.JRfcRemoteOutOfMemoryError
   * @exception com.sap.rfc.exception.JRfcMiddlewareException
   */
  public void appendRow(Toaqyat_sTableRow row) 
    throws JRfcRemoteException, 
	   JRfcIllegalStateException, 
	   JRfcNullPointerException, 
	   JRfcRemoteOutOfMemoryError, 
	   JRfcMiddlewareException {
    // Passes the wrapped row straight through, so a row whose embedded row is null reaches the
    // table as null.
    getEmbeddedTable().appendRow(row.getEmbeddedRow());
  }

  /**
   * Create the embedded table object
   */
  protected void createEmbeddedTable() 
  {
    // Array size must match the five fields defined below.
    SimpleInfo[] info= new SimpleInfo[5];

    // Third argument is the field length: DOCSP holds 10 characters, NAME, VALUE1 and VALUE2 hold
    // 25 each, and OPERATOR holds 5.
    info[0] = new SimpleInfo("DOCSP",
			     0,
			     10,
			     0);
    info[1] = new SimpleInfo("NAME",
			     0,
			     25,
			     0);
    info[2] = new SimpleInfo("VALUE1",
			     0,
			     25,
			     0);
    info[3] = new SimpleInfo("VALUE2",
			     0,
			     25,
			     0);
    info[4] = new SimpleInfo("OPERATOR",
			     0,
			     5,
			     0);

    ComplexInfo complex = new ComplexInfo(info, "610TOAQYAT_S");
    // Goes through setEmbeddedTable, so creating the table also fires an embeddedTable property
    // event.
    setEmbeddedTable(FactoryManager.getSingleInstance().getTableFactory().createTable(complex));
  }

  /**
   * implementation of GenTable
   * @return Toaqyat_sTableRow
   * @exception com.sap.rfc.exception.JRfcIllegalStateException
   */
  public Toaqyat_sTableRow createEmptyRow() 
    throws JRfcIllegalStateException 
  {
    // The new row is only built from the table, not added to it; call appendRow or insertRow to
    // store it.
    return new Toaqyat_sTableRow(getEmbeddedTable().createEmptyRow());
  }

  /**
   * implementation of GenTable
   * @exception com.sap.rfc.exception.JRfcRemoteException
   * @exception com.sap.rfc.exception.JRfcMiddlewareException
   */
  public void deleteAllRows() 
    throws JRfcRemoteException, 
	   JRfcMiddlewareException 
  {
    getEmbeddedTable().deleteAllRows();
  }

  /**
   * implementation of GenTable
   * @param index int
   * @exception com.sap.rfc.exception.JRfcRemoteException
   * @exception com.sap.rfc.exception.JRfcMiddlewareException
   * @exception com.sap.rfc.exception.JRfcIndexOutOfBoundsException
   */
  public void deleteRow(int index) 
    throws JRfcRemoteException, 
	   JRfcMiddlewareException, 
	   JRfcIndexOutOfBoundsException 
  {
    getEmbeddedTable().deleteRow(index);
  }

  /**
   * @param propertyName java.lang.String
   * @param oldValue java.lang.Object
   * @param newValue java.lang.Object
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) 
  {
    getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
  }  

  /**
   * implementation of GenTable
   * @return ITable
   */
  public ITable getEmbeddedTable() 
  {
    // Support must exist before createEmbeddedTable runs, because setEmbeddedTable stores the new
    // table in it.
    if (support == null)
      {
	support = new GeneratedLocalTableSupport();
	createEmbeddedTable();
      }
    return support.getEmbeddedTable();
  }

  /**
   * Same lazy setup as getEmbeddedTable, so either accessor may be the first call.
   */
  public ITable getInnerTable() {
    if (support == null)
      {
	support = new GeneratedLocalTableSupport();
	createEmbeddedTable();
      }
    return support.getInnerTable();
  }
  /**
   * @return java.beans.PropertyChangeSupport
   */
  protected java.beans.PropertyChangeSupport getPropertyChange() 
  {
    // Created on demand because the field is transient and is null after deserialization.
    if (propertyChange == null) 
      {
	propertyChange = new java.beans.PropertyChangeSupport(this);
      }
    return propertyChange;
  }

  /**
   * implementation of GenTable
   * @return Toaqyat_sTableRow
   * @param index int
   * @exception com.sap.rfc.exception.JRfcRemoteException
   * @exception com.sap.rfc.exception.JRfcIndexOutOfBoundsException
   * @exception com.sap.rfc.exception.JRfcIllegalStateException
   * @exception com.sap.rfc.exception.JRfcMiddlewareException
   */
  public Toaqyat_sTableRow getRow(int index) 
    throws JRfcRemoteException, 
	   JRfcIndexOutOfBoundsException, 
	   JRfcIllegalStateException, 
	   JRfcMiddlewareException 
  {
    // Each call wraps the returned row in a new row object; wrappers for the same index are
    // distinct objects.
    return new Toaqyat_sTableRow(getEmbeddedTable().getRow(index));
  }

  /**
   * implementation of GenTable
   * @return int
   * @exception com.sap.rfc.exception.JRfcMiddlewareException
   */
  public int getRowCount() 
    throws JRfcMiddlewareException 
  {
    return getEmbeddedTable().getRowCount();
  }

  /**
   * implementation of GenTable
   * @param index int
   * @param row Toaqyat_sTableRow
   * @exception com.sap.rfc.exception.JRfcRemoteException
   * @exception com.sap.rfc.exception.JRfcIndexOutOfBoundsException
   * @exception com.sap.rfc.exception.JRfcIllegalStateException
   * @exception com.sap.rfc.exception.JRfcNullPointerException
   * @exception com.sap.rfc.exception.JRfcMiddlewareException
   */
  public void insertRow(int index, Toaqyat_sTableRow row) 
    throws JRfcRemoteException, 
	   JRfcIndexOutOfBoundsException, 
	   JRfcIllegalStateException, 
	   JRfcNullPointerException, 
	   JRfcMiddlewareException 
  {
    getEmbeddedTable().insertRow(index, row.getEmbeddedRow());
  }

  /**
   * implementation of GenTable
   * @param listener The listener to remove.
   */
  public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) 
  {
    getPropertyChange().removePropertyChangeListener(listener);
  } 

  /**
   * implementation of GenTable
   * @param newEmbeddedTable ITable
   */
  public void setEmbeddedTable(ITable newEmbeddedTable) 
  {
    // Creates support without building a default table, so a table passed in here replaces the
    // lazy default entirely.
    if (support == null)
      {
	support = new GeneratedLocalTableSupport();
      }
    support.setEmbeddedTable(newEmbeddedTable);
    // Old value is always null, so the event fires even if the same table is set again.
    firePropertyChange("embeddedTable", null, newEmbeddedTable);
  }

  /**
   * implementation of GenTable
   * @return java.lang.String
   */
  public String toString() 
  {
    // Forces lazy creation of the table if none exists yet.
    String output = getEmbeddedTable().toString();
    return output;
  }

  /**
   * implementation of GenTable
   * @param index int
   * @param row Toaqyat_sTableRow
   * @exception com.sap.rfc.exception.JRfcRemoteException
   * @exception com.sap.rfc.exception.JRfcIndexOutOfBoundsException
   * @exception com.sap.rfc.exception.JRfcIllegalStateException
   * @exception com.sap.rfc.exception.JRfcNullPointerException
   * @exception com.sap.rfc.exception.JRfcRemoteOutOfMemoryError
   * @exception com.sap.rfc.exception.JRfcMiddlewareException
   */
  public void updateRow(int index, Toaqyat_sTableRow row) 
    throws JRfcRemoteException, 
	   JRfcIndexOutOfBoundsException, 
	   JRfcIllegalStateException, 
	   JRfcNullPointerException, 
	   JRfcRemoteOutOfMemoryError, 
	   JRfcMiddlewareException 
  {
    getEmbeddedTable().updateRow(index, row.getEmbeddedRow());
  }
}
