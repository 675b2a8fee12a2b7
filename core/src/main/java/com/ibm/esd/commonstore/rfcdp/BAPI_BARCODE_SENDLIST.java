/*
 * Wraps one remote function call that has a RETURN structure as its only export parameter and a
 * BARCODETABLE table as its only table parameter. execute and callReceive follow the same
 * sequence. They lazily create both values, place the structure's embedded IStructure in the
 * one-slot export array and the table in the one-slot tables array, and run the call through the
 * GeneratedRfcCommandSupport built by the constructor. Afterwards they install whatever each array
 * holds into the structure and table wrappers. clear empties the existing structure and table, and
 * reset drops both so the getters rebuild them.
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

public class BAPI_BARCODE_SENDLIST implements GeneratedRfcCommand, Serializable {
    public static final java.lang.String creationDateAndTime = "Wed Mar 22 17:34:17 CET 2000";
    public static final java.lang.String r3ReleaseBorQuery   = "45B ";
    public static final java.lang.String versionOfGenerator  = "2.0 (13.01.2000)";
    /**
     * Assigned by every constructor together with this command and, when given, the destination
     * and connection properties.
     */
    private GeneratedRfcCommandSupport support = null;
    /**
     * Holds the RETURN export; after each execute its embedded structure is replaced with the one
     * read from slot 0 of the export array.
     */
    private Bapiret2Structure _return;
    /**
     * Sent with each call and refreshed in place from the tables array afterwards.
     */
    private BapibarcTable barcodetable;

    public BAPI_BARCODE_SENDLIST() {
                     super();
                     support = new GeneratedRfcCommandSupport(this);
    }

    public BAPI_BARCODE_SENDLIST( java.lang.String destination) {
                     super();
                     support = new GeneratedRfcCommandSupport(this, destination);
    }

    public BAPI_BARCODE_SENDLIST( java.lang.String destination, java.lang.Object[] connectionProperties) {
                     super();
                     support = new GeneratedRfcCommandSupport(this, destination, connectionProperties);
    }

    /**
     * Same call as execute, but both results are installed into target's RETURN and table; target
     * must be a BAPI_BARCODE_SENDLIST or the cast throws ClassCastException.
     */
    public void callReceive(IRfcConnection connection, GeneratedRfcCommand target)
         throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException , JRfcRfcParameterException {

         java.lang.String functionName="BAPI_BARCODE_SENDLIST";

         int countImport = 0;
         IImpExpParam[] paramsImport = new IImpExpParam[countImport];
         int countExport = 1;
         // A single export slot: the RETURN structure is placed here before the call and read back
         // from the same slot after it.
         IImpExpParam[] paramsExport = new IImpExpParam[countExport];
         int countTables = 1;
         ITable[] paramsTables = new ITable[countTables];

         int indexImport = 0;
         int indexExport = 0;
         int indexTables = 0;

// Get the current value of the structure argument.
         if ( _return == null ) {
                getReturn();
         }
         // Puts this command's current RETURN structure into the export slot before the call, so
         // the slot is not null when the support object receives it.
         IStructure s = (IStructure) _return.getEmbeddedStructure();       paramsExport[indexExport] = s;
         paramsExport[indexExport++].setParameterName("RETURN");

// Get the current value of the table argument.
         if ( barcodetable == null ) {
                getBarcodetable();
         }

    // set the parameter input value
         paramsTables[indexTables] = barcodetable.getInnerTable();
         paramsTables[indexTables++].setParameterName("BARCODETABLE");


         support.execute(this, connection, functionName, paramsImport, paramsExport, paramsTables);
         GeneratedRfcCommand command = target;
         BAPI_BARCODE_SENDLIST target2 = (BAPI_BARCODE_SENDLIST) command;


         int indexImport2 = 0;
         int indexExport2 = 0;
         int indexTables2 = 0;

// refresh the class with values from the returned parameters
         s = (IStructure) paramsExport[indexExport2++];
         // getReturn creates target's structure first if it has none, then the embedded value is
         // swapped in.
         target2.getReturn().setEmbeddedStructure((IStructure)s);
         target2.getBarcodetable().setEmbeddedTable(paramsTables[indexTables2++]);
    }

    /**
     * Each value is emptied only if it exists; the structure is cleared and the table loses all
     * rows, but both objects are kept.
     */
    public void clear() throws JRfcRemoteException {
       if (_return != null) {
          _return.clear();
       }
       if (barcodetable != null) {
          barcodetable.deleteAllRows();
       }
    }

    /**
     * Synchronous call whose RETURN and table results are installed into this command's own
     * fields, readable afterwards through getReturn and getBarcodetable.
     */
    public void execute(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
        java.lang.String functionName="BAPI_BARCODE_SENDLIST";

        int countImport = 0;
        IImpExpParam[] paramsImport = new IImpExpParam[countImport];
        int countExport = 1;
        IImpExpParam[] paramsExport = new IImpExpParam[countExport];
        int countTables = 1;
        ITable[] paramsTables = new ITable[countTables];

        int indexImport = 0;
        int indexExport = 0;
        int indexTables = 0;

// Get the current value of the structure argument.
        if ( _return == null ) {
                getReturn();
        }
        IStructure s = (IStructure) _return.getEmbeddedStructure();       paramsExport[indexExport] = s;
        paramsExport[indexExport++].setParameterName("RETURN");
// Get the current value of the table argument.
        if ( barcodetable == null ) {
                getBarcodetable();
        }
        paramsTables[indexTables] = barcodetable.getInnerTable();
        paramsTables[indexTables++].setParameterName("BARCODETABLE");

        support.execute(this, connection, functionName, paramsImport, paramsExport, paramsTables);

        int indexImport2 = 0;
        int indexExport2 = 0;
        int indexTables2 = 0;

// refresh the class with values from the returned parameters
        s = (IStructure) paramsExport[indexExport2++];
        _return.setEmbeddedStructure((IStructure)s);
        barcodetable.setEmbeddedTable(paramsTables[indexTables2++]);

    }



    public com.ibm.esd.commonstore.rfcdp.BapibarcTable getBarcodetable() {
        if (barcodetable == null) {
           // Obtained from the support object by the row type name Bapibarc and cast to
           // BapibarcTable; later calls return this same instance until reset or setBarcodetable
           // replaces it.
           barcodetable = (com.ibm.esd.commonstore.rfcdp.BapibarcTable)support.createTableProperty("Bapibarc");
        }
        return barcodetable;
    }

    public com.ibm.esd.commonstore.rfcdp.Bapiret2Structure getReturn() {
        if (_return == null) {
             // Built directly with its no-argument constructor rather than through the support
             // object.
             _return = new  Bapiret2Structure();
        }
        return _return;
    }

    /**
     * Drops both references, so results from the last call are no longer reachable through this
     * command and the getters create fresh values.
     */
    public void reset() throws JRfcRemoteException {
        _return = null;
        barcodetable = null;
    }

    public void setBarcodetable(com.ibm.esd.commonstore.rfcdp.BapibarcTable barcodetable) {
        this.barcodetable = barcodetable;
    }

    /**
     * A null argument is accepted; the structure is then recreated lazily on next use.
     */
    public void setReturn(com.ibm.esd.commonstore.rfcdp.Bapiret2Structure  _return) {
        this._return = _return;
    }

}
