/*
 * Provides a connection pool for an ICM library server and validates an archive entry's
 * configuration against that server. checkConnection is the entry point for validation. It reuses
 * an idle connection through getConnection or creates one through createConnection, then runs
 * checkServer. checkServer checks the item type, child components, the user exit, SAP attributes
 * and part relations, resource item types, the workflow setup and text search, stopping at the
 * first exception. The result goes into a CSReturnCode as 0 or -5, with a catalog message, rather
 * than being thrown. Pool lookups and creation synchronize on the pool instance, connections are
 * flagged used while handed out, and checkConnection clears that flag when it finishes.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.agent.repository.CSConnectionPool;
import com.ibm.esd.commonstore.agent.repository.ICSUserMapping;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.mm.sdk.common.DKDatastoreDefICM;
import com.ibm.mm.sdk.common.DKDocRoutingServiceICM;
import com.ibm.mm.sdk.common.DKDocRoutingServiceMgmtICM;
import com.ibm.mm.sdk.common.DKItemTypeDefICM;
import com.ibm.mm.sdk.common.DKItemTypeRelationDefICM;
import com.ibm.mm.sdk.common.DKItemTypeViewDefICM;
import com.ibm.mm.sdk.common.DKProcessICM;
import com.ibm.mm.sdk.common.DKRouteListEntryICM;
import com.ibm.mm.sdk.common.DKSequentialIterator;
import com.ibm.mm.sdk.common.DKWorkListICM;
import com.ibm.mm.sdk.common.DKWorkNodeICM;
import com.ibm.mm.sdk.common.dkCollection;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.util.Date;
import java.util.Iterator;

/**
 * Relies on the base pool for the connection list (addConnection, connections), for closing
 * timed-out connections and for the message catalog cat used in checkConnection.
 */
public class CSConnectionPoolICM extends CSConnectionPool 
{
  /**
   * Stays null if CSMessagingHelper construction failed; trace and traceStackTrace then fall back
   * to standard output.
   */
  private CSMessagingHelper messagingHelper;
  /**
   * Internal attribute ids, not attribute names; checkAttributes maps each id to the configured
   * attribute name through the archive entry.
   */
  private final String[] docAttributesSAP = {"INTERNAL_DOCID", "INTERNAL_DOCPROT"};
  /**
   * Internal ids that every required SAP part item type must carry; they are checked by
   * checkPartRelation through checkAttributes.
   */
  private final String[] partAttributesSAP = {"INTERNAL_COMPID", "INTERNAL_CHARSET", "INTERNAL_APPVERSION"};
  /**
   * Part item types that an SAP document item type must have a relation to; the accessor returns
   * this same array instance.
   */
  private final String[] partItemTypesSAP = {"ICMBASECS", "ICMNOTELOGCS"};

  /**
   * The connection limit is passed to the base pool. A messaging setup failure is only traced, so
   * the pool is still built, with trace output going to standard output.
   */
  public CSConnectionPoolICM(int maxConnections) 
  {
    super(maxConnections);
    try
    {
      messagingHelper = new CSMessagingHelper(this);
    } catch (CSInitFailedException e)
    {
      trace("Initialisation of messaging failed");
    }
  }

  /**
   * For each internal id, looks up the attribute name the entry configures for it and requires
   * that name among the item type view's attributes. For example, with ids
   * {"INTERNAL_DOCID","INTERNAL_DOCPROT"}, if the entry maps INTERNAL_DOCPROT to no name, the
   * first id passes and the second throws CSInitFailedException. An empty ids array passes without
   * any lookup.
   */
  protected void checkAttributes(CSArchiveEntryCM entry, CSConnectionICM connection, String itemType, String[] ids) throws Exception
  {
    Date startTime = new Date();

    try
    {
      trace("Entering checkAttributes()");

      String name = null;
      // The view's attribute names are fetched once and reused for every id; the loop below only
      // traces them for diagnosis.
      String[] iTypeAttr = connection.entitiesDef.listItemTypeViewAttrNames(itemType);
      for (int i=0; i<iTypeAttr.length; i++)
      {
        trace("Attribute '" + iTypeAttr[i] + "' set in item type '" + itemType + "'");
      }
      for (int i = 0; i < ids.length; i++)
      {
        // A null name means the entry has no mapping for this internal id, which is treated as a
        // configuration error.
        name = entry.getNameOfInternalAttribute(ids[i]);
        if (name == null)
        {
          trace("checkAttributes(): Internal attribute for id '" + ids[i] + "' not set in item type '" + itemType + "'");
          throw new CSInitFailedException("Internal attribute for id '" + ids[i] + "' not set in item type '" + itemType + "'");
        }
        else
        {
          trace("checkAttributes(): Attribute '" + name + "' set for internal id '" + ids[i] + "'");
        }
        // is attribute is set in item type
        if (contains(iTypeAttr, name) == false)
        {
          trace("checkAttributes(): Attribute '" + name + "' can not been found in item type '" + itemType + "'");
          throw new CSInitFailedException("Attribute '" + name + "' can not been found in item type '" + itemType + "'");
        }
      }
    }
    finally
    {
      trace("Leaving checkAttributes(): (duration: " + (new Date().getTime() - startTime.getTime()) + " ms)");
    }
  }

