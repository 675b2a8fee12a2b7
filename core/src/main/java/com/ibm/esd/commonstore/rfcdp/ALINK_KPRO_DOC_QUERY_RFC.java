/*
 * Wraps one remote call of the function ALINK_KPRO_DOC_QUERY_RFC. Callers fill the document space
 * structure, the optional user and the import tables through the getters and setters, then call
 * execute or callReceive with a connection. Both methods create any missing parameter object, pack
 * the parameters into import, export and table arrays in a fixed order, and hand them to the
 * GeneratedRfcCommandSupport instance. After the call they read the results back by that same
 * order. Each parameter sits in a field that stays null until first use; clear empties the
 * existing objects, while reset drops them so the next access builds new ones.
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

public class ALINK_KPRO_DOC_QUERY_RFC implements GeneratedRfcCommand, Serializable {

  /**
   * Descriptive constants; no method in this class reads them.
   */
  public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000";
  public final static String r3ReleaseBorQuery = "610";
  public final static String versionOfGenerator = "3.5 (08.04.2000)";

  /**
   * Set by whichever constructor runs. It performs the call in execute and callReceive and builds
   * the table wrappers in the table getters, so it must exist before any table getter is used.
   */
  private GeneratedRfcCommandSupport support;

  /**
   * Default constructor.
   */
  public ALINK_KPRO_DOC_QUERY_RFC() {
    support = new GeneratedRfcCommandSupport(this);
  }

  /**
   * Constructor that takes a destination
   * @param destination a String representing the destination
   */
  public ALINK_KPRO_DOC_QUERY_RFC(String destination) {
    support = new GeneratedRfcCommandSupport(this,destination);
  }

  /**
   * Constructor that takes a destination and instance data
   * @param destination a String representing the destination
   * @param instance the instance data passed to the command support
   */
  public ALINK_KPRO_DOC_QUERY_RFC(String destination, Object[] instance) {
    support = new GeneratedRfcCommandSupport(this, destination, instance );
  }

  /**
   * Parameter holders, each null until its getter or setter first creates or assigns it, and null
   * again after reset. Fields starting with im are sent. exNumberOfHits is received. All seven
   * tables go through the table array and are rebound to the returned tables after the call.
   */
  private ISimple exNumberOfHits;
  private Toadocsp_sStructure imDocuspace;
  /**
   * Unlike the other parameters, imUser is never created by execute or callReceive. It is sent
   * only if getImUser or setImUser has already created it.
   */
  private ISimple imUser;
  private Toarsatr_sTable exResultattrTab;
  private Toarsdoc_sTable exResultdocTab;
  private Toalan_sTable imLanguageTab;
  private Toaqyat_sTable imQueryparamTab;
  private Toaqyse_sTable imQueryTab;
  private Toarange_sTable imRangeTab;
  private Toatatr_sTable imTermattrTab;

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
    functionNameForRfc0 = "ALINK_KPRO_DOC_QUERY_RFC";
    // Two import slots, but only IM_DOCUSPACE is always filled; when imUser is null the second
    // slot stays null.
    importParametersForRfc0 = new IImpExpParam[2];
    exportParametersForRfc0 = new IImpExpParam[1];
    tableParametersForRfc0 = new ITable[7];
    importRfcCounter0 = 0;
    exportRfcCounter0 = 0;
    tableRfcCounter0 = 0;
    // The getter is called only to create the field; its return value is ignored.
    if ( exNumberOfHits == null ) {
      getExNumberOfHits();
    }
    exportParametersForRfc0[exportRfcCounter0] = exNumberOfHits;
    exportParametersForRfc0[exportRfcCounter0++].setParameterName("EX_NUMBER_OF_HITS");
    if ( imDocuspace == null ) {
      getImDocuspace();
    }
    importParametersForRfc0[importRfcCounter0] = imDocuspace.getEmbeddedStructure();
    importParametersForRfc0[importRfcCounter0++].setParameterName("IM_DOCUSPACE");
    // IM_USER is passed only when a getter or setter has created it. If it was never touched, the
    // import counter stays at 1.
    if ( imUser != null ) {
      importParametersForRfc0[importRfcCounter0] = imUser;
      importParametersForRfc0[importRfcCounter0++].setParameterName("IM_USER");
    }
    // The order of the table blocks fixes each table's index: EX_RESULTATTR_TAB is 0,
    // EX_RESULTDOC_TAB is 1, and so on up to IM_TERMATTR_TAB at 6. The read-back after the call
    // uses the same indexes, so both sequences must change together.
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
    if ( imLanguageTab == null ) {
      getImLanguageTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imLanguageTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_LANGUAGE_TAB");
    if ( imQueryparamTab == null ) {
      getImQueryparamTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imQueryparamTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_QUERYPARAM_TAB");
    if ( imQueryTab == null ) {
      getImQueryTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imQueryTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_QUERY_TAB");
    if ( imRangeTab == null ) {
      getImRangeTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imRangeTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_RANGE_TAB");
    if ( imTermattrTab == null ) {
      getImTermattrTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imTermattrTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_TERMATTR_TAB");
    support.execute(this, connection, functionNameForRfc0, importParametersForRfc0, exportParametersForRfc0, tableParametersForRfc0);
    ALINK_KPRO_DOC_QUERY_RFC a_ALINK_KPRO_DOC_QUERY_RFC = (ALINK_KPRO_DOC_QUERY_RFC)command;
    // The counters restart at zero so the results are read in the order they were packed.
    importRfcCounter0 = 0;
    exportRfcCounter0 = 0;
    tableRfcCounter0 = 0;
    // The hit count is copied as a value through the target's setter, which creates the target's
    // holder if needed. Each table is then rebound into the target's wrapper, whose getter creates
    // it when missing.
    a_ALINK_KPRO_DOC_QUERY_RFC.setExNumberOfHits(((ISimple)exportParametersForRfc0[exportRfcCounter0++]).getBigInteger());
    a_ALINK_KPRO_DOC_QUERY_RFC.getExResultattrTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    a_ALINK_KPRO_DOC_QUERY_RFC.getExResultdocTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    a_ALINK_KPRO_DOC_QUERY_RFC.getImLanguageTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    a_ALINK_KPRO_DOC_QUERY_RFC.getImQueryparamTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    a_ALINK_KPRO_DOC_QUERY_RFC.getImQueryTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    a_ALINK_KPRO_DOC_QUERY_RFC.getImRangeTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    a_ALINK_KPRO_DOC_QUERY_RFC.getImTermattrTab().setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
  }

  /**
   * Empties values in place: simple and structure holders are cleared, and tables lose all their
   * rows. The objects stay, so references a caller kept still point at the live parameters. Null
   * fields are skipped, not created.
   */
  public void clear() throws JRfcRemoteException {
    if ( exNumberOfHits != null ) {
      exNumberOfHits.clear();
    }
    if ( imDocuspace != null ) {
      imDocuspace.clear();
    }
    if ( imUser != null ) {
      imUser.clear();
    }
    if ( exResultattrTab != null ) {
      exResultattrTab.deleteAllRows();
    }
    if ( exResultdocTab != null ) {
      exResultdocTab.deleteAllRows();
    }
    if ( imLanguageTab != null ) {
      imLanguageTab.deleteAllRows();
    }
    if ( imQueryparamTab != null ) {
      imQueryparamTab.deleteAllRows();
    }
    if ( imQueryTab != null ) {
      imQueryTab.deleteAllRows();
    }
    if ( imRangeTab != null ) {
      imRangeTab.deleteAllRows();
    }
    if ( imTermattrTab != null ) {
      imTermattrTab.deleteAllRows();
    }
  }

  /**
   * Runs the call and keeps the results in this object. After the call, the export holder is taken
   * back from the array. Each table wrapper is rebound to the table returned at its index, so rows
   * filled by the remote side show through the getters.
   */
  public void execute(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
    String functionNameForRfc0;
    IImpExpParam[] importParametersForRfc0;
    IImpExpParam[] exportParametersForRfc0;
    ITable[] tableParametersForRfc0;
    int importRfcCounter0;
    int exportRfcCounter0;
    int tableRfcCounter0;
    functionNameForRfc0 = "ALINK_KPRO_DOC_QUERY_RFC";
    importParametersForRfc0 = new IImpExpParam[2];
    exportParametersForRfc0 = new IImpExpParam[1];
    tableParametersForRfc0 = new ITable[7];
    importRfcCounter0 = 0;
    exportRfcCounter0 = 0;
    tableRfcCounter0 = 0;
    if ( exNumberOfHits == null ) {
      getExNumberOfHits();
    }
    exportParametersForRfc0[exportRfcCounter0] = exNumberOfHits;
    exportParametersForRfc0[exportRfcCounter0++].setParameterName("EX_NUMBER_OF_HITS");
    if ( imDocuspace == null ) {
      getImDocuspace();
    }
    importParametersForRfc0[importRfcCounter0] = imDocuspace.getEmbeddedStructure();
    importParametersForRfc0[importRfcCounter0++].setParameterName("IM_DOCUSPACE");
    if ( imUser != null ) {
      importParametersForRfc0[importRfcCounter0] = imUser;
      importParametersForRfc0[importRfcCounter0++].setParameterName("IM_USER");
    }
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
    if ( imLanguageTab == null ) {
      getImLanguageTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imLanguageTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_LANGUAGE_TAB");
    if ( imQueryparamTab == null ) {
      getImQueryparamTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imQueryparamTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_QUERYPARAM_TAB");
    if ( imQueryTab == null ) {
      getImQueryTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imQueryTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_QUERY_TAB");
    if ( imRangeTab == null ) {
      getImRangeTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imRangeTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_RANGE_TAB");
    if ( imTermattrTab == null ) {
      getImTermattrTab();
    }
    tableParametersForRfc0[tableRfcCounter0] = imTermattrTab.getInnerTable();
    tableParametersForRfc0[tableRfcCounter0++].setParameterName("IM_TERMATTR_TAB");
    support.execute(this, connection, functionNameForRfc0, importParametersForRfc0, exportParametersForRfc0, tableParametersForRfc0);
    importRfcCounter0 = 0;
    exportRfcCounter0 = 0;
    tableRfcCounter0 = 0;
    // Replaces the field with whatever object the export array holds after the call.
    exNumberOfHits = (ISimple)exportParametersForRfc0[exportRfcCounter0++];
    exResultattrTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    exResultdocTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    imLanguageTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    imQueryparamTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    imQueryTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    imRangeTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
    imTermattrTab.setEmbeddedTable(tableParametersForRfc0[tableRfcCounter0++]);
  }

  /**
   * Creates the holder on first use, so reading before any call returns the holder's initial value
   * instead of failing.
   */
  public java.math.BigInteger getExNumberOfHits() {
    if ( exNumberOfHits == null ) {
      exNumberOfHits = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 6, 8, 0));
    }
    return exNumberOfHits.getBigInteger();
  }

  /**
   * Reads the same holder as getExNumberOfHits, but as a string; it creates the holder the same
   * way.
   */
  public java.lang.String getExNumberOfHitsString() {
    if ( exNumberOfHits == null ) {
      exNumberOfHits = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 6, 8, 0));
    }
    return exNumberOfHits.getString();
  }

  /**
   * Table wrappers come from support, keyed by row type name. The cast relies on support returning
   * the matching wrapper class.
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
   * Unlike the tables, the structure is built directly rather than through support.
   */
  public Toadocsp_sStructure getImDocuspace() {
    if ( imDocuspace == null ) {
      imDocuspace = new Toadocsp_sStructure();
    }
    return imDocuspace;
  }

  public Toalan_sTable getImLanguageTab() {
    if ( imLanguageTab == null ) {
      imLanguageTab = (Toalan_sTable) support.createTableProperty("Toalan_s");
    }
    return imLanguageTab;
  }

  public Toaqyat_sTable getImQueryparamTab() {
    if ( imQueryparamTab == null ) {
      imQueryparamTab = (Toaqyat_sTable) support.createTableProperty("Toaqyat_s");
    }
    return imQueryparamTab;
  }

  public Toaqyse_sTable getImQueryTab() {
    if ( imQueryTab == null ) {
      imQueryTab = (Toaqyse_sTable) support.createTableProperty("Toaqyse_s");
    }
    return imQueryTab;
  }

  public Toarange_sTable getImRangeTab() {
    if ( imRangeTab == null ) {
      imRangeTab = (Toarange_sTable) support.createTableProperty("Toarange_s");
    }
    return imRangeTab;
  }

  public Toatatr_sTable getImTermattrTab() {
    if ( imTermattrTab == null ) {
      imTermattrTab = (Toatatr_sTable) support.createTableProperty("Toatatr_s");
    }
    return imTermattrTab;
  }

  /**
   * Reading the user also creates imUser. From then on, IM_USER is sent on every call until reset.
   */
  public java.lang.String getImUser() {
    if ( imUser == null ) {
      imUser = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 12, 0));
    }
    return imUser.getString();
  }

  /**
   * Drops every parameter reference. Unlike clear, objects a caller still holds are detached, and
   * the next call or getter builds new empty ones.
   */
  public void reset() throws JRfcRemoteException {
    exNumberOfHits = null;
    imDocuspace = null;
    imUser = null;
    exResultattrTab = null;
    exResultdocTab = null;
    imLanguageTab = null;
    imQueryparamTab = null;
    imQueryTab = null;
    imRangeTab = null;
    imTermattrTab = null;
  }

  /**
   * Creates the holder if needed, so a value can be set before any call.
   */
  public void setExNumberOfHits(java.math.BigInteger value) {
    if ( exNumberOfHits == null ) {
      exNumberOfHits = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 6, 8, 0));
    }
    exNumberOfHits.setBigInteger(value);
  }

  /**
   * Passes the string directly to the holder's setBigInteger, leaving parsing to the holder.
   */
  public void setExNumberOfHitsString(java.lang.String value) {
    if ( exNumberOfHits == null ) {
      exNumberOfHits = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 6, 8, 0));
    }
    exNumberOfHits.setBigInteger(value);
  }

  /**
   * Table setters replace the wrapper reference. Passing null makes the next call or getter create
   * a fresh empty table.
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
  public void setImDocuspace(Toadocsp_sStructure value) {
    imDocuspace = value;
  }

  public void setImLanguageTab(Toalan_sTable value) {
    imLanguageTab = value;
  }

  public void setImQueryparamTab(Toaqyat_sTable value) {
    imQueryparamTab = value;
  }

  public void setImQueryTab(Toaqyse_sTable value) {
    imQueryTab = value;
  }

  public void setImRangeTab(Toarange_sTable value) {
    imRangeTab = value;
  }

  public void setImTermattrTab(Toatatr_sTable value) {
    imTermattrTab = value;
  }

  /**
   * Once a user is set, IM_USER is part of every later call until reset.
   */
  public void setImUser(java.lang.String value) {
    if ( imUser == null ) {
      imUser = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 12, 0));
    }
    imUser.setString(value);
  }

}
