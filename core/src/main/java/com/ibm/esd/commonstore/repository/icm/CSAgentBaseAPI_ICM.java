/*
 * Runs repository operations (archive, delete, info, retrieve, query, folder linking, workbasket
 * reading, routing, reindexing, workpackage counting) against a content datastore connection. Item
 * operations narrow the connection and archive entry to their CM types and locate the stored item
 * with searchAgentItem, which reuses the connection's cached DDO when it fits and otherwise
 * queries by id or by SIS key. They then wrap the item via evaluateResult, align the caller's item
 * class with correctCSRepositoryItem, and delegate to the agent. The repository operations catch
 * Throwable and let the shared error handler record it on the object they return. Finalize methods
 * fill in missing return codes and status, and tracing uses the messaging helper or standard
 * output.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI;
import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeInfo;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSFullTextAttributeInfo;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSQuery;
import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.api.CSWorkflowAttrUsage;
import com.ibm.esd.commonstore.api.CSWorkflowFilter;
import com.ibm.esd.commonstore.api.CSWorkflowOperation;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSDocumentNotFoundException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSItemNotInWorklistException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.commonstore.exception.CSSISDocKeyFailedException;
import com.ibm.esd.commonstore.exception.CSSISInvalidArchiveEntryException;
import com.ibm.esd.commonstore.exception.CSSISRecKeyFailedException;
import com.ibm.esd.commonstore.exception.CSWorklistNotFoundException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.utilities.contenttypes.SAPDocTypeToMimeTypeMapping;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.mm.sdk.common.DKAttrDefICM;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKDocRoutingServiceICM;
import com.ibm.mm.sdk.common.DKDocRoutingServiceMgmtICM;
import com.ibm.mm.sdk.common.DKItemTypeDefICM;
import com.ibm.mm.sdk.common.DKLobICM;
import com.ibm.mm.sdk.common.DKNVPair;
import com.ibm.mm.sdk.common.DKParts;
import com.ibm.mm.sdk.common.DKPid;
import com.ibm.mm.sdk.common.DKPidICM;
import com.ibm.mm.sdk.common.DKResults;
import com.ibm.mm.sdk.common.DKResumeListEntryICM;
import com.ibm.mm.sdk.common.DKSequentialCollection;
import com.ibm.mm.sdk.common.DKSequentialIterator;
import com.ibm.mm.sdk.common.DKWorkPackageICM;
import com.ibm.mm.sdk.common.dkCollection;
import com.ibm.mm.sdk.common.dkDatastore;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Base functionality for basic repository APIs.
 */
public class CSAgentBaseAPI_ICM implements ICSReturnCodes, ICSAgentBaseAPI {

	/**
	 * Only read and written through isDebug and setDebug; trace and debug below choose their
	 * output by whether messagingHelper is null, not by this flag.
	 */
	private boolean debug = true;
	/*******************************************************************************
	* ATTRIBUTES
	*******************************************************************************/
	private CSRepositoriesICM repositories = null;
	/**
	 * Stays null when init cannot build the helper; trace, debug and traceStackTrace then print to
	 * standard output with the class name appended.
	 */
	private CSMessagingHelper messagingHelper;
	/**
	 * Shared by the operations: each catch block passes the Throwable together with the item, info
	 * or hitlist being returned, so the failure is recorded there instead of being thrown to the
	 * caller.
	 */
	private final CSAgentErrorHandlerICM errorHandler;
	
	/** 
	* Constructor CSAgentBaseAPI_ICM.
	*/
	public CSAgentBaseAPI_ICM(Hashtable conf) {
		super();
		// Agent items created later by searchAgentItem, evaluateResult, readWorklist and
		// changeIndex receive this repositories object, so it is built before init and before any
		// operation runs.
		repositories = new CSRepositoriesICM(conf);		
		errorHandler = new CSAgentErrorHandlerICM();
		
		// Called last so the helper, which is handed this instance, sees errorHandler and
		// repositories already assigned; a helper failure is only traced and never leaves the
		// constructor.
		init();
	}
	
	/** 
	* Constructor CSAgentBaseAPI_ICM.
	*/
	public CSAgentBaseAPI_ICM() {
		super();		
		// This constructor leaves repositories null; until setRepositories is called, agent items
		// are built with a null repositories reference.
		errorHandler = new CSAgentErrorHandlerICM();
		
		init();
	}
	
	/**
	 * Protected so a subclass can replace the setup; on CSInitFailedException messagingHelper
	 * keeps its default null, and the failure note goes to standard output through trace.
	 */
	protected void init(){
		try{
			messagingHelper = new CSMessagingHelper(this);
			trace("CM8 Agent V "+CSRepCmVersion.TASK_VERSION.toString()+" initialized.");
		}catch(CSInitFailedException cs){
			trace("Initialisation of messaging failed");
		}
	}
	
	/******************************************************************************* 
	* METHOD ARCHIVE
	*******************************************************************************/
	public CSRepositoryItem archive(CSConnectionBase connection, CSArchiveEntry archive, CSRepositoryItem csItem) {
		// Archives the caller's item. The returned object may be a new CSDocument or CSFolder
		// built by correctCSRepositoryItem, so callers must use the return value rather than
		// csItem. Its rc is OK on success, set by the error handler on failure, or the internal
		// error code if neither path set one.
		final String methodName = "archive()";
		
		CSRepositoryItem itemToArchive = csItem;
		ICSAgentItemICM agentItemICM = null;
		
		CSArchiveEntryCM archiveCM = null;
		CSConnectionICM connectionICM = null;
		
		Date start = new Date();
		
		try{
			trace("Entering "+methodName);

			// Both narrowings throw CSInternalException when the object is of another type or
			// null, before any datastore work; getDatastore is then called with its result
			// discarded.
			connectionICM = specifyConnectionICM(connection);
			connectionICM.getDatastore();
			archiveCM = specifyArchiveEntryCM(archive);
			
			// Component attributes named CSORIGINATOR are dropped and missing mime types are
			// registered on the connection before the lookup, so the item handed to the agent
			// already reflects both changes.
			removeOriginator(itemToArchive);
			checkMimeTypes(connectionICM, itemToArchive);
			// searchAgentItem does not yield null here: when nothing is stored it returns an empty
			// agent of the item's kind, and that agent's archive is then called.
			agentItemICM = searchAgentItem(connectionICM,archiveCM, itemToArchive);
			itemToArchive = correctCSRepositoryItem(agentItemICM, itemToArchive);
			
			trace(methodName+": Archiving the document...");
			agentItemICM.archive(connectionICM, archiveCM,itemToArchive);
			itemToArchive.setRc(OKReturnCode());
			trace(methodName+": Document archived successfully...");
		}catch(Throwable t){
			// The connection cache, whose cached id and DDO searchAgentItem reuses, is cleared
			// after any failure; a failure before narrowing leaves connectionICM null and skips
			// this.
			errorHandler.handleException(t,itemToArchive,connection);
			if(connectionICM != null){
				connectionICM.clearCache();
			}

		}finally{			
			// Runs on success and failure alike; archive must be non-null here, and
			// finalizeArchiveItem supplies the internal error code when no rc was set by either
			// path.
			itemToArchive.setRepositoryId(archive.getArchiveId());
			finalizeArchiveItem(itemToArchive);
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}

		return itemToArchive;		
	}

	/**
	 * Builds one line per attribute in the Hashtable's enumeration order, which is not sorted; a
	 * null item and a null table both yield the single line 'Attributes not set.', and an empty
	 * table yields an empty string.
	 */
	public String attributesToString(CSRepositoryItem item) throws CSAttributeUsageException{
		StringBuffer buffer = new StringBuffer();
		if(item != null){
			Hashtable attrTable = item.getAttributes();
			if(attrTable != null){
				Enumeration keys = attrTable.keys();
				String key = null;
				CSAttribute attr = null;		
				while (keys.hasMoreElements()) {
					key = (String)keys.nextElement();
					attr = (CSAttribute)attrTable.get(key);
					// A null attribute value appears as null inside the quotes, because the line
					// is built by string concatenation.
					buffer.append("   "+"<Attr. name> = '"+attr.getName()+"', "+"<value>: '"+attr.getValue()+"'"+ICSMessagingConstants.NL);
				}									
			}else{
				buffer.append("Attributes not set."+ICSMessagingConstants.NL);
			}
		}else{
			buffer.append("Attributes not set."+ICSMessagingConstants.NL);
		}
		return new String(buffer);						
	}
	/******************************************************************************* 
	* METHOD DELETE
	*******************************************************************************/
	public CSRepositoryItem delete(CSConnectionBase connection, CSArchiveEntry archive, CSRepositoryItem csItem) {
		// Same flow as archive without originator removal or mime type checks: the stored item is
		// located, the caller's item class corrected, and the agent performs the delete.
		final String methodName = "delete()";
		
		CSRepositoryItem itemToDelete = csItem;
		ICSAgentItemICM agentItemICM = null;
		
		CSArchiveEntryCM archiveCM = null;
		CSConnectionICM connectionICM = null;
		
		Date start = new Date();
		
		try{
			trace("Entering "+methodName);

			connectionICM = specifyConnectionICM(connection);
			connectionICM.getDatastore();
			archiveCM = specifyArchiveEntryCM(archive);

			agentItemICM = searchAgentItem(connectionICM,archiveCM, itemToDelete);
			itemToDelete = correctCSRepositoryItem(agentItemICM, itemToDelete);
			
			trace(methodName+": Deleting the document...");
			agentItemICM.delete(connectionICM, archiveCM,itemToDelete);
			itemToDelete.setRc(OKReturnCode());
			trace(methodName+": Document deleted successfully...");
        }catch(Throwable t){
			errorHandler.handleException(t,itemToDelete,connection);
			if(connectionICM != null){
				connectionICM.clearCache();
			}

		}finally{			
			// Set in finally as in archive; finalizeDeleteItem only replaces a missing rc with the
			// internal error code.
			itemToDelete.setRepositoryId(archive.getArchiveId());
			finalizeDeleteItem(itemToDelete);
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}

		return itemToDelete;		
	}
	
	/******************************************************************************* 
	* METHOD finalizeArchiveItem
	*******************************************************************************/	
	protected void finalizeArchiveItem(CSRepositoryItem item){

		// Only fills a missing rc with the internal error code -10002; status and components are
		// left untouched, unlike finalizeInfoItem.
		if(item.getRc() == null){
			//internal error
			item.setRc(internalErrorReturnCode());
		}

	}	
	/******************************************************************************* 
	* METHOD finalizeDeleteItem
	*******************************************************************************/	
	protected void finalizeDeleteItem(CSRepositoryItem item){

		// Same rule as finalizeArchiveItem: a null rc becomes -10002 and nothing else changes.
		if(item.getRc() == null){
			//internal error
			item.setRc(internalErrorReturnCode());
		}

	}
	/******************************************************************************* 
	* METHOD finalizeInfoItem
	*******************************************************************************/	
	protected void finalizeInfoItem(CSRepositoryItem item){
		// A missing rc on the item itself counts as an internal error, while missing rcs on
		// components and folder children count as OK. For example, a document with rc 0 and a
		// component without an rc ends with both at status 'online'.
		if(item.getRc() == null){
			item.setRc(internalErrorReturnCode());
		}
		
		// getRc cannot be null from here on; any non-zero code, such as -202 from
		// setDocNotFoundError, clears the status to an empty string.
		if(item.getRc().getRetCode() == 0){
			item.setStatus("online");
		}else{
			item.setStatus("");		
		}
		
		if(item instanceof CSDocument){
			
			CSDocument document = (CSDocument)item;
			CSComponent component = null;
			// Iterates by componentCount and componentAt, skipping null entries; the null check on
			// components() covers documents that carry no component vector at all.
			if ( document.components() != null) {
				for (int i = 0; i < document.componentCount(); i++) {
				
					component = document.componentAt(i);
					
					if(component != null){
						//correct return codes
						if (component.getRc() == null) {
							component.setRc(OKReturnCode());
						}
						
						//correct status
						if (component.getRc().getRetCode() == 0) {
							component.setStatus("online");
						} else {
							component.setStatus("");
						}
						
						//correct orgfilename
						if(component.getOrgFilename() == null){
							// Null original filenames become empty strings, so each non-null
							// component leaves with rc, status and filename all set.
							component.setOrgFilename("");						
						}
					}
				}
			}					
		}else if (item instanceof CSFolder){
			CSFolder folder = (CSFolder)item;			
			Vector folderItems = folder.getItems();
			CSRepositoryItem folderItem = null;
			if (folderItems != null) {
				for (int i = 0; i < folderItems.size(); i++) {
					folderItem = (CSRepositoryItem)folderItems.get(i);
					
					if(folderItem != null){
						//correct return codes
						if (folderItem.getRc() == null) {
							// Folder children get an OK rc when missing and a status, then are
							// handed to finalizeRetrieveItem, which repeats these rules and
							// descends into nested folders to any depth.
							folderItem.setRc(OKReturnCode());
						}
						
						//correct status
						if (folderItem.getRc().getRetCode() == 0) {
							folderItem.setStatus("online");
						} else {
							folderItem.setStatus("");
						}
						
						//recursive call
						finalizeRetrieveItem(folderItem);
						
					}

				}
			}

		}
	}

