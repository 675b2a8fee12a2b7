package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

/**
 * Generated complex row type Toarsatr_s
 *
 * SAP complex row type: TOARSATR_S
 */
public class Toarsatr_sTableRow implements java.io.Serializable {
    public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000" ;
    public final static String r3ReleaseBorQuery = "610" ;
    public final static String versionOfGenerator = "3.5 (08.04.2000)" ;

   /**
    * Null after the no-argument constructor, and every accessor dereferences it.
    */
   private IRow embeddedRow = null ;

   public Toarsatr_sTableRow () {
     super();
   }

   /**
    * Wraps the row without copying, so setters write straight into the table's row.
    */
   public Toarsatr_sTableRow (IRow embeddedRow) {
     super();
     this.embeddedRow = embeddedRow;
   }

    /**
     * Getter for property DESCR (java.lang.String)
     */
    public java.lang.String getDescr() {
      return embeddedRow.getSimpleField("DESCR").getString();
    }

    /**
     * Getter for property DOCREFER (java.math.BigInteger)
     */
    public java.math.BigInteger getDocrefer() {
      // DOCREFER is read both as BigInteger here and as text by getDocreferString, and both read
      // the same field.
      return embeddedRow.getSimpleField("DOCREFER").getBigInteger();
    }
    /**
     * Getter for property DOCREFER as java.lang.String
     */
    public java.lang.String getDocreferString() {
      return embeddedRow.getSimpleField("DOCREFER").getString();
    }

    /**
     * Getter for property DOCSP (java.lang.String)
     */
    public java.lang.String getDocsp() {
      return embeddedRow.getSimpleField("DOCSP").getString();
    }

    public IRow getEmbeddedRow() {
      return embeddedRow;
    }

    /**
     * Getter for property MULTATRCNT (java.math.BigInteger)
     */
    public java.math.BigInteger getMultatrcnt() {
      // MULTATRCNT has a declared length of 5, so values stored here are limited to that size on
      // the remote side.
      return embeddedRow.getSimpleField("MULTATRCNT").getBigInteger();
    }
    
    /**
     * Getter for property MULTATRCNT as java.lang.String
     */
    public java.lang.String getMultatrcntString() {
      return embeddedRow.getSimpleField("MULTATRCNT").getString();
    }

    /**
     * Getter for property NAME (java.lang.String)
     */
    public java.lang.String getName() {
      return embeddedRow.getSimpleField("NAME").getString();
    }

    /**
     * Getter for property OPERATOR (java.lang.String)
     */
    public java.lang.String getOperator() {
      return embeddedRow.getSimpleField("OPERATOR").getString();
    }

    /**
     * Getter for property TYPE (java.lang.String)
     */
    public java.lang.String getType() {
      return embeddedRow.getSimpleField("TYPE").getString();
    }

    /**
     * Getter for property VALUE1 (java.lang.String)
     */
    public java.lang.String getValue1() {
      return embeddedRow.getSimpleField("VALUE1").getString();
    }

    /**
     * Getter for property VALUE2 (java.lang.String)
     */
    public java.lang.String getValue2() {
      return embeddedRow.getSimpleField("VALUE2").getString();
    }

    /**
     * Setter for property DESCR (java.lang.String)
     */
    public void setDescr(java.lang.String value) {
      embeddedRow.getSimpleField("DESCR").setString(value);
    }

    /**
     * Setter for property DOCREFER (java.math.BigInteger)
     */
    public void setDocrefer(java.math.BigInteger value) {
      embeddedRow.getSimpleField("DOCREFER").setBigInteger(value);
    }
    /**
     * Setter for property DOCREFER from a java.lang.String
     */
    public void setDocreferString(java.lang.String value) {
      // The text goes through setBigInteger, so it must be convertible to a whole number of at
      // most 10 digits as declared in the table layout.
      embeddedRow.getSimpleField("DOCREFER").setBigInteger(value);
    }


    /**
     * Setter for property DOCSP (java.lang.String)
     */
    public void setDocsp(java.lang.String value) {
      embeddedRow.getSimpleField("DOCSP").setString(value);
    }

    /**
     * Package-private so only classes in this package can rebind the wrapper to another row.
     */
    void setEmbeddedRow(IRow embeddedRow) {
      this.embeddedRow = embeddedRow;
    }

    /**
     * Setter for property MULTATRCNT (java.math.BigInteger)
     */
    public void setMultatrcnt(java.math.BigInteger value) {
      embeddedRow.getSimpleField("MULTATRCNT").setBigInteger(value);
    }

    /**
     * Setter for property MULTATRCNT from a java.lang.String
     */
    public void setMultatrcntString(java.lang.String value) {
      // The text goes through setBigInteger, so it must be convertible to a whole number of at
      // most 5 digits.
      embeddedRow.getSimpleField("MULTATRCNT").setBigInteger(value);
    }
    
    /**
     * Setter for property NAME (java.lang.String)
     */
    public void setName(java.lang.String value) {
      embeddedRow.getSimpleField("NAME").setString(value);
    }

    /**
     * Setter for property OPERATOR (java.lang.String)
     */
    public void setOperator(java.lang.String value) {
      embeddedRow.getSimpleField("OPERATOR").setString(value);
    }

    /**
     * Setter for property TYPE (java.lang.String)
     */
    public void setType(java.lang.String value) {
      embeddedRow.getSimpleField("TYPE").setString(value);
    }

    /**
     * Setter for property VALUE1 (java.lang.String)
     */
    public void setValue1(java.lang.String value) {
      embeddedRow.getSimpleField("VALUE1").setString(value);
    }

    /**
     * Setter for property VALUE2 (java.lang.String)
     */
    public void setValue2(java.lang.String value) {
      embeddedRow.getSimpleField("VALUE2").setString(value);
    }

    /**
     * Throws NullPointerException when no row is attached.
     */
    public String toString() {
      return embeddedRow.toString();
    }
}
