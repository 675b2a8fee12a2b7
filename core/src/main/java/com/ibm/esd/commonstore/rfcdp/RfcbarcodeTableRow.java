package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

import java.io.Serializable;

/**
 * This is an implementation of a row from the table RFCBARCODE.
 * Date of creation: Wed Mar 22 17:35:43 CET 2000
 * Release of R/3 system against which the table was generated: 45B 
 */


public class RfcbarcodeTableRow implements Serializable {

  /**
   * Date and time when the generator created this instance.
   */
  public static final String creationDateAndTime = "Wed Mar 22 17:35:43 CET 2000";
  
  /** 
   * Release of R/3 system against which this instance was generated. 
   */
  public static final String r3ReleaseBorQuery = "45B "; 
  
  /** Version of class generator. */
  public static final String versionOfGenerator = "2.0 (13.01.2000)";

  /**
   * The row's only state. Every accessor reads or writes this IRow directly, so the class keeps no
   * copy of the values.
   */
  private IRow embeddedRow = null;
  
  /**
   * Leaves embeddedRow null. Until setEmbeddedRow is called, every field accessor and toString
   * throws a NullPointerException.
   */
  public RfcbarcodeTableRow() {
  
  }
  
  /**
   * Keeps the given row itself, not a copy. Setters write straight into it, and a table holding
   * that row sees the changes.
   */
  public RfcbarcodeTableRow(IRow embeddedRow) {
    this.embeddedRow = embeddedRow;
  }
  
  public String getArcDocId()  {
  
    return embeddedRow.getSimpleField("ARC_DOC_ID").getString();
    
  }
  
  public String getArchivId()  {
  
    return embeddedRow.getSimpleField("ARCHIV_ID").getString();
    
  }
  
  public java.util.Date getArDate()  {
  
    return embeddedRow.getSimpleField("AR_DATE").getDate();
    
  }
  
  /**
   * Returns the raw text of the 8-character AR_DATE field rather than a parsed Date.
   */
  public String getArDateString()  {
  
    return embeddedRow.getSimpleField("AR_DATE").getString();
    
  }
  
  public String getBarcode()  {
  
    return embeddedRow.getSimpleField("BARCODE").getString();
    
  }
  
  public String getDocType()  {
  
    return embeddedRow.getSimpleField("DOC_TYPE").getString();
    
  }
  
  public IRow getEmbeddedRow() {
    return embeddedRow;
  }
  
  public void setArcDocId(String arcDocId)  {
  
    embeddedRow.getSimpleField("ARC_DOC_ID").setString(arcDocId);
    
  }
  
  public void setArchivId(String archivId)  {
  
    embeddedRow.getSimpleField("ARCHIV_ID").setString(archivId);
    
  }
  
  public void setArDate(java.util.Date arDate)  {
  
    embeddedRow.getSimpleField("AR_DATE").setDate(arDate);
    
  }
  
  /**
   * Passes the string to the date setter, so the text is taken as a date value instead of being
   * stored verbatim.
   */
  public void setArDateString(String arDate)  {
  
    embeddedRow.getSimpleField("AR_DATE").setDate(arDate);
    
  }
  
  public void setBarcode(String barcode)  {
  
    embeddedRow.getSimpleField("BARCODE").setString(barcode);
    
  }
  
  public void setDocType(String docType)  {
  
    embeddedRow.getSimpleField("DOC_TYPE").setString(docType);
    
  }
  
  /**
   * Package-private, so only classes in this package can rebind a row to a different IRow.
   */
  void setEmbeddedRow(IRow embeddedRow) {
    this.embeddedRow = embeddedRow;
  }
  
  public String toString() {
    return embeddedRow.toString();
  }
}
