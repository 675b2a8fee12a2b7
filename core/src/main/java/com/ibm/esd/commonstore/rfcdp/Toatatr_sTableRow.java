/*
 * Wraps one row of an RFC table (`IRow`) and exposes its fields DOCSP, NAME, OPERATOR, QTREFER,
 * VALUE1 and VALUE2 as getters and setters that read and write straight through to that row. No
 * field values are cached: every accessor looks the field up by name on each call. The no-argument
 * constructor leaves the row null, so `setEmbeddedRow` must supply one before any accessor or
 * `toString` is used, or a NullPointerException follows.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

import java.io.Serializable;
import java.math.BigInteger;

public class Toatatr_sTableRow implements Serializable {

	// ============================================================================	
	// constants
	// ============================================================================	
	public static final String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000";
	/**
	 * Static descriptive constants; nothing in this class reads them.
	 */
	public static final String r3ReleaseBorQuery   = "610";
	public static final String versionOfGenerator  = "3.5 (08.04.2000)";	

	// ============================================================================	
	// attributes
	// ============================================================================	
	private IRow embeddedRow = null;

	// ============================================================================	
	// constructors
	// ---------------------------------------------------------------------------	
	public Toatatr_sTableRow() {
		super();
	}

	// ============================================================================	
	// constructors
	// ---------------------------------------------------------------------------	
	public Toatatr_sTableRow(IRow embeddedRow) {
		super();
		// Keeps the caller's row reference, so setters on this wrapper change that same row
		// object.
		this.embeddedRow = embeddedRow;
	}

	// ============================================================================	
	// methods
	// ---------------------------------------------------------------------------	
	public String getDocsp() {
		// Each getter resolves the field by its name at call time; a field name the row lacks
		// fails inside the row library, not here.
		return embeddedRow.getSimpleField("DOCSP").getString();
	}

	public IRow getEmbeddedRow() {
		return this.embeddedRow;
	}

	public String getName() {
		return embeddedRow.getSimpleField("NAME").getString();
	}

	public String getOperator() {
		return embeddedRow.getSimpleField("OPERATOR").getString();
	}

	/**
	 * QTREFER is the one field offered both as a BigInteger and, through getQtreferString, as a
	 * string view of the same row field.
	 */
	public BigInteger getQtrefer() {
		return embeddedRow.getSimpleField("QTREFER").getBigInteger();
	}

	public String getQtreferString() {
		return embeddedRow.getSimpleField("QTREFER").getString();
	}

	public String getValue1() {
		return embeddedRow.getSimpleField("VALUE1").getString();
	}

	public String getValue2() {
		return embeddedRow.getSimpleField("VALUE2").getString();
	}

	public void setDocsp(String docsp) {
		embeddedRow.getSimpleField("DOCSP").setString(docsp);
	}

	/**
	 * Package-private, so only code in this package can attach or swap the row after no-argument
	 * construction.
	 */
	void setEmbeddedRow(IRow row) {
		embeddedRow = row;
	}

	public void setName(String name) {
		embeddedRow.getSimpleField("NAME").setString(name);
	}

	public void setOperator(String operator) {
		embeddedRow.getSimpleField("OPERATOR").setString(operator);
	}

	public void setQtrefer(BigInteger qtrefer) {
		embeddedRow.getSimpleField("QTREFER").setBigInteger(qtrefer);
	}

	public void setQtreferString(String qtrefer) {
		embeddedRow.getSimpleField("QTREFER").setBigInteger(qtrefer);
	}

	public void setValue1(String value1) {
		embeddedRow.getSimpleField("VALUE1").setString(value1);
	}

	public void setValue2(String value2) {
		embeddedRow.getSimpleField("VALUE2").setString(value2);
	}

	/**
	 * Delegates entirely to the row, so the text depends on the row implementation, and a null row
	 * throws.
	 */
	public String toString() {
		return embeddedRow.toString();
	}
}
