/*
 * Reads a document kept as a folder on an ICM server and fills a CSDocument from it; archiving and
 * deleting are refused with CSNotSupportedException. info and retrieve reset the agent, look up
 * the folder by the document id and hand it to retrieveDocument. retrieveDocument copies the
 * folder's attributes and takes protection, originator and the creation and modify timestamps from
 * migrated attributes. It then fills components from the folder's component DDOs, skipping those
 * that isCoadComponent reports. Folder id and component DDO are kept only after a successful
 * retrieve; info keeps them only when no folder is found, and both methods clear them when an
 * exception is thrown.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSComponentNotFoundException;
import com.ibm.esd.commonstore.exception.CSDocumentNotFoundException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKFolder;
import com.ibm.mm.sdk.common.DKItemTypeViewDefICM;
import com.ibm.mm.sdk.common.DKPid;
import com.ibm.mm.sdk.common.dkAttrDef;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents and handles a type V7Doc on an ICM Server.
 * 
 */

public class CSAgentFolderV7DocICM extends CSAgentFolderICM
{
  // ======================================================
  //  Constructors
  // ======================================================

  public CSAgentFolderV7DocICM()
  { super();
  }

  // ------------------------------------------------------

  public CSAgentFolderV7DocICM(CSRepositoriesICM oRepositories)
  { super(oRepositories);
  }

  // ------------------------------------------------------

  public CSAgentFolderV7DocICM(CSRepositoriesICM oRepositories,DKDDO oDDO,CSArchiveEntryCM oArchiveEntry) 
    throws Exception
  { super(oRepositories,oDDO,oArchiveEntry);

    // The id comes from the migrated doc-id attribute when the archive entry names one and the DDO
    // holds a value, otherwise from the PID's primary id.
    String sIdFromDDO = getDocIdFromDDO(oArchiveEntry,oDDO);

    // The folder id is what later lookups and state resets work against, so it must be set before
    // the agent is used.
    setFolderId(sIdFromDDO);

    return;
  }

  // ------------------------------------------------------

  public CSAgentFolderV7DocICM(CSRepositoriesICM oRepositories,DKDDO oDDO,
    CSArchiveEntryCM oArchiveEntry,CSConnectionICM oConnection) throws Exception
  { super(oRepositories,oDDO,oArchiveEntry);

    // This overload binds the connection and archive entry before the id is derived, so the agent
    // is ready for connection-based calls straight away.
    reset(oConnection,oArchiveEntry);

    String sIdFromDDO = getDocIdFromDDO(oArchiveEntry,oDDO);

    setFolderId(sIdFromDDO);

    return;
  }

  // ======================================================
  //  Public methods
  // ======================================================

  /**
   * Retrieves document details from ICM for the DKDDO.
   * 
   * @exception Exception thrown if an error occurred while retrieving the document.
   */
    