	/******************************************************************************* 
	* METHOD finalizeRetrieveItem
	*******************************************************************************/	
	protected void finalizeRetrieveItem(CSRepositoryItem item){

		// Applies the same rules as finalizeInfoItem to the item, its components and folder
		// children; retrieve relies on it to set status 'online' exactly when the return code is
		// 0.
		if(item.getRc() == null){
			//internal error
			item.setRc(internalErrorReturnCode());
		}
				
		if(item.getRc().getRetCode() == 0){
			item.setStatus("online");
		}else{
			item.setStatus("");		
		}
		
		if(item instanceof CSDocument){
			CSDocument document = (CSDocument)item;
			CSComponent component = null;
			if ( document.components() != null) {
				for (int i = 0; i < document.componentCount(); i++) {
				
					component = document.componentAt(i);
					
					if(component != null){
						//correct return codes
						if (component.getRc() == null) {
							component.setRc(OKReturnCode());
						}
						
						//correct status
						if (component.getRc().getRetCode() == 0) {
							component.setStatus("online");
						} else {
							component.setStatus("");
						}
						
						//correct orgfilename
						if(component.getOrgFilename() == null){
							component.setOrgFilename("");						
						}
					}
				}
			}					
		}else if (item instanceof CSFolder){
			CSFolder folder = (CSFolder)item;			
			Vector folderItems = folder.getItems();
			CSRepositoryItem folderItem = null;

			// Nested folders recurse through this method only; folder children are never passed
			// through finalizeInfoItem.
			if (folderItems != null) {
				for (int i = 0; i < folderItems.size(); i++) {
					folderItem = (CSRepositoryItem)folderItems.get(i);
					
					if(folderItem != null){
						//correct return codes
						if (folderItem.getRc() == null) {
							folderItem.setRc(OKReturnCode());
						}
						
						//correct status
						if (folderItem.getRc().getRetCode() == 0) {
							folderItem.setStatus("online");
						} else {
							folderItem.setStatus("");
						}
						
						//recursive call
						finalizeRetrieveItem(folderItem);
						
					}

				}
			}

		}		
	}	
	
