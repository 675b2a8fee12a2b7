package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

/**
 * Generated complex row type Toarange_s
 *
 * SAP complex row type: TOARANGE_S
 */
public class Toarange_sTableRow implements java.io.Serializable {
    /**
     * These generation constants are never read here.
     */
    public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000" ;
    public final static String r3ReleaseBorQuery = "610" ;
    public final static String versionOfGenerator = "3.5 (08.04.2000)" ;

   /**
    * Null after the no-argument constructor; every accessor throws NullPointerException until a
    * row is set.
    */
   private IRow embeddedRow = null ;

   public Toarange_sTableRow () {
     super();
   }

   /**
    * Wraps the row without copying, so setters change the table's data directly.
    */
   public Toarange_sTableRow (IRow embeddedRow) {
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
     * Getter for property HIGH (java.lang.String)
     */
    public java.lang.String getHigh() {
      return embeddedRow.getSimpleField("HIGH").getString();
    }

    /**
     * Getter for property LOW (java.lang.String)
     */
    public java.lang.String getLow() {
      return embeddedRow.getSimpleField("LOW").getString();
    }

    /**
     * Getter for property OPERATOR (java.lang.String)
     */
    public java.lang.String getOperator() {
      return embeddedRow.getSimpleField("OPERATOR").getString();
    }

    /**
     * Getter for property PROP_NAME (java.lang.String)
     */
    public java.lang.String getPropName() {
      return embeddedRow.getSimpleField("PROP_NAME").getString();
    }

    /**
     * Getter for property SIGN (java.lang.String)
     */
    public java.lang.String getSign() {
      return embeddedRow.getSimpleField("SIGN").getString();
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
     * Setter for property HIGH (java.lang.String)
     */
    public void setHigh(java.lang.String value) {
      embeddedRow.getSimpleField("HIGH").setString(value);
    }

    /**
     * Setter for property LOW (java.lang.String)
     */
    public void setLow(java.lang.String value) {
      embeddedRow.getSimpleField("LOW").setString(value);
    }

    /**
     * Setter for property OPERATOR (java.lang.String)
     */
    public void setOperator(java.lang.String value) {
      embeddedRow.getSimpleField("OPERATOR").setString(value);
    }

    /**
     * Setter for property PROP_NAME (java.lang.String)
     */
    public void setPropName(java.lang.String value) {
      embeddedRow.getSimpleField("PROP_NAME").setString(value);
    }

    /**
     * Setter for property SIGN (java.lang.String)
     */
    public void setSign(java.lang.String value) {
      embeddedRow.getSimpleField("SIGN").setString(value);
    }

    /**
     * Delegates to the wrapped row and throws NullPointerException when no row is attached.
     */
    public String toString() {
      return embeddedRow.toString();
    }
}