  public void retrieveDocument(CSArchiveEntryCM oArchiveEntry,
    DKDDO oDDO,CSDocument oCSDocument,boolean bWithContent) throws Exception
  { Date sStartTime = new Date();

    // The finally block traces the elapsed milliseconds whether the retrieval completes or throws.
    try
    { trace("Entering CSAgentFolderV7DocICM.retrieveDocument(DKDDO,CSDocument,boolean)");

      // Both connection and datastore are checked up front so that a missing one fails with a
      // clear CSInternalException instead of deep inside the ICM calls.
      CSConnectionICM oConnection = getConnection();
      if(oConnection==null)
        throw new CSInternalException("Connection not set.");

      DKDatastoreICM oDatastore = oConnection.getDatastore();
      if(oDatastore==null)
        throw new CSInternalException("Datastore not set.");


      // The folder is loaded with its content first, because the attribute and timestamp lookups
      // below read values out of this DDO.
      retrieveFolderWithContent(oDDO);

      // The attributes already on the DDO become the base set; the migrated values below only add
      // to it or fill the date fields.
      Hashtable oCSAttributes = getCSAttributes(oDDO);

      oCSDocument.setAttributes(oCSAttributes);

      // document protection attribute
      String sFROM_ATTRNAME = oArchiveEntry.getNameOfInternalAttribute("INTERNAL_DOCPROT");
      // The internal attribute name under which the protection value is exposed to callers;
      // without its mapping in the archive entry the whole retrieval fails.
      if(sFROM_ATTRNAME==null)
        throw new CSInternalException("Attribute DocProtection not found in internal attributes.");

      // The migrated attribute is the source of the value and is looked up by its description, not
      // by its ICM name.
      String sTO_ATTRNAME = oArchiveEntry.getNameOfInternalAttribute("INTERNAL_DOCPROT_MIG");
      if(sTO_ATTRNAME == null)
          throw new CSInternalException("Migrated attribute DocProtection not found in internal attributes.");

      // Returns null when the item type has no attribute with this description or the DDO has no
      // value for it; in that case nothing is added.
      String sValue = getAttributeValueFromDescription(oDDO,sTO_ATTRNAME);

      if(sValue != null)
      {
          // An attribute already present under the original name wins, so the migrated value never
          // overwrites it and no duplicate is added.
          if(oCSDocument.getAttribute(sFROM_ATTRNAME) == null)
          {
              CSAttribute sDocProtAttr = new CSAttribute(sFROM_ATTRNAME,sValue,CSAttributeType.STRING);
              oCSDocument.addAttribute(sDocProtAttr);
          }
      }
      
      // CSOriginator attribute
      sFROM_ATTRNAME = oArchiveEntry.getNameOfInternalAttribute("INTERNAL_CSORIGINATOR");
      // Same pattern as for protection: the original name is what callers see, the migrated
      // attribute supplies the value.
      if(sFROM_ATTRNAME==null)
        throw new CSInternalException("Attribute CSORIGINATOR not found in internal " +
          "attributes.");
      
      sTO_ATTRNAME = oArchiveEntry.getNameOfInternalAttribute("INTERNAL_CSORIGINATOR_MIG");
      if(sTO_ATTRNAME == null)
          throw new CSInternalException("Migrated attribute CSORIGINATOR not found in internal attributes.");
      
      // A null value leaves the document without an originator attribute unless the DDO already
      // carried one.
      sValue = getAttributeValueFromDescription(oDDO,sTO_ATTRNAME);

      if(sValue != null)
      {
          if(oCSDocument.getAttribute(sFROM_ATTRNAME) == null)
          {
              CSAttribute sCSOriginatorAttr = new CSAttribute(sFROM_ATTRNAME,sValue,CSAttributeType.STRING);
              oCSDocument.addAttribute(sCSOriginatorAttr);
          }
      }

      
      // CSCreationTimestamp attribute
      sTO_ATTRNAME = oArchiveEntry.getNameOfInternalAttribute("INTERNAL_TIMESTAMPC_MIG");
      // Only the migrated name is needed here, because the value goes into the document's date and
      // time fields instead of an attribute.
      if(sTO_ATTRNAME == null)
          throw new CSInternalException("Migrated attribute TimestampC not found in internal attributes.");

      // Null when the attribute is missing or empty, which selects the fallback below.
      Timestamp sCreationTimeStamp = getTimestampFromDescription(oDDO,sTO_ATTRNAME); 
      if (sCreationTimeStamp != null){
    	  // Formats are built per call, since SimpleDateFormat is not thread safe; a time of
    	  // 14:05:09 gives "140509" from the HHmmss pattern.
    	  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    	  SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    	  oCSDocument.setDateC(dateFormat.format(sCreationTimeStamp));
    	  oCSDocument.setTimeC(timeFormat.format(sCreationTimeStamp));
      }else{
    	// Without a migrated timestamp the creation date and time come from the inherited default
    	// logic.
    	setCSCreationTimestamp(oCSDocument);
      }

      
      // CSModifyTimestamp attribute
      sTO_ATTRNAME = oArchiveEntry.getNameOfInternalAttribute("INTERNAL_TIMESTAMPM_MIG");
      // A missing mapping aborts the retrieval even though a missing value would just use the
      // fallback.
      if(sTO_ATTRNAME == null)
          throw new CSInternalException("Migrated attribute TimestampM not found in internal attributes.");
      
      // Same handling as the creation timestamp, writing to the modify date and time fields
      // instead.
      Timestamp sModifyTimeStamp = getTimestampFromDescription(oDDO,sTO_ATTRNAME);
      if (sModifyTimeStamp != null){
    	  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    	  SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    	  oCSDocument.setDateM(dateFormat.format(sModifyTimeStamp));
    	  oCSDocument.setTimeM(timeFormat.format(sModifyTimeStamp));
      }else{
        setCSModifyTimestamp(oCSDocument);
      }	    	


      // If the caller already listed components, only those ids are filled; otherwise every
      // non-Coad component in the folder is discovered and appended.
      if(oCSDocument.componentCount()>0)
      { Enumeration oEnumeration  = oCSDocument.components();

        // A null folder collection means no component is filled or appended, without an error.
        DKFolder oFolderCollection = getFolderCollection(oDDO);
        if(oFolderCollection!=null)
        { retrieve(oFolderCollection);

          while(oEnumeration.hasMoreElements())
          { CSComponent oOneCSComponent = (CSComponent)oEnumeration.nextElement();

            // getComponent throws CSComponentNotFoundException, so a single unknown id aborts the
            // whole retrieval.
            CSAgentDocumentV7CompICM oAgent = getComponent(oFolderCollection,oOneCSComponent.getId());
            // bWithContent chooses between fetching content (retrieve) and metadata only (info).
            if(bWithContent)
              oAgent.retrieve(getConnection(),getRepository(),oOneCSComponent);
            else
              oAgent.info(getConnection(),getRepository(),oOneCSComponent);
          }
        }
      }
      else
      { DKFolder oFolderCollection = getFolderCollection(oDDO);
        if(oFolderCollection!=null)
        { retrieve(oFolderCollection);

          dkIterator oIterator = oFolderCollection.createIterator();
          while(oIterator.more())
          { DKDDO oComponentDDO = (DKDDO)oIterator.next();

            // An agent is built per component DDO so its doc id and Coad status can be tested
            // before anything is added.
            CSAgentDocumentV7CompICM oAgentDocument = new CSAgentDocumentV7CompICM(validRepositories(),oComponentDDO,oArchiveEntry,oConnection);
            // Coad components are part of the folder but are never exposed as document components.
            if(oAgentDocument.isCoadComponent(oArchiveEntry,oConnection))
            { continue;
            }

            CSComponent oOneCSComponent = new CSComponent();

            // The component id uses the same migrated-id-or-primary-id rule as the folder, so it
            // can later be passed back to getComponent.
            oOneCSComponent.setId(oAgentDocument.getDocId());

            if(bWithContent)
              oAgentDocument.retrieve(getConnection(),getRepository(),oOneCSComponent);
            else
              oAgentDocument.info(getConnection(),getRepository(),oOneCSComponent);

            // Components are appended in the folder iterator's order.
            oCSDocument.appendComponent(oOneCSComponent);
          }
        }
      }
    }
    finally
    { Date sEndTime = new Date();

      trace("Leaving CSAgentFolderV7DocICM.retrieveDocument(DKDDO,CSDocument,boolean)" +
        " (duration: "+(sEndTime.getTime()-sStartTime.getTime())+" ms)");
    }

    return;  
  }

