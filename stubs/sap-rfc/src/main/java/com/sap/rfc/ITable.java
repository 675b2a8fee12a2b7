package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: a table parameter, an ordered list of rows of one layout.
 * createEmptyRow gives a detached row; append, insert and update copy a row's values in; getRow
 * gives the live row. A row index outside the table throws JRfcIndexOutOfBoundsException.
 */
public interface ITable extends IImpExpParam, IComplexParam
{
	ITableRow createEmptyRow();

	void appendRow(IRow row);

	void insertRow(int index, IRow row);

	void updateRow(int index, IRow row);

	void deleteRow(int index);

	void deleteAllRows();

	ITableRow getRow(int index);

	int getRowCount();

	/** The type name of the table's rows. */
	String getTableName();
}
