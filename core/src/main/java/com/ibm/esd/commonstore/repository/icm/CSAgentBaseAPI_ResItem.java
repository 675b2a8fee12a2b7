/*
 * Carries out repository operations (archive, delete, info, retrieve and query) for items held as
 * resource items in a content-management datastore reached through the DKDDO/DKResults SDK. It
 * also answers folder linking, workflow and index-change requests with a "not supported" result.
 * Each item operation runs the same steps. It narrows the generic connection and archive entry to
 * their CM types and locates the item's DDO, either from the connection's cached DDO, by an ITEMID
 * query, or by a SIS reference-attribute query. It wraps the DDO in a CSAgentResItemICM, turns the
 * caller's item into a CSDocument if needed, and delegates to the agent item. Failures are caught
 * as Throwable and recorded on the returned item or hitlist by the error handler rather than
 * thrown. The finally blocks fill in a missing return code and set the status flags, and every
 * agent item created here shares the repositories configuration held by this object.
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
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.commonstore.exception.CSSISDocKeyFailedException;
import com.ibm.esd.commonstore.exception.CSSISInvalidArchiveEntryException;
import com.ibm.esd.commonstore.exception.CSSISRecKeyFailedException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKNVPair;
import com.ibm.mm.sdk.common.DKResults;
import com.ibm.mm.sdk.common.dkDatastore;
import com.ibm.mm.sdk.common.dkIterator;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * CSAgentBaseAPI_ResItem contains implementation of BaseAPI commands
 * to access repository are ICM. repository item is of the CM type DKConstant.DK_CM_RESOURCEITEM
 */
public class CSAgentBaseAPI_ResItem implements ICSReturnCodes, ICSAgentBaseAPI

{

    /**
     * Only read and written through isDebug and setDebug; starts out true.
     */
    private boolean debug = true;
    /**
     * Stays null when CSMessagingHelper cannot be built; trace, debug and traceStackTrace then
     * write to standard output instead.
     */
    private CSMessagingHelper messaging;
    /**
     * Handed to every CSAgentResItemICM and CSAgentQueryICM created here; the no-argument
     * constructor leaves it null until setRepositories is called.
     */
    private CSRepositoriesICM repositories = null;
    /**
     * Turns any caught Throwable into a return code on the item, repository info or hitlist passed
     * to it, so the public operations return results instead of throwing.
     */
    private final CSAgentErrorHandlerICM errorHandler;


    /**
     * CSAgentBaseAPI_ResItem constructor.
     * @param repositoryProps Hashtable
     */
    public CSAgentBaseAPI_ResItem(Hashtable repositoryProps)
    {
        // Builds the repository configuration from the given properties before init runs; init
        // itself does not read it.
        repositories = new CSRepositoriesICM(repositoryProps);
        errorHandler = new CSAgentErrorHandlerICM();
        init();
    }
    
    /**
     * Leaves repositories null, so setRepositories must be called before any operation that
     * creates agent items.
     */
    public CSAgentBaseAPI_ResItem()
    {
    	errorHandler = new CSAgentErrorHandlerICM();
    	init();
    }
    /** Initialization
     */
    protected void init()
    {
        try
        {
            // Passing this lets the helper trace on behalf of this object; if it throws
            // CSInitFailedException, messaging stays null and construction still succeeds.
            messaging = new CSMessagingHelper(this);
            trace("CM8 Agent V "+CSRepCmVersion.TASK_VERSION.toString()+" initialized.");
        }
        catch (CSInitFailedException e)
        {
            // Goes to standard output, because messaging is still null at this point.
            trace("Initialisation of messaging failed");
        }
    }

