/*
 * Manages one connection to a content-management datastore through the DK datastore API. open()
 * replaces any existing datastore with a newly connected one, attaches a transaction, then loads
 * the server's mime types into a map keyed by lower-cased mime type and the item-type definitions
 * into entitiesDef; close(), destroy() and finalize() release it again. Most other methods read
 * those loaded definitions to check archive entries, SIS child setups, text-search and part
 * settings and view compare attributes. Admin access runs through the chain datastoreDef →
 * datastoreAdmin → mime type or configuration management, which needs a datastore set by open() or
 * setDatastore. Cache calls are forwarded to a per-connection CSAgentCacheICM.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeInfo;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.exception.CSContRepNotFoundException;
import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.commonstore.exception.CSSISBadConfigurationException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.mm.sdk.common.DKAttrDefICM;
import com.ibm.mm.sdk.common.DKConfigurationMgmtICM;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKDatastoreAdminICM;
import com.ibm.mm.sdk.common.DKDatastoreDefICM;
import com.ibm.mm.sdk.common.DKException;
import com.ibm.mm.sdk.common.DKItemTypeDefICM;
import com.ibm.mm.sdk.common.DKItemTypeRelationDefICM;
import com.ibm.mm.sdk.common.DKItemTypeViewDefICM;
import com.ibm.mm.sdk.common.DKLSCfgDefICM;
import com.ibm.mm.sdk.common.DKLSConfigurationMgmtICM;
import com.ibm.mm.sdk.common.DKMimeTypeDefICM;
import com.ibm.mm.sdk.common.DKMimeTypeMgmtICM;
import com.ibm.mm.sdk.common.dkCollection;
import com.ibm.mm.sdk.common.dkConfigurationMgmt;
import com.ibm.mm.sdk.common.dkDatastoreAdmin;
import com.ibm.mm.sdk.common.dkDatastoreDef;
import com.ibm.mm.sdk.common.dkEntityDef;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CSConnectionICM extends CSConnectionBase
{
	
	/**
	 * Login user for open(); it stays an empty string until a constructor or setUser supplies one.
	 */
	private String user = new String();
	private String password = new String();
	/**
	 * Replaced by open(), and cleared by destroy(); every admin lookup starts from this field.
	 */
	private DKDatastoreICM datastore = null;
	private String server = new String();
	/**
	 * Maps a lower-cased mime-type string to its server definition; null until readMimeTypes,
	 * addNewMimeType or setMimeTypes installs a map.
	 */
	private Map mimeTypes = null;
	/**
	 * Filled from the server by readItemTypes during open(); item-type views, attributes and child
	 * entities are looked up here, not on the server.
	 */
	public final CSEntitiesDefICM entitiesDef;
	/**
	 * Stays null when CSMessagingHelper cannot be built; trace and traceStackTrace then print to
	 * standard output.
	 */
	private CSMessagingHelper messagingHelper = null;
	/**
	 * Holds at most one cached DDO together with its id and file; the initCache, getCached and
	 * resetCachedFile methods all work on this one instance.
	 */
	private final CSAgentCacheICM cache = new CSAgentCacheICM();
	
/**
 * Leaves server, user and password as empty strings, so the setters must supply them before open()
 * can connect.
 */
public CSConnectionICM() throws CSInitFailedException
{
	super();
	this.entitiesDef = new CSEntitiesDefICM();  
	init();
}
/**
 * Only stores the credentials; no connection is made until open() is called.
 */
public CSConnectionICM(String server, String user, String password) throws CSInitFailedException
{
	super();
	init();
	this.server = server;
	this.user = user;
	this.password = password;
	this.entitiesDef = new CSEntitiesDefICM();  
}
/**
 * A messaging setup failure is traced and swallowed, so construction still succeeds and tracing
 * falls back to standard output.
 */
protected void init()
{
	try
	{
		this.messagingHelper = new CSMessagingHelper(this);
	} catch (CSInitFailedException e)
	{
		trace("Initialisation of Messaging failed");
	}
}
/**
 * Registers a mime type on the server unless the server already knows it. The local map is
 * reloaded first so the duplicate check and the name generation both see the server's current
 * list. The new definition then goes into the local map so getMimeType finds it without another
 * reload. A null argument throws CSInternalException.
 */
public synchronized void addNewMimeType( String _mimeType ) throws Exception
{
	trace( "Entering addNewMimeTypes(DKDatastoreICM) with '" + _mimeType + "'" );
	DKDatastoreICM  myDB = null;
	DKMimeTypeMgmtICM myMimeType = null;
	DKMimeTypeDefICM mymime = null;
	Map mimeTypes = null;
	
	if ( _mimeType != null )
	{
		myDB = getDatastore();
		myMimeType = mimeTypeMgr();
		// The manager's cache is cleared before listing so readMimeTypes gets fresh data rather
		// than an earlier cached list.
		myMimeType.clearCache();		
		readMimeTypes( myDB );
		// Lower-casing matches the keys that readMimeTypes builds, so "Text/Plain" and
		// "text/plain" count as the same type.
		String key = _mimeType.toLowerCase().trim();
		if ( key != null )
		{
			// When a definition already exists, the method only traces and returns without
			// touching the server.
			if ( getMimeType( key ) == null )
			{
				mimeTypes = getMimeTypes();
				if ( mimeTypes == null )
				{
					mimeTypes = new HashMap();
					setMimeTypes( mimeTypes );
				}
				mymime = new DKMimeTypeDefICM();
				// The stored mime-type string is the lower-cased, trimmed key, while the generated
				// name below is built from the caller's original spelling.
				mymime.setMimeType( key.trim() );
				// Generated names have the form "CS" plus the upper-cased type, and they are
				// checked against the names already in the map; see createDBMimeTypeName.
				String name = this.createDBMimeTypeName( mimeTypes, _mimeType );
				mymime.setName( name );
				mymime.setDisplayName( name );
				myMimeType.add( mymime );
				trace( "addNewMimeTypes(): Add mime type '" + _mimeType +"'" );
				// The cache is cleared again after the add so a later listMimeTypes call includes
				// the new type.
				myMimeType.clearCache();
				if(mimeTypes.containsKey(key)){
					mimeTypes.remove( key );
				}
				mimeTypes.put( key, mymime );
			}
			else
			{
				trace( "addNewMimeTypes(): mime type '" + key +"' already exist." );
			}
		}
		else
		{
			throw new CSInternalException( "Mime type key must contain a value" );
		}
	}
	else 
	{
		throw new CSInternalException( "Key must contain a value.");
	}
	trace( "Leaving addNewMimeTypes(DKDatastoreICM)" );
}
/**
 * Synchronized on this connection so it cannot interleave with open(). The connection is always
 * marked inactive, even when disconnecting fails and the failure is rethrown as
 * CSConnectionException. The datastore object itself stays set; destroy() or the next open()
 * releases it.
 */
