/*
 * Carries one archive entry's configuration through the ESD_ListPart read and write primitives,
 * converting between a typed CSArchiveEntry and a flat sequence of strings and ints. receive reads
 * the shared fields into locals and uses the storage type to create a CSArchiveEntryTSM, VI, OD or
 * CM object. It then fills that object's own fields, applies the shared fields, reads the
 * attribute and full-text part arrays and maps the attribute parts into the entry. send writes the
 * same fields in the same order from the current entry, so both methods describe one wire layout
 * that must change together. The get and set methods delegate to the held entry and throw
 * ESD_IllegalParameterException when a field belongs to another subtype.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSFullTextAttributeInfo;
import com.ibm.esd.commonstore.api.CSRepositoryType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.dp.CSArchiveEntryOD;
import com.ibm.esd.commonstore.dp.CSArchiveEntryTSM;
import com.ibm.esd.commonstore.dp.CSArchiveEntryVI;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

import java.util.HashMap;
import java.util.Map;

/**
 * Inherits the stream primitives readString, readInt, writeString, writeInt, the part-count and
 * object-array helpers and the end markers. It adds the archive-entry fields on top of the base
 * header that super.receive and super.send handle.
 */
public class CS_AEIPartMessage extends ESD_ListPart
{
  /**
   * Every entry accessor delegates to this object, and its runtime subtype decides which
   * type-specific getters and setters succeed. It is null until setArchiveEntry or receive assigns
   * it, and most accessors dereference it, so one of those must run first.
   */
  private CSArchiveEntry archiveEntry = null;
  /**
   * Attribute parts that are sent after the entry fields. The array starts empty so getPCount and
   * send work before any parts are set, and setListParts and receive never leave it null.
   */
  private CS_AttrPart[] parts = new CS_AttrPart[0];
  /**
   * Full-text attribute parts, assigned only here and in receive. A message built locally and then
   * sent therefore writes a full-text count of zero unless receive filled it first.
   */
  private CS_FtsPart[] ftsParts = new CS_FtsPart[0];

  /**
   * Only a CSArchiveEntryCM carries this field. Any other subtype raises
   * ESD_IllegalParameterException naming the actual class, and receive lets that propagate.
   */
  public final void setItemTypeMig(String itemTypeMigration) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      ((CSArchiveEntryCM)archiveEntry).setItemTypeMig (itemTypeMigration);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'itemTypeMig' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * The int is narrowed to short before it is stored, so values outside the short range wrap; for
   * example, 65537 becomes 1. getTextSearchable reports the stored value back only as 1 or 0,
   * through isTextSearchable.
   */
  public final void setTextSearchable(int textSearchable) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      ((CSArchiveEntryCM)archiveEntry).setTextSearchable ((short)textSearchable);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'textSearchable' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Sent in the storage type 3 block right after the item type, so on another subtype this
   * exception stops send partway through the write.
   */
  public final String getItemTypeMig() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      return ((CSArchiveEntryCM)archiveEntry).getItemTypeMig();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'itemTypeMig' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Converts the CM entry's boolean to the int that send writes: 1 when text searchable, otherwise
   * 0.
   */
  public final int getTextSearchable() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      if (((CSArchiveEntryCM)archiveEntry).isTextSearchable())
      {
        return 1;
      }
      else
      {
        return 0;
      }
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'textSearchable' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Every subtype has this field, so no instanceof check is made and the value passes through
   * unchanged in both directions.
   */
  public final int getAccessControl()
  {
    return archiveEntry.getAccessControl();
  }