  /**
   * Reads the folder timestamp from ddo. If the folder does not contain the timestamp 
   * attribute or the value is null, this method returns null!
   * 
   * @exception CSInternalException if an internal error occurs.
   * @exception Exception
   */
  
  protected Timestamp getTimestampFromDescription(DKDDO oDDO, String sDescription) throws CSInternalException,Exception{
	    // Stays null unless every lookup below succeeds, which is how "no timestamp" reaches the
	    // caller.
	    Timestamp sTimeStamp = null;
	  
	    CSConnectionICM oConnection = getConnection();
	    if(oConnection==null)
	      throw new CSInternalException("Connection not set");
	    
	    // The PID's object type names the item type view, which holds the attribute definitions.
	    DKPid oPid = oDDO.getPidObject();
	    
	    String sItemTypeViewName = oPid.getObjectType();
	    if(sItemTypeViewName==null)
	      throw new CSInternalException("Item type view name not set.");
	  
	    // The view definition is required to map the description to the real ICM attribute name.
	    DKItemTypeViewDefICM oItemTypeViewDefinition = oConnection.entitiesDef.getItemTypeView(sItemTypeViewName);
	    if(oItemTypeViewDefinition==null)
	      throw new CSInternalException("Item type  view '"+sItemTypeViewName+
	        "' does not exist in repository.");


	    // A null result (no attribute with that description) is not an error and leads to a null
	    // return.
	    dkAttrDef oAttribute = oConnection.entitiesDef.getEntityAttrByDescr(oItemTypeViewDefinition,sDescription);
	    if(oAttribute!=null)
	    {
	      // The attribute is fetched by its ICM name from the agent's own attribute set, which
	      // retrieveFolderWithContent fills in retrieveDocument.
	      String sUR_ATTRIBUTE_NAME = oAttribute.getName();
	      if(sUR_ATTRIBUTE_NAME!=null)
	      {
	        // Retrieve ICM attribute
	        CSAgentAttributeICM oIcmAttribute = (CSAgentAttributeICM)getAttribute(sUR_ATTRIBUTE_NAME);
	        if(oIcmAttribute!=null)
	        {
	        	Object objValue = oIcmAttribute.getValue();
	        	// The value is cast directly, so the attribute must hold a Timestamp or null.
	        	sTimeStamp = (Timestamp)objValue;
	        }
	      }
	    }
	
	    return sTimeStamp;
  }
  
