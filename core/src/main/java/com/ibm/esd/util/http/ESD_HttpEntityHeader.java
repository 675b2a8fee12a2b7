package com.ibm.esd.util.http;

import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_AttrPart;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * HTTP Response Entity Header
 *
 */
public class ESD_HttpEntityHeader implements HttpConstants
{
  /**
   * Every header field starts as an empty string, and an empty string means the header is left out
   * of get(). Setting a field back to "" removes its line again.
   */
  private String allow = new String();
  private String contentEncoding = new String();
  private String contentLanguage = new String();
  private String contentLength = new String();
  private String contentLocation = new String();
  private String contentMD5 = new String();
  private String contentRange = new String();
  private String contentType = new String();
  private String etag = new String();
  private String expires = new String();
  private String lastModified = new String();
  private String extensionHeader = new String();

  /**
   * Content-Type parameters are kept in a Hashtable, so their order in the output is not the order
   * in which they were added.
   */
  private Hashtable contentTypeParam = new Hashtable();
  private Hashtable extensionFields = new Hashtable();

  /**
   * Default Constructor
   */
  public ESD_HttpEntityHeader()
  {
  }

  /**
   * @param inRc            - CSReturnCode structure to add into the Header
   */
  public ESD_HttpEntityHeader(CSReturnCode inRc)
  {
    // The Content-Length is set to "0" before the return code is added, so a header built from a
    // return code always has an explicit zero-length body line.
    setContentLengthLong(0);
    addRc(inRc);
  }

  /**
   * Add the attributes retrieved for the request into the Http Response
   * header (as extension headers).
   *
   * @param csAttrPart      - CS attributes/return codes
   */
  public void addAttributes(CS_AttrPart[] csAttrPart)
  {
    if ( csAttrPart != null )
    {
      for ( int i=0; i<csAttrPart.length; i++ )
      {
        // Each attribute becomes a header named "X-A-" followed by the attribute name. For
        // example, an attribute "size" with value "10" produces the line "X-A-size: 10".
        StringBuffer fieldName = new StringBuffer("X-A-");
        fieldName.append(csAttrPart[i].getAttrName());
        // A null attribute value is dropped silently by putExtensionField, so that attribute
        // produces no header line.
        putExtensionField(fieldName.toString(),csAttrPart[i].getAttrValue());
      }
    }
  }

  /**
   * Add the return code retrieved for the request into the Http Response
   * header (as extension headers).
   *
   * @param inRc            - CSReturnCode structure to add into the Header
   */
  public void addRc(CSReturnCode inRc)
  {
    // The numeric codes are turned into decimal text, for example a return code of 4 becomes
    // "X-RC-retCode: 4". A null inRc throws a NullPointerException here.
    putExtensionField("X-RC-retCode", 
      new Integer(inRc.getRetCode()).toString());
    putExtensionField("X-RC-archiveReturnCode", 
      new Integer(inRc.getArchiveReturnCode()).toString());
    putExtensionField("X-RC-archiveExtReturnCode", 
      new Integer(inRc.getArchiveExtReturnCode()).toString());
    putExtensionField("X-RC-archiveReasonCode", 
      new Integer(inRc.getArchiveReasonCode()).toString());
    // A null error description is skipped by putExtensionField, so this header line may be absent
    // while the numeric ones are present.
    putExtensionField("X-RC-errorDescription", inRc.getErrorDescription());
    putExtensionField("X-RC-module", new Integer(inRc.getModule()).toString());
  }

