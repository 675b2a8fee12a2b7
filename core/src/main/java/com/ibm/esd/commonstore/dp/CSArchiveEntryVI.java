package com.ibm.esd.commonstore.dp;

/**
 * Archive entry for storage type VI, with index classes, workbaskets and split settings.
 */
public class CSArchiveEntryVI extends CSArchiveEntry{  

  private String            indexClass = "";
  private String            compIndexClass = "";
  private String            scanIndexClass = "";
  private int               scanBcState;
  private String 			user = "";
  private String            workbasketScan = "";
  private String            workbasketError = "";
  private String            splitCrit = "";
  private int               multipart;
  /**
   * This field hides the parent's truncateAttribute. getTruncateAttribute and setTruncateAttribute
   * here override the parent's, so through a VI entry only this copy is read or written.
   */
  private int 				truncateAttribute =0;
    
  public String getCompIndexClass() {
    return compIndexClass;
  }
  public String getIndexClass() {
    return indexClass;
  }
  public int getMultipart() {
    return multipart;
  }
  public int getScanBcState() {
    return scanBcState;
  }
  public String getScanIndexClass() {
    return scanIndexClass;
  }
  public String getSplitCrit() {
    return splitCrit;
  }
  public int getTruncateAttribute() {
    return truncateAttribute;
  }
  public String getUser() {
    return user;
  }
  public String getWorkbasketError() {
    return workbasketError;
  }
  public String getWorkbasketScan() {
    return workbasketScan;
  }
  /**
   * Sets the compIndexClass.
   * @param compIndexClass The compIndexClass to set
   */
  public void setCompIndexClass(String compIndexClass) {
    this.compIndexClass = compIndexClass;
  }
  /**
   * Sets the indexClass.
   * @param indexClass The indexClass to set
   */
  public void setIndexClass(String indexClass) {
    this.indexClass = indexClass;
  }
  /**
   * Sets the multipart.
   * @param multipart The multipart to set
   */
  public void setMultipart(int multipart) {
    this.multipart = multipart;
  }
  /**
   * Sets the scanBcState.
   * @param scanBcState The scanBcState to set
   */
  public void setScanBcState(int scanBcState) {
    this.scanBcState = scanBcState;
  }
  /**
   * Sets the scanIndexClass.
   * @param scanIndexClass The scanIndexClass to set
   */
  public void setScanIndexClass(String scanIndexClass) {
    this.scanIndexClass = scanIndexClass;
  }
  /**
   * Sets the splitCrit.
   * @param splitCrit The splitCrit to set
   */
  public void setSplitCrit(String splitCrit) {
    this.splitCrit = splitCrit;
  }
  /**
   * Sets the truncateAttribute.
   * @param truncateAttribute The truncateAttribute to set
   */
  public void setTruncateAttribute(int truncateAttribute) {
    this.truncateAttribute = truncateAttribute;
  }
  /**
   * Sets the user.
   * @param user The user to set
   */
  public void setUser(String user) {
    this.user = user;
  }
  /**
   * Sets the workbasketError.
   * @param workbasketError The workbasketError to set
   */
  public void setWorkbasketError(String workbasketError) {
    this.workbasketError = workbasketError;
  }
  /**
   * Sets the workbasketScan.
   * @param workbasketScan The workbasketScan to set
   */
  public void setWorkbasketScan(String workbasketScan) {
    this.workbasketScan = workbasketScan;
  }
}