	/**
	 * Finds the stored object for csItem and wraps it in an agent. The connection's cached DDO is
	 * reused when its id equals csItem's id and its item type either equals the archive entry's
	 * item type or resolves to a different item type definition. Otherwise a SIS child entry with
	 * a key value searches by that key, and everything else searches by id. Nothing found gives an
	 * empty agent: a folder agent for a CSFolder, a document agent otherwise.
	 */
	protected ICSAgentItemICM searchAgentItem(CSConnectionICM connectionICM, CSArchiveEntryCM archiveEntryCM, CSRepositoryItem csItem) throws Exception{
		final String methodName = "searchAgentItem()";
		
		Date start = new Date();

		DKDDO ddo = null;
		
		ICSAgentItemICM agentItem = null;
				
		try{
			trace("Entering "+methodName);
			
			String agentItemId = csItem.getId();
			String cachedItemId = connectionICM.getCachedId();
			DKDDO cachedDdo = connectionICM.getCachedObject();
			String itemType = null;
			
			//Checking many, many cases
			boolean itemIdAndCachedItemIdEqual = false; 			
			boolean inTheSameItemTypeGroup = false;
			boolean sisChild = false;

			itemType = archiveEntryCM.getItemType();
			
			//check if we have to archive/retrieve a SIS dependent component
			if(archiveEntryCM.getSisChildname() != null){
				// sisChild is true only for a non-null, non-empty SIS child name; null and an
				// empty name both mean an ordinary lookup.
				sisChild = archiveEntryCM.getSisChildname().length()>0;
			}
			
			
			// Reuse requires item id, cached id and cached DDO all to be present and the two ids
			// to be equal; any null disables the cache.
			if(
			  (agentItemId != null)&&
			  (cachedItemId != null)&&
			  (cachedDdo != null)&&
			  (agentItemId.equals(cachedItemId))
			   ){
				
				//itemIds are equal
				itemIdAndCachedItemIdEqual=true;
		
				// The cached DDO's object type is compared with the configured item type; equal
				// names let the cache be used directly.
				String cachedItemType = cachedDdo.getPidObject().getObjectType();
			
				if(!itemType.equals(cachedItemType)){					
					DKItemTypeDefICM requestedItemTypeDef = connectionICM.entitiesDef.getItemTypeFromEntity(itemType);
					DKItemTypeDefICM cachedItemTypeDef = connectionICM.entitiesDef.getItemTypeFromEntity(cachedItemType);
					
					// Two different names with equal definitions are views of one item type, so
					// the cached DDO, fetched under the other view, is not reused; different
					// definitions are treated as one item type group and the cache is used.
					if(requestedItemTypeDef.equals(cachedItemTypeDef)){
						//same view of one item type
						inTheSameItemTypeGroup=false;
						trace(methodName+": The cached ddo is not used because of different views in one item type");
					}else{
						//second itemtype of item type group
						inTheSameItemTypeGroup=true;
					}
				}else{
					//the cached ddo has the same item type
					inTheSameItemTypeGroup=true;
				}
			}
			//Checking is finished here

						
			//Searching the ddo
			if(itemIdAndCachedItemIdEqual &&
		    inTheSameItemTypeGroup ){
		    	
		    	//cached ddo has the requested item id and a usable item type
		    	ddo = cachedDdo;
				trace("Cached id '"+cachedItemId+"' is the same as requested id '"+agentItemId+"' -> cached ddo is used.");
			}else{
				
				//check if we have to archive/retrieve a SIS dependent component
				if(sisChild){
					String sisDocKey = archiveEntryCM.getSisDocIdenifier();
					
					// The SIS document key names an attribute of csItem; when that attribute is
					// missing or has a null value, the lookup falls back to the id search instead
					// of failing.
					CSAttribute sisDocKeyAttr = csItem.getAttribute(sisDocKey);
					
					if(sisDocKeyAttr == null){
						ddo = searchDDOFromId(connectionICM,archiveEntryCM, agentItemId, false);
					}else{
						if(sisDocKeyAttr.getValue() == null){
							ddo = searchDDOFromId(connectionICM,archiveEntryCM, agentItemId, false);
						}else{
							// Only reached with a non-null key value; searchDDOFromCSCDISIS throws
							// if several stored items share that value.
							ddo = searchDDOFromCSCDISIS(connectionICM,archiveEntryCM, sisDocKeyAttr);
						}
					}
					
				}else{
					ddo = searchDDOFromId(connectionICM,archiveEntryCM, agentItemId, false);
				}
			}
		
			 // The default agents built below are created without a DDO and carry only the
			 // repositories reference.
			 if (ddo != null) {
			 	agentItem = evaluateResult(connectionICM, archiveEntryCM, ddo);
			 } else {
				//Document not found
				if (csItem instanceof CSDocument) {
					//Returning default agent document
					agentItem = new CSAgentDocumentICM(getRepositories());
				} else if (csItem instanceof CSFolder) {
					//Returning default agent folder
					agentItem = new CSAgentFolderICM(getRepositories());
				} else {
					//Returning default agent document
					agentItem = new CSAgentDocumentICM(getRepositories());
				}
			}
			
		}finally{
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
		
		return agentItem;
	}	
	
	/**
	 * Looks up folderId through searchAgentItem using a bare CSFolder carrying just the id. A
	 * missing folder therefore yields an empty CSAgentFolderICM, while a stored item whose agent
	 * is not a CSAgentFolderICM raises CSInternalException.
	 */
	protected CSAgentFolderICM searchAgentFolder(CSConnectionICM connectionICM, CSArchiveEntryCM archiveEntryCM, String folderId) throws Exception{
		final String methodName = "getAgentFolder()";
		
		Date start = new Date();
		CSAgentFolderICM agentFolder = null;				
		
		try{
			trace("Entering "+methodName);
												
			CSFolder csFolder = new CSFolder();
			csFolder.setId(folderId);
			
			ICSAgentItemICM agentItem = searchAgentItem(connectionICM, archiveEntryCM, csFolder);
						
			if (agentItem != null) {
				
				
				if (agentItem instanceof CSAgentFolderICM) {
					agentFolder = (CSAgentFolderICM) agentItem;
				}else{
					throw new CSInternalException("Method must return a agent folder object.");
				}
				
			} 
			
		}finally{
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
		
		
		return agentFolder;
	}	
	
	/**
	 * Picks the agent class for a found DDO from its 'item-type' property. A property id of 0
	 * means the property is absent and a null value means it is unset; both raise
	 * CSInternalException. Semantic type 2 yields a folder agent, using the V7 variant when either
	 * version-7 check succeeds. Any other value yields a document agent, using the V1 variant when
	 * the version-1 check succeeds. A null ddo returns null.
	 */
	protected ICSAgentItemICM evaluateResult(CSConnectionICM connectionICM, CSArchiveEntryCM archiveEntryCM, DKDDO ddo) throws Exception{
		final String methodName = "getAgentDocument()";
		
		Date start = new Date();
		ICSAgentItemICM agentItem = null;
				
		try{
			trace("Entering "+methodName);
					
			if (ddo != null) {
				
				//Property itemType
				short itemTypeId = 0;
				itemTypeId = ddo.propertyId("item-type");
		
				if (itemTypeId == 0){
					throw new CSInternalException("Property <DKConstant.DK_CM_PROPERTY_ITEM_TYPE> not set in DDO.");
				}	
		
				// The property value is expected to be a Short; a value of another class would
				// fail this cast with ClassCastException.
				Short ddoSemanticType = (Short) ddo.getProperty(itemTypeId);
				
				if (ddoSemanticType == null){
					throw new CSInternalException("Property <DKConstant.DK_CM_PROPERTY_ITEM_TYPE> exist, but not set in DDO.");
				}			
				
				//semantic type 2 = folder
				if (ddoSemanticType.shortValue() == 2) {
				
					//Return Folder - v7 document
					if (CSVersionICM.isCSSAPVersion7(connectionICM, archiveEntryCM, ddo)
						|| CSVersionICM.isCSXVersion7(connectionICM, archiveEntryCM, ddo)) {
						agentItem = new CSAgentFolderV7DocICM(getRepositories(), ddo, archiveEntryCM, connectionICM);
					} else {
						agentItem = new CSAgentFolderICM(getRepositories(), ddo, archiveEntryCM);
					}
				} else {
					//Return Document - V1 Document
					if (CSVersionICM.isCSSAPVersion1(connectionICM, archiveEntryCM, ddo)) {
						agentItem = new CSAgentDocumentV1DocICM(getRepositories(), ddo, archiveEntryCM);
					} else {
						//Return normal Document
						agentItem = new CSAgentDocumentICM(getRepositories(), ddo, archiveEntryCM);
					}
				}
								
			} 
			
		}finally{
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}

		return agentItem;
	}	
	
	/**
	 * instanceof is false for null, so a null archive entry is also rejected here with
	 * CSInternalException.
	 */
	protected final CSArchiveEntryCM specifyArchiveEntryCM(CSArchiveEntry ae) throws CSInternalException {
		
		CSArchiveEntryCM archiveEntryCM = null;
		
		if (ae instanceof CSArchiveEntryCM) {
			//AE type is the same
			archiveEntryCM = (CSArchiveEntryCM) ae;
		} else {
			throw new CSInternalException("Wrong type of archive entry for repository CM");
		}
		return archiveEntryCM;
	}	

	/**
	 * Same narrowing for the connection: null or a connection of another type raises
	 * CSInternalException.
	 */
	protected final CSConnectionICM specifyConnectionICM(CSConnectionBase connection) throws CSInternalException {
		
		CSConnectionICM connectionICM = null;
		
		if (connection instanceof CSConnectionICM) {
			//Connection type is the same
			connectionICM = (CSConnectionICM) connection;
		} else {
			throw new CSInternalException("Wrong type of archive entry for connection CM");
		}
		
		return connectionICM;
	}
	
	/**
	 * Each call builds a new object, so no two items share one return code; retCode -10002 marks
	 * an internal error, and module 8 is set as in every return code built in this class.
	 */
	protected CSReturnCode internalErrorReturnCode() {

		CSReturnCode result = new CSReturnCode();

		result.setRetCode(-10002); //Internal error
		result.setArchiveReasonCode(0);
		result.setArchiveReasonCode(0);
		result.setArchiveExtReturnCode(0);
		result.setErrorDescription("");
		result.setModule(8);

		return result;
	}
	/**
	 * Sets the same fields as internalErrorReturnCode with retCode 0, the only value the finalize
	 * methods turn into status 'online'.
	 */
	protected CSReturnCode OKReturnCode() {

		CSReturnCode result = new CSReturnCode();
		
		result.setRetCode(0);
		result.setArchiveReasonCode(0);
		result.setArchiveReasonCode(0);
		result.setArchiveExtReturnCode(0);
		result.setErrorDescription("");
		result.setModule(8);

		return result;
	}
	/******************************************************************************* 
	* METHOD INFO
	*******************************************************************************/
	public CSRepositoryItem info(CSConnectionBase connection, CSArchiveEntry archive, CSRepositoryItem csItem) {
		final String methodName = "info()";
		
		CSRepositoryItem item = csItem;
		ICSAgentItemICM agentItemICM = null;
		
		CSArchiveEntryCM archiveCM = null;
		CSConnectionICM connectionICM = null;

		Date start = new Date();
		
		try{
			trace("Entering "+methodName);

			connectionICM = specifyConnectionICM(connection);
			connectionICM.getDatastore();
			archiveCM = specifyArchiveEntryCM(archive);
			
			agentItemICM = searchAgentItem(connectionICM,archiveCM,item);
			item = correctCSRepositoryItem(agentItemICM, item);
			
			
			trace(methodName+": Getting info from item...");
			
			// The agent reports whether the item exists; false gives the item -202 through
			// setDocNotFoundError, which finalizeInfoItem later turns into an empty status, while
			// true gives OK and status 'online'.
			if(agentItemICM.info(connectionICM, archiveCM,item)){
				item.setRc(OKReturnCode());
			}else{
				//doc not found
				setDocNotFoundError(item);
			}
			trace(methodName+": Item info get successfully...");
        }catch(Throwable t){
			errorHandler.handleException(t,item,connection);
			if(connectionICM != null){
				connectionICM.clearCache();
			}

		}finally{			
			// finalizeInfoItem, unlike the archive and delete finalizers, also sets status and
			// normalises components or folder children.
			item.setRepositoryId(archive.getArchiveId());
			finalizeInfoItem(item);
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}

		return item;		
	}

	/**
	 * Returns the debug.
	 *
	 * @return boolean
	 */
	public boolean isDebug() {
		return debug;
	}

	/******************************************************************************* 
	* METHOD RETRIEVE
	*******************************************************************************/
	public CSRepositoryItem retrieve(CSConnectionBase connection, CSArchiveEntry archive, CSRepositoryItem csItem, boolean contentRetrieval) {
		// Retrieves the stored item into the caller's item, or into the replacement from
		// correctCSRepositoryItem; contentRetrieval is passed to the agent unchanged.
		final String methodName = "retrieve()";
		
		CSRepositoryItem item = csItem;
		ICSAgentItemICM agentItemICM = null;
		
		CSArchiveEntryCM archiveCM = null;
		CSConnectionICM connectionICM = null;

		Date start = new Date();
		
		try{
			trace("Entering "+methodName);

			connectionICM = specifyConnectionICM(connection);

			connectionICM.getDatastore();
			archiveCM = specifyArchiveEntryCM(archive);
			agentItemICM = searchAgentItem(connectionICM,archiveCM, item);
			item = correctCSRepositoryItem(agentItemICM, item);
						
			trace(methodName+": Retrieving the document...");
			
			agentItemICM.retrieve(connectionICM, archiveCM, item, contentRetrieval);
		
			// Components are put in id order after the agent fills them and before the OK code is
			// set.
			sortComponents(item);
			item.setRc(OKReturnCode());
			trace(methodName+": Document retrieved successfully...");
        }catch(Throwable t){
			errorHandler.handleException(t,item,connection);			
			if(connectionICM != null){
				connectionICM.clearCache();
			}

		}finally{			
			item.setRepositoryId(archive.getArchiveId());
			finalizeRetrieveItem(item);
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}

		return item;		
	}
	/**
	 * Sets the debug.
	 *
	 * @param debug
	 *            The debug to set
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Sets and returns -202 with the description 'Document not found'; unlike the internal error
	 * code, it also sets the archive return code to 0.
	 */
	protected CSReturnCode setDocNotFoundError(CSRepositoryItem item) {
		
		trace("Entering setDocNotFoundError()");
			
		CSReturnCode result = new CSReturnCode();
				
		result.setRetCode(-202); //Document not found
		result.setArchiveReturnCode(0);
		result.setArchiveExtReturnCode(0);
		result.setArchiveReasonCode(0);
		result.setErrorDescription("Document not found");
		result.setModule(8);
		item.setRc(result);
		
		return result;
	}

	/*******************************************************************************
	* Fires a 'trace' message
	* 
	* 
	* @param messageText The text of the trace to display
	*******************************************************************************/
	protected void trace(String messageText){
		// Falls back to standard output with the class name appended when no messaging helper
		// exists, so tracing still works after init failed.
		if (messagingHelper != null){
			messagingHelper.trace.message(messageText);
		}else{
			System.out.println(messageText+"["+this.getClass().getName()+"]");
		}				
	}
	
	/*******************************************************************************
	* Fires a 'debug' message. This is a display of the whole repositoryItem
	* trace level(which is 128)
	* @param item The CSRepositoryItem to display
	*******************************************************************************/
	public void debug(CSRepositoryItem item){
		// Dumps the whole item through toString at trace level 128; item must be non-null, because
		// toString is called before the helper check.
		String messageText = item.toString();
		if (messagingHelper != null){
			messagingHelper.trace.message(128L,messageText);
		}else{
			System.out.println(messageText+"["+this.getClass().getName()+"]");
		}		
	}

	/**
	 * Works only on documents and changes them in place: the key CSORIGINATOR is removed from each
	 * non-null component's attribute table. Folders and other items are untouched, and components
	 * without an attribute table are skipped.
	 */
	protected void removeOriginator(CSRepositoryItem item) {
		CSComponent component = null;
		
		if(item instanceof CSDocument){
			CSDocument document = (CSDocument)item;
			document.components();
			String csOriginatorName = null;
			Hashtable originatorAttributes = null;
			
			if ( document.components() != null) {
				for (int i = 0; i < document.componentCount(); i++) {
					component = document.componentAt(i);
					if(component != null){
						//remove originator attribute 
						originatorAttributes = component.getAttributes();
						if(originatorAttributes != null){
							csOriginatorName = new String("CSORIGINATOR");							
							if(originatorAttributes.containsKey(csOriginatorName)){									
								originatorAttributes.remove(csOriginatorName);
							}	
						}
					}
				}
			}
		}
		
	}	
	
	/**
		 * @param conn
		 * @param csItem
		 */
	
		protected void checkMimeTypes(CSConnectionICM conn, CSRepositoryItem csItem) throws Exception {
			// For every non-null component of a document, the content type is mapped to a mime
			// type. A null or empty mapping becomes 'dummy', and anything else is lowercased. If
			// the connection has no mime type under the trimmed name, it is added. Example: a
			// mapped value 'Application/PDF' becomes 'application/pdf' and is added when missing.
			final String methodName = "checkMimeTypes(CSConnectionICM,CSDocument)";
	
			Date start = new Date();
	
			String sapDocType = null;
			String newMimeType = null;
	
			try {
				trace("Entering " + methodName);
	
				if (csItem == null){
					// A null item is an error, but a non-document item passes without any check.
					throw new CSInternalException("CSRepositoryItem not set.");
				}
	
				if (csItem instanceof CSDocument) {
					
					CSDocument doc = (CSDocument)csItem;
					
					doc.components();
					
					CSComponent component = null;
					//Checking components of the document
					for (int i = 0; i < doc.componentCount(); i++) {
						component = doc.componentAt(i);

						if (component != null) {								
							//check SAP doc type mapping
							sapDocType = component.getContentType();				
							
							newMimeType = SAPDocTypeToMimeTypeMapping.getInstance().getMimeTypeFromSAPType(sapDocType);
							
							if(newMimeType == null || newMimeType.equals("")){
								newMimeType = new String("dummy");
							}else{
								newMimeType = newMimeType.toLowerCase();
							}
							
							if (conn.getMimeType(newMimeType.trim()) == null) {
								//MimeType doesn't exist ->adding it
								conn.addNewMimeType(newMimeType);
							}
							
						}
					}									
				}	
			} finally {
				trace("Leaving " + methodName + " (duration: " + (new Date().getTime() - start.getTime()) + " ms)");
			}
		}	
	
	/******************************************************************************* 
	* METHOD searchDDOFromID
	*******************************************************************************/
	protected DKDDO searchDDOFromId(CSConnectionICM connectionICM, CSArchiveEntryCM archiveEntryCM, String itemId, boolean anyItemType) throws Exception{
		final String methodName = "searchDDOFromID()";
		
		Date start = new Date();
		DKResults resultList = null;
		DKDDO ddo = null;
			
		dkIterator ri = null;
		
		String itemType;
		DKNVPair  options[];
		int count = 0;
		
		//attributes to query view specific item id (INTERNAL_DOCID)(SUPPORTED ONLY IN VIEW ITEM TYPE)
		String queryAttrViewName = null;
		String queryAttrMigName = null;

		try{
			trace("Entering "+methodName);

			
			dkDatastore ds = connectionICM.getDatastore();
			
			//search in each item type by default
			itemType = "*";
			String viewMig = null;
	
				
			//Item
			if(!anyItemType){
				//anyItemType == false	->take only item type from configuration
				//anyItemType == true	->take each item type
				
				itemType = archiveEntryCM.getItemType();
				connectionICM.makeViewActive(itemType);
			
				//special handling to support external doc id (INTERNAL_DOCID)
				String view = archiveEntryCM.getNameOfInternalAttribute("INTERNAL_DOCID");
				
				// The mapped INTERNAL_DOCID name is used only if it appears among the view's
				// attribute names; otherwise no view attribute query is built.
				if(view != null){
					String[] viewAttributes = connectionICM.entitiesDef.listItemTypeViewAttrNames(itemType);
					
					for(int i = 0; i < viewAttributes.length;i++){
						
						if(view.equals(viewAttributes[i])){
							queryAttrViewName = viewAttributes[i];
							break;
						}
					}	
				}
				
				//special handling of INTERNAL_DOCID in view for migration
				viewMig = archiveEntryCM.getItemTypeMig();
				String internalDocIdMig = null;
	
				internalDocIdMig = archiveEntryCM.getNameOfInternalAttribute("INTERNAL_DOCID_MIG");
				if(view != null){
					// The migration attribute is looked up by description on the item type named
					// by getItemTypeMig, and its real attribute name goes into the query. This
					// runs only when an INTERNAL_DOCID mapping exists and both the migration item
					// type and the attribute are found.
					DKItemTypeDefICM itemTypeDef = connectionICM.entitiesDef.getItemType(viewMig);
					if(itemTypeDef != null){
						DKAttrDefICM attrDef = connectionICM.entitiesDef.getEntityAttrByDescr(itemTypeDef,internalDocIdMig);
						
						if(attrDef != null){
							//attribute exist in item type a assigned
							queryAttrMigName	= attrDef.getName();
						}
					}
				}
			}
			
			//prepare search
			String[] eqQueries = null;
			String itemIdQuery = null;
			String queryAttrViewQuery = null;
			String queryAttrMigQuery = null;
			int queries = 0;
			
			//item id with quotes escaped for use inside a query string literal
			String queryItemId = itemId.replace("\"", "\"\"");
			
			long maxItemIdLength = 26;
			// Ids longer than 26 characters skip the ITEMID query: a 30-character id can match
			// only through the attribute queries, and with none configured the method returns null
			// without searching.
			if((itemId.length()) <= maxItemIdLength){
				
				itemIdQuery = new String("/*[(@ITEMID = \""+queryItemId+"\")]");
				++queries;
			}else{
				trace("searchDDOFromId(): Document id length '"+itemId+"'("+itemId.length()+") is larger than internal CM itemid("+maxItemIdLength+") ->no search on ITEMID is needed");
			}
			
			// special handling for migration of external doc id to entity
			if(queryAttrViewName != null){
					queryAttrViewQuery = new String("/"+itemType+"[(@"+queryAttrViewName+" = \""+queryItemId+"\")]");
					++queries;					
			}

			if(queryAttrMigName != null){
				queryAttrMigQuery = new String("/"+viewMig+"[(@"+queryAttrMigName+" = \""+queryItemId+"\")]");
				++queries;
			}			
			int queryPos = 0;
			if(queries > 0){
				// Array order sets priority: view attribute, then migration attribute, then
				// ITEMID. With all three built, eqQueries has length 3, and an external id match
				// is returned even if the same string is also an item id.
				eqQueries = new String[queries];
												
				//external doc id
				if(queryAttrViewQuery != null){
					eqQueries[queryPos] = queryAttrViewQuery; 
					++queryPos;
				}
				
				//external doc id of migration item type
				if(queryAttrMigQuery != null){
					eqQueries[queryPos] = queryAttrMigQuery; 
					++queryPos;
				}				
				//document id
				if(itemIdQuery != null){
					eqQueries[queryPos] = itemIdQuery; 
					++queryPos;
				}				
			}
			
			if(eqQueries != null){
				queryPos = 0;
				Date startQuery = new Date();
				options = new DKNVPair[4];
				// MAX_RESULTS of 2 is the smallest limit that still lets a second match show up,
				// which the count check below turns into an error.
				options[0] = new DKNVPair("MAX_RESULTS", "2");
				options[1] = new DKNVPair("CONTENT", "YES");
				options[2] = new DKNVPair("RETRIEVE_OPTION", Integer.valueOf(786));
				options[3] = new DKNVPair("End", null);
				do{
					
					trace("searchDDOFromId(): performing search with <"+eqQueries[queryPos]+">");					
					
					// The loop only repeats when count is 0, which means ddo is still null, so
					// both guards hold on every pass; they protect that invariant if the loop is
					// changed.
					if(ddo != null){
						//clean is not possible
						throw new CSInternalException("DDO is already set before query is executed.");
					}
					
					if(count > 0){
						//clean is not possible
						throw new CSInternalException("Counter is not set to initial value 0 before query is executed.");
					}
					
					resultList = (DKResults)ds.evaluate(eqQueries[queryPos], (short) 7, options);
					ri = resultList.createIterator();
					
					// The first DDO is kept, and every further one is only counted.
					while (ri.more()){
						DKDDO currentDdo = (DKDDO) (ri.next());
						
						if(count == 0){
							ddo = currentDdo;
						}
						count++;
					}					
				
					// if there is more then 1 result
					if(count > 1){
						// Invalide archive entry identifier configuration
						throw new CSInternalException("Too many hits found.");
					}
				
					if(count == 0){
						//nothing found
						trace("searchDDOFromId(): document not found (duration: "+(new Date().getTime()-startQuery.getTime())+" ms"); 					
					}else{
						trace("searchDDOFromId(): document found  (duration: "+(new Date().getTime()-startQuery.getTime())+" ms"); 					
					}
					
					++queryPos;
					
				}while((count == 0)&&(queryPos < eqQueries.length));
			}else{
				//no search field defined
				trace("searchDDOFromId(): no search is needed -> document not found.");
			}
		}finally{
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}

		return ddo;
	}	
	protected DKDDO searchDDOFromCSCDISIS(final CSConnectionICM connectionICM, final CSArchiveEntryCM archiveEntryCM, final CSAttribute sisDocKeyAttr) throws Exception{
		
		if(sisDocKeyAttr==null){
			throw new CSInternalException("reference attribute is null");
		}
		
		final String methodName = "searchDDOFromCSCDISIS()";
		
		final Date start = new Date();
		final String attrName;
		final String attrValue;
		DKResults resultList = null;
		DKDDO ddo = null;
		
		dkIterator ri = null;		
		
		DKNVPair  options[];
		
		
		
		attrName = sisDocKeyAttr.getName();
		attrValue = sisDocKeyAttr.getValue();
		
		if(attrName == null){
			throw new CSSISDocKeyFailedException("name of reference attribute CSCDISIS is null");
		}
		if(attrValue == null){
			throw new CSSISDocKeyFailedException("value of reference attribute CSCDISIS is null");
		}				
			
		try{
			
			trace("Entering "+methodName);
			options = new DKNVPair[4];
			dkDatastore datastore = connectionICM.getDatastore();
			options[0] = new DKNVPair("MAX_RESULTS", "2");
			options[1] = new DKNVPair("CONTENT", "YES");
			options[2] = new DKNVPair("RETRIEVE_OPTION", Integer.valueOf(786));
			options[3] = new DKNVPair("End", null);
			connectionICM.makeViewActive(archiveEntryCM.getItemType());
	
			final String sisDocKeyQuery = new String("/"+archiveEntryCM.getItemType()+"[(@"+attrName+" = \""+attrValue.replace("\"", "\"\"")+"\")]");

			trace( methodName+": performing search with <"+sisDocKeyQuery+">");					
					
			
			int cntDocKeys = 0;
			// Uses the same retrieval options as searchDDOFromId; the first DDO is kept and every
			// hit is counted for the check below.
			resultList = (DKResults)datastore.evaluate(sisDocKeyQuery, (short) 7, options);
			
			ri = resultList.createIterator();
					
			while (ri.more()){
				DKDDO currentDdo = (DKDDO) (ri.next());
						
				if(cntDocKeys == 0){
					ddo = currentDdo;
				}
				cntDocKeys++;
			}		

			trace(methodName+": '"+cntDocKeys+"' hits found"); 			
			

			if(cntDocKeys > 1){
				// Invalide archive entry identifier configuration
				throw new CSSISInvalidArchiveEntryException("Invalid SIS entry: '"+cntDocKeys+"' hits found for SIS unique key attribute '"+attrName+"="+attrValue+"'");
			}
							
		}finally{
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}

		return ddo;
	}	
	
	/**
	 * Returns the repositories.
	 *
	 * @return CSRepositoriesICM
	 */
	public CSRepositoriesICM getRepositories() {
		return repositories;
	}

	/**
	 * Sets the repositories.
	 *
	 * @param repositories
	 *            The repositories to set
	 */
	public void setRepositories(CSRepositoriesICM repositories) {
		this.repositories = repositories;
	}
	
	/**
	 * Makes the caller's item class match the agent found. A missing agent or item raises
	 * CSInternalException, a matching pair is returned unchanged, and a mismatch yields a new
	 * CSDocument or CSFolder built from the item. The branches are tested in order and the first
	 * match decides, so a CSAgentFolderV7DocICM, though created for a folder DDO, always pairs
	 * with a CSDocument. Any other combination throws.
	 */
	protected CSRepositoryItem correctCSRepositoryItem(ICSAgentItemICM item, CSRepositoryItem repositoryItem) throws CSInternalException{
		if(item == null){
			throw new CSInternalException("Agent item not set.");		
		}
		
		if(repositoryItem == null){
			throw new CSInternalException("Commonstore repository item not set.");
		}

		//corrected repository item
		CSRepositoryItem result = repositoryItem;
		//Set item type if it was a primary folder internal document
		if ((item instanceof CSAgentFolderV7DocICM) && (repositoryItem instanceof CSDocument)) {
			//Object is correctly classified as a CSDocument	
			trace("getCorrectCSRepositoryItem(): nothing to do");
		} else if (item instanceof CSAgentFolderV7DocICM) {
			//Object internally classified as document but passed CSRepositoryItem is not set to document
			result = new CSDocument(repositoryItem);
			trace("getCorrectCSRepositoryItem(): repository item is set to document");
		} else if ((item instanceof CSAgentFolderICM) && (repositoryItem instanceof CSFolder)) {
			//Object is correctly classified as a CSFolder
			trace("getCorrectCSRepositoryItem(): nothing to do");
		} else if ((item instanceof CSAgentDocumentICM) && (repositoryItem instanceof CSDocument)) {
			//Object is correctly classified as a CSDocument
			trace("getCorrectCSRepositoryItem(): nothing to do");
		} else if (item instanceof CSAgentDocumentICM) {
			//Object internally classified as document but passed CSRepositoryItem is not set to document
			result = new CSDocument(repositoryItem);
			trace("getCorrectCSRepositoryItem(): repository item is set to document");
		} else if (item instanceof CSAgentFolderICM) {
			//Object internally classified as folder but passed CSRepositoryItem is not set to folder
			result = new CSFolder(repositoryItem);
			trace("getCorrectCSRepositoryItem(): repository item is set to folder");
		} else {
			
			throw new CSInternalException("Unknow type of agentItem <"+item.getClass()+"> or unknown type of cs repository item <"+repositoryItem.getClass()+">");			
		}
		
		return result;
	}
	
	/**
	 * Implementation of link 
	 * 
	 */
	public void link(CSConnectionBase connection, CSArchiveEntry archive, CSRepositoryItem csItem, String folderId) {

		// Adds the item to a folder. The folder is looked up first, so a folderId whose agent is
		// not a CSAgentFolderICM fails before the item is searched. addItem receives the item's
		// agent, not the CSRepositoryItem. Status goes only into the item object, because the
		// method returns nothing.
		final String methodName = "addItemToFolder()";
		
		CSRepositoryItem itemToLink = csItem;
		CSAgentFolderICM agentFolderICM = null;
		ICSAgentItemICM agentItemICM = null;
		
		CSArchiveEntryCM archiveCM = null;
		CSConnectionICM connectionICM = null;
	
		Date start = new Date();

		try {
			
			trace("Entering "+methodName);

			connectionICM = specifyConnectionICM(connection);
			connectionICM.getDatastore();
			archiveCM = specifyArchiveEntryCM(archive);
			
			agentFolderICM = searchAgentFolder(connectionICM,archiveCM,folderId);
			agentItemICM = searchAgentItem(connectionICM,archiveCM, itemToLink);
			itemToLink = correctCSRepositoryItem(agentItemICM, itemToLink);
				
			trace(methodName+": Adding item to folder...");

			agentFolderICM.addItem(connectionICM,archiveCM,agentItemICM,folderId);
			itemToLink.setRc(OKReturnCode());

			trace(methodName+": Item added to folder successfully...");

		}catch(Throwable t){
			errorHandler.handleException(t,itemToLink,connection);
		}finally{
			// finalizeArchiveItem supplies -10002 when neither path set an rc, and the full item
			// is then dumped at trace level 128.
			finalizeArchiveItem(itemToLink);
			//Standard program trace
			debug(itemToLink);			
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
		
	}
	/******************************************************************************* 
	* METHOD removeItemFromFolder
	*******************************************************************************/
	public void unlink(CSConnectionBase connection, CSArchiveEntry archive, CSRepositoryItem csItem, String folderId) {

		// Only the folder is looked up; the item goes to removeItem as given, without searching
		// for it or correcting its class.
		final String methodName = "removeItemFromFolder()";
		
		CSRepositoryItem itemToUnlink = csItem;
		CSAgentFolderICM agentFolderICM = null;
				
		CSArchiveEntryCM archiveCM = null;
		CSConnectionICM connectionICM = null;
	
		Date start = new Date();

		try {
			
			trace("Entering "+methodName);

			connectionICM = specifyConnectionICM(connection);
			connectionICM.getDatastore();
			archiveCM = specifyArchiveEntryCM(archive);
			
			agentFolderICM = searchAgentFolder(connectionICM,archiveCM, folderId);
					
			trace(methodName+": Removing item to folder...");

			agentFolderICM.removeItem(connectionICM,archiveCM,itemToUnlink,folderId);
			itemToUnlink.setRc(OKReturnCode());

			trace("addItemToFolder(): Item removed from folder successfully...");

		}catch(Throwable t){
			errorHandler.handleException(t,itemToUnlink,connection);
		}finally{
			finalizeArchiveItem(itemToUnlink);
			//Standard program trace
			debug(itemToUnlink);
			trace("Leaving addItemToFolder() (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
		
	}
	/******************************************************************************* 
	* METHOD repositoryInfo
	*******************************************************************************/
	public void info(CSConnectionBase connection, CSArchiveEntry archive, CSRepositoryInfo repositoryInformation){
		// Fills repositoryInformation with the archive entry's definition from the connection.
		// When the archive entry has a fulltext section map, its attributes are then merged in.
		// The OK code is set only after both steps succeed.
		final String methodName = "repositoryInfo()";
		
		
		CSConnectionICM connectionICM = null;
		CSArchiveEntryCM archiveEntry = null;
		

		Date start = new Date();
		
		try{
			trace("Entering "+methodName);
			
			connectionICM = specifyConnectionICM(connection);
			
			archiveEntry = specifyArchiveEntryCM(archive);
			connectionICM.getArchiveEntryDefinition(archive, repositoryInformation);
			//check for fulltext
			Map ftSectionAttrMap = archiveEntry.getFulltextAttributeSectionMap();
			if(ftSectionAttrMap != null){
				//append fulltext section to index class info
				appendFulltextSectionAttributesToRepInfo(archiveEntry,repositoryInformation);
			}
			
			repositoryInformation.setRc(OKReturnCode());

			trace(methodName+": Repository definition get successful...");

		} catch(Throwable t){
			errorHandler.handleException(t,repositoryInformation,connection);
		}finally{
			trace("Leaving "+methodName+" (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
	}
	
	/**
		 * Append attribute information of fulltext section to CSRepositoryInfo
		 * 
		 * @param archiveEntryCM
		 * @param repInfo
		 */
	private void appendFulltextSectionAttributesToRepInfo(CSArchiveEntryCM archiveEntryCM, CSRepositoryInfo repInfo) {
			
			// Merges fulltext section attributes into the attribute infos. The section map is
			// copied into a HashMap, so removals leave the archive entry's map as it was. Existing
			// infos found in the map are removed from the copy and, if STRING, become
			// STRING_TEXTSEARCHABLE; the remaining entries are appended, STRING ones as
			// CONTENT_TEXTSEARCHABLE. Example: infos A(STRING), B and map entries A, S(STRING)
			// give A(STRING_TEXTSEARCHABLE), B, S(CONTENT_TEXTSEARCHABLE).
			CSAttributeInfo[] ibrInfos = repInfo.getAttributeInfos();
	
			//original length of attribute info
			int ibrInfosLength = ibrInfos.length;
	
			Map ftElements = new HashMap(archiveEntryCM.getFulltextAttributeSectionMap());
			
			//Detect if fulltext attributes are also part of section which is fulltext searchable
			for(int i =0; i < ibrInfosLength;i++){
				
				String ibrName = ibrInfos[i].getName();
				
				if(ftElements.containsKey(ibrName)){
					//if key exists remove
					ftElements.remove(ibrName);
					//attribute also part of section -> change attribute type to textsearchable
					if( ibrInfos[i].getType().isSTRING() ){
						ibrInfos[i].setType(CSAttributeType.STRING_TEXTSEARCHABLE);					
					}
				}
			}
	
			//contains new CSAttributeInfos
			CSAttributeInfo[] attrInfos = new CSAttributeInfo[ftElements.size()+ibrInfosLength];
			
			if(ibrInfosLength > 0){
				System.arraycopy(ibrInfos,0,attrInfos,0,ibrInfosLength);
			}
			
			int attrInfoCounter = ibrInfosLength;
	
	
			// iterate over our hashtable of (sectionName -> CSFullTextSectionAttributeInfo)
			Set entrySet = ftElements.entrySet();
			
			if(entrySet != null){
				
				for (Iterator sectionIt = entrySet.iterator(); sectionIt.hasNext();) {
	
					Map.Entry entry = (Map.Entry) sectionIt.next();
					
					String attribName = (String)entry.getKey();
					
					if(attribName != null){
			
						// The map values are CSFullTextAttributeInfo objects, and their type
						// decides the type of the appended info.
						CSFullTextAttributeInfo ftAttrInfo = (CSFullTextAttributeInfo) entry.getValue();				
						
						attrInfos[attrInfoCounter] = new CSAttributeInfo(attribName);
						if(ftAttrInfo.getType().isSTRING()){
							attrInfos[attrInfoCounter].setType(CSAttributeType.CONTENT_TEXTSEARCHABLE);
						}else{
							attrInfos[attrInfoCounter].setType(ftAttrInfo.getType());
						}
			
						attrInfoCounter++;
					}
				}
			}		
			
			repInfo.setAttributeInfos(attrInfos);
		}	

	/******************************************************************************* 
	 * METHOD QUERY
	 *******************************************************************************/
	public CSHitlist query(final CSConnectionBase connection, final CSArchiveEntry archive, final CSQuery query) {
		// Runs the query and turns each result DDO into a hitlist item. Content is retrieved only
		// when the total result count is within the query's maximum hit number; otherwise items
		// get info only. For SIS child entries each result is a child record: its root document is
		// found by the child's primary id, and consecutive results of the same document reuse that
		// root and add records to the previous item. Any failure stops the loop, and the error
		// handler records it on the hitlist.
		final String methodName = "query()";

		// Inits
		DKResults results = null;
		CSArchiveEntryCM archiveCM = null;
		CSConnectionICM connectionICM = null;
		CSHitlist hitlist = null;
		ICSAgentItemICM agentItem = null;
		CSRepositoryItem csItem = null;

		Date start = new Date();

		hitlist = new CSHitlist();

		//var to track if we search a SIS dependent doc
		boolean sisChild = false;

		//Tracking last document id
		//in case of SIS receiving multiple hits 
		//of different records of the same document.
		//Default to "" to enforce at least one search
		//for the root document and not that we accidently
		//search using the primaryId null
		String csDocIdLastHit = "";
		DKDDO rootDocDDO = null;
		
		
		try {
			trace("Entering " + methodName);

			connectionICM = specifyConnectionICM(connection);
			connectionICM.getDatastore();
			archiveCM = specifyArchiveEntryCM(archive);

			//Check if SIS dependant 
			if(archiveCM != null){
				if(archiveCM.getSisChildname() != null){
					// Same SIS test as searchAgentItem: a null or empty child name means an
					// ordinary query.
					sisChild = archiveCM.getSisChildname().length()>0;
				}
			}

			// Checks: Mapping of internal attributes contained in configuration
			// is not handled here. Only documents with correct internal attributes
			// can be part of the hitlist.
			final CSAgentQueryICM csAgentQuery = 
					new CSAgentQueryICM(repositories, connectionICM, query);

			// The agent query object is built from the CSQuery and evaluated here; its
			// getMaxNumHits is compared with the result count below.
			results = csAgentQuery.evaluateQuery();

			trace(methodName + ": Query executed successfully!");

			dkIterator rmItr = results.createIterator();

			trace(methodName + ": Number of ResultDDOs:  "
							+ results.cardinality());
			int cntResults = 0;
			// possibleHits is the total result count and stays fixed for the loop: with 5 results
			// and a maximum of 10 items are retrieved, and with 15 results and a maximum of 10
			// every item only gets info.
			int possibleHits = results.cardinality();
			while (rmItr.more()) {

				final DKDDO ddoIter = (DKDDO) rmItr.next();

				//handling SIS doc and non SIS child
				String csRecordId = null;
				
				if (sisChild){
					final CSAgentComponentICM agentComponentICM = new CSAgentComponentICM(ddoIter);
					// The record id comes from the attribute named by getSisRecIdenifier in the
					// child DDO; a null value aborts the query with CSSISRecKeyFailedException.
					Object csSisRecId = 
						agentComponentICM.readSingleAttrValFromDDO(archiveCM.getSisRecIdenifier(),ddoIter);
						
					if(csSisRecId == null){
						throw new CSSISRecKeyFailedException("Record Identifier cannot be retrieved from SIS child component");
					}
					//Record ID suceessfully read from SISIB
					csRecordId = csSisRecId.toString();					
				
					final String csDocId = ddoIter.getPidObject().getPrimaryId();
					
					if(csDocId == null){
						throw new CSInternalException("docID found in child ddo is null");
					}

					//search initial, or if new document
					final boolean searchDoc = 
						rootDocDDO == null ||
						!csDocId.equals(csDocIdLastHit);
					
					// The root document is searched again only for the first result or when the
					// primary id differs from the last one, so results A, A, B search twice, while
					// results arriving as A, B, A search three times.
					if(searchDoc){
						//search for root document
						rootDocDDO = searchDDOFromId(connectionICM, archiveCM, csDocId, true);
						// anyItemType true lets the root be found by ITEMID in any item type;
						// evaluateResult returns null when the root is missing, and the checks
						// below turn that into CSInternalException.
						agentItem = evaluateResult(connectionICM, archiveCM, rootDocDDO);						
						csDocIdLastHit = csDocId;						
					}
					//evaluate search and validate
					if(rootDocDDO == null){
						// A SIS child whose root cannot be found fails the whole query rather than
						// being skipped.
						throw new CSInternalException("No root DDO found for SIS child component");
					}
					if(agentItem == null){
						throw new CSInternalException("agentitem = null");
					}
					
					String filesBasename = query.getReturnFilesBaseName();
					File retrieveFile = new File(filesBasename);
				
					// When the base name is not a directory, each result gets its own file name:
					// the first keeps the base name and later ones append the running index, e.g.
					// out, out1, out2. A directory is passed unchanged for every result.
					if (!retrieveFile.isDirectory()) {
						// set correct file name
						if (cntResults == 0) {
							retrieveFile = new File(filesBasename);
						} else {
							retrieveFile = new File(filesBasename + cntResults);
						}
					}
					
					//regular sisdoc
					if (!searchDoc && agentItem instanceof CSAgentDocumentICM
					  && csItem instanceof CSDocument){
						
						// A later record of the same document is added to the previous CSDocument
						// through takeAnotherSISrecord, with a file when content is retrieved and
						// without one for info only.
						final CSDocument csDoc = (CSDocument)csItem;						
						
						if (possibleHits <= csAgentQuery.getMaxNumHits()){
							//retrieve child
							csItem = ((CSAgentDocumentICM) agentItem).takeAnotherSISrecord(csDoc, csRecordId, retrieveFile);
						}else {	
							//info
							csItem = ((CSAgentDocumentICM) agentItem).takeAnotherSISrecord(csDoc, csRecordId);														
						}
				
					}else{
						// A new root document, or a previous item that is not a CSDocument, is
						// handled as a fresh item; CSAgentDocumentICM agents also get the SIS
						// record id, and non-document agents get info even within the limit.
						if (possibleHits <= csAgentQuery.getMaxNumHits()) {
							// retrieve documents
							if(agentItem.isDocument()){
								if (agentItem instanceof CSAgentDocumentICM) {
									csItem = ((CSAgentDocumentICM) agentItem).retrieve(connectionICM, archiveCM, retrieveFile, csRecordId);
								}else{								
									csItem = agentItem.retrieve(connectionICM, archiveCM, retrieveFile);
								}
								sortComponents(csItem);
							}else{
								if (agentItem instanceof CSAgentDocumentICM) {
									csItem = ((CSAgentDocumentICM) agentItem).info(connectionICM, archiveCM, retrieveFile, csRecordId,false);
								}else{								
									csItem = agentItem.info(connectionICM, archiveCM, retrieveFile);
								}
								sortComponents(csItem);
							}
						} else {	

							//info
							if (agentItem instanceof CSAgentDocumentICM) {
								csItem = ((CSAgentDocumentICM) agentItem).info(connectionICM, archiveCM, retrieveFile, csRecordId,false);
							}else{								
								csItem = agentItem.info(connectionICM, archiveCM, retrieveFile);
							}
							sortComponents(csItem);
						}
					}
					
					
				}else{
					String contentPath = query.getReturnFilesBaseName();

					File retrieveFile = new File(contentPath);
					if (!retrieveFile.isDirectory()) {
						//set correct file name
						if (cntResults == 0) {
							retrieveFile = new File(contentPath);
						} else {
							retrieveFile = new File(contentPath + cntResults);
						}
					}
					
					//Standard handle of non SIS dependent document
					agentItem = evaluateResult(connectionICM, archiveCM, ddoIter);
					
					// Non-SIS results are wrapped directly from the result DDO; folders always get
					// info, and documents are retrieved only within the hit limit.
					if (possibleHits <= csAgentQuery.getMaxNumHits() && agentItem.isDocument()) {
						csItem = agentItem.retrieve(connectionICM, archiveCM, retrieveFile);
						sortComponents(csItem);
					} else {
						csItem = agentItem.info(connectionICM, archiveCM, retrieveFile, false);
						sortComponents(csItem);
					}
					
				}
				
				//add item to hitlist
				csItem.setRc(OKReturnCode());	
				finalizeInfoItem(csItem);						
				hitlist.addItem(csItem);				
				
								
				// cntResults is the index used for the file name suffix of the next result.
				++cntResults;
			}
			
			trace("End of Results Collection.");
			hitlist.setRc(OKReturnCode());
			trace(methodName + ": hitlist created successfully with "+ hitlist.itemCount() + " entries");
		} catch (Throwable t) {
			errorHandler.handleException(t, hitlist, connection);
		} finally {
			trace("Leaving " + methodName + " (duration: "
					+ (new Date().getTime() - start.getTime()) + " ms)");
		}

		return hitlist;
	}

	/**
	 * Acts only on a non-null Throwable; without a messaging helper, the message goes to standard
	 * output and the stack trace to standard error.
	 */
	protected void traceStackTrace(Throwable t, String message){
		if(t != null){
			if(messagingHelper != null){
				messagingHelper.trace.exceptionStack(t,message);
    		}else{
    			System.out.println(message+"["+this.getClass().getName()+"]");
    			t.printStackTrace();				
    		}			
		}
	}
	
	/**
	 * Reorders a document's components by id when there are at least two and none is null. If
	 * every id parses as an Integer the order is numeric, otherwise string order is used: ids 10,
	 * 9, 2 become 2, 9, 10, while 10, 2, X stay 10, 2, X as strings. Non-documents, null vectors
	 * and single components are left alone.
	 */
	public void sortComponents(CSRepositoryItem item) {
		//check if object exists
		if (item != null) {
			//var
			boolean sort = true;
			boolean allIdsNumeric = true;
			boolean nfeStatus = true;
			//false if sorting did not deliver a proper result
			boolean sortValid = true;
			CSDocument doc = null;
			Vector compVector = null;
			Vector sortedComponentsVector = null;
			CSComponent comp = null;
	
			//variables for partI/II
			String strId = null;
			Integer intId = null;
	
			/*
					 * 1. Check if object is a document
					 */
			if (item instanceof CSDocument) {
				//Document exists
				doc = (CSDocument) item;
				compVector = doc.getComponents();
			} else {
				//No document -> no sorting possible
				sort = false;
			}
	
			/*
					 * 2. Avoid sorting of null objects
					 */
			if ((sort) && (compVector == null)) {
				//Vector holding the components does not exist -> no sorting possible
				sort = false;
			}
	
			/*
					 * 3. Avoid sorting in case of only one component
					 */
			if ((sort) && (compVector.size() <= 1)) {
				//no sorting for only one component
				sort = false;
			}
	
			if (sort) {
				/*
							 * 4. Check if all components have numeric ids
							 */
				comp = null;
	
				for (int i = 0; i < doc.componentCount(); i++) {
					comp = doc.componentAt(i);
					if (comp != null) {
						nfeStatus = true;
						try {
							strId = comp.getId();
							intId = Integer.valueOf(strId);
						} catch (NumberFormatException nfe) {
							allIdsNumeric = false;
							nfeStatus = false;
						}
					} else {
						//No sorting for null compoents
						sort = false;
					}
					// The first id that fails to parse stops the check and switches the sort to
					// string keys; later ids are not examined.
					if (!nfeStatus) {
						//Exception occured -> leave loop
						break;
					}
	
				}
			}
	
			/*
					 * SORTING
					 */
			if (sort) {
				// Keys are either all Integers or all Strings, never mixed, so the TreeMap's
				// natural ordering compares them consistently.
				TreeMap componentsToSort = new TreeMap();
	
				//Numeric Comparsion
				intId = null;
				strId = null;
	
				for (int i = 0; i < doc.componentCount(); i++) {
					comp = doc.componentAt(i);
					//Get ids
	
					if (allIdsNumeric) {
						try {
							//Numeric index
							intId = Integer.valueOf(comp.getId());
						} catch (NumberFormatException nfe) {
							//No numerc index -> sort aborted
							sortValid = false;
							break;
						}
						//fill components to sort
						componentsToSort.put(intId, comp);
					} else {
						strId = comp.getId();
						//fill components to sort
						componentsToSort.put(strId, comp);
					}
	
				}
	
				// values() yields components in key order; a size below componentCount means two
				// components shared an id, and the sort is discarded so the original order stays.
				sortedComponentsVector = new Vector(componentsToSort.values());
				//Defensive programming
				if (sortedComponentsVector.size() != doc.componentCount()) {
					//No proper sorting
					sortValid = false;
				}
			}
	
			//Set sorted results
			if ((sort) && (sortValid)) {
				doc.setComponents(sortedComponentsVector);
			}
		}
	}	
	
	//CS API Method

	public CSHitlist readWorklist(CSConnectionBase connection,
			CSArchiveEntry archive, CSWorkflowOperation operation,
			CSWorkflowAttrUsage attrUsage, CSWorkflowFilter filter, int numItems) {
		// Reads up to numItems distinct items from the archive entry's scan or error worklist (0
		// means no limit), fetches them in one batch and returns only documents. With the
		// GET_DOC_WITHBC filter, only documents carrying the mapped barcode attribute are kept. A
		// negative numItems, a missing or other operation, an unset worklist name or a worklist
		// absent from the repository each raise an error recorded on the hitlist.
		final String methodName = "readWorklist";
		Date start = new Date();
		CSConnectionICM connectionICM = null;
		CSArchiveEntryCM archiveCM = null;
		CSHitlist hitlist = null;

		//initial values
		DKDatastoreICM ds = null;
		dkIterator iter_itemlist = null;
		DKNVPair[] options = null;

		// work packages of the worklist
		dkCollection packages = null;

		DKSequentialCollection itemlist = null;

		//reference to one package retrieved from work basket
		DKWorkPackageICM workPackage = null;

		//DDO for collection of documents to process
		DKDDO ddo = null;

		int itemsAdded = 0;
		int posSelected = 0;
		int ignored = 0;

		trace("CSAgentBaseAPI_ICM." + methodName + "() entering.");

		//Prepare hitlist (for success or error handling)
		hitlist = new CSHitlist();

		try {
			connectionICM = specifyConnectionICM(connection);
			archiveCM = specifyArchiveEntryCM(archive);

			// Do all stuff needed and initialize all objects
			ds = connectionICM.getDatastore();

			// negative number of items is not allowed
			if (numItems < 0) {
				//throw exception
				trace("CSAgentBaseAPI_ICM."
						+ methodName
						+ ": numItems < 0 is not allowed.");
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM."
							+ methodName
					+ ": numItems < 0 is not allowed.");
			

			}

			String worklistName = null;

			// get worklistname from read scan or read error needed
			if (operation == null) {
				//throw exception
				trace("CSAgentBaseAPI_ICM."
						+ methodName
						+ ": workflow operation not set.");
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM."
							+ methodName
					+ ": workflow operation not set.");
			}

			// Only the read-scan and read-error operations pick a worklist; every other operation
			// is rejected.
			if (operation.isREAD_SCAN_WB()) {
				worklistName = archiveCM.getWorklistScan();
			} else if (operation.isREAD_ERROR_WB()) {
				worklistName = archiveCM.getWorklistError();
			} else { //illegal case
				trace("CSAgentBaseAPI_ICM." + methodName
				+ ": workflow operation '" + operation
				+ "'  not valid.");
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM."
						+ methodName
					+ ": workflow operation '" + operation
					+ "'  not valid.");
			}

			// worklistname must be set until this place
			if ((worklistName == null) || (worklistName.equals(""))) {
				//worklistname not set
				trace("CSAgentBaseAPI_ICM."
						+ methodName
						+ ": worklistName is not set.");
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM."
							+ methodName
					+ ": worklistName is not set.");

			}

			//needed to protect agains double elements in workbasket
			Hashtable allreadyInItemList = new Hashtable();
			// Item ids already seen are skipped, so an item present in several work packages is
			// read once; the table maps item id to object type.
			DKSequentialCollection ddosToProcess;
			itemlist = new DKSequentialCollection();
			
			itemsAdded = 0;

			//get collection of workpackages
			packages =
				this.getPackagesOfWorklist(ds,
					worklistName
					);
			
			
			//at least one package could be found							
			if(packages != null){
				trace("CSAgentBaseAPI_ICM." + methodName + ": There are " + packages.cardinality() + "  items in worklist." );
				
				iter_itemlist = (dkIterator) packages.createIterator();
				//read in of as much items as requested (0 = all)
				while ( (iter_itemlist.more())&&((numItems == 0) ||(itemsAdded < numItems))) {
	
					workPackage = (DKWorkPackageICM) iter_itemlist.next();

					// get itemid of work package to get DDO
					//instead of package
					String tempItemid = workPackage.getItemPidString();
											
					// The DDO is built from the pid of the item the work package points to, not
					// from the package itself.
					DKPidICM itemIdentifier = new DKPidICM(tempItemid);

					if (!allreadyInItemList.containsKey(itemIdentifier.getItemId())) {

						ddosToProcess = null;

						//add item to collection
						ddosToProcess = itemlist;
						// The DDO is only created here; its data is filled by the batch retrieve
						// below.
						ddosToProcess.addElement(new DKDDO(ds, itemIdentifier));

						// add to our list of items found in worklist
						allreadyInItemList.put(
							itemIdentifier.getItemId(),
							new String(itemIdentifier.getObjectType()));
						itemsAdded++;
						
						trace("CSAgentBaseAPI_ICM." + methodName
						+ ": item "	+ itemIdentifier.getItemId() + "  added in itemlist.");
						
					}
				}
				
				// set retrieve options
				options = new DKNVPair[2];
				if (attrUsage.isGET_ATTR_ALL()) {
					options[0] =
						new DKNVPair(
							"RETRIEVE_OPTION",
							Integer.valueOf(258));
				} else {
					options[0] =
						new DKNVPair(
							"RETRIEVE_OPTION",
							Integer.valueOf(258));
				}
				options[1] = new DKNVPair("End", null);
				
				//Batch retrievale
				ds.retrieveObjects(itemlist, options);
				
				
				/*
				 * filter items: only documents are taken; with filter
				 * GET_DOC_WITHBC only documents having a barcode
				 */
				ignored = 0;
				posSelected = 0;

				iter_itemlist = itemlist.createIterator();
				//processing of found items
				ddo = null;
				
				//iterate over all items found in workbasket
				while (iter_itemlist.more()) {
					ddo = (DKDDO) iter_itemlist.next();
					
					//semantic type 1 = document
					if (this.getSemanticType(ddo) == 1) {

						CSAgentDocumentICM agentdocument =
								new CSAgentDocumentICM(getRepositories(),ddo, archiveCM);
						agentdocument.setConnection(connectionICM);
						agentdocument.setRepository(archiveCM);
						// The agent document gets connection and repository and reads all values
						// from the DDO before filtering, because checkFilter looks at its
						// attribute map.
						agentdocument.readAllFromDDO(ddo);
	
						boolean selected = false;
	
						//filter 
						if(filter == CSWorkflowFilter.GET_DOC_WITHBC){
							// The filter is compared by identity with the GET_DOC_WITHBC constant;
							// any other filter, including null, selects every document.
							selected = checkFilter( archiveCM, filter, agentdocument );								
						}else{
							//no filter
							selected = true;
						}
						
						//after filtering only selected items are here
						if(selected){
							
							CSDocument csult = new CSDocument();
	
							//fill agent item with data
							agentdocument.updateCSDocumentInfo(ddo,csult);
							// The hitlist item's id is the DDO's primary id.
							csult.setId(ddo.getPidObject().getPrimaryId());
							csult.setRc(this.OKReturnCode());
	
							//add csdocument in hitlist
							hitlist.addItem(csult);								
							
							++posSelected;
							
							
						}else{							
							++ignored;
						}
							
					}else {
						//Item was no document but a folder or whatsoever
						//folder is ignored 													
						++ignored;
					}
				}
			}//end of item collecting
			
			// everything done fine
			hitlist.setRc(this.OKReturnCode());
			
			trace("CSAgentBaseAPI_ICM." + methodName + ": There are "
					+ posSelected + "  documents in the CSHitList.");
			trace("CSAgentBaseAPI_ICM." + methodName + ": There are "
					+ ignored + "  items ignored.");
			trace("readWorklist() was successfully...");
		} catch (Throwable t) {
			trace(
				"CSAgentBaseAPI_ICM."
					+ methodName
					+ " caught an exception. Error: "
					+ t.getMessage());
			errorHandler.handleException(t, hitlist, connectionICM);
		} finally {
			trace(
				"Leaving "
					+ methodName
					+ "() (duration: "
					+ (new Date().getTime() - start.getTime())
					+ " ms)");

		}
		return hitlist;
	}	
	public CSRepositoryItem route(CSConnectionBase connection,
			CSArchiveEntry archive, CSRepositoryItem csItem,
			CSWorkflowOperation ruoutingDirection) {
		// Moves a document on in the workflow. The operation picks the worknode and transition:
		// MOVE_TO_ERROR_WB uses the scan worknode with Continue, REMOVE_FROM_ERROR_WB the error
		// worknode with Continue, and MOVE_BACK_TO_SCAN_WB the error worknode with Escalate. The
		// document is found by id in any item type, and every work package containing it at that
		// worknode is continued; none at that worknode gives -228.
		final String methodName = "route";
		Date start = new Date();
		CSConnectionICM connectionICM = null;
		CSArchiveEntryCM archiveCM = null;

		DKDocRoutingServiceICM routingService = null;
		DKWorkPackageICM workPackage = null;

		//get document pid from document	
		DKDDO docDdo = null;
		String worknodeName = null;
		String docPidLibserverFormat = null;
		String continueName = null;

		String workPackagePid = null;
		String workPackagePids[] = null;

		//flag for document found in specified worknode
		int docSucessfullyRoutedFlag = 0;

		trace("CSAgentBaseAPI_ICM." + methodName + "() entering.");
		try {

			connectionICM = specifyConnectionICM(connection);
			archiveCM = specifyArchiveEntryCM(archive);

			// Do all stuff needed and initialize all objects
			DKDatastoreICM ds = connectionICM.getDatastore();
			routingService = new DKDocRoutingServiceICM(ds);

			// get docPid from document
			if (csItem == null) {
				//throw exception
				trace("CSAgentBaseAPI_ICM." + methodName + ": doc is not set.");
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM." + methodName + ": doc is not set.");
			}

			//set worknode and continue name
			if (ruoutingDirection == CSWorkflowOperation.MOVE_TO_ERROR_WB) {
				worknodeName = archiveCM.getWorknodeScan();
				continueName = new String("Continue");
			} else if (
				ruoutingDirection == CSWorkflowOperation.REMOVE_FROM_ERROR_WB) {
				worknodeName = archiveCM.getWorknodeError();
				continueName = new String("Continue");
			} else if (
				ruoutingDirection == CSWorkflowOperation.MOVE_BACK_TO_SCAN_WB) {
				worknodeName = archiveCM.getWorknodeError();
				continueName = new String("Escalate");
			} else { //illegal case
				//throw exception
				trace(
					"CSAgentBaseAPI_ICM."
						+ methodName
						+ ": CSWorkflowOperation is not correct."
						+ ruoutingDirection);
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM."
						+ methodName
						+ ": CSWorkflowOperation is not valid."
						+ ruoutingDirection);
			}

			// worknodename must be set here
			if ((worknodeName == null) || (worknodeName.equals(""))) {
				//worknodename not set
				trace(
					"CSAgentBaseAPI_ICM." + methodName + ": worknodeName is not set.");
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM."
						+ methodName
						+ ": worknodeName is not set.");

			}

			//search for document in archive
			docDdo = searchDDOFromId(connectionICM, archiveCM, csItem.getId(),true);

			// Not finding the document throws CSDocumentNotFoundException, which the error handler
			// records on csItem.
			if (docDdo == null) {
				//not found in archive
				trace("CSAgentBaseAPI_ICM.route: Document not found in archive.");
				throw new CSDocumentNotFoundException(
					"CSAgentBaseAPI_ICM.routeDocument: Document not found in archive.");
			}
			// The full pid string, not just the primary id, is what the routing service gets to
			// list the work packages holding the item.
			docPidLibserverFormat = ((DKPidICM) docDdo.getPidObject()).pidString();
			trace("CSAgentBaseAPI_ICM." + methodName + ": pid of doc is:  "
					+ docPidLibserverFormat + ".");

			workPackagePids =
				routingService.listWorkPackagePidStringsWithItem(docPidLibserverFormat);

			// A null list means no work package holds the document; an empty array instead leads
			// to the -228 code below.
			if (workPackagePids == null) {
				//Document not contained in any workpackage
				trace(
					"CSAgentBaseAPI_ICM."
						+ methodName
						+ ": Document is not contained in any workpackage.");
				throw new CSItemNotInWorklistException(
					"CSAgentBaseAPI_ICM."
						+ methodName
						+ ": Document is not contained in any workpackage.");

			}
			// search workpackages according to worknode
			for (int i = 0; i < workPackagePids.length; i++) {
				workPackagePid = workPackagePids[i];

				workPackage = routingService.retrieveWorkPackage(workPackagePid,false);

				// All matching packages are continued, not just the first, and each is traced by
				// printWorkPackage before it is continued.
				if (workPackage.getWorkNodeName().equals((String) worknodeName)) {
					// workpackage found
					printWorkPackage(workPackage);

					//Doc found => complete processing
					routingService.continueProcess(workPackagePid, continueName, null);
					docSucessfullyRoutedFlag = 1;
				}

			}
			
			if (docSucessfullyRoutedFlag == 1) {
				csItem.setRc(this.OKReturnCode());

			} else {
				//Document not in defined worknode
				setDocNotInWorknodeFoundError(csItem);
			}

		} catch (Throwable t) {
			trace(
				"CSAgentBaseAPI_ICM."
					+ methodName
					+ " caught an exception. Error: "
					+ t.getMessage());
			errorHandler.handleException(t, csItem, connectionICM);
		} finally {
			trace(
				"Leaving CSAgentBaseAPI_ICM."
					+ methodName
					+ "() (duration: "
					+ (new Date().getTime() - start.getTime())
					+ " ms)");

		}
		return csItem;
	}

	/**
		 * change index 
		 * Moves the document to the item type of the archive entry
		 * if it is stored in a different item type.
		 * Document id and document protection are set if they are still empty.
		 * Parts stored in a temporary part item type are replaced by new parts
		 * in the mapped base part item type; the content is copied via
		 * temporary files which are removed afterwards.
		 *
		 * @param connection The connection to the repository
		 * @param archive The target archive entry definition
		 * @param item The reference to document
		 * @return the document info after reindexing
		 */ public CSDocument changeIndex(CSConnectionBase connection,
			CSArchiveEntry archive, CSDocument item) {
		// All status and info go into csResult, built from item, and that object is returned; a
		// failure before it is built leaves csResult null.
		final String methodName = "changeIndex";

		final Date start = new Date();

		// Initialization
		CSArchiveEntryCM archiveCM = null;
		CSConnectionICM connectionICM = null;
		CSDocument csResult = null;
		DKDatastoreICM ds = null;

		DKDDO docDdo = null;

		Object sapDocType = null;
		String docPidLibserverFormat = null;

		//itemtype of document
		String docItemType = null;

		//Vector for all temporary content files
		//so all files must be removed again
		Vector vecTempFiles = null;

		try {
			trace("CSAgentBaseAPI_ICM." + methodName + "() entering.");
			
			connectionICM = specifyConnectionICM(connection);
			archiveCM = specifyArchiveEntryCM(archive);

			// Do all stuff needed and initialize all objects
			ds = connectionICM.getDatastore();

			// get docPid from document
			if (item == null) {
				//throw exception
				trace(
					"CSAgentBaseAPI_ICM."
						+ methodName
						+ ": doc is not set.");
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM."
							+ methodName
					+ ": Document is not set.");
			}
			csResult = new CSDocument(item);
			csResult.setId(item.getId());
			
			// get itemtype of document (destination itemtype)
			docItemType = archiveCM.getItemType();

			if ((docItemType == null) || (docItemType.equals(""))) {
				trace(
					"CSAgentBaseAPI_ICM."
						+ methodName
						+ ": target itemtype is not set.");
				throw new CSInternalException(
					"CSAgentBaseAPI_ICM."
							+ methodName
					+ ": target itemtype is not set.");

			}

			// The document is searched by ITEMID across all item types, since before reindexing it
			// may still sit in another item type.
			docDdo = searchDDOFromId(connectionICM,archiveCM, item.getId(),true);

			if (docDdo == null) {
				//Document not found
				trace(
					"CSAgentBaseAPI_ICM."
						+ methodName
						+ ": document not found.");
				throw new CSDocumentNotFoundException(
					"CSAgentBaseAPI_ICM."
							+ methodName
					+ ": document not found.");

			}
			//source item type
			final String sourceItemType = docDdo.getObjectType(); 
			if(sourceItemType == null){
				throw new CSInternalException("Source item type not returned from found DDO.");
			}
				
			// The primary id is kept so that, after a move, the item can be confirmed to have the
			// same id.
			docPidLibserverFormat = docDdo.getPidObject().getPrimaryId();
			if(docPidLibserverFormat == null){
				throw new CSInternalException("Item id not returned from found DDO.");
			}
			
			String attrBarcode = archiveCM.getNameOfInternalAttribute("INTERNAL_BARCODE");
			if(attrBarcode == null){
				throw new CSInternalException("Internal attribute mapping 'INTERNAL_BARCODE' not set from CS Server.");	
			} 
			
			// view attribute vs. item attribute check problem
			// if source item type is view and dest is an item type
			// check if attribute is part of item type
			DKAttrDefICM ibrAttrBarcode = connectionICM.entitiesDef.getEntityAttr(sourceItemType, attrBarcode);
			// If the source item type defines the barcode attribute, the target item type must
			// define it too; otherwise CSAttributeUsageException is raised.
			if (ibrAttrBarcode != null) {
				// entity attribute exists
				//we have to check if exists in item type
				DKAttrDefICM ibrAttrBarcodeInIt = connectionICM.entitiesDef.getEntityAttr( docItemType, attrBarcode);
				if (ibrAttrBarcodeInIt == null) {
					//defined view attribute does not exist in current archive entry document type
					throw new CSAttributeUsageException("Barcode attribute '" + ibrAttrBarcode + "' is not available in target itemtype.");

				}
			}
			
			// Each of the five internal attribute mappings (document id, protection, component id,
			// content type and doc type) must exist, or the call fails before the item is checked
			// out.
			final String attrDocId = archiveCM.getNameOfInternalAttribute("INTERNAL_DOCID");
			if(attrDocId == null){
				throw new CSInternalException("Internal attribute name 'INTERNAL_DOCID' not set in CS Server.");	
			} 
			final String attrDocProt = archiveCM.getNameOfInternalAttribute("INTERNAL_DOCPROT");
			if(attrDocProt == null){
				throw new CSInternalException("Internal attribute name 'INTERNAL_DOCPROT' not set in CS Server.");	
			} 
			
			
			final String attrComponentId = archiveCM.getNameOfInternalAttribute("INTERNAL_COMPID");
			if(attrComponentId == null){
				throw new CSInternalException("Internal attribute name 'INTERNAL_COMPID' not set in CS Server.");	
			} 
			final String attrContentType = archiveCM.getNameOfInternalAttribute("INTERNAL_CONTENTTYPE");
			if(attrContentType == null){
				throw new CSInternalException("Internal attribute name 'INTERNAL_CONTENTTYPE' not set in CS Server.");	
			} 
			final String attrSapDocType = archiveCM.getNameOfInternalAttribute("INTERNAL_SAPDOCTYPE");			
			if(attrSapDocType == null){
				throw new CSInternalException("Internal attribute name 'INTERNAL_SAPDOCTYPE' not set in CS Server.");	
			} 
						
			//check for system attributes in source itemtype if tmp item type used
			boolean itemtypeEquals = docItemType.equals(sourceItemType);
			
			// When moving between item types, the source may not already define the document id or
			// protection attribute; such items raise CSNotSupportedException.
			if(!itemtypeEquals){
				//if two different itemtypes are used 
				if( connectionICM.entitiesDef.getEntityAttr(sourceItemType, attrDocId) != null){
					throw new CSNotSupportedException("CS system attribute '"+attrDocId+"' mapped for '"+"INTERNAL_DOCID"+"' is set in source item type '"+sourceItemType+"'.");
				}
				if( connectionICM.entitiesDef.getEntityAttr(sourceItemType, attrDocProt) != null){
					throw new CSNotSupportedException("CS system attribute '"+attrDocProt+"' mapped for '"+"INTERNAL_DOCPROT"+"' is set in source item type '"+sourceItemType+"'.");
				}
			}
			//0 if ddo does not contain attribute
			short itemIbmLongId = 0;
			
			//Flag for modifications of item
			boolean update = false;
			
			//Checkout of item
			ds.checkOut(docDdo);
			// Check-out precedes every change; the finally below checks the item back in and
			// deletes temp files whether or not reindexing succeeds.
			try{
			//conditional part of changeIndex
			if(!itemtypeEquals){
				//move document if itemtype has changed
				sapDocType = null;		

				// The doc type value is read before the move because it is later written as
				// content type on the new parts; a data id of 0 means the DDO has no such
				// attribute, and sapDocType stays null.
				itemIbmLongId = docDdo.dataId(attrSapDocType);

				if(itemIbmLongId != 0){
					//get sapdoctype
					sapDocType = docDdo.getData(itemIbmLongId);
				}

				ds.moveObject(docDdo, docItemType);
				trace("CSAgentBaseAPI_ICM."+methodName+": item moved from '"+sourceItemType+"' to '"+docItemType+"'.");
				
				String pidStringInFound = null;

				DKPid pidOfFoundItem = docDdo.getPidObject();
				
				if (pidOfFoundItem == null) {
					throw new CSInternalException("Pid is not returned from ddo after reindexing.");
				}
				// After moveObject, the pid's object type is set to the target and the DDO
				// retrieved again; the primary id read back must equal the one saved before the
				// move, or CSInternalException is raised.
				pidOfFoundItem.setObjectType(docItemType);
				// because internal identifier changes -> retrieve -> get pid
				docDdo.retrieve(258);						
				pidStringInFound = docDdo.getPidObject().getPrimaryId();
				if(pidStringInFound == null){
					throw new CSInternalException("Item id not returned from found DDO after reindexing.");
				}

				if (!docPidLibserverFormat.equals(pidStringInFound)) {
					throw new CSInternalException("Item id after reindexing'" + pidStringInFound
						 + "' is not equal to the original item id '" + docPidLibserverFormat + "'");
				}
			}
			// document key and document protection are only set if not already set
				
			itemIbmLongId = docDdo.dataId(attrDocId);
			
			// Document id and protection are written only when their attribute exists and is null
			// or empty: the id gets the primary id and the protection gets the fixed value below.
			// Either write sets update.
			if(itemIbmLongId != 0){
				Object csDocId = docDdo.getData(itemIbmLongId);				
				if(csDocId == null || csDocId.equals("")){
					docDdo.setData(itemIbmLongId,docPidLibserverFormat);
					update = true;
				}
			}

			//second item
			itemIbmLongId = docDdo.dataId(attrDocProt);
			if(itemIbmLongId != 0){
				Object csDocProt = docDdo.getData(itemIbmLongId);
				if(csDocProt == null || csDocProt.equals("")){
					docDdo.setData(itemIbmLongId,"rcud");
					update = true;
				} 				
			}
			
			trace("CSAgentBaseAPI_ICM."+methodName+": start reindexing parts");
										
			DKParts tempParts = null;
			DKLobICM tempLob = null;
			
			DKSequentialIterator iter_parts = null;
			DKNVPair options[] = null;

			// A positive data id for DKParts means the DDO holds a parts collection; without one,
			// no part is touched.
			itemIbmLongId = docDdo.dataId("DKParts");
			
			//Check if document has at least one part
			if (itemIbmLongId > 0) {
				tempParts = (DKParts) docDdo.getData(itemIbmLongId);
			}
			// Any parts collection sets update, so updateObject runs even when no part needs
			// reindexing.
			if (tempParts != null) {
				//parts collection is written back
				update = true;
				
				//check every part and reindex these which are temp parts
				int partsToReindexCnt=0;					
				// The first pass counts parts whose object type differs from its mapped base item
				// type; that count sizes the temp file list and decides the backlink naming.
				iter_parts = (DKSequentialIterator) tempParts.createIterator();
				while (iter_parts.more()) {
					tempLob = (DKLobICM) iter_parts.next();
					if(!tempLob.getObjectType().equals(CSPartTypeICM.mapBaseItemtype(tempLob.getObjectType()))){
						++partsToReindexCnt;
					}
				}
				
				trace("CSAgentBaseAPI_ICM." + methodName + ": there are "	+ partsToReindexCnt + " items to reindex.");
				//init temp file cache
				vecTempFiles = new Vector(partsToReindexCnt);
				//next iterator
				iter_parts = (DKSequentialIterator) tempParts.createIterator();						
				String itemType;
				String targetItemType = null;						
				//number of reindexed parts
				int counter = 0;
			
				while (iter_parts.more()) {
					tempLob = (DKLobICM) iter_parts.next();
					
					itemType = tempLob.getObjectType();
					//map base item type
					targetItemType = CSPartTypeICM.mapBaseItemtype(itemType);
						
					//item type are different (item is in temp item type)
					if(!itemType.equals(targetItemType)){
									
						// Each temp part gets its own file, named from item and a running counter;
						// counter is incremented right after use, so the first reindexed part uses
						// index 0 and counter becomes 1.
						File csTempFileForContent = new CSAgentComponent().getCSTempFile(item,counter++);
						vecTempFiles.add(csTempFileForContent);
										
						//retrieve data to cs-temp file
						tempLob.retrieve(csTempFileForContent.getAbsolutePath());
						
						//create new lob in correct item type
						DKLobICM targetLobICM = (DKLobICM)ds.createDDO(targetItemType,tempLob.getSemanticType());

						
						// The new part in the base item type keeps the part number, mime type and
						// original filename of the old part, and its content is added from the
						// temp file holding the old content.
						targetLobICM.setPartNumber(tempLob.getPartNumber());									
						targetLobICM.setMimeType(tempLob.getMimeType());
						//content of new lob is taken from the temp file
						options = new DKNVPair[1];
						options[0] = new DKNVPair("FILE", csTempFileForContent.getAbsolutePath());
						targetLobICM.setAddLocation(options);

						targetLobICM.setOrgFileName(tempLob.getOrgFileName());
						
						
						final String backlinkValue;
									
						//get backlink value
						if(partsToReindexCnt > 1){
							// counter was already incremented, so with three parts to reindex the
							// backlinks are data1, data2, data3; a single part gets plain data.
							backlinkValue = new String("data"+counter);
						}else{
							backlinkValue = new String("data");
						}
						
					
						//set backlink value
						itemIbmLongId = targetLobICM.dataId("ATTR", attrComponentId);
						
						// Component id and content type are set only when the target part type
						// defines those attributes, that is when the data id is not 0.
						if(itemIbmLongId != 0){
							targetLobICM.setData(itemIbmLongId,backlinkValue);
						}

						itemIbmLongId = targetLobICM.dataId("ATTR", attrContentType);
						
						if(itemIbmLongId != 0){
							// The content type is the doc type read before the move when
							// non-empty, else the part's mime type; it is always the mime type
							// when the item was not moved, since sapDocType is only read during a
							// move.
							if(sapDocType != null && !sapDocType.equals("")){
								//use SapDocType
								targetLobICM.setData(itemIbmLongId,sapDocType);
							}else{
								//use format(=mime type) as content type
								targetLobICM.setData(itemIbmLongId,tempLob.getMimeType());
							}
						}
						//replace wrong part by new one with correct content type
						tempParts.replaceElementAt(targetLobICM, iter_parts);
						trace("CSAgentBaseAPI_ICM."+methodName+": part " + counter + " moved from '"+itemType+"' to '"+targetItemType+"'.");
						
					} // available itemtype check
					
				}// while parts
				
			}// parts null check
			// updateObject writes back the changed attributes and the replaced parts while the
			// item is still checked out.
			if(update){
				//at least one attribute was modified -> do update			  
				
				ds.updateObject(docDdo);
			}
			trace("CSAgentBaseAPI_ICM."+methodName+": all parts successfully reindexed.");							

		} finally{
		  // checkIn runs after failures as well; temp files are deleted after check-in in the same
		  // finally.
		  ds.checkIn(docDdo);
			//always remove temp files if created
			if(vecTempFiles != null){
				//cleanup			
				for(int i=0;i<vecTempFiles.size();i++){
					((File)vecTempFiles.get(i)).delete();
				}
			}
		  
		}
			
			CSAgentDocumentICM dd = new CSAgentDocumentICM(getRepositories(),docDdo, archiveCM);
			
			dd.setRepository(archiveCM);
			dd.setConnection(connectionICM);
			// The reindexed DDO is read through a new document agent to fill csResult with the
			// current info before the OK code is set.
			dd.info(connectionICM,archiveCM, csResult);
			
			csResult.setRc(OKReturnCode());

		} catch (Throwable t) {
			trace(
				"CSAgentBaseAPI_ICM."
					+ methodName
					+ " caught an exception. Error: "
					+ t.getMessage());
			errorHandler.handleException(t, csResult, connectionICM);
		} finally {
			trace(
				"Leaving CSAgentBaseAPI_ICM."
					+ methodName
					+ "() (duration: "
					+ (new Date().getTime() - start.getTime())
					+ " ms)");

		}
		
		return csResult;
	}	
	