  /**
   * Resolves the entity's item type definition, retrieves the relations whose source is that type,
   * and requires each SAP part item type to be the target of one of them. Each part type that is
   * found also has its part attributes checked. The first missing part type or attribute aborts
   * with an exception.
   */
  protected void checkPartRelation(CSArchiveEntryCM entry, CSConnectionICM connection, String entity)  throws Exception
  {
    Date startTime = new Date();

    try
    {
      trace("Entering checkPartRelation()");
  
      // The datastore definition supplies the relation lookup by numeric item type id, so both the
      // name and the id are read from the item type definition.
      DKDatastoreDefICM datastoreDef = (DKDatastoreDefICM)connection.getDatastore().datastoreDef();
      DKItemTypeDefICM itDef = (DKItemTypeDefICM)connection.entitiesDef.getItemTypeFromEntity(entity);
      String iTypeName = itDef.getName();
      short iTypeId = itDef.getId();

      trace("checkPartRelation(): Trying to retrieve item type relations for '" + iTypeName + "' with id " + iTypeId + " for entity '" + entity + "'");
      // May yield null; the else branches below decide whether a missing relation collection is
      // acceptable.
      dkCollection iTypeRelations = datastoreDef.retrieveItemTypeRelations(iTypeId);
      String[] partItemTypes = partItemTypesSAP();
      
      if (iTypeRelations != null && partItemTypes != null)
      {
        dkIterator it = iTypeRelations.createIterator();
        DKItemTypeRelationDefICM relIt = null;
        // This first pass only traces the relations and leaves the iterator exhausted, which is
        // why each search below starts with reset.
        while (it.more())
        {
          relIt = (DKItemTypeRelationDefICM)it.next();
          trace("checkPartRelation(): Part item type '" + relIt.getTargetItemTypeName() + "' for document item type '" + relIt.getSourceItemTypeName() + "'");
        }
        
        for (int i = 0; i < partItemTypes.length; i++)  
        {
          // Without the reset, the second and later part types would search an already consumed or
          // partly consumed iterator and be reported as missing.
          it.reset();
          boolean found = false;
          while (it.more())
          {
            relIt = (DKItemTypeRelationDefICM)it.next();
            if (partItemTypes[i].equals(relIt.getTargetItemTypeName()))
            { 
              // Exceptions from the part attribute check propagate, so a found part type with
              // unmapped attributes still fails the whole check.
              checkAttributes(entry, connection, partItemTypes[i], partAttributesSAP());
              found = true;
              trace("checkPartRelation(): Part item type '" + relIt.getTargetItemTypeName() + "' found for document item type '" + relIt.getSourceItemTypeName() + "'");
              // Stops at the first matching relation; further relations to the same part type are
              // not examined.
              break;
            }
          }
          if (found == false)
          {
            trace("checkAttributes(): Part item type '" + partItemTypes[i] + "' not found for document item type '" + iTypeName + "'");
            throw new CSInitFailedException("Part item type '" + partItemTypes[i] + "' not found for document item type '" + iTypeName + "'");
          }
        }
      }
      else if (partItemTypes != null)
      {
        // With no relations, only a non-empty list of required part types is an error; an empty
        // list passes.
        if (partItemTypes.length > 0)
        {
          trace("checkAttributes(): No item relations defined for item type '" + iTypeName + ", but " + partItemTypes.length + " should be set.");
          throw new CSInitFailedException("No item relations defined for item type '" + iTypeName + ", but " + partItemTypes.length + " should be set.");
        }
        else
        {
          trace("checkAttributes(): No item relations defined for item type '" + iTypeName + " and no item type relations required.");
        }
      }
      else
      {
        trace("checkAttributes(): No item relations defined for item type '" + iTypeName + " and no item type relations required.");
      }
    }
    finally
    {
      trace("Leaving checkPartRelation(): (duration: " + (new Date().getTime() - startTime.getTime()) + " ms)");
    }
  }

