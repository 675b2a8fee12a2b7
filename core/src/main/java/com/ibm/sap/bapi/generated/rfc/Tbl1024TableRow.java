/*
 * Wraps one IRow of a Tbl1024Table and reads or writes its LINE field as a byte array. After the
 * no-argument constructor the row is null, so getLine, setLine and toString throw
 * NullPointerException until a row is set.
 */
package com.ibm.sap.bapi.generated.rfc;

import com.sap.rfc.IRow;

import java.io.Serializable;

public class Tbl1024TableRow implements Serializable
{
	public static final String creationDateAndTime = "Tue Apr 24 19:58:01 GMT+02:00 2001";
	public static final String r3ReleaseBorQuery = "46C";
	public static final String versionOfGenerator = "3.5 (08.04.2000)";
	       
	/**
	 * Null after the no-argument constructor and set only by the other constructor or by
	 * setEmbeddedRow.
	 */
	private IRow embeddedRow = null;
		
	public Tbl1024TableRow()
	{
	}
	
	public Tbl1024TableRow(IRow row)
	{
		embeddedRow = row;
	}
	
	public IRow getEmbeddedRow()
	{
		return embeddedRow;
	}
	
	/**
	 * Looks the field up by the name "LINE" on each call, which is the only field in the table
	 * layout.
	 */
	public byte[] getLine()
	{
		return embeddedRow.getSimpleField("LINE").getByteArray();
	}
	
	/**
	 * Package-private, so outside this package a row can only be set through the constructor.
	 */
	void setEmbeddedRow(IRow newValue)
	{
		embeddedRow = newValue;
	}
	
	public void setLine(byte[] line)
	{
		embeddedRow.getSimpleField("LINE").setByteArray(line);
	}
	
	public String toString()
	{
		return embeddedRow.toString();
	}
	
}
