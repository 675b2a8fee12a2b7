/*
 * Builds a block of extra HTTP header lines from values set through the setters. Each getter
 * returns one line, "Name: value" followed by the CRLF constant, or an empty string when its value
 * is null or empty. get() joins all eight lines in a fixed order, with the content length first.
 * The content length is a double, and an unset one still produces a line.
 */
package com.ibm.esd.util.http.sap;

import com.ibm.esd.util.http.ESD_HttpEntityHeader;
import com.ibm.esd.util.http.HttpConstants;

public class ESD_HttpSapExEntityHeader extends ESD_HttpEntityHeader implements HttpConstants
{
	/**
	 * Every string field starts out empty, so its line is left out until a setter gives it text. A
	 * setter given null also leaves the line out.
	 */
	private String xCompId = new String();
	private String xCompDateC = new String();
	private String xCompTimeC = new String();
	private String xCompDateM = new String();
	private String xCompTimeM = new String();
	private String xCompStatus = new String();
	private String xpVersion = new String();
	/**
	 * Defaults to 0.0, so get() emits "X-Content-Length: 0" unless a negative value or NaN is set.
	 */
	private double  xContentLength;
/**
 * The order is fixed: X-Content-Length, compId, compDateC, compTimeC, compDateM, compTimeM,
 * compStatus, pVersion. Empty lines add nothing, so only the set values appear, each ending with
 * CRLF.
 */
public final String get()
{
	String header = new String();
	header += getXContentLength();
	header += getXCompId();
	header += getXCompDateC();
	header += getXCompTimeC();
	header += getXCompDateM();
	header += getXCompTimeM();
	header += getXCompStatus();
	header += getXpVersion();
	return header;
}
public final String getXCompDateC()
{
	if ((xCompDateC == null) || (xCompDateC.equals("")))
	{
		return "";
	}
	else
	{
		return new StringBuffer().append("X-compDateC: ").append(xCompDateC).append(new String(CRLF)).toString();	
	}
}
public final String getXCompDateM()
{
	if ((xCompDateM == null) || (xCompDateM.equals("")))
	{
		return "";
	}
	else
	{
		return new StringBuffer().append("X-compDateM: ").append(xCompDateM).append(new String(CRLF)).toString();	
	}
}
public final String getXCompId()
{
	if ((xCompId == null) || (xCompId.equals("")))
	{
		return "";
	}
	else
	{
		return new StringBuffer().append("X-compId: ").append(xCompId).append(new String(CRLF)).toString();	
	}
}
public final String getXCompStatus()
{
	if ((xCompStatus == null) || (xCompStatus.equals("")))
	{
		return "";
	}
	else
	{
		return new StringBuffer().append("X-compStatus: ").append(xCompStatus).append(new String(CRLF)).toString();	
	}
}
public final String getXCompTimeC()
{
	if ((xCompTimeC == null) || (xCompTimeC.equals("")))
	{
		return "";
	}
	else
	{
		return new StringBuffer().append("X-compTimeC: ").append(xCompTimeC).append(new String(CRLF)).toString();	
	}
}
public final String getXCompTimeM()
{
	if ((xCompTimeM == null) || (xCompTimeM.equals("")))
	{
		return "";
	}
	else
	{
		return new StringBuffer().append("X-compTimeM: ").append(xCompTimeM).append(new String(CRLF)).toString();	
	}
}
public final String getXContentLength()
{
	// The negated test skips negative values and also NaN, because NaN >= 0 is false.
	if (!(xContentLength >= 0))
	{
		return "";
	}
	else
	{
		// longValue() truncates toward zero, so 1234.9 gives "X-Content-Length: 1234". Zero still
		// gives a line.
		return new StringBuffer().append("X-Content-Length: "). append(new Double(xContentLength).longValue()).append(new String(CRLF)).toString();
	}	
}
public final String getXpVersion()
{
	if ((xpVersion == null) || (xpVersion.equals("")))
	{
		return "";
	}
	else
	{
		return new StringBuffer().append("X-pVersion: ").append(xpVersion).append(new String(CRLF)).toString();
	}	
}
public final void setXCompDateC(String _xCompDateC)
{
	xCompDateC = _xCompDateC;
}
public final void setXCompDateM(String _xCompDateM)
{
	xCompDateM = _xCompDateM;
}
public final void setXCompId(String _xCompId)
{
	xCompId = _xCompId;
}
public final void setXCompStatus(String _xCompStatus)
{
	xCompStatus = _xCompStatus;
}
public final void setXCompTimeC(String _xCompTimeC)
{
	xCompTimeC = _xCompTimeC;
}
public final void setXCompTimeM(String _xCompTimeM)
{
	xCompTimeM = _xCompTimeM;
}
public final void setXContentLength(double _xContentLength)
{
	xContentLength = _xContentLength;
}
public final void setXpVersion(String _xpVersion)
{
	xpVersion = _xpVersion;
}
}
