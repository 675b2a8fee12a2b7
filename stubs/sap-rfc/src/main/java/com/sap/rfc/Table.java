package com.sap.rfc;

import com.sap.rfc.exception.JRfcIndexOutOfBoundsException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SAP's RFC class library: a table parameter holding its rows in order.
 */
class Table implements ITable, Serializable
{
	private final ComplexInfo info;
	private final List<Row> rows = new ArrayList<Row>();
	private String parameterName;

	Table(ComplexInfo info)
	{
		this.info = info;
	}

	public void setParameterName(String name)
	{
		parameterName = name;
	}

	public String getParameterName()
	{
		return parameterName != null ? parameterName : info.getName();
	}

	public ComplexInfo getComplexInfo()
	{
		return info;
	}

	public String getTableName()
	{
		return info.getName();
	}

	public ITableRow createEmptyRow()
	{
		return new Row(info);
	}

	public void appendRow(IRow row)
	{
		rows.add(new Row(info).copyFrom(row));
	}

	public void insertRow(int index, IRow row)
	{
		check(index, rows.size());
		rows.add(index, new Row(info).copyFrom(row));
	}

	public void updateRow(int index, IRow row)
	{
		check(index, rows.size() - 1);
		rows.get(index).copyFrom(row);
	}

	public void deleteRow(int index)
	{
		check(index, rows.size() - 1);
		rows.remove(index);
	}

	public void deleteAllRows()
	{
		rows.clear();
	}

	public ITableRow getRow(int index)
	{
		check(index, rows.size() - 1);
		return rows.get(index);
	}

	public int getRowCount()
	{
		return rows.size();
	}

	private void check(int index, int last)
	{
		if (index < 0 || index > last)
		{
			throw new JRfcIndexOutOfBoundsException("Row " + index + " is not in table "
					+ getParameterName() + " of " + rows.size() + " rows");
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder(getParameterName() + " (" + rows.size() + " rows)");
		for (Row r : rows)
		{
			sb.append("\n  ").append(r);
		}
		return sb.toString();
	}
}
