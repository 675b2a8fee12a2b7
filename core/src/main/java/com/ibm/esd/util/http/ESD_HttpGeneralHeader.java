package com.ibm.esd.util.http;

/**
 * HTTP Response General Headers
 *
 */
public class ESD_HttpGeneralHeader implements HttpConstants
{
  /**
   * An empty value leaves that header out of get().
   */
  private String cacheControl = new String();
  private String connection = new String();
  private String date = new String();
  private String pragma = new String();
  private String transferEncoding = new String();
  private String upgrade = new String();
  private String trailer = new String();
  private String via = new String();
  private String warning = "";

  /**
   * Default Constructor
   */
  public ESD_HttpGeneralHeader()
  {
  }

  /**
   * @return General Headers in a String
   */
  public String get()
  {
    String strGenHeader = new String();

    // cacheControl
    strGenHeader = strGenHeader + getCacheControl();

    // connection
    strGenHeader = strGenHeader + getConnection();

    // date
    strGenHeader = strGenHeader + getDate();

    // pragma
    strGenHeader = strGenHeader + getPragma();

    // trailer
    strGenHeader = strGenHeader + getTrailer();

    // transferEncoding
    strGenHeader = strGenHeader + getTransferEncoding();

    // upgrade
    strGenHeader = strGenHeader + getUpgrade();

    // via
    strGenHeader = strGenHeader + getVia();

    // The warning field is never written here, and neither is a trailing blank line. Callers must
    // add the CRLF that ends the header block themselves.
    return strGenHeader;
   }

  /**
   * @return String representation of the Cache-Control parameter line.
   */
  public String getCacheControl()
  {
    if ( !cacheControl.equals(""))
    {
      return "Cache-Control: " + cacheControl + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Connection parameter line.
   */
  public String getConnection()
  {
    if ( !connection.equals(""))
    {
      return "Connection: " + connection + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Date parameter line.
   */
  public String getDate()
  {
    if ( !date.equals(""))
    {
      return "Date: " + date + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Pragma parameter line.
   */
  public String getPragma()
  {
    if ( !pragma.equals(""))
    {
      return "Pragma: " + pragma + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Trailer parameter line.
   */
  public String getTrailer()
  {
    if ( !trailer.equals(""))
    {
      return "Trailer: " + trailer + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Transfer-Encoding parameter line.
   */
  public String getTransferEncoding()
  {
    if ( !transferEncoding.equals(""))
    {
      return "Transfer-Encoding: " + transferEncoding + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Upgrade parameter line.
   */
  public String getUpgrade()
  {
    if ( !upgrade.equals(""))
    {
      return "Upgrade: " + upgrade + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Via parameter line.
   */
  public String getVia()
  {
    if ( !via.equals(""))
    {
      return "Via: " + via + new String( CRLF );
    }
    else
    {
      return "";
    }
  }

  /**
   * @return String representation of the Warning parameter; it is not
   *         included in the output of get().
   */
  public String getWarning()
  {
    return warning;
  }

  /**
   * Sets the value of the Cache-Control parameter
   * @param keyValue - New value of the parameter
   */
  public void setCacheControl( String keyValue )
  {
    cacheControl = keyValue;
  }

  /**
   * Sets the value of the Connection parameter
   * @param keyValue - New value of the parameter
   */
  public void setConnection( String keyValue )
  {
    connection = keyValue;
  }

  /**
   * Sets the value of the Date parameter
   * @param keyValue - New value of the parameter
   */
  public void setDate( String keyValue )
  {
    date = keyValue;
  }

  /**
   * Sets the value of the Pragma parameter
   * @param keyValue - New value of the parameter
   */
  public void setPragma( String keyValue )
  {
    pragma = keyValue;
  }

  /**
   * Sets the value of the Trailer parameter
   * @param keyValue - New value of the parameter
   */
  public void setTrailer( String keyValue )
  {
    trailer = keyValue;
  }

  /**
   * Sets the value of the Transfer-Encoding parameter
   * @param keyValue - New value of the parameter
   */
  public void setTransferEncoding( String keyValue )
  {
    transferEncoding = keyValue;
  }

  /**
   * Sets the value of the Upgrade parameter
   * @param keyValue - New value of the parameter
   */
  public void setUpgrade( String keyValue )
  {
    upgrade = keyValue;
  }

  /**
   * Sets the value of the Via parameter
   * @param keyValue - New value of the parameter
   */
  public void setVia( String keyValue )
  {
    via = keyValue;
  }

  /**
   * Sets value of the Warning parameter
   * @param keyValue - New value of the parameter
   */
  public void setWarning( String keyValue )
  {
    warning = keyValue;
  }
}
