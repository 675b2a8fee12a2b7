package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

/**
 * Generated complex row type Toaqyse_s
 *
 * SAP complex row type: TOAQYSE_S
 */
public class Toaqyse_sTableRow implements java.io.Serializable {
    /**
     * These three constants record how the class was generated and are never read by the class
     * itself; changing them has no effect on behavior.
     */
    public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000" ;
    public final static String r3ReleaseBorQuery = "610" ;
    public final static String versionOfGenerator = "3.5 (08.04.2000)" ;

   /**
    * Every accessor dereferences this row, so it stays null after the no-argument constructor
    * until setEmbeddedRow is called, and any getter or setter before then throws
    * NullPointerException.
    */
   private IRow embeddedRow = null ;

   public Toaqyse_sTableRow () {
     super();
   }

   /**
    * The row is wrapped, not copied, so writes through this object change the same row the owning
    * table holds.
    */
   public Toaqyse_sTableRow (IRow embeddedRow) {
     super();
     this.embeddedRow = embeddedRow;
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
     * Getter for property LOCATION (java.lang.String)
     */
    public java.lang.String getLocation() {
      return embeddedRow.getSimpleField("LOCATION").getString();
    }

    /**
     * Getter for property OPERATOR (java.lang.String)
     */
    public java.lang.String getOperator() {
      return embeddedRow.getSimpleField("OPERATOR").getString();
    }

    /**
     * Getter for property ROWTYPE (java.lang.String)
     */
    public java.lang.String getRowtype() {
      return embeddedRow.getSimpleField("ROWTYPE").getString();
    }

    /**
     * Getter for property SECOUNT (java.math.BigInteger)
     */
    public java.math.BigInteger getSecount() {
      // SECOUNT is exposed twice, as BigInteger here and as raw text in getSecountString; both
      // read the same field.
      return embeddedRow.getSimpleField("SECOUNT").getBigInteger();
    }
    
    /**
     * Getter for property SECOUNT as java.lang.String
     */
    public java.lang.String getSecountString() {
      return embeddedRow.getSimpleField("SECOUNT").getString();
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
     * Setter for property LOCATION (java.lang.String)
     */
    public void setLocation(java.lang.String value) {
      embeddedRow.getSimpleField("LOCATION").setString(value);
    }

    /**
     * Setter for property OPERATOR (java.lang.String)
     */
    public void setOperator(java.lang.String value) {
      embeddedRow.getSimpleField("OPERATOR").setString(value);
    }

    /**
     * Setter for property ROWTYPE (java.lang.String)
     */
    public void setRowtype(java.lang.String value) {
      embeddedRow.getSimpleField("ROWTYPE").setString(value);
    }

    /**
     * Setter for property SECOUNT (java.math.BigInteger)
     */
    public void setSecount(java.math.BigInteger value) {
      embeddedRow.getSimpleField("SECOUNT").setBigInteger(value);
    }

    /**
     * Setter for property SECOUNT from a java.lang.String
     */
    public void setSecountString(java.lang.String value) {
      // The String is handed to setBigInteger, so the text must be convertible to a whole number
      // by the row library; setString is not used for this field.
      embeddedRow.getSimpleField("SECOUNT").setBigInteger(value);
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
     * Delegates to the wrapped row and throws NullPointerException when no row is attached.
     */
    public String toString() {
      return embeddedRow.toString();
    }
}