  /**
   * Runs the server checks in a fixed order and lets the first exception escape, so later checks
   * are skipped. checkConnection turns any escaping Throwable into return code -5. The
   * makeViewActive call happens before the attribute and relation checks that read view
   * definitions.
   */
  protected void checkServer(CSArchiveEntryCM entry, CSConnectionICM connection) throws Exception
  {
    Date startTime = new Date();

    try
    {
      trace("Entering checkServer()");
  
      connection.getDatastore();

      boolean hasSISChild       = false;
      /* check 1: check entity */
      String[] dkNVPairs = connection.entitiesDef.listItemTypeViewNames();
      
      trace ("checkServer(): Repository '" + entry.getServer() + "' contain the following item types:");
      for (int i=1; i<dkNVPairs.length; i++)
      {
        trace(" item type: '" + dkNVPairs[i] + "'");
      }

      trace("checkServer(): Trying to find item type '" + entry.getItemType() + "' in repository.");
      // contains compares exact strings, so the configured item type must match the server name
      // exactly, including case.
      if (contains(dkNVPairs, entry.getItemType()) == false)
      {
        trace("checkServer(): Item Type '" + entry.getItemType() + "' can not been found in server '" + entry.getServer() + "'");
        throw new CSInitFailedException("Item Type '" + entry.getItemType() + "' can not been found in server '" + entry.getServer() + "'");
      }
            
      // make item type or view active
      connection.makeViewActive(entry.getItemType());
      // True only for a non-null, non-empty SIS child name; for example "" gives false and takes
      // the sub-entity branch instead.
      hasSISChild = (entry.getSisChildname() != null) ? (entry.getSisChildname().length() > 0) : false;
      if ( hasSISChild )
      {
        // With a SIS child configured, child components are validated through the connection
        // instead of being rejected.
        connection.validateSISConfiguration(entry, entry.getItemType());
      }
      else
      {
        //Check if an entity includes sub entities
        DKItemTypeViewDefICM itemTypeView = (DKItemTypeViewDefICM) connection.entitiesDef.getItemTypeView(entry.getItemType());
        // A null view skips the sub-entity check; any non-empty collection of sub-entities is
        // rejected as unsupported when no SIS child is configured.
        if (itemTypeView != null)
        {
          dkCollection subEntities = itemTypeView.listSubEntities(111);
          if (subEntities != null && subEntities.cardinality() > 0)
            throw new CSNotSupportedException("general usage of child components not supported in Commonstore");
        }
      }
  
      /* check 2: check user exits (access control 1 = user exit) */
      if (entry.getAccessControl() == 1)
      {
        // Access control value 1 is the user exit mode, so only then must the configured class be
        // loadable and instantiable.
        trace("checkServer(): Trying to check the user exit for class '" + entry.getSecurityUserExitClass() + "'");
        checkUserExit(entry);
        trace("checkServer(): Checking the user exit successfully.");
      }
      else
      {
        trace("checkServer(): Access control is disabled.");
      } 
  
      /* check 3: check attributes respectively check for resource item/view */
      trace("checkServer(): Trying to check attributes for type " + entry.getArchiveType());
      // archive type 0 = SAP
      if (entry.getArchiveType() == 0)
      {
        trace("checkServer(): Detected that archive type is set to SAP");
  
        trace("checkServer(): Trying to check the the attributes of item type '" + entry.getItemType() + "'");
        // SAP archives need the document-level internal attributes on the item type itself, and
        // then the part relations with their attributes.
        checkAttributes(entry, connection, entry.getItemType(), docAttributesSAP());
        trace("checkServer(): Checking the the attributes of item type '" + entry.getItemType() + "' successfully.");
        
        checkPartRelation(entry, connection, entry.getItemType());
        trace("checkServer(): Checking the part relation with all required attributes of item type '" + entry.getItemType() + "' successfully.");
  
        trace("checkServer(): Trying to check the part relation with all required attributes of item type '" + entry.getItemType() + "'");
        checkPartRelation(entry, connection, entry.getItemType());
        trace("checkServer(): Checking the part relation with all required attributes of item type '" + entry.getItemType() + "' successfully.");
      }
      // check if entity is a resource item (archive type 3)
      else if (entry.getArchiveType() == 3)
      {
        trace("checkServer(): Trying to check if entity '" + entry.getItemType() + "' is a resource item type.");
        // Archive type 3 needs the item type to be a resource item type; other types only trace.
        if (connection.isResourceItemType(entry.getItemType()) == false)
        {
          trace("checkServer(): Checking if entity '" + entry.getItemType() + "' is a resource item type. Item Type is NOT a resource item type.");
          throw new CSInitFailedException("Item type or view '" + entry.getItemType() + "' is not a resource item type.");
        }
        trace("checkServer(): Checking if entity '" + entry.getItemType() + "' is a resource item type. Item Type is a resource item type.");
      }
      else if (entry.getArchiveType() == 2)
      {
        trace("checkServer(): Detected that archive type is set to GENERIC_MULTIDOC, so no required attributes must be check");
      }
      else if (entry.getArchiveType() == 4)
      {
        trace("checkServer(): Detected that archive type is set to GENERIC_MULTIPART, so no required attributes must be check");
      }
      else
      {
        trace("checkServer(): Detected that archive type is set to GENERIC, so no required attributes must be check");
      }
  
      /* check 4: report whether archive is enabled for text search */
      trace("checkServer(): Repository '" + entry.getArchiveId() + "' is " + (entry.isTextSearchable() ? "fully" : "not") + " enabled for full text searchable archiving.");
  
      /* check 5: check worklist, worknodes and process, if set */
      if (
          ((entry.getWorklistScan() != null) && !entry.getWorklistScan().equals("")) ||
          ((entry.getWorklistError() != null) && !entry.getWorklistError().equals("")) ||
          ((entry.getScanProcess() != null) && !entry.getWorklistError().equals(""))
         )
      {
        // Entered when any of the workflow fields appears set; checkWorkflowProcess then requires
        // all three to be non-empty and throws otherwise.
        checkWorkflowProcess(entry, connection);
      }
      /*check 6: Check if fulltextsearch for DK attributes is correctly defined  */
      if (entry.isTextSearchable())
      {
        trace("checkServer(): check if itemtype '" + entry.getItemType() + "' is enabled for textsearch");
        // both the library server and the item type must be enabled for text search
        if (!connection.isTextSearchable())
           throw new CSInitFailedException("Libraryserver not enabled for text search");
        // If no item type definition is found, only the library-server-level text search check
        // above applies.
        DKItemTypeDefICM itDef = (DKItemTypeDefICM)connection.entitiesDef.getItemType(entry.getItemType());
        if ((itDef != null) && !connection.isTextSearchable(itDef))
          throw new CSInitFailedException("Itemtype '" + entry.getItemType() + "' is not enabled for full text search "
                + "(required in Itemtype settings: Flag 'isTextsearchable' is set, 'ICMBASETEXT' added as parttype)");
      }
      else
      {
        // When text search is off, a configured full text ini file counts as a contradictory
        // configuration and fails the check.
        if ((entry.getFullTextSearchIniFile() != null) && !entry.getFullTextSearchIniFile().equals(""))
              throw new CSInitFailedException("Itemtype '" + entry.getItemType()
                + "'FULLTEXTSEARCH_INIFILE is defined but the archive entry '" + entry.getArchiveId() +"' is not enabled for full text search");
      }
    }
    finally
    {
        trace("Leaving checkServer(): (duration: " + (new Date().getTime() - startTime.getTime()) + " ms)");
    }
  } 

