/*
 * Wraps one remote function call that takes a single structure, DOCUMENT_ENTRY, as its import
 * parameter and a table, DOCUMENT_DATA, as its table parameter. execute, callReceive and
 * executeTransactional all follow the same order. First they lazily create whichever of the two
 * values is still null. Then they bind the structure into the one-slot import array and the table
 * into the one-slot tables array under their remote names, and pass both to the
 * GeneratedRfcCommandSupport built by the constructor. Only the table is refreshed after a
 * synchronous call, and the structure is never read back; clear empties both values in place,
 * while reset drops them.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedRfcCommand;
import com.ibm.sap.bapi.GeneratedRfcCommandSupport;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.IStructure;
import com.sap.rfc.ITable;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteServerException;
import com.sap.rfc.exception.JRfcRfcAbapException;
import com.sap.rfc.exception.JRfcRfcConnectionException;
import com.sap.rfc.exception.JRfcRfcParameterException;

import java.io.Serializable;

public class ARCHIV_PROCESS_RFCINPUT implements GeneratedRfcCommand, Serializable {
    public static final java.lang.String creationDateAndTime = "Mon Mar 20 13:38:15 CET 2000";
    public static final java.lang.String r3ReleaseBorQuery   = "45B ";
    public static final java.lang.String versionOfGenerator  = "2.0 (13.01.2000)";
    /**
     * Assigned by every constructor together with this command and, when given, the destination
     * and connection properties.
     */
    private GeneratedRfcCommandSupport support = null;
    /**
     * Used only as input: read before each call and never overwritten from the call's results.
     */
    private OarfcinStructure documentEntry;
    /**
     * Sent with every call and, after execute or callReceive, replaced by the table found in the
     * tables array.
     */
    private OarfcdataTable documentData;

    public ARCHIV_PROCESS_RFCINPUT() {
                     super();
                     support = new GeneratedRfcCommandSupport(this);
    }

    public ARCHIV_PROCESS_RFCINPUT( java.lang.String destination) {
                     super();
                     support = new GeneratedRfcCommandSupport(this, destination);
    }

    public ARCHIV_PROCESS_RFCINPUT( java.lang.String destination, java.lang.Object[] connectionProperties) {
                     super();
                     support = new GeneratedRfcCommandSupport(this, destination, connectionProperties);
    }

    /**
     * Same call as execute, but the returned DOCUMENT_DATA is installed into target's table, which
     * getDocumentData creates there if target has none; target must be an ARCHIV_PROCESS_RFCINPUT
     * or the cast throws ClassCastException.
     */
    public void callReceive(IRfcConnection connection, GeneratedRfcCommand target)
         throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException , JRfcRfcParameterException {

         java.lang.String functionName="ARCHIV_PROCESS_RFCINPUT";

         int countImport = 1;
         // One import slot for DOCUMENT_ENTRY, no export slots, and one table slot for
         // DOCUMENT_DATA.
         IImpExpParam[] paramsImport = new IImpExpParam[countImport];
         int countExport = 0;
         IImpExpParam[] paramsExport = new IImpExpParam[countExport];
         int countTables = 1;
         ITable[] paramsTables = new ITable[countTables];

         int indexImport = 0;
         int indexExport = 0;
         int indexTables = 0;

// Get the current value of the class argument.
         if ( documentEntry == null ) {
                // Assigns documentEntry as a side effect; the returned value is not needed here.
                getDocumentEntry();
         }
    // set the parameter input value
         IStructure s = (IStructure) documentEntry.getEmbeddedStructure();       paramsImport[indexImport] = s;
         // The wrapper's embedded IStructure, not the wrapper itself, is what goes into the import
         // slot under the name DOCUMENT_ENTRY.
         paramsImport[indexImport++].setParameterName("DOCUMENT_ENTRY");

// Get the current value of the table argument.
         if ( documentData == null ) {
                // Must run before the table is read on the next line, or a never-set documentData
                // would throw NullPointerException.
                getDocumentData();
         }

    // set the parameter input value
         paramsTables[indexTables] = documentData.getInnerTable();
         paramsTables[indexTables++].setParameterName("DOCUMENT_DATA");


         // The support object receives the filled import and tables arrays; the table is taken
         // back from element 0 of paramsTables afterwards.
         support.execute(this, connection, functionName, paramsImport, paramsExport, paramsTables);
         GeneratedRfcCommand command = target;
         ARCHIV_PROCESS_RFCINPUT target2 = (ARCHIV_PROCESS_RFCINPUT) command;


         int indexImport2 = 0;
         int indexExport2 = 0;
         int indexTables2 = 0;

// refresh the class with values from the returned parameters

         target2.getDocumentData().setEmbeddedTable(paramsTables[indexTables2++]);
    }

    /**
     * Each value is emptied only if it exists; a value that was never created stays null.
     */
    public void clear() throws JRfcRemoteException {
       if (documentEntry != null) {
          documentEntry.clear();
       }
       if (documentData != null) {
          documentData.deleteAllRows();
       }
    }

    /**
     * After the call only documentData is refreshed from paramsTables; documentEntry is left as
     * the caller filled it.
     */
    public void execute(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
        java.lang.String functionName="ARCHIV_PROCESS_RFCINPUT";

        int countImport = 1;
        IImpExpParam[] paramsImport = new IImpExpParam[countImport];
        int countExport = 0;
        IImpExpParam[] paramsExport = new IImpExpParam[countExport];
        int countTables = 1;
        ITable[] paramsTables = new ITable[countTables];

        int indexImport = 0;
        int indexExport = 0;
        int indexTables = 0;

// Get the current value of the class argument.
        if ( documentEntry == null ) {
                getDocumentEntry();
        }
        IStructure s = (IStructure) documentEntry.getEmbeddedStructure();       paramsImport[indexImport] = s;
        paramsImport[indexImport++].setParameterName("DOCUMENT_ENTRY");
// Get the current value of the table argument.
        if ( documentData == null ) {
                getDocumentData();
        }
        paramsTables[indexTables] = documentData.getInnerTable();
        paramsTables[indexTables++].setParameterName("DOCUMENT_DATA");

        support.execute(this, connection, functionName, paramsImport, paramsExport, paramsTables);

        int indexImport2 = 0;
        int indexExport2 = 0;
        int indexTables2 = 0;

// refresh the class with values from the returned parameters

        documentData.setEmbeddedTable(paramsTables[indexTables2++]);

    }

   /**
    * Passes the import and tables arrays to the support object's transactional path without an
    * export array, and nothing is installed back into documentData or documentEntry.
    */
   public void executeTransactional(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {

      java.lang.String functionName="ARCHIV_PROCESS_RFCINPUT";

         int countImport = 1;
         IImpExpParam[] paramsImport = new IImpExpParam[countImport];
         int countTables = 1;
         ITable[] paramsTables = new ITable[countTables];

         int indexImport = 0;
         int indexTables = 0;

// Get the current value of the class argument.
         if ( documentEntry == null ) {
                getDocumentEntry();
         }
    // set the parameter input value
         IStructure s = (IStructure) documentEntry.getEmbeddedStructure();       paramsImport[indexImport] = s;
         paramsImport[indexImport++].setParameterName("DOCUMENT_ENTRY");

// Get the current value of the table argument.
         if ( documentData == null ) {
                getDocumentData();
         }

    // set the parameter input value
         paramsTables[indexTables] = documentData.getInnerTable();
         paramsTables[indexTables++].setParameterName("DOCUMENT_DATA");

         support.executeTransactional(connection, functionName, paramsImport, paramsTables);
   }

    public com.ibm.esd.commonstore.rfcdp.OarfcdataTable getDocumentData() {
        if (documentData == null) {
           // Obtained from the support object by the row type name Oarfcdata and cast to
           // OarfcdataTable; later calls return this same instance until reset or setDocumentData
           // replaces it.
           documentData = (com.ibm.esd.commonstore.rfcdp.OarfcdataTable)support.createTableProperty("Oarfcdata");
        }
        return documentData;
    }

    public com.ibm.esd.commonstore.rfcdp.OarfcinStructure  getDocumentEntry() {
        if (documentEntry == null) {
             // Unlike the table, the structure is built directly with its no-argument constructor
             // rather than through the support object.
             documentEntry = new  OarfcinStructure();
        }
        return documentEntry;
    }

    /**
     * Drops both references instead of emptying them, so the next call or getter creates new,
     * empty values.
     */
    public void reset() throws JRfcRemoteException {
        documentEntry = null;
        documentData = null;
    }

    /**
     * A null argument is accepted; the table is then recreated lazily on next use.
     */
    public void setDocumentData(com.ibm.esd.commonstore.rfcdp.OarfcdataTable documentData) {
        this.documentData = documentData;
    }

    /**
     * A null argument is accepted; the structure is then recreated lazily on next use.
     */
    public void setDocumentEntry(com.ibm.esd.commonstore.rfcdp.OarfcinStructure  documentEntry) {
        this.documentEntry = documentEntry;
    }

}
