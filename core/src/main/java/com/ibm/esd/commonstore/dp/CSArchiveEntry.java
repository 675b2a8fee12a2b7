/*
 * Holds the settings of one archive target as plain mutable fields, with most strings starting as
 * empty strings; subclasses add the fields of each target kind. The only logic beyond getters and
 * setters is a table that maps internal attribute names to target-specific field names.
 * mapInternalAttribute or mapInternalAttributes fills that table, and getNameOfInternalAttribute
 * reads it. Setters do no validation, so null strings and codes outside the declared constants are
 * stored as given.
 */
package com.ibm.esd.commonstore.dp;

import com.ibm.esd.commonstore.exception.CSCustomizingException;

public abstract class CSArchiveEntry {
  /**
   * Strings start as empty strings, so getters return non-null values until a setter stores null.
   */
  private String	archiveId = "";

  /* archive storage type, one of the STORAGETYPE_* constants */
  private int		storageType;
  private int   	storageSubType;
  private String	logicalSystem = "";
  private String	transformCmd = "";
  private String	exitWorkDir = "";
  private String	exitRemoteHost = "";
  private boolean	exitUseProfile;
  private int		exitLocation;
  private int		method;
  
  private String	protection = "";
  /**
   * Starts as true, unlike every other boolean field here, which starts as false.
   */
  private boolean	protectionRequired = true;
  
  private int		accessControl;
  private int		timeout;
  private String	server = "";
  private String	password = "";
  private String	format = "";
  private boolean	exitContentDetect;   
  private int       truncateAttribute;

  /* storage types */
  final static public int STORAGETYPE_ADSM          = 0;
  final static public int STORAGETYPE_VI            = 1;
  final static public int STORAGETYPE_OD            = 2;
  final static public int STORAGETYPE_CM            = 3;
  
  /* migration/archive operation types */
  final static public int NONE			 = 0;
  /**
   * These codes overlap numerically with the storage type codes, since NONE and STORAGETYPE_ADSM
   * are both 0, so a bare int does not show which set it came from.
   */
  final static public int AGENT         = 1;
  final static public int DISPATCHER    = 2;

  private String     		attrOrigFilename = "";                           
  /**
   * Defaults to 0, the same value as NONE and STORAGETYPE_ADSM, until setArchiveType is called.
   */
  private int                    archiveType;                                      
  //mapping between internal attributes and target type specific fields
  private java.util.Hashtable  	 internalAttributeMapping = new java.util.Hashtable();
          
  //indicates that a checksum is available
  private boolean               checkSumAvailable = false;
  private boolean               sslArchive = false;

  private boolean               eClientViewingEnabled = false;
  /**
   * setEClientProtocol stores any string unchecked, so the http/https rule is not enforced here.
   */
  private String                eClientProtocol = "http";  // values: http or https

  public final int getAccessControl() {
    return accessControl;
  }
  public final String getArchiveId() {
    return archiveId;
  }            
  public final int getArchiveType(){
    return archiveType;
  }                                                                  
  public final String getAttrOrigFilename() {               
    return attrOrigFilename;
  }
  public final boolean getExitContentDetect() {
    return exitContentDetect;
  }
  public final int getExitLocation() {
    return exitLocation;
  }
  public final String getExitRemoteHost() {
    return exitRemoteHost;
  }
  public final boolean getExitUseProfile() {
    return exitUseProfile;
  }
  public final String getExitWorkDir() {
    return exitWorkDir;
  }
  public final String getFormat() {
    return format;
  }
  public final String getLogicalSystem() {
    return logicalSystem;
  }
  public final int getMethod() {
    return method;
  }
  /**
   * Returns null when the name was never mapped; a null argument makes the Hashtable lookup throw
   * NullPointerException.
   */
  public final String getNameOfInternalAttribute(String internal) {
    return (String)internalAttributeMapping.get(internal);
  }
  public final String getPassword() {
    return password;
  }
  public final String getProtection() {
    return protection;
  }
  public final String getServer() {
    return server;
  }
  