  /**
   * Linear scan using string.equals, so null elements in the array are simply skipped as
   * non-matches, while a null search string throws NullPointerException. An empty array returns
   * false. The loop stops at the first match.
   */
  protected boolean contains(String[] array, String string) 
  {
    boolean rc = false;
    Date startTime = new Date();

    try
      {
      for (int i = 0; i < array.length; i++) 
      {
        if (string.equals(array[i])) 
        {
          rc = true;
          break;
        }
      }
    }
    finally
    {
      trace("Leaving contains() (duration: " + (new Date().getTime() - startTime.getTime()) + " ms)");
    }

    return rc;
  }

  /**
   * Always builds a new connection, never reusing one, and registers it in the pool as used before
   * activating it. When user is null, the entry's own credentials are used. Every failure,
   * including a wrong entry type, leaves as CSConnectionException carrying only the original
   * message, after the stack trace has been written.
   */
  public CSConnectionBase createConnection(CSArchiveEntry entry, String user, String password) throws CSConnectionException 
  {
    CSConnectionICM connection = null;
    Date startTime = new Date();

    synchronized (this) 
    {
      try 
      {
        trace("Entering createConnection()");
        
        // An exit user needs an exit password; a password given without a user is ignored because
        // the entry's credentials are then used.
        if (user != null && password == null) 
        {
          throw new CSInternalException("Exit user is set, but exit password is not set.");
        }

        CSArchiveEntryCM entryCM = getArchiveEntryCM(entry);
        String tmpUser = null;
        String tmpPassword = null;

        if (user == null) 
        {
          tmpUser = entryCM.getUser();
          tmpPassword = entryCM.getPassword();
        } else 
        {
          tmpUser = user;
          tmpPassword = password;
        }

        connection = new CSConnectionICM(entryCM.getServer(), tmpUser, tmpPassword);
        // The entry's timeout is copied onto the connection, presumably for
        // closeTimedOutConnections in getConnection to use.
        connection.setTimeout(entryCM.getTimeout());
        connection.setUsed(true);

        // Registered while still flagged used, so a concurrent getConnection cannot pick it up
        // before the caller owns it.
        addConnection(connection);

        connection.activate();
        trace("createConnection(): connection = " + connection);
      } 
      catch (Exception e) 
      {
        traceStackTrace(e, e.getMessage());
        throw new CSConnectionException(e.getMessage());
      } 
      finally 
      {
        trace("Leaving createConnection() (duration: " + (new Date().getTime() - startTime.getTime()) + " ms)");
      }
    }

    return connection;
  }