  /**
   * Only a CSArchiveEntryTSM has a node. send calls this for storage type 0, so that type paired
   * with a different entry subtype makes send throw.
   */
  public final String getAdsmNode() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryTSM)
    {
      return ((CSArchiveEntryTSM)archiveEntry).getAdsmNode();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get TSM archive entry parameter 'adsmNode' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * OD-only string that send writes for storage type 2, between the user and the application.
   */
  public final String getAppGroup() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryOD)
    {
      return ((CSArchiveEntryOD)archiveEntry).getAppGroup();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get OD archive entry parameter 'appGroup' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final String getApplication() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryOD)
    {
      return ((CSArchiveEntryOD)archiveEntry).getApplication();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get OD archive entry parameter 'application' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Returns the held entry itself, so changes the caller makes show up in later getters and in
   * send.
   */
  public CSArchiveEntry getArchiveEntry()
  {
    return archiveEntry;
  }

  public final String getArchiveId()
  {
    return archiveEntry.getArchiveId();
  }

  public int getArchiveType()
  {
    return archiveEntry.getArchiveType();
  }

  /**
   * Folds the SSL boolean into 1 or 0 for the wire. receive restores it with a non-zero test
   * through setArchiveSSLState.
   */
  public int getSSLArchiveState()
  {
    return archiveEntry.isSslArchive() ? 1 : 0;
  }

  /**
   * Read from the base entry for every subtype, although receive and send exchange it only in the
   * VI block.
   */
  public String getAttrOrigFilename()
  {
    return archiveEntry.getAttrOrigFilename();
  }

  /**
   * Accepted only when the entry is a CSArchiveEntryVI; every other subtype throws.
   */
  public final String getCompIndexClass() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      return ((CSArchiveEntryVI)archiveEntry).getCompIndexClass();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'compIndexClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Converts the flag to 1 or 0 for send. setExitContentDetect maps any non-zero int back to true,
   * so an incoming 5 goes out again as 1.
   */
  public final int getExitContentDetect()
  {
    if (archiveEntry.getExitContentDetect())
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

  public final int getExitLocation()
  {
    return archiveEntry.getExitLocation();
  }

  public final String getExitRemoteHost()
  {
    return archiveEntry.getExitRemoteHost();
  }

  /**
   * Uses the same 1 or 0 conversion as getExitContentDetect, for the slot that follows
   * exitRemoteHost in send.
   */
  public final int getExitUseProfile()
  {
    if (archiveEntry.getExitUseProfile())
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

  public final String getExitWorkDir()
  {
    return archiveEntry.getExitWorkDir();
  }

  public final String getFolder() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryOD)
    {
      return ((CSArchiveEntryOD)archiveEntry).getFolder();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get OD archive entry parameter 'folder' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Kept on the base entry for every subtype, though only the VI block of the wire layout carries
   * it.
   */
  public final String getFormat()
  {
    return archiveEntry.getFormat();
  }

  public final String getIndexClass() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      return ((CSArchiveEntryVI)archiveEntry).getIndexClass();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'indexClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * CM-only. send writes it right after the user in the storage type 3 block.
   */
  public final String getItemType() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      return ((CSArchiveEntryCM)archiveEntry).getItemType();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'itemType' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Returns the internal array rather than a copy, so edits to its elements change what send
   * writes.
   */
  public CS_AttrPart[] getListParts()
  {
    return parts;
  }

  public final String getLogicalSystem()
  {
    return archiveEntry.getLogicalSystem();
  }

  public final int getMethod()
  {
    return archiveEntry.getMethod();
  }

  public final String getMgmtClass() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryTSM)
    {
      return ((CSArchiveEntryTSM)archiveEntry).getMgmtClass();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get TSM archive entry parameter 'mgmtClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final int getMultipart() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      return ((CSArchiveEntryVI)archiveEntry).getMultipart();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'multipart' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final String getPassword()
  {
    return archiveEntry.getPassword();
  }

  /**
   * Reports the current array length, which is also the count send writes through setParts before
   * the attribute parts.
   */
  public int getPCount()
  {
    return parts.length;
  }

  public final String getProtection()
  {
    return archiveEntry.getProtection();
  }

  public final boolean getProtectionRequired()
  {
    return archiveEntry.getProtectionRequired();
  }

  /**
   * VI-only int, written last in send's storage type 1 block and read last in receive's VI branch.
   */
  public final int getScanBcState() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      return ((CSArchiveEntryVI)archiveEntry).getScanBcState();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'scanBcState' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final String getScanIndexClass() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      return ((CSArchiveEntryVI)archiveEntry).getScanIndexClass();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'scanIndexClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final String getServer()
  {
    return archiveEntry.getServer();
  }

  public final String getSplitCrit() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      return ((CSArchiveEntryVI)archiveEntry).getSplitCrit();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'splitCrit' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final int getStorageSubType()
  {
    return archiveEntry.getStorageSubType();
  }

  public final int getStorageType()
  {
    return archiveEntry.getStorageType();
  }

  public final int getTimeout()
  {
    return archiveEntry.getTimeout();
  }

  public final String getTransformCmd()
  {
    return archiveEntry.getTransformCmd();
  }

  public final int getTruncateAttribute() throws ESD_IllegalParameterException
  {
    // every archive entry has the attribute; send() writes it for all of them
    return archiveEntry.getTruncateAttribute();
  }

  /**
   * Tries VI, then OD, then CM, because each of these subtypes stores the user separately and
   * needs its own cast. A CSArchiveEntryTSM has no user and throws, and send writes the user only
   * in the blocks for storage types 1 to 3.
   */
  public final String getUser() throws ESD_IllegalParameterException
  {
    String ret = null;
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ret = ((CSArchiveEntryVI)archiveEntry).getUser();
    }
    else if (archiveEntry instanceof CSArchiveEntryOD)
    {
      ret = ((CSArchiveEntryOD)archiveEntry).getUser();
    }
    else if (archiveEntry instanceof CSArchiveEntryCM)
    {
      ret = ((CSArchiveEntryCM)archiveEntry).getUser();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM or OD archive entry parameter 'user' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }

    return ret;
  }

  public final String getWorkbasketError() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      return ((CSArchiveEntryVI)archiveEntry).getWorkbasketError();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'workBasketError' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final String getWorkbasketScan() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      return ((CSArchiveEntryVI)archiveEntry).getWorkbasketScan();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'workBasketScan' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Reads one message in exactly the order send writes it. The shared fields come first on the
   * wire but are held in locals, because their setters delegate to archiveEntry, which cannot be
   * created until the storage type is known. After that come the subtype's own fields, then the
   * shared values are applied, then the two part arrays, the end marker and the attribute mapping.
   */
  protected final void receive() throws ESD_IllegalParameterException
  {
    // Lets the base class consume its own header first. Skipping this call would shift every
    // following read.
    super.receive();
    String archiveId = readString();
    int    storageType = readInt();
    int    integrationOption = readInt();
    String logicalSystem = readString();
    String transformCmd = readString();
    String exitWorkDir = readString();
    String exitRemoteHost = readString();
    int    exitUseProfile = readInt();
    int    exitContentDetect = readInt();
    int    exitLocation = readInt();
    readInt(); // method: read but not applied
    String protection = readString();
    int    protectionRequired = readInt();
    int    accessControl = readInt();
    int    timeout = readInt();
    int    archiveType = readInt();
    int    archiveSSLState = readInt();
    int    truncateAttribute=     readInt();
    int    eClientViewingEnabled = readInt();
    String eClientProtocolPrefix = readString();
    String server = readString();
    String password = readString();

    // Turns the raw int into the repository type that selects which entry subclass is built. The
    // same int is still stored unchanged later through setStorageType.
    CSRepositoryType storageCli = CSRepositoryType.forInt (storageType);

    // Each branch must create and assign its subtype before calling the setters, because those
    // setters check archiveEntry's class and would fail against null or a previous entry.
    if (storageCli.isTIVOLI_STORAGE_MANAGER())
    {
      CSArchiveEntryTSM subObj = new CSArchiveEntryTSM();
      archiveEntry = subObj;
      setAdsmNode(readString());
      setMgmtClass(readString());
      // Read as an int and stored as a boolean: zero means false, and any other value means true.
      setAllowTsmCompression(readInt());
    }
    else if (storageCli.isVISUAL_INFO())
    {
      CSArchiveEntryVI subObj = new CSArchiveEntryVI();
      archiveEntry = subObj;
      // This read order must match send's storage type 1 block field for field, from the user
      // through scanBcState.
      setUser          (readString());
      setIndexClass    (readString());
      setCompIndexClass(readString());
      setScanIndexClass(readString());
      setWorkbasketScan(readString());
      setWorkbasketError(readString());
      setFormat          (readString());
      setSplitCrit       (readString());
      setMultipart       (readInt());
      setAttrOrigFilename(readString());
      setScanBcState     (readInt());
    }
    else if (storageCli.isONDEMAND())
    {
      CSArchiveEntryOD subObj = new CSArchiveEntryOD();
      archiveEntry = subObj;
      // OD block: four strings (user, application group, application, folder), matching send's
      // storage type 2 block.
      setUser       (readString());
      setAppGroup   (readString());
      setApplication(readString());
      setFolder     (readString());
    }
    else if (storageCli.isCONTENT_MANAGER())
    {
      CSArchiveEntryCM subObj = new CSArchiveEntryCM();
      archiveEntry = subObj;
      // The first seven fields go through this class's setters, which recheck the subtype. The
      // last six are written straight to subObj, which is already typed as CSArchiveEntryCM.
      setUser					   (readString());
      setItemType				(readString());
      setItemTypeMig			(readString());
      setTextSearchable		(readInt());
      setSisChildname     (readString());
      setAddViewFilterAttr(readInt());
      setSecurityUserExitClass(readString());
      subObj.setScanProcess(readString());
      subObj.setWorklistScan(readString());
      subObj.setWorklistError(readString());
      subObj.setLanguage(readString());
      subObj.setFullTextSearchIniFile(readString());
      subObj.setTransformURL(readString());
    }
    else
    {
      // An unknown storage type stops the read here, before any shared field or part is applied,
      // and the rest of the message is not read by this method.
      throw new ESD_IllegalParameterException ("Invalid storage type: "
                                               + storageType);
    }

    // Shared fields can be applied only now, because archiveEntry exists only after the branch
    // above.
    setArchiveId          (archiveId);
    setStorageType        (storageType);
    setStorageSubType     (integrationOption);
    setLogicalSystem      (logicalSystem);
    setTransformCmd       (transformCmd);
    setExitWorkDir        (exitWorkDir);
    setExitRemoteHost     (exitRemoteHost);
    setExitUseProfile     (exitUseProfile);
    setExitContentDetect  (exitContentDetect);
    setExitLocation       (exitLocation);
    setStorageSubType     (integrationOption);
    setProtection         (protection);

    // Only a positive int counts as required, so -1 yields false here. The other flags in this
    // method use a non-zero test and would treat -1 as true.
    if (protectionRequired > 0)
    {
      setProtectionRequired  (true);
    }
    else
    {
      setProtectionRequired  (false);
    }

    setAccessControl      (accessControl);
    setTimeout            (timeout);
    setArchiveType        (archiveType);
    // The SSL and eClient viewing flags follow the non-zero rule: any value other than 0 becomes
    // true.
    setArchiveSSLState    (archiveSSLState != 0);
    setTruncateAttribute  (truncateAttribute);
    setEClientViewingEnabled (eClientViewingEnabled != 0);
    setEClientProtocolPrefix (eClientProtocolPrefix);
    setServer             (server);
    setPassword           (password);

    // The parts count is read from the stream. When it is zero or less, an empty array replaces
    // the previous one before readObjectArray is called.
    int pcount = getParts();

    if (pcount > 0)
    {
      // readObjectArray receives an array that already holds an object in every slot; for a count
      // of 3 it gets three new CS_AttrPart instances.
      parts = new CS_AttrPart[pcount];

      for (int i=0;i<pcount;i++)
      {
        parts[i] = new CS_AttrPart();
      }
    }
    else
    {
      parts = new CS_AttrPart[0];
    }
    readObjectArray(parts);

    // FullText parts
    int pcountFts = getParts();
    // A second count follows the attribute parts on the wire, matching the second setParts in
    // send. A count of 0 or less gives an empty array and leaves the entry's full-text map
    // untouched.
    if (pcountFts > 0)
    {
        ftsParts = new CS_FtsPart[pcountFts];

        for (int i=0;i<pcountFts;i++)
        {
            ftsParts[i] = new CS_FtsPart();
        }
    }
    else
    {
        ftsParts = new CS_FtsPart[0];
    }
    // After this read, a CM entry with at least one full-text part gets a section map built from
    // these parts. The cast to CSArchiveEntryCM holds because isCONTENT_MANAGER is the same test
    // that created that subtype above.
    readObjectArray(ftsParts);
	
    //Set Full Text Map
    if ( (storageCli.isCONTENT_MANAGER()) && (pcountFts > 0) )
    {
        ((CSArchiveEntryCM)this.archiveEntry).setFulltextAttributeSectionMap( 
                createFulltextSectionMapFromFtsParts(this.ftsParts, pcountFts) );
    }

    // The end marker is read only after both part arrays, mirroring writeEndb at the end of send.
    // An exception from the full-text map builder leaves it unread.
    readEndb();

    try
    {
      // Attribute mapping runs last, after the whole message has been consumed. A
      // CSCustomizingException is rethrown carrying only its message text, and the original
      // exception is not attached as the cause.
      archiveEntry.mapInternalAttributes (parts);
    }
    catch (CSCustomizingException customexc)
    {
      throw new ESD_IllegalParameterException (customexc.getMessage());
    }
  }
  
  /**
   * Create Full Text Section map
   * 
   * @param ftsParts - array which contains full text attribute objects
   * @param count - number of entries of ftsParts to use
   * @return Map full text attribute map
   * @throws ESD_IllegalParameterException - Invalid array of CS_FtsPart object.
   */
  private Map createFulltextSectionMapFromFtsParts(CS_FtsPart[] ftsParts,
                                                   int count)
      throws ESD_IllegalParameterException
  {
      // Keys are the archive attribute names, so two parts with the same name leave only the later
      // one in the map.
      Map result = new HashMap(); 
      CS_FtsPart ftsPart;
      String attrName = null;
      String alias = null;
      String type = null;
      

      // Walks the first count entries. receive passes pcountFts, which equals ftsParts.length at
      // that point.
      for(int i = 0; i<count; i++)
      {
        ftsPart = ftsParts[i];
        
        attrName = ftsPart.getArchiveAttribute();
        
        alias = ftsPart.getSearchAlias();               
        
        //Only attributes of String type are added
        type = ftsPart.getModDefType();
        // A null or empty type aborts the whole receive with an exception, even for a part that
        // would not have been added to the map.
        if(type == null)
          throw new ESD_IllegalParameterException(
                "Invalid full text attribute: type is null");
        if(type.compareTo("") == 0)
          throw new ESD_IllegalParameterException(
                "Invalid full text attribute: type is empty");

        // The comparison ignores case, so "String" and "string" both qualify. For example, types
        // STRING, INTEGER and string on attributes A, B and C give a map with keys A and C, and B
        // is skipped without error.
        if(type.compareToIgnoreCase("STRING") == 0 )
            result.put(attrName, new CSFullTextAttributeInfo(attrName, alias, 
                                             CSAttributeType.STRING));
      }
            
      return result;
  }

  /**
   * Writes the fields in exactly the order receive reads them, converting each boolean to 1 or 0.
   * Any field that is added or moved must be changed in both methods together.
   */
  protected final void send() throws ESD_IllegalParameterException
  {
    clear();
    // The base header goes out first, matching super.receive() at the start of receive.
    super.send();
    writeString (getArchiveId());
    writeInt    (getStorageType());
    writeInt    (getStorageSubType());
    writeString (getLogicalSystem());
    writeString (getTransformCmd());
    writeString (getExitWorkDir());
    writeString (getExitRemoteHost());
    writeInt    (getExitUseProfile());
    writeInt    (getExitContentDetect());
    writeInt    (getExitLocation());
    writeInt    (getMethod());
    writeString (getProtection());

    // Make sure we convert a boolean false to int 0 for write
    if (getProtectionRequired())
    {
      writeInt (1);
    }
    else
    {
      writeInt (0);
    }

    writeInt    (getAccessControl());
    writeInt    (getTimeout());
    writeInt    (getArchiveType());
    writeInt    (getSSLArchiveState());
    // Written for every subtype, in the slot that receive reads as truncateAttribute.
    writeInt    (getTruncateAttribute());

    if (archiveEntry.isEClientViewingEnabled())
    {
      writeInt (1);
    }
    else
    {
      writeInt (0);
    }

    // The prefix is read straight from the entry, because this class has only a private setter for
    // it and no getter.
    writeString (archiveEntry.getEClientProtocol());

    writeString (getServer());
    writeString (getPassword());
    // The block is chosen by the raw storage type int, while receive chooses through
    // CSRepositoryType.forInt. A value with no case here falls to default and writes no
    // type-specific fields. Each getter in the cases checks the entry subtype, so a storage type
    // that does not match the held entry throws partway through the write.
    switch (getStorageType())
    {
      case 0: // Tivoli Storage Manager
        writeString(getAdsmNode());
        writeString(getMgmtClass());
        writeInt (getAllowTsmCompression());
        break;
      case 1: // VisualInfo
        writeString(getUser());
        writeString(getIndexClass());
        writeString(getCompIndexClass());
        writeString(getScanIndexClass());
        writeString(getWorkbasketScan());
        writeString(getWorkbasketError());
        writeString(getFormat());
        writeString(getSplitCrit());
        writeInt( getMultipart());
        writeString(getAttrOrigFilename());
        writeInt( getScanBcState());
        break;
      case 2: // OnDemand
        writeString(getUser());
        writeString(getAppGroup());
        writeString(getApplication());
        writeString(getFolder());
        break;
      case 3: // Content Manager
        {
        writeString(getUser());
        writeString(getItemType());
        writeString(getItemTypeMig());
        writeInt   (getTextSearchable());
        writeString (getSisChildname());
        writeInt (getAddViewFilterAttr());
        // The cast is reached only after getItemType has passed its CM check, so the entry is a
        // CSArchiveEntryCM here.
        CSArchiveEntryCM subObj = (CSArchiveEntryCM)archiveEntry;
        writeString(subObj.getSecurityUserExitClass());
        writeString(subObj.getScanProcess());
        writeString(subObj.getWorklistScan());
        writeString(subObj.getWorklistError());
        writeString(subObj.getLanguage());
        writeString(subObj.getFullTextSearchIniFile());
        writeString(subObj.getTransformURL());
        }
        break;
      default:
        break;
    }

    // Send Attribute Parts
    setParts (parts.length);
    // The count written just before this lets receive size its array. parts is never null here,
    // because setListParts and receive both replace null with an empty array.
    writeObjectArray(parts);

    // Send Full Text Parts
    setParts (ftsParts.length);
    // Full-text parts follow with their own count, which is the second count that receive reads.
    writeObjectArray(ftsParts);
    
    writeEndb();
  }

  public final void setAccessControl(int accessControl)
  {
    archiveEntry.setAccessControl(accessControl);
  }

  /**
   * receive calls this right after assigning a CSArchiveEntryTSM. Used on another subtype, it
   * throws and leaves the entry unchanged.
   */
  public final void setAdsmNode(String adsmNode) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryTSM)
    {
      ((CSArchiveEntryTSM)archiveEntry).setAdsmNode (adsmNode);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set TSM archive entry paramter 'adsmNode' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setAppGroup(String applGroup) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryOD)
    {
      ((CSArchiveEntryOD)archiveEntry).setAppGroup (applGroup);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set OD archive entry parameter 'application' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setApplication(String application) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryOD)
    {
      ((CSArchiveEntryOD)archiveEntry).setApplication (application);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set OD archive entry parameter 'application' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Stores the reference as given and leaves parts and ftsParts as they are. This method or
   * receive must run before any of the delegating accessors.
   */
  public final void setArchiveEntry(CSArchiveEntry archiveEntry)
  {
    this.archiveEntry = archiveEntry;
  }

  public final void setArchiveId(String archiveId)
  {
    archiveEntry.setArchiveId (archiveId);
  }

  public final void setArchiveType(int archiveType)
  {
    archiveEntry.setArchiveType (archiveType);
  }

  public final void setArchiveSSLState(boolean archiveSSLState)
  {
    archiveEntry.setSslArchive(archiveSSLState);
  }

  /**
   * Private because only receive sets this flag; send reads it back directly from the entry.
   */
  private final void setEClientViewingEnabled (boolean isEnabled)
  {
    archiveEntry.setEClientViewingEnabled (isEnabled);
  }

  private final void setEClientProtocolPrefix (String prefix)
  {
    archiveEntry.setEClientProtocol (prefix);
  }

  public final void setAttrOrigFilename(String orgFilename)
  {
    archiveEntry.setAttrOrigFilename (orgFilename);
  }

  public final void setCompIndexClass(String compIndexClass) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setCompIndexClass (compIndexClass);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'compIndexClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Any non-zero int means true, so 2 and -1 both enable the flag, and getExitContentDetect
   * reports it back as 1.
   */
  public final void setExitContentDetect(int exitContentDetect)
  {
    if (exitContentDetect != 0)
    {
      archiveEntry.setExitContentDetect (true);
    }
    else
    {
      archiveEntry.setExitContentDetect (false);
    }
  }

  public final void setExitLocation(int exitLocation)
  {
    archiveEntry.setExitLocation (exitLocation);
  }

  public final void setExitRemoteHost(String exitRemoteHost)
  {
    archiveEntry.setExitRemoteHost (exitRemoteHost);
  }

  /**
   * Uses the same non-zero rule as setExitContentDetect; receive passes the raw wire int here.
   */
  public final void setExitUseProfile(int exitUseProfile)
  {
    if (exitUseProfile != 0)
    {
      archiveEntry.setExitUseProfile (true);
    }
    else
    {
      archiveEntry.setExitUseProfile (false);
    }
  }

  public final void setExitWorkDir(String exitWorkDir)
  {
    archiveEntry.setExitWorkDir (exitWorkDir);
  }

  public final void setFolder(String folder) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryOD)
    {
      ((CSArchiveEntryOD)archiveEntry).setFolder (folder);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set OD archive entry parameter 'folder' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setFormat(String format)
  {
    archiveEntry.setFormat (format);
  }

  public final void setIndexClass(String indexClass) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setIndexClass (indexClass);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'indexClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setItemType(String itemType) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      ((CSArchiveEntryCM)archiveEntry).setItemType (itemType);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'itemType' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * pcount is tested only for zero and is never compared with the array length, while send uses
   * parts.length. A null array or a zero count stores a new empty array. Otherwise the caller's
   * array is kept by reference, so setListParts with five parts and a pcount of 2 still sends five
   * parts, and later changes to that array are sent too.
   */
  public final void setListParts(CS_AttrPart[] parts, int pcount)
  {
    if ((pcount == 0) || (parts == null))
    {
      this.parts = new CS_AttrPart[0];
    }
    else
    {
      this.parts = parts;
    }
  }

  public final void setLogicalSystem(String logicalSystem)
  {
    archiveEntry.setLogicalSystem (logicalSystem);
  }

  public final void setMethod(int method)
  {
    archiveEntry.setMethod (method);
  }

  public final void setMgmtClass(String mgmtClass) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryTSM)
    {
      ((CSArchiveEntryTSM)archiveEntry).setMgmtClass (mgmtClass);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set TSM archive entry paramter 'mgmtClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setMultipart(int multipart) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setMultipart (multipart);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry paramter 'multipart' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setPassword(String password)
  {
    archiveEntry.setPassword (password);
  }

  public final void setProtection(String protection)
  {
    archiveEntry.setProtection (protection);
  }

  public final void setProtectionRequired(boolean protectionRequired)
  {
    archiveEntry.setProtectionRequired (protectionRequired);
  }

  public final void setScanBcState(int scanBcState) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setScanBcState (scanBcState);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry paramter 'scanBcState' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setScanIndexClass(String scanIndexClass) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setScanIndexClass (scanIndexClass);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry paramter 'scanIndexClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setServer(String server)
  {
    archiveEntry.setServer (server);
  }

  public final void setSplitCrit(String splitCrit) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setSplitCrit (splitCrit);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry paramter 'splitCrit' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setStorageSubType(int storageSubType)
  {
    archiveEntry.setStorageSubType (storageSubType);
  }

  public final void setStorageType(int storageType)
  {
    archiveEntry.setStorageType (storageType);
  }

  public final void setTimeout(int timeout)
  {
    archiveEntry.setTimeout (timeout);
  }

  public final void setTransformCmd(String transformCmd)
  {
    archiveEntry.setTransformCmd (transformCmd);
  }

  public final void setTruncateAttribute(int truncateAttribute)
  {
    archiveEntry.setTruncateAttribute (truncateAttribute);
  }

  /**
   * Uses the same VI, OD, CM order as getUser. A CSArchiveEntryTSM has no user field and throws.
   */
  public final void setUser(String user) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setUser (user);
    }
    else if (archiveEntry instanceof CSArchiveEntryOD)
    {
      ((CSArchiveEntryOD)archiveEntry).setUser (user);
    }
    else if (archiveEntry instanceof CSArchiveEntryCM)
    {
      ((CSArchiveEntryCM)archiveEntry).setUser (user);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM or OD archive entry parameter 'user' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setWorkbasketError(String basketError) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setWorkbasketError (basketError);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry paramter 'workBasketError' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setWorkbasketScan(String basketScan) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryVI)
    {
      ((CSArchiveEntryVI)archiveEntry).setWorkbasketScan (basketScan);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'workBasketScan' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * CM-only. receive sets it after the text-searchable flag, and send writes it in that same
   * position.
   */
  public final void setSisChildname(String sisChildname) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      ((CSArchiveEntryCM)archiveEntry).setSisChildname(sisChildname);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'SISChildname' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final String getSisChildname() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      return ((CSArchiveEntryCM)archiveEntry).getSisChildname();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'SISChildname' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * 0 stores false and any other value stores true. receive feeds the raw wire int through here in
   * the CM block.
   */
  public final void setAddViewFilterAttr(int _addViewFilterAttr) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      if(_addViewFilterAttr == 0)
      {
        ((CSArchiveEntryCM)archiveEntry).setAddViewFilterAttr(false);
      }
      else
      {
        ((CSArchiveEntryCM)archiveEntry).setAddViewFilterAttr(true);
      }
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'AddViewFilterAttr' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Reports 1 or 0 for send's CM block, in the slot after the SIS child name.
   */
  public final int getAddViewFilterAttr() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {

      if(((CSArchiveEntryCM)archiveEntry).isAddViewFilterAttr())
      {
        return 1;
      }
      else
      {
        return 0;
      }
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'SISChildname' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final void setSecurityUserExitClass(String securityExit)
    throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      ((CSArchiveEntryCM)archiveEntry).setSecurityUserExitClass(securityExit);
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set CM archive entry parameter 'SecurityExitClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  public final String getSecurityUserExitClass() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryCM)
    {
      return ((CSArchiveEntryCM)archiveEntry).getSecurityUserExitClass();
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get CM archive entry parameter 'SecurityExitClass' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Called from receive's TSM branch with the wire int: 0 turns compression off, and any other
   * value turns it on.
   */
  public final void setAllowTsmCompression(int allowTsmComp) throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryTSM)
    {
      if(allowTsmComp == 0)
      {
        ((CSArchiveEntryTSM)archiveEntry).setAllowTsmCompression(false);
      }
      else
      {
        ((CSArchiveEntryTSM)archiveEntry).setAllowTsmCompression(true);
      }
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to set TSM archive entry parameter 'AllowTSMCompression' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }

  /**
   * Supplies send's storage type 0 block, which writes 1 or 0 after the management class.
   */
  public final int getAllowTsmCompression() throws ESD_IllegalParameterException
  {
    if (archiveEntry instanceof CSArchiveEntryTSM)
    {

      if(((CSArchiveEntryTSM)archiveEntry).isAllowTsmCompression())
      {
        return 1;
      }
      else
      {
        return 0;
      }
    }
    else
    {
      throw new ESD_IllegalParameterException ("Tried to get TSM archive entry parameter 'AllowTSMCompression' for archive entry of type: "
                                               + archiveEntry.getClass().getName());
    }
  }
}
