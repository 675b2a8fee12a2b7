package com.sap.rfc;

import com.sap.rfc.exception.JRfcNullPointerException;

import java.io.Serializable;

/**
 * Stand-in for SAP's RFC class library: the fields of one table row or structure, one typed value
 * per field of the layout.
 */
class Row implements ITableRow, Serializable
{
	protected final ComplexInfo info;
	private final Simple[] fields;

	Row(ComplexInfo info)
	{
		this.info = info;
		IFieldInfo[] fi = info.getFieldInfos();
		fields = new Simple[fi.length];
		for (int i = 0; i < fi.length; i++)
		{
			fields[i] = new Simple(fi[i]);
		}
	}

	public ISimple getSimpleField(String name)
	{
		return fields[info.indexOf(name)];
	}

	public ComplexInfo getComplexInfo()
	{
		return info;
	}

	public void clear()
	{
		for (Simple f : fields)
		{
			f.clear();
		}
	}

	/** Takes over the values of the other row's fields of the same names. */
	Row copyFrom(IRow other)
	{
		if (other == null)
		{
			throw new JRfcNullPointerException("No row");
		}
		for (Simple f : fields)
		{
			f.copyFrom((Simple) other.getSimpleField(f.getParameterName()));
		}
		return this;
	}

	/** The fields as NAME=value, blank fields left out. */
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Simple f : fields)
		{
			if (f.getString().trim().length() > 0)
			{
				sb.append(sb.length() == 0 ? "" : " ").append(f.getParameterName()).append('=').append(f.getString());
			}
		}
		return sb.toString();
	}
}