  //  ------------------------------------------------------

  public boolean info(CSConnectionICM oConnection,CSArchiveEntryCM oArchiveEntry,CSRepositoryItem oCSRepositoryItem)
    throws Exception
  { Date sStartTime = new Date();

    // Stays false on a not-found folder and is reported in the leaving trace.
    boolean bDocFound = false;

    try
    { trace("Entering CSAgentFolderICM.info(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)");

      CSDocument oCSDocument = null;
      // Only CSDocument items are handled; any other repository item is rejected before the null
      // checks.
      if(oCSRepositoryItem instanceof CSDocument)
        oCSDocument = (CSDocument)oCSRepositoryItem;
      else
        throw new CSInternalException("Only documents can be processed");


      if(oConnection==null)
        throw new CSInternalException("CSConnectionICM not set.");

      if(oArchiveEntry==null)
        throw new CSInternalException("CSArchiveEntryCM not set.");

      if(oCSDocument==null)
        throw new CSInternalException("CSDocument not set.");


      // reset agent
      reset(oConnection,oArchiveEntry);


      // Unlike retrieve, a missing folder is a normal result here, giving false instead of an
      // exception.
      DKDDO oFolder = getFolder(oCSDocument.getId());
      if(oFolder!=null)
      { retrieveDocument(oArchiveEntry,oFolder,oCSDocument,false);

        bDocFound = true;
      }
      else
      { bDocFound = false;

        // reset folder
        setFolderId(null);
        // Clearing both values keeps the agent from pointing at a folder of an earlier call.
        setCompDDO(null);
      }
    }
    catch(Exception oException)
    { // reset folder
      setFolderId(null);
      setCompDDO(null);

      // State is cleared before rethrowing so a failed lookup leaves no stale folder behind.
      throw oException;
    }
    finally
    { Date sEndTime = new Date();

      trace("Leaving CSAgentFolderICM.info(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)" +
        " with docfound='"+bDocFound+"' (duration: "+(sEndTime.getTime()-sStartTime.getTime())+
        " ms)");
    }

    return bDocFound;
  }


  /**
   * Retrieves document.
   * 
   * @exception CSDocumentNotFoundException
   * @exception CSInternalException common store internal exception
   * @exception java.lang.Exception
   */

  public void retrieve(CSConnectionICM oConnection,CSArchiveEntryCM oArchiveEntry,
    CSRepositoryItem oCSRepositoryItem,boolean bGetDocument) throws Exception
  { Date sStartTime = new Date();

    try
    { trace("Entering CSAgentFolderV7DocICM.retrieve(CSConnectionICM,CSArchiveEntryCM,CSDocument)");

      CSDocument oCSDocument = null;
      if(oCSRepositoryItem instanceof CSDocument)
        oCSDocument = (CSDocument)oCSRepositoryItem;
      else
        throw new CSInternalException("Only Documents can be processed");


      if(oConnection==null)
        throw new CSInternalException("CSConnectionICM not set.");

      if(oArchiveEntry==null)
        throw new CSInternalException("CSArchiveEntryCM not set.");

      if(oCSDocument==null)
        throw new CSInternalException("CSDocument not set.");


      // reset agent
      reset(oConnection,oArchiveEntry);

      // A missing folder is an error here and is raised as CSDocumentNotFoundException, which the
      // catch block also clears state for.
      DKDDO oFolder = getFolder(oCSDocument.getId());
      if(oFolder==null)
        throw new CSDocumentNotFoundException("Document not found with id '",
          oCSDocument.getId()+"'");

      // Passes true so every component is retrieved with content.
      retrieveDocument(oArchiveEntry,oFolder,oCSDocument,true);


      // keep document DDO.
      setFolderId(oCSDocument.getId());
      // The folder DDO is kept as the component DDO only after the whole document was retrieved
      // successfully.
      setCompDDO(oFolder);
    }
    catch(Exception oException)
    { // reset folder
      setFolderId(null);
      // Any failure, including the not-found case above, clears folder id and DDO before the
      // exception propagates.
      setCompDDO(null);

      throw oException;
    }
    finally 
    { Date sEndTime = new Date();

      trace("Leaving CSAgentFolderV7DocICM.retrieve(CSConnectionICM,CSArchiveEntryCM,CSDocument)" +
        " (duration: "+(sEndTime.getTime()-sStartTime.getTime())+" ms)");
    }

    return;    
  }