  public final int getStorageSubType(){
    return storageSubType;
  }
  public final int getStorageType(){
    return storageType;
  }
  public final int getTimeout() {
    return timeout;
  }
  public final String getTransformCmd() {
    return transformCmd;
  }
  /**
   * Not final, unlike most getters here, so a subclass may override it.
   */
  public boolean hasCheckSumAvailable() {
    return checkSumAvailable;
  }
  public final void mapInternalAttribute(String dpAttr, String iVcAttr)
    throws CSCustomizingException {
    		 
    // Both names are checked first because Hashtable rejects null keys and values, so bad input
    // surfaces as CSCustomizingException instead of NullPointerException. Mapping the same dpAttr
    // again replaces the earlier target name.
    if ((dpAttr == null) || (iVcAttr == null))     	
	throw new CSCustomizingException("Could not add mapping of internal attribute (" + dpAttr + ", " + iVcAttr + ")");
    internalAttributeMapping.put(dpAttr, iVcAttr);      
  }  
  public final void mapInternalAttributes(com.ibm.esd.util.comm.cs.CS_AttrPart[] parts)
    throws CSCustomizingException{                

    // A null array is a no-op. Parts are added in array order and the method stops at the first
    // bad one, so earlier parts stay mapped. For example, with [(A,x),(B,null)] A maps to x and
    // then the exception is thrown. A later part with the same name overwrites an earlier one.
    if (parts != null)
      for (int i = 0; i < parts.length; i++) {
	com.ibm.esd.util.comm.cs.CS_AttrPart part =  parts[i]; 
	String name = part.getAttrName();
	String value = part.getAttrValue();
	if ((name == null) || (value == null))
	  throw new CSCustomizingException("Could not add mapping of internal attribute (" + name + ", " + value + ")");
	internalAttributeMapping.put(name, value);
	}
  }
  public final void setAccessControl(int accessControl1) {
    accessControl = accessControl1;
  }
  public final void setArchiveId(String archiveId1) {
    archiveId = archiveId1;
  }
  /**
   * Stores any int; nothing here checks it against NONE, AGENT or DISPATCHER.
   */
  public final void setArchiveType(int type) {
    archiveType = type;
  }
  public final void setAttrOrigFilename(String filenameAttribute) {                                                                         
    attrOrigFilename = filenameAttribute;                                                                                               
  }
  public void setCheckSumAvailable(boolean available) {
    checkSumAvailable = available;
  }
  public final void setExitContentDetect(boolean contentDetect) {
    exitContentDetect = contentDetect;
  }
  public final void setExitLocation(int location) {
    exitLocation = location;
  }
  public final void setExitRemoteHost(String hostname) {
    exitRemoteHost = hostname;
  }
  public final void setExitUseProfile(boolean useProfile) {
    exitUseProfile = useProfile;
  }
  public final void setExitWorkDir(String workDir) {
    exitWorkDir = workDir;
  }
  public final void setFormat(String format1) {
    format = format1;
  }
  public final void setLogicalSystem(String logical_system) {
    logicalSystem = logical_system;
  }
  public final void setMethod(int method1) {
    method = method1;
  }
  public final void setPassword(String password1) {
    password = password1;
  }
  public final void setProtection(String protection1) {
    protection = protection1;
  }
  public final void setServer(String server1) {
    server = server1;
  }
  public final void setStorageSubType(int subtype1) {
    storageSubType = subtype1;
  }
  /**
   * Any int is accepted; values outside the STORAGETYPE_* codes are not rejected.
   */
  public final void setStorageType(int type1) {
    storageType = type1;
  }
  public final void setTimeout(int timeout1) {
    timeout = timeout1;
  }
  public final void setTransformCmd(String transformCmd1) {
    transformCmd = transformCmd1;
  }
  /**
   * Returns the protectionRequired.
   * @return boolean
   */
  public boolean getProtectionRequired() {
    return protectionRequired;
  }

  /**
   * Sets the protectionRequired.
   * @param protectionRequired The protectionRequired to set
   */
  public void setProtectionRequired(boolean protectionRequired) {
    this.protectionRequired = protectionRequired;
  }

	/**
	 * Returns the sslArchive.
	 * @return boolean
	 */
	public boolean isSslArchive() {
		return sslArchive;
	}

	/**
	 * Sets the sslArchive.
	 * @param sslArchive The sslArchive to set
	 */
	public void setSslArchive(boolean sslArchive) {
		this.sslArchive = sslArchive;
	}

  /**
   * Returns the truncateAttribute.
   * @return int
   */
  public int getTruncateAttribute() {
    return truncateAttribute;
  }

  /**
   * Sets the truncateAttribute.
   * @param truncateAttribute The truncateAttribute to set
   */
  public void setTruncateAttribute(int truncateAttribute) {
    this.truncateAttribute = truncateAttribute;
  }

	/**
	 * Returns the eClient protocol.
	 * @return String
	 */
	public String getEClientProtocol() {
		return eClientProtocol;
	}

	/**
	 * Sets the eClient protocol.
	 * @param _eClientProtocol
	 */
	public void setEClientProtocol(String _eClientProtocol) {
		eClientProtocol = _eClientProtocol;
	}
	
	/**
	 * Returns whether eClient viewing is enabled.
	 * @return boolean
	 */
	public boolean isEClientViewingEnabled() {
		return eClientViewingEnabled;
	}

	/**
	 * Sets whether eClient viewing is enabled.
	 * @param _eClientViewingEnabled
	 */
	public void setEClientViewingEnabled(boolean _eClientViewingEnabled) {
		eClientViewingEnabled = _eClientViewingEnabled;
	}

}