public void close() throws CSConnectionException
{
	synchronized (this)
	{
		Date startTime = new Date();
		try
		{
			trace("Entering close()");
			DKDatastoreICM mydata = getDatastore();
			if (mydata != null)
			{
				try
				{
					if (mydata.isConnected())
					{
						mydata.disconnect();
					}
					setTransaction(null);
				} catch (Exception e)
				{
					traceStackTrace(e, e.getMessage());
					throw new CSConnectionException(e.getMessage());
				}
			}
		} 
		finally
		{
			setActive(false);
			Date endTime = new Date();
			trace("Leaving close() (duration: "	+ (endTime.getTime() - startTime.getTime()) + " ms)");
		}
	}
}
/**
 * Releases the datastore object and clears both the datastore and the transaction. Any exception
 * is swallowed, including the NullPointerException raised when no datastore is set, so calling it
 * twice is harmless.
 */
protected void destroy()
{
	Date startTime = new Date();
	try
	{
		trace("Entering destroy()");
		DKDatastoreICM mydata = getDatastore();
		mydata.destroy();
		setDatastore(null);
		setTransaction(null);

	} catch (Exception e)
	{
		// do nothing
	} finally
	{
		trace("Leaving destroy()");
	}
}
/**
 * Runs close() before destroy() so an open connection is disconnected before its datastore object
 * is released; super.finalize() runs in all cases.
 */
protected void finalize() throws Throwable
{
	try
	{
		trace("Entering finalize()");
		close();
		destroy();
	} finally
	{
		trace("Leaving finalize()");
		super.finalize();
	}
}
public DKDatastoreICM getDatastore()
{
	return datastore;
}
/**
 * The key is lower-cased to match the map. The result is null when no map is loaded, when the key
 * is null, or when the type is unknown.
 */
public DKMimeTypeDefICM getMimeType(String key)
{
	Map mimeTypes = getMimeTypes();
	DKMimeTypeDefICM mimeType = null;
	if(mimeTypes != null && key != null){
		mimeType = (DKMimeTypeDefICM) mimeTypes.get(key.toLowerCase());
	}
	return(mimeType);
}
public final Map getMimeTypes()
{
	return(mimeTypes);
}
public String getPassword()
{
	return password;
}
public String getServer()
{
	return server;
}
public String getUser()
{
	return user;
}
/**
 * Synchronized against close(). Any existing datastore is disconnected and destroyed first, so
 * reopening never leaves two live connections. After connecting, the transaction is created, mime
 * types are loaded and then item types are loaded; the connection is marked active only once all
 * of these succeed. Any failure marks it inactive and is rethrown as CSConnectionException.
 */
public void open() throws CSConnectionException
{
	synchronized (this)
	{
		Date startTime = new Date();
		try
		{
			trace("Entering open()");
			DKDatastoreICM mydata = getDatastore();
			if (mydata != null)
			{
				if (mydata.isConnected())
				{
					mydata.disconnect();
				}
				mydata.destroy();
				setTransaction(null);
			}
			mydata = new DKDatastoreICM();
			// The datastore is stored before connecting, so if connect fails the field still holds
			// the unconnected object and the next open() destroys it.
			setDatastore(mydata);
			mydata.connect(this.getServer(), this.getUser(), this
					.getPassword(), new String(""));
			setTransaction(new CSTransactionICM(mydata));
			readMimeTypes( mydata );
			readItemTypes( mydata );
			this.setActive(true);
			
		} catch (Exception e)
		{
			this.setActive(false);
			traceStackTrace(e, e.getMessage());
			throw new CSConnectionException(e.getMessage());
		} finally
		{
			Date endTime = new Date();
			trace("Leaving open() (duration: "
					+ (endTime.getTime() - startTime.getTime()) + " ms)");
		}
	}
}
/**
 * Installs a new empty map before listing, so any failure during listing leaves the connection
 * with a partial map. Types that differ only in case share one key, and the one listed last
 * replaces the earlier ones.
 */
protected void readMimeTypes( DKDatastoreICM myDB) 	throws Exception
{
	trace( "Entering readMimeTypes(DKDatastoreICM)" );
	Date startTime = new Date();
	//	start read mime types	
	Map localMimeTypes = new HashMap();
	setMimeTypes( localMimeTypes );
	dkCollection mimeTypes = mimeTypeMgr().listMimeTypes();

	if (mimeTypes != null)
	{
		dkIterator itMimeTypes = mimeTypes.createIterator();
		while (itMimeTypes.more())
		{
			DKMimeTypeDefICM mimeType = (DKMimeTypeDefICM) itMimeTypes.next();
			// mime types may exist with different cases
			String key = mimeType.getMimeType().toLowerCase();
			trace( "readMimeTypes(): mime type      = '" + mimeType.getMimeType() +"'" );
			if (key != null)
			{
				if(localMimeTypes.containsKey(key)){
					localMimeTypes.remove( key );
				}
				localMimeTypes.put(key, mimeType);
			}
			else
			{
				CSInternalException ex = new CSInternalException(
						"Key must contain a value.");
			}
		}
	}
	Date endTime = new Date();
	trace( "Leaving readMimeTypes(DKDatastoreICM) " + " (duration: " + (endTime.getTime() - startTime.getTime()) + " ms)" );
}
public void setDatastore(DKDatastoreICM datastore)
{
	this.datastore = datastore;
}

