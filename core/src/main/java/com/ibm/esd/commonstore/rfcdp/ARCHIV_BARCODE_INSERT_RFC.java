/*
 * Wraps one remote function call that sends a table of barcode entries under the table parameter
 * BARCODE_ENTRYS, with no import or export parameters. Each of execute, callReceive and
 * executeTransactional first creates the table lazily if no caller has set one. It then hands the
 * table's inner table to the GeneratedRfcCommandSupport built by the constructor. Except in the
 * transactional path, the table found in the parameter array after the call is then installed into
 * a wrapper. clear empties the existing table in place, while reset drops it so the next call or
 * getter builds a fresh one.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedRfcCommand;
import com.ibm.sap.bapi.GeneratedRfcCommandSupport;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.ITable;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteServerException;
import com.sap.rfc.exception.JRfcRfcAbapException;
import com.sap.rfc.exception.JRfcRfcConnectionException;
import com.sap.rfc.exception.JRfcRfcParameterException;

import java.io.Serializable;

public class ARCHIV_BARCODE_INSERT_RFC implements GeneratedRfcCommand, Serializable {
    public static final java.lang.String creationDateAndTime = "Wed Mar 22 17:35:43 CET 2000";
    public static final java.lang.String r3ReleaseBorQuery   = "45B ";
    public static final java.lang.String versionOfGenerator  = "2.0 (13.01.2000)";
    /**
     * Assigned by every constructor, so it is non-null after construction; each constructor passes
     * this command, plus the destination and connection properties when given, to it.
     */
    private GeneratedRfcCommandSupport support = null;
    /**
     * Null until getBarcodeEntrys or setBarcodeEntrys supplies a table, and set back to null by
     * reset.
     */
    private RfcbarcodeTable barcodeEntrys;

    public ARCHIV_BARCODE_INSERT_RFC() {
                     super();
                     support = new GeneratedRfcCommandSupport(this);
    }

    public ARCHIV_BARCODE_INSERT_RFC( java.lang.String destination) {
                     super();
                     support = new GeneratedRfcCommandSupport(this, destination);
    }

    public ARCHIV_BARCODE_INSERT_RFC( java.lang.String destination, java.lang.Object[] connectionProperties) {
                     super();
                     support = new GeneratedRfcCommandSupport(this, destination, connectionProperties);
    }

    /**
     * Makes the same call as execute, but installs the returned table into target's table rather
     * than this command's own; target must be an ARCHIV_BARCODE_INSERT_RFC or the cast below
     * throws ClassCastException.
     */
    public void callReceive(IRfcConnection connection, GeneratedRfcCommand target)
         throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException , JRfcRfcParameterException {

         java.lang.String functionName="ARCHIV_BARCODE_INSERT_RFC";

         int countImport = 0;
         // The function takes no import or export parameters, so these arrays have length zero but
         // are still passed to the support call.
         IImpExpParam[] paramsImport = new IImpExpParam[countImport];
         int countExport = 0;
         IImpExpParam[] paramsExport = new IImpExpParam[countExport];
         int countTables = 1;
         ITable[] paramsTables = new ITable[countTables];

         int indexImport = 0;
         int indexExport = 0;
         int indexTables = 0;

// Get the current value of the table argument.
         if ( barcodeEntrys == null ) {
                // Called only for its side effect of assigning the field; without it the next line
                // would throw NullPointerException.
                getBarcodeEntrys();
         }

    // set the parameter input value
         paramsTables[indexTables] = barcodeEntrys.getInnerTable();
         // The post-increment moves indexTables past the single slot; this binds the table to the
         // remote parameter name BARCODE_ENTRYS.
         paramsTables[indexTables++].setParameterName("BARCODE_ENTRYS");


         // The table is read back from element 0 of this same paramsTables array once the call
         // returns.
         support.execute(this, connection, functionName, paramsImport, paramsExport, paramsTables);
         GeneratedRfcCommand command = target;
         ARCHIV_BARCODE_INSERT_RFC target2 = (ARCHIV_BARCODE_INSERT_RFC) command;


         int indexImport2 = 0;
         int indexExport2 = 0;
         int indexTables2 = 0;

// refresh the class with values from the returned parameters

         target2.getBarcodeEntrys().setEmbeddedTable(paramsTables[indexTables2++]);
    }

    /**
     * Empties the current table but keeps the same object; does nothing when no table has been
     * created yet.
     */
    public void clear() throws JRfcRemoteException {
       if (barcodeEntrys != null) {
             barcodeEntrys.deleteAllRows();
       }
    }

    /**
     * Synchronous call whose returned table is installed into this command's own barcodeEntrys, so
     * callers read the results through getBarcodeEntrys afterwards.
     */
    public void execute(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
        java.lang.String functionName="ARCHIV_BARCODE_INSERT_RFC";

        int countImport = 0;
        IImpExpParam[] paramsImport = new IImpExpParam[countImport];
        int countExport = 0;
        IImpExpParam[] paramsExport = new IImpExpParam[countExport];
        int countTables = 1;
        ITable[] paramsTables = new ITable[countTables];

        int indexImport = 0;
        int indexExport = 0;
        int indexTables = 0;

// Get the current value of the table argument.
        if ( barcodeEntrys == null ) {
                getBarcodeEntrys();
        }
        paramsTables[indexTables] = barcodeEntrys.getInnerTable();
        paramsTables[indexTables++].setParameterName("BARCODE_ENTRYS");

        support.execute(this, connection, functionName, paramsImport, paramsExport, paramsTables);

        int indexImport2 = 0;
        int indexExport2 = 0;
        int indexTables2 = 0;

// refresh the class with values from the returned parameters

        barcodeEntrys.setEmbeddedTable(paramsTables[indexTables2++]);

    }

   /**
    * Passes the table through the support object's transactional path with no export array; unlike
    * execute, nothing is installed back into barcodeEntrys afterwards.
    */
   public void executeTransactional(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {

      java.lang.String functionName="ARCHIV_BARCODE_INSERT_RFC";

         int countImport = 0;
         IImpExpParam[] paramsImport = new IImpExpParam[countImport];
         int countTables = 1;
         ITable[] paramsTables = new ITable[countTables];

         int indexImport = 0;
         int indexTables = 0;

// Get the current value of the table argument.
         if ( barcodeEntrys == null ) {
                getBarcodeEntrys();
         }

    // set the parameter input value
         paramsTables[indexTables] = barcodeEntrys.getInnerTable();
         paramsTables[indexTables++].setParameterName("BARCODE_ENTRYS");

         support.executeTransactional(connection, functionName, paramsImport, paramsTables);
   }

    /**
     * Lazy getter: on first use it asks the support object for a table property by the row type
     * name Rfcbarcode and casts the result to RfcbarcodeTable; later calls return that same
     * instance until reset or setBarcodeEntrys replaces it.
     */
    public com.ibm.esd.commonstore.rfcdp.RfcbarcodeTable getBarcodeEntrys() {
        if (barcodeEntrys == null) {
           barcodeEntrys = (com.ibm.esd.commonstore.rfcdp.RfcbarcodeTable)support.createTableProperty("Rfcbarcode");
        }
        return barcodeEntrys;
    }

    /**
     * Unlike clear, this drops the reference instead of deleting rows, so a table the caller still
     * holds keeps its data.
     */
    public void reset() throws JRfcRemoteException {
        barcodeEntrys = null;
    }

    /**
     * A null argument is accepted; the next call or getter then creates a fresh table lazily.
     */
    public void setBarcodeEntrys(com.ibm.esd.commonstore.rfcdp.RfcbarcodeTable barcodeEntrys) {
        this.barcodeEntrys = barcodeEntrys;
    }

}