  /**
   * Retrieves Folder Collection DKDDO from DKDatastoreICM.
   * 
   * @param oFolderCollection collection of pids to retrieve.
   * @exception CSInternalException
   * @exception Exception
   */

  public void retrieve(DKFolder oFolderCollection,int iMode) throws Exception
  { Date sStartTime = new Date();

    try
    { trace("Entering CSAgentFolderICM.retrieve(DKDDO,int)");

      // A null collection fails at once instead of being passed to the datastore.
      if(oFolderCollection==null)
        throw new CSInternalException("DKFolder not set.");

      DKDatastoreICM oDatastore = getDatastore();
      if(oDatastore==null)
        throw new CSInternalException("Datastore not set.");


      // add the fixed retrieve option flags to the given mode
      iMode = iMode+256;
      // 256 and 512 are always added to the caller's mode, so with mode 0 the result is 768, the
      // same value the one-argument overload passes.
      iMode = iMode+512;

      // The datastore fills the DDOs of the collection in place; nothing is returned.
      oDatastore.retrieveObjects(oFolderCollection,iMode);
    }
    finally 
    { Date sEndTime = new Date();

      trace("Leaving CSAgentFolderICM.retrieve(DKDDO,int)" +
        " (duration: "+(sEndTime.getTime()-sStartTime.getTime())+" ms)");
    }

    return;    
  }


  /**
   * Retrieves Folder Collection DKDDO from DKDatastoreICM.
   * 
   * @param oFolderCollection collection of pids to retrieve.
   * @exception CSInternalException
   * @exception Exception
   */

  public void retrieve(DKFolder oFolderCollection) throws Exception
  { Date sStartTime = new Date();

    try
    { trace("Entering CSAgentFolderICM.retrieve(DKDDO,int)");

      if(oFolderCollection==null)
        throw new CSInternalException("DKFolder not set.");

      DKDatastoreICM oDatastore = getDatastore();
      if(oDatastore==null)
        throw new CSInternalException("Datastore not set.");

      // 768 equals 256+512, so this matches retrieve(oFolderCollection, 0).
      oDatastore.retrieveObjects(oFolderCollection,768);
    }
    finally 
    { Date sEndTime = new Date();

      trace("Leaving CSAgentFolderICM.retrieve(DKDDO,int)" +
        " (duration: "+(sEndTime.getTime()-sStartTime.getTime())+" ms)");
    }

    return;    
  }

  //  ------------------------------------------------------

  /**
   * Finds DocId for object defined by DKDDO.  If the archive entry defines
   * the attribute docid_mig and the DKDDO has a value for it, use this as
   * the DocId, otherwise take the primary id.
   * 
   * @exception java.lang.Exception
   */
    
  protected String getDocIdFromDDO(CSArchiveEntryCM oArchiveEntry,DKDDO oDDO) throws Exception
  { Date sStartTime = new Date();

    // Stays null until one of the two id sources below supplies a value.
    String sReturn = null;

    try
    { performance("Entering CSAgentFolderV7DocICM.getDocIdFromDDO()");

      if(oDDO==null)
        throw new CSInternalException("DDO not set.");

      // Null when the archive entry defines no migrated doc-id attribute, which skips straight to
      // the primary id.
      String sBackEntityDocID = oArchiveEntry.getNameOfInternalAttribute("INTERNAL_DOCID_MIG");

      // retrieve back_entity_id from ddo
      if(sBackEntityDocID!=null)
      { readAllFromDDO(oDDO);

        // A null result here also falls through to the primary id below.
        sReturn = getAttributeValueFromDescription(oDDO,sBackEntityDocID);
      }

      // no back_entity_id -> get primary id
      if(sReturn==null)
      { DKPid oPid = oDDO.getPidObject();
        // With no migrated id and no PID there is no id at all, so an exception is thrown instead
        // of returning null.
        if(oPid==null)
          throw new CSInternalException("Pid not set.");

        sReturn = oPid.getPrimaryId();
      }
    }
    finally 
    { Date sEndTime = new Date();

      performance("Leaving CSAgentFolderV7DocICM.getDocIdFromDDO()" +
        " (duration: "+(sEndTime.getTime()-sStartTime.getTime())+" ms)");
    }

    return sReturn;
  }