  /**
   * Uses the archive entry's configured user and password.
   */
  public CSConnectionBase createConnection(CSArchiveEntry entry) throws CSConnectionException 
  {
    return createConnection(entry, null, null);
  }

  /**
   * Returns the internal array itself, not a copy.
   */
  public String[] docAttributesSAP()
  {
    return docAttributesSAP;
  }

  /**
   * Reports the outcome only through rc and never throws. A connection that cannot be created
   * gives -5 with message 0302E. A passed server check gives 0 with 0300I. Any Throwable from
   * checkServer gives -5 with 0301E, whose arguments are archive id, server, item type, user and
   * error text.
   */
  protected void checkConnection(CSArchiveEntry entry, CSReturnCode rc) 
  {

    Date startTime = new Date();

    try 
    {
      trace("Entering checkConnection()");
      
      Object [] args = null;
      CSArchiveEntryCM entryCM = null;
      CSConnectionICM connection = null;

      // A direct cast, so an entry that is not CSArchiveEntryCM throws ClassCastException here
      // instead of filling rc.
      entryCM = (CSArchiveEntryCM) entry;
      // Null when no idle connection matches the server and the entry's credentials, or when the
      // lookup failed.
      connection = (CSConnectionICM)getConnection(entryCM);
      if (connection == null)  
      {
        try 
        {
          trace("checkConnection(): Cannot get connection, so a new connection will be created");
          connection = (CSConnectionICM) createConnection(entryCM);
        } 
        catch (CSConnectionException e1) 
        {
          traceStackTrace(e1, e1.getMessage());
          trace("checkConnection(): Cannot create connection");
          // -5: check of archive failed
          rc.setRetCode(-5);
          args = new Object[2];
          args[0] = entryCM.getArchiveId();
          args[1] = e1.getMessage();
          rc.setErrorDescription(cat.getId("0302E", args));
        }
      }
      // Still null only when creation failed, in which case rc already holds the failure.
      if (connection != null)
      { 
        try
        {
          checkServer(entryCM, connection);
          rc.setRetCode(0);
          args = new Object[4];
          args[0] = entryCM.getArchiveId();
          args[1] = connection.getServer();
          args[2] = entryCM.getItemType();
          args[3] = connection.getUser();
          rc.setErrorDescription(cat.getId("0300I", args));
        }
        catch (Throwable e2) 
        {
          traceStackTrace(e2, e2.getMessage());
          rc.setRetCode(-5);
          args = new Object[5];
          args[0] = entryCM.getArchiveId();
          args[1] = connection.getServer();
          args[2] = entryCM.getItemType();
          args[3] = connection.getUser();
          args[4] = e2.getMessage();
          rc.setErrorDescription(cat.getId("0301E", args));
        } 
        finally 
        {
          // Clears the used flag whatever the check outcome, so getConnection can hand this
          // connection out again.
          connection.setUsed(false);
        }
      }
    }
    finally
    {
      trace("Leaving checkConnection() (duration: " + (new Date().getTime() - startTime.getTime()) + " ms)");
    }
  }

  /**
   * Accepts only CM archive entries; any other subtype is rejected with CSConnectionException.
   */
  protected final CSArchiveEntryCM getArchiveEntryCM(CSArchiveEntry entry) throws CSConnectionException 
  {
    if (entry instanceof CSArchiveEntryCM) 
    {
      return (CSArchiveEntryCM) entry;
    }

    throw new CSConnectionException("Wrong type of archive entry for repository CM");
  }

