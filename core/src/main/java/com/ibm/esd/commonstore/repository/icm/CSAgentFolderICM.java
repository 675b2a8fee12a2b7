/*
 * Stores, updates, deletes and reads folder items in a content repository through the
 * DKDDO/DKDatastoreICM classes, and adds or removes member items of a folder. Each public
 * operation first calls reset with a connection and archive entry, then gets the folder's DDO from
 * getFolder, which returns only the DDO this agent already holds under the same folder id
 * (refreshed) and null otherwise. The folderId field and the component DDO together act as that
 * one-entry cache; the public operations that call reset empty both when an exception escapes,
 * then rethrow. Member items are read from the folder's DKFolder collection into the folderContent
 * map, keyed by item id, as folder or document child agents; addItem uses that map to skip items
 * already present, and updateCSFolder walks it to fill the CSFolder's children.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSDocumentNotFoundException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKException;
import com.ibm.mm.sdk.common.DKFolder;
import com.ibm.mm.sdk.common.DKNVPair;
import com.ibm.mm.sdk.common.DKPid;
import com.ibm.mm.sdk.common.DKPidICM;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Agent for a single folder item; it shares connection, repository, component DDO and
 * internal-attribute state with CSAgentComponentICM and adds the folder id and the map of member
 * agents.
 */
public class CSAgentFolderICM extends CSAgentComponentICM implements ICSAgentItemICM {
	/**
	 * Id of the folder this agent holds, stored trimmed by setFolderId; null means no folder is
	 * cached, and delete leaves it as an empty string after success.
	 */
	private String folderId;
	
	/**
	 * Member agents keyed by item id, filled by readFolderContent through addFolderContent; stays
	 * null until the first member is added.
	 */
	private Map folderContent;

