package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSComponentNotFoundException;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSDocumentNotFoundException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidOffsetException;
import com.ibm.esd.commonstore.exception.CSSISDocKeyFailedException;
import com.ibm.esd.commonstore.exception.CSSISRecKeyFailedException;
import com.ibm.esd.commonstore.utilities.io.IOUtilities;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKException;
import com.ibm.mm.sdk.common.DKLobICM;
import com.ibm.mm.sdk.common.DKNVPair;
import com.ibm.mm.sdk.common.DKParts;
import com.ibm.mm.sdk.common.DKPid;
import com.ibm.mm.sdk.common.DKPidICM;
import com.ibm.mm.sdk.common.DKResults;
import com.ibm.mm.sdk.common.DKSequentialIterator;
import com.ibm.mm.sdk.common.DKTextICM;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Provides methods to archive/retrieve documents
 */
public class CSAgentDocumentICM extends CSAgentComponentICM
  implements ICSAgentItemICM
{
  private String  docId;
  private final CSRepositoriesICM validRepositories;
  /**
   * Constructor for class: CSAgentDocumentICM.
   */
  public CSAgentDocumentICM(CSRepositoriesICM validRepositories)
  {
    super();
    this.validRepositories = validRepositories;
  }
  /**
   * Constructor for class: CSAgentDocumentICM.
   * @param dk_base_ddo A base DDO of the document
   * @param cs_folder Archive information used to read the document id
   */
  public CSAgentDocumentICM(CSRepositoriesICM validRepositories,
    DKDDO dk_base_ddo, CSArchiveEntryCM cs_folder)
    throws Exception
  {
    super(dk_base_ddo);
    this.validRepositories = validRepositories;
    setDocId(getDocIdFromDDO(cs_folder, dk_base_ddo)); 

  }

  /**
   * Constructor for class: CSAgentDocumentICM.
   * @param dk_base_ddo A base DDO of the document
   */
  public CSAgentDocumentICM(CSRepositoriesICM validRepositories, DKDDO dk_base_ddo)
  {
    super(dk_base_ddo);
    this.validRepositories = validRepositories;
  }
  /**
   * Appends all cached parts (or the DDO itself when it is a part) as components to the document.
   */
  protected void addAllComponentsToCSDocument(DKDDO dk_ddo, CSDocument csdoc)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.addAllComponentsToCSDocument(CSDocument)");

      if (csdoc == null)
        throw new CSInternalException("CSDocument not set.");

      Map al = getParts();
      if (al != null)
      {
        Iterator it = al.entrySet().iterator();
        CSAgentPartICM part = null;
        while (it.hasNext())
        {
          Map.Entry comp = (Map.Entry) (it.next());
          part = (CSAgentPartICM) (comp.getValue());
          csdoc.appendComponent(part.createCSComponent());
        }
      } else
      {
        DKLobICM dk_base_section = null;

        if (dk_ddo instanceof DKLobICM)
        {
          dk_base_section = (DKLobICM) dk_ddo;
          CSAgentPartICM part =
            new CSAgentPartICM(
              getConnection(),
              getRepository(),
              dk_base_section);
          CSComponent comp = part.createCSComponent();
          // Keep part in list to prevent an duplicate part addining.
          addPart("0", part);
          csdoc.appendComponent(comp);
        }
      }
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.addAllComponentsToCSDocument(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Adds the attributes and all components of the document to the DDO.
   */
  protected void addCSDocument(CSDocument csdoc, DKDDO dk_ddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      trace("Entering CSAgentDocumentICM.addCSDocument(CSDocument,DKDDO)");
      debug("Entering CSAgentDocumentICM.addCSDocument(CSDocument,DKDDO)");

      if (csdoc == null)
        throw new CSInternalException("CSDocument not set.");

      if (dk_ddo == null)
        throw new CSInternalException("DDO not set.");

      // Add CS Attributes to DDO
      addAttributes(csdoc.getAttributes(), dk_ddo);

      // set docid to DDO
      String attrname = internalAttributes.getInternalAttribute("INTERNAL_DOCID");
      if (attrname != null)
        addAttribute(
          new CSAttribute(attrname, csdoc.getId(), CSAttributeType.STRING),
          dk_ddo);

      // Set binary content
      CSArchiveEntryCM item = getRepository();

      Enumeration comp = csdoc.components();
      CSComponent csdoc_comp = null;

      DKParts dk_parts = getPartsCollection(dk_ddo);
      CSAgentPartICM partAgent = null;
      while (comp.hasMoreElements())
      {
        csdoc_comp = (CSComponent) (comp.nextElement());
        DKLobICM dk_ddo_part = createPart(csdoc_comp);
        partAgent =
          addPart(dk_parts, dk_ddo_part, csdoc_comp);
      }
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.addCSDocumentToDDO(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Adds a part with a new part number.
   */
  protected CSAgentPartICM addPart(DKParts parts, DKLobICM dk_ddo, CSComponent csdoc_comp)
    throws Exception
  {
    return addPart(parts, dk_ddo, csdoc_comp, 0);
  }
  /**
   * Adds a part; a part number below 1 lets the next free part number be used.
   */
  protected CSAgentPartICM addPart(DKParts parts, DKLobICM dk_ddo, CSComponent csdoc_comp, int partNumber)
    throws Exception
  {
    Date d1 = new Date();
    CSAgentPartICM partAgent = null;
    int new_part_number = 0;
    try
    {
      debug("Entering CSAgentDocumentICM.addPart(DKParts,DKLobICM,CSComponent)");
      if (parts == null)
        throw new CSInternalException("DKParts not set.");
      if (dk_ddo == null)
        throw new CSInternalException("DDO not set.");
      if (csdoc_comp == null)
        throw new CSInternalException("CSComponent not set.");

      // A part number below 1 picks the next free number; an explicit number already used throws.
      if (partNumber < 1)
        new_part_number = getNewPartNumber(parts);
      else
      {
        new_part_number = partNumber;
        if (checkIfPartNumberExists(parts, partNumber))
        {
          throw new CSInternalException("Attempt to create the same part [" + + partNumber + "] twice.");
        }
      }

      dk_ddo.setPartNumber(new_part_number);
      parts.addElement(dk_ddo);

      partAgent =
        new CSAgentPartICM(
          getConnection(),
          getRepository(),
          dk_ddo,
          csdoc_comp);

      String attrname = partAgent.internalAttributes.getInternalAttribute("INTERNAL_COMPID");
      if (attrname != null)
      {
        partAgent.addAttribute(
          new CSAttribute(
            attrname,
            csdoc_comp.getId(),
            CSAttributeType.STRING),
          dk_ddo);
      } else
        csdoc_comp.setId(new Integer(new_part_number).toString());

      // I must updated the part atfer the part is create
      // because I must setId, BasePartId and parent attributes to the part.
      partAgent.updatePart();

      performance(new StringBuffer().append("Leaving addPart(): Add part with id '").append(partAgent.id()).append("'").toString());

      // Keep part in list to prevent an duplicate part addining.
      addPart(partAgent.id(), partAgent);
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.addPart(DKParts,DKLobICM,CSComponent) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return partAgent;
  }
  /**
   * Archives a document: appends (SIS), updates or creates it.
   */
  public void archive(
    CSConnectionICM con,
    CSArchiveEntryCM item,
    CSRepositoryItem doc)
    throws Exception
  {
    Date d1 = new Date();

    try
    {
      trace("Entering CSAgentDocumentICM.archive(DKDatastoreICM,CSArchiveEntryCM,CSDocument)");
      DKDDO dkddo = null;
      if (doc instanceof CSDocument)
      {
			if (con == null)
			  throw new CSInternalException("CSConnectionICM not set.");
			if (item == null)
			  throw new CSInternalException("CSArchiveEntryCM not set.");
			if (doc == null)
			  throw new CSInternalException("CSDocument not set.");
        
	         CSDocument csdoc = (CSDocument) doc; 	 
			if (item.getSisChildname() != null)
			{
			  if (item.getSisChildname().length() > 0)
			    setSIS(true);
			  else
			    setSIS(false);
			}
			reset(con, item);
			   
	        // SIS mode needs the document key attribute with a value, and a record identifier from
	        // the CRI or, when that is null or empty, from the record attribute.
	        if ( isSIS())
			{
			  // check sis Doc identifier parameter			
			  CSAttribute value = (CSAttribute) doc.getAttribute(item.getSisDocIdenifier());
			  // mandatort sis doc identifier missing
			  if (value == null)
			  {
			    throw new CSSISDocKeyFailedException(
			      "'"
			        + item.getSisDocIdenifier()
			        + "' is missing in CSRepositoryItem");
			  }
			   
			  //sisdoc identifier value can't be null 
			  if (value.getValue() == null)
			  {
			    throw new CSSISDocKeyFailedException(
			      "value of '"
			        + item.getSisDocIdenifier()
			        + "' is missing in CSRepositoryItem");
			  }
			  // check sis record identifier parameter
			  String sisRecId = csdoc.getSisAccessCRI();
			  value = (CSAttribute) doc.getAttribute(item.getSisRecIdenifier());
			   
			   
			  if (sisRecId == null
			    && value != null )
			  {
			    sisRecId = value.getValue();
			  }
			  else if ( sisRecId != null
			  		&& sisRecId.length() == 0 
			  		&& value != null)
			  {
			  	sisRecId = value.getValue();
			  }
			  if (sisRecId == null){
			    
			    throw new CSSISRecKeyFailedException(
			      "SIS CRI (Record Identifier) not set");
			    
			  }
			  if (sisRecId.length() == 0){
			    
			    throw new CSSISRecKeyFailedException(
			      "SIS CRI (Record Identifier) not set");
			  }
			  setSIS_pick(sisRecId);			  
			  // The record identifier is added as an attribute when the document did not carry it,
			  // so the stored item always has it.
			  if (value == null) // Add attribute when not set
			  {
			    csdoc.addAttribute(
			      item.getSisRecIdenifier(),
			      sisRecId,
			      CSAttributeType.STRING);
			    
			  }
			   
			  // check if object cached
			  dkddo = getCompDDO();
			  // when cached DDO was found, it will used. 
			  // docid from cached DDO can differ from ArchiveItem.
			  if( dkddo != null)
			  {			  
			    csdoc.setId(getDocIdFromDDO(item,dkddo));
			    csdoc.setNativePID(((DKPidICM) dkddo.getPidObject()).toString());
			  }
			}
			
            dkddo = getDocument(csdoc.getId());
            
			// A found document is extended in SIS mode, updated otherwise, and created when not
			// found.
			if (dkddo != null && isSIS()) // Is found document.
			{
				SISappendDocument(csdoc,dkddo);		  	  
			}
			else 
			if (dkddo != null)// Is found document.
			{
			  trace("archive(): Detected that document is archived. Document will be updated");
			  	updateDocument(csdoc, dkddo);
			}
			else // not found
			{
			  trace("archive(): Detected that document is not archived. Document will be archived");
			  
			  dkddo = archiveDocument(csdoc);
			  trace("CSAgentDocumentICM after archiveDocument.");
			}
			
            // The cache is set only after success; any exception clears the agent and connection
            // cache so no half-state survives.
            debugDDO(dkddo);
            // set document cache
            setDocId(csdoc.getId());
            setCompDDO(dkddo);
            con.initCache(dkddo,csdoc.getId());	      
		}
      else
        throw new CSInternalException("Only Documents can be processed");
      
    } catch (Exception ex2)
    {
      // clear document cache
      setDocId(null);
      setCompDDO(null);
      con.clearCache();
      throw ex2;
    } finally
    {
      trace(
        "Leaving CSAgentDocumentICM.archive(DKDatastoreICM,CSArchiveEntryCM,CSDocument) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }

  /**
   * Archive a document.
   * 
   * @param   doc  CS Document to be archived
   * @return  DDO of the archived document
   */
  protected DKDDO archiveDocument(
    CSDocument doc)
    throws Exception
  {
    Date d1 = new Date();
    DKDDO dk_ddo = null;
    try
    {
      debug("Entering CSAgentDocumentICM.archiveDocument(CSDocument)");


      DKDatastoreICM ds = getDatastore();
      CSArchiveEntryCM item = getRepository();
      CSConnectionICM con = getConnection();
      if (ds == null)
        throw new CSInternalException("DKDatastoreICM not set.");
      if (doc == null)
        throw new CSInternalException("CSDocument not set.");
      if (item == null)
        throw new CSInternalException("CSArchiveEntryCM not set.");
      if (con == null)
        throw new CSInternalException("CSConnectionICM not set.");

      finalizeItemAttributes(con,item,doc);
      dk_ddo = createDocument(doc);
      // Set base section and return.
      addAllToDDO(dk_ddo);
      add(dk_ddo);

      String attrname_id =
      internalAttributes.getInternalAttribute("INTERNAL_DOCID");

      DKPidICM pid = (DKPidICM) dk_ddo.getPidObject();

      //set Native Pid to the document
      doc.setNativePID(pid.toString());

      trace("CSAgentDocumentICM.archiveDocument() - nativePID set");
      // if attrname_id not set, then the internal itemid become the docid
      if ( attrname_id == null){
      	String itemid = pid.getItemId();
          trace("archiveDocument(): DocId is set with internal itemId '" + itemid + "'");
      	doc.setId(itemid);

      }
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.archiveDocument(CSDocument) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    
    return dk_ddo;
  }
  /**
   * Append a document with SIS when not duplicate attribute is detected
   * because getAttribute match with cached identifier 
   * @param csdoc  CS Document to be archived
   * @param dkddo DDO of the document
   * @return True : A duplicate is detected
   * @return False : a document is extended with SIS, ignore if AttributeList contains a 
   * 		           partnumber1   
   */
  protected boolean SISappendDocument(
    CSDocument csdoc, DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    CSAgentComponentICM _sisChildAgent = null;
    DKParts _dk_parts = null;
    boolean dup_found = false;
    boolean _isCheckedout = false;
    DKDatastoreICM ds = null;
    try
    {
      debug("Entering CSAgentDocumentICM.SISappendDocument(CSDocument)");
      ds = getDatastore();
      if (ds == null)
        throw new CSInternalException("DKDatastoreICM not set.");
      // Create a seperate SIS child document/folder agent      
      _sisChildAgent = ceateSISChildAgentComponent(dkddo, csdoc.getAttributes()); 

      // A duplicate is found when Agent can't be created.
      dup_found = _sisChildAgent == null;    
      
      if (dup_found)
      {
        CSReturnCode rc = new CSReturnCode(0);

        rc.setArchiveReturnCode(-126);

        rc.setErrorDescription(
          "WARNING: SIS record identifier attribute value duplicate found");

        csdoc.setRc(rc);
      } else
      {
        checkOut(ds, dkddo);
        _isCheckedout = true;
        appendSISChildComponent(dkddo, _sisChildAgent);
      }
      // check if part number 1 exists
      if (csdoc.componentCount() > 0)
      {
        // Update parts
        _dk_parts = getPartsCollection(dkddo);
        if (_dk_parts == null)
          throw new CSInternalException("Parts not found.");

        // Part 1 is added only when no duplicate was found and it does not already exist and no
        // part carries the component's id.
        if (!dup_found &&
          checkIfPartNumberExists(_dk_parts, 1) == false)
        {
        CSComponent component = csdoc.componentAt(0);
        DKLobICM part = getPartFromId(_dk_parts, dkddo,component.getId());
        if (part == null){
          DKLobICM dk_ddo_part = createPart(component);
          addPart(
            _dk_parts,
            dk_ddo_part,
            component,
            1);
              // I must refresh the ddo to avoid part number check.
              // the part number 1 does not exists.
            retrieve(dkddo,1);
            addAttributes(csdoc.getAttributes(), dkddo, false);
          }
        }
                
        sortParts(csdoc, _dk_parts);
      }

      // Only the non-duplicate path checked the item out, so only it updates and checks in.
      if (!dup_found)
      {
      update(dkddo);
      _isCheckedout = false;
    }
    } catch (Exception ex2)
    {
      // Only when checked out and exception appears, check-in the item.
      if( _isCheckedout == true)
      {
        try
        {
          checkIn(ds, dkddo);
        } catch (Exception x1)
        {
        }
      }
      throw ex2;
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.SISappendDocument(CSDocument) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    
    return dup_found;
  }     
  
 
  /**
   * Sort parts using DKIterator
   */
  protected void sortParts(CSDocument csdoc, DKParts parts) 
  throws Exception
  {
    if (parts == null)
    {
      throw new CSInternalException("Parts not found.");
    }

    DKSequentialIterator iter =
    (DKSequentialIterator) parts.createIterator();
    // A TreeMap orders parts by part number so components get ids in ascending part order.
    Map sortedPartMap = new TreeMap();
    CSComponent component = null;
    if ( iter != null){
      while (iter.more())
      {
        DKLobICM dklob = (DKLobICM) iter.next(); 
        sortedPartMap.put(new Integer(dklob.getPartNumber()), dklob);      
      }
      Set set = sortedPartMap.entrySet();    
      Enumeration cscomp = csdoc.components();
      Iterator it = set.iterator();    
      // Pairing stops at the shorter of parts and components; non-short-circuit & evaluates both
      // sides.
      while (it.hasNext() & ((cscomp.hasMoreElements())))
      {
      	Map.Entry comp = (Map.Entry) (it.next());
      	Integer p = (Integer)comp.getKey();
      	String partId = (p).toString();
      	if (partId == null){
      		trace("partId = null");
      	}
      	else
      	{
          component = (CSComponent) (cscomp.nextElement());
      	  CSAgentPartICM part = getPart(partId);
      	  if ( part != null )
      	  {
      	  	 component.setId(partId);
      	  	 part.updateCSComponent(component);
      	  }
      	}
      }
    }
  }  
  /**
   * @return csdoc instance of CSDocument
   */
  protected CSDocument createCSDocument(String docId, File basepath)
    throws CSInternalException, CSCustomizingException
  {
    if (docId == null)    
      throw new CSInternalException("Document id not set."); 
    CSDocument csdoc = new CSDocument();
    csdoc.setId(docId);
    csdoc.setBasePath(basepath);

    return csdoc;
  }
  /**
   * Creates a document in repository.
   */
  protected DKDDO createDocument(CSDocument csdoc)
    throws Exception
  {
    Date d1 = new Date();
    DKDDO dk_ddo = null;
    try
    {
      trace("CSAgentDocumentICM.createDocument(CSDocument)");
      debug("Entering CSAgentDocumentICM.createDocument(CSDocument)");

      DKDatastoreICM ds = getDatastore();

      if (csdoc == null)
        throw new CSInternalException("CSDocument not set.");
      if (ds == null)
        throw new CSInternalException("DKDatastoreICM not set.");

      String attrname_id = csdoc.getId();
      // Create DDO Object
      // ========================================
      CSArchiveEntryCM item = getRepository();
      if (item == null)
        throw new CSInternalException("CSArchiveEntryCM not set.");
      if (dk_ddo == null)
      {
        dk_ddo =
          createDDO(
          ds,
          item.getItemType(),
          1
        );      
      
        trace("createDocument(): DDO from type '" + item.getItemType() + "' created.");        
      }
      
      // Add structural meta data
      // ========================      
      addCSDocument(csdoc, dk_ddo);
      
      // Set base section and return.
      // ========================   
      addAllToDDO(dk_ddo);

    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.createDocument(CSDocument) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return dk_ddo;
  }
  /**
   * Creates a part in repository. Generated part is empty.
   * @return DKLobICM  Created part in repository
   */
  protected DKLobICM createPart(CSComponent csdoc_comp)
    throws Exception
  {
    Date d1 = new Date();
    DKDDO data = null;
    DKLobICM temp = null;
    try
    {
      performance("Entering CSAgentDocumentICM.createPart(CSComponent)");

      DKDatastoreICM ds = getDatastore();

      CSArchiveEntryCM item = getRepository();
      CSConnectionICM con = getConnection();
      if (ds == null)
        throw new CSInternalException("DKDatastoreICM not set.");
      if (item == null)
        throw new CSInternalException("CSArchiveEntryCM not set.");
      if (csdoc_comp == null)
        throw new CSInternalException("CSComponent not set.");      
      if (con == null)
        throw new CSInternalException("CSConnectionICM not set.");

      boolean idxPartsEnabled = false;
      String item_type = item.getItemType();
	  // The affiliated part type is calculated by CSPartTypeICM.
	  if( item.isTextSearchable()){	  
	  	idxPartsEnabled = con.isTextSearchable(item_type,csdoc_comp.getContentType());
	  }
	  
	  boolean nitemContent = con.isExtGenericPartsEnabled(item_type,idxPartsEnabled);
      item_type =  CSPartTypeICM.getItemType(item.getArchiveType(), csdoc_comp.getId(),idxPartsEnabled, nitemContent);
      
      trace("createPart(): Creating part from item type ='"
        + item_type
        + "' from aff. type:"
        + CSPartTypeICM.getAffTypeName(item_type)
        + "("
        + CSPartTypeICM.getAffType(item_type)
        + ")");
      
	  data =  createDDO(ds,item_type,CSPartTypeICM.getAffType(item_type));

      // Text parts get the configured text search flag (TIEFLAG).
      if (item.getTextSearchable() > 1 &&  data instanceof  DKTextICM){
      		
      	trace("createPart(): Set TIEFLAG: setTextSearchable('" +      		 
      	  item.getTextSearchable() + "')");
      	  ((DKTextICM) data).setTextSearchable(item.getTextSearchable());
    
      }
      
      temp = (DKLobICM) data;
      trace("createPart(): Creating part from item type ='"
        + item_type
        + "' with class '"
        + temp.getClass().getName()
        + "'");
    } finally
    {
      performance(
        "Leaving CSAgentDocumentICM.createPart(CSComponent) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return temp;
  }

  /**
   * Deletes the given components of a document, or the whole document when it has no components.
   */
  public void delete(
    CSConnectionICM con,
    CSArchiveEntryCM item,
    CSRepositoryItem doc)
    throws Exception
  {
    Date d1 = new Date();
    boolean sis_rc = true;
    try
    {
      trace("Entering CSAgentDocumentICM.delete(DKDatastoreICM,CSArchiveEntryCM,CSRepositoryItem)");
      DKDDO dkddo = null;
	  if (doc instanceof CSDocument)
	  {
		  if ( con == null )
		  	throw new CSInternalException("CSConnectionICM not set.");
		  if ( item == null )
		  	throw new CSInternalException("CSArchiveEntryCM not set.");
		  if ( doc == null )
		  	throw new CSInternalException("CSDocument not set.");
	    
		  CSDocument csdoc = (CSDocument)doc;
		  if (item.getSisChildname() != null)
		  {
		    if (item.getSisChildname().length() > 0)
		      setSIS(true);
		    else
		      setSIS(false);
		  }
	    
		  reset(con, item);
	    
		  if (isSIS())
		  {
		    String sisRecId = csdoc.getSisAccessCRI();
		    if (sisRecId == null){
		      throw new CSSISRecKeyFailedException(
		        "SIS CRI (Record Itentifier) not set");
		    }
		    if (sisRecId.length() == 0){
		        throw new CSSISRecKeyFailedException(
		        "SIS CRI (Record Itentifier) not set");
		    }
		    setSIS_pick(sisRecId);

		  }
		  dkddo = getDocument(csdoc.getId());
		    if (dkddo == null){
		      throw new CSDocumentNotFoundException("Document not found",csdoc.getId());
		    }

		  // In SIS mode the document is touched only when deleting the SIS DDO returns true.
		  if ( isSIS()){
		  	sis_rc = deleteSISDDO();
		  }
		    
		  if ( !isSIS() || sis_rc == true) {
		      // With components only those parts are removed; without components the whole
		      // document is deleted and the cached id becomes empty rather than null.
		      if ( csdoc.componentCount() > 0 ){		
		        deleteComponents(csdoc, dkddo);
		        setDocId(csdoc.getId());
		        setCompDDO(dkddo);
			  } else {
			  	deleteDocument(dkddo);
			  	setDocId("");
			    setCompDDO(null);
			  }            
			}
		    con.initCache(getCompDDO(),getDocId());
	    
	  }
	  else
	    throw new CSInternalException("Only Documents can be processed");
    } catch (Exception ex)
    {
      setDocId(null);
      setCompDDO(null);
      con.clearCache();      
      throw ex;
    } finally
    {
      trace(
        "Leaving CSAgentDocumentICM.delete(DKDatastoreICM,CSArchiveEntryCM,CSRepositoryItem) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Deletes the parts of the given components from the document.
   */
  protected void deleteComponents(CSDocument csdoc, DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.deleteComponents(CSDocument,DKDDO)");
      if (csdoc == null)
        throw new CSInternalException("CSDocument not set.");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");
      DKDatastoreICM ds = getDatastore();
      Enumeration comp = csdoc.components();
      CSComponent csdoc_comp = null;
      DKLobICM dk_parts_section = null;
      DKParts dk_parts = null;
      short dl_id_parts = dkddo.dataId("DKParts");
      // A data id of 0 means the DDO has no parts collection.
      if (dl_id_parts == 0)
        throw new CSComponentNotFoundException("No component set");
      dk_parts = (DKParts) dkddo.getData(dl_id_parts);

      // The item is checked out before parts are removed and checked in again if anything fails.
      checkOut(ds, dkddo);
      try
      {
        DKLobICM dk_ddo_part = null;
        while (comp.hasMoreElements())
        {
          csdoc_comp = (CSComponent) (comp.nextElement());
          deletePartFromId(dk_parts, csdoc_comp.getId());
        }

        // Set part and return.
        update(dkddo);
        // Update doc cache.
        setDocId(csdoc.getId());
        setCompDDO(dkddo);

      } catch (Exception ex)
      {
        try
        {
          checkIn(ds, dkddo);
        } catch (Exception ex2)
        {

        }
        throw ex;
      }
    } finally
    {
      trace(
        "Leaving CSAgentDocumentICM.deleteComponents(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * DeleteDocument
   * @param dkddo DDO of the document to delete
   */
  public void deleteDocument(DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.deleteDocument(CSDocument,DKDDO)");
      DKDatastoreICM ds = getDatastore();
      if (ds == null)
        throw new CSInternalException("DKDatastoreICM not set.");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");

      delete(dkddo);
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.deleteDocument(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Remove the part with the given component id from the parts array.
   */
  protected void deletePartFromId(DKParts parts, String compid)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering deletePartFromId(DKParts,String)");
      DKLobICM dkpart = null;

      if (parts == null)
        throw new CSInternalException("DKParts not set.");
      if (compid == null)
        throw new CSInternalException("Id of component not set.");
        
      DKSequentialIterator iter =
        (DKSequentialIterator) parts.createIterator();

      if (iter != null)
      {
        while (iter.more())
        {
          dkpart = (DKLobICM) (iter.next());        
          CSAgentPartICM partinfo =
          new CSAgentPartICM(getConnection(), getRepository(), dkpart);
          
          String partid = partinfo.id();
          trace(
            "deletePartFromId(): check Id '"
              + compid
              + "'.");
          if (compid.equals(partid)){
            trace("deletePartFromId(): Id '" + compid + "' found.");
            parts.removeElementAt(iter);
            trace(
              "deletePartFromId(): Part removed with '"
                + compid
                + "' from part collection.");
            // Remove part from cache.
            removePart(compid);           
            break;
          }
          dkpart = null;
        }
      }
      // A null part after the loop means no part matched, so the id is reported as not found.
      if (dkpart == null)
        throw new CSComponentNotFoundException(
          "Component not found with id: '" + compid + "'",compid);
    } finally
    {
      performance(
        "Leaving deletePartFromId(DKParts,String) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Search DDO by its document id
   * @return DDO If not found return null.
   */
  protected DKDDO getDDOFromId(String itemtype, String docid)
    throws Exception
  {
    Date d1 = new Date();
    DKDDO ddo = null;
    dkIterator iter = null;
    try
    {
      debug("Entering CSAgentDocumentICM.getDDOFromId(String,String)");
      DKNVPair options[] = new DKNVPair[3];
      DKDatastoreICM _ds = getDatastore();

      // Two results are requested so that a second hit can be detected and rejected as ambiguous.
      options[0] = new DKNVPair("MAX_RESULTS", "2");
      options[1] = new DKNVPair("CONTENT", "YES");
      options[2] = new DKNVPair("End", null);

      String attrname =
      internalAttributes.getInternalAttribute("INTERNAL_DOCID");

      // Without a configured document id attribute the search runs on the internal ITEMID.
      if (attrname == null){
        attrname = new String("ITEMID");
        trace("getDDOFromId(): Search document with id '"+docid+"' in internal ITEMID'");
      }
      else
        trace("getDDOFromId(): Search document with id '"+docid+"' in attribute '"+attrname+"'");
        
      // Double quotes inside the id are escaped by doubling them.
      String quotedDocid = (docid == null) ? null : docid.replace("\"", "\"\"");
        //e.g. //MIRRORITEMDDO[@idc_ag_doctype='Hitliste']
      String searchstr =
        new String(
          "//"
            + itemtype
            + "["
            + "@"
            + attrname
            + " = "
            + "\""
            + quotedDocid
            + "\""
            + "]");
      trace("getDDOFromId(): performing search with <" + searchstr + ">");

      DKResults res =
        (DKResults) _ds.evaluate(searchstr, (short) 7, options);
      iter = res.createIterator();
      int count = 0;

      // Only the first hit is kept; the counter only detects more than one.
      while (iter.more())
      {
        DKDDO ddo2 = (DKDDO) iter.next();
        if ( count == 0 )
			ddo = ddo2;
      	++count;
      }
      if (count > 1)
        throw new CSInternalException("Too many hits found.");
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.getDDOFromId(String,String) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return ddo;
  }

  /**
   * @return docId The document id 
   */
  public String getDocId()
  {
    return docId;
  }  
  /**
   * Get the cached document for the document id.
   * @param docid documentId.
   * @return DKDDO If not found return null.
   */
  protected DKDDO getDocument(String docid)
    throws Exception
  {
    return getDocument(docid, true);
  }

  /**
   * Get the cached document for the document id and refresh it.
   * @param docid documentId.
   * @return DKDDO If not found return null.
   */
  protected DKDDO getDocument(String docid,boolean get_parts)
    throws Exception
  {

    Date d1 = new Date();
    DKDDO ddo = null;
    try
    {
      debug(
        "Entering CSAgentDocumentICM.getDocument(String) with document id='"
          + docid
          + "'");
      if (docid != null)
      {
        CSArchiveEntryCM item = getRepository();
        CSConnectionICM con = getConnection();
        String item_type = item.getItemType();

        trace("getDocument(): cached docid='"+ getDocId()+ "', ddo='" + getCompDDO() + "'");

        DKDatastoreICM ds = con.getDatastore();        

        // Drop the cached DDO when it belongs to another datastore.
        DKDDO compDDO = getCompDDO();        
        // The cached DDO is compared by identity with the connection's datastore; a DDO from
        // another datastore must not be reused.
        if (compDDO != null && ds != (DKDatastoreICM)compDDO.getDatastore())  {
        	setDocId(null);
            setCompDDO(null);
        }        

        // Operator precedence makes this isSIS() || (id matches && cached DDO set), so in SIS mode
        // the cached DDO is always used, whatever the id.
        if  (isSIS() || docid.equals(getDocId()) && getCompDDO() != null)   {
	        trace("getDocument(): Cached docId '" + getDocId() + "' found, return cached ddo");

			ddo = getCompDDO();
			if (ddo != null)
			{
				// A cached DDO that can no longer be retrieved is dropped and reported as not
				// found instead of raising the error.
				try
				{
					retrieveDocWithoutContent(ddo, get_parts);
					setCompDDO(ddo);          
					setDocId(docid);
				}		
				catch (DKException ex2)
				{
					trace("getDocument(): Cached document can not been retrieved. Reason: " + ex2.getMessage());        
              
					ddo = null;
					setCompDDO(null);
					setDocId(null);
				}	
			}
			else
			{
				setCompDDO(null);
				setDocId(null);
			}		
		}		
		else {	
			// No search is run here despite the trace text; without a cached DDO the result is
			// null.
			trace("getDocument(): Document is not set in archive, perform search.");        

			// No cached document object.
			setCompDDO(null);
			setDocId(null);
	    } 
	}
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.getDocument(String) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return ddo;
  }
  /**
   * Gets a part from list by part id
   */
  protected DKLobICM getPartFromId(
    DKParts parts,
    DKDDO dkddo,
    String compid)
    throws Exception
  {
    Date d1 = new Date();
    DKLobICM dkpart = null;
    try
    {
      trace(
        "Entering getPartFromId() with component id ='"
          + compid
          + "'");

      if (parts != null)
      {
        DKSequentialIterator iter =
          (DKSequentialIterator) parts.createIterator();

        while (iter.more())
        {
          dkpart = (DKLobICM) (iter.next());
          DKPidICM pid = (DKPidICM) dkddo.getPidObject();                    
                CSAgentPartICM partinfo =
                  new CSAgentPartICM(
                    getConnection(),
                    getRepository(),
                    dkpart);
          String partid = partinfo.id();
          trace(
            "getPartFromId(): Part with Id '"
              + partid
              + "' found.");
          if (compid.equals(partid))
          {
            break;
          }
          dkpart = null;
        }
      }

      if (dkpart != null)
        trace(
          "getPartFromId(): Part with Id '"
            + compid
            + "' returned.");
      else
        trace(
          "getPartFromId(): Part with Id '"
            + compid
            + "' not found.");
    } finally
    {
      trace(
        "Leaving getPartFromId() (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return dkpart;
  }
  /**
   * Reads the document information.
   */
  public boolean info(
    CSConnectionICM  con,
    CSArchiveEntryCM item,
    CSRepositoryItem doc)
    throws Exception
  {
    return info(con,item,doc,true);
  }

  /**
   * Reads the document information.
   */
  public boolean info(
    CSConnectionICM  con,
    CSArchiveEntryCM item,
    CSRepositoryItem doc,boolean get_parts)
    throws Exception
  {

    DKDDO dkddo = null;
    boolean doc_found = false;
    Date d1 = new Date();
    try
    {
      trace("Entering CSAgentDocumentICM.info(DKDatastoreICM,CSArchiveEntryCM,CSDocument)");
 	  if (doc instanceof CSDocument)
	  {
		CSDocument csdoc = (CSDocument)doc;
		if (con == null)
		throw new CSInternalException("CSConnectionICM not set.");
		if (item == null)
		throw new CSInternalException("CSArchiveEntryCM not set.");
		if (csdoc == null)
		throw new CSInternalException("CSDocument not set.");
		if (item.getSisChildname() != null)
		{
		if (item.getSisChildname().length() > 0)
		  setSIS(true);
		else
		  setSIS(false);
		}
		reset(con, item);
	           
		if (isSIS())
		{
		// check sis record identifier parameter
		String sisRecId = csdoc.getSisAccessCRI();
		if (sisRecId == null){
		  throw new CSSISRecKeyFailedException(
		    "SIS CRI (Record Itentifier) not set");
		}
		if (sisRecId.length() == 0)
		{
		  throw new CSSISRecKeyFailedException(
		    "SIS CRI (Record Itentifier) not set");
		}
		setSIS_pick(sisRecId);
			   
		}
		     
		dkddo = getDocument(csdoc.getId(),get_parts);	       
		if (dkddo != null)
		{
			doc_found = true;
         
			// update document and all components
			readAllFromDDO(dkddo);    
	         
			if (csdoc.componentCount() > 0)
			{
        
			  Enumeration comp = csdoc.components();
			  CSComponent component = null;
			  csdoc.setAttributes(getCSAttributes(dkddo));
			  CSAgentPartICM parti = null;
	        
			  //refresh parts from map
			  while (comp.hasMoreElements())
			  {
			    component = (CSComponent) (comp.nextElement());
			    String partid =component.getId();
			    parti = getPart(partid);
			  }
			  updateCSDocumentInfo(dkddo, csdoc);
			}
			else
			{
			  //update parts from partCollection
			  addAllComponentsToCSDocument(dkddo, csdoc);
			  updateCSDocumentInfo(dkddo, csdoc);
			}
			setDocId(csdoc.getId());
			setCompDDO(dkddo);
		}
		else
		{
			doc_found = false;
			setDocId(null);
			setCompDDO(null);     
		}
		con.initCache(getCompDDO(), getDocId());
	  } 
	  else
	    throw new CSInternalException("Only Documents can be processed");
      
    } catch (Exception ex2)
    {
      setDocId(null);
      setCompDDO(null);
      con.clearCache();            
      throw ex2;
    } finally
    {
      trace(
        "Leaving CSAgentDocumentICM.info(DKDatastoreICM,CSArchiveEntryCM,CSDocument) with docfound='"+doc_found+"' (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return doc_found;
  }

  /**
   * Reads the information of the current document.
   */
  public CSRepositoryItem info(
    CSConnectionICM  con,
    CSArchiveEntryCM item,
    File csbasepath,
    boolean get_parts)
    throws Exception
  {
  	return info(con, item, csbasepath, null, get_parts);
  }


  /**
   * Reads the information of the current document.
   */
  public CSRepositoryItem info(
    CSConnectionICM  con,
    CSArchiveEntryCM item,
    File csbasepath)
    throws Exception
  {
  	return info(con, item, csbasepath, null);
  }


  /**
   * Reads the information of the current document.
   */
  public CSRepositoryItem info(
    CSConnectionICM  con,
    CSArchiveEntryCM item,
    File               csbasepath,
    String             csisCri)
    throws Exception
  {
    return info(con, item, csbasepath, csisCri, true);
  }

  /**
   * Reads the information of the current document.
   * @return the document, or null when it is not found
   */
  public CSRepositoryItem info(
    CSConnectionICM  con,
    CSArchiveEntryCM item,
    File               csbasepath,
    String             csisCri,
    boolean            get_parts)
    throws Exception
  {

    CSDocument doc = null;
    Date d1 = new Date();
    DKDDO dkddo = null;
    try
    {
      debug("Entering CSAgentDocumentICM.info(DKDatastoreICM,CSArchiveEntryCM,File)");
      // The document id comes from the agent cache; a null id throws.
      doc = createCSDocument(getDocId(), csbasepath);
      if (csisCri != null)
        doc.setSisAccessCRI(csisCri);
      boolean doc_found = info(con, item, doc,get_parts);
      if (!doc_found)
        return null;
      addRepositoryId(validRepositories, doc);
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.info(DKDatastoreICM,CSArchiveEntryCM,File)' (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return doc;

  }
  /**
   * Internal set fixed client item attribute. There are not usable as attribute.
   */
  protected void initInternalAttributes(String itemtype)
    throws Exception
  {
    if (getDatastore() == null)
      throw new CSInternalException("DKDatastoreICM not set.");
    CSArchiveEntryCM item = getRepository();
    CSConnectionICM con = getConnection();
    if (item == null)
      throw new CSInternalException("CSArchiveEntryCM not set.");

    String[] attrs = con.entitiesDef.listItemTypeViewAttrNames(itemtype);
    internalAttributes.initInternalAttributes(attrs, item);
  }
  /**
      * Resets an agent to a artchive entry.   
      * 
       * @param   con CM connection
       * @param   item  Archive information
      */
  public void reset(CSConnectionICM con, CSArchiveEntryCM item)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.reset(CSConnectionICM,CSArchiveEntryCM)");
      if (con == null)
        throw new CSInternalException("CSConnectionICM not set.");
      if (item == null)
        throw new CSInternalException("CSArchiveEntryCM not set.");

      setConnection(con);
      setRepository(item);
      clear();
      initInternalAttributes(item.getItemType());

    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.reset(CSConnectionICM,CSArchiveEntryCM) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Retrieves a document with the content of its components.
   */
  public void retrieve(
    CSConnectionICM con,
    CSArchiveEntryCM item,
    CSRepositoryItem doc,boolean get_parts)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
        DKDDO dkddo = null;
  
        trace("Entering CSAgentDocumentICM.retrieve(DKDatastoreICM,CSArchiveEntryCM,CSDocument)");
		if (doc instanceof CSDocument)
		{
			CSDocument csdoc = (CSDocument)doc; 
			if ( con == null )
			throw new CSInternalException("CSConnectionICM not set.");
			if ( item == null )
			throw new CSInternalException("CSArchiveEntryCM not set.");
			if ( doc == null )
			throw new CSInternalException("CSDocument not set.");     
			if (item.getSisChildname() != null)
			{
				if (item.getSisChildname().length() > 0)
				    setSIS(true);
				else
				  setSIS(false);
			}
			reset(con, item);
    	
			if ( isSIS() )
			{
				String sisRecId = csdoc.getSisAccessCRI();
				if (sisRecId == null){
					throw new CSInternalException(
					  "SIS CRI (Record Itentifier) not set");
				}
				if (sisRecId.length() == 0){
					throw new CSInternalException(
					  "SIS CRI (Record Itentifier) not set");
				}
				setSIS_pick(sisRecId);
			}
			dkddo = getDocument(csdoc.getId());
			// update document and all components
      
			if (dkddo == null){
				throw new CSDocumentNotFoundException("Document not found",csdoc.getId());		           
			}
			else 
			{
			  if (csdoc.componentCount() > 0)
			  {
			    readAllFromDDO(dkddo);
			    retrieveComponentsData(csdoc, dkddo);
			  }
			  else
			  {
			    addAllComponentsToCSDocument(dkddo, csdoc);
			    retrieveComponents(csdoc, dkddo);
			  }
			  // set the itemname when not set
			  addItemNameAsOriginalFilename(con, item, csdoc, dkddo);    
			  setDocId(csdoc.getId());
			  setCompDDO(dkddo);
			  con.initCache(dkddo,csdoc.getId());
			}
		}
		else
		  throw new CSInternalException("Only Documents can be processed");
    }		
    catch (Exception ex)
    {
       setDocId(null);
       setCompDDO(null);
       con.clearCache();      
       throw ex;
    } 
    finally
    {
      trace(
        "Leaving CSAgentDocumentICM.retrieve(DKDatastoreICM,CSArchiveEntryCM,CSDocument) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }


  /**
   * Retrieves the content of all components, using temporary files when a component has no file.
   * @throws Exception
   */
  protected void retrieveComponents(CSDocument csdoc, DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.retrieveComponents(CSDocument,DKDDO)");
      if (dkddo == null)
        throw new CSInternalException("DDO not set");
      Enumeration comp = csdoc.components();
      CSComponent component = null;
      CSAgentPartICM part = null;
      int part_count = 0;
      //refresh all parts from node_base            
      while (comp.hasMoreElements())
      {
        component = (CSComponent) (comp.nextElement());
        String partid = component.getId();

        part = getPart(partid);
      	File compfile = component.getFile();   
	  	if (compfile == null)
      	{
        	// Components without a file get a temporary file indexed by their position.
        	compfile = getCSTempFile(csdoc, part_count);
	    	component.setFile(compfile);  	  	
	  		component.setCsFileName(compfile.getAbsolutePath()); 
    	}
   	    if (part != null){          	  
	        part.getPartWithContent(component);
        }
        else
        {
          throw new CSComponentNotFoundException(
            "Component not found with id: '" + partid + "'",partid);
        }
        part_count++;
      }

      updateCSDocument(dkddo, csdoc);
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.retrieveComponents(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Used by retrieve(). 
   */
  protected void retrieveComponentsData(CSDocument csdoc, DKDDO dkddo)
    throws Exception
    {
      Date d1 = new Date();
      try
      {
        debug("Entering CSAgentDocumentICM.retrieveComponentsData(CSDocument,DKDDO)");
        if (dkddo == null)
          throw new CSInternalException("DDO not set");
        Enumeration comp = csdoc.components();
        CSComponent component = null;
        CSAgentPartICM part = null;
        //refresh all parts from node_base            
        while (comp.hasMoreElements())
        {
          component = (CSComponent) (comp.nextElement());
          String partid = component.getId();
          part = getPart(partid);
  
          if ( part != null ){
      	    part.getPartWithContent(component);
          } else if (dkddo instanceof DKLobICM)
          {
            DKLobICM dk_part = (DKLobICM)dkddo;
            part = new CSAgentPartICM(getConnection(), getRepository(),dk_part);             
            part.getPartWithContent(component);
            part.updateCSComponent(component);
          }
    
          else
          { 
          		trace("retrieveComponentsData(): part with id '"+partid+"' not found in CS component list.");
            
            // The component id "data" falls back to the lowest part number, but only when parts
            // carry no component id attribute.
            if (component.getId().equals("data"))
            {
            	String partId = getLowestPartNumber();
            	if (partId != null){
            		part = getPart(partId);
            		if (part != null && part.internalAttributes.getInternalAttribute("INTERNAL_COMPID") == null){
                    	trace("retrieveComponentsData(): ComponentId is set from '"+component.getId()+"' to '"+partId+"'");
            			part.getPartWithContent(component);
            		}             
            		else if ((part != null))
            		{
            			// its only tricky to find the correct part 
            			// when more than one but no LVE parts exists
            			part = null;
            		}	            			
            	}
        
            }         	
        	if ((part == null ) )
        	{
        		throw new CSComponentNotFoundException(
        		  "Component with id '"+partid+"' not found");
        	}		
          }        
        }
        updateCSDocumentInfo(dkddo, csdoc);
      } finally
      {
        debug(
          "Leaving CSAgentDocumentICM.retrieveComponentsData(CSDocument,DKDDO) (duration: "
            + (new Date().getTime() - d1.getTime())
            + " ms)");
      }
    }

  /**
   * Checks that all components exist and updates the document without retrieving content.
   */
  protected void retrieveComponentsWithoutContent(
    CSDocument csdoc,
    DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.retrieveComponents(CSDocument,DKDDO)");
      if (dkddo == null)
        throw new CSInternalException("DDO not set");
      Enumeration comp = csdoc.components();
      CSComponent component = null;
      CSAgentPartICM part = null;
      //refresh all parts from node_base            
      while (comp.hasMoreElements())
      {
        component = (CSComponent) (comp.nextElement());
        String partid = component.getId();
        part = getPart(partid);
        if (part == null)
        {
          throw new CSComponentNotFoundException(
            "Component not found with id: '" + partid + "'",partid);
        }
      }
      updateCSDocument(dkddo, csdoc);
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.retrieveComponents(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Retrieves the document with content and updates the CSDocument from the DDO.
   * 
   * @param   csdoc    Document to download into
   * @param   dkddo    DDO of the document
   */
  protected void retrieveDocument(CSDocument csdoc, DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.retrieveDocument(CSDocument,DKDDO)");
      if (dkddo == null)
        throw new CSDocumentNotFoundException("Document not found",csdoc.getId());
      else
      {
        // Read the content of all components and update the document
        retrieveDocWithContent(dkddo);
        updateCSDocument(dkddo, csdoc);
      }    	
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.retrieveDocument(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }

  /**
   * Retrieves the current document into the given base path.
   * 
   * @param con ConnectionICM
   * @param item Archive information
   * @param csbasepath Base path of the document
   * @return  the retrieved document
   * @exception   Exception
   */
  public CSRepositoryItem retrieve(
    CSConnectionICM con,
    CSArchiveEntryCM item,
    File csbasepath)
    throws Exception
  {
    return retrieve(con, item, csbasepath, null);
  }


  /**
   * Retrieves the current document into the given base path.
   * 
   * @param con ConnectionICM
   * @param item Archive information
   * @param csbasepath Base path of the document
   * @param csisCri SIS record identifier, may be null
   * @return  the retrieved document
   * @exception   Exception
   */
  public CSRepositoryItem retrieve(
    CSConnectionICM con,
    CSArchiveEntryCM item,
    File               csbasepath,
    String             csisCri)
    throws Exception
  {
    CSDocument doc = null;    
    Date d1 = new Date();
    DKDDO dkddo = null;

    try
    {
      debug("Entering CSAgentFolderICM.retrieve(DKDatastoreICM,CSArchiveEntryCM, File)");
      doc = createCSDocument(getDocId(), csbasepath);
      if (csisCri != null)
        doc.setSisAccessCRI(csisCri);
      retrieve(con, item, doc,false);
      // update document and all components
      addRepositoryId(validRepositories, doc);
    } finally
    {
      debug(
        "Leaving CSAgentFolderICM.info(DKDatastoreICM,CSArchiveEntryCM, File)' (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");

    }
    return doc;
  }
  /**
     * Retrieves a document with its content and reads all attributes from the DDO.
     *
     * @param   dkddo  DDO containing the document
     * @exception   Exception
     */
  protected void retrieveDocWithContent(DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.retrieveDocWithContent(DKDDO)");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");

      // 512 requests content; 1 at line 1865 loads without it.
      retrieve(dkddo, 512);
      // Read all attributes to internal document. Will be set to cached ddo.		
      readAllFromDDO(dkddo);
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.retrieveDocWithContent(DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Retrieve a document without the content.
   */
  protected void retrieveDocWithoutContent(DKDDO dkddo)
    throws Exception
  {
         retrieveDocWithoutContent(dkddo, true);
  }
  /**
   * Retrieve a document without the content when get_parts is set to true.
   */
  protected void retrieveDocWithoutContent(DKDDO dkddo,boolean get_parts)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.retrieveDocWithoutContent(DKDDO)");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");
      // Load stub document
		if ( get_parts)
		{
		  retrieve(dkddo, 1);
		}
		DKParts parts = getPartsCollection(dkddo);
      
      if (parts != null)
      {
        CSAgentPartICM partinfo = null;
        boolean part_exists = false;
        DKLobICM part = null;
        dkIterator iter = (dkIterator) parts.createIterator();
        while (iter.more())
        {
          part = (DKLobICM) (iter.next());
          partinfo =
            new CSAgentPartICM(getConnection(), getRepository(), part);
          if (get_parts)
          	partinfo.retrievePartWithoutContent();
        }
      }
      // Update the document attributes from DDO to the internal object  
      readAllFromDDO(dkddo);
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.retrieveDocWithoutContent(DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }

  /**
   * Retrieve all parts of a document without the content.
   */
  protected void retrieveCompWithoutContent(DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.retrieveDocWithoutContent(DKDDO)");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");
     
      DKParts parts = getPartsCollection(dkddo);
      
      if (parts != null)
      {
        CSAgentPartICM partinfo = null;
        boolean part_exists = false;
        DKLobICM part = null;
        dkIterator iter = (dkIterator) parts.createIterator();
        while (iter.more())
        {
          part = (DKLobICM) (iter.next());
          partinfo =
              new CSAgentPartICM(getConnection(), getRepository(), part);
          partinfo.retrievePartWithoutContent();
        }
      }
      // Update the document attributes from DDO to the internal object  
      readAllFromDDO(dkddo);
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.retrieveDocWithoutContent(DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }

  /**
   * @param docId The document id 
   */
  protected void setDocId(String docId)
  {
    // Ids are stored trimmed, so cache comparisons ignore surrounding blanks.
    if ( docId != null )
      this.docId = docId.trim();
    else
      this.docId = docId;
  }

  /**
   * Update all component information from csdoc.components().
   */
  protected void updateCSDocument(DKDDO dkddo, CSDocument csdoc)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.updateCSDocument(CSDocument,DKDDO)");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");
      if (csdoc == null)
        throw new CSInternalException("CSDocument not set.");
 
      Hashtable attrs = getCSAttributes(dkddo);
      
      // Set creation timestamp value
      setCSCreationTimestamp(csdoc);  
      
      // Set modify timestamp value
      setCSModifyTimestamp(csdoc);
                
      csdoc.setAttributes(attrs);

      CSComponent[] comp = csdoc.componentArray();
      String pid = getPID(dkddo); 
      
      if (pid != null)
      {
        csdoc.setNativePID(pid); 
      }    
      // Workaround:
      // The content size of a part attribute must be solved: 
      // with a set of the "size"
      if (csdoc.componentCount() > 0)
      {
        CSAgentPartICM part = null;
        CSComponent csdoc_comp = null;

        for (int i = 0; i < comp.length; i++)
        {
          csdoc_comp = csdoc.componentAt(i);
          String partid = csdoc_comp.getId();
          part = getPart(partid);
          if (part != null){
	      	part.updateCSComponent(csdoc_comp);	
	      }
          else
          {
           trace("updateCSDocument(): part with id '"+partid+"' not found in CS component list.");
          } 

        }

      }
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.updateCSDocument(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Update document information for the info() method.
   * Update all component information from csdoc.components().
   */
  protected void updateCSDocumentInfo(DKDDO dkddo, CSDocument csdoc)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.updateCSDocument(CSDocument,DKDDO)");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");
      if (csdoc == null)
        throw new CSInternalException("CSDocument not set.");
 
      Hashtable attrs = getCSAttributes(dkddo);
      
      // Set creation timestamp value
      setCSCreationTimestamp(csdoc);  
      
      // Set modify timestamp value
      setCSModifyTimestamp(csdoc);
                
      csdoc.setAttributes(attrs);

      String pid = getPID(dkddo); 
      
      if (pid != null)
      {
        csdoc.setNativePID(pid); 
      }        
      String barcode = getCSBarcode(csdoc);
      if ( barcode != null ){
      	csdoc.setBarcode(barcode);
      }

      CSComponent[] comp = csdoc.componentArray();      
      // Workaround:
      // The content size of a part attribute must be solved: 
      // with a set of the "size"
      if (csdoc.componentCount() > 0)
      {
        CSAgentPartICM part = null;
        CSComponent csdoc_comp = null;

        for (int i = 0; i < comp.length; i++)
        {
          csdoc_comp = csdoc.componentAt(i);
          String partid = csdoc_comp.getId();
          part = getPart(partid);
          
          if (part != null){
	      	  part.updateCSComponent(csdoc_comp);	
	      }
          else
          {
            trace("updateCSDocument(): part with id '"+partid+"' not found in CS component list.");
            // The "data" fallback matches retrieveComponentsData and throws when no part fits.
            if (csdoc_comp.getId().equals("data"))
            {
              String partId = getLowestPartNumber();
              if (partId != null){
                part = getPart(partId);
                if (part != null && part.internalAttributes.getInternalAttribute("INTERNAL_COMPID") == null)
                {
                  trace("updateCSDocument(): ComponentId is set from '"+csdoc_comp.getId()+"' to '"+partId+"'");
                  part.updateCSComponent(csdoc_comp);
                }             
                else if ((part != null) )
                {
                  // its only tricky to find the correct part 
                  // when more than one but no LVE parts exists
                  part = null;
                }	            			
              }
            }         	
            if ((part == null ) )
            {
              throw new CSComponentNotFoundException(
                "Component with id '"+partid+"' not found");
            }		
          } 
        }
      }
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.updateCSDocument(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Update document attributes and content to a document.
   */
  protected void updateDocument(CSDocument csdoc, DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    try
    {
      debug("Entering CSAgentDocumentICM.updateDocument(CSDocument,DKDDO)");
      DKDatastoreICM ds = getDatastore();

      if (ds == null)
        throw new CSInternalException("DKDatastoreICM not set.");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");
      if (csdoc == null)
        throw new CSInternalException("CSDocument not set.");

      // Checked out first; a failure checks the item in again and rethrows.
      checkOut(ds, dkddo);
      DKLobICM dkpart = null;
      try
      {
        // Load all meta data
        //    
        retrieveDocWithoutContent(dkddo);

        // Update CS Attributes to DDO

        addAttributes(csdoc.getAttributes(), dkddo);

        // Set binary content
        Enumeration comp = csdoc.components();
        DKParts dk_parts = getPartsCollection(dkddo);
        CSComponent csdoc_comp = null;
        CSAgentPartICM partAgent = null;
        while (comp.hasMoreElements())
        {
          csdoc_comp = (CSComponent) (comp.nextElement());
          trace(
            "updateDocument(): getPartFromId entering with compId ='"
              + csdoc_comp.getId()
              + "'");
          // Components without a matching part get a new part with the next number; existing ones
          // are updated.
          dkpart = getPartFromId(dk_parts, dkddo, csdoc_comp.getId());
          if (dkpart == null)
          {
            DKLobICM dk_ddo_part = createPart(csdoc_comp);
            partAgent = addPart(dk_parts, dk_ddo_part, csdoc_comp);
          } else
          {
            partAgent =
              new CSAgentPartICM(
                getConnection(),
                getRepository(),
                dkpart,
                csdoc_comp);
            partAgent.updatePart();
          }
        }

        addAllToDDO(dkddo);
        update(dkddo);
      } catch (Exception ex)
      {
        try
        {
          checkIn(ds, dkddo);
        } catch (Exception ex2)
        {
        }
        throw ex;
      };
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.updateDocument(CSDocument,DKDDO) (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
  }
  /**
   * Get Document Id from predefine attribute, or the primary id of the pid when it is not set.
   * @return Document id.
   */
  protected String getDocIdFromDDO(CSArchiveEntryCM item, DKDDO dkddo)
    throws Exception
  {
    Date d1 = new Date();
    DKLobICM dkpart = null;

    String docid = null;
    try
    {
      debug("Entering CSAgentDocumentICM.getDocIdFromDDO()");
      if (dkddo == null)
        throw new CSInternalException("DDO not set.");

      String attrname =
        item.getNameOfInternalAttribute("INTERNAL_DOCID");
      short id = 0;  
      DKParts dkparts = null; 
      if (attrname != null)
      	id = dkddo.dataId(attrname);
        
      // A data id of 0 means the attribute is absent, so the PID's primary id is used.
      if (id != 0){
        docid = (String) (dkddo.getData(id));
      }
      else
      {
      	DKPid pid = dkddo.getPidObject();
      	if (pid == null)
          throw new CSInternalException("Pid not set.");
      	docid = pid.getPrimaryId();
      }
    } finally
    {
      debug(
        "Leaving CSAgentDocumentICM.getDocIdFromDDO() (duration: "
          + (new Date().getTime() - d1.getTime())
          + " ms)");
    }
    return docid;
  }
  
  protected CSRepositoriesICM validRepositories() {
  	return validRepositories;
  }

  public boolean isDocument(){
    return true;
  }

  /**
   * Creates a copy of the document for another SIS record.
   */
  public CSRepositoryItem takeAnotherSISrecord(CSDocument doc, String sisCri)
    throws Exception
  {
    return takeAnotherSISrecord(doc, sisCri, null);
  } 

  /**
   * Creates a copy of the document for another SIS record and copies the
   * component files next to the given file.
   */
  public CSRepositoryItem takeAnotherSISrecord(CSDocument doc, String sisCri, File csFile)
    throws Exception
  {
  	CSAttribute csattr = null;
  	Vector csComponentsSrc = null;
  	Vector csComponentsDst = null;
    if ( doc == null )
       throw new CSInternalException("parameter CSDocument doc=null not allowed");	
    
 	setSIS_pick(sisCri); 
    
    // The attributes are cloned so the copy does not share them with this agent.
    Hashtable attr = (Hashtable)getCSAttributes().clone();
     
    if ( attr == null )
       throw new CSInternalException("copy of attributes attributes=null ");
    
 	CSDocument newdoc = new CSDocument(doc);
	newdoc.setSisAccessCRI(sisCri);
	newdoc.setAttributes(attr);
	
    if (csFile != null)
    {
    	newdoc.setBasePath(csFile);	 
	
 	    csComponentsSrc = newdoc.getComponents();
 	    csComponentsDst = newdoc.getComponents();		 
		if (csComponentsSrc != null && csComponentsDst != null)
		{
		  //	reset count 		      
		  int copycount = 0;
    	  Enumeration compSrc = csComponentsSrc.elements();
    	  Enumeration compDst = csComponentsDst.elements();    	  
    	  CSComponent componentSrc = null;
    	  CSComponent componentDst = null;
 
    	  while (compSrc.hasMoreElements()&&compDst.hasMoreElements())
    	  {
    	    componentSrc = (CSComponent) (compSrc.nextElement());
    	    componentDst = (CSComponent) (compDst.nextElement());
	    
    	    File src_compfile = componentSrc.getFile();
    
    	    if (src_compfile != null){
    	      // Each component file is copied to the given file name plus "_" and a running count,
    	      // for example name_0 and name_1.
    	      String target_file = csFile + "_" + copycount;
    	      IOUtilities.copyFile(src_compfile, new File(target_file));
    	      copycount++;
    	      componentDst.setFile(new File(target_file));
    	      componentDst.setCsFileName(target_file);
    	    }
    			    	    
    	  }
		}		 
     }
	return newdoc;
  }
  
	
	public String getCSBarcode(CSDocument csdoc)
		throws CSInternalException, CSAttributeUsageException
	{
		String barcode = null;
		if ( csdoc == null )
		  throw new CSInternalException("CSDocument not set.");
		
		CSArchiveEntryCM item = getRepository();

		if ( item != null){
	      String  attrname = item.getNameOfInternalAttribute("INTERNAL_BARCODE");
	      if (attrname != null)
	      {
	        CSAttribute barc = csdoc.getAttribute(attrname);	     
	        if (barc != null){
	          barcode  = barc.getValue();	
	        }
	      }	    
        }
        
		trace(
		  "getCSBarcode(CSDocument): Read Barcode='"+ barcode +"'.");
		  
		return barcode;
	}
	
	/**
	 * Download all base part contents and .csd contents to a file and return true.
	 * 
	 * @param csComp    Component to retrieve
	 * @exception  	com.ibm.esd.commonstore.exception.CSComponentNotFoundException thrown 
	 * 					when not all parts have been found on the server.
	 */
	public boolean retrieveMultipartWithContent(CSComponent csComp) 
	throws CSInternalException, Exception {		
		return retrieveMultipartWithContent(csComp, null);
	}
	
	/**
	 * Download base part contents and .csd contents to a file and return true.
	 * 
	 * @param csComp       Component to retrieve
	 * @param partAgent    Part to begin with, or null to start with the lowest base part
	 * @exception  	com.ibm.esd.commonstore.exception.CSComponentNotFoundException thrown 
	 * 					when not all parts have been found on the server.
	 */
	public boolean retrieveMultipartWithContent(CSComponent csComp, CSAgentPartICM partAgent) 
	throws CSInternalException, Exception {
		boolean success = false;
		Map parts = getParts();
		int found_parts = 0;
	    double  size = 0;
	    double  total_length = 0;
		CSComponent csdoc_comp = null;
		CSAgentPartICM part = null;
		File source = csComp.getFile(); 
		// -1 marks that no first part number has been chosen yet; a given part agent fixes it
		// instead.
		int firstPartNr = -1;
		
		Double offsetEnd = new Double(csComp.getOffsetEnd());
		Double offsetStart = new Double(csComp.getOffsetStart());

		boolean getFirstPartNr = true;
		if (partAgent != null){
			getFirstPartNr = false;
			firstPartNr = partAgent.partNumber();
		}
			
		if (parts != null){
			Iterator it = parts.entrySet().iterator();			

			while (it.hasNext())
			{
		    	Map.Entry comp = (Map.Entry) (it.next());
		    	part = (CSAgentPartICM) (comp.getValue());
		    	// Only base parts count toward the part count and the total length.
		    	if (part.isBasepart()){
		      		found_parts++;
		      		if (getFirstPartNr)
		      		{
		      			if (firstPartNr == -1)
		      			{
		      				firstPartNr = part.partNumber();
		      				partAgent = part;
		      			}
		      			else if (firstPartNr > part.partNumber())
		      			{
		      				firstPartNr = part.partNumber();
		      				partAgent = part;
		      			}
		      		} 
		      		// total document length from all parts
		      		total_length += part.getLength();
		    	}
			}   
			// If this flag is set true, it must be further checked if only
			// parts of the document shall be retrieved.
			boolean chkLength = false;		
			// Offsets are held as Double: an end above -0.5 or a start above 0.5 means a sub-range
			// was requested; an end of -1 is then replaced by the summed base part length.
			if (offsetEnd > -0.5 || offsetStart > +0.5)
			{
				chkLength = true;
				if (offsetEnd.intValue() == -1)
					offsetEnd = new Double(retrieveBasePartLength());
			}
			if( found_parts > 0)
				success = true;

			// Now compare requested length to the total document length
			// If requested lengths and/or offsets exceed the document
			// length, a CSInvalidOffsetException gets thrown.
			// This condition may also occur if requested parts weren't
			// found, and if no parts were found.
			if (offsetStart >= total_length)
				throw new CSInvalidOffsetException("Offset extend the end of the content.");

	    	// more than one part found include all file parts
		    if (found_parts > 1) {
        		trace("retrieveMultipartWithContent(): Retrieve more than one part.");
				FileOutputStream out = null;
				try{
					out = new FileOutputStream(csComp.getFile());
					byte[] partdata = null;
					// Actual length of parts already read	
					double readparts = 0;
					int i;
					// Parts are looked up by consecutive part numbers from the lowest base part
					// number, so a gap in numbering stops the loop with success false.
					for (i = firstPartNr; i < firstPartNr + found_parts; i++) {
			        	try {
							part = (CSAgentPartICM)parts.get(String.valueOf(i));
							if (part == null){
								success = false;
								break;
							}
							// Length of already read parts including the current part to read.
							readparts += part.getLength();
							// Only one part found.
							if (found_parts == 1){
								// Read whole part.
								if ((offsetStart.intValue() == 0) && (offsetEnd.intValue() == -1)){
									 // The offset values have not changed.
									 // Read whole part content into byte array and write into file.
									 partdata = part.retrievePartWithContent();
									 size += part.getLength();
						        	 out.write(partdata);									 
								}
								// Read part content between offset values.
								else{
									 // The offset values have changed.
									 // Read only the lenght between the offsets and write only this length into the file.
									 partdata = part.retrievePartWithContent(offsetStart.intValue(),offsetEnd.intValue()-offsetStart.intValue());
									 size += part.getLength();
									 if (part.getLength() > 0)
						        	 	out.write(partdata);
								}
						    // More than one part found.
							} else {					
								// We are in the first requested part now. 								
								if ( offsetStart < readparts){									
									// Read whole part, but not whole length from the part
									if ( offsetStart.longValue() == 0 && ( offsetEnd > total_length || offsetEnd.intValue() == -1)){
										// Read only the part. The offset values are unchanged.
										// Read whole part content into byte array and write into file.
										partdata = part.retrievePartWithContent();
										size += part.getLength();
								    	out.write(partdata);
									// Read part content between offset values or read any further parts	
									} else {
										// Calculate the offset in this first part to read from. Otherwise leave it at 0.
										Double offset = new Double(0);
										// The offset inside the current part is the requested
										// start minus the length of all earlier parts; for example
										// start 150 with parts of 100 and 100 gives offset 50 in
										// the second part.
										if (offsetStart > (readparts-part.getLength())){
											offset = new Double(offsetStart.doubleValue()-readparts+part.getLength());	
										}
										// calculate and set the length to read from the part
										// depending on the offset and the end position.
										Double chunk = new Double(0);
										// When the requested end lies beyond this part, the rest
										// of the part from the offset is read; otherwise only up
										// to the end. For example parts of 100 and 100 with end
										// 170 read 70 bytes from the second part.
										if ( offsetEnd > readparts){
											chunk = new Double(part.getLength()-offset.doubleValue()); 	
										} else {
											chunk = new Double(offsetEnd.doubleValue()-offset.doubleValue()-(readparts-part.getLength()));
										}									
										partdata = part.retrievePartWithContent(offset.intValue(),chunk.intValue());
										size += partdata.length; 
				        	 			out.write(partdata);
									}	
								}
							}
							//	Skip further parts when length retrieved is higher or equal				
							if (chkLength && (size >= (offsetEnd-offsetStart))){
								break;	
							}
				    	} 
						catch(com.ibm.esd.commonstore.exception.CSComponentNotFoundException me){
							success = false;
							break;
			            }
					}	
			      }					  	
			      finally{
			      	try{	
			      		if (out != null) out.close();	
			        }
					catch (IOException ie){
		            }
			      }
		    // only one file part found
		    } else {
		      // single part files 
		      trace("retrieveMultipartWithContent(): Retrieve only one part.");
		      if(partAgent == null)
		      {
		      	throw new CSInternalException("First part is not set");
		      }
		      partAgent.getPartWithContent(csComp);
		    }
		}	
		return success;
	}
  
	/**
	* Return the length of all baseparts
	* @return double Length of all baseparts
	*/
	public double retrieveBasePartLength () 
		throws CSInternalException, Exception {
			
	    double  total_length = 0;
 		Map parts = getParts();
		CSAgentPartICM part = null;
			
		if (parts != null){
			Iterator it = parts.entrySet().iterator();			

			while (it.hasNext())
			{
		    	Map.Entry comp = (Map.Entry) (it.next());
		    	part = (CSAgentPartICM) (comp.getValue());
		    	if (part.isBasepart()){
		      		// total document length from all parts
		      		total_length += part.getLength();
		    	}
			}
		}
		return total_length;
	}
}
