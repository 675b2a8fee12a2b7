package com.sap.rfc;

import java.math.BigInteger;
import java.util.Date;

/**
 * Stand-in for SAP's RFC class library: a single typed value, either a parameter of its own or a
 * field of a structure or row. Every accessor converts between its Java type and the value's
 * SAP type: NUM from and to BigInteger, DATE from and to Date or "yyyyMMdd", INT from and to int,
 * BYTE from and to byte[]; getString works for all types. A value that can't be converted throws
 * JRfcMiddlewareException.
 */
public interface ISimple extends IImpExpParam
{
	void clear();

	String getString();

	void setString(String value);

	BigInteger getBigInteger();

	void setBigInteger(BigInteger value);

	void setBigInteger(String value);

	Date getDate();

	void setDate(Date value);

	void setDate(String value);

	int getInt();

	void setInt(int value);

	byte[] getByteArray();

	void setByteArray(byte[] value);
}