  /**
   * @return EntityHeader in a String
   */
  public String get()
  {
    String strEntityHeader = new String();

    strEntityHeader = strEntityHeader + getAllowHeader();
    strEntityHeader = strEntityHeader + getContentEncodingHeader();
    strEntityHeader = strEntityHeader + getContentLanguageHeader();
    strEntityHeader = strEntityHeader + getContentLengthHeader();
    strEntityHeader = strEntityHeader + getContentLocationHeader();
    strEntityHeader = strEntityHeader + getContentMD5Header();
    strEntityHeader = strEntityHeader + getContentRangeHeader();

    // getContentTypeHeader() does not end with CRLF, because the parameters must be appended to
    // the same line first. For example, it can give "Content-Type: text/plain; charset=x".
    String contentTypeStr = getContentTypeHeader() + getContentTypeParamString();
    strEntityHeader = strEntityHeader + contentTypeStr;

    // The CRLF is added only when there is a Content-Type line or parameters. If there are
    // parameters but no type, a line that starts with "; " is still written.
    if (!contentTypeStr.equals(""))
    {
      strEntityHeader = strEntityHeader + new String( CRLF );
    }

    strEntityHeader = strEntityHeader + getEtagHeader();
    strEntityHeader = strEntityHeader + getExpiresHeader();
    strEntityHeader = strEntityHeader + getLastModifiedHeader();
    // Extension headers are written last, in the order they were put, because each one has already
    // been appended to extensionHeader.
    strEntityHeader = strEntityHeader + getExtensionHeader();

    return strEntityHeader;
  }

  /**
   * @return String representation of the Allow parameter
   */
  public String getAllow()
  {
    return allow;
  }