public void setMimeTypes( Map mimeTypes )
{
	this.mimeTypes = mimeTypes;
}

public void setPassword(String password)
{
	this.password = password;
}

public void setServer(String server)
{
	this.server = server;
}

public void setUser(String user)
{
	this.user = user;
}

/**
 * Uses the messaging helper's trace channel when it exists; otherwise prints the text with the
 * class name in brackets.
 */
protected void trace( String text )
{
	if ( messagingHelper != null )
	{
		this.messagingHelper.trace.message( 128L, text );
	}
	else
	{
		System.out.println( text + '[' + this.getClass().getName() + ']');
	}		
}

/**
 * Returns null when the admin object is null; exceptions from the chain (no datastore, no
 * datastore definition) pass through to the caller.
 */
protected DKMimeTypeMgmtICM mimeTypeMgr() throws Exception
{
	DKMimeTypeMgmtICM mgmt = null;
	DKDatastoreAdminICM admin = (DKDatastoreAdminICM) datastoreAdmin();
	if ( admin != null )
	{
		mgmt = admin.mimeTypeMgmt();
	}
	return( mgmt );
}
/**
 * Every admin accessor goes through here, so each one fails with "Datastore not set" before open()
 * or after destroy().
 */
protected dkDatastoreDef datastoreDef() throws Exception
{
	DKDatastoreICM myDB = null;
	myDB = getDatastore();
	if ( myDB == null )
	{
		throw new CSInternalException( "Datastore not set" );
	}
	return( myDB.datastoreDef() );
}
protected dkDatastoreAdmin datastoreAdmin() throws Exception
{
	dkDatastoreDef datastoreDef = datastoreDef();
	if ( datastoreDef == null )
	{
		throw new CSInternalException( "Datastore administration not get" );
	}
	return( datastoreDef.datastoreAdmin() );
}
protected dkConfigurationMgmt configurationMgmt() throws Exception
{
	dkDatastoreAdmin admin = datastoreAdmin();

	if ( admin == null )
	{
		throw new CSInternalException( "Datastore administration not get" );
	}
	return( admin.configurationManagement() );
}
/**
 * The cast throws ClassCastException if the configuration manager is not the ICM implementation.
 */
protected DKLSConfigurationMgmtICM lsConfigurationMgmt() throws Exception
{
	DKConfigurationMgmtICM mgmt = null;

	mgmt = (DKConfigurationMgmtICM) (Object) configurationMgmt();

	if ( mgmt == null )
	{
		throw new CSInternalException( "LS Configuration not get" );
	}
	
	return( mgmt.lsConfigurationMgmt() );
}

/**
 * True only when both server names are present and equal by exact, case-sensitive comparison; a
 * null archive or an unset server gives false.
 */