	public CSHitlist getNumberWorkpackages(CSConnectionBase connection,
			CSArchiveEntry archive, CSWorkflowOperation operation) {

		// Counts work packages in the scan or error worklist, selected as in readWorklist. A
		// worklist that does not exist is not an error here: total hits are simply left unset,
		// whereas readWorklist raises CSWorklistNotFoundException.
		final String methodName = "getNumberWorkpackages";
		Date start = new Date();
		CSConnectionICM connectionICM = null;
		CSArchiveEntryCM archiveCM = null;

		CSHitlist hitlist = null;

		//initial values
		DKDatastoreICM ds = null;
		DKDocRoutingServiceICM routingService = null;
		DKDocRoutingServiceMgmtICM routingServiceMgmt = null;
		
		//counted Workpackages
		int countedWorkpackages = 0;

		trace("CSAgentBaseAPI_ICM." + methodName + "() entering.");
    //initialize an empty and not null Hitlist to get some feedback at exception
		hitlist = new CSHitlist();
    
		try {

			connectionICM = specifyConnectionICM(connection);
			archiveCM = specifyArchiveEntryCM(archive);
        
			// Do all stuff needed and initialize all objects
			ds = connectionICM.getDatastore();

			routingService = new DKDocRoutingServiceICM(ds);
			routingServiceMgmt = new DKDocRoutingServiceMgmtICM(ds);
			String worklistName = null;

			// get worklistname from read scan or read error needed
			if (operation == null) {
				//throw exception
				trace("CSAgentBaseAPI_ICM."+ methodName + ": workflow operation not set.");
				throw new CSInternalException("CSAgentBaseAPI_ICM."+ methodName + ": workflow operation not set.");			}
      
			if (operation.isREAD_SCAN_WB()) {
				worklistName = archiveCM.getWorklistScan();
			} else if (operation.isREAD_ERROR_WB()) {
				worklistName = archiveCM.getWorklistError();
			} else { //illegal case
				trace("CSAgentBaseAPI_ICM."+ methodName + ": workflow operation '"	+ operation + "'  not valid.");
				throw new CSInternalException("CSAgentBaseAPI_ICM."+ methodName + ": workflow operation '"	+ operation + "'  not valid.");
			}
			// worklistname must be set until this place
			if ((worklistName == null) || (worklistName.equals(""))) {
				//worklistname not set
				trace("CSAgentBaseAPI_ICM." + methodName+ ": worklistName is not set.");
				throw new CSInternalException("CSAgentBaseAPI_ICM." + methodName + ": worklistName is not set.");
			}
    
			// packages are only counted if the specified worklist is available
			if(checkWorklistExistence(routingServiceMgmt,worklistName)){									
				countedWorkpackages = routingService.getCount(worklistName,"");
				
				trace("CSAgentBaseAPI_ICM.getNumberWorkPackages: There are  "+ countedWorkpackages + "  items found.");
				hitlist.setTotalHits(countedWorkpackages);			
			}								
			
		} catch (Throwable t) {
			trace("CSAgentBaseAPI_ICM."+methodName+": An exception was caught:  "+ t.getMessage());
			errorHandler.handleException(t, hitlist, connectionICM);
		} finally
		{
			trace("Leaving CSAgentBaseAPI_ICM."+ methodName+"() (duration: "+ (new Date().getTime() - start.getTime()) + " ms)");
		}

		return hitlist;

	}	
	// HELPER METHODS:
	private dkCollection getPackagesOfWorklist(final DKDatastoreICM datastore,
			final String wbName
			) throws Exception  {

		// Checks the worklist name against the repository first, raising
		// CSWorklistNotFoundException if it is absent, then lists its packages with an empty
		// second argument, the same one getCount receives.
		DKDocRoutingServiceICM routingService = null;
		
		Date start = new Date();
		try{
			routingService = new DKDocRoutingServiceICM(datastore);   
			
			// first check if specified worklistname is available
			if (!checkWorklistExistence(new DKDocRoutingServiceMgmtICM(datastore), wbName)) {
				trace("CSAgentBaseAPI_ICM.getPackagesOfWorklist(): the specified worklist "
						+ wbName + "  is not available in the repository.");
				throw new CSWorklistNotFoundException("CSAgentBaseAPI_ICM.getPackagesOfWorklist(): the specified worklist "
					+ wbName + "  is not available in the repository.");
			}
			return routingService.listWorkPackages(wbName, "");
		} finally{
			trace("Leaving CSAgentBaseAPI_ICM.getPackagesOfWorklist() (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
	}
	/**
	 * Linear, case-sensitive scan of all worklist names that stops at the first exact match; null
	 * entries are skipped, and a name that is absent, such as one differing only in case, returns
	 * false.
	 */
	public boolean checkWorklistExistence( final DKDocRoutingServiceMgmtICM routingServiceMgmt, final String wbName) throws Exception
	{ Date start = new Date();
	  String[] list_worklists = null;  
	  boolean availableWorklist=false;
	  try{
			list_worklists = routingServiceMgmt.listWorkListNames();
			int wList = 0;
			while (wList < list_worklists.length && !availableWorklist)
			{
				//if wanted worklist(name is found break here)
				if (list_worklists[wList
						] != null && wbName.equals(list_worklists[wList])) {
					availableWorklist = true;
				}
				wList = wList + 1;
			}// while list worklists
	  }finally{
	    trace("Leaving CSAgentBaseAPI_ICM.checkWorklistExistence() (duration: "+(new Date().getTime()-start.getTime())+" ms)");
    }
    return availableWorklist;
	}
	
	/**
	 * Selects a document only when its attribute map holds an entry under the name mapped for
	 * INTERNAL_BARCODE; only the presence of the attribute object is tested, not its value, and a
	 * missing map or mapping means not selected.
	 */
	private boolean checkFilter( final CSArchiveEntryCM archive, CSWorkflowFilter filter, CSAgentDocumentICM agentdocument)
	{	boolean selected = false;
		Map	docAttributes = null;
		String barcodeAttrName = null;
		CSAgentAttributeICM barcodeAttr = null;
		
		//get barcode attribute from archive entry
		barcodeAttrName = archive.getNameOfInternalAttribute("INTERNAL_BARCODE");
		//get doc attributes from doc
		docAttributes  = agentdocument.getAttributes();

		if(docAttributes != null && barcodeAttrName != null){
			//we have to check for presence of barcode value
			barcodeAttr = (CSAgentAttributeICM) docAttributes.get(barcodeAttrName);
		
			if(barcodeAttr != null){
				selected = true;	
			}
		}
		return selected;
	}
	/**
	 * Same shape as setDocNotFoundError with -228 and its own description; route uses it when no
	 * work package at the worknode held the document.
	 */
	protected CSReturnCode setDocNotInWorknodeFoundError(CSRepositoryItem item) {
		
		trace("Entering setDocNotInWorknodeFoundError()");
			
		CSReturnCode result = new CSReturnCode();
				
		result.setRetCode(-228); //Document not in work basket

			result.setArchiveReturnCode(0);
		result.setArchiveExtReturnCode(0);
		result.setArchiveReasonCode(0);
		result.setErrorDescription("Document not found in specified worknode.");
		result.setModule(8);
		item.setRc(result);
		
		return result;
	}
	/**
	 * Reads the semantic type the same way evaluateResult does; a missing property raises a plain
	 * Exception, while a null DDO raises CSInternalException.
	 */
	private short getSemanticType( final DKDDO ddoToCheck)throws Exception{
		short semType = 0 ;

		short propertyId = 0;

		trace("CSAgentBaseAPI_ICM.getSemanticType() entering.");
		if(ddoToCheck != null){
			//Property itemType
			propertyId = 0;
			    
			propertyId = ddoToCheck.propertyId("item-type");
			        
			if (propertyId == 0){
				throw new Exception("Property <DKConstant.DK_CM_PROPERTY_ITEM_TYPE> not set in DDO.");
			}  

			Short oSemanticType = (Short) ddoToCheck.getProperty(propertyId);
			        
			if (oSemanticType == null){
				throw new Exception("Property <DKConstant.DK_CM_PROPERTY_ITEM_TYPE> exist, but not set in DDO.");
			}
		    
			semType = oSemanticType.shortValue();
		}else{
			trace("CSAgentBaseAPI_ICM.getSemanticType():  ddo is null.");
			throw new CSInternalException("CSAgentBaseAPI_ICM.getSemanticType():  ddo is null.");			

		}
		return semType;
	}
	
	/**
	 * Builds a readable dump of a DDO: its pid fields, every non-null property, then every
	 * attribute with its data properties. Property and data indexes start at 1 and run to their
	 * counts inclusive. Byte array values are also printed to standard output and converted to
	 * text with the platform default charset.
	 */
	private String ddoToString(DKDDO ddoToCheck) throws Exception{
		Object myPropData = null;
		short dataPropCount = 0;
		DKPidICM itemosIdentifier = null;
	  StringBuffer hitList = null;
	  Object attrValue = null;
	  
	  short itemdatacount = ddoToCheck.dataCount();
		 
	  short propcount = ddoToCheck.propertyCount();
	
	  short itemos_counter;
	  
		StringBuffer sb = new StringBuffer("The following information is set in ddo:\n");          


	  itemosIdentifier = ((DKPidICM) (ddoToCheck.getPidObject()));
	  
	  sb.append("Pid information of ddo:\n");
	  
	  if(itemosIdentifier!= null){						
			sb.append("   <itemid>      = '"+itemosIdentifier.getItemId()+"'"+"\n");
			sb.append("   <compid>      = '"+itemosIdentifier.getComponentId()+"'"+"\n");
			sb.append("   <version>     = '"+itemosIdentifier.getVersionNumber()+"'"+"\n");
			sb.append("   <object type> = '"+itemosIdentifier.getObjectType()+"'"+"\n");
	  }
	  
	  sb.append("Properties set in ddo:\n");
	   
		Object propValue;
		String clsName;
		for (short propIndex = 1; propIndex <= propcount; propIndex++) {
			propValue = null;
			
			propValue = ddoToCheck.getProperty(propIndex);
			if(propValue != null){
				clsName = propValue.getClass().getName();
				sb.append("    <Property name> = '"+ddoToCheck.getPropertyName(propIndex)+"', "+
				          "<value>= '"+propValue+"', "+
						  "<type> = "+clsName+"'"+"\n");
						  				
			}
		}
		
		sb.append("Attributes set in ddo:\n");
		  
		attrValue = null;
		String attrValueTxt = null;

	  for (itemos_counter = 1;itemos_counter <= itemdatacount;itemos_counter++) { 
		dataPropCount = ddoToCheck.dataPropertyCount(itemos_counter);
		myPropData = ddoToCheck.getData(itemos_counter);
		
		if(myPropData instanceof byte[]){
			System.out.println("ByteValue: '"+myPropData+"'");
			attrValueTxt = new String((byte[])myPropData);
			attrValue = attrValueTxt;
		}else{
			attrValue = myPropData;
		}
		  
		sb.append("\n"+"   "+"[" +itemos_counter+ "] <Attribute name>='"+ddoToCheck.getDataName(itemos_counter)+"', "+"<value>='"+attrValue+"'"+"\n");

		for(short dataPropId = 1;dataPropId <= dataPropCount; dataPropId++){
			sb.append("   "+"[" +itemos_counter+ "] <Attribute prop. name> = '" + ddoToCheck.getDataPropertyName(itemos_counter, dataPropId) + "', " + "<value>='" + ddoToCheck.getDataProperty(itemos_counter, dataPropId) + "'"+"\n");
		}
	  }// every collected attribute
		    
		hitList = new StringBuffer(sb);
		
		return new String(hitList);
	}
	
	/**
	 * Traces the fields of a work package and, when present, each resume list entry's required
	 * item type and quantity; route calls it for each matching package before continuing it.
	 */
	private void printWorkPackage(DKWorkPackageICM workPackage) throws Exception{
		 /*
           * //display package data
		 */		
			trace("---------------------------------------------");
			trace("                Work Package");
			trace("---------------------------------------------");
			trace("    Process Name:  " + workPackage.getProcessName());                                                                                
			trace("  work Node Name:  " + workPackage.getWorkNodeName());   
			trace("           Owner:  " + workPackage.getOwner());
			trace("        Priority:  " + workPackage.getPriority());
			trace(" User Last Moved:  "+ workPackage.getUserLastMoved());
			trace(" Time Last Moved:  "+ workPackage.getTimeLastMoved());
			trace("   Suspend State:  " + workPackage.getSuspendState());
			trace("    Notify State:  " + workPackage.getNotifyState());
			trace("     Notify Time:  "+ workPackage.getNotifyTime());
			trace("     Resume Time:  "+ workPackage.getResumeTime());
			trace("Work Package Pid:  "+ workPackage.getPidString());
			trace("        Item Pid:  "+ workPackage.getItemPidString());
			dkCollection resumeList = null;
			dkIterator iterator = null;

			resumeList = workPackage.getResumeList();
			if (resumeList != null) {
				DKResumeListEntryICM entry = null;

				iterator = resumeList.createIterator();
				trace("     Resume List:  " + "'" + resumeList.cardinality()+ "'" + " Requirements:");
				while (iterator.more()) {
					entry = (DKResumeListEntryICM) iterator.next();
					trace("          Required Item Type:  " + entry.getRequiredItemTypeName());
					trace("              Quanity Needed:  " + entry.getQuantityNeeded() + "\n");
				}
			}
	}

}