  /**
   * @return String representation of the Allow parameter line
   */
  public String getAllowHeader()
  {
    if ( !allow.equals(""))
    {
      return "Allow: " + allow + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Content-Encoding parameter
   */
  public String getContentEncoding()
  {
    return contentEncoding;
  }

  /**
   * @return String representation of the Content-Encoding parameter line
   */
  public String getContentEncodingHeader()
  {
    if ( !contentEncoding.equals(""))
    {
      return "Content-Encoding: " + contentEncoding + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Content-Language parameter
   */
  public String getContentLanguage()
  {
    return contentLanguage;
  }

  /**
   * @return String representation of the Content-Language parameter line
   */
  public String getContentLanguageHeader()
  {
    if ( !contentLanguage.equals(""))
    {
      return "Content-Language: " + contentLanguage + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Content-Length parameter
   */
  public String getContentLength()
  {
    return contentLength;
  }

  /**
   * @return String representation of the Content-Length header
   */
  public String getContentLengthHeader()
  {
    // The comparison is written as "".equals(...), so a null contentLength is treated as present
    // and written as "Content-Length: null".
    if ( !"".equals(contentLength))
    {
      return "Content-Length: " + contentLength + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return long representation of the Content-Length parameter
   */
  public long getContentLengthLong()
  {
    long length = 0;

    try
    {
      // A non-numeric or empty length gives 0 after printing the parse error. A null length gives
      // a NumberFormatException with the same result.
      length = (new Long(contentLength)).longValue();
    }
    catch (NumberFormatException e)
    {
      System.out.println( e.getMessage() );
    }

    return length;
  }

  /**
   * @return String representation of the Content-Location parameter
   */
  public String getContentLocation()
  {
    return contentLocation;
  }

  /**
   * @return String representation of the Content-Location parameter line
   */
  public String getContentLocationHeader()
  {
    if ( !contentLocation.equals(""))
    {
      return "Content-Location: " + contentLocation + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Content-MD5 parameter
   */
  public String getContentMD5()
  {
    return contentMD5;
  }

  /**
   * @return String representation of the Content-MD5 parameter line
   */
  public String getContentMD5Header()
  {
    if ( !contentMD5.equals(""))
    {
      return "Content-MD5: " + contentMD5 + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Content-Range parameter
   */
  public String getContentRange()
  {
    return contentRange;
  }

  /**
   * @return String representation of the Content-Range parameter line
   */
  public String getContentRangeHeader()
  {
    if ( !contentRange.equals(""))
    {
      return "Content-Range: " + contentRange + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Content-Type parameter
   */
  public String getContentType()
  {
    return contentType;
  }

  /**
   * @return String representation of the Content-Type parameter line
   */
  public String getContentTypeHeader()
  {
    if ( !contentType.equals(""))
    {
      // This line has no CRLF here, because get() appends it after the Content-Type parameters.
      return "Content-Type: " + contentType;
    }
    else
    {
      return "";
    }
  }

  /**
   * @param    key - The name of the parameter you want to retrieve
   *
   * @return Object value of the Content-Type parameter indicated
   */
  public Object getContentTypeParam( Object key )
  {
    return contentTypeParam.get( key );
  }

  /**
   * @return String representation of the Content Type Parameters
   */
  public String getContentTypeParamString()
  {
    String key;
    String value;
    String parms = new String("");
    Enumeration e = contentTypeParam.keys();

    for ( ; e.hasMoreElements(); )
    {
      key = (String) e.nextElement();
      value = (String) contentTypeParam.get(key);

      // Parameters whose value is empty are left out. A null value, or a key or value that is not
      // a String, causes an exception here.
      if ( !value.equals(""))
      {
        // Each parameter is prefixed with "; ", so the result is either empty or starts with a
        // separator. For example, it can be "; boundary=abc".
        parms = parms + "; " + key + "=" + value;
      }
    }

    return parms;
  }

  /**
   * @param key     - The name of the Content Type parameter
   *
   * @return String representation of the requested Content Type parameter.
   */
  public String getContentTypeParamValue( String key )
  {
    String value;

    value = (String) contentTypeParam.get( key );

    if ( value != null)
    {
      return value;
    }
    else
    {
      return "";
    }
  }

  public String getContentTypeParamValueString( String key )
  {
    String value;

    value = (String) contentTypeParam.get( key );

    if ( value != null)
    {
      return value;
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Etag parameter
   */
  public String getEtag()
  {
    return etag;
  }

  /**
   * @return String representation of the Etag parameter line.
   */
  public String getEtagHeader()
  {
    if ( !etag.equals(""))
    {
      return "ETag: " + etag + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Expires parameter
   */
  public String getExpires()
  {
    return expires;
  }

  /**
   * @return String representation of the Expires parameter line.
   */
  public String getExpiresHeader()
  {
    if ( !expires.equals(""))
    {
      return "Expires: " + expires + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @param key     - The name of the extension parameter
   *
   * @return String representation of the requested extension parameter.
   */
  public String getExtensionField( String key )
  {
    return (String) extensionFields.get( key );
  }

  /**
   * @return Hashtable containing all the extension fields/headers inserted
   *         in the Http Response Header
   */
  public Hashtable getExtensionFields()
  {
    // The caller gets a shallow copy, so adding keys to the returned table does not change this
    // header. The values themselves are shared.
    Hashtable retHashtable = new Hashtable();

    Enumeration e = extensionFields.keys();

    for ( ; e.hasMoreElements(); )
    {
      Object parm = e.nextElement();
      retHashtable.put(parm, extensionFields.get(parm));
    }

    return retHashtable;
  }

  /**
   * @return String representation of the Extension header line
   */
  public String getExtensionHeader()
  {
    return extensionHeader;
  }

  /**
   * @return String representation of the Last-Modified parameter
   */
  public String getLastModified()
  {
    return lastModified;
  }

  /**
   * @return String representation of the Last-Modified parameter line
   */
  public String getLastModifiedHeader()
  {
    if ( !lastModified.equals(""))
    {
      return "Last-Modified: " + lastModified + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Content Type parameter "Type"
   */
  public String getType()
  {
    // This returns null, not "", when no type has been set.
    return (String) getContentTypeParam("Type");
  }

  /**
   * Parses a Content-type header value into its parameters
   * @param parmString - raw value of the Content Type header
   */
  public void parseContentType(String parmString)
  {
    // The first ";"-separated token is the media type. Every later token must have the form
    // name=value. Whitespace around the tokens is kept.
    StringTokenizer st = new StringTokenizer(parmString, ";");

    int i = 1;

    for (; st.hasMoreTokens(); i++)
    {
      String token = (String) st.nextToken();

      if (i == 1)
      {
        putContentTypeParam("Type", token);
      }
      else
      {
        StringTokenizer st2 = new StringTokenizer(token, "=");
        // A parameter with no "=" or no value throws NoSuchElementException. Any "=" after the
        // second one is cut off.
        putContentTypeParam(st2.nextToken(), st2.nextToken());
      }
    }
  }

  /**
   * @param key       - the parameter value to set
   * @param keyValue  - the value for the parameter set to
   */
  public void putContentTypeParam( Object key, Object keyValue )
  {
    contentTypeParam.put( key, keyValue );
  }

  /**
   * Puts a new Extension header into the Http Response Header.
   * @param key     - Extension parameter name
   * @param keyValue - Extension parameter value
   */
  public void putExtensionField( Object key, Object keyValue )
  {
    if ( (key != null) && (keyValue != null) )
    {
      // Putting the same key twice replaces the table entry but adds a second header line, so the
      // rendered header keeps both values.
      extensionFields.put( key, keyValue );

      String tempHeader = extensionHeader;
      tempHeader = tempHeader + key + ": " + keyValue + new String( CRLF );
      setExtensionHeader(tempHeader);
    }
  }

  /**
   * Sets the value of the Allow parameter
   * @param value - the value for the parameter set to
   */
  public void setAllow( String value )
  {
    allow = value;
  }

  /**
   * Sets the value of the Content-Encoding parameter
   * @param value - the value for the parameter set to
   */
  public void setContentEncoding( String value )
  {
    contentEncoding = value;
  }

  /**
   * Sets the value of the Content-Language parameter
   * @param value - the value for the parameter set to
   */
  public void setContentLanguage( String value )
  {
    contentLanguage = value;
  }

  /**
   * Sets the value of the Content-Length parameter
   * @param value - the value for the parameter set to
   */
  public void setContentLength( String value )
  {
    contentLength = value;
  }

  /**
   * Sets the value of the Content-Length parameter
   * @param value - the value for the parameter set to
   */
  public void setContentLengthLong( long value )
  {
    setContentLength((new Long(value)).toString());
  }

  /**
   * Sets the value of the Content-Location parameter
   * @param value - the value for the parameter set to
   */
  public void setContentLocation( String value )
  {
    contentLocation = value;
  }

  /**
   * Sets the value of the Content-MD5 parameter.
   * @param value - the value for the parameter set to
   */
  public void setContentMD5( String value )
  {
    contentMD5 = value;
  }

  /**
   * Sets the value of the Content-Range parameter.
   * @param value - the value for the parameter set to
   */
  public void setContentRange( String value )
  {
    contentRange = value;
  }

  /**
   * Sets the value of the Content-Type parameter
   * @param value - the value for the parameter set to
   */
  public void setContentType( String value )
  {
    contentType = value;
  }

  /**
   * Sets a Content-Type parameter; an empty name clears all parameters.
   * @param key     - Content-Type parameter name
   * @param keyValue - Content-Type parameter value
   */
  public void setContentTypeParam( String key, String keyValue )
  {
    // An empty key clears every Content-Type parameter, including "Type", instead of storing
    // anything. A null key throws an exception.
    if (!key.equals(""))
    {
      contentTypeParam.put( key, keyValue );
    }
    else
    {
      contentTypeParam.clear();
    }
  }

  /**
   * Sets the value of the Etag parameter
   * @param value - the value for the parameter set to
   */
  public void setEtag( String value )
  {
    etag = value;
  }

  /**
   * Sets the value of the Expires parameter
   * @param value - the value for the parameter set to
   */
  public void setExpires( String value )
  {
    expires = value;
  }

  /**
   * Sets the value of the Extension Header line
   * @param value - the value for the parameter set to
   */
  public void setExtensionHeader ( String value )
  {
    extensionHeader = value;
  }

  /**
   * Sets the value of the Last-Modified parameter
   * @param value - the value for the parameter set to
   */
  public void setLastModified( String value )
  {
    lastModified = value;
  }

  /**
   * Sets the value of the Content-Type Header parameter "Type"
   * @param value - the value for the parameter set to
   */
  public void setType( String value )
  {
    setContentTypeParam("Type", value);
  }
}