  /**
   * Gets component agent for given component id in the folder collection.
   * 
   * @param oFolderCollection folder collection to search.
   * @param sDocId id of the component.
   * @return Component agent
   * @exception java.lang.Exception
   */

  public CSAgentDocumentV7CompICM getComponent(DKFolder oFolderCollection,String sDocId) throws Exception
  { CSAgentDocumentV7CompICM oFound = null;

    // The id is checked first because it is compared with equals for every component below.
    if(sDocId==null)
      throw new CSInternalException("Component Id not set.");


    CSConnectionICM oConnection = getConnection();
    if(oConnection==null)
      throw new CSInternalException("Connection not set.");

    // Connection and archive entry are needed to build each component agent and to run the Coad
    // test.
    CSArchiveEntryCM oArchiveEntry = getRepository();
    if(oArchiveEntry==null)
      throw new CSInternalException("Archive entry not set.");


    if(oFolderCollection!=null)
    { dkIterator oIterator = oFolderCollection.createIterator();

      // The loop does not stop at a match, so if two components share the id, the last one found
      // is returned.
      while(oIterator.more())
      { DKDDO oComponentDDO = (DKDDO)oIterator.next();

        CSAgentDocumentV7CompICM oAgent = new CSAgentDocumentV7CompICM(validRepositories(),
          oComponentDDO,oArchiveEntry,oConnection);

        // Coad components are skipped before the id comparison, so a Coad component's id is never
        // matched.
        if(oAgent.isCoadComponent(oArchiveEntry,oConnection))
          continue;

        if(sDocId.equals(oAgent.getDocId()))
          oFound = oAgent;
      }
    }

    // Also reached when the collection is null or empty.
    if(oFound==null)
      throw new CSComponentNotFoundException("Component '"+sDocId+"' not found");

    return oFound;
  }


  /**
   * Archiving or updating a CM7.x document in an ICM server is not supported.<p>
   * 
   * @exception CSNotSupportedException always thrown.
   * @exception java.lang.Exception
   */

  public void archive(CSConnectionICM oConnection,CSArchiveEntryCM oArchiveEntry,
    CSRepositoryItem oCSRepositoryItem) throws Exception
  { Date sStartTime = new Date();

    try
    { trace("Entering CSAgentFolderV7DocICM.archive(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)");

      // Thrown inside the try so the finally block still traces the call and its duration.
      throw new CSNotSupportedException("Operation [archive/update] is not supported for CM7 documents.");
    }
    finally 
    { Date sEndTime = new Date();

      trace("Leaving CSAgentFolderV7DocICM.archive(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)" +
        " (duration: "+(sEndTime.getTime()-sStartTime.getTime())+" ms)");
    }
  }


  /**
   * Deleting a CM7.x document from an ICM server is not supported.
   * 
   * @exception CSNotSupportedException always thrown.
   * @exception java.lang.Exception
   */

  public void delete(CSConnectionICM oConnection,CSArchiveEntryCM oArchiveEntry,
    CSRepositoryItem oCSRepositoryItem) throws Exception
  { Date sStartTime = new Date();

    try
    { trace("Entering CSAgentFolderV7DocICM.delete(DKDatastoreICM,CSArchiveEntryCM,CSDocument)");

      // As with archive, the call is always refused, and the trace still records it.
      throw new CSNotSupportedException("Operation [delete] is not supported for CM7 documents.");
    }
    finally 
    { Date sEndTime = new Date();

      trace("Leaving CSAgentFolderV7DocICM.delete(DKDatastoreICM,CSArchiveEntryCM,CSDocument)" +
        " (duration: "+(sEndTime.getTime()-sStartTime.getTime())+" ms)");
    }
  }
  
  /**
   * Reports this agent as a document agent, returning true without checking any state.
   */
  public boolean isDocument()
  { return true;
    
  }

}
