/*
 * Wraps one row of the 46BTOAATTR_S table and maps each column to a getter and setter that look
 * the field up by name on the embedded IRow. Instances normally come from
 * Toaattr_sTable.createEmptyRow or getRow, which supply the IRow. The table's appendRow, insertRow
 * and updateRow take the row back out through getEmbeddedRow.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

import java.io.Serializable;

/**
 * This is an implementation of a row from the table 46BTOAATTR_S.
 * Date of creation: Thu Feb 22 13:26:24 GMT+01:00 2001
 * Release of R/3 system against which the table was generated: 46B
 */


public class Toaattr_sTableRow implements Serializable {

  /**
   * Date and time when the generator created this instance.
   */
  public static final String creationDateAndTime = "Thu Feb 22 13:26:24 GMT+01:00 2001";
  
  /** 
   * Release of R/3 system against which this instance was generated. 
   */
  public static final String r3ReleaseBorQuery = "46B"; 
  
  /** Version of class generator. */
  public static final String versionOfGenerator = "3.5 (08.04.2000)";

  /**
   * Null until a row is supplied through the one-argument constructor or setEmbeddedRow; while it
   * is null, every field accessor and toString throw NullPointerException.
   */
  private IRow embeddedRow = null;
  
  /**
   * Leaves the row unattached; only classes in this package can attach one afterwards, through the
   * package-private setEmbeddedRow.
   */
  public Toaattr_sTableRow() {
  
  }
  
  public Toaattr_sTableRow(IRow embeddedRow) {
    this.embeddedRow = embeddedRow;
  }
  
  public String getDescr()  {
  
    return embeddedRow.getSimpleField("DESCR").getString();
    
  }
  
  public String getDocsp()  {
  
    return embeddedRow.getSimpleField("DOCSP").getString();
    
  }
  
  public IRow getEmbeddedRow() {
    return embeddedRow;
  }
  
  public String getFieldname()  {
  
    return embeddedRow.getSimpleField("FIELDNAME").getString();
    
  }
  
  /**
   * LENGTH is the one field with a BigInteger view; getLengthString returns the same field in its
   * text form.
   */
  public java.math.BigInteger getLength()  {
  
    return embeddedRow.getSimpleField("LENGTH").getBigInteger();
    
  }
  
  public String getLengthString()  {
  
    return embeddedRow.getSimpleField("LENGTH").getString();
    
  }
  
  public String getName()  {
  
    return embeddedRow.getSimpleField("NAME").getString();
    
  }
  
  public String getTabname()  {
  
    return embeddedRow.getSimpleField("TABNAME").getString();
    
  }
  
  public String getType()  {
  
    return embeddedRow.getSimpleField("TYPE").getString();
    
  }
  
  public String getValue()  {
  
    return embeddedRow.getSimpleField("VALUE").getString();
    
  }
  
  public String getXRange()  {
  
    return embeddedRow.getSimpleField("X_RANGE").getString();
    
  }
  
  public void setDescr(String descr)  {
  
    embeddedRow.getSimpleField("DESCR").setString(descr);
    
  }
  
  public void setDocsp(String docsp)  {
  
    embeddedRow.getSimpleField("DOCSP").setString(docsp);
    
  }
  
  void setEmbeddedRow(IRow embeddedRow) {
    this.embeddedRow = embeddedRow;
  }
  
  public void setFieldname(String fieldname)  {
  
    embeddedRow.getSimpleField("FIELDNAME").setString(fieldname);
    
  }
  
  public void setLength(java.math.BigInteger length)  {
  
    embeddedRow.getSimpleField("LENGTH").setBigInteger(length);
    
  }
  
  /**
   * Hands the text to the String overload of setBigInteger, leaving any conversion and its failure
   * handling to the field.
   */
  public void setLengthString(String length)  {
  
    embeddedRow.getSimpleField("LENGTH").setBigInteger(length);
    
  }
  
  public void setName(String name)  {
  
    embeddedRow.getSimpleField("NAME").setString(name);
    
  }
  
  public void setTabname(String tabname)  {
  
    embeddedRow.getSimpleField("TABNAME").setString(tabname);
    
  }
  
  public void setType(String type)  {
  
    embeddedRow.getSimpleField("TYPE").setString(type);
    
  }
  
  public void setValue(String value)  {
  
    embeddedRow.getSimpleField("VALUE").setString(value);
    
  }
  
  public void setXRange(String xRange)  {
  
    embeddedRow.getSimpleField("X_RANGE").setString(xRange);
    
  }
  
  public String toString() {
    // Delegates to the embedded row, so it throws NullPointerException on a wrapper that has no
    // row attached.
    return embeddedRow.toString();
  }
}