    /*
     * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#archive(CSConnectionBase, CSArchiveEntry, CSRepositoryItem)
     */
    public CSRepositoryItem archive
    (
        CSConnectionBase    conn, 
        CSArchiveEntry      entry, 
        CSRepositoryItem    cs_repository_item
    )
    {
        // Start time used only for the duration printed when the method is left.
        Date                dt = new Date();
        CSConnectionICM     connectionIcm = null;
        CSAgentResItemICM   cm_item = null;

        try
        {
            trace("Entering archive()");
            
            // Throws CSInternalException for any connection that is not a CSConnectionICM, null
            // included; the catch below records that on the item.
            connectionIcm = specifyConnectionICM(conn);
            
            /*
             * Get datastore against document is archived
             * (and retrieved)
             */
            connectionIcm.getDatastore();
            
            // A plain CSArchiveEntry, or null, fails here the same way the connection check does.
            CSArchiveEntryCM arch_entry = specifyArchiveEntryCM(entry);
            // Never yields null: when no DDO is found, an empty agent item comes back instead, so
            // archiving can go ahead for an item that does not exist yet.
            cm_item = searchAgentItem(connectionIcm, arch_entry, cs_repository_item);
            // May replace the caller's object with a new CSDocument; every later step and the
            // return value use this reassigned reference.
            cs_repository_item = correctCSRepositoryItem(cm_item, cs_repository_item);
            // Archive DKDDO to repository
            trace("archive(): Archiving the document...");
            // Any exception from the agent item skips the OK code below and goes to the catch.
            cm_item.archive(connectionIcm, arch_entry, cs_repository_item);
            // Set only after archive returned normally, so a stored OK code means the whole
            // sequence succeeded.
            cs_repository_item.setRc(OKReturnCode());
            trace("archive(): Document archived successfully...");
        } // try
        catch (Throwable e)
        {
            // The failure is recorded on whichever object cs_repository_item refers to at the time
            // of the throw, which is the original item if the exception happened before
            // correctCSRepositoryItem.
            errorHandler.handleException(e,cs_repository_item,conn);
            if (connectionIcm != null)
            {
                // The cache is dropped after a failure; searchAgentItem reuses the DDO cached on
                // this connection when the ids match.
                connectionIcm.clearCache();
            }
            
        } // catch Throwable
        finally
        {
            // Runs on success and on failure alike, so the caller always sees the archive id as
            // the repository id.
            cs_repository_item.setRepositoryId(entry.getArchiveId());
            // If neither the success path nor the error handler set a return code, the
            // internal-error code is filled in.
            finalizeArchiveItem(cs_repository_item);
            trace("Leaving archive() (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }        
        // Callers must use this returned object, because it can differ from the one they passed
        // in.
        return cs_repository_item;
    } // archive

    /**
     * Create String with attribute contents of a repository item
     * (for messaging).
     * @param cs_repository_item CSRepositoryItem
     * @throws CSAttributeUsageException if the attributes cannot be read
     * @return attributesString
     */
    public String attributesToString
    (
        CSRepositoryItem cs_repository_item
    ) 
    throws CSAttributeUsageException
    {
        // Collects one line per attribute; the result is used only for messaging output.
        StringBuffer strBuff = new StringBuffer();
        CSAttribute attr = null;

        // A null item and an item without an attribute table both produce the same "Attributes not
        // set." line.
        if (cs_repository_item != null)
        {
            Hashtable attributes = cs_repository_item.getAttributes();
            if (attributes != null)
            {
                // Hashtable key order is not defined, so the attribute lines can appear in any
                // order.
                Enumeration enu = attributes.keys();
                String nextKey = null;
                while (enu.hasMoreElements())
                {
                    nextKey = (String) enu.nextElement();
                    attr = (CSAttribute) attributes.get(nextKey);
                    // For example, name "A" with value "x" gives "   <Attr. name> = 'A', <value>:
                    // 'x'" followed by the messaging newline.
                    strBuff.append("   <Attr. name> = '"
                        + attr.getName()
                        + "', <value>: '"
                        + attr.getValue()
                        + "'"
                        + ICSMessagingConstants.NL);
                } // while
            } // if
            else
            {
                strBuff.append("Attributes not set." + ICSMessagingConstants.NL);
            } // else
        } // if cs_repository_item
        else
        {
            strBuff.append("Attributes not set." + ICSMessagingConstants.NL);
        }
        // Returns a single newline-terminated text block, or just the "Attributes not set." line
        // for the null cases.
        return new String(strBuff);
    } // attributesToString

    /*
     * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#delete(CSConnectionBase, CSArchiveEntry, CSRepositoryItem)
     */
    public CSRepositoryItem delete
    (
        CSConnectionBase    conn,
        CSArchiveEntry      entry,
        CSRepositoryItem    cs_repository_item
    )
    {
        // Same sequence as archive: narrow the types, find the DDO, correct the item, delegate,
        // then record the result.
        Date                dt = new Date();
        CSConnectionICM     connectionIcm = null;
        CSAgentResItemICM   cm_item = null;
        try
        {
            trace("Entering delete()");
            connectionIcm = specifyConnectionICM(conn);
            // The datastore is obtained before searching, so a connection failure is caught before
            // any query is built.
            connectionIcm.getDatastore();
            CSArchiveEntryCM arch_entry = specifyArchiveEntryCM(entry);
            // As in archive, a missing DDO yields an empty agent item, and the agent item's delete
            // decides what that means.
            cm_item = searchAgentItem(connectionIcm, arch_entry, cs_repository_item);
            // May replace the caller's object with a new CSDocument; the reassigned reference is
            // returned.
            cs_repository_item = correctCSRepositoryItem(cm_item, cs_repository_item);
            // Delete DKDDO from repository
            trace("delete(): Deleting the document...");
            // Only a normal return leads to the OK code on the next line.
            cm_item.delete(connectionIcm, arch_entry, cs_repository_item);
            cs_repository_item.setRc(OKReturnCode());
            trace("delete(): Document deleted successfully...");
        } // try
        catch (Throwable e)
        {
            // Records the failure on the current item reference, then the cache is cleared as in
            // archive.
            errorHandler.handleException(e,cs_repository_item,conn);
            if (connectionIcm != null)
            {
                connectionIcm.clearCache();
            }
        } // catch Throwable
        finally
        {
            // The repository id is stamped from the archive entry even when the delete failed.
            cs_repository_item.setRepositoryId(entry.getArchiveId());
            // Fills in the internal-error code only if no return code was set along the way.
            finalizeDeleteItem(cs_repository_item);
            trace("Leaving delete() (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }
        return cs_repository_item;
    } // delete

    /**
     *
     * @param repository_info CSRepositoryItem
     */
    protected void finalizeArchiveItem(CSRepositoryItem repository_info)
    {
        // A null return code means no path recorded an outcome, so it is treated as an internal
        // error rather than success.
        if (repository_info.getRc() == null)
        {
            repository_info.setRc(internalErrorReturnCode());
        }
    } // finalizeArchiveItem

    /**
     *
     * @param repository_info CSRepositoryItem
     */
    protected void finalizeDeleteItem(CSRepositoryItem repository_info)
    {
        // Same rule as finalizeArchiveItem, applied after delete.
        if (repository_info.getRc() == null)
        {
            repository_info.setRc(internalErrorReturnCode());
        }
    } // finalizeDeleteItem

    /**
     *
     * @param repository_info CSRepositoryItem
     */
    protected void finalizeInfoItem(CSRepositoryItem repository_info)
    {
        // The top-level item defaults to the internal-error code, unlike components and children
        // below, which default to OK.
        if (repository_info.getRc() == null)
        {
            repository_info.setRc(internalErrorReturnCode());
        }
        // Status becomes "online" only for return code 0; any other code gives an empty status.
        if (repository_info.getRc().getRetCode() == 0)
        {
            repository_info.setStatus("online");
        }
        else
        {
            repository_info.setStatus("");
        }
        // Only documents and folders are descended into; other item types get just the top-level
        // status.
        if (repository_info instanceof CSDocument)
        {
            CSDocument repository_doc = (CSDocument) repository_info;
            CSComponent component = null;

            if (repository_doc.components() != null)
            {
                // Null component slots are skipped; the loop relies on componentCount matching the
                // component list.
                for (int i = 0; i < repository_doc.componentCount(); i++)
                {
                    if ((component = repository_doc.componentAt(i)) != null)
                    {
                        // A component without its own return code inherits success, because its
                        // parent's outcome has already been decided.
                        if (component.getRc() == null)
                        {
                            component.setRc(OKReturnCode());
                        }
                        if (component.getRc().getRetCode() == 0)
                        {
                            component.setStatus("online");
                        }
                        else
                        {
                            component.setStatus("");
                        }
                        // Null original file names become "", so later consumers need not check
                        // for null.
                        if (component.getOrgFilename() == null)
                        {
                            component.setOrgFilename("");
                        }
                    }
                }
            }
        }
        else if (repository_info instanceof CSFolder)
        {
            // For folders, every non-null child gets a default OK code and a status, then is
            // finalized in depth.
            CSFolder cs_folder = (CSFolder) repository_info;
            Vector vector = null;
            CSRepositoryItem child = null;

            if ((vector = cs_folder.getItems()) != null)
            {
                for (int i = 0; i < vector.size(); i++)
                {
                    if ((child = (CSRepositoryItem) vector.get(i)) != null)
                    {
                        if (child.getRc() == null)
                        {
                            // Giving the child a code here means the recursive call below never
                            // applies the internal-error default to it.
                            child.setRc(OKReturnCode());
                        }
                        if (child.getRc().getRetCode() == 0)
                        {
                            child.setStatus("online");
                        }
                        else
                        {
                            child.setStatus("");
                        }
                        // Recurses through finalizeRetrieveItem, which repeats the status logic
                        // and descends into the child's components or its own folder items, to any
                        // depth of folder nesting.
                        finalizeRetrieveItem(child);
                    }
                }
            }
        }
    } // finalizeInfoItem

    /**
     *
     * @param repository_info CSRepositoryItem
     */
    protected void finalizeRetrieveItem(CSRepositoryItem repository_info)
    {
        // Same as finalizeInfoItem: a missing top-level return code becomes the internal-error
        // code.
        if (repository_info.getRc() == null)
        {
            repository_info.setRc(internalErrorReturnCode());
        }
        // Return code 0 gives status "online"; anything else gives an empty status.
        if (repository_info.getRc().getRetCode() == 0)
        {
            repository_info.setStatus("online");
        }
        else
        {
            repository_info.setStatus("");
        }
        // Documents get their components normalized; folders get their children normalized
        // recursively.
        if (repository_info instanceof CSDocument)
        {
            CSDocument repository_doc = (CSDocument) repository_info;
            CSComponent component = null;

            if (repository_doc.components() != null)
            {
                for (int i = 0; i < repository_doc.componentCount(); i++)
                {
                    if ((component = repository_doc.componentAt(i)) != null)
                    {
                        // A component with no return code is taken as successful.
                        if (component.getRc() == null)
                        {
                            component.setRc(OKReturnCode());
                        }
                        if (component.getRc().getRetCode() == 0)
                        {
                            component.setStatus("online");
                        }
                        else
                        {
                            component.setStatus("");
                        }
                        // A null original file name is replaced by "".
                        if (component.getOrgFilename() == null)
                        {
                            component.setOrgFilename("");
                        }
                    }
                }
            }
        }
        else if (repository_info instanceof CSFolder)
        {
            // For folders, every non-null child is given an OK code when it has none, then
            // processed by this same method.
            CSFolder cs_folder = (CSFolder) repository_info;
            Vector vector = null;
            CSRepositoryItem child = null;

            if ((vector = cs_folder.getItems()) != null)
            {
                for (int i = 0; i < vector.size(); i++)
                {
                    if ((child = (CSRepositoryItem) vector.get(i)) != null)
                    {
                        if (child.getRc() == null)
                        {
                            // Setting the child's code first keeps the recursive call from marking
                            // it as an internal error.
                            child.setRc(OKReturnCode());
                        }
                        if (child.getRc().getRetCode() == 0)
                        {
                            child.setStatus("online");
                        }
                        else
                        {
                            child.setStatus("");
                        }
                        // Recursion goes as deep as folders are nested inside folders.
                        finalizeRetrieveItem(child);
                    }
                }
            }
        }
    } // finalizeRetrieveItem

    /**
     * Search in a given connection for a CM_RESOURCE_ITEM with item descriptor
     * which is set in cs_repository_item.
     * @param connectionIcm CSConnectionICM
     * @param arch_entry CSArchiveEntryCM
     * @param cs_repository_item CSRepositoryItem
     * @throws Exception
     * @return CSAgentResItemICM
     */
    protected CSAgentResItemICM searchAgentItem
    (
        CSConnectionICM     connectionIcm, 
        CSArchiveEntryCM    arch_entry, 
        CSRepositoryItem    cs_repository_item
    )
    throws Exception
    {
        // Picks the DDO source in this order: cached DDO, then SIS reference attribute, then
        // ITEMID query. Exceptions from the searches propagate to the calling operation.
        Date                dt = new Date();
        DKDDO               ddo = null;
        CSAgentResItemICM   cm_item = null;
        try
        {
            trace("Entering searchAgentItem()");

            // calculate the value to be used in the query
            String rep_item_docId = cs_repository_item.getId();
            // The connection keeps the id and the DDO of an earlier lookup; both must be present
            // for the cache to be considered.
            String cachedId = connectionIcm.getCachedId();
            DKDDO cachedDDO = (DKDDO)connectionIcm.getCachedObject();
            boolean isCachedUsed = false;
            boolean isSisChild = false; //SIS child component?
            String item_type = arch_entry.getItemType();
            
            // An archive entry counts as describing a SIS child only when its child name is
            // non-empty; null or "" means a normal item.
            if(arch_entry.getSisChildname()!=null)
                isSisChild = arch_entry.getSisChildname().length()>0;
            
            // The cache is a candidate only when the requested id is non-null and equals the
            // cached id exactly.
            if(	   rep_item_docId != null
                && cachedId   != null
                && cachedDDO  != null
                && rep_item_docId.equals(cachedId))
            {
                // The object type taken from the cached DDO's pid is compared with the entry's
                // item type to decide whether the cached DDO fits this request.
                String cached_type = cachedDDO.getPidObject().getObjectType();
                // Equal types: the cache is used. If the types differ but map to the same item
                // type (two views of one item type), a fresh search is done. In any other case the
                // cache is still used.
                if(item_type.equals(cached_type))
                    isCachedUsed = true;
                else if(connectionIcm.entitiesDef.getItemTypeFromEntity(item_type).equals(connectionIcm.entitiesDef.getItemTypeFromEntity(cached_type)))
                    trace("searchAgentItem(): The cached ddo is not used because of different views in one item type");
                else 
                    isCachedUsed = true;
            }
            
            // A cache hit skips every query, including the SIS path.
            if(isCachedUsed)
            {
                // Reuses the DDO object held by the connection.
                ddo = cachedDDO;
                trace("Cached id '"
                    + cachedId
                    + "' is the same as requested id '"
                    + rep_item_docId
                    + "' -> cached ddo is used.");
            }
            else if(isSisChild)
            {
                // The reference attribute is looked up by the name the entry gives as SIS document
                // identifier; a missing attribute or a null value falls back to the ITEMID search.
                CSAttribute att=cs_repository_item.getAttribute(arch_entry.getSisDocIdenifier());
                if(att==null)
                    ddo = searchDDOFromId(connectionIcm, arch_entry, rep_item_docId, false);
                else
                {
                    if(att.getValue()==null)
                        ddo = searchDDOFromId(connectionIcm, arch_entry, rep_item_docId, false);
                    else
                        ddo = searchDDOFromCSCDISIS(connectionIcm, arch_entry, att);
                }
            }
            else 
            {
                // Plain items are always looked up by ITEMID; ids longer than 26 characters make
                // that search return null.
                ddo = searchDDOFromId(connectionIcm, arch_entry, rep_item_docId, false);
            }

            // A found DDO is checked and wrapped by evaluateResult, which throws if its item-type
            // property is not 1.
            if (ddo != null)
            {
                cm_item = evaluateResult(connectionIcm, arch_entry, ddo);
            }
            else
            {
                // An empty agent item is returned when nothing was found, so callers never get
                // null from this method.
                cm_item = new CSAgentResItemICM(getRepositories());
            }
        } // try
        finally
        {
            // Runs even when a search throws, so the leave trace always pairs with the entry
            // trace.
            trace("Leaving searchAgentItem() (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }
        return cm_item;
    } // searchAgentItem

    /**
     * Search Evaluate search result ddo and return agent item
     * @param connectionIcm CSConnectionICM
     * @param arch_entry CSArchiveEntryCM
     * @param ddo DKDDO
     * @throws Exception
     * @return CSAgentResItemICM
     */
    protected CSAgentResItemICM evaluateResult
    (
        CSConnectionICM     connectionIcm, 
        CSArchiveEntryCM     arch_entry, 
        DKDDO               ddo
    )
    throws Exception
    {
        // Validates that the DDO carries the item-type property with value 1 before wrapping it; a
        // null DDO yields null.
        Date                dt = new Date();
        CSAgentResItemICM   cm_item = null;
        try
        {
            trace("Entering evaluateResult()");

            // With a null DDO the method returns null, which query then rejects through its own
            // null checks.
            if (ddo != null)
            {
                // item type property of the ddo
                short property_id = ddo.propertyId("item-type");

                // A property id of 0 is taken to mean the DDO has no item-type property at all.
                if (property_id == 0)
                {
                    throw new CSInternalException("Property <DKConstant.DK_CM_PROPERTY_ITEM_TYPE> not set in DDO.");
                }
                // The property value is cast to Short; a value of any other type would raise
                // ClassCastException.
                Short dsV = (Short) ddo.getProperty(property_id);
                if (dsV == null)
                {
                    throw new CSInternalException("Property <DKConstant.DK_CM_PROPERTY_ITEM_TYPE> exist, but not set in DDO.");
                }
                // Only the value 1 is accepted; any other value ends the operation with
                // CSInternalException.
                if (dsV.shortValue() != 1)
                {
                    throw new CSInternalException("CSAgentBaseAPI_ResItem::evaluateResult: The ddo is not of type of typeMethod 'DKConstant.DK_CM_DOCUMENT'.");
                }
                // The agent item keeps the DDO and the archive entry together with the shared
                // repositories configuration.
                cm_item = new CSAgentResItemICM(getRepositories(), ddo, arch_entry);
            }
        } // try
        finally
        {
            // Trace label for leaving this method, printed even when a check above throws.
            trace("Leaving getAgentDocument() (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }
        return cm_item;
    } // evaluateResult

    /**
     * Specify a CSArchiveEntry to CSArchiveEntryCM
     * @param cs_entry CSArchiveEntry
     * @return CSArchiveEntryCM
     */
    protected final CSArchiveEntryCM specifyArchiveEntryCM(CSArchiveEntry cs_entry)
        throws CSInternalException
    {
        // instanceof is false for null, so a null entry throws here as well.
        if (cs_entry instanceof CSArchiveEntryCM)
        {
            return (CSArchiveEntryCM)cs_entry;
        }
        else
        {
            throw new CSInternalException("Wrong type of archive entry for repository CM");
        }
    } // specifyArchiveEntryCM

    /**
     * Specify a CSConnectionBase to CSConnectionICM
     * @param cs_conn CSConnectionBase
     * @return CSConnectionICM
     */
    protected final CSConnectionICM specifyConnectionICM(CSConnectionBase cs_conn)
        throws CSInternalException
    {
        // Null connections also fail this test and lead to CSInternalException.
        if (cs_conn instanceof CSConnectionICM)
        {
            return (CSConnectionICM)cs_conn;
        }
        else
        {
            throw new CSInternalException("Wrong type of archive entry for connection CM");
        }
    } // specifyConnectionICM

    /**
     * Return a return code which identifies an internal server error.
     * @return CSReturnCode
     */
    protected CSReturnCode internalErrorReturnCode()
    {
        // A new object is built on every call, so callers can change the returned code without
        // affecting others.
        CSReturnCode cs_return_code = new CSReturnCode();

        // Any non-zero code makes the finalize methods set an empty status instead of "online".
        cs_return_code.setRetCode(-10002);
        cs_return_code.setArchiveReasonCode(0);
        cs_return_code.setArchiveReasonCode(0);
        cs_return_code.setArchiveExtReturnCode(0);
        cs_return_code.setErrorDescription("");
        cs_return_code.setModule(8);
        return cs_return_code;
    } // internalErrorReturnCode

    /**
     * Return a return code which identifies an successful
     * execution.
     * @return CSReturnCode
     */
    protected CSReturnCode OKReturnCode()
    {
        // A new instance per call, for the same reason as internalErrorReturnCode.
        CSReturnCode cs_return_code = new CSReturnCode();

        // Return code 0 is the value the finalize methods test for when they set "online".
        cs_return_code.setRetCode(0);
        cs_return_code.setArchiveReasonCode(0);
        cs_return_code.setArchiveReasonCode(0);
        cs_return_code.setArchiveExtReturnCode(0);
        cs_return_code.setErrorDescription("");
        cs_return_code.setModule(8);
        return cs_return_code;
    } // OKReturnCode

    /*
     * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#info(CSConnectionBase, CSArchiveEntry, CSRepositoryItem)
     */
    public CSRepositoryItem info
    (
        CSConnectionBase    conn,
        CSArchiveEntry      entry,
        CSRepositoryItem    cs_repository_item
    )
    {
        // Start time for the duration trace printed when the method is left.
        Date                dt = new Date();
        CSConnectionICM     connectionIcm = null;
        CSAgentResItemICM   cm_item = null;

        try
        {
            trace("Entering info()");
            // Narrowing failures are caught below and turned into a return code on the item.
            connectionIcm = specifyConnectionICM(conn);
            /*
             * Get datastore against document is archived
             * (and retrieved)
             */
            connectionIcm.getDatastore();
            
            // The archive entry must be a CSArchiveEntryCM, or the operation fails with
            // CSInternalException.
            CSArchiveEntryCM arch_entry = specifyArchiveEntryCM(entry);
            // The same DDO lookup as archive and delete, including the reuse of the connection's
            // cached DDO.
            cm_item = searchAgentItem(connectionIcm, arch_entry, cs_repository_item);
            // From here on, cs_repository_item may be a new CSDocument built from the caller's
            // item.
            cs_repository_item = correctCSRepositoryItem(cm_item, cs_repository_item);
            // Get info from item in the repository
            trace("info(): Getting info from item...");
            // The agent item's boolean picks the outcome: true gives the OK code, false gives the
            // -202 "Document not found" code.
            if (cm_item.info(connectionIcm, arch_entry, cs_repository_item))
            {
                cs_repository_item.setRc(OKReturnCode());
            }
            else
            {
                setDocNotFoundError(cs_repository_item);
            }

            trace("info(): Item info get successfully...");
        } // try
        catch (Throwable e)
        {
            // Exceptions do not go through the not-found path; the handler sets its own code.
            errorHandler.handleException(e,cs_repository_item,conn);
            if (connectionIcm != null)
            {
                connectionIcm.clearCache();
            }

        }
        finally
        {
            cs_repository_item.setRepositoryId(entry.getArchiveId());
            // Sets the item's status and the status of its components or folder children after the
            // outcome is known.
            finalizeInfoItem(cs_repository_item);
            trace("Leaving info() (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }
        return cs_repository_item;
    } // info

    /*
     * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#info(CSConnectionBase, CSArchiveEntry, CSRepositoryItem, String)
     */
    public CSRepositoryItem info
    (
        CSConnectionBase    conn,
        CSArchiveEntry      entry,
        CSRepositoryItem    cs_repository_item,
        String              level
    )
    {
        // Follows exactly the same steps as the three-argument info.
        Date                dt = new Date();
        CSConnectionICM     connectionIcm = null;
        CSAgentResItemICM   cm_item = null;
        try
        {
            trace("Entering info()");
            connectionIcm = specifyConnectionICM(conn);
            /*
             * Get datastore against document is archived
             * (and retrieved)
             */
            connectionIcm.getDatastore();
            // The archive entry must be a CSArchiveEntryCM.
            CSArchiveEntryCM arch_entry = specifyArchiveEntryCM(entry);
            // Finds the DDO through the cache, the SIS reference or the ITEMID, as in the other
            // operations.
            cm_item = searchAgentItem(connectionIcm, arch_entry, cs_repository_item);
            cs_repository_item = correctCSRepositoryItem(cm_item, cs_repository_item);
            // Get info from item in the repository
            trace("info(): Getting info from item...");
            // True yields OK; false yields the "Document not found" code via setDocNotFoundError.
            if (cm_item.info(connectionIcm, arch_entry, cs_repository_item))
            {
                cs_repository_item.setRc(OKReturnCode());
            }
            else
            {
                setDocNotFoundError(cs_repository_item);
            }

            trace("info(): Item info get successfully...");
        } // try
        catch (Throwable e)
        {
            // Failures are recorded by the error handler and the connection cache is dropped.
            errorHandler.handleException(e,cs_repository_item,conn);
            if (connectionIcm != null)
            {
                connectionIcm.clearCache();
            }

        }
        finally
        {
            cs_repository_item.setRepositoryId(entry.getArchiveId());
            // Fills in a missing return code and sets status flags on the item and its parts.
            finalizeInfoItem(cs_repository_item);
            trace("Leaving info() (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }
        return cs_repository_item;
    } // info

    /**
     * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#isDebug()
     */
    public boolean isDebug()
    {
        // Returns the flag set through setDebug, true by default.
        return debug;
    }

    /*
     * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#retrieve(CSConnectionBase, CSArchiveEntry, CSRepositoryItem, boolean)
     */
    public CSRepositoryItem retrieve
    (
        CSConnectionBase    conn,
        CSArchiveEntry      entry,
        CSRepositoryItem    cs_repository_item,
        boolean             bUserDoesntWantToRetrieveComponents
    )
    {
        // Same lookup and correction steps as archive, then a full retrieve through the agent
        // item.
        Date                dt = new Date();
        CSConnectionICM     connectionIcm = null;
        CSAgentResItemICM   cm_item = null;
        try
        {
            trace("Entering retrieve()");
            // A connection that is not a CSConnectionICM is rejected and recorded on the item.
            connectionIcm = specifyConnectionICM(conn);
            /*
             * Get datastore against document is archived
             * (and retrieved)
             */
            connectionIcm.getDatastore();
            CSArchiveEntryCM arch_entry = specifyArchiveEntryCM(entry);
            // An item that cannot be found still yields an empty agent item, whose retrieve
            // decides the result.
            cm_item = searchAgentItem(connectionIcm, arch_entry, cs_repository_item);
            cs_repository_item = correctCSRepositoryItem(cm_item, cs_repository_item);

            // Retrieve item from the repository
            trace("retrieve(): Retrieving the document...");
            // The agent item fills cs_repository_item with the retrieved data; a throw skips the
            // OK code.
            cm_item.retrieve(connectionIcm, arch_entry, cs_repository_item);
            cs_repository_item.setRc(OKReturnCode());
            trace("retrieve(): Document retrieved successfully...");
        } // try
        catch (Throwable e)
        {
            // The failure goes onto the current item reference, and the cache is cleared below.
            errorHandler.handleException(e,cs_repository_item,conn);
            if (connectionIcm != null)
            {
                connectionIcm.clearCache();
            }
        }
        finally
        {
            cs_repository_item.setRepositoryId(entry.getArchiveId());
            // Also marks component and child statuses, descending through nested folders.
            finalizeRetrieveItem(cs_repository_item);
            trace("Leaving retrieve() (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }
        return cs_repository_item;
    } // retrieve

    /**
     * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#setDebug(boolean)
     */
    public void setDebug(boolean debug)
    {
        // Stores the flag returned by isDebug.
        this.debug = debug;
    }

    /**
     * Set a return code which identifies that a 
     * document or component was not found in a repository.
     * @return CSReturnCode with error status set
     */
    protected CSReturnCode setDocNotFoundError(CSRepositoryItem item)
    {
        // Builds the not-found code and stores it on the item; the same object is returned for
        // convenience.
        trace("Entering setDocNotFoundError()");
        CSReturnCode cs_return_code = new CSReturnCode();
        // -202 is paired here with the "Document not found" description; being non-zero, it leads
        // finalizeInfoItem to set an empty status.
        cs_return_code.setRetCode(-202);
        cs_return_code.setArchiveReturnCode(0);
        cs_return_code.setArchiveExtReturnCode(0);
        cs_return_code.setArchiveReasonCode(0);
        cs_return_code.setErrorDescription("Document not found");
        cs_return_code.setModule(8);
        // Overwrites any return code the item already had.
        item.setRc(cs_return_code);
        return cs_return_code;
    } // setDocNotFoundError

    /**
     * Trace info message using the messaging class mechanism.
     * Only used for debugging purposes.
     * @param msg String
     */
    protected void trace(String msg)
    {
        // Without a messaging helper, the message goes to standard output with the class name
        // appended, for example "Entering archive()[<class name>]".
        if (messaging != null)
            messaging.trace.message(msg);
        else
            System.out.println(msg + "[" + this.getClass().getName() + "]");
    } // trace

    /**
     * Trace info using toString and the messaging class mechanism.
     * Only used for debugging purposes.
     * @param item CSRepositoryItem
     */
    public void debug(CSRepositoryItem item)
    {
        // The whole item is dumped through toString; link and unlink call this after finalizing.
        String strItem = item.toString();
        // The helper is given the numeric level 128 together with the text; without a helper,
        // standard output is used as in trace.
        if (messaging != null)
            messaging.trace.message(128L, strItem);
        else
            System.out.println(strItem + "[" + this.getClass().getName() + "]");
    } // debug

    /**
     * Add the mime types found for all components of the
     * CSDocument document reference to the mime type 
     * cache of the given connection. This allows to 
     * create the mime type when the dkDocument is created.
     * @param connectionIcm
     * @param item
     * @throws Exception
     */
    protected void checkMimeTypes
    (
        CSConnectionICM     connectionIcm,
        CSRepositoryItem    item
    ) throws Exception
    {
        // Makes sure the connection knows the mime type of every component of a document; items
        // that are not documents are ignored.
        String              mime_type = null;
        Date                dt = new Date();
        CSDocument          document = null;
        CSComponent         component = null;
        try
        {
            trace("Entering checkMimeTypes(CSConnectionICM,CSDocument)");
            // based on the content of the CSDocument, add the mime type to the cache
            // store of the connection.
            if (item == null)
                throw new CSInternalException("CSRepositoryItem not set.");
            // Only CSDocument items are examined; for other items the method ends without changes.
            if (item instanceof CSDocument)
            {
                document = (CSDocument) item;
                document.components();
                for (int i = 0; i < document.componentCount(); i++)
                {
                    if ((component = document.componentAt(i)) != null)
                    {
                        // A null or empty content type becomes "dummy"; others are lower-cased, so
                        // "Text/Plain" becomes "text/plain".
                        if ((mime_type = component.getContentType()) == null || mime_type.equals(""))
                        {
                            // a missing mime type is replaced by 'dummy'
                            mime_type = new String("dummy");
                        }
                        else
                            mime_type = mime_type.toLowerCase();
                        
                        // The lookup uses the trimmed value; a new type is registered only when
                        // the connection returns null for it.
                        if (connectionIcm.getMimeType(mime_type.trim()) == null)
                        {
                            connectionIcm.addNewMimeType(mime_type);
                        }
                    }
                }
            }
        } // try
        finally
        {
            trace("Leaving checkMimeTypes(CSConnectionICM,CSDocument) (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }
    } // checkMimeTypes

    /**
    * Search a ddo in a given connection by its item id.
    * No search is done if the id is longer than the internal CM item id.
    * @param connectionIcm A valid CM8 connection to an ICM repository
    * @param arch_entry A archiv entry which contains the item type (aka document class)
    * @param docId the item id used as the filter value in the query.
    * @return Returns a DKDDO or null, if the ddo is not found.
    * @throws Exception
    */
    protected DKDDO searchDDOFromId
    (
        CSConnectionICM     connectionIcm,
        CSArchiveEntryCM    arch_entry,
        String              docId,
        boolean             bUserDoesntWantToRetrieveComponents
    ) throws Exception
    {
        // Builds at most one query, on ITEMID, and returns the single hit or null; a second hit is
        // an error.
        Date            dt = new Date();
        DKDDO           ddo = null;
        DKResults       dkResults = null;

        try
        {
            trace("Entering searchDDOFromID()");
            // calculate the value to be used in the query
            dkDatastore dstore = connectionIcm.getDatastore();
            String val = "*";
            String[] queries = null;
            String queryString1 = null;
            
            int numOfQueries=0;

            // Ids longer than 26 characters cannot be an ITEMID, so no query is built. A
            // 30-character id therefore goes straight to "not found" and the method returns null.
            if (docId.length() > 26)
            {
                trace("searchDDOFromId(): Document id length '"
                    + docId
                    + "'("
                    + docId.length()
                    + ") is larger than internal CM itemid("
                    + 26
                    + ") ->no search on ITEMID is needed");
            }
            else
            {
                // The id is written into a double-quoted literal after escaping, so an id such as
                // ab"c becomes ab""c inside the query.
                queryString1 = new String("/*[(@ITEMID = \"" + escapeQueryValue(docId) + "\")]");
                numOfQueries++;
            }
            
            int current_query_number = 0;
            
            // The query array is sized by the number of queries built, which is either zero or
            // one.
            if(numOfQueries>0)
            {
                queries = new String[numOfQueries];
                if(queryString1 != null){
                    queries[current_query_number] = queryString1;
                    current_query_number ++;
                }
            }
            
            // A null array means the id was too long, and the method returns null without touching
            // the datastore.
            if (queries != null)
            {
                Date dtFound = new Date();
                int nr_results = 0;   //--- Number of results ---//


                // Set number of max results the search should deliver back
                int maxRes = 2;

                // --- Set the search parameters ---//
                DKNVPair searchParms[] = new DKNVPair[4];
                // The parameter array ends with an entry named "End" whose value is null.
                searchParms[0] = new DKNVPair("MAX_RESULTS", (new Integer(maxRes)).toString());
                searchParms[1] = new DKNVPair("CONTENT", "DK_CM_CONTENT_ATTRONLY | DK_CM_CONTENT_CHILDREN");
                searchParms[2] = new DKNVPair("RETRIEVE_OPTION", new Integer(274));
                searchParms[3] = new DKNVPair("End", null);
                
                current_query_number = 0;
                do
                {
                    trace("searchDDOFromId(): performing search with <" + queries[current_query_number] + ">");
                    String query = queries[current_query_number];
                    
                	// Guards that both the result and the counter are still in their initial state
                	// before each query runs.
                	if(ddo != null){
                		throw new CSInternalException("DDO is already set before query is executed.");
                	}
                	
            		if(nr_results > 0)
                		throw new CSInternalException("Counter is not set to initial value 0 before query is executed.");
              	
    				// Evaluates the query against the connection's datastore with the prepared
    				// parameters; the result is cast to DKResults.
    				dkResults = (DKResults) dstore.evaluate(query, (short) 7, searchParms);
    				dkIterator iter = dkResults.createIterator();
    				
            		// Every hit is counted, but only the first is kept as the result.
            		while (iter.more())
                	{
                       // Process next result
                       DKDDO rddo = (DKDDO) iter.next();
                       if (nr_results == 0)
                       {
                           ddo = rddo;
                       }
                    nr_results++;          
                	}
            
    				// More than one hit for an ITEMID is an error, and the caller's catch turns it
    				// into a return code.
    				if (nr_results > 1)
    					throw new CSInternalException("Too many hits found.");
    				
                    if(nr_results==0)
        				trace("searchDDOFromId(): document not found (duration: " + (new Date().getTime() - dtFound.getTime()) + " ms");
                    else
        				trace("searchDDOFromId(): document found  (duration: " + (new Date().getTime() - dtFound.getTime()) + " ms");
            		
                    // Moves to the next query only while nothing was found; with the single ITEMID
                    // query the loop runs once.
                    current_query_number ++;
                }while((nr_results==0)&&(current_query_number<queries.length));
            }
            else 
            {
                trace("searchDDOFromId(): no search is needed -> document not found.");
            }
        } // try
        finally
        {
            trace("Leaving searchDDOFromID() (duration: "
                + (new Date().getTime() - dt.getTime())
                + " ms)");
        }
        // Null when the id was too long or the query matched nothing.
        return ddo;
    }

    /**
    * Search a ddo(type:document) in a given connection based on the reference attribute cscdisis.
    * @param connectionIcm A valid CM8 connection to an ICM repository
    * @return Returns a DKDDO or null, if the ddo is not found.
    * @throws CSSISInvalidArchiveEntryException if more than one ddo is found
    * @throws CSSISDocKeyFailedException if name or value of the reference attribute is not set
    * @throws Exception
    */
    protected DKDDO searchDDOFromCSCDISIS(CSConnectionICM connectionIcm, CSArchiveEntryCM arch_entry, CSAttribute referenceAttribute) throws Exception
    {
        // Checked before the try, so these failures occur without the entry and leave traces.
        if(referenceAttribute==null)
            throw new CSInternalException("reference attribute is null");
        
        Date dt = new Date();
        DKDDO ddo = null;
        String refAttrName = referenceAttribute.getName();
        String refAttrValue = referenceAttribute.getValue();
        
        // A missing name or value throws CSSISDocKeyFailedException, separate from the general
        // internal error.
        if(refAttrName==null)
            throw new CSSISDocKeyFailedException("name of reference attribute CSCDISIS is null");
        if(refAttrValue==null)
            throw new CSSISDocKeyFailedException("value of reference attribute CSCDISIS is null");

        try
        {
            trace("Entering searchDDOFromCSCDISIS()");
            DKNVPair searchParms[] = new DKNVPair[4];
            dkDatastore dstore = connectionIcm.getDatastore();

            // Set number of max results the search should deliver back
            int maxRes = 2;
            // Two results are requested so that a second match can be detected.
            searchParms[0] = new DKNVPair("MAX_RESULTS", (new Integer(maxRes)).toString());
            searchParms[1] = new DKNVPair("CONTENT", "YES");
            searchParms[2] = new DKNVPair("RETRIEVE_OPTION", new Integer(786));
            searchParms[3] = new DKNVPair("End", null);

            /*
             *  Create the query
             */
            connectionIcm.makeViewActive(arch_entry.getItemType());
            // For item type X, attribute K and value v, the query reads /X[(@K = "v")], with any
            // double quotes in v doubled.
            String queryText = new String("/"+arch_entry.getItemType()+"[(@"+refAttrName+" = \"" + escapeQueryValue(refAttrValue) + "\")]");

            // Evaluate the query
            trace("searchDDOFromCSCDISIS(): performing search with <" + queryText + ">");
            // Runs the query against the datastore obtained from the connection.
            DKResults dkResults = (DKResults) dstore.evaluate(queryText, (short) 7, searchParms);

            // Iterate over results
            dkIterator iter = dkResults.createIterator();
            int count = 0;

            while (iter.more())
            {
                // Process next result
                DKDDO tddo = (DKDDO) iter.next();
                // Only the first hit is kept; the count is used for the uniqueness check below.
                if (count == 0)
                {
                    ddo = tddo;
                }
                count++;
            }
            trace("searchDDOFromCSCDISIS(): '" + count + "' hits found");
            // A SIS reference value must identify exactly one document, so two hits end the search
            // with CSSISInvalidArchiveEntryException.
            if (count > 1)
            {
                throw new CSSISInvalidArchiveEntryException( //...entry musst be unique!
                    "Invalid SIS entry: '" + count + "' hits found for SIS unique key attribute '" + refAttrName+"="+refAttrValue+"'");
            }
        } // try
        finally
        {
            trace("Leaving searchDDOFromCSCDISIS() (duration: " + (new Date().getTime() - dt.getTime()) + " ms)");
        }
        // Null when the reference value matched no document.
        return ddo;
    }

    /**
     * Doubles the double quotes of a value placed in a double quoted query literal.
     * @param value String
     * @return escaped value, or null if value is null
     */
    private static String escapeQueryValue(String value)
    {
        // Null is passed through unchanged, so callers receive null for a null value.
        if (value == null)
            return null;
        // Doubles each double quote, for example He said "hi" becomes He said ""hi"".
        return value.replace("\"", "\"\"");
    }

    /**
     * return repositories value.
     * @return repositories.CSRepositoriesICM value
     */
    public CSRepositoriesICM getRepositories()
    {
        // The same object is passed to every agent item and query object created afterwards.
        return repositories;
    } // getRepositories

    /**
     * Set repository value.
     * @param repositories_newVal CSRepositoryICM new value.
     */
    public void setRepositories(CSRepositoriesICM repositories_newVal)
    {
        // Affects only agent items and queries created after the call.
        repositories = repositories_newVal;
    } // setRepositories

    /**
     * Based on the ais repository ddo and the commonstore item, 
     * a correct commonstore item is calculated. If a document
     * is found and the commonstore item is no cs_document the
     * new commonstore item is of the type cs_document and
     * the old attributes are copied to the new cs_item.
     * @param ais_item CSAgentResItemICM
     * @param cs_item CSRepositoryItem
     * @return new commonstore item
     * @throws CSInternalException
     */
    protected CSRepositoryItem correctCSRepositoryItem
    (
        CSAgentResItemICM   ais_item,
        CSRepositoryItem    cs_item
    ) throws CSInternalException
    {
        // Guarantees the operation continues with a CSDocument: an existing document is kept, and
        // any other item is replaced by a CSDocument built from it.
        CSRepositoryItem cm_item = null;
        // Both inputs are required; a null input ends the operation with CSInternalException.
        if (ais_item == null)
        {
            trace("CSAgentBaseAPI_ResItem::correctCSRepositoryItem: Agent item not set.");
            throw new CSInternalException("correctCSRepositoryItem: Agent item not set.");
        }
        if (cs_item == null)
        {
            trace("CSAgentBaseAPI_ResItem::correctCSRepositoryItem: Commonstore repository item not set.");
            throw new CSInternalException("correctCSRepositoryItem Commonstore repository item not set.");
        }
        cm_item = cs_item;
        // Once both inputs are non-null, the branch taken depends only on whether cs_item is
        // already a CSDocument.
        if (ais_item instanceof CSAgentResItemICM && cs_item instanceof CSDocument)
        {
            trace("getCorrectCSRepositoryItem(): nothing to do");
        }
        else if (ais_item instanceof CSAgentResItemICM)
        {
            // The new CSDocument is built from the old item, and the caller must carry on with
            // this returned object.
            cm_item = new CSDocument(cs_item);
            trace("getCorrectCSRepositoryItem(): repository item is set to document");
        }
        else
        {
            throw new CSInternalException("Unknow type of agentItem <"
                + ais_item.getClass()
                + "> or unknown type of cs repository item <"
                + cs_item.getClass()
                + ">");
        }
        return cm_item;
    }

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#link
	 */
	public void link(CSConnectionBase connection, CSArchiveEntry archiveEntry,
			CSRepositoryItem modelItem, String folderId) {
		
		// Fails at once with CSNotSupportedException; the surrounding handling turns that into a
		// return code on modelItem.
		Date entryDate = new Date();
        
		try {
			trace("Entering addItemToFolder()");
	        
			//This is not supported for Resitems
			throw new CSNotSupportedException("Folder linking is not supported for Resource Items.");

		} // try
		catch (Throwable e) //catch Throwable
		{
			// Records the not-supported error on modelItem through the shared error handler.
			errorHandler.handleException(e,modelItem,connection);
		} finally {		    
			// Fills in the internal-error code only if the handler left the return code null.
			finalizeArchiveItem(modelItem);
			// Dumps the finished item through the messaging trace, or to standard output.
			debug(modelItem);
			trace("Leaving addItemToFolder() (duration: " + (new Date().getTime() - entryDate.getTime()) + " ms)");
        }
	}
	
	/*
	 * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#unlink
	 */
	public void unlink(CSConnectionBase connection, CSArchiveEntry archiveEntry,
			CSRepositoryItem modelItem, String folderId) {
		
		// Fails the same way as link: CSNotSupportedException is recorded on modelItem.
		Date entryDate = new Date();
        
		try {
			trace("Entering addItemToFolder()");
	        
			//This is not supported for Resitems
			throw new CSNotSupportedException("Folder unlinking is not supported for Resource Items.");

		} // try
		catch (Throwable e) //catch Throwable
		{
			// The error handler records the not-supported error on the model item.
			errorHandler.handleException(e,modelItem,connection);
		} finally {		    
			// Ensures modelItem has a return code before its state is traced.
			finalizeArchiveItem(modelItem);
			debug(modelItem);
			trace("Leaving addItemToFolder() (duration: " + (new Date().getTime() - entryDate.getTime()) + " ms)");
        }
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#info(CSConnectionBase, CSArchiveEntry, CSRepositoryInfo)
	 */
	public void info(CSConnectionBase connection, CSArchiveEntry entry, CSRepositoryInfo repositoryInfo) {
		
		// Fills repositoryInfo with the definition of the entry's item type, then merges in
		// full-text section attributes.
		CSConnectionICM connectionICM = null;
		Date entryDate = new Date();
        
        try {
			trace("Entering repositoryInfo()");

			// Both narrowings must succeed before the definition is read.
			connectionICM = specifyConnectionICM(connection);
			CSArchiveEntryCM arch_entry = specifyArchiveEntryCM(entry);

			// The connection writes the attribute definitions into repositoryInfo; the merge below
			// works on that result.
			connectionICM.getArchiveEntryDefinition(entry, repositoryInfo);

            // Merging is skipped when the entry has no full-text section map.
            if(arch_entry.getFulltextAttributeSectionMap()!=null)
            {
                //now merge archive entry with AttributInfos from Fulltext Section
                this.appendFulltextSectionAttributesToRepInfo(arch_entry,repositoryInfo);                
            }

            // Set only after the definition was read and, where present, merged.
            repositoryInfo.setRc(OKReturnCode());
            trace("repositoryInfo(): Repository definition get successful...");
        } // try
        catch (Throwable e) //catch Throwable
        {
        	// Failures are recorded on repositoryInfo; unlike the item operations, no finalize
        	// step follows.
        	errorHandler.handleException(e,repositoryInfo,connection);
		} finally {
		    
            trace("Leaving repositoryInfo() (duration: " + (new Date().getTime() - entryDate.getTime()) + " ms)");
        }
	}

    /**
     * The AttributInfos (name and metadata) in the Fulltext Section are append to the RespositoryInfo structure
     * @param arch_entry
     * @param repositoryInfo
     */
    private void appendFulltextSectionAttributesToRepInfo(CSArchiveEntryCM arch_entry, CSRepositoryInfo repositoryInfo) {

        // The connection must already have filled in the attribute array, since its length is read
        // without a null check.
        CSAttributeInfo[] attInfos = repositoryInfo.getAttributeInfos();
        int numOfAtts = attInfos.length;
        // Works on a copy of the map, so the removals below leave the archive entry's map
        // untouched.
        Map ftAtts=new HashMap(arch_entry.getFulltextAttributeSectionMap());

        // Attributes present both in the definition and in the full-text section keep their slot
        // and are removed from the copy so they are not appended twice.
        for(int i=0;i<numOfAtts;i++){
            String attInfoName = attInfos[i].getName();
            if(ftAtts.containsKey(attInfoName)){
                ftAtts.remove(attInfoName);
                // A STRING attribute that is also full-text indexed becomes STRING_TEXTSEARCHABLE;
                // other types keep their type.
                if(attInfos[i].getType().isSTRING())
                    attInfos[i].setType(CSAttributeType.STRING_TEXTSEARCHABLE);
            }
        }
        // Sized for the existing attributes plus those left in the map. With 3 existing attributes
        // and 2 full-text ones, 1 of them shared, the array holds 4.
        CSAttributeInfo[] newAttInfos=new CSAttributeInfo[numOfAtts+ftAtts.size()];
        // The existing attributes keep their positions at the front of the new array.
        if(numOfAtts>0)
            System.arraycopy(attInfos,0,newAttInfos,0,numOfAtts);
        
        CSFullTextAttributeInfo ftAttInfo;
        String ftAttName;
        Set e=ftAtts.entrySet();
        int x=numOfAtts;
        if(e!=null){
            // HashMap iteration order is not defined, so the appended attributes can come in any
            // order.
            for (Iterator i = e.iterator(); i.hasNext(); ){
                Map.Entry entry=(Map.Entry)i.next();
                ftAttName=(String)entry.getKey();
                // Null keys are skipped without advancing x.
                if(ftAttName!=null){
                    ftAttInfo = (CSFullTextAttributeInfo) entry.getValue();
                    newAttInfos[x]=new CSAttributeInfo(ftAttName);
                    // Full-text-only STRING attributes become CONTENT_TEXTSEARCHABLE; any other
                    // type is copied from the full-text info.
                    if(ftAttInfo.getType().isSTRING())
                        newAttInfos[x].setType(CSAttributeType.CONTENT_TEXTSEARCHABLE);
                    else
                        newAttInfos[x].setType(ftAttInfo.getType());
                    x++;
                }
            }
        }
        // Replaces the attribute array on repositoryInfo with the merged array.
        repositoryInfo.setAttributeInfos(newAttInfos);
    }

    /* (non-Javadoc)
     * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#query
     */
    public CSHitlist query(CSConnectionBase conn, CSArchiveEntry archEntry, CSQuery query)
    {
        // Runs the query, then turns each result DDO into a hitlist item. Full content is
        // retrieved only when the total hit count does not exceed the query's maximum; otherwise
        // only info is fetched.
        CSConnectionICM     connectionIcm = null;
        
        DKResults           dkResults = null;
        CSAgentResItemICM   agentItem = null;
        CSAgentQueryICM     queryIcm = null;
        Date                dt = new Date();
        CSHitlist           item_hitlist = new CSHitlist();
        CSRepositoryItem    item=null;
        int                 fileNum = 0;
        boolean             isSisChild = false;
        CSArchiveEntryCM    arch_entry = null;
        // Track the last root DDO, so SIS children of the same root reuse one lookup.
        String              rootId = "", recordId = "";
        DKDDO               lastDDO = null;
        String              lastItemId = "";
        File                file = null;
        int                 cardinality = 0;
        
        try
        {
            trace("Entering query()");
            connectionIcm = specifyConnectionICM(conn);
            /*
             * Get datastore against document is archived
             * (and retrieved)
             */
            connectionIcm.getDatastore();
            // Entries that are not CSArchiveEntryCM throw here, so arch_entry is never null after
            // this line.
            arch_entry = specifyArchiveEntryCM(archEntry);
            // A non-empty SIS child name switches every result to the SIS handling below.
            if(arch_entry!=null && arch_entry.getSisChildname()!=null)
                isSisChild = arch_entry.getSisChildname().length()>0;
            // Query the repository
            queryIcm = new CSAgentQueryICM(repositories, connectionIcm, query);
            // The query object built from repositories, the connection and the CSQuery produces
            // the raw results.
            dkResults = queryIcm.evaluateQuery();
            trace("query(): Query executed successfully!");
            dkIterator iter = dkResults.createIterator();
            trace("query(): Number of ResultDDOs:  " + dkResults.cardinality());
            fileNum = 0;
            //capture max size of dkResults:
            cardinality = dkResults.cardinality();
            while (iter.more())
            {
                // Process next result
                   DKDDO ddo = (DKDDO) iter.next();
                    // In SIS mode each result is a child component; its root document is looked up
                    // and the child's record id selects the record.
                    if (isSisChild)
                    {// SIS
                        // The record identifier attribute named by the archive entry is read from
                        // the child DDO; a null value ends the query with
                        // CSSISRecKeyFailedException.
                        Object recordValue = new CSAgentComponentICM(ddo).readSingleAttrValFromDDO(arch_entry.getSisRecIdenifier(),ddo);
                        if(recordValue==null)
                            throw new CSSISRecKeyFailedException("Record Identifier cannot be retrieved from SIS child component");
                        recordId = recordValue.toString();
                        // The primary id from the child's pid is used as the root document's
                        // ITEMID.
                        rootId = ddo.getPidObject().getPrimaryId();
                        if(rootId==null)
                            throw new CSInternalException("docID found in child ddo is null");

                      // A new root is fetched for the first hit and whenever the root id changes;
                      // consecutive children of one root share the DDO and agent item fetched
                      // before.
                      boolean isNewRoot = lastDDO==null || !rootId.equals(lastItemId) ? true : false; 
                       if(isNewRoot)
                       { 
                        //fetch the root ddo of the SIS child
                           lastDDO=searchDDOFromId(connectionIcm,arch_entry,rootId,true);
                           // With a null root DDO, evaluateResult returns null, so the lastDDO and
                           // agentItem checks below end the query with an error.
                           agentItem = evaluateResult(connectionIcm, arch_entry, lastDDO);  
                           lastItemId = rootId;
                       }
                        if(lastDDO==null)
                            throw new CSInternalException("No root DDO found for SIS child component");
                        if(agentItem==null)
                            throw new CSInternalException("agentitem = null");
                       // If the base name is a directory, the same File is used for every hit.
                       // Otherwise hit 0 uses the base name and later hits append the counter, so
                       // "out" gives out, out1, out2.
                       String queryFileNameBase=query.getReturnFilesBaseName();
                       file = new File(queryFileNameBase);
                       if(!file.isDirectory())
                       {
                           if (fileNum == 0)
                               file = new File(queryFileNameBase);
                           else
                               file = new File(queryFileNameBase+fileNum);
                       }
                    // For a further child of the same root, when the previous hit was a document,
                    // the record is added to that document through takeAnotherSISrecord instead of
                    // a new retrieve.
                    if (!isNewRoot && (agentItem instanceof CSAgentResItemICM) && (item instanceof CSDocument)) //is within a sis-aggregation and has already at least one hit..
                        item = ((CSAgentResItemICM)agentItem).takeAnotherSISrecord((CSDocument)item,recordId);
                    else if (cardinality <= queryIcm.getMaxNumHits())
                    {
                        // Within the hit limit, the full record is retrieved into the chosen file.
                        if (agentItem instanceof CSAgentResItemICM)
                            item = ((CSAgentResItemICM)agentItem).retrieve(connectionIcm, arch_entry, file, recordId);
                     }
                     else if(agentItem instanceof CSAgentResItemICM)
                     {
                        // Beyond the hit limit, only metadata is read for the record, without
                        // content.
                        item=((CSAgentResItemICM)agentItem).infoWithoutContent(connectionIcm, arch_entry, file, recordId);
                     }//sis-impl
                   }
                    else
                    {//non-sis
                       // Non-SIS hits use the same file naming: a directory is shared, otherwise
                       // the counter suffix applies from the second hit on.
                       String queryFileNameBase=query.getReturnFilesBaseName();
                       file = new File(queryFileNameBase);
                        if(!file.isDirectory()){
                            if (fileNum == 0)
                                file = new File(queryFileNameBase);
                            else
                                file = new File(queryFileNameBase+fileNum);
                        }
                        // Every non-SIS result DDO must have item type 1, or the whole query
                        // fails.
                        agentItem = evaluateResult(connectionIcm, arch_entry, ddo); //this creates the agent-object and not the ddo.
                        if (cardinality <= queryIcm.getMaxNumHits())
                        {
                            // No record id is passed for items that are not SIS children.
                            item = agentItem.retrieve(connectionIcm, arch_entry, file, null);
                        }
                        else
                           item = ((CSAgentResItemICM)agentItem).infoWithoutContent(connectionIcm, arch_entry, file, null);
                    }//non-sis-impl
                    // Every hit that got this far is marked OK and finalized before it is added to
                    // the hitlist.
                    item.setRc(OKReturnCode());
                    finalizeInfoItem(item);
                    item_hitlist.addItem(item);
                    // The counter advances once per hit, so file suffixes follow the result order.
                    fileNum++;                    
            }
            trace("End of Results Collection.");
            // The hitlist is marked OK only after every result was processed; an exception leaves
            // items already added in place and lets the handler set the hitlist's code.
            item_hitlist.setRc(OKReturnCode());
            trace("query(): hitlist created successfully with " + item_hitlist.itemCount() + " entries");
        } // try
        catch (Throwable e)
        {
        	// Any failure while processing a single hit ends the whole query.
        	errorHandler.handleException(e,item_hitlist, conn);
        }
        finally
        {
            trace("Leaving query() (duration: "
                + (new Date().getTime() - dt.getTime())
                + " ms)");
        }
        return item_hitlist;
    }

	/**
	 * Trace an exception stack trace with message using the messaging class mechanism.
	 * @param e
	 * @param msg
	 */
	protected void traceStackTrace(Throwable e,String msg)
	{
		// A null throwable is ignored without any output.
		if (e != null)
		{
			// Without a messaging helper, the message goes to standard output followed by the
			// stack trace.
			if (messaging != null)
				messaging.trace.exceptionStack(e,msg);
			else
			{
				System.out.println(msg + "[" + this.getClass().getName() + "]");
				e.printStackTrace();
			}
		}
	} // traceStackTrace

	/* (non-Javadoc)
	 * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#readWorklist
	 */
	public CSHitlist readWorklist(CSConnectionBase conn_workflow, CSArchiveEntry arch_entry, CSWorkflowOperation wo, 
								CSWorkflowAttrUsage addAtts, CSWorkflowFilter filter, int nmaxhits) {

		
		// Always ends in the not-supported error, recorded on a fresh empty hitlist.
		Date                dt              = new Date();
		// Stays null, so the error handler receives no connection for this call.
		CSConnectionBase        		conn = null;
		trace("CSAgentBaseAPI_ICM.readWorklist() entering.");
		CSHitlist csHitlist = new CSHitlist();
		try {
			
			trace("CSAgentBaseAPI_ResItem.readWorklist: is not supported for Resource items.");
			// Thrown unconditionally; the catch turns it into the hitlist's return code.
			throw new CSNotSupportedException("readWorklist is not supported for Resource items.");
			
		} catch( Throwable ex ) {
			
			trace("CSAgentBaseAPI_ResItem.readWorklist catched an exception. Error: " + ex.getMessage() );
			// Records the error on the empty hitlist that is returned.
			errorHandler.handleException(ex,csHitlist,conn);			
			
		} finally {
			
			trace("Leaving readWorklist() (duration: "+(new Date().getTime() - dt.getTime())+" ms)");
				   
		}
		return csHitlist;
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#route
	 */
	public CSRepositoryItem route(	CSConnectionBase conn, CSArchiveEntry arch_entry, CSRepositoryItem possible_item,
									CSWorkflowOperation wo) {

		// Always fails with CSNotSupportedException; the item is returned carrying only the error
		// the handler records.
		Date                dt              = new Date();
		CSConnectionICM    connectionIcm   = null;
		trace("CSAgentBaseAPI_ResItem.routeDocument() entering.");
		
		try {
			
			// A wrong connection type throws first, so either exception leads to the same catch.
			connectionIcm = specifyConnectionICM(conn);
			
			trace("CSAgentBaseAPI_ResItem.readWorklist: is not supported for Resource items.");
			throw new CSNotSupportedException("readWorklist is not supported for Resource items.");
			
		} catch( Throwable ex ) {
			
			trace("CSAgentBaseAPI_ResItem.routeDocument catched an exception. Error: " + ex.getMessage() );
			// connectionIcm is null here when narrowing failed.
			errorHandler.handleException(ex,possible_item,connectionIcm);
			
		} finally {
			
			trace("Leaving CSAgentBaseAPI_ICM.routeDocument() (duration: "+(new Date().getTime() - dt.getTime())+" ms)");
			
		}

		// Returns the caller's object, carrying whatever the error handler recorded on it.
		return possible_item;
	}

	/*
	 * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#changeIndex
	 */
	public CSDocument changeIndex(	CSConnectionBase conn, CSArchiveEntry archiveEntry,
			CSDocument doc ) {
		
		// Always fails as not supported; the result is a new document, not the one passed in.
		Date                dt              = new Date();
		CSConnectionICM    connectionIcm   = null;
		// The returned document carries only the caller's id, plus whatever the error handler
		// records on it.
		CSDocument						possible_item = new CSDocument();
		// Reads doc before the try, so doc must be non-null.
		possible_item.setId( doc.getId() );
		
		try {
			trace("CSAgentBaseAPI_ResItem.changeIndex() entering.");
			// A wrong connection type fails here; otherwise the not-supported exception below is
			// thrown.
			connectionIcm = specifyConnectionICM(conn);
			
			trace("CSAgentBaseAPI_ResItem.changeIndex: is not supported for Resource items.");
			throw new CSNotSupportedException("changeIndex is not supported for Resource items.");
		
		} catch( Throwable ex ) {
			trace("CSAgentBaseAPI_ICM.changeIndex catched an exception. Error: " + ex.getMessage() );
			// The error goes onto the new document that is returned.
			errorHandler.handleException(ex,possible_item,connectionIcm);
			
		} finally {
			
			trace("Leaving CSAgentBaseAPI_ResItem.changeIndex() (duration: "+(new Date().getTime() - dt.getTime())+" ms)");
			
		}
		return possible_item;
	}


	/*
	 * @see com.ibm.esd.commonstore.agent.repository.ICSAgentBaseAPI#getNumberWorkpackages
	 */
	public CSHitlist getNumberWorkpackages(	CSConnectionBase conn, CSArchiveEntry arch_entry,
								CSWorkflowOperation wo ) {

		// Always fails as not supported and returns an empty hitlist with the error recorded.
		Date                dt              = new Date();
		CSConnectionICM    connectionICM   = null;
		trace("CSAgentBaseAPI_ResItem.getNumberWorkpackages() entering.");
		
		// This fresh hitlist is returned with only the handler's error recorded on it.
		CSHitlist csHitlist 			  = new CSHitlist();
		
		try {
			
			// Narrowing may fail first; in either case the catch records the error.
			connectionICM = specifyConnectionICM(conn);
			
			trace("CSAgentBaseAPI_ResItem.getNumberWorkpackages: is not supported for Resource items.");
			throw new CSNotSupportedException("getNumberWorkpackages is not supported for Resource items.");
			
		} catch( Throwable ex ) {
			trace("CSAgentBaseAPI_ResItem.getNumberWorkpackages: An exception was caught:  " + ex.getMessage() );
			// connectionICM is null when narrowing failed.
			errorHandler.handleException(ex,csHitlist,connectionICM);
			
		} finally {
			
			trace("Leaving CSAgentBaseAPI_ICM.getNumberWorkpackages() (duration: "+(new Date().getTime() - dt.getTime())+" ms)");
			
		}
		return csHitlist;
	}



}
