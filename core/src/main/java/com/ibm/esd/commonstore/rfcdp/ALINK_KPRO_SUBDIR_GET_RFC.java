/*
 * Wraps one remote call of the function ALINK_KPRO_SUBDIR_GET_RFC, which takes one import
 * structure and returns a hit count and two result tables. execute and callReceive each create
 * missing parameters and pack them in a fixed order into arrays for the GeneratedRfcCommandSupport
 * instance. After the call they read the count and tables back by the same indexes: execute into
 * this object, callReceive into another command. The parameters sit in fields that stay null until
 * first use; clear empties them in place and reset discards them.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedRfcCommand;
import com.ibm.sap.bapi.GeneratedRfcCommandSupport;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.ISimple;
import com.sap.rfc.ITable;
import com.sap.rfc.SimpleInfo;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteServerException;
import com.sap.rfc.exception.JRfcRfcAbapException;
import com.sap.rfc.exception.JRfcRfcConnectionException;
import com.sap.rfc.exception.JRfcRfcParameterException;

import java.io.Serializable;

public class ALINK_KPRO_SUBDIR_GET_RFC implements GeneratedRfcCommand, Serializable {

  public final static String creationDateAndTime = "Tue Nov 28 12:52:10 GMT+01:00 2000";
  public final static String r3ReleaseBorQuery = "610";
  public final static String versionOfGenerator = "3.5 (08.04.2000)";

  /**
   * Set by every constructor. It runs the call and creates the table wrappers, so it must exist
   * before a table getter is used.
   */
  private GeneratedRfcCommandSupport support;

  /**
   * Default constructor.
   */
  public ALINK_KPRO_SUBDIR_GET_RFC() {
    support = new GeneratedRfcCommandSupport(this);
  }

  /**
   * Constructor that takes a destination
   * @param destination a String representing the destination
   */
  public ALINK_KPRO_SUBDIR_GET_RFC(String destination) {
    support = new GeneratedRfcCommandSupport(this,destination);
  }

  /**
   * Constructor that takes a destination and instance data
   * @param destination a String representing the destination
   * @param instance the instance data passed to the command support
   */
  public ALINK_KPRO_SUBDIR_GET_RFC(String destination, Object[] instance) {
    support = new GeneratedRfcCommandSupport(this, destination, instance );
  }

  /**
   * Null until first accessed and null again after reset. imHit is the only input. exNumberOfHits
   * and both tables are refreshed from the call's results.
   */
  private ISimple exNumberOfHits;
  private Toarsdoc_sStructure imHit;
  private Toarsatr_sTable exResultattrTab;
  private Toarsdoc_sTable exResultdocTab;

  /**
   * Executes the function and copies the results into the given command.
   */
  public void callReceive(IRfcConnection connection, GeneratedRfcCommand command) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
    String functionNameForRfc0;
    IImpExpParam[] importParametersForRfc0;
    IImpExpParam[] exportParametersForRfc0;
    ITable[] tableParametersForRfc0;
    int importRfcCounter0;
    int exportRfcCounter0;
    int tableRfcCounter0;
    functionNameForRfc0 = "ALINK_KPRO_SUBDIR_GET_RFC";
    // Every slot is filled exactly once: one import, one export, two tables.
    importParametersForRfc0 = new IImpExpParam[1];
    exportParametersForRfc0 = new IImpExpParam[1];
    tableParametersForRfc0 = new ITable[2];
    importRfcCounter0 = 0;
    exportRfcCounter0 = 0;
    tableRfcCounter0 = 0;
    // The getter is called only to create the field; its return value is ignored.
    if ( exNumberOfHits == null ) {
      getExNumberOfHits();
    }
    exportParametersForRfc0[exportRfcCounter0] = exNumberOfHits;
    exportParametersForRfc0[exportRfcCounter0++].setParameterName("EX_NUMBER_OF_HITS");
    if ( imHit == null ) {
      getImHit();
    }
    importParametersForRfc0[importRfcCounter0] = imHit.getEmbeddedStructure();
    importParametersForRfc0[importRfcCounter0++].setParameterName("IM_HIT");
    // Table order sets the indexes: EX_RESULTATTR_TAB is 0 and EX_RESULTDOC_TAB is 1. The
    // read-back after the call relies on the same order.
    if ( exResultattrTab == null ) {
      getExResultattrTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = exResultattrTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("EX_RESULTATTR_TAB");
    if ( exResultdocTab == null ) {
      getExResultdocTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = exResultdocTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("EX_RESULTDOC_TAB");
    support.execute(this, connection, functionNameForRfc0, importParametersForRfc0, exportParametersForRfc0, tableParametersForRfc0);
    ALINK_KPRO_SUBDIR_GET_RFC a_ALINK_KPRO_SUBDIR_GET_RFC = (ALINK_KPRO_SUBDIR_GET_RFC)command;
    // The counters restart so results are read in the order they were packed.
    importRfcCounter0 = 0;
    exportRfcCounter0 = 0;
    tableRfcCounter0 = 0;
    // The count is copied by value through the target's setter. The tables are rebound into the
    // target's wrappers, which its getters create when missing.
    a_ALINK_KPRO_SUBDIR_GET_RFC.setExNumberOfHits(((ISimple)exportParametersForRfc0[exportRfcCounter0++]).getBigInteger());
    a_ALINK_KPRO_SUBDIR_GET_RFC.getExResultattrTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    a_ALINK_KPRO_SUBDIR_GET_RFC.getExResultdocTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
  }

  /**
   * Empties existing objects without replacing them, so held references stay valid. Null fields
   * are skipped.
   */
  public void clear() throws JRfcRemoteException {
    if ( exNumberOfHits != null ) {
      exNumberOfHits.clear();
    }
    if ( imHit != null ) {
      imHit.clear();
    }
    if ( exResultattrTab != null ) {
      exResultattrTab.deleteAllRows();
    }
    if ( exResultdocTab != null ) {
      exResultdocTab.deleteAllRows();
    }
  }

  /**
   * Runs the call and stores the results here. The export holder is taken back from the array, and
   * each table wrapper is rebound to the table returned at its index.
   */
  public void execute(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
    String functionNameForRfc0;
    IImpExpParam[] importParametersForRfc0;
    IImpExpParam[] exportParametersForRfc0;
    ITable[] tableParametersForRfc0;
    int importRfcCounter0;
    int exportRfcCounter0;
    int tableRfcCounter0;
    functionNameForRfc0 = "ALINK_KPRO_SUBDIR_GET_RFC";
    importParametersForRfc0 = new IImpExpParam[1];
    exportParametersForRfc0 = new IImpExpParam[1];
    tableParametersForRfc0 = new ITable[2];
    importRfcCounter0 = 0;
    exportRfcCounter0 = 0;
    tableRfcCounter0 = 0;
    if ( exNumberOfHits == null ) {
      getExNumberOfHits();
    }
    exportParametersForRfc0[exportRfcCounter0] = exNumberOfHits;
    exportParametersForRfc0[exportRfcCounter0++].setParameterName("EX_NUMBER_OF_HITS");
    if ( imHit == null ) {
      getImHit();
    }
    importParametersForRfc0[importRfcCounter0] = imHit.getEmbeddedStructure();
    importParametersForRfc0[importRfcCounter0++].setParameterName("IM_HIT");
    if ( exResultattrTab == null ) {
      getExResultattrTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = exResultattrTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("EX_RESULTATTR_TAB");
    if ( exResultdocTab == null ) {
      getExResultdocTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = exResultdocTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("EX_RESULTDOC_TAB");
    support.execute(this, connection, functionNameForRfc0, importParametersForRfc0, exportParametersForRfc0, tableParametersForRfc0);
    importRfcCounter0 = 0;
    exportRfcCounter0 = 0;
    tableRfcCounter0 = 0;
    exNumberOfHits = (ISimple)exportParametersForRfc0[exportRfcCounter0++];
    exResultattrTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    exResultdocTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
  }

  /**
   * Creates the holder on first use, so a read before any call returns its initial value.
   */
  public java.math.BigInteger getExNumberOfHits() {
    if ( exNumberOfHits == null ) {
      exNumberOfHits = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 6, 8, 0));
    }
    return exNumberOfHits.getBigInteger();
  }

  public java.lang.String getExNumberOfHitsString() {
    if ( exNumberOfHits == null ) {
      exNumberOfHits = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 6, 8, 0));
    }
    return exNumberOfHits.getString();
  }

  /**
   * Wrapper comes from support by row type name; the cast relies on support returning the matching
   * class.
   */
  public Toarsatr_sTable getExResultattrTab() {
    if ( exResultattrTab == null ) {
      exResultattrTab = (Toarsatr_sTable) support.createTableProperty("Toarsatr_s");
    }
    return exResultattrTab;
  }

  public Toarsdoc_sTable getExResultdocTab() {
    if ( exResultdocTab == null ) {
      exResultdocTab = (Toarsdoc_sTable) support.createTableProperty("Toarsdoc_s");
    }
    return exResultdocTab;
  }

  /**
   * The structure is built directly, not through support.
   */
  public Toarsdoc_sStructure getImHit() {
    if ( imHit == null ) {
      imHit = new Toarsdoc_sStructure();
    }
    return imHit;
  }

  /**
   * Drops all references. Unlike clear, objects held elsewhere are detached, and the next access
   * builds new ones.
   */
  public void reset() throws JRfcRemoteException {
    exNumberOfHits = null;
    imHit = null;
    exResultattrTab = null;
    exResultdocTab = null;
  }

  public void setExNumberOfHits(java.math.BigInteger value) {
    if ( exNumberOfHits == null ) {
      exNumberOfHits = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 6, 8, 0));
    }
    exNumberOfHits.setBigInteger(value);
  }

  /**
   * Hands the string directly to the holder's setBigInteger, leaving parsing to the holder.
   */
  public void setExNumberOfHitsString(java.lang.String value) {
    if ( exNumberOfHits == null ) {
      exNumberOfHits = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 6, 8, 0));
    }
    exNumberOfHits.setBigInteger(value);
  }

  /**
   * Replaces the reference only. Null makes the next call or getter create a new empty table.
   */
  public void setExResultattrTab(Toarsatr_sTable value) {
    exResultattrTab = value;
  }

  public void setExResultdocTab(Toarsdoc_sTable value) {
    exResultdocTab = value;
  }

  /**
   * Setting null makes the next call create a new empty structure.
   */
  public void setImHit(Toarsdoc_sStructure value) {
    imHit = value;
  }

}
