/*
 * Wraps one IRow of a BapibarcTable and reads and writes its fields by the names that table's
 * layout defines. Text fields go through getString and setString, while ARDATE is reachable both
 * as a java.util.Date and as a string.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

import java.io.Serializable;

public class BapibarcTableRow implements Serializable {
   public final static java.lang.String creationDateAndTime = "Wed Mar 22 17:34:18 CET 2000";
   public final static java.lang.String r3ReleaseBorQuery = "45B ";
   public final static java.lang.String versionOfGenerator = "2.0 (13.01.2000)";

   /**
    * Null after the no-argument constructor until setEmbeddedRow supplies a row; until then every
    * field accessor throws NullPointerException.
    */
   private com.sap.rfc.IRow embeddedRow = null;

   public BapibarcTableRow() {
                   super();
   }

   public BapibarcTableRow(com.sap.rfc.IRow row) {
                   super();
                   embeddedRow = row;
   }

  public java.util.Date getArdate()    {
                   // The field name must match the one declared in
                   // BapibarcTable.createEmbeddedTable, as must every other name used in this
                   // class.
                   return getEmbeddedRow().getSimpleField("ARDATE").getDate();
   }

  public String getArdateString()    {
                   // Reads the same ARDATE field as getArdate, returned in its string form.
                   return getEmbeddedRow().getSimpleField("ARDATE").getString();
   }

   public String getBarcode()        {
                   return getEmbeddedRow().getSimpleField("BARCODE").getString();
   }

   public String getContrep()        {
                   return getEmbeddedRow().getSimpleField("CONTREP").getString();
   }

   public String getDocid()        {
                   return getEmbeddedRow().getSimpleField("DOCID").getString();
   }

   public String getDoctype()        {
                   return getEmbeddedRow().getSimpleField("DOCTYPE").getString();
   }

   /**
    * BapibarcTable calls this to pass the wrapped row into appendRow, insertRow and updateRow.
    */
   public IRow getEmbeddedRow() {
                   return embeddedRow;
   }

  public void setArdate(java.util.Date date)    {
                   getEmbeddedRow().getSimpleField("ARDATE").setDate(date);
   }

  public void setArdateString(String dateString)    {
                   // Hands the string to the field's setDate overload rather than setString, so
                   // the value is stored through the date setter.
                   getEmbeddedRow().getSimpleField("ARDATE").setDate(dateString);
   }

   public void setBarcode(String string)    {
                   getEmbeddedRow().getSimpleField("BARCODE").setString(string);
   }

   public void setContrep(String string)    {
                   getEmbeddedRow().getSimpleField("CONTREP").setString(string);
   }

   public void setDocid(String string)    {
                   getEmbeddedRow().getSimpleField("DOCID").setString(string);
   }

   public void setDoctype(String string)    {
                   getEmbeddedRow().getSimpleField("DOCTYPE").setString(string);
   }

   /**
    * Package-private, so only classes in this package can attach a row to a wrapper built with the
    * no-argument constructor.
    */
   void setEmbeddedRow(IRow row) {
                   embeddedRow = row;
   }

   public String toString() {
                   // Delegates to the wrapped row and throws NullPointerException when no row is
                   // attached.
                   return getEmbeddedRow().toString();
               }
}
