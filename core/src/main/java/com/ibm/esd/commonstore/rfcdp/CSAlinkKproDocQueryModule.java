package com.ibm.esd.commonstore.rfcdp;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.dp.CSContentMapping2;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.cs.CS_ArchiveIdPart;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_AttributeMessage;
import com.ibm.esd.util.comm.cs.CS_DominoSearchMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SearchAttrPart;
import com.ibm.sap.bapi.rfcserver.ComplexParamInfo;
import com.ibm.sap.bapi.rfcserver.IFieldParamInfo;
import com.ibm.sap.bapi.rfcserver.IRfcServerModule;
import com.ibm.sap.bapi.rfcserver.IRfcServerModuleInfo;
import com.ibm.sap.bapi.rfcserver.RfcModuleParameterInfo;
import com.ibm.sap.bapi.rfcserver.SimpleParamInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IComplexParam;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.ISimple;
import com.sap.rfc.IStructure;
import com.sap.rfc.ITable;
import com.sap.rfc.SimpleInfo;
import com.sap.rfc.exception.JRfcIndexOutOfBoundsException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRfcAbapException;

import java.util.Hashtable;
import java.util.Vector;

/******************************************************************************/

public class CSAlinkKproDocQueryModule
        extends CSRfcModuleBase
        implements IRfcServerModule, IRfcServerModuleInfo
{

/******************************************************************************/

// (IM_) Import parameters
private static int IM_LANGUAGE_TAB   = 0;
/**
 * Indexes into the tabs array passed to execute. They must match the order of the table list built
 * in getRfcModuleParameterInfo, from the language table at 0 to the result attribute table at 6.
 */
private static int IM_QUERYPARAM_TAB = 1;
private static int IM_QUERY_TAB      = 2;
private static int IM_TERMATTR_TAB   = 3;
private static int IM_RANGE_TAB      = 4;

// (EX_) Export parameters
private static int EX_RESULTDOC_TAB  = 5;
private static int EX_RESULTATTR_TAB = 6;

/**
 * Length limits passed to cut and formatValue when the result table fields are filled.
 */
private static final int RSA_NAME   = 64;
private static final int RSA_DESCR  = 64;
private static final int RSA_VALUE1 = 64;
private static final int RSD_DESCR  = 128;

/**
 * Built again on each call by mapQueryToCS and read by fillHitlistTable, so the query mapping must
 * run before the hitlist is filled.
 */
private CSQueryTree tree = null;
/**
 * Maps attribute name to an Integer of the attribute type's toInt(). newNode reads it to choose
 * date, time or timestamp formatting.
 */
private Hashtable   attrList = new Hashtable();
private String      lastAttrListDocSp = "";

/******************************************************************************
*
* Method:	[constructor]
* Parameters:	none
* Returns:	none
* Description:	constructor
*
******************************************************************************/

public CSAlinkKproDocQueryModule()
{
}

/******************************************************************************
*
* Method:	[constructor]
* Parameters:	Vector workers
* Returns:	none
* Description:	constructor
*
******************************************************************************/

public CSAlinkKproDocQueryModule(Vector workers)
{
    setWorkerPool(workers);
}


/******************************************************************************
*
* Method:	createAttrList - Read attributelist of specified document space
* Parameters:	String docSpace
* Returns:	none
* Description:	Retrieves a list of attributes of the specified document space.
*		Fills a table with the attributname as key and the
*		attribut type as value.
*
******************************************************************************/

private void createAttrList(String docSpace) throws JRfcRfcAbapException
{
    if(docSpace.equals(lastAttrListDocSp))
	return;
    // Cleared before reloading, so attributes of a document space queried earlier do not linger.
    attrList.clear();

    // Build attribute request message
    CS_AttributeMessage amsgReq = new CS_AttributeMessage();
    amsgReq.setArchiveId(docSpace);

    messaging.send(1024L,"Retrieving attribut information for document space <"+amsgReq.getArchiveId()+">.");

    // Send request
    CS_ReturnMessage amsgRet = null;
    // Transport and parameter errors are rethrown as ABAP exceptions with key INTERNAL_ERROR, the
    // only exception type this method declares.
    try {
    	amsgRet = wc.getAttributs(amsgReq);
    } catch (ESD_MessageStreamException ex1) {
	throw new JRfcRfcAbapException(ex1.getMessage(),"INTERNAL_ERROR");
    } catch (ESD_IllegalParameterException ex2) {
	throw new JRfcRfcAbapException(ex2.getMessage(),"INTERNAL_ERROR");
    }

    // Access to message parts
    CS_ReturnPart[] alsPrtsRet = amsgRet.getListParts();
    
    // We run another check
    int numResLst = alsPrtsRet.length;
    messaging.send(33792L,"Found <"+numResLst+"> parts in retrieve attributs answer.");
    // An answer with no parts is an error. Only part 0 carries the return code checked below.
    if (numResLst <= 0)
        throw new JRfcRfcAbapException("Return message contained no parts.","INTERNAL_ERROR");

    // Test for errors
    if (alsPrtsRet[0].getRc().getRetCode() != 0)
	throw new JRfcRfcAbapException(alsPrtsRet[0].getRc().getErrorDescription(),"INTERNAL_ERROR");

    // Now we loop through the result list
    int     i, j;
    String  name;
    CSAttributeType type;
    // Every part's attribute list is merged into one table. If a name repeats, the type seen last
    // wins.
    for(i=0;i<numResLst;i++) {
    	CS_AttrPart[] prt = alsPrtsRet[i].getListParts();
    	messaging.send(33792L,"Found <"+prt.length+"> attributes for document space <"+docSpace+">.");
    	messaging.send(33792L,"<<NAME>>=<<TYPE>>");
	
    	// Now we loop through the part list
    	attrListFor:
        for(j=0;j<prt.length;j++)
        {
    	    name = prt[j].getAttrName();

            // Skip empty names
	    if(name.equals(""))
		continue attrListFor;

            // Add attribute to list
            type = prt[j].getAttrType();
            // Stored as an Integer because newNode casts the looked-up value back to Integer.
            attrList.put(name,new Integer(type.toInt()));

            messaging.send(33792L,"<"+name+">=<"+type+">");
	}
    }
}

/******************************************************************************/

public void execute(IImpExpParam[] imports, IImpExpParam[] exports, ITable[] tabs)
	throws JRfcRfcAbapException
{
    // This initial value never reaches the export. Every path that leaves the inner try without
    // assigning it throws.
    int    retNumberHits = -10002;

    messaging.send(1024L,"Received call ALINK_KPRO_DOC_QUERY_RFC in handler.");

    // Get worker to work
    if(!getWorker()) {
	messaging.send(1024L,"No free worker available.");
	throw new JRfcRfcAbapException("No worker available","INTERNAL_ERROR");
    }

    try {

    // Seven tables, in the order declared by getRfcModuleParameterInfo.
    if(tabs.length!=7)
        throw new JRfcRfcAbapException("Incorrect number of tables. Expected 7, but there are "+tabs.length,"INTERNAL_ERROR");

    Toadocsp_sStructure docSp = new Toadocsp_sStructure();
    // IM_DOCUSPACE is the first import parameter declared, so it arrives at imports[0].
    docSp.setEmbeddedStructure((IStructure) imports[0]);
    String adrID   = docSp.getName();

    Toalan_sTable      langTab = new Toalan_sTable();
    langTab.setEmbeddedTable(tabs[IM_LANGUAGE_TAB]);

    Toaqyat_sTable     qParTab = new Toaqyat_sTable();
    qParTab.setEmbeddedTable(tabs[IM_QUERYPARAM_TAB]);

                          // createAttrList must run before mapQueryToCS, because newNode looks up
                          // each leaf's attribute type in attrList.
                          messaging.send(1024L,"CSAlinkKporDocQueryModule: after setQueryTab");
    // Create list of all attributes for the parammetrized document space.
    createAttrList(adrID);
                          messaging.send(1024L,"CSAlinkKporDocQueryModule: after createAttrList");
    // Maps Query Structure from SAP to internal structure.
    Toaqyse_sTable     qyseTab = new Toaqyse_sTable();
    qyseTab.setEmbeddedTable(tabs[IM_QUERY_TAB]);
    // Replaces tree. fillHitlistTable below builds the search string and predicates from it.
    mapQueryToCS(qyseTab);

                         messaging.send(1024L,"CSAlinkKporDocQueryModule: after mapSyntax");

    Toarsdoc_sTable rsDocTab = new Toarsdoc_sTable();
    rsDocTab.setEmbeddedTable(tabs[EX_RESULTDOC_TAB]);

    Toarsatr_sTable rsAtrTab = new Toarsatr_sTable();
    rsAtrTab.setEmbeddedTable(tabs[EX_RESULTATTR_TAB]);

    // ****** Actual Query *******
    // Execute query and transer hitlist to SAP
    try {
    	// Get max hits parameter
        int maxHits = Integer.valueOf((qParTab.getRow(0)).getValue2()).intValue();
	// Only row 0 of the query parameter table is read. A non-numeric value there throws
	// NumberFormatException, which none of the catch clauses here handle. Zero passes this check.
	if(maxHits<0)
	    throw new JRfcRfcAbapException("Invalid max. number of hits.","QUERY_ERROR");

	// Write result hitlist to SAP and get real number of hits in return
	messaging.send(1024L,"Getting hitlist for document space <"+docSp.getName()+">");
	messaging.send(1024L,"Max. number of hits is <"+maxHits+">");
	// The value returned is the last hitlist counter, not a count of document rows (see
	// fillHitlistTable).
	retNumberHits = fillHitlistTable(docSp, rsDocTab, rsAtrTab, maxHits);
	messaging.send(1024L,"Number of hits in hitlist is <"+retNumberHits+">");
    }
    catch (JRfcRfcAbapException abapEx) {
	messaging.send(1024L,"JRfcRfcAbapException: "+abapEx.getMessage());
	throw abapEx;
    } catch(JRfcRemoteException remEx) {
	messaging.send(1024L,"JRfcRemoteException: "+remEx.getMessage());
	throw new JRfcRfcAbapException(remEx.getMessage(),"INTERNAL_ERROR");
    }

    // We write the parameter from the call
    SimpleInfo hitsParamInfo = new SimpleInfo("EX_NUMBER_OF_HITS",6,4,0);
    // The export is created fresh and replaces whatever is in exports[0].
    ISimple    tableParam = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(hitsParamInfo);
    tableParam.setBigInteger(java.math.BigInteger.valueOf(retNumberHits));
    exports[0]=tableParam;

    exports[0].setParameterName("EX_NUMBER_OF_HITS");

    messaging.send(1024L,"Submitting results to SAP system");
    } /* end try */
    catch (JRfcRfcAbapException rfc)
    {
	messaging.send(1024L,"ABAP error: <"+rfc.getMessage()+">.");
	throw rfc;
    }
    finally
    {
	// Runs on every exit after a worker was taken, including runtime exceptions, so the pool gets
	// the worker back.
	addWorkerToPool();
        Runtime.getRuntime().gc();
    }
}


/******************************************************************************
*
* Method:	fillHitlistTable
* Parameters:	Toadocsp_sStructure docSp	- Document space
*		Toarsdoc_sTable rsDocTab        - (Output) Result document table
*               Toarsatr_sTable rsAtrTab        - (Output) Result attribute table
*               int             maxAttrHits     - Max. hits from attribute query
* Returns:	Last value of the hitlist counter, 0 if nothing was found.
* Description:	Builds the query using CSQueryTree buildQueryString(). Runs
*		the query with dominoSearch() and writes the hitlist to the
*		result tables.
*
******************************************************************************/

private int fillHitlistTable(Toadocsp_sStructure docSp, Toarsdoc_sTable rsDocTab, Toarsatr_sTable rsAtrTab, int maxAttrHits)
    throws JRfcRfcAbapException
{
    messaging.send(1024L,"SPECIALTRACE01  - start fillHitListTable in CSALinkKproDocQueryModule.");
    messaging.send(1024L,"Creating query with parameters:");
                                     
    // Build search request message **********
    CS_DominoSearchMessage amsgReq = new CS_DominoSearchMessage();

    amsgReq.setArchiveId(docSp.getName());
    messaging.send(1024L,"  ArchivId       : "+amsgReq.getArchiveId());

    amsgReq.setSearchpattern(tree.buildQueryString());
    messaging.send(1024L,"  Searchpattern  : "+amsgReq.getSearchpattern());

    amsgReq.setNumresultsdok(0);
    messaging.send(1024L,"  NumResultsDok  : "+amsgReq.getNumresultsdok());

    amsgReq.setNumresultsattr(maxAttrHits);
    messaging.send(1024L,"  NumResultsAttr : "+amsgReq.getNumresultsattr());

    amsgReq.setSearchfolderdoc(3);
    messaging.send(1024L,"  SearchFolderDoc: "+amsgReq.getSearchfolderdoc());

    // Query for archive IDs parts
    CS_ArchiveIdPart[] archiveref = new CS_ArchiveIdPart[1];
    // The archive searched is the document space itself, as the only archive ID part.
    archiveref[0] = new CS_ArchiveIdPart();
    archiveref[0].setArchiveName(docSp.getName());
    amsgReq.setArchiveIdParts(archiveref,1);
    messaging.send(1024L,"Query for archive IDs: "+amsgReq.getArchiveIdParts()[0].getArchiveName());

    messaging.send(1024L,"  Searchpattern  : "+amsgReq.getSearchpattern());

   // Attribute search structure
   CSNode predicates[] = tree.getPredicates();
   int    numatr = predicates.length;
   // This local array hides the attrList field for the rest of the method. Below, attrList means
   // the search predicates passed to wasSearchAttribut.
   CS_SearchAttrPart[] attrList = new CS_SearchAttrPart[numatr];
   for(int i=0;i<numatr;i++)
   {
     // The value is sent wrapped in double quotes, so abc becomes "abc". Only value 1 of each
     // predicate is sent.
     attrList[i] = new CS_SearchAttrPart(predicates[i].getAttrName(),predicates[i].getOperator(),"\""+predicates[i].getAttrValue1()+"\"");
     messaging.send(1024L,"Predicate <"+i+">:");
     messaging.send(1024L,"  "+attrList[i].getAttrName()+" "+attrList[i].getAttrOperator()+" "+attrList[i].getAttrValue());
   }
   amsgReq.setSearchattrListParts(attrList,numatr);
   // Send request
   CS_ReturnMessage amsgRet = null;
   try
   {
     messaging.send(1024L,"Submitting query to server.");
     // Send queries using method "dominoSearch" to CS-Server
     amsgRet = wc.dominoSearch(amsgReq);
     messaging.send(1024L,"Query answer received from server.");
   }
   catch (ESD_MessageStreamException ex1)
     { throw new JRfcRfcAbapException(ex1.getMessage(),"INTERNAL_ERROR"); }
   catch (ESD_IllegalParameterException ex2)
     { throw new JRfcRfcAbapException(ex2.getMessage(),"INTERNAL_ERROR"); }
    
   // Access to message parts
   CS_ReturnPart[] retParts = amsgRet.getListParts();
   int             retCount = retParts.length;

   messaging.send(33792L,"Found <"+retCount+"> parts in query answer.");

   // Test for errors
   if (retCount <= 0)
     throw new JRfcRfcAbapException("Return message contained no parts.","INTERNAL_ERROR");
   // Only part 0's return code is checked. The other parts are taken as hits.
   if (retParts[0].getRc().getRetCode() != 0)
     throw new JRfcRfcAbapException(retParts[0].getRc().getErrorDescription(),"INTERNAL_ERROR");
   // An empty document ID in the first part means no hits. Nothing is written, not even the
   // headline row.
   if (retParts[0].getDocId().equals(""))
     return 0;

   // Starts at 1 and is incremented before each document row, so documents get counters 2, 3, and
   // so on. Counter 1 belongs to the headline row. With three answer parts the method returns 4.
   int n = 1;  // Hitlist-Zaehler
   try
   {
     messaging.send(1024L,"Start creating result tables.");

     // Write hitlist to the result tables
     boolean firstEntry = true;  // Flag for first entry for headline
     for(int r=0;r<retCount;r++)
     {
       // Created before the headline row but appended after it, so the headline is always the
       // first row in the table.
       Toarsdoc_sTableRow docRow = rsDocTab.createEmptyRow();
       n++;

       docRow.setCounter(java.math.BigInteger.valueOf(n));
       // Document rows use node 1. The headline row uses node 0.
       docRow.setNode(java.math.BigInteger.valueOf(1));
       docRow.setDocsp(docSp.getName());
       // Archive equals document space
       docRow.setContrepId(docSp.getName());
       docRow.setDocid(retParts[r].getDocId());
       
       // Document row
       if(!retParts[r].isFolder())
       {
         // Mime-Type customizing
         String mime = CSContentMapping2.mimeType(null,retParts[r].getContentType());
	 messaging.send(1024L,"Detected content type <"+mime+"> for document <"+retParts[r].getDocId()+">.");
         docRow.setMimeType(mime);
         docRow.setArDateString(retParts[r].getDateC());
         docRow.setLangu("");
       }
       else
         docRow.setXFolder("X");

       // Cut attribute list to fit into KPRO structure
       StringBuffer descr = new StringBuffer();

       // Run through attributes
       CS_AttrPart[] attrParts = retParts[r].getListParts();

       messaging.send(33792L,"Found <"+attrParts.length+"> attributes for document <"+retParts[r].getDocId()+">.");

       for(int b=0;b<attrParts.length;b++)
       {
         String name = attrParts[b].getAttrName();
	 if(name.equals(""))
	     continue;
         // Non-empty values of attributes that were search predicates are joined with ", " into
         // the document description. The trailing separator is cut below, so "A, B, " becomes "A,
         // B".
         if(wasSearchAttribut(attrList, name) && !attrParts[b].getAttrValue().equals(""))
         {
           descr.append(attrParts[b].getAttrValue());
           descr.append(", ");
         }

         // We write a row
	 Toarsatr_sTableRow attrRow = rsAtrTab.createEmptyRow();
         // Links the attribute row to its document row through the same counter n.
         attrRow.setDocrefer(java.math.BigInteger.valueOf(n));
         attrRow.setDocsp(docSp.getName());
         attrRow.setName(cut(name,RSA_NAME));
         attrRow.setType(mapType(attrParts[b].getAttrType().toInt()));
         attrRow.setValue1(formatValue(attrParts[b].getAttrValue(),RSA_VALUE1,attrParts[b].getAttrType().toInt()));
         attrRow.setDescr(cut(name,RSA_DESCR));
         rsAtrTab.appendRow(attrRow);
	 // The reference is released once its row is written. Nothing reads this element afterwards.
	 attrParts[b]=null;
       }
       // Build headline
       if(descr.toString().endsWith(", "))
    	   descr=new StringBuffer(descr.toString().substring(0,descr.length()-2));
       // One folder row with counter 1 and node 0 is written before the first document, carrying
       // the document space description.
       if(firstEntry)
       {
          Toarsdoc_sTableRow tempDocRow = rsDocTab.createEmptyRow();
          tempDocRow.setDocsp(docSp.getName());
          tempDocRow.setCounter(java.math.BigInteger.valueOf(1));
          tempDocRow.setNode(java.math.BigInteger.valueOf(0));
          tempDocRow.setXFolder("X");
          tempDocRow.setDescr(docSp.getDescr());
          rsDocTab.appendRow(tempDocRow);
          firstEntry = false;
       }
       // Write document row including highlights
       docRow.setDescr(cut(descr.toString(),RSD_DESCR));
       rsDocTab.appendRow(docRow);

       // Released once written. The garbage collector is then invoked at r = 0, 50, 100 and so on.
       retParts[r]=null;
       // call garbage collection method every 50 records
       if (r%50==0)
	 Runtime.getRuntime().gc();
     }
     messaging.send(1024L,"Finished creating result tables.");
   }
   catch (JRfcRemoteException remEx)
   {
     messaging.send(1024L,"JRfcRemoteException: Result tables could not be created. Remote ABAP/4 problems.");
     throw new JRfcRfcAbapException("Result tables could not be created. Remote ABAP/4 problems.","INTERNAL_ERROR");
   }
   return n;
}

/******************************************************************************/

public String getRfcModuleDescription()
{
    return "ArchiveLink: Suche im externen Archivsystem";
}

/******************************************************************************/

public IRfcServerModuleInfo getRfcModuleInfo() 
{ 
    return this; 
}

/******************************************************************************/

public String getRfcModuleName()
{
    return "ALINK_KPRO_DOC_QUERY_RFC";
}

/******************************************************************************/

public RfcModuleParameterInfo getRfcModuleParameterInfo()
{
    // (i_) Import parameters
    IStructure iAdrID = (new Toadocsp_sStructure()).getEmbeddedStructure();
    // Declaration order here fixes the positions in imports, exports and tabs that execute reads.
    ComplexParamInfo i_adrId = new ComplexParamInfo("IM_DOCUSPACE",((IComplexParam) iAdrID).getComplexInfo().getFieldInfos(),iAdrID.getParameterName());
    // i_USER
    SimpleParamInfo i_user = new SimpleParamInfo("IM_USER","SYUNAME",0,12,0);

    // (e_) Export parameters
    SimpleParamInfo e_numberOfHits = new SimpleParamInfo("EX_NUMBER_OF_HITS","NUM8",6,8,0);

    // Create table parameters
    ITable langTab = (new Toalan_sTable()).getEmbeddedTable();
    ComplexParamInfo i_langTab = new ComplexParamInfo("IM_LANGUAGE_TAB",langTab.getComplexInfo().getFieldInfos(),langTab.getTableName());

    ITable qParTab = (new Toaqyat_sTable()).getEmbeddedTable();
    ComplexParamInfo i_qParTab = new ComplexParamInfo("IM_QUERYPARAM_TAB",qParTab.getComplexInfo().getFieldInfos(),qParTab.getTableName());

    ITable qyseTab = (new Toaqyse_sTable()).getEmbeddedTable();
    ComplexParamInfo i_qyseTab = new ComplexParamInfo("IM_QUERY_TAB",qyseTab.getComplexInfo().getFieldInfos(),qyseTab.getTableName());

    ITable attrTab = (new Toatatr_sTable()).getEmbeddedTable();
    ComplexParamInfo i_attrTab = new ComplexParamInfo("IM_TERMATTR_TAB",attrTab.getComplexInfo().getFieldInfos(),attrTab.getTableName());

    ITable rangTab = (new Toarange_sTable()).getEmbeddedTable();
    ComplexParamInfo i_rangTab = new ComplexParamInfo("IM_RANGE_TAB",rangTab.getComplexInfo().getFieldInfos(),rangTab.getTableName());

    ITable rsDocTab = (new Toarsdoc_sTable()).getEmbeddedTable();
    ComplexParamInfo i_rsDocTab = new ComplexParamInfo("EX_RESULTDOC_TAB",rsDocTab.getComplexInfo().getFieldInfos(),rsDocTab.getTableName());
    ITable rsAtrTab = (new Toarsatr_sTable()).getEmbeddedTable();
    ComplexParamInfo i_rsAtrTab = new ComplexParamInfo("EX_RESULTATTR_TAB",rsAtrTab.getComplexInfo().getFieldInfos(),rsAtrTab.getTableName());

    // Table order must match IM_LANGUAGE_TAB through EX_RESULTATTR_TAB.
    return new RfcModuleParameterInfo(new IFieldParamInfo[] {i_adrId,i_user},new IFieldParamInfo[] {e_numberOfHits},new ComplexParamInfo[] {i_langTab, i_qParTab, i_qyseTab, i_attrTab, i_rangTab, i_rsDocTab, i_rsAtrTab}); 
}

/******************************************************************************
*
* Method:	mapQueryToCS
* Parameters:	Toaqyse_sTable qytb - Query row Table from SAP
* Returns:	none, the created search tree is stored in tree.
* Description:	Maps logical query given by the structures to CS query tree.
*		The raw syntax from SAP (four structures) is a special version of
*		RPN. It can be mapped to a binary tree which makes it easier to
*		work with the query.
*
******************************************************************************/

private void mapQueryToCS(Toaqyse_sTable qytb) throws JRfcRfcAbapException
{
  int numLines;

  try
  {
    messaging.send(1024L,"CSAlinkKproDocQueryModule:mapQueryToCS  started.");
    tree = new CSQueryTree();
    // Test for empty table
    numLines = qytb.getRowCount();
    // An empty query table is rejected as QUERY_ERROR.
    if(numLines==0)
    {
        messaging.send(1024L,"JRfcRemoteException: mapQueryToCS  - qLines=0.");   
        throw new JRfcRfcAbapException("No paramters in query.","QUERY_ERROR");
    }
    messaging.send(1024L,"CSAlinkKproDocQueryModule:mapQueryToCS numLines="+numLines);
    // The table is postfix, read from the end. With more than one row, the last row becomes the
    // root and so must be an operator. A single row may be a leaf.
    try
    {
        // Test if last character is an operator (necessary!)
        if(numLines > 1 && !qytb.getRow( (numLines-1) ).getRowtype().equals("O")) 
        {
            messaging.send(1024L,"JRfcRemoteException: mapQueryToCS  - lastLine not an operator.");
            throw new JRfcRfcAbapException("Last line in query table must be an operator.","QUERY_ERROR");
        }
        else
        {
        	CSNode   rootNode = new CSNode();
            // newNode must return -1, meaning every row down to index 0 was used. For rows [A, B,
            // AND], newNode(2) parses B from row 1 (returns 0), then A from row 0 (returns -1).
            // Any other result means rows are left over.
            int      nextX   = newNode(qytb,rootNode,(numLines-1));
	        if(nextX!=-1)
	           throw new JRfcRfcAbapException("Query malformed.","QUERY_ERROR");
            tree.addNode(rootNode);
        } // End if-else(more then one line)
    } // End try / inner try
    catch (JRfcRemoteException remExc)
        { throw new JRfcRfcAbapException(remExc.getMessage(),remExc,"QUERY_ERROR"); }
  } // End try / outer try
  catch (JRfcIndexOutOfBoundsException outExc)
    { throw new JRfcRfcAbapException("Query malformed.","QUERY_ERROR"); }
}

/******************************************************************************
*
* Method:	maxHitsForDS
* Parameters:	String adrID	- Addressen ID
*		ITable qPar	- Query parameter
* Returns:	Max. amount of hits for given document space or -1 if unknown
* Description:	Searches query parameters for max. hits for given document
*		space.
*
******************************************************************************/

private int maxHitsForDS(String adrID, Toaqyat_sTable qPar)
{
  int i;

  try
  {
    // Returns value 2 of the first row whose document space matches, and -1 when no row matches or
    // the remote call fails. A non-numeric value throws NumberFormatException.
    for(i=0;i<qPar.getRowCount();i++)
      if((qPar.getRow(i)).getDocsp().equals(adrID))
        return Integer.valueOf((qPar.getRow(i)).getValue2()).intValue();
    return -1;
  }
  catch (JRfcRemoteException remEx)
    { return -1; }
}

/******************************************************************************
*
* Method:	newNode	- Rekursive mapping auf die interne Suchanfrage
* Parameters:	Toaqyse_sTable quTab	- E_SQUERY table from SAP
*		CSNode node		- Root of current node
*		int ind			- Current node number
* Returns:	Index of the next row to process. If all rows were consumed,
*		-1 is returned. Exception will be thrown if node is
*		malformed.
* Description:	Maps logical query given by the structures to CS query tree.
*		The raw syntax from SAP (four structures) is a special version
*		of RPN. It can be mapped to a binary tree which makes it
*		easier to work with the query. This is a recursive procedure,
*		traversing the query from the last to the first entry.
*
******************************************************************************/

private int newNode(Toaqyse_sTable quTab, CSNode node, int ind)
	throws JRfcRfcAbapException, JRfcIndexOutOfBoundsException
{
  int newInd = ind;

  try
  {
    messaging.send(1024L,"CSAlinkKproDocQueryModule:newNode() started.");
    // ind counts down from the last row. The return value is the index just below the rows this
    // subtree used.
    Toaqyse_sTableRow nodeVal = quTab.getRow(ind);
    messaging.send(1024L," newNode-rowValues: ind: "+ind+"  seCount: "+nodeVal.getSecount()+"  rowtype: '"+nodeVal.getRowtype()+"'  rowlocation: '"+nodeVal.getLocation()+"'  op: '"+nodeVal.getOperator()+"' val1: '"+nodeVal.getValue1()+"'  val2: '"+nodeVal.getValue2()+"'.");
    // ------ Query table subtree which part of root node? -----------------------------
    // Line with operator means complex substructure and not last line
    if(nodeVal.getRowtype().equals("O"))
    {
      // The operator's image is its value 1, such as AND, OR or NOT.
      node.setImage(nodeVal.getValue1());
      // Unpleasant exception.
      if(nodeVal.getValue1().equals("NOT"))
      {
        // NOT takes one operand, the subtree ending directly below it.
        CSNode node1 = new CSNode();
        // There is only one operand
        newInd = newNode(quTab,node1,ind-1);
        node.addChild(node1);
      }
      else
      {
        // We start with the last operand (recursive circuit) -> right operand
        CSNode node1 = new CSNode();
        // In postfix the right operand ends directly below the operator, so it is parsed first.
        // Its return value is where the left operand ends.
        int prevInd  = newNode(quTab,node1,ind-1);
        node.addChild(node1);
        // Left operand
        CSNode node2 = new CSNode();
        newInd = newNode(quTab,node2,prevInd);
        // Inserted at position 0, so the children read left, right.
        node.addChild(node2,0);
      }
      return newInd;
    }
    else // Not simple operator
    {
      // 'Leaf' of complex substructure
      String sOp    = ""; // internal op
      String atrOp  = nodeVal.getOperator();
      String atrNam = nodeVal.getLocation();
      // A location missing from attrList makes get return null, and the unboxing then throws
      // NullPointerException instead of a QUERY_ERROR.
      int    atrType = ((Integer) attrList.get(atrNam)).intValue();
      // The given timestamp has to be splitted into two intervals if operator is 'EQ' or 'NE'
      if((atrType == 3) && (atrOp.equals("EQ") || atrOp.equals("NE")))
      {
        // Build value intervals
        StringBuffer dateString = new StringBuffer(nodeVal.getValue1());
	
        // Test for correct string len
        if(dateString.length() <= 7)
        {
          // Eight or more characters are required, since dashes go in at positions 4 and 7.
          messaging.send(1024L,"CSAlinkKproDocQueryModule:newNode() EXCEPTION thrown - Attribute of type TIMESTAMP '"+node.getAttrName()+"' has a wrong value. Value: '"+nodeVal.getValue1()+"'");
          throw new JRfcRfcAbapException("CSAlinkKproDocQueryModule.newNode(): Attribute of type TIMESTAMP '"+node.getAttrName()+"' has a wrong value. Value: '"+nodeVal.getValue1()+"'");
        }
        // YYYYMMDD becomes YYYY-MM-DD. Each bound then gets a time of day appended.
        dateString.insert(4,'-');
        dateString.insert(7,'-');
        // Lower interval (begin - GE)
        CSNode beginNode = new CSNode();
        StringBuffer intBegin = new StringBuffer(dateString.toString());
        intBegin.append("-00.00.00."+"000000");
        beginNode.setAttrValue1(intBegin.toString());
        beginNode.setImage(intBegin.toString());
        beginNode.setAttrName(atrNam);
        // Upper interval (end - LE)
        CSNode endNode = new CSNode();
        StringBuffer intEnd   = new StringBuffer(dateString.toString());
        intEnd.append("-23.59.59."+"999999");
        endNode.setAttrValue1(intEnd.toString());
        endNode.setImage(intEnd.toString());
        endNode.setAttrName(atrNam);

        // EQ on a timestamp becomes an AND node: at or after the day's start, and at or before the
        // day's end.
        if(atrOp.equals("EQ"))
        {
          node.setImage("AND");
          beginNode.setOperator(">=");
          node.addChild(beginNode);
          endNode.setOperator("<=");
          node.addChild(endNode);
        }
        else if(atrOp.equals("NE"))
        {
          // NE becomes an OR node: at or before the day's start, or at or after the day's end.
          // This node gets no operator of its own and ends in the return after the try.
          node.setImage("OR");
          beginNode.setOperator("<=");
          node.addChild(beginNode);
          endNode.setOperator(">=");
          node.addChild(endNode);
        }
      }
      else
      {
        // Set node to image of value
        node.setImage(nodeVal.getValue1());
        node.setAttrName(nodeVal.getLocation());
        node.setAttrValue1(nodeVal.getValue1());
        node.setAttrValue2(nodeVal.getValue2());

        // Formatting value according to the type
        switch(atrType)
        {
          // Date: transform into length 10
          case 1:
          {
            // YYYYMMDD becomes YYYY-MM-DD. Values of seven characters or fewer stay unchanged,
            // without an error.
            StringBuffer tempVal = new StringBuffer(node.getAttrValue1());
            if(tempVal.length() > 7)
            {
              tempVal.insert(4,'-');
              tempVal.insert(7,'-');
              node.setAttrValue1(tempVal.toString());
            }
            break;
          }
          // Time: transform into length 8
          case 5:
          {
            // HHMMSS becomes HH.MM.SS. Five characters or fewer throws.
            StringBuffer tempVal = new StringBuffer(node.getAttrValue1());
            if(tempVal.length() > 5)
            {
              tempVal.insert(2,'.');
              tempVal.insert(5,'.');
              node.setAttrValue1(tempVal.toString());
            }
            else
            {
              messaging.send(1024L,"CSAlinkKproDocQueryModule:newNode() EXCEPTION thrown - Attribute of type TIME '"+node.getAttrName()+"' has a wrong value. Value: '"+node.getAttrValue1()+"'");
              throw new JRfcRfcAbapException("CSAlinkKproDocQueryModule.newNode(): Attribute of type TIME '"+node.getAttrName()+"' has a wrong value. Value: '"+node.getAttrValue1()+"'");
            }
            break;
          }
          // Timestamp: transform into length 26
          // GE moves to 0:00, LE moves to 23:59 (in case of 'EQ' and 'NE' see up there!)
          case 3:
          {
            // GE and LT move to the start of the day, LE and GT to its end. So GT means after the
            // whole day and LT means before it. Other operators keep only the date form.
            StringBuffer tempVal = new StringBuffer(node.getAttrValue1());
            if(tempVal.length() > 7)
            {
              tempVal.insert(4,'-');
              tempVal.insert(7,'-');
              // GE gets time 0:00
              if((atrOp.equals("GE") || atrOp.equals("LT")))
              {
                StringBuffer tempUnit = new StringBuffer(tempVal.toString());
                tempUnit.append("-00.00.00."+"000000");
                node.setAttrValue1(tempUnit.toString());
              }
              // LE gets 23:59
              else if((atrOp.equals("LE") || atrOp.equals("GT")))
              {
                StringBuffer tempUnit = new StringBuffer(tempVal.toString());
                tempUnit.append("-23.59.59."+"999999");
                node.setAttrValue1(tempUnit.toString());
              }
            }
            else
            {
              messaging.send(1024L,"CSAlinkKproDocQueryModule:newNode() EXCEPTION thrown - Attribute of type TIMESTAMP '"+node.getAttrName()+"' has a wrong value. Value: '"+node.getAttrValue1()+"'");
              throw new JRfcRfcAbapException("CSAlinkKproDocQueryModule.newNode(): Attribute of type TIMESTAMP '"+node.getAttrName()+"' has a wrong value. Value: '"+node.getAttrValue1()+"'");
            }
            break;
          }
          default:
          {
            break;
          }
        } // end switch(type)

        // Map operator to internal values
        if(atrOp.equals("EQ"))
        {
          // We have asterisk
          if(node.getAttrValue1().indexOf("*") >= 0 || node.getAttrValue1().indexOf("?") >= 0)
          {
            // Runs after type formatting. Wildcards map to SQL LIKE form, so AB*C? becomes AB%C_.
            sOp = "LIKE";
            node.setAttrValue1(((node.getAttrValue1()).replace('*','%')).replace('?','_'));
          }
          // We have no asterisk
          else
            sOp = "==";
        }
        else if(atrOp.equals("GT"))
          sOp = ">";
        else if(atrOp.equals("LT"))
          sOp = "<";
        else if(atrOp.equals("GE"))
          sOp = ">=";
        else if(atrOp.equals("LE"))
          sOp = "<=";
        else if(atrOp.equals("NE"))
          sOp = "<>";
        // Operator BT is not supported
        else if(atrOp.equals("BT"))
          throw new JRfcRfcAbapException("Operator not supported.","QUERY_ERROR");
        else
          throw new JRfcRfcAbapException("Unknown operator.","QUERY_ERROR");

        // Set internal operator
        node.setOperator(sOp);

        // The leaf uses exactly one row.
        messaging.send(1024L," newNode-nodeVal1:  newInd: "+newInd+"  image: '"+node.getImage()+"' attrName: '"+node.getAttrName()+"' op: '"+node.getOperator()+"' val1: '"+node.getAttrValue1()+"'  val2: '"+node.getAttrValue2()+"'.");
        return ind-1;
      } // end if-else(timestamp interval or simple value)
    } // end if-else(complex or simple node)
  } // end try / inner try
  catch (JRfcRemoteException e)
    { throw new JRfcRfcAbapException(e.getMessage(),e,"QUERY_ERROR"); }
    // Reached only by the timestamp EQ/NE branch. It builds a two-child node but still uses one
    // row.
    return ind-1;
} // end newNode(...)

/******************************************************************************
*
* Method:	wasSearchAttribut
* Parameters:	CS_SearchAttrPart[] prts	- Search attributes
*		String name			- name of attribute
* Returns:	True bei gefundenem Attribut-Reffernz
* Description:	Tests if given attribute is one of the search attributes. If
*		so, it will only added to the description table, if the value
*		is != "". This method tests, if the returned attribute was a
*		query attribute. This is necessary to build the highlights into
*		the result list.
*
******************************************************************************/

private boolean wasSearchAttribut(CS_SearchAttrPart[] prts, String name)
{
  // Exact, case-sensitive name match against each predicate. An empty array returns false.
  for(int i=0;i<prts.length;i++)
    if(prts[i].getAttrName().equals(name))
      return true;
  return false;
}

} // End class CSAlinkKproDocQueryModule 

/******************************************************************************/