  /**
   * Reserves and returns an existing idle connection, or null; it never creates one. Timed-out
   * connections are closed first so they cannot be handed out. Any exception, such as an exit user
   * without a password or a non-CM entry, is traced and turns into a null result.
   */
  public CSConnectionBase getConnection(CSArchiveEntry entry, String user, String password) 
  {
    CSConnectionICM connection = null;
    Date startTime = new Date();
    
    synchronized (this) 
    {
      try 
      {
        trace("Entering getConnection()");
        
        if (user != null && password == null)
        {
          throw new CSInternalException("Exit user is set, but exit password is not set.");
        }

        closeTimedOutConnections();

        CSArchiveEntryCM entryCM = getArchiveEntryCM(entry);

        String tmpUser = null;
        String tmpPassword = null;

        if (user == null)
        {
          tmpUser = entryCM.getUser();
          tmpPassword = entryCM.getPassword();
        } else
        {
          tmpUser = user;
          tmpPassword = password;
        }

        // The first idle connection matching both server and user is reserved; reuse also
        // refreshes its timeout from the entry. The password must also match the one the
        // connection was created with.
        Iterator it = connections();
        while (it.hasNext()) 
        {
          connection = (CSConnectionICM) it.next();
          // The password comparison is null-safe. For example, a null tmpPassword matches only a
          // connection whose stored password is also null.
          if (connection.getServer().equals(entryCM.getServer())
             && connection.getUser().equals(tmpUser)
             && (tmpPassword == null ? connection.getPassword() == null : tmpPassword.equals(connection.getPassword()))
             && connection.isUsed() == false) 
          {
            connection.setUsed(true);
            connection.setTimeout(entryCM.getTimeout());
            break;
          } 
          else 
          {
            // Cleared on each mismatch, so that if the loop ends without a match the method
            // returns null rather than the last connection examined.
            connection = null;
          }
        }
      } 
      catch (Exception e) 
      {
        traceStackTrace(e, e.getMessage());
        connection = null;
      } 
      finally 
      {
        trace("Leaving getConnection() (duration: " + (new Date().getTime() - startTime.getTime()) + " ms)");
      }
    }
    return connection;
  }

  /**
   * Matches on the archive entry's configured user and password.
   */
  public CSConnectionBase getConnection(CSArchiveEntry entry) 
  {
    return getConnection(entry, null, null);
  }

  /**
   * Returns the internal array itself, not a copy.
   */
  public String[] partAttributesSAP() 
  {
    return partAttributesSAP;
  }

  /**
   * Returns the internal array itself, not a copy.
   */
  public String[] partItemTypesSAP() 
  {
    return partItemTypesSAP;
  }

  /**
   * Messages go out at trace level 128 through the messaging helper, or to standard output with
   * the class name in brackets when the helper is null.
   */
  protected void trace(String message)
  {
    // 128: debug trace level
    if (messagingHelper != null)
      messagingHelper.trace.message(128L, message);
    else
      System.out.println(message + "[" + this.getClass().getName() + "]");
  }

  /**
   * A null Throwable produces no output at all, not even the message.
   */
  protected void traceStackTrace(Throwable t, String message)
  {
    if (t != null)
      if (messagingHelper != null)
        messagingHelper.trace.exceptionStack(t, message);
      else
      {
        System.out.println(message + "[" + this.getClass().getName() + "]");
        t.printStackTrace();
      }
  }

  /**
   * Loads the configured class by name, creates an instance with its no-argument constructor and
   * casts it to ICSUserMapping. The instance is not kept; the method only proves that these steps
   * work. A class that is not found, cannot be instantiated or cannot be accessed is reported as
   * ClassNotFoundException. A class that does not implement ICSUserMapping raises
   * ClassCastException unwrapped.
   */
  protected void checkUserExit(CSArchiveEntryCM entry) throws Exception  
  {
    CSArchiveEntryCM entryCM = null;
    ICSUserMapping userExitClass = null;
    Class clazz1;
    String userExitName;
    
    messagingHelper.trace.message("checkUserExit() is starting.");

    if (entry instanceof CSArchiveEntryCM) 
    {
      entryCM = (CSArchiveEntryCM) entry;
      if (entryCM.getAccessControl() == 1)
      {
        userExitName = entryCM.getSecurityUserExitClass();
        messagingHelper.trace.message("checkUserExit: userExitName='" + userExitName + "'.");
        try {
          clazz1 = Class.forName(userExitName);
          messagingHelper.trace.message("checkUserExit: after Class.forName");
        } catch (ClassNotFoundException ce) {
          messagingHelper.trace.message("checkUserExit: after Class.forName has thrown an exception: " + ce);
          // The original exception is replaced, so its detail survives only in the trace line
          // above.
          throw new ClassNotFoundException("Class for user exit '" + userExitName + "' could not been found.");
        }
        if (clazz1 == null) {
           throw new ClassNotFoundException("Class for user exit '" + userExitName
                                          + "' could not been found.");
        }
        try {
          Object obj1 = clazz1.newInstance();
          userExitClass = (ICSUserMapping)obj1;
          messagingHelper.trace.message("checkUserExit: userExitInstantiation was successfully.");
        } catch (InstantiationException ie) {
          throw new ClassNotFoundException("Class for user exit '" + userExitName + "' could not been instantiated.");
        } catch (IllegalAccessException gie) {
          throw new ClassNotFoundException("Class for user exit '" + userExitName + "' could not been accessed.");
        }
        if (userExitClass == null) {
          throw new ClassNotFoundException("Instance of user exit '" + userExitName
                                         + "' could not been created");
        }
      }
      else
      {
        messagingHelper.trace.message("checkUserExit: check user exit is not needed, because access control is disabled.");
      }
    }
  }