public boolean isValidArchiveEntry( CSArchiveEntryCM archive )
{
	boolean returnValue = false;
	String thisServer = this.getServer();
	String otherServer = null;

	if ( thisServer != null && archive != null )
	{
		otherServer = archive.getServer();
		if ( otherServer != null && otherServer.equals( thisServer ) )
		{
			returnValue = true;
		}
	}
	return( returnValue );
}

	/**
	 * Checks the SIS layout in a fixed order and throws at the first problem. The item-type view
	 * must exist and have attributes. The archive must name a non-empty SIS child, and that child
	 * must be the view's only sub-entity. The document identifier must be a parent attribute. The
	 * record identifier must be a child attribute. No child attribute may share a name with a
	 * parent attribute; for example parent [A, B] and child [B, C] fail on B.
	 */
	public void validateSISConfiguration( CSArchiveEntryCM archive, String item_type ) throws Exception
	{
		String attrName;
		String childName;
		boolean found = false;
		
		if ( archive == null )
		{
			throw new CSInternalException( "Archive Entry not set" );
		}	

		// test if itemtype name defined
		dkEntityDef item = this.entitiesDef.getItemTypeView( item_type );
		
		if ( item == null )
		{
			throw new CSSISBadConfigurationException( "Itemtype not defined '" + item_type + "'" );
		}

		// get parent entity names to check against
		String parentAttrs[] = this.entitiesDef.listEntityAttrNames( item_type );
		
		if ( parentAttrs == null )
		{
			throw new CSSISBadConfigurationException( "no attributes defined in '" + item_type + "'" );			
		}
		
		if ( parentAttrs.length == 0 )
		{
			throw new CSSISBadConfigurationException( "no attributes defined in '" + item_type + "'" );			
		}

		// get SIS child name
		childName = archive.getSisChildname();
		// test if SIS childname defined
		if ( childName == null )
		{
			throw new CSSISBadConfigurationException( "SIS Childname not set in archive entry" );
		}
		if ( childName.length() == 0 )
		{
			throw new CSSISBadConfigurationException( "SIS Childname not set in archive entry" );
		}

		// test if SIS child defined
		String[] names = item.listSubEntityNames();
		if ( names == null )
		{
			throw new CSSISBadConfigurationException( "no Childs found in '" + item_type +"'" );
		}
		if ( names.length == 0 )
		{
			throw new CSSISBadConfigurationException( "no Childs found in '" + item_type +"'" );
		}
		// The loop stops at the first exact, case-sensitive match of the child name.
		for ( int index = 0; index < names.length && ! found; index++ )
		{
			found = childName.equals( names[index] );
		}
		if ( ! found )
		{
			throw new CSSISBadConfigurationException( "cannot find SIS Child '" + childName + "' in '" + item_type +"'" );
		}
		// This check runs after the name is found, so a view holding the SIS child plus any other
		// sub-entity is rejected with CSNotSupportedException.
		if ( names.length > 1 )
		{
			throw new CSNotSupportedException( "no further childs allowed" );
		}
		
		dkEntityDef sub;
		try
		{
			sub = item.retrieveSubEntity( childName );
		} 
		catch (DKException e1)
		{
			throw new CSInternalException( "cannot retrieve SIS Child '" + childName + "' in '" + item_type +"' Reason: " + e1.getMessage() );
		}
		if ( sub == null )
		{
			throw new CSInternalException( "cannot retrieve SIS Child '" + childName + "' in '" + item_type +"'"  );
			
		}
		// test if sisDocIdentifier defined in parent
		// get SIS document identifier
		String sisDocIdentifier = archive.getSisDocIdenifier();
		if ( sisDocIdentifier == null )
		{
			throw new CSSISBadConfigurationException( "SIS Document Identifier not set in archive entry" );
		}
		if ( sisDocIdentifier.length() == 0 )
		{
			throw new CSSISBadConfigurationException( "SIS Document Identifier not set in archive entry" );
		}
		try
		{
			if ( this.entitiesDef.getEntityAttr( item, sisDocIdentifier ) == null )
			{
				throw new CSSISBadConfigurationException( "SIS Document Identifier not set in '" + item_type +"'" );				
			}
		} 
		catch (DKException e)
		{
			throw new CSSISBadConfigurationException( "SIS Document Identifier not set in '" + item_type + "' Reason: " + e.getMessage() );
		}
		// test if SIS record identifier set in entry
		// get SIS record identifier
		String sisRecIdentifier = archive.getSisRecIdenifier();
		if ( sisRecIdentifier == null )
		{
			throw new CSSISBadConfigurationException( "SIS Record Identifier not set in archive entry" );
		}
		if ( sisRecIdentifier.length() == 0 )
		{
			throw new CSSISBadConfigurationException( "SIS Record Identifier not set in archive entry" );
		}
		// test if SIS record identifier in child set and no duplicated attribute definition

		String[] childAttrs = this.entitiesDef.listEntityChildAttrNames( item, childName );
		
		if ( childAttrs == null )
		{
			throw new CSSISBadConfigurationException( "no attributes found in SIS Child '" + childName + "'" );						
		}
		
		if ( childAttrs.length == 0 )
		{
			throw new CSSISBadConfigurationException( "no attributes found in SIS Child '" + childName + "'" );									
		}
		
		found = false;
		// Both checks run for every child attribute, so a duplicate name is reported even when the
		// record identifier was already found.
		for ( int childIndex = 0; childIndex < childAttrs.length; childIndex++ )	
		{
			attrName = childAttrs[childIndex];
			if ( sisRecIdentifier.equals( attrName ) )
			{
				found = true;
			}
			for ( int parentIndex = 0; parentIndex < parentAttrs.length; parentIndex++ )	
			{
				if ( attrName.equals( parentAttrs[parentIndex] ) )
				{
					throw new CSSISBadConfigurationException( "Illegal itemtype definition using SIS: Attribute '" + attrName + "' defined twice" ); 										
				}
			}
		}
		if ( ! found )
		{
			throw new CSSISBadConfigurationException( "SIS Record Identifier '" + sisRecIdentifier + "' not found in SIS Child '" + childName + "'" ); 														
		}
	}
	/**
	 * Called by open() after the mime types are read; the view and attribute lookups in this class
	 * depend on it.
	 */
	protected void readItemTypes( DKDatastoreICM myDB) 	throws Exception
	{
		this.entitiesDef.read( myDB );
	}
	/**
	 * Reports only the server-wide setting taken from the LS configuration parameters; the mime
	 * type and the item type are not considered.
	 */
	public boolean isTextSearchable() throws Exception
	{
		DKLSCfgDefICM lsCfg = null;
		DKLSConfigurationMgmtICM configMgr = null;
		boolean returnValue = false;
	
		
		configMgr = lsConfigurationMgmt();

		if ( configMgr == null )
		{
			throw new CSException( "Cannot get the LS configuration management." );
		}

		lsCfg = configMgr.retrieveConfigParameters();

		if ( lsCfg == null )
		{
			throw new CSException( "Cannot get the LS configuration parameters." );
		}
		
		returnValue = lsCfg.isTIEEnabled();
		
		return( returnValue );
	}
	/**
	 * True only when the server setting is on and the mime type is in the loaded map with a
	 * mime-type flag of 1. The server is queried first, and an unknown type gives false. The type
	 * is looked up in the map built by open() or addNewMimeType, not on the server. A null
	 * mimeType throws NullPointerException.
	 */
	public boolean isTextSearchable( String mimeType ) throws Exception
	{
		boolean returnValue = false;
		
		returnValue = isTextSearchable();
		
		String mt = mimeType.toLowerCase();
		
		if ( returnValue )
		{
			trace( "isTextSearchable():Library Server is text search enabled." );
			DKMimeTypeDefICM mTypeObj = getMimeType( mt );
			if ( mTypeObj != null )
			{
				if ( mTypeObj.getMimeTypeFlag() == 1 )
				{
					returnValue = true;
					trace( "isTextSearchable(): Mime type '" + mt +"' is text search enabled" );
				}
				else
				{
					returnValue = false;
					trace( "isTextSearchable(): Mime type '" + mt + "' is not text search enabled" );
		
				}
			}
			else
			{
				returnValue = false;
				trace( "isTextSearchable():Mime type '" + mt + "' not found" );
			}
		}
		return( returnValue );
	}
	/**
	 * Adds the item-type check to the server and mime-type checks; the item type is resolved only
	 * when those checks pass. For example, a searchable server and mime type with a non-searchable
	 * item type gives false.
	 */
	public boolean isTextSearchable( String entityName, String mimeType ) throws Exception
	{
		boolean returnValue = false;
		
		returnValue = isTextSearchable( mimeType );
		if ( returnValue )
		{
			DKItemTypeDefICM itemType = this.entitiesDef.getItemTypeFromEntity( entityName );
			returnValue = isTextSearchable( itemType );
		}
		return( returnValue );
	}
	/**
	 * For a resource item type (classification 1) the answer is the item type's own text-search
	 * flag. Any other item type must be flagged searchable and must also have a relation to one of
	 * the three base-text part types. A null item type, or one with no relations, gives false.
	 */
	public boolean isTextSearchable( DKItemTypeDefICM itemType ) throws Exception
	{
		boolean returnValue = false;
		dkCollection coll = null;
		boolean ok = false;
		dkIterator it = null;
		DKItemTypeRelationDefICM relation = null;
		boolean target = false;

		if ( itemType != null )
		{
			coll = itemType.retrieveItemTypeRelations();
			
			if ( itemType.isTextSearchable() )
			{
				trace( "isTextSearchable():Item Type '" + itemType.getName() + "' is text search enabled" );
			}
			else
			{
				trace( "isTextSearchable():Item Type '" + itemType.getName() + "' is not text search enabled" );
			}
			
			if ( itemType.getClassification() ==1 )	// Resource item
			{
				trace( "isTextSearchable():Is a Resource Item Type '" +itemType.getName() + "'" );
				returnValue = itemType.isTextSearchable();
			}
			else
			{	// Document
				if ( coll == null )
				{
					trace( "isTextSearchable():No parts added to Item Type '" +itemType.getName() + "'" );
					returnValue = false;
				}
				else
				{
					if ( itemType.isTextSearchable() )
					{
						it = coll.createIterator();
						if ( it != null )
						{
							// The scan stops at the first relation whose target is a SAP, generic
							// or extended-generic base-text part; the relations after it are not
							// read.
							while ( it.more() && ! ok )
							{
								relation = (DKItemTypeRelationDefICM) it.next();
								target = relation.getTargetItemTypeName().equals( CSPartTypeICM.ICM_PART_SAP_BASETEXT );
								if ( ! target )
								{
									target = relation.getTargetItemTypeName().equals( CSPartTypeICM.ICM_PART_GENERIC_BASETEXT );
								}
								if ( ! target )
								{
									target = relation.getTargetItemTypeName().equals( CSPartTypeICM.ICM_PART_EXTGENERIC_BASETEXT );
								}
								if ( ! target )
								{
									ok = false;
								}
								else
								{
									ok = true;
								}
							}
							if ( ok )
							{
								returnValue = true;
							}
						}
					}
				}
			}
		}
		return( returnValue );
	}
	/**
	 * Sets the repository id on info before the item-type checks, so a failed check can leave info
	 * partly filled. The parent attributes come first and the SIS child attributes are appended
	 * after them. For example, 3 parent and 2 child attributes give an array of 5 with the child
	 * attributes at indexes 3 and 4. The same info object is returned.
	 */
	public CSRepositoryInfo getArchiveEntryDefinition( CSArchiveEntry entry, CSRepositoryInfo info ) throws Exception
	{
		if ( entry == null )
		{
			throw new CSInternalException( "Archive entry not set." );
		}
		if ( ! ( entry instanceof CSArchiveEntryCM ) )
		{
			throw new CSInternalException( "Only CM8 agent types are supported." );
		}
		CSArchiveEntryCM archive = (CSArchiveEntryCM) entry;
		info.setRepositoryId( entry.getArchiveId() );
		String itemType = archive.getItemType();
		if ( itemType == null )
		{
			throw new CSInternalException( "Item type not set." );
		}
		dkEntityDef itemTypeDef = this.entitiesDef.getItemTypeView( itemType );
		if ( itemTypeDef == null )
		{
			throw new CSContRepNotFoundException( "Item type '" + itemType + "' does not exist." );
		}
		CSAttributeInfo[] attributes = null;
		CSAttributeInfo[] childs = null;
		trace( "Listing attributes of Item type '" +archive.getItemType() +"' and repository '" + archive.getArchiveId() + "'" );

		attributes = this.getAttributeInfoFromItemTypeDefinition( itemTypeDef );
		
		// Child attributes are added only when the view has sub-entities and the archive names a
		// non-empty SIS child; a named child that does not exist throws.
		if ( itemTypeDef.hasSubEntities() && archive.getSisChildname() != null )
		{
			String child = archive.getSisChildname();
			if ( child.length() > 0 )
			{
				dkEntityDef itemChild = itemTypeDef.getSubEntity( child );
				if ( itemChild == null )
				{
					throw new CSSISBadConfigurationException( "SIS Child '" + child +"' does not exist." );
				}
				trace( "Listing attributes of Child '" +child +"' and repository '" + archive.getArchiveId() + "'" );
				childs = this.getAttributeInfoFromItemTypeDefinition( itemChild );
				int count = attributes.length;
				int childCount = childs.length;
				// When the child has no attributes, the parent array is kept unchanged.
				if ( childCount > 0 )
				{
					CSAttributeInfo[] attrs = new CSAttributeInfo[count + childCount];
					System.arraycopy( attributes, 0, attrs, 0, count );
					System.arraycopy( childs, 0, attrs, count, childCount );
					attributes = attrs;
				}
			}
		}
				
		info.setAttributeInfos( attributes );
		return( info );
	}
	/**
	 * Sizes the array from the collection's cardinality and fills it in iterator order. Each
	 * DKAttrDefICM is converted through CSAgentAttributeICM into a CSAttributeInfo.
	 */
	private CSAttributeInfo[] getAttributeInfoFromItemTypeDefinition( dkEntityDef itemTypeDef ) throws Exception
	{
		CSAttributeInfo[] returnValue = null;
		CSAttributeInfo attributesCS = null;
		dkCollection attributes = null;		
		dkIterator iter = null;
		DKAttrDefICM attr = null;
		CSAgentAttributeICM attrCS = null;
		int index = 0;
		
		if ( itemTypeDef == null )
		{
			throw new CSContRepNotFoundException( "Item type definition does not exist." );
		}
		attributes =  this.entitiesDef.listEntityAttrs( itemTypeDef );
		returnValue = new CSAttributeInfo[attributes.cardinality()];
		if ( attributes != null )
		{
			iter = attributes.createIterator();
			if ( iter != null )
			{
				while ( iter.more() )
				{
					attr = (DKAttrDefICM) iter.next();
					attrCS = new CSAgentAttributeICM( attr );
					attributesCS = attrCS.getCSAttributeInfo();
					returnValue[index] = attributesCS;
					index++;
					trace( attributesCS.toString() );
				}
			}
		}
		trace( "End listing attributes." );
		return( returnValue );
	}
	/**
	 * Starts caching a DDO under the given file name without a File; use the three-argument
	 * overload to cache a file as well.
	 */
	public void initCache( DKDDO item, String fileName )
	{
		this.cache.init( item, fileName );
	}
	public void initCache( DKDDO item, String fileName, File file )
	{
		this.cache.init( item, fileName, file );
	}
	public DKDDO getCachedObject()
	{
		return( this.cache.getDdo() );
	}
	public String getCachedId()
	{
		return( this.cache.getId() );
	}
	
	/**
	 * @return File
	 */
	public File getCachedFile()
	{
		return( this.cache.getFile() );
	}
	public boolean isCacheInitialized()
	{
		return( this.cache.isInitialized() );
	}
	public void clearCache()
	{
		this.cache.clear();
	}
	/**
	 * A null throwable is ignored. Without a messaging helper, the text and the stack trace go to
	 * standard output.
	 */
	protected void traceStackTrace( Throwable thrown, String text )
	{
		if ( thrown != null )
		{
			if ( this.messagingHelper != null )
			{			
				this.messagingHelper.trace.exceptionStack( thrown, text );
			}
			else
			{
				System.out.println( text + '[' + this.getClass().getName() + ']');
				thrown.printStackTrace();
			}		
		}
	}
	/**
	 * @param itemType
	 * @param forTextSrch true: check only text search definitions
	 * @return true if the extended generic base part (or its text search part) is configured as part, otherwise false
	 * @throws Exception
	 */
	public boolean isExtGenericPartsEnabled( DKItemTypeDefICM itemType, boolean forTextSrch ) throws Exception
	{
		boolean returnValue = false;
		dkCollection coll = null;
		boolean ok = false;
		dkIterator it = null;
		DKItemTypeRelationDefICM relation = null;
		boolean target = false;

		// Returns false for a null item type or one without relations. Otherwise the relations are
		// scanned until one targets the extended-generic base-text part (forTextSrch true) or the
		// extended-generic base part (false).
		if ( itemType != null )
		{
			coll = itemType.retrieveItemTypeRelations();
			
			if ( coll != null )
			{
				it = coll.createIterator();
				if ( it != null )
				{
					while ( it.more() && ! ok )
					{
						relation = (DKItemTypeRelationDefICM) it.next();
						if ( forTextSrch )
						{
							target = relation.getTargetItemTypeName().equals( CSPartTypeICM.ICM_PART_EXTGENERIC_BASETEXT );
						}
						else
						{
							target = relation.getTargetItemTypeName().equals( CSPartTypeICM.ICM_PART_EXTGENERIC_BASE );
						}
						if ( ! target )
						{
							ok = false;
						}
						else
						{
							ok = true;
						}
					}
					if ( ok )
					{
						returnValue = true;
					}
				}
			}
		}
		return( returnValue );
	}
	/**
	 * @param entityName 
	 * @param forTextSrch true: check only text search definitions
	 * @return true if the extended generic base part (or its text search part) is configured as part, otherwise false
	 * @throws Exception
	 */
	public boolean isExtGenericPartsEnabled( String entityName, boolean forTextSrch ) throws Exception
	{
		boolean returnValue = false;
		
		// A null entity name gives false without looking anything up; an item type that cannot be
		// resolved is passed on as returned and gives false in the overload.
		if ( entityName != null )
		{
			DKItemTypeDefICM itemType = this.entitiesDef.getItemTypeFromEntity( entityName );
			returnValue = this.isExtGenericPartsEnabled(  itemType, forTextSrch );
		}
		return( returnValue );
	}
	
	/**
	 * True when the view has no compare attributes. Otherwise every compare attribute must be
	 * present in the entity's attributes and its compare value must equal the attribute value. For
	 * example, with two compare attributes, one missing or one holding a different value gives
	 * false. The comparison is String.equals, so a non-String value never matches.
	 */
	public boolean checkViewCompareAttrWithValues( String entityType, CSRepositoryItem entity ) throws Exception
	{
		boolean returnValue = false;
		DKAttrDefICM[] compareAttrs = this.getViewCompareAttributes( entityType );
		java.util.Hashtable attrs = entity.getAttributes();
		CSAttribute attr = null;
		DKAttrDefICM dummy = null;
		if ( compareAttrs != null )
		{
			int errors = 0;
			int errorValue = 0;
			int ok = 0;
			for ( int index = 0; index < compareAttrs.length; index++ )
			{
				dummy = compareAttrs[index];
				// get attribute by name from attributes of entity
				attr = (CSAttribute) attrs.get( dummy.getName() );
				if ( attr == null )
				{
					errors++;
					trace( "checkViewCompareAttrWithValues(): Attribute '" + dummy.getName() + "' not found in attribute list" );
				}
				else 
				{
					// check value
					if ( dummy.getViewCompareValue().equals( attr.getValue() ) )
					{
						ok++;
						trace( "checkViewCompareAttrWithValues(): Attribute '" + dummy.getName() + "' set correct with value '" + attr.getValue()+"'('" + dummy.getViewCompareValue() + "')" );
					}					
					else
					{
						errorValue++;					
						trace( "checkViewCompareAttrWithValues(): Attribute '" + dummy.getName() + "' with value '" + attr.getValue() + "' not set correct. Expected value= '" + dummy.getViewCompareValue() + "'" );
					}
				}
			} // end of for
			if ( errors == 0 && errorValue == 0 && ok > 0 )
			{
				returnValue = true;
			}
		}
		else
		{
			returnValue = true;
		}
		return( returnValue );
	}
	/**
	 * For each compare attribute missing from the entity, puts a STRING attribute holding the
	 * view's compare value into the table returned by entity.getAttributes(). Attributes already
	 * present are left as they are, even if their values differ.
	 */
	public void addViewCompareAttrWithValues( String entityType, CSRepositoryItem entity ) throws Exception
	{
		DKAttrDefICM[] compareAttrs = this.getViewCompareAttributes( entityType );
		java.util.Hashtable attrs = entity.getAttributes();
		CSAttribute attr = null;
		String name = null;
		DKAttrDefICM dummy = null;
		if ( compareAttrs != null )
		{
			int toAdd = 0;
			int existing = 0;
			for ( int index = 0; index < compareAttrs.length; index++ )
			{
				dummy = compareAttrs[index];
				name = dummy.getName();
				// get attribute by name from attributes of entity
				attr = (CSAttribute) attrs.get( name );				
				if ( attr == null )
				{
					toAdd++;
					attr = new CSAttribute( name, dummy.getViewCompareValue(), CSAttributeType.STRING );
					attrs.put( name, attr );
				}
				else 
				{
					existing++;					
				}
			} // end of for
		}
	}		
	/**
	 * True when the view defines at least one usable compare attribute. Exceptions from
	 * getViewCompareAttributes, such as a non-EQUAL operator, pass through to the caller.
	 */
	public boolean containsViewCompareAttrWithValues( String entityType ) throws Exception
	{
		boolean returnValue = false;
		if ( this.getViewCompareAttributes( entityType ) != null )
		{
			returnValue = true;
		}
		return( returnValue );
	}	
	/**
	 * Returns only those view attributes whose compare value is non-null, non-empty and not a
	 * single space, or null when none qualify. For example, values "X", "" and " " leave an array
	 * of length 1. Any kept attribute whose view operator is not EQUAL makes the whole call throw,
	 * so callers never receive a non-EQUAL attribute.
	 */
	public DKAttrDefICM[] getViewCompareAttributes( String entityType ) throws CSInternalException, Exception, CSNotSupportedException
	{
		DKAttrDefICM[] returnValue = null;
		if ( entityType == null )
		{
			throw new CSInternalException( "View name not set" );
		}		
		dkCollection attrs = this.entitiesDef.listItemTypeViewAttrs( entityType );
		DKAttrDefICM attr = null;
		dkIterator iter = null;
		String compareValue = null;
		
		if ( attrs != null )
		{
			Vector attribs = new Vector();
			iter = attrs.createIterator();
			int count = 0;
			while ( iter.more() )
			{
				attr = (DKAttrDefICM) iter.next();
				compareValue = attr.getViewCompareValue();
				if ( compareValue != null )
				{
					if ( compareValue.length() > 0 )
					{
						if ( ! compareValue.equals( " " ) )
						{
							count++;
							attribs.add( attr );
						}
					}
				}
			}
			if ( attribs.size() > 0 )
			{
				returnValue = new DKAttrDefICM[count];
				for ( int index = 0; index < count; index++ )
				{
					returnValue[index] = (DKAttrDefICM) attribs.get( index );
				}
			}
		}	
		if ( returnValue != null )
		{
			for ( int index = 0; index < returnValue.length; index++ )
			{
				if ( returnValue[index].getViewCompareValue().length() == 0 )
				{
					throw new CSNotSupportedException( "Compare value is set with empty string" );
				}
				// 1 is the EQUAL view operator
				if ( returnValue[index].getViewOperator() != 1 )
				{
					throw new CSNotSupportedException( "Only operator <EQUAL> is supported as view operator" );
				}
			}
		}
		return( returnValue );
	}
	/**
	 * Quietly does nothing when entityType is null, when no such view is loaded, or when the
	 * datastore definition is null; it throws when no datastore is set.
	 */
	public void makeViewActive( String entityType ) throws Exception
	{
		Date startTime = new Date();
		try
		{
			trace( "Entering CSConnectionICM.viewName(String)" );
			if ( entityType != null )
			{
				DKItemTypeViewDefICM view = this.entitiesDef.getItemTypeView( entityType );
				if ( view != null )
				{
					DKDatastoreDefICM dd = (DKDatastoreDefICM) datastoreDef();
					if ( dd != null )
					{
						dd.makeViewActive( view );
					}
				}
			}
		}		
		finally
		{
			Date endTime = new Date();
			trace( "Leaving CSConnectionICM.viewName(String) (duration: " + (endTime.getTime() - startTime.getTime()) + " ms)" );
		}
	}

	/**
	 * Resolves the archive's configured name for the internal attribute INTERNAL_DOCID. The result
	 * is true only if the archive's item-type view defines an attribute with that name. A non-CM
	 * entry, an unconfigured name or item type, or a missing view throws instead of returning
	 * false.
	 */
	public boolean canDocumentIdStored( CSArchiveEntry entry ) throws CSInternalException, CSContRepNotFoundException, Exception
	{
		Date startTime = new Date();
		boolean returnValue = false;
		String internalDocumentId = null;
		Object attrRes = null;

		if ( entry instanceof CSArchiveEntryCM )
		{
			CSArchiveEntryCM arch = (CSArchiveEntryCM) entry;

			// get name of internal attribute <INTERNAL_DOCID>
			internalDocumentId = entry.getNameOfInternalAttribute("INTERNAL_DOCID");
		
			if ( internalDocumentId == null )
			{
				throw new CSInternalException( "Internal attribute <INTERNAL_DOCID> is not configured in the CS server." );
			}
		
			String itemTypeView = arch.getItemType();
			if ( itemTypeView == null )
			{
				throw new CSInternalException( "Item type view is not configured in the CS server." );
			}
		
			// read item type view
			dkEntityDef itemType = this.entitiesDef.getItemTypeView(itemTypeView);
			if ( itemType == null )
			{
				throw new CSContRepNotFoundException( "Item Type View configured in archive '" + entry.getArchiveId() + "' does not exist in repository." );
			}
			attrRes = this.entitiesDef.getItemTypeViewAttr(arch.getItemType(), internalDocumentId);
			if(attrRes == null){
				trace("DocumentId attribute '" + internalDocumentId +"' not found in item type view '" + itemTypeView +"' document id can not be stored." );
			}
			else
			{
				returnValue = true;
				trace("DocumentId attribute '" + internalDocumentId + "' found in item type view '" + itemTypeView +"' -> document id can be stored." );
			}
			return( returnValue );
		}
		else
		{
			throw new CSInternalException( "Archive entry is not a CM archive.");
		}
		
	}

	/**
	 * Builds a server-side name from "CS" plus the upper-cased trimmed type. Short types are used
	 * directly, so "text/plain" becomes "CSTEXT/PLAIN" without consulting the map. Types of 30 or
	 * more characters are cut and numbered so the name is exactly 32 characters and differs from
	 * every name already in the map.
	 */
	protected java.lang.String createDBMimeTypeName( Map mimeTypes, String mimeType ) throws  CSInternalException
	{
		// create a unique name
		String returnValue = null;
		if ( mimeType == null )
		{
			throw new CSInternalException( "Mime type not set" );
		}
		if ( mimeTypes == null )
		{
			throw new CSInternalException( "Mime type map not set" );
		}
		String mt = mimeType.trim();
		// 32 minus the 2-character prefix gives 30; a trimmed type shorter than that keeps its
		// full text.
		if ( mt.length() >= 32 - "CS".length() )
		{
			String prefix = "CS";
			boolean found = false;
			int counter = 0;
			StringBuffer fix = new StringBuffer( prefix );
			int maxCharsForCounter = 5;
			// Keeps 32 − 2 − 5 = 25 characters, leaving room for a 5-digit counter.
			fix.append( mt.toUpperCase().substring( 0, 32 - prefix.length() - maxCharsForCounter ) );
			// Counters are tried from 1 upward, zero-padded to five digits. For example, a
			// 40-character type first tries "CS" + 25 characters + "00001"; if a mapped name
			// equals that (compared upper-cased), it tries "00002", and so on. A counter above
			// 99999 has six digits and throws.
			do
			{
				counter ++;
				String counterString = new Integer( counter ).toString();
				int len2 = counterString.length();
				StringBuffer suffixBuf = new StringBuffer();
				if ( len2 > maxCharsForCounter )
				{
					throw new CSInternalException( "Length of prefix(" +len2 + ") is larger than maximal value of " + prefix.length()  );
				}
				for ( int index = 0; index < maxCharsForCounter - len2; index++ )
				{
					suffixBuf.append( "0" );
				}
				
				suffixBuf.append( counterString );
				
				String test = new StringBuffer( fix.toString() ).append( suffixBuf.toString() ).toString();
				
				int lenTest = test.length();
				
				if ( lenTest != 32 )
				{
					throw new CSInternalException( "Mime type length of " + lenTest +" is not equal to expected value of " + 32 );
				}
				
				Set set = mimeTypes.entrySet();
				String value = null;
				found = false;
	
				Iterator iterator = set.iterator();
				while ( iterator.hasNext() && ! found )
				{
				 Map.Entry entry = (Map.Entry) iterator.next();
				 DKMimeTypeDefICM mime = (DKMimeTypeDefICM) entry.getValue(); 
				 value = mime.getName().toUpperCase();
				 if ( test.equals( value ) )
				 {
				 	found = true;
				 }
				}
				if ( ! found )
				{
					returnValue = test;
				}
			} while ( found == true );			  
		}
		else 
		{
			returnValue = new StringBuffer( "CS" ).append( mt.toUpperCase() ).toString();
		}
		return( returnValue );
	}
	/**
	 * The file is deleted from disk only when it is a regular file, but the cache's file reference
	 * is cleared whenever one is set.
	 */
	public void resetCachedFile()
	{
		File file = this.cache.getFile();
		if ( file != null )
		{
			if ( file.isFile() )
			{
				 file.delete();
			}
			this.cache.setFile( null );
		}
	}
	/**
	 * Lookup exceptions are traced and treated like a missing item type, so this returns false
	 * instead of throwing.
	 */
	public boolean isResourceItemType( String entityName )
	{
		boolean returnValue = false;
		
		DKItemTypeDefICM item = null;
		try
		{
			item = this.entitiesDef.getItemTypeFromEntity( entityName );
		} catch (Exception e)
		{
			trace( "Catch exception, because <"+ e.getMessage() +">" );
			item = null;		
		}
		if ( item != null )
		{
			if ( item.getClassification() ==1 )	// Resource item
			{
				trace( "isResourceItemType(String): Item Type(view) '" +item.getName() + "'(" +entityName + ") found and is a resource item type." );
				returnValue = true;
			}
			else
			{
				trace( "isResourceItemType(String): Item Type(view) '" +item.getName() + "'(" +entityName + ") found, but is not resource item type (classification=" +item.getClassification() +")." );
			}
		}
		else
		{
			trace( "isResourceItemType(String): Item Type or view '" +entityName + "' can not been found." );
		}
		
		return( returnValue );
	}
	/**
	 * File.equals compares abstract path names, so the same file reached through a differently
	 * written path is not treated as cached.
	 */
	public boolean isFileCached( File file )
	{
		boolean returnValue = false;
		File fileCached = this.cache.getFile();
		if ( file != null && fileCached != null )
		{
			if ( file.equals( fileCached ) )
			{
				returnValue = true;
			}
		}
		return( returnValue );
	}
}
