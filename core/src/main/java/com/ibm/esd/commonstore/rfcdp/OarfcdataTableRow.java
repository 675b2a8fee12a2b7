package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

import java.io.Serializable;

/**

  * Row class for table OARFCDATA.<br>
  * <b>Warning:</b> This is an automatically generated class.
**/
public class OarfcdataTableRow implements Serializable {

	/**
	 * Identifies when this class was generated.
	**/
	public static final String creationDateAndTime = "Mon Mar 20 13:38:18 CET 2000";

	/**
	 * Identifies R/3 release BOR of query.
	**/
	public static final String r3ReleaseBorQuery = "45B ";

	/**
	 * Identifies version of the generator that created this class.
	**/
	public static final String versionOfGenerator = "2.0 (13.01.2000)";

	/**
	 * The embedded row.
	**/
	private IRow	embeddedRow		= null;

	/**
	  * Constructs default settings for object.
	**/
	public OarfcdataTableRow() {}

	/**
	 * Creates a row with the specified embedded row.
	 * @param	row		the embedded row
	**/
	public OarfcdataTableRow(IRow row) {
		// The row only wraps the given row and never copies it, so changes through the setters
		// show up in the table that produced it.
		embeddedRow = row;
	}

	/**
	 * Returns the embedded row.
	 * @return		the embedded row
	**/
	public IRow getEmbeddedRow() {
		return embeddedRow;
	}

	/**
	  * Returns column NAME.
	  * @return		column NAME
	**/
	public String getName() {
		// A row made with the no-argument constructor has no embedded row, so every field accessor
		// fails until setEmbeddedRow or the other constructor supplies one.
		return embeddedRow.getSimpleField("NAME").getString();
	}

	/**
	  * Returns column WERT.
	  * @return		column WERT
	**/
	public String getWert() {
		return embeddedRow.getSimpleField("WERT").getString();
	}

	/**
	 * Sets the embedded row for this object.
	 * @param	embeddedRow		the new embedded row
	**/
	void setEmbeddedRow(IRow embeddedRow) {
		this.embeddedRow = embeddedRow;
	}

	/**
	  * Sets column NAME.
	  * @param		name			value to set column NAME
	**/
	public void setName(String name) {
		// The column name must match the layout declared in OarfcdataTable.createEmbeddedTable, or
		// the field lookup has nothing to find.
		embeddedRow.getSimpleField("NAME").setString(name);
	}

	/**
	  * Sets column WERT.
	  * @param		wert			value to set column WERT
	**/
	public void setWert(String wert) {
		embeddedRow.getSimpleField("WERT").setString(wert);
	}

	/**
	 * Returns a string representation of this row and values.
	 * @return		a string representation of this object
	**/
	public String toString() {
		return embeddedRow.toString();
	}
}