  /**
   * Validates, in order, the workflow setup named by the entry. All three names must be set. The
   * scan and error worklists must exist, and each must hold exactly one worknode, which is stored
   * on the entry. Those worknodes must be workbaskets, the scan process must exist, and its route
   * must link scan to error with Continue and error to scan with Escalate. The worknode names are
   * stored on the entry before the later checks run, so they stay set even if a later step throws.
   */
  protected void checkWorkflowProcess(CSArchiveEntryCM entry, CSConnectionICM connection) throws Exception
  {
    String            worklistScan  = null;
    String            worklistError = null;
    String            scanProcess   = null;
    DKWorkListICM     scanWorklistObject   = null;
    DKWorkListICM     errorWorklistObject  = null;
    String[]          workNodes     = null;
    boolean           scanFound     = false;
    boolean           errorFound    = false;
    DKSequentialIterator lwIter     = null;
    DKWorkListICM        workListIter = null;
    DKDocRoutingServiceMgmtICM routingSrvMgmtObject = null;
    DKProcessICM             processObj   = null;
    DKSequentialIterator pIter      = null;
    boolean           processFound  = false;
    boolean           escalateFound = false;
    boolean           continueFound = false;
    DKWorkNodeICM     workNodeObj   = null;
    DKDatastoreICM datastore = null;
    
    trace("CSConnectionPoolICM.checkWorkflowProcess() entering.");

    worklistScan   = entry.getWorklistScan();
    worklistError  = entry.getWorklistError();
    scanProcess    = entry.getScanProcess();

    // The empty branch means the value is present; only the else branch acts.
    if (
        worklistScan  != null && !worklistScan.equals(""))
    {
    }
    else
    {
      messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: scan worklist is not set.");
      throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: scan worklist is not set.");
    }

    if (
        worklistError  != null && !worklistError.equals(""))
    {
    }
    else
    {
      messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: error worklist is not set.");
      throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: error worklist is not set.");
    }

    if (
        scanProcess    != null && !scanProcess.equals(""))
    {
    }
    else
    {
      messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: scan process is not set.");
      throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: scan process is not set.");
    }

    // ==================================================================
    //        check, if the configured worklists are in the library server
    // ==================================================================
    if (connection == null)  
    {
      trace("checkConnection(): Cannot get connection, so a new connection will be created");
      // Reached only when a caller passes no connection; the connection created here goes through
      // createConnection and is flagged used.
      connection = (CSConnectionICM) createConnection(entry);
    }
    datastore = connection.getDatastore();
    new DKDocRoutingServiceICM(datastore);
    // Worklists, worknodes and processes are all listed through this one management object.
    routingSrvMgmtObject = new DKDocRoutingServiceMgmtICM(datastore);

    lwIter = (DKSequentialIterator) routingSrvMgmtObject.listWorkLists().createIterator();
    // Stops once both worklists are found. If both configured names are equal, a single worklist
    // satisfies both checks on the same element.
    while(lwIter.more() && ( !scanFound || !errorFound) )
    {
      workListIter = (DKWorkListICM) lwIter.next();
      if (workListIter.getName().equals(worklistScan))
      {
        scanFound       = true;
        scanWorklistObject    = workListIter;
      }
      if (workListIter.getName().equals(worklistError))
      {
        errorFound      = true;
        errorWorklistObject   = workListIter;
      }
    }

    if (!scanFound)
    {
      messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: scan worklist not found in archive server.");
      throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: scan worklist not found in archive server.");
    }
    if (!errorFound)
    {
      messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: error worklist not found in archive server.");
      throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: error worklist not found in archive server.");
    }

    // ==========================================================
    //        check number of worknodes in worklists
    // ==========================================================
    workNodes = scanWorklistObject.getWorkNodeNames();
    // Exactly one worknode is required. For example, a scan worklist returning {"A","B"} is
    // rejected, while {"A"} stores "A" as the scan worknode.
    if (workNodes.length != 1)
    {
      messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: scan worklist has zero or more than 1 worknode. This setup is not valid.");
      throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: scan worklist has zero or more than 1 worknode. This setup is not valid.");
    }
    else
    {
      // The stored worknode name is read back from the entry by the worknode and route checks
      // below.
      entry.setWorknodeScan(workNodes[0]);
    }

    workNodes = errorWorklistObject.getWorkNodeNames();
    if (workNodes.length != 1)
    {
      messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: error worklist has zero or more than 1 worknode. This setup is not valid.");
      throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: error worklist has zero or more than 1 worknode. This setup is not valid.");
    }
    else
    {
      entry.setWorknodeError(workNodes[0]);
    }

    // ========================================================
    //    check, if worknodes are in the library server
    // ========================================================
    scanFound = false;
    errorFound = false;
    // Ends once both worknodes have been seen; a matching node of any other type than 0 throws
    // immediately.
    lwIter = (DKSequentialIterator) routingSrvMgmtObject.listWorkNodes().createIterator();
    while(lwIter.more() && ( !scanFound || !errorFound) )
    {
      workNodeObj = (DKWorkNodeICM) lwIter.next();
      if (workNodeObj.getName().equals( entry.getWorknodeScan() ))
      {
        // type 0: workbasket
        if (workNodeObj.getType() != 0)
        {
          messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: scan worknode is not of type workbasket.");
          throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: scan worknode is not of type workbasket.");
        }
        scanFound = true;
      }
      if (workNodeObj.getName().equals( entry.getWorknodeError() ))
      {
        if (workNodeObj.getType() != 0)
        {
          messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: error worknode is not of type workbasket.");
          throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: error worknode is not of type workbasket.");
        }
        errorFound = true;
      }
    }

    // ========================================================
    //    check, if process is in the library server
    // ========================================================
    processFound = false;
    // Stops at the first process whose name matches; processObj keeps that match for the route
    // check below.
    pIter = (DKSequentialIterator) routingSrvMgmtObject.listProcesses().createIterator();
    while(pIter.more() && (!processFound) )
    {
      processObj = (DKProcessICM) pIter.next();
      if (processObj.getName().equals(scanProcess))
      {
        processFound      = true;
      }
    }

    if (!processFound)
      {
        messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: scan process not found in archive server.");
        throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: scan process not found in archive server.");
      }

    // =====================================================
    //        check, if process has valid setup
    // =====================================================
    if (processFound)
    {
      // Walks the route until both transitions are seen. For example, entries [scan to error
      // "Continue", error to scan "Escalate"] set both flags after two entries. The selection
      // names must match exactly, including case.
      pIter = (DKSequentialIterator) processObj.getRoute().createIterator();
      while(pIter.more()    &&
            (continueFound == false   ||
             escalateFound == false  )
           )
      {
        DKRouteListEntryICM wnIter = (DKRouteListEntryICM) pIter.next();
        if (wnIter.getFrom().equals( entry.getWorknodeScan() ) &&
                wnIter.getTo().equals( entry.getWorknodeError()      ) &&
               wnIter.getSelection().equals("Continue")
           )
        {
          continueFound   = true;
        }
        if (wnIter.getFrom().equals( entry.getWorknodeError() )    &&
            wnIter.getTo().equals( entry.getWorknodeScan()  )      &&
            wnIter.getSelection().equals("Escalate")
           )
        {
          escalateFound   = true;
        }
      }
      if (!continueFound)
      {
          messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: worknode scan and error are not connected with action Continue.");
          throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: worknode scan and error are not connected with action Continue.");
      }
      if (!escalateFound)
      {
        messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: worknode error and scan are not connected with action Escalate.");
        throw new CSInternalException("CSConnectionPoolICM.checkWorkflowProcess: worknode error and scan are not connected with action Escalate.");
      }
    }
    // Reached only when every workflow check has passed.
    messagingHelper.trace.message("CSConnectionPoolICM.checkWorkflowProcess: workflow process setup is correct!");
  }
}