	/**
	 * Handed to every child agent built in readFolderContent and removeItem, and passed to
	 * addRepositoryId when a CSFolder is returned from info or retrieve with a base path.
	 */
	private final CSRepositoriesICM validRepositories;

/**
 * Without a repository set supplied, this agent builds its own empty CSRepositoriesICM, so
 * children it creates share that instance.
 */
public CSAgentFolderICM(){
	super();
	folderId = null;
	folderContent = null;
	validRepositories = new CSRepositoriesICM();
}
public CSAgentFolderICM(CSRepositoriesICM pValidRepositories){
	super();
	folderId = null;
	folderContent = null;
	validRepositories = pValidRepositories;
}
/**
 * Used for members found in a parent's collection: the id is taken from the DDO at once, so the
 * later info or retrieve with a base path can build a CSFolder from it. getFolderIdFromDDO already
 * stores the id, so the outer setFolderId writes the same value again.
 */
public CSAgentFolderICM(CSRepositoriesICM pValidRepositories, DKDDO ddo, CSArchiveEntryCM repository) throws Exception{
	super(ddo);
	folderId = null;
	folderContent = null;
	validRepositories = pValidRepositories;
	setFolderId(getFolderIdFromDDO(repository, ddo));
}
/**
 * Throws when the id is null, so info and retrieve with a base path work only after a folder id
 * has been set, e.g. by the DDO constructor.
 */
protected CSFolder createCSFolder(String pFolderId, File pBasePath) throws CSInternalException, CSCustomizingException
{
	if (pFolderId==null)
	{
		throw new CSInternalException("Folder id not set.");
	}
	CSFolder folder = new CSFolder();
	folder.setId(pFolderId);
	folder.setBasePath( pBasePath );
	return folder;
}
/**
 * Chooses the id source: when the repository names an attribute for INTERNAL_DOCID and the DDO
 * carries data under it, that value is the id; otherwise the primary id of the DDO's pid is used.
 * Example: no INTERNAL_DOCID mapping gives attr null, docId stays 0 and the pid path runs. The
 * result is also stored in folderId.
 */
protected String getFolderIdFromDDO(CSArchiveEntryCM repository, DKDDO pDDO) throws Exception
{
	Date stop;
	Date start = new Date();
	DKPid pid = null;
	String id = null;
	try
	{
	   debug( "Entering CSAgentFolderICM.getFolderIdFromDDO(CSArchiveEntryCM,DKDDO)" );
		if (pDDO==null)
		{
			throw new CSInternalException("DDO not set.");
		}
		String attr;
		attr = repository.getNameOfInternalAttribute(
				"INTERNAL_DOCID" );
		// A data id of 0 is treated as "no such data item" here and in the collection lookups
		// below.
		short docId = 0;
		if (attr!=null)
		{
		docId = pDDO.dataId(attr);
		}
		if (docId!=0)
		{
			// The attribute value is cast to String, so the configured attribute has to hold a
			// string.
			id = (String)pDDO.getData(docId);
		}
		else{
			pid = pDDO.getPidObject();
			if (pid==null)
			{
				throw new CSInternalException("Pid not set.");
			}
			id = pid.getPrimaryId();
		}
			
		setFolderId(id);
	}
	finally
	{
		stop = new Date();
		debug( "Leaving CSAgentFolderICM.getFolderIdFromDDO(CSArchiveEntryCM,DKDDO)"
				+ "(duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	return id;
}
/**
 * Creates the folder in the repository or updates its attributes, depending on whether getFolder
 * yields a DDO; on success the folder id and DDO stay cached for later calls.
 */
public void archive(CSConnectionICM connection, CSArchiveEntryCM tool, CSRepositoryItem pItem) throws Exception{
	Date stop;
	Date start = new Date();
	try
	{
		trace( "Entering CSAgentFolderICM.archive(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)" );
	CSFolder folder = null;
	DKDDO ddo = null;
	if (!(pItem instanceof CSFolder))
	{
		throw new CSInternalException("Only Folders can be processed");
	}
	folder = (CSFolder)pItem;
	/*
	 * Set up component fields
	 */
	if (connection==null)
	{
		throw new CSInternalException("CSConnectionICM not set.");
	}
	if (tool==null)
	{
		throw new CSInternalException("CSArchiveEntryCM not set.");
	}
	if (folder==null)
	{
		throw new CSInternalException("CSFolder not set.");
	}
	// reset must run before getFolder and the archive steps, because they read the connection,
	// repository and datastore it stores.
	reset(connection, tool);

	/* Check, if the item is already archived. 
	 * If yes, update the properties.
	 * If no, create a new item in the archive.
	 */
		ddo = getFolder(folder.getId());
		// getFolder returns a DDO only when this agent already holds the folder with the same id,
		// so a fresh agent always takes the archiveFolder branch.
		if( ddo != null ){
			trace( "archive(): Detected that folder is archived. Folder will be updated" );
			updateFolder(folder, ddo);
		} else {
			trace( "archive(): Detected that document is not archived. Document will be archived" );
			// archiveFolder may write the repository's item id into the CSFolder when no
			// INTERNAL_DOCID attribute is configured.
			ddo = archiveFolder(folder);
		}
	   debugDDO( ddo );
	// The id is read from the folder after archiving so that an id assigned by archiveFolder is
	// the one cached.
	setFolderId(folder.getId());
	setCompDDO( ddo );
	}
	catch(Exception e)
	{
		// Clearing the cache on failure keeps a half-processed DDO from being returned by the next
		// getFolder.
		setFolderId(null);
		setCompDDO( null );
		throw e;
	}
	finally
	{
		stop = new Date();
		trace( "Leaving CSAgentFolderICM.archive(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}

}
/**
 * Deletes the folder held by this agent; a folder not found through getFolder raises
 * CSDocumentNotFoundException, which the catch block also turns into an emptied cache.
 */
public void delete(CSConnectionICM connection, CSArchiveEntryCM tool, CSRepositoryItem pItem)throws Exception{
	Date stop;
	Date start = new Date();
	try
	{
		trace( "Entering CSAgentFolderICM.delete(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)" );
	CSFolder folder = null;
	DKDDO ddo = null;
	if (!(pItem instanceof CSFolder))
	{
		throw new CSInternalException("Only Folders can be processed");
	}
	folder = (CSFolder)pItem;
	/*
	 * Set up component fields
	 */
	if (connection==null)
	{
		throw new CSInternalException("CSConnectionICM not set.");
	}
	if (tool==null)
	{
		throw new CSInternalException("CSArchiveEntryCM not set.");
	}
	if (folder==null)
	{
		throw new CSInternalException("CSFolder not set.");
	}
	
	reset(connection, tool);

	ddo = getFolder(folder.getId());
	if( ddo == null ) {
		throw new CSDocumentNotFoundException( "Folder not found with id '" , folder.getId() + "'" );
	}
	deleteFolder( ddo );
	// After a successful delete the id becomes an empty string and the DDO null; the failure path
	// uses null for the id instead.
	setFolderId("");
	setCompDDO( null );
	}
	catch(Exception e)
	{
		setFolderId(null);
		setCompDDO( null );
		throw e;
	}
	finally
	{
		stop = new Date();
		trace( "Leaving CSAgentFolderICM.delete(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}

}
	/**
	 * Returns the cached folder DDO with the defined id after refreshing it. Returns null, if
	 * no folder with the defined id is cached or it cannot be retrieved.
	 */
	protected DKDDO getFolder( String id ) throws Exception {
		DKDDO ddo = null;
		Date stop;
		Date start = new Date();
		try {
			debug("Entering CSAgentDocumentICM.getFolder(String) with document id='" + id + "'" );
			// A null id returns null without touching the cached state.
			if( id != null ) {
				getRepository().getItemType();

				trace("getFolder(): cached docid='" + getFolderId() + "', ddo='" + getCompDDO() + "'" );
				// Only the exact cached id with a cached DDO counts as a hit; e.g. cached "F1" and
				// request "F2" falls to the else branch and empties the cache.
				if( id.equals( getFolderId() ) && (getCompDDO() != null) ) {
					trace("getFolder(): Cached folderId '" + getFolderId() + "' found, return cached ddo" );
					ddo = getCompDDO();
					if (ddo != null)
					{
						try
						{
							// The cached DDO is refreshed from the repository before being
							// returned; a DKException here empties the cache and yields null
							// instead of propagating.
							ddo.retrieve( 256 );
							setCompDDO( ddo );
							setFolderId( id );
						}
						catch( DKException e )
						{
							trace("getFolder(): Cached folder can not been retrieved. Reason: " + e.getMessage() );
							ddo = null;
							setCompDDO( null );
							setFolderId( null );
						}
					}
					else 
					{
						/*
						 * Clear the cache, because the ddo is null
						 */
						setCompDDO( null );
						setFolderId( null );
					}
				}
				else{
					// No repository lookup is made in this branch; the cache is emptied and null
					// is returned.
					trace("getFolder(): Folder is not set in archive, perform search." );
					setCompDDO( null );
					setFolderId( null );
				}
			}
		} finally {
			stop = new Date();
			debug("Leaving CSAgentFolderICM.getFolder(String) (duration: " + (stop.getTime() - start.getTime() + " ms)") );
		}
		return ddo;
	}
	/**
	 * Reports whether the folder exists and, if so, fills the CSFolder's attributes and timestamps
	 * from the refreshed DDO; members are not read here.
	 */
	public boolean info(CSConnectionICM connection, CSArchiveEntryCM tool, CSRepositoryItem pItem)throws Exception{
		Date stop;
		Date start = new Date();
		boolean docFound = false;
	try
	{
		trace( "Entering CSAgentFolderICM.info(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)" );
	CSFolder folder = null;
	DKDDO ddo = null;
	if (!(pItem instanceof CSFolder))
	{
		throw new CSInternalException("Only Folders can be processed");
	}
	folder = (CSFolder)pItem;
	/*
	 * Set up component fields
	 */
	if (connection==null)
	{
		throw new CSInternalException("CSConnectionICM not set.");
	}
	if (tool==null)
	{
		throw new CSInternalException("CSArchiveEntryCM not set.");
	}
	if (folder==null)
	{
		throw new CSInternalException("CSFolder not set.");
	}
	reset(connection, tool);

	ddo = getFolder(folder.getId());
	
	if( ddo != null ){
		docFound = true;
		// The DDO values are read into the component before updateCSFolderInfo copies attributes
		// out of it.
		readAllFromDDO(ddo);
		updateCSFolderInfo(ddo, folder);
		setFolderId(folder.getId());
		setCompDDO( ddo );
	}
	else{
		docFound = false;
		setFolderId(null);
		setCompDDO( null );
	}
	// The connection's cache receives the cached DDO and id, or a null pair when the folder was
	// not found.
	connection.initCache(getCompDDO(), getFolderId());
	}
	catch(Exception e)
	{
		setFolderId(null);
		setCompDDO( null );
		throw e;
	}
	finally
	{
		stop = new Date();
		trace( "Leaving CSAgentFolderICM.info(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)"
			+" with docfound='" + docFound + "'" + " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	return docFound;
	
}
/**
 * The retrieveChildren flag has no effect; this form runs the same path as the three-argument
 * info.
 */
public boolean info(CSConnectionICM connection, CSArchiveEntryCM tool, CSRepositoryItem pItem, boolean retrieveChildren)throws Exception{
	return info(connection, tool, pItem);
}
/**
 * Builds a CSFolder from this agent's folder id, returns null when info does not find it, and
 * otherwise records the repository id on it. updateCSFolder calls this on child agents with a
 * per-child temp path.
 */
public CSRepositoryItem info(CSConnectionICM connection, CSArchiveEntryCM tool, File pBasePath)throws Exception{
	
	boolean documentFound;
	CSFolder folder = null;
	Date start;
	Date stop;
	start = new Date();
	try{
		trace( "Entering CSAgentDocumentICM.info(CSConnectionICM,CSArchiveEntryCM,File)" );
		
		/*
		* Create a CSFolder and fill with values of the item in the archive.
		*/
		
		folder = createCSFolder(getFolderId(), pBasePath);
		documentFound = info(connection, tool, folder);
		if (documentFound==false)
		{
			folder = null;
		}
		else
		addRepositoryId(validRepositories, folder);
	}finally{
		stop = new Date();
		trace( "Leaving CSAgentDocumentICM.info(CSConnectionICM,CSArchiveEntryCM,File)'"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	return folder;
}
public CSRepositoryItem info(CSConnectionICM connection, CSArchiveEntryCM tool, File pBasePath, boolean retrieveChildren)throws Exception{
	return info(connection, tool, pBasePath);
}
	/**
	 * Loads the members of the folder's DKFolder collection and stores one child agent per member
	 * in folderContent. Members whose last_operation property says RETRIEVE/FAIL are skipped; item
	 * type decides between a folder and a document agent. The map is not emptied first, so entries
	 * are added to whatever it already holds.
	 */
	protected void readFolderContent(DKDDO ddo) throws Exception {
		Date stop;
		Date start;
		start = new Date();
		try {
			debug("Entering CSAgentFolderICM.readFolderContentFromDDO(DKDDO)" );
	
			if( ddo == null ) {
				throw new CSInternalException("DDO not set.");
			}
			DKDatastoreICM ds = (DKDatastoreICM)ddo.getDatastore();
			// The collection is looked up under the "ATTR" namespace; when absent (id 0) the
			// method reads nothing and the map is left as it was.
			short id = ddo.dataId("ATTR", "DKFolder");

			if( id != 0 ) {
				DKFolder folder = (DKFolder)ddo.getData( id );
				if (folder==null)
				{
					trace("readFolderContent(): 0 items found in folder");
				}
				else
				{
					trace("readFolderContent(): " + folder.cardinality() + " items found in folder" );
				}
				if( folder != null ) {
					if( folder.cardinality() > 0 ) {
						// Members are loaded from the datastore before iteration so their
						// properties can be read.
						ds.retrieveObjects( folder, 512 );
						dkIterator folderIterator = folder.createIterator();
						
							while( folderIterator.more() ) {
								DKDDO compddo = (DKDDO)folderIterator.next();
								// Every member must carry the last_operation property; a member
								// without it aborts the whole read.
								DKNVPair nvPair = (DKNVPair)compddo.getPropertyByName( "last_operation" );
								if( nvPair == null ) {
									throw new CSInternalException("Property <DK_CM_PROPERTY_LAST_OPERATION> not set in retrieved folder elements.");
								}
								String property = "property name='" + nvPair.getName() + "'(" + "RETRIEVE" + "), value='" + nvPair.getValue() + "'(" + "FAIL" + ")"; 
								// Example: a member whose pair is name RETRIEVE, value FAIL is
								// left out of folderContent and processing goes on with the next
								// member.
								if( (nvPair.getName().compareTo( "RETRIEVE" ) == 0) && 
										(nvPair.getValue().equals( "FAIL" )) ) {
									continue;
								}
								// A property id of 0 means the item-type property is missing,
								// which aborts the read.
								short itrId = compddo.propertyId("item-type");
								if( itrId == 0 ) {
									throw new CSInternalException("Property <DK_CM_PROPERTY_ITEM_TYPE> not set in retrieved folder elements.");
								}
								Short itrType = (Short)compddo.getProperty(itrId);
								CSAgentComponentICM agentItem = null;
								
								// item type 2 marks a folder
								if(itrType.shortValue() == 2) {
									// The child constructor derives the child's id from its DDO,
									// and that id is the map key.
									agentItem = new CSAgentFolderICM(validRepositories(), compddo, getRepository());
									addFolderContent( ((CSAgentFolderICM)agentItem).getFolderId(), agentItem );
									trace( "Found folder with id '" + ((CSAgentFolderICM)agentItem).getFolderId() + "'");
								} else {
									agentItem = new CSAgentDocumentICM(validRepositories(), compddo, getRepository());
									addFolderContent( ((CSAgentDocumentICM)agentItem).getDocId(), agentItem );
									trace( "Found document with id '" + ((CSAgentDocumentICM)agentItem).getDocId() + "'");
								}
							}
					}
				}
			}
		}
		finally{
			stop = new Date();
			debug("Leaving CSAgentFolderICM.readFolderContentFromDDO(DKDDO)"
					+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );	
		}
	}
/**
 * Adds a document or folder agent to the folder with id pFolderId. The folder must be the one this
 * agent holds (getFolder), otherwise CSDocumentNotFoundException is thrown.
 */
public void addItem(CSConnectionICM connection, CSArchiveEntryCM tool, ICSAgentItemICM pItem, String pFolderId)throws Exception{
	Date stop;
	Date start = new Date();
	try
	{
		trace( "Entering CSAgentFolderICM.addItem(CSConnectionICM,CSArchiveEntryCM,CSFolder,CSAgentComponentICM)" );

	DKDDO ddo = null;
	
	/*
	 * Set up component fields
	 */
	if (connection==null)
	{
		throw new CSInternalException("CSConnectionICM not set.");
	}
	if (tool==null)
	{
		throw new CSInternalException("CSArchiveEntryCM not set.");
	}
	if (pFolderId==null)
	{
		throw new CSInternalException("Folderid not set.");
	}
	reset(connection, tool);
	ddo = getFolder(pFolderId);
	if( ddo == null ) {
		throw new CSDocumentNotFoundException("Document not found with id '" , pFolderId + "'" );
	}
	readAllFromDDO( ddo );
	// The member map must be filled before the DDO-level addItem, because it decides from that map
	// whether the item is already present.
	readFolderContent( ddo );
	addItem(ddo, pItem);
	}
	catch(Exception e)
	{
			setFolderId(null);
			setCompDDO( null );
			throw e;
	}
	finally
	{
		stop = new Date();
		trace( "Leaving CSAgentFolderICM.(CSConnectionICM,CSArchiveEntryCM,CSFolder,CSAgentComponentICM)"
				+" with docfound='"+"'" + " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}

}
/**
 * Puts the item's DDO into the folder collection unless folderContent already has an entry under
 * the item's id; the change is made between checkOut and checkIn and written with update. Example:
 * with member "D1" already present, adding a document with id "D1" leaves the folder unchanged.
 */
protected void addItem(DKDDO ddo, ICSAgentItemICM pItem) throws Exception
{
	Date stop;
	Date start = new Date();
	try
	{
		debug( "Entering CSAgentFolderICM.addItem(DKDDO,CSAgentComponentICM)"  );

		if( ddo == null ) {
			throw new CSInternalException("DDO not set.");
		}
		if (pItem == null)
		{
			throw new CSInternalException("CSAgentComponent not set.");
		}

		DKFolder folder = null;
		DKDatastoreICM ds = (DKDatastoreICM) ddo.getDatastore();
		DKDDO itr = null;
		String itrId = null;
		// The folder DDO is refreshed before its collection is read and edited.
		ddo.retrieve(2048);
		if (pItem instanceof CSAgentDocumentICM)
		{
			itrId= ((CSAgentDocumentICM)pItem).getDocId();
			itr = ((CSAgentDocumentICM)pItem).getCompDDO();
		}
		else if (pItem instanceof CSAgentFolderICM)
		{
			itrId = ((CSAgentFolderICM)pItem).getFolderId();
			itr = ((CSAgentFolderICM)pItem).getCompDDO();
		}
		else throw new CSInternalException("Agent item set is not supported." );

		// Duplicate check by id against the members read by readFolderContent.
		if (getFolderContent(itrId)==null)
		{
			// Unlike readFolderContent, the collection is looked up here without the "ATTR"
			// namespace.
			short id = ddo.dataId("DKFolder");	
			if( id == 0 ) {
				throw new CSInternalException("DKFolder not set in folder!!!!");
			}
			// Check-out precedes the change; each path out of the try below checks the DDO in
			// again.
			checkOut(ds, ddo);
			try
			{
				folder = (DKFolder)ddo.getData( id );
				if( folder == null ) {
					throw new CSInternalException("Folder collection not set.");
				}
				folder.addElement( itr );
				update(ddo);
				checkIn(ds,ddo);
			}catch (Exception e)
			{
				try
				{
					// A failure while checking in is swallowed so that the original exception is
					// the one rethrown.
					checkIn(ds,ddo);
				}catch (Exception ex){}
				throw e;
			}

		}
	}
	finally
	{
		stop = new Date();
		debug( "Leaving CSAgentFolderICM.addItem(DKDDO,CSAgentComponentICM)'"
					+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );	
	}
}
/**
 * Removes the member with pItem's id from the folder with id pFolderId; the folder has to be the
 * one this agent holds, and pItem must carry an id.
 */
public void removeItem(CSConnectionICM connection, CSArchiveEntryCM repository, CSRepositoryItem pItem, String pFolderId)throws Exception{
	Date stop;
	Date start = new Date();
	try
	{
		trace( "Entering CSAgentFolderICM.removeItem(CSConnection,ArchiveEntryCM,CSFolder,CSRepositoryItem)" );
		
DKDDO ddo = null;
String objectId = null; 

if (connection==null)
{
	throw new CSInternalException("CSConnectionICM not set.");
}
if (repository==null)
{
	throw new CSInternalException("CSArchiveEntryCM not set.");
}
if (pFolderId==null)
{
	throw new CSInternalException("Folder id not set.");
}

reset(connection, repository);

ddo = getFolder(pFolderId);
if( ddo == null ) {
	throw new CSDocumentNotFoundException("Folder not found with id '" , pFolderId + "'" );
}

objectId = pItem.getId();
if (objectId==null)
{
	throw new CSInternalException("Doc id for item not set.");
}

readAllFromDDO(ddo);
readFolderContent(ddo);
removeItem( ddo, objectId );
		
	}
	catch(Exception e)
	{
			setFolderId(null);
			setCompDDO( null );
			throw e;
	}
	finally
	{
		stop = new Date();
		trace( "Leaving CSAgentFolderICM.removeItem(CSConnection,ArchiveEntryCM,CSFolder,CSRepositoryItem)"
				+" with docfound='"+"'" + " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}

}
/**
 * Walks the folder collection, derives each member's id the same way readFolderContent does
 * (through a temporary child agent), removes the first member whose id equals pItemId, then writes
 * and checks the folder in. Example: members with ids "A" and "B" and pItemId "B" remove "B" and
 * stop.
 */
protected void removeItem( DKDDO ddo, String pItemId ) throws Exception {
	Date stop;
	Date start = new Date();
	try
	{
		debug( "Entering CSAgentFolderICM.removeItem(DKDDO, String)" );

		if( ddo == null ) {
			throw new CSInternalException("DDO not set.");
		}

		DKDatastoreICM ds = (DKDatastoreICM) ddo.getDatastore();
		DKDDO itemDDO = null;
		DKFolder collection = null;
		short colNameId = ddo.dataId("ATTR", "DKFolder");		

		if( colNameId == 0 ) {
			throw new CSInternalException("DKFolder not set in folder!!!!");
		}
		collection  = (DKFolder)ddo.getData( colNameId );
		if( collection == null ) {
			throw new CSInternalException("Folder collection not set.");
		}
		// The collection is checked out after its members are loaded; on an exception it is
		// checked in again before the first error is rethrown.
		ds.retrieveObjects( collection );
		checkOut(ds, ddo);
		try
		{
		dkIterator documentIter = collection.createIterator();
		while (documentIter.more()) {
			itemDDO = (DKDDO) documentIter.next();
			// A property id of 0 means the member has no item-type property.
			short itrId = itemDDO.propertyId("item-type");

			if( itrId == 0 ) {
				throw new CSInternalException("Property <DKConstant.DK_CM_PROPERTY_ITEM_TYPE> not set in DDO.");
			}
			Short itrType = (Short)itemDDO.getProperty( itrId );
			String objectId = null;
			
			if( itrType == null ) {
				throw new CSInternalException("Property <DKConstant.DK_CM_PROPERTY_ITEM_TYPE> exists, but is not set.");
			}
			// item type 2 marks a folder
			if(itrType.shortValue() == 2) 
				objectId = new CSAgentFolderICM(validRepositories(), itemDDO, getRepository()).getFolderId();	
			else 
				objectId =  new CSAgentDocumentICM(validRepositories(), itemDDO, getRepository()).getDocId();
			
			// pItemId is compared first, so it must not be null; the public removeItem passes the
			// item's id after a null check.
			if( pItemId.equals( objectId) ) {
				// Removal goes through the iterator's current position, and the loop ends right
				// after so the iterator is not advanced past a removed element.
				collection.removeElementAt(documentIter);
				break;
			}
		}
		// update and checkIn run even when no member matched, leaving the collection unchanged.
		update(ddo);
		checkIn(ds, ddo);
		}catch (Exception e)
		{
			try
			{
				checkIn(ds,ddo);
			}catch (Exception ex){}
			throw e;
		}
	}
	finally
	{
		stop = new Date();
		debug( "Leaving CSAgentFolderICM.removeItem(DKDDO, String)'"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );	
	}
	
}
/**
 * Creates the member map on first use and stores it before adding, so later lookups through
 * getFolderContent see it.
 */
protected void addFolderContent(String key, CSAgentComponent pItem) throws CSInternalException{
	Date stop;
	Date start = new Date();
	try
	{
		debug( "Entering CSAgentFolderICM.addFolderContent(String,CSAgentComponent)" );
		Map map = getFolderContent();
		if (map==null)
		{
			map=new HashMap();
			setFolderContent(map);
		}
		addToMap( map, key, pItem );
	}
	finally
	{
		stop = new Date();
		debug( "Leaving CSAgentFolderICM.addFolderContent(String,CSAgentComponent)'"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );	
	}
	
}
	/**
	 * Fills the CSFolder from the folder this agent holds, including its members; a folder not
	 * found raises CSDocumentNotFoundException and empties the cache.
	 */
	public void retrieve(CSConnectionICM connection, CSArchiveEntryCM tool, CSRepositoryItem pItem, boolean retrieveChildren)throws Exception{
		Date stop;
		Date start = new Date();
		try
		{
			trace( "Entering CSAgentFolderICM.retrieve(CSConnectionICM,CSArchiveEntryCM,CSDocument)" );
		CSFolder folder = null;
		DKDDO ddo = null;
		if (!(pItem instanceof CSFolder))
		{
			throw new CSInternalException("Only Documents can be processed");
		}
		folder = (CSFolder)pItem;
		/*
		 * Set up component fields
		 */
		if (connection==null)
		{
			throw new CSInternalException("CSConnectionICM not set.");
		}
		if (tool==null)
		{
			throw new CSInternalException("CSArchiveEntryCM not set.");
		}
		if (folder==null)
		{
			throw new CSInternalException("CSFolder not set.");
		}
		reset(connection, tool);

		ddo = getFolder(folder.getId());
		
		if( ddo == null ){
			throw new CSDocumentNotFoundException("Folder not found", folder.getId());
		}

		// retrieveFolder reads the members and passes retrieveChildren on to updateCSFolder, which
		// uses it only for document members.
		retrieveFolder( folder, ddo, retrieveChildren);
		setFolderId(folder.getId());
		setCompDDO( ddo );

		}
		catch(Exception e)
		{
				setFolderId(null);
				setCompDDO( null );
				throw e;
		}
		finally
		{
			stop = new Date();
			trace( "Leaving CSAgentFolderICM.retrieve(CSConnectionICM,CSArchiveEntryCM,CSDocument)"
					+" (duration: " + (stop.getTime() - start.getTime() + " ms)") );
		}

	}
	/**
	 * Builds a CSFolder from this agent's folder id and fills it with members as info results only
	 * (retrieveChildren false). Unlike info with a base path it does not return null for a missing
	 * folder; the exception from retrieve propagates.
	 */
	public CSRepositoryItem retrieve(CSConnectionICM connection, CSArchiveEntryCM tool, File pBasePath)throws Exception
	{
		CSFolder folder = null;
		Date start;
		Date stop;
		start = new Date();
		try
		{
			trace( "Entering CSAgentDocumentICM.retrieve(DKDatastoreICM,CSArchiveEntryCM, File)" );
			
			/*
			* Create a CSFolder and fill with values of the item in the archive.
			*/
			folder = createCSFolder(getFolderId(), pBasePath);
			retrieve(connection, tool, folder, false);
			addRepositoryId(validRepositories, folder);
		}finally
		{
			stop = new Date();
			trace( "Leaving CSAgentDocumentICM.info(DKDatastoreICM,CSArchiveEntryCM, File)'"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	
		}

		return folder;
	}
	/**
	 * The retrieve option 2304 equals 256 + 2048, the same value retrieve(DKDDO, int) passes for a
	 * level of 0.
	 */
	public void retrieve( DKDDO ddo ) throws Exception {
		Date stop;
		Date start = new Date();
		try
		{
			trace( "Entering CSAgentFolderICM.retrieve(DKDDO)"  );
	
			if( ddo == null ) {
				throw new CSInternalException("DDO not set.");
			}
			ddo.retrieve( 2304 );
	
		}
		finally
		{
			stop = new Date();
			trace( "Leaving CSAgentFolderICM.retrieve(DKDDO)"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
		}
	
	}
public void retrieve( DKDDO ddo, int componentExtensionLevel) throws Exception{
	Date stop;
	Date start = new Date();
	try
	{
		trace( "Entering CSAgentFolderICM.retrieve(DKDDO,int)"  );

		if (ddo==null)
		{
			throw new CSInternalException("DDO not set.");
		}
		// Both options are added to the caller's level; example: 512 gives 512 + 256 + 2048 =
		// 2816.
		componentExtensionLevel +=  256;
		componentExtensionLevel +=  2048;
		ddo.retrieve( componentExtensionLevel);

	}
	finally
	{
		stop = new Date();
		trace( "Leaving CSAgentFolderICM.retrieve(DKDDO,int)"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}

}
/**
 * Updates the stored folder's attributes from pNewValues between checkOut and checkIn; on failure
 * the DDO is checked in again and the first exception rethrown.
 */
protected void updateFolder(CSFolder pNewValues, DKDDO ddo)throws Exception{
	Date stop;
	Date start = new Date();
	try
	{
		debug( "Entering CSAgentFolderICM.updateFolder(CSFolder,DKDDO)" );
		
		DKDatastoreICM ds = getDatastore();
	if (ds==null)
	{
		throw new CSInternalException("DKDatastoreICM not set.");
	}
	if (ddo==null)
	{
		throw new CSInternalException("DDO not set.");
	}
	if (pNewValues==null)
	{
		throw new CSInternalException("CSFolder not set.");
	}
	
	checkOut(ds, ddo);

	try
	{
		// The DDO is refreshed after check-out so the new attributes are applied to current data.
		retrieveFolderWithoutContent(ddo);
		addAttributes(pNewValues.getAttributes(), ddo);
		addAllToDDO(ddo);
		update(ddo);
		checkIn(ds, ddo);
	}
	catch (Exception e)
	{
		try
		{
			checkIn(ds,ddo);
		}
		catch (Exception ignore){}
		throw e;
	}
	}
	finally
	{
		stop = new Date();
		debug ("Leaving CSAgentFolderICM.updateFolder(CSFolder,DKDDO)"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	
	}
	
}
/**
 * Creates a new folder item from the CSFolder and adds it to the datastore. When no INTERNAL_DOCID
 * attribute is configured the folder's id is not stored as an attribute, so the item id from the
 * new DDO's pid becomes the CSFolder's id.
 */
protected DKDDO archiveFolder(CSFolder pFolder)throws Exception{
	Date stop;
	Date start = new Date();
	DKDDO ddo = null;
	try
		{
			debug( "Entering CSAgentFolderICM.archiveFolder(CSFolder)" );
	
		DKDatastoreICM ds = getDatastore();
	CSArchiveEntryCM repository = getRepository();
	CSConnectionICM connection = getConnection();
	if (ds==null)
	{
		throw new CSInternalException("DKDatastoreICM not set.");
	}
	if (pFolder==null)
	{
		throw new CSInternalException("CSFolder not set.");
	}
	if (repository==null)
	{
		throw new CSInternalException("CSArchiveEntryCM not set.");
	}
	if (connection==null)
	{
		throw new CSInternalException("CSConnectionICM not set.");
	}
	
	finalizeItemAttributes(connection, repository, pFolder);
	ddo = createFolder(pFolder);
	addAllToDDO(ddo);
	add( ddo );
	// internalAttributes is filled by initInternalAttributes during reset, so reset must have run
	// before this check.
	if (this.internalAttributes.getInternalAttribute("INTERNAL_DOCID") == null)
	{
		String id = ((DKPidICM)ddo.getPidObject()).getItemId();
		trace("archiveFolder(): FolderId is set with internal itemId '" + id + "'" );
		pFolder.setId(id);
	}
	}
	finally
	{
		stop = new Date();
		debug ("Leaving CSAgentFolderICM.archiveFolder(CSFolder)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	return ddo;
}

/**
 * Removes the folder item through the inherited delete(DKDDO) after checking that a datastore and
 * DDO are present.
 */
protected void deleteFolder(DKDDO ddo) throws Exception {
	Date stop;
	Date start = new Date();
	try
		{
			debug( "Entering CSAgentFolderICM.deleteFolder(CSFolder,DKDDO)" );
	
		DKDatastoreICM ds = getDatastore();
	if (ds==null)
	{
		throw new CSInternalException("DKDatastoreICM not set.");
	}
	if (ddo==null)
	{
		throw new CSInternalException("DDO not set.");
	}
	
		delete(ddo);
	}
	finally
	{
		stop = new Date();
		debug ("Leaving CSAgentFolderICM.deleteFolder(CSFolder,DKDDO)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	
	
}
/**
 * Refreshes the DDO and reads its values without loading the member collection.
 */
protected void retrieveFolderWithoutContent(DKDDO ddo)throws Exception{
	Date stop;
	Date start = new Date();
	try
		{
			debug( "Entering CSAgentFolderICM.retrieveFolderWithoutContent(DKDDO)" );
		
		if (ddo==null)
		{
			throw new CSInternalException("DDO not set.");
		}
	
		retrieve(ddo);
		readAllFromDDO(ddo);
	
	}
	finally
	{
		stop = new Date();
		debug ("Leaving CSAgentDocumentICM.retrieveDocWithoutContent(DKDDO)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
}
/**
 * Replaces the CSFolder's attribute table with the attributes read from the DDO and sets its
 * creation and modification timestamps.
 */
protected void updateCSFolderInfo(DKDDO pDDO, CSFolder pFolder)throws Exception
{
	Date stop;
	Date start = new Date();
	try
		{
			debug( "Entering CSAgentFolderICM.updateCSFolderInfo(DKDDO, CSFolder)" );
	
	if (pDDO==null)
	{
		throw new CSInternalException("DDO not set.");
	}
	if (pFolder==null)
	{
		throw new CSInternalException("CSFolder not set.");
	}

	Hashtable hashAttr = getCSAttributes(pDDO);
	setCSCreationTimestamp(pFolder);
	setCSModifyTimestamp(pFolder);
	pFolder.setAttributes(hashAttr);

	}
	finally
	{
		stop = new Date();
		debug("Leaving CSAgentFolderICM.updateCSFolderInfo(DKDDO, CSFolder)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	
}
/**
 * Loads folder values and members from the DDO, then copies them into the CSFolder; pFolder must
 * not be null, since its id is used in the not-found exception.
 */
public void retrieveFolder( CSFolder pFolder, DKDDO pDDO, boolean retrieveChildren ) throws Exception {
 
	Date stop;
	Date start = new Date();
	try
	{
			debug( "Entering CSAgentFolderICM.retrieveFolder(CSFolder,DKDDO)" );

	if( pDDO == null ) {
		throw new CSDocumentNotFoundException("Document not found", pFolder.getId());
	}
	
	retrieveFolderWithContent(pDDO);
	updateCSFolder(pDDO, pFolder, retrieveChildren);
	}
	finally
	{
		stop = new Date();
		debug ("Leaving CSAgentFolderICM.retrieveDocument(CSFolder,DKDDO)"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );	
	}
	
}
/**
 * ddo is still null at the check below, so this method creates a new DDO on each call, then fills
 * it from the CSFolder.
 */
protected DKDDO createFolder( CSFolder pFolder ) throws Exception {
	Date stop;
	Date start = new Date();
	DKDDO ddo = null;
	try
	{
		trace( "Entering CSAgentFolderICM.createFolder(CSFolder)"  );
		DKDatastoreICM ds = getDatastore();
				if (pFolder==null)
				{
					throw new CSInternalException("CSFolder not set.");
				}
				if (ds==null)
				{
					throw new CSInternalException("DKDatastoreICM not set.");
				}
				pFolder.getId();
				CSArchiveEntryCM repository = getRepository();

				if (repository==null)
				{
					throw new CSInternalException("CSArchiveEntryCM not set.");
				}
				if ( ddo == null) {
					// item type 2 creates a folder
					ddo = createDDO(ds, repository.getItemType(), 2);
					trace("createFolder(): DDO from type '" + repository.getItemType()+ "' created.");
				}
				addCSFolder(pFolder, ddo);
				addAllToDDO( ddo );
		
	}
	finally
	{
		stop = new Date();
		trace( "Leaving CSAgentFolderICM.createFolder(CSFolder)"
				+ " (duration: " + (stop.getTime() - start.getTime() + " ms)" ));

	}

	return ddo;
}
/**
 * Same as retrieveFolderWithoutContent plus readFolderContent, so folderContent holds the members
 * afterwards.
 */
protected void retrieveFolderWithContent(DKDDO ddo)throws Exception{
	Date stop;
	Date start = new Date();
	try
		{
			debug( "Entering CSAgentFolderICM.retrieveFolderWithContent(DKDDO)" );
		
		if (ddo==null)
		{
			throw new CSInternalException("DDO not set.");
		}
		
			retrieve(ddo);
			readAllFromDDO( ddo );
			readFolderContent( ddo );
		
	}
	finally
	{
		stop = new Date();
		debug ("Leaving CSAgentDocumentICM.retrieveFolderWithContent(DKDDO)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	
	
	
	
}
/**
 * Copies the folder info into the CSFolder, then adds one child per entry of folderContent.
 * Document members are fully retrieved when retrieveChildren is true; folder members and all
 * members otherwise get info only. Children whose lookup returns null are not added.
 */
protected void updateCSFolder( DKDDO pDDO, CSFolder pFolder, boolean retrieveChildren )throws Exception{
	
		Date stop;
		Date start = new Date();
	
	try
	{
		trace( "Entering CSAgentFolderICM.updateCSFolder(DKDDO,CSFolder)" );

	if (pDDO==null)
	{
		throw new CSInternalException("DDO not set.");
	}
	if (pFolder==null)
	{
		throw new CSInternalException("CSFolder not set.");
	}

	CSConnectionICM connection = getConnection();
	if (connection==null)
	{
	throw new CSInternalException("Connection not set");
	}

	updateCSFolderInfo(pDDO, pFolder);
	
	/*
	* Retrieve objects of the folder.
	*/

	Map contentList = getFolderContent();
	CSRepositoryItem docTemp;
	File forEach;
	if (contentList!=null)
	{
		Set values = contentList.entrySet();
		Iterator valueIter = values.iterator();
		Map.Entry entry;
		ICSAgentItemICM comp;
		// Each member gets its own temp-file index: with three members the indexes are 0, 1 and 2.
		// When the map is the HashMap built by addFolderContent, iteration order, and so which
		// member gets which index, is unspecified.
		int i=0;
		while (valueIter.hasNext())
		{
			entry = (Map.Entry)valueIter.next();
			
			comp = (ICSAgentItemICM)entry.getValue();
			docTemp = null;
			forEach = getCSTempFile(pFolder,i);
			if (retrieveChildren==true
				&& (comp instanceof CSAgentDocumentICM))
			{
				docTemp = comp.retrieve( connection, getRepository(), forEach );
			}
			else
			{
			docTemp = comp.info( connection, getRepository(), forEach );
			}
			if (docTemp!=null)
			pFolder.addItem(docTemp);
			i++;
		}
	}
	}
	finally
	{
		stop = new Date();
		String endline = "Leaving CSAgentFolderICM.updateCSFolder(DKDDO,CSFolder)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)");
		// The closing message goes to the performance log rather than trace.
		performance(endline);
	
	}
	
}
/**
 * Writes the CSFolder's attributes into the DDO and, when an INTERNAL_DOCID attribute name is
 * configured, the folder id as a string attribute under that name.
 */
protected void addCSFolder(CSFolder pFolder, DKDDO ddo)throws Exception{
	Date stop;
	Date start = new Date();
	try
	{
		debug( "Entering CSAgentFolderICM.addCSFolder(CSFolder,DKDDO)" );
	
	if (pFolder==null)
	{
		throw new CSInternalException("CSFolder not set.");
	}
	if (ddo==null)
	{
		throw new CSInternalException("DDO not set.");
	}
	addAttributes(pFolder.getAttributes(), ddo);
	/*
	 * In case of attributes are set in repository tool file, set the docid now. If not, it will be set from
	 * the component after archiving.
	 */
String internalDocId = this.internalAttributes.getInternalAttribute("INTERNAL_DOCID");
// Without that attribute name the id is left unset here; archiveFolder takes it from the new
// item's pid after adding.
if (internalDocId!=null)
	addAttribute(new CSAttribute(internalDocId, pFolder.getId(), CSAttributeType.STRING), ddo);
}
	finally
	{
		stop = new Date();
		debug( "Leaving CSAgentFolderICM.addCSFolder(CSFolder,DKDDO)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	
}
public String getFolderId() {
	return folderId;
}

/**
 * Trims surrounding whitespace: " F1 " is stored as "F1", so getFolder compares trimmed ids; null
 * stays null.
 */
public void setFolderId(String folderId) {
	if (folderId!=null)
	{
		this.folderId = folderId.trim();
	}
	else this.folderId = folderId;
}
protected Map getFolderContent() {
	return folderContent;
}

/**
 * Returns null when the map was never created or holds no entry for pId.
 */
protected CSAgentComponentICM getFolderContent(String pId) {
	Date stop;
	Date start = new Date();
	CSAgentComponentICM agentComp = null;
	try
	{
		debug( "Entering CSAgentFolderICM.getFolderContent(String)" );
    Map map = getFolderContent();
    if (map!=null)
    {
    	agentComp = (CSAgentComponentICM)map.get(pId);
    }
	}
	finally
	{
		stop = new Date();
		debug( "Leaving CSAgentFolderICM.getFolderContent(String)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	
	
	return agentComp;
}
/**
 * Looks the collection up without a namespace and returns null instead of throwing when no data id
 * is found.
 */
protected DKFolder getFolderCollection(DKDDO ddo) throws Exception {
	Date stop;
	Date start = new Date();
	DKFolder folder = null;
	try
	{
		debug( "Entering CSAgentFolderICM.getFolderCollection(DKDDO)" );
	
	if (ddo==null)
	{
		throw new CSInternalException("DDO not set.");
	}
	short id = ddo.dataId("DKFolder");
	if (id > 0)
	{
		folder = (DKFolder)ddo.getData(id);
	}
	}
	finally
	{
		stop = new Date();
		debug( "Leaving CSAgentFolderICM.getFolderCollection(DKDDO)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	
	return folder;
}
protected void setFolderContent(Map folderContent) {
	this.folderContent = folderContent;
}
/**
 * Same lookup as readFolderContent under the "ATTR" namespace, but throws when the collection is
 * missing or null.
 */
protected DKFolder folderContentCollection( DKDDO ddo ) throws Exception
{
	Date stop;
	Date start = new Date();
	DKFolder folder = null;
	try
	{
		debug( "Entering CSAgentFolderICM.folderContentCollection(DKDDO)" );
		short id;
		id = ddo.dataId("ATTR", "DKFolder");

		if( id == 0 ) {
			throw new CSInternalException("DKFolder not set in folder!!!!");
		}
		folder = (DKFolder)ddo.getData( id );

		if( folder == null ) {
			throw new CSInternalException("Folder collection not set.");
		}

	}
	finally
	{
			stop = new Date();
			debug( "Leaving CSAgentFolderICM.folderContentCollection(DKDDO)"
					+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	
	return folder;
}

public CSRepositoriesICM validRepositories() {
	return validRepositories;
}
	
/**
 * Loads the attribute names of the item type's view from the connection's entity definitions and
 * hands them, with the repository, to internalAttributes; the connection and repository must
 * already be set.
 */
protected void initInternalAttributes(String pItemType) throws Exception {
	DKDatastoreICM ds = getDatastore();
	if (ds==null)
	{
		throw new CSInternalException("DKDatastoreICM not set.");
	}
	CSArchiveEntryCM repos = getRepository();
	CSConnectionICM conn = getConnection();
	if (repos==null)
	{
		throw new CSInternalException("CSArchiveEntryCM not set.");
	}
	String[] attr = conn.entitiesDef.listItemTypeViewAttrNames(pItemType);
	internalAttributes.initInternalAttributes(attr,repos);
}
/**
 * Stores connection and archive entry before clear and initInternalAttributes, because
 * initInternalAttributes reads both back through the getters.
 */
public void reset(CSConnectionICM connection, CSArchiveEntryCM pArchiveEntry) throws Exception {
	Date stop;
	Date start = new Date();
	try
	{
		debug( "Entering CSAgentFolderICM.reset()" );
	
	if (connection==null)
	{
		throw new CSInternalException("CSConnectionICM not set.");
	}
	if (pArchiveEntry==null)
	{
		throw new CSInternalException("CSArchiveEntryCM not set.");
	}
	setConnection(connection);
	setRepository(pArchiveEntry);
	clear();
	initInternalAttributes(pArchiveEntry.getItemType());
	}
	finally
	{
		stop = new Date();
		debug( "Leaving CSAgentFolderICM.reset()" 
		+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
	
}

/**
 * Folder agents answer false, which lets callers tell them apart from document agents.
 */
public boolean isDocument() {
	return false;
}

/**
 * Writes the DDO's current values back to the datastore; the public entry points here call it
 * between checkOut and checkIn.
 */
public void update(DKDDO pDDO) throws Exception {
	Date stop;
	Date start = new Date();
	try
	{
	  trace( "Entering CSAgentFolderICM.update(DKDDO)" );
	  if (pDDO==null)
	  {
		  throw new CSInternalException("DDO not set.");
	  }
		  pDDO.update();
	}
	finally
	{
			stop = new Date();
			trace( "Leaving CSAgentFolderICM.update(DKDDO)"
			+ " (duration: " + (stop.getTime() - start.getTime() + " ms)") );
	}
}
}
