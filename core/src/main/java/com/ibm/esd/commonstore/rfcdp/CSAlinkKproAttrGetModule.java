/*
 * Serves the RFC function ALINK_KPRO_ATTR_GET_RFC by listing the attributes of one document space.
 * execute checks that the call carries exactly one table and takes a worker. It then wraps the
 * first import parameter as the document space and the table as the attribute table, and lets
 * fillAttrTable fill it; the worker goes back to the pool in a finally block. fillAttrTable asks
 * wc for the attributes of the archive named like the document space and turns each returned
 * attribute into one table row with an SAP type letter. getRfcModuleParameterInfo describes the
 * interface: two import parameters, no exports and one table.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_AttributeMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.sap.bapi.rfcserver.ComplexParamInfo;
import com.ibm.sap.bapi.rfcserver.IFieldParamInfo;
import com.ibm.sap.bapi.rfcserver.IRfcServerModule;
import com.ibm.sap.bapi.rfcserver.IRfcServerModuleInfo;
import com.ibm.sap.bapi.rfcserver.RfcModuleParameterInfo;
import com.ibm.sap.bapi.rfcserver.SimpleParamInfo;
import com.sap.rfc.IComplexParam;
import com.sap.rfc.IFieldInfo;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.IStructure;
import com.sap.rfc.ITable;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRfcAbapException;

import java.util.Vector;

public class CSAlinkKproAttrGetModule
            extends CSRfcModuleBase
            implements IRfcServerModule, IRfcServerModuleInfo {

    public CSAlinkKproAttrGetModule()
    {
        super();
    }

    /**
     * Sets the worker pool that getWorker and addWorkerToPool draw on; the no-argument constructor
     * leaves it as the base class sets it.
     */
    public CSAlinkKproAttrGetModule(Vector workerPool)
    {
        super();
        this.setWorkerPool(workerPool);

    }

    /**
     * IRfcServerModule implementation
     */

    public void execute(
        IImpExpParam[] importParams,
        IImpExpParam[] exportParams,
        ITable[] tables
    ) throws JRfcRfcAbapException {

        int rc = -10002;

        messaging.send( 1024L, "Received call ALINK_KPRO_ATTR_GET_RFC in handler" );

        // Check the module parameters
        if ( null == tables ) {
            throw new JRfcRfcAbapException( "No tables in RFC call", "INTERNAL_ERROR" );
        }

        // Exactly one table is accepted: the attribute table written back to the caller.
        if ( tables.length != 1 ) {
            throw new JRfcRfcAbapException( "Wrong table count: " +  tables.length, "INTERNAL_ERROR" );
        }

        // The table checks run first, so a malformed call is rejected before a worker is taken;
        // when getWorker returns false the call fails with INTERNAL_ERROR.
        if (!getWorker()) {
            messaging.send( 1024L, "No free worker available." );
            throw new JRfcRfcAbapException( "No worker available", "INTERNAL_ERROR" );
        }

        // Wrap the import structure and the attribute table
        Toadocsp_sStructure docsp         = new Toadocsp_sStructure();
        // Only importParams[0], the document space, is used; the IM_USER import declared in the
        // parameter info is never read here.
        docsp.setEmbeddedStructure((IStructure) importParams[0]);
        Toaattr_sTable  attributeTable    = new Toaattr_sTable();
        attributeTable.setEmbeddedTable(tables[0]);

        try {

            messaging.send( 1024L, "Getting attributes for document space " + docsp.getName() );

            fillAttrTable(docsp,attributeTable);

            messaging.send( 1024L, "Submitting results to SAP system");

        } catch ( JRfcRemoteException e ) {
            // Remote errors reach the caller as an ABAP exception with key INTERNAL_ERROR and the
            // original message.
            throw new JRfcRfcAbapException( e.getMessage(), "INTERNAL_ERROR" );
        } finally {
            // Runs on success and on every exception thrown inside the try, so the worker taken
            // above is returned once.
            addWorkerToPool();
        }

    }

    private void fillAttrTable(
                Toadocsp_sStructure docSchema,
                Toaattr_sTable attrTable) throws JRfcRfcAbapException {

        CS_AttributeMessage msg = new CS_AttributeMessage();
        // The document space name serves as the archive id of the attribute request.
        msg.setArchiveId(docSchema.getName());

        messaging.send( 1024L, "Retrieving attributes for document space <"+msg.getArchiveId()+">." );

        CS_ReturnMessage rm     = null;

        try {
            // Both stream and parameter failures of the request become INTERNAL_ERROR, keeping
            // only their message.
            rm = wc.getAttributs(msg);
        } catch (ESD_MessageStreamException e) {
            throw new JRfcRfcAbapException( e.getMessage(), "INTERNAL_ERROR" );
        } catch (ESD_IllegalParameterException e) {
            throw new JRfcRfcAbapException( e.getMessage(), "INTERNAL_ERROR" );
        }

        CS_ReturnPart [] l = rm.getListParts();
        int size         = l.length;

        messaging.send( 33792L, "Found <"+size+"> parts in retrieve attributs answer." );

        // An answer with no parts is treated as an error, not as an empty attribute list.
        if ( size > 0 ) {

            // first part must be the rc field
            if ( l[0].getRc().getRetCode() == 0 ) {

                    // now do attributes from return message
                    try {

                        // Only the return code of the first part decides success; after that every
                        // part, the first included, is scanned for attribute entries, so
                        // attributes from all parts end up in one table.
                        for (int i=0; i<size; i++) {

                                CS_AttrPart  [] p           = l[i].getListParts();
                                Toaattr_sTableRow                      attrSchema   = null;
                                int                           addedAttributes= 0;
                                messaging.send( 33792L, "Found <"+p.length+"> attributes for document space <"+docSchema.getName()+">." );

                                for ( int y=0; y<p.length; y++ ) {

                                    String attrName = p[y].getAttrName();

                                    // attributes without a name are skipped
                                    if (attrName.equals("")) {
                                        // Nameless entries are skipped before any row is created,
                                        // so they leave no empty rows behind.
                                        continue;
                                    }

                                    // create empty row
                                    attrSchema = attrTable.createEmptyRow();

                                    // Every row carries the document space name; the attribute
                                    // name doubles as its description and XRange is left empty.
                                    attrSchema.setDocsp(docSchema.getName());
                                    // attribute the name
                                    attrSchema.setName(attrName);
                                    attrSchema.setDescr(attrName);
                                    attrSchema.setXRange("");

                                    CSAttributeType typ = p[y].getAttrType();
                                    String datatyp = "";
                                    String laenge = "";

                                    // The limit is the width of the table's LENGTH column, and
                                    // what is compared is the number of digits of the attribute
                                    // length. Example: a length of 1000 gives "1000", four digits,
                                    // so with a three-character column it is rejected while 999
                                    // fits. The check runs before the type branch, so it also
                                    // applies to date and time attributes whose LENGTH is then
                                    // written as 0.
                                    int laengeSAP = attrTable.getEmbeddedTable().getComplexInfo().getFieldInfo("LENGTH").getLength();
                                    laenge = Integer.toString(p[y].getAttrLen());
                                    int laengeEXT= laenge.length();
                                    if (laengeEXT <= laengeSAP) {
                                        messaging.send( 1024L, "Attribute <"+p[y].getAttrName()+"> has a length of " + laenge.length());
                                    } else {
                                        messaging.send( 1024L, "Attribute length "+laenge+" of attribute <"+p[y].getAttrName()+"> is too long for SAP definition " + laengeSAP);
                                        // One oversized attribute fails the whole call.
                                        throw new JRfcRfcAbapException( "Attribute length "+laenge+" is too long for SAP definition " + laengeSAP, "INTERNAL_ERROR" );
                                    }

                                    // iterate over all possible types
                                    if (typ.isDATE() || typ.isTIMESTAMP()) {
                                        datatyp = "D";
                                        attrSchema.setLengthString("0");
                                    } else if (typ.isDECIMAL()) {
                                        datatyp = "F";
                                        attrSchema.setLengthString(new Integer(p[y].getAttrLen()).toString());
                                    } else if (typ.isNUMBER()) {
                                        datatyp = "N";
                                        attrSchema.setLengthString(new Integer(p[y].getAttrLen()).toString());
                                    } else if (typ.isSTRING()) {
                                        datatyp = "C";
                                        attrSchema.setLengthString(new Integer(p[y].getAttrLen()).toString());
                                    } else if (typ.isTIME()) {
                                        datatyp = "T";
                                        attrSchema.setLengthString("0");
                                    } else {
                                        throw new JRfcRfcAbapException( "Unknown attribute type <"+p[y].getAttrType()+">.", "INTERNAL_ERROR" );
                                    }

                                    // set the SAP data type
                                    attrSchema.setType(datatyp);

                                    // add to table
                                    attrTable.appendRow(attrSchema);

                                    addedAttributes++;
                                }
                         }
                    } catch( JRfcRemoteException re ) {

                        // The remote error's own message is dropped here in favour of a fixed
                        // text.
                        throw new JRfcRfcAbapException( "Result tables could not be created. Remote ABAP/4 problems.", "INTERNAL_ERROR" );

                    }

                } else {

                    // A nonzero return code in the first part passes that part's error description
                    // to the caller.
                    throw new JRfcRfcAbapException( l[0].getRc().getErrorDescription(), "INTERNAL_ERROR" );

                }

        } else {

            throw new JRfcRfcAbapException( "Return message contained no parts.", "INTERNAL_ERROR" );
        }
    }

    /**
     * IRfcServerModuleInfo implementation
     */

    public String getRfcModuleDescription() {
        return "ArchiveLink: Suche im externen Archivsystem";
    }

    /**
     * The module is its own metadata provider, so the name, description and parameter info below
     * all come from this object.
     */
    public IRfcServerModuleInfo getRfcModuleInfo() {
            return this;
    }

    public String getRfcModuleName() {
        // This name must match the function the calling system invokes; it is also the name logged
        // when execute starts.
        return "ALINK_KPRO_ATTR_GET_RFC";
    }

    public RfcModuleParameterInfo getRfcModuleParameterInfo() {


        ComplexParamInfo pDocumentid, pAttributetab;
        //
        //  Create the metadata for the document space input parameter
        //
        Toadocsp_sStructure importEntStruct
               =      new Toadocsp_sStructure();
        // Parameter metadata is taken from fresh wrapper instances, so the declared layout is
        // exactly the one their constructors build; changing those classes changes the declared
        // interface.
        IStructure docuid                 =
                        (IStructure) importEntStruct.getEmbeddedStructure();
        IFieldInfo[] fis                  =
                    ((IComplexParam) docuid).getComplexInfo().getFieldInfos();

        pDocumentid  = new ComplexParamInfo("IM_DOCUSPACE", fis,
                                docuid.getParameterName());

        //
        //  Second input parameter: the user name
        //

        SimpleParamInfo piGetuser =
                new SimpleParamInfo("IM_USER", "SYUNAME", 0,
                        12, 0 );


        //
        //  Table parameter: Create meta data for the single table
        //
        Toaattr_sTable eatTab      =
                new Toaattr_sTable();
        ITable att             =
                eatTab.getEmbeddedTable();
        IFieldInfo[] ais       =
                att.getComplexInfo().getFieldInfos();
        pAttributetab =
                new ComplexParamInfo("EX_ATTRIBUTE_TAB", ais, att.getTableName());


        // IM_DOCUSPACE is listed first; execute reads the document space from importParams[0].
        IFieldParamInfo[] ipintlist = {  pDocumentid, piGetuser
                };
        // No export parameters: results return only through the EX_ATTRIBUTE_TAB table, the single
        // table execute requires.
        IFieldParamInfo[] eplist = {};
        ComplexParamInfo[] tblist = {pAttributetab};

        RfcModuleParameterInfo param =
                new RfcModuleParameterInfo( ipintlist, eplist, tblist);

        return param;
    }
}
