package com.sap.rfc;

import com.sap.rfc.exception.JRfcMiddlewareException;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for SAP's RFC class library: the value behind ISimple. It keeps a BYTE value as
 * byte[] and every other type as its SAP text form: CHAR cut to the declared length, NUM as
 * digits, INT as a decimal number, DATE as "yyyyMMdd". An unset value reads as "" (0, null date).
 */
class Simple implements ISimple, Serializable
{
	private final IFieldInfo info;
	private String parameterName;
	private Object value;

	Simple(IFieldInfo info)
	{
		this.info = info;
		this.parameterName = info.getName();
	}

	public void setParameterName(String name)
	{
		parameterName = name;
	}

	public String getParameterName()
	{
		return parameterName;
	}

	public void clear()
	{
		value = null;
	}

	void copyFrom(Simple other)
	{
		value = other.value instanceof byte[] ? ((byte[]) other.value).clone() : other.value;
	}

	public String getString()
	{
		if (value instanceof byte[])
		{
			return new String((byte[]) value, StandardCharsets.ISO_8859_1);
		}
		return value == null ? "" : (String) value;
	}

	public void setString(String s)
	{
		if (s == null)
		{
			value = null;
			return;
		}
		switch (info.getType())
		{
			case SimpleInfo.CHAR:
				value = s.length() > info.getLength() ? s.substring(0, info.getLength()) : s;
				break;
			case SimpleInfo.NUM:
			case SimpleInfo.INT:
				value = s.trim().length() == 0 ? null : number(s).toString();
				break;
			case SimpleInfo.DATE:
				setDate(s);
				break;
			case SimpleInfo.BYTE:
				setByteArray(s.getBytes(StandardCharsets.ISO_8859_1));
				break;
			default:
				value = s;
		}
	}

	public BigInteger getBigInteger()
	{
		String s = getString().trim();
		return s.length() == 0 ? BigInteger.ZERO : number(s);
	}

	public void setBigInteger(BigInteger b)
	{
		setString(b == null ? null : b.toString());
	}

	public void setBigInteger(String s)
	{
		setBigInteger(s == null ? null : number(s));
	}

	public int getInt()
	{
		return getBigInteger().intValue();
	}

	public void setInt(int i)
	{
		setString(Integer.toString(i));
	}

	public Date getDate()
	{
		String s = getString().trim();
		if (s.length() == 0 || s.equals("00000000"))
		{
			return null;
		}
		try
		{
			return dateFormat().parse(s);
		}
		catch (ParseException e)
		{
			throw new JRfcMiddlewareException("Not a date: " + s);
		}
	}

	public void setDate(Date d)
	{
		value = d == null ? null : dateFormat().format(d);
	}

	/** Takes "yyyyMMdd" or "yyyy-MM-dd"; an empty string clears the date. */
	public void setDate(String s)
	{
		String d = s == null ? "" : s.trim();
		if (d.length() == 10 && d.charAt(4) == '-' && d.charAt(7) == '-')
		{
			d = d.substring(0, 4) + d.substring(5, 7) + d.substring(8);
		}
		if (d.length() != 0 && !d.matches("[0-9]{8}"))
		{
			throw new JRfcMiddlewareException("Not a date: " + s);
		}
		value = d.length() == 0 ? null : d;
	}

	public byte[] getByteArray()
	{
		return value instanceof byte[] ? ((byte[]) value).clone()
				: getString().getBytes(StandardCharsets.ISO_8859_1);
	}

	public void setByteArray(byte[] b)
	{
		if (b == null || info.getType() != SimpleInfo.BYTE)
		{
			setString(b == null ? null : new String(b, StandardCharsets.ISO_8859_1));
			return;
		}
		byte[] v = new byte[Math.min(b.length, info.getLength())];
		System.arraycopy(b, 0, v, 0, v.length);
		value = v;
	}

	public String toString()
	{
		return getString();
	}

	private static BigInteger number(String s)
	{
		try
		{
			return new BigInteger(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new JRfcMiddlewareException("Not a number: " + s);
		}
	}

	private static SimpleDateFormat dateFormat()
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		return f;
	}
}
