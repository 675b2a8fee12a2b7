package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

/**
 * Generated table row class for: TOARSDOC_S
 */
public class Toarsdoc_sTableRow implements java.io.Serializable {
	/**
	 * Generation metadata, not read by any code in this class.
	 */
	public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000";
	public final static String r3ReleaseBorQuery = "610";
	public final static String versionOfGenerator = "3.5 (08.04.2000)";
	/**
	 * Stays null when the no-argument constructor is used; every field accessor then throws
	 * NullPointerException until setEmbeddedRow is called.
	 */
	private IRow embeddedRow = null;
	/**
	 * Constructor
	 */
	public Toarsdoc_sTableRow() {
		// Leaves embeddedRow null; only setEmbeddedRow, which is package-private, can set it
		// afterwards.
		super();
	}
	/**
	 * Constructor with embedded row
	 * @param embeddedRow the row to wrap
	 */
	public Toarsdoc_sTableRow(com.sap.rfc.IRow embeddedRow) {
		super();
		// The given row is wrapped, not copied, so changes made through this object go straight
		// into that row.
		this.embeddedRow = embeddedRow;
	}
	/**
	 * Returns Date <AR_DATE>
	 */

	public java.util.Date getArDate() {
		return embeddedRow.getSimpleField("AR_DATE").getDate();
	}

	/**
	 * Returns the raw string form of the date field without conversion.
	 */
	public String getArDateString() {
		return embeddedRow.getSimpleField("AR_DATE").getString();
	}
	/**
	 * Returns String <CONTREP_ID>
	 */

	public java.lang.String getContrepId() {
		return embeddedRow.getSimpleField("CONTREP_ID").getString();
	}
	/**
	 * Returns BigInteger <COUNTER>
	 */

	public java.math.BigInteger getCounter() {
		return embeddedRow.getSimpleField("COUNTER").getBigInteger();
	}

	public String getCounterString() {
		return embeddedRow.getSimpleField("COUNTER").getString();
	}
	/**
	 * Returns String <DESCR>
	 */

	public java.lang.String getDescr() {
		return embeddedRow.getSimpleField("DESCR").getString();
	}
	/**
	 * Returns String <DOCID>
	 */

	public java.lang.String getDocid() {
		return embeddedRow.getSimpleField("DOCID").getString();
	}
	/**
	 * Returns String <DOCSP>
	 */

	public java.lang.String getDocsp() {
		return embeddedRow.getSimpleField("DOCSP").getString();
	}
	/**
	 * Returns IRow <embeddedRow>
	 */

	public com.sap.rfc.IRow getEmbeddedRow() {
		return embeddedRow;
	}
	/**
	 * Returns String <LANGU>
	 */

	public java.lang.String getLangu() {
		return embeddedRow.getSimpleField("LANGU").getString();
	}
	/**
	 * Returns String <MIME_TYPE>
	 */

	public java.lang.String getMimeType() {
		return embeddedRow.getSimpleField("MIME_TYPE").getString();
	}
	/**
	 * Returns BigInteger <NODE>
	 */

	public java.math.BigInteger getNode() {
		return embeddedRow.getSimpleField("NODE").getBigInteger();
	}

	public String getNodeString() {
		return embeddedRow.getSimpleField("NODE").getString();
	}
	/**
	 * Returns BigInteger <RANKV>
	 */

	public java.math.BigInteger getRankv() {
		return embeddedRow.getSimpleField("RANKV").getBigInteger();
	}

	public String getRankvString() {
		return embeddedRow.getSimpleField("RANKV").getString();
	}
	/**
	 * Returns String <X_FOLDER>
	 */

	public java.lang.String getXFolder() {
		return embeddedRow.getSimpleField("X_FOLDER").getString();
	}
	/**
	 * Setter method for: <AR_DATE>
	 */
	public void setArDate(java.util.Date newValue) {
		embeddedRow.getSimpleField("AR_DATE").setDate(newValue);
	}
	public void setArDateString(String newValue) {
		// The string goes to the field's date setter, so it must be in a format that setter
		// accepts.
		embeddedRow.getSimpleField("AR_DATE").setDate(newValue);
	}
	/**
	 * Setter method for: <CONTREP_ID>
	 */
	public void setContrepId(java.lang.String newValue) {
		embeddedRow.getSimpleField("CONTREP_ID").setString(newValue);
	}
	/**
	 * Setter method for: <COUNTER>
	 */
	public void setCounter(java.math.BigInteger newValue) {
		embeddedRow.getSimpleField("COUNTER").setBigInteger(newValue);
	}
	public void setCounterString(String newValue) {
		// The string goes to the BigInteger setter; NODE and RANKV use the same approach.
		embeddedRow.getSimpleField("COUNTER").setBigInteger(newValue);
	}
	/**
	 * Setter method for: <DESCR>
	 */
	public void setDescr(java.lang.String newValue) {
		embeddedRow.getSimpleField("DESCR").setString(newValue);
	}
	/**
	 * Setter method for: <DOCID>
	 */
	public void setDocid(java.lang.String newValue) {
		embeddedRow.getSimpleField("DOCID").setString(newValue);
	}
	/**
	 * Setter method for: <DOCSP>
	 */
	public void setDocsp(java.lang.String newValue) {
		embeddedRow.getSimpleField("DOCSP").setString(newValue);
	}
	/**
	 * Setter method for: <embeddedRow>
	 */
	void setEmbeddedRow(com.sap.rfc.IRow newValue) {
		// Package-private, so only classes in this package can point the wrapper at another row.
		embeddedRow = newValue;
	}
	/**
	 * Setter method for: <LANGU>
	 */
	public void setLangu(java.lang.String newValue) {
		embeddedRow.getSimpleField("LANGU").setString(newValue);
	}
	/**
	 * Setter method for: <MIME_TYPE>
	 */
	public void setMimeType(java.lang.String newValue) {
		embeddedRow.getSimpleField("MIME_TYPE").setString(newValue);
	}
	/**
	 * Setter method for: <NODE>
	 */
	public void setNode(java.math.BigInteger newValue) {
		embeddedRow.getSimpleField("NODE").setBigInteger(newValue);
	}
	public void setNodeString(String newValue) {
		embeddedRow.getSimpleField("NODE").setBigInteger(newValue);
	}
	/**
	 * Setter method for: <RANKV>
	 */
	public void setRankv(java.math.BigInteger newValue) {
		embeddedRow.getSimpleField("RANKV").setBigInteger(newValue);
	}
	public void setRankvString(String newValue) {
		embeddedRow.getSimpleField("RANKV").setBigInteger(newValue);
	}
	/**
	 * Setter method for: <X_FOLDER>
	 */
	public void setXFolder(java.lang.String newValue) {
		embeddedRow.getSimpleField("X_FOLDER").setString(newValue);
	}
	/**
	 * Returns string containing the values of this table row
	 */
	public String toString() {
		// Delegates to the wrapped row and throws NullPointerException when no row is set.
		return embeddedRow.toString();
	}
}
