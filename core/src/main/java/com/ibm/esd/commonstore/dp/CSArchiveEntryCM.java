/*
 * Adds the settings of the CM storage kind to the inherited archive entry. The SIS document and
 * record identifier getters first consult the inherited internal attribute table under
 * INTERNAL_CDISIS and INTERNAL_CRISIS. Those mappings must therefore be added before the getters
 * are called to take effect. Text searchability is a short flag that counts as on only when
 * positive. The full-text attribute section map starts as null and is kept as the reference the
 * caller passed.
 */
package com.ibm.esd.commonstore.dp;

import java.util.Map;

public class CSArchiveEntryCM extends CSArchiveEntry{

  private String itemType = "";
  private String user = "";
  private String itemTypeMig = "";

  //tells that this item type is to be treated as fulltext searchable
  private short            textSearchable = 0;
  private String           sisChildname = "";
  /**
   * Starting identifiers; the getters replace them with a non-empty internal mapping when one
   * exists.
   */
  private String           sisDocIdentifier = "CSCDISIS";
  private String           sisRecIdentifier = "CSCRISIS";
  
  private boolean                     addViewFilterAttr = false;
  private String                      securityUserExitClass = "";

  /**
   * Stays null until setFulltextAttributeSectionMap is called, so callers of the getter must
   * handle null.
   */
  private java.util.Map	 fulltextAttributeSectionMap = null; 
  
  private String scanProcess = "";
  private String worklistScan = "";
  private String worklistError = "";
  private String worknodeScan = "";
  private String worknodeError = "";
  private String language = "";
  private String fullTextSearchIniFile = "";
  private String transformURL = "";

  public Map getFulltextAttributeSectionMap() {
	return fulltextAttributeSectionMap;
  }
  /**
   * Keeps the caller's map itself rather than a copy, so later changes to that map are visible
   * through the getter.
   */
  public void setFulltextAttributeSectionMap(Map map) {
	fulltextAttributeSectionMap = map;
  }
  public String getItemType() {
    return itemType;
  }
  public String getUser() {
    return user;
  }
  public void setItemType(String itemType) {
    this.itemType = itemType;
  }
  public void setUser(String user) {
    this.user = user;
  }
  public String getItemTypeMig() {
    return itemTypeMig;
  }
  public void setItemTypeMig(String itemTypeMig) {
    this.itemTypeMig = itemTypeMig;
  }
  /**
   * Only positive values count. For example, 1 gives true, while 0 and -1 give false.
   */
  public boolean isTextSearchable() {
    return textSearchable > 0;
  }
  public short getTextSearchable() {
    return textSearchable;
  }
  public void setTextSearchable(short textSearchable) {
    this.textSearchable = textSearchable;
  }
  public String getSisChildname() {
   return sisChildname;
  }
  public void setSisChildname(String childname) {
    sisChildname = childname;
  }
  /**
   * A non-empty internal mapping for INTERNAL_CDISIS overrides the stored identifier and is
   * saved, so the override persists even if the mapping later goes away. Otherwise "CSCDISIS" or
   * the last set value is returned.
   */
  public String getSisDocIdenifier() {
    // An unmapped name yields null and an empty mapping is skipped, so both keep the stored value.
    // For example, with INTERNAL_CDISIS mapped to "DOCX", a call returns "DOCX". A later
    // setSisDocIdenifier("Y") then lasts only until the next call of this getter.
    String internal = getNameOfInternalAttribute("INTERNAL_CDISIS");
    if (internal != null && internal.length() > 0)
      setSisDocIdenifier(internal);
     return sisDocIdentifier;
  }
  /**
   * Works the same way for INTERNAL_CRISIS, with "CSCRISIS" as the starting value.
   */
  public String getSisRecIdenifier() {
    // Uses the same null and empty checks as the document identifier getter, against the
    // INTERNAL_CRISIS mapping.
    String internal = getNameOfInternalAttribute("INTERNAL_CRISIS");
    if (internal != null && internal.length() > 0)
      setSisRecIdenifier(internal);
    return sisRecIdentifier;
  }
  /**
   * While a non-empty INTERNAL_CDISIS mapping exists, the next getter call overwrites the value
   * set here.
   */
  public void setSisDocIdenifier(String docIdendifier) {
    sisDocIdentifier = docIdendifier;
  }
  public void setSisRecIdenifier(String recIdendifier) {
    sisRecIdentifier = recIdendifier;
  }
  
  /**
   * Check if we have to add the attribute ICM_VIEW_ITEM_FILTER_TEXT
   */
  public boolean isAddViewFilterAttr() {
	  return addViewFilterAttr;
  }
  
  /**
   * Sets whether we have to add the attribute ICM_VIEW_ITEM_FILTER_TEXT
   * @param addViewFilterAttr
   */
  public void setAddViewFilterAttr(boolean addViewFilterAttr) {
	this.addViewFilterAttr = addViewFilterAttr;
  }

  /**
   * set the name of the security user class
   */
  public void setSecurityUserExitClass(String secClass) {
  	securityUserExitClass = secClass;
  }

  public String getSecurityUserExitClass() {
    return securityUserExitClass;
  }
    
  public final java.lang.String getFullTextSearchIniFile() {
    return fullTextSearchIniFile;
  }
  public final void setFullTextSearchIniFile(java.lang.String string) {
    fullTextSearchIniFile = string;
  }
  public final java.lang.String getLanguage() {
    return language;
  }
  public final void setLanguage(java.lang.String string) {
    language = string;
  }
  public final java.lang.String getScanProcess() {
    return scanProcess;
  }
  public final void setScanProcess(java.lang.String string) {
    scanProcess = string;
  }
  public final java.lang.String getTransformURL() {
    return transformURL;
  }
  public final void setTransformURL(java.lang.String string) {
    transformURL = string;
  }
  public final java.lang.String getWorklistError() {
    return worklistError;
  }
  public final void setWorklistError(java.lang.String string) {
    worklistError = string;
  }
  public final java.lang.String getWorklistScan() {
    return worklistScan;
  }
  public final void setWorklistScan(java.lang.String string) {
    worklistScan = string;
  }
  
  public final String getWorknodeScan() {
    return worknodeScan;
  }
  public final void setWorknodeScan(String s) {
	worknodeScan = s;	  
  }
  public final String getWorknodeError() {
	return worknodeError;    
  }
  public final void setWorknodeError(String s) {
	worknodeError = s;      
  }
}
