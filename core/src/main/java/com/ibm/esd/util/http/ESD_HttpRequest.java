package com.ibm.esd.util.http;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <P>The <b>ESD_HttpRequest</b> class provides a set of methods for parsing information from an HTTP request.
 * By using this class, an application can easily parse HTTP request messages.
 * </p>
 *
 */
public class ESD_HttpRequest extends ESD_HttpRequestBase
  implements HttpConstants
{
  private static String PROPERTY_CONTENT_TYPE = "content-type";
  private static String PROPERTY_CONTENT_TYPE_PARAMETER_MULTIPART = "multipart";
  private static String PROPERTY_BOUNDARY = "boundary";

  private Vector entities = null;
  private String requestURI = null;
  private String httpMethod = null;
  private String httpVersion = null;


  /**
   * This method is the constructor for the ESD_HttpRequest class.  It parses the HTTP request
   * read from the input stream.
   * @param is          - the input stream for the socket.
   * @param dumpDir     - Directory for temporary files.
   */
  public ESD_HttpRequest(BufferedInputStream is, File dumpDir)
    throws IOException, ESD_HttpRequestException
  {
    // The base class sets up the stream, the read buffer and requestFields, which are used below
    // before the entities exist.
    super(is, dumpDir);

    entities = new Vector();

    // The whole request, body included, is read from the stream during construction, so the stream
    // is positioned after the body when the constructor returns.
    parseRequest();
  }

  /**
   * Adds a new entity to the request.
   * @param entity      - Entity to add to the entity list
   */
  public final void addEntity(ESD_HttpRequestEntity entity)
  {
    entities.addElement(entity);
  }

  /**
   * Prints out the ESD_HttpRequest object to the output device
   */
  public final void debugPrint()
  {
    System.out.println("METHOD: <"+getMethod()+">");
    System.out.println("VERSION: <"+getVersion()+">");
    System.out.println("URI: <"+getURI()+">");

    Enumeration e = requestFields.keys();

    for (; e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      System.out.println("KEY: <"+key+">");
      System.out.println("VALUE: <"+((String)requestFields.get(key))+">");
    }

    e = entities.elements();
    for (;e.hasMoreElements();)
    {
      ((ESD_HttpRequestEntity)e.nextElement()).debugPrint();
    }
  }

  /**
   * Get the count of entities composing the request
   * @return  int number of entities
   */
  public final int entityCount()
  {
    int result = 0;

    if (entities != null)
    {
      result = entities.size();
    }

    return result;
  }

  /**
   * Get an entity in the entity list.
   * @param index   - Entity index in the list
   * @return  ESD_HttpRequestEntity
   */
  public final ESD_HttpRequestEntity getEntity(int index)
  {
    ESD_HttpRequestEntity result = null;

    if ((index >= 0) && (index < entities.size()))
    {
      result = (ESD_HttpRequestEntity) entities.elementAt(index);
    }

    return result;
  }

  /**
   * Get data from a small entity.  Attempting to get data from a large entity
   * will result into an exception.
   * @param index
   * @return  byte array to represent data
   * @throws ESD_HttpRequestEntityTooLargeException
   */
  public final byte[] getSmallEntityData( int index )
    throws ESD_HttpRequestEntityTooLargeException
  {
    ESD_HttpRequestEntity e = getEntity(index);
    // A null entity for an out-of-range index leads to a NullPointerException here, unlike
    // getEntityLength, which returns 0.
    return e.getSmallData();
  }

  /**
   * Get the file name used to store the entity data if the entity is large
   * @param index int position of entity in the entity list
   * @return  String file name
   */
  public final String getEntityFilename(int index)
  {
    ESD_HttpRequestEntity e = getEntity(index);
    return e.getDataFilename();
  }

  /**
   * Get the length of the entity data
   * @param index int position of entity in the entity list
   * @return  long length of the entity
   */
  public final long getEntityLength(int index)
  {
    long length = 0;

    ESD_HttpRequestEntity e = getEntity(index);

    if (e != null)
    {
      length = e.getDataLength();
    }

    return length;
  }

  /**
   * @return String Http Method of the Http Request
   */
  public final String getMethod()
  {
    return httpMethod;
  }

  /**
   * @return String URI of the Http Request
   */
  public final String getURI()
  {
    return requestURI;
  }

  /**
   * @return String Http version string of the Http Request
   */
  public final String getVersion()
  {
    return httpVersion;
  }

  /**
   * Main method to parse the request line, get all the header information
   * and call the appropriate method to read the body.
   */
  public final void parseRequest()
    throws IOException, ESD_HttpRequestException
  {
    int endIndex;
    byte[] header;

    // The fields are cleared so that a repeated parse does not keep headers from an earlier
    // request.
    requestFields.clear();

    header = readHeader();
    endIndex = parseRequestLine(header);

    // Header parsing starts after the request line's CRLF, at the index returned by
    // parseRequestLine.
    parseHeader(header, endIndex);

    // The preamble must be skipped before the body is read, so that readBody starts at the first
    // multipart part.
    skipPreamble();

    readBody();
  }

  /**
   * Method used to parse the first line in the request.
   *
   * @param buffer - buffer to analyze
   * @return  int - end index of the parsed buffer
   */
  private final int parseRequestLine(byte[] buffer)
    throws ESD_HttpRequestException
  {
    int lineEndIndex = -1;
    int spaceIndex;
    int lastIndex;
    String aLine = null;
    int tempIndex;

    for (int index = 0; index < (buffer.length - 1); index++)
    {
      if ((buffer[index] == '\r') && (buffer[index + 1] == '\n'))
      {
        lastIndex = index - 1;
        // The line excludes its CRLF. For example, "GET /a HTTP/1.1\r\n" gives "GET /a HTTP/1.1"
        // with lastIndex at 14.
        aLine = new String(buffer, 0, lastIndex + 1);
        // Only lines ending exactly in HTTP/1.0 or HTTP/1.1 are accepted. Any other version, or
        // trailing spaces, causes a rejection.
        if (aLine.endsWith("HTTP/1.0"))
        {
          setVersion("HTTP/1.0");
        }
        else if (aLine.endsWith("HTTP/1.1"))
        {
          setVersion("HTTP/1.1");
        }
        else
        {
          throw new ESD_HttpRequestException("HTTP version is invalid or missing: " +
            aLine);
        }

        if ((spaceIndex = aLine.indexOf(' ')) > -1)
        {
          setMethod(aLine.substring(0, spaceIndex).trim());
          tempIndex = spaceIndex;
        }
        else
        {
          setMethod(aLine.trim());
          // With no space, the whole line becomes the method and -1 is returned instead of an
          // exception.
          return -1;
        }

        spaceIndex = aLine.indexOf(' ', tempIndex + 1);
        // If only one space exists, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        setURI(aLine.substring(tempIndex + 1, spaceIndex).trim());
        // This overwrites the version set above with the text after the second space.
        setVersion(aLine.substring(spaceIndex + 1).trim());

        // skip past the CRLF that ends the request line
        lineEndIndex = lastIndex + 3;
        break;
      }
    }

    if (lineEndIndex == -1)
    {
      throw new ESD_HttpRequestException(
        "Http request header error: Invalid request line: " + aLine);
    }

    return lineEndIndex;
  }

  /**
   * Method used to read the Http body (all or the beginning depending on the
   * size.
   */
  private final void readBody()
    throws IOException
  {
    long contentLengthLong = 0;

    ESD_HttpRequestEntity entity;

    // An empty value means there was no Content-Length, so the length stays 0.
    String contentLength = getProperty("Content-Length");

    if (!contentLength.equals(""))
    {
      try
      {
        contentLengthLong = Long.parseLong(contentLength.trim());
      }
      catch (NumberFormatException e)
      {
        throw new IOException("Invalid Content-Length: " + contentLength);
      }

      if (contentLengthLong < 0)
      {
        throw new IOException("Invalid Content-Length: " + contentLength);
      }
    }

    m.trace.message("Trying to read <"+contentLengthLong+"> bytes from body.");

    // Only PUT and POST bodies are read. For any other method, the bytes after the header stay
    // unread.
    if (getMethod().equals("PUT"))
    {
      entity = new ESD_HttpRequestEntity(is, dumpDir, requestBuffer,
        currentRequestByte, requestBufferLength);

      entity.readBody(contentLengthLong);

      addEntity(entity);

      // The entity may have read ahead into the shared buffer, so the buffer state is taken back
      // from the entity. Otherwise the next read would reuse or skip bytes.
      requestBuffer = entity.getRequestReadBuffer();
      currentRequestByte = entity.getNextRequestByte();
      requestBufferLength = entity.getRequestBufferLength();
    }
    else
    if (getMethod().equals("POST"))
    {
      boolean moreConversation = true;

      while (moreConversation)
      {
        entity = new ESD_HttpRequestEntity(is, dumpDir, requestBuffer,
          currentRequestByte, requestBufferLength);

        // Each loop reads one multipart part, and the loop continues while the entity reports that
        // more parts follow. Content-Length is not used for POST.
        moreConversation = entity.readMultipartBody(getProperty("boundary"));

        addEntity(entity);

        requestBuffer = entity.getRequestReadBuffer();
        currentRequestByte = entity.getNextRequestByte();
        requestBufferLength = entity.getRequestBufferLength();
      }
    }
  }

  /**
   * Internal method to set the value of the Http Method parameter
   * @param inMethod  - String value for the Http request Method
   */
  private final void setMethod(String inMethod)
  {
    httpMethod = inMethod;
  }

  /**
   * Internal method to set the value of the requestURI parameter
   * @param inURI - String value for the Http request URI
   */
  private final void setURI(String inURI)
  {
    requestURI = inURI;
  }

  /**
   * Internal method to set the value of the httpVersion parameter
   * @param inVersion - String value for the Http request Version
   */
  private final void setVersion(String inVersion)
  {
    httpVersion = inVersion;
  }

  /**
   * Print the content of the object to a string buffer.
   */
  public final String toString()
  {
    StringBuffer tempString = new StringBuffer();

    tempString.append("\nMETHOD: <"+getMethod()+">\n");
    tempString.append("VERSION: <"+getVersion()+">\n");
    tempString.append("URI: <"+getURI()+">\n");
    tempString.append("REQUEST HEADERS: (KEY=VALUE, one per line)\n");

    Enumeration e = requestFields.keys();

    for (; e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      tempString.append("<"+key+">=");
      tempString.append("<"+((String)requestFields.get(key))+">\n");
    }

    e = entities.elements();
    for (;e.hasMoreElements();)
    {
    tempString.append(((ESD_HttpRequestEntity)e.nextElement()).toString());
    }

    return tempString.toString();
  }

  /**
   * Skips the multipart preamble of a POST body up to the first boundary; readBody reads a PUT
   * body whole, whatever its content type.
   */
  private final void skipPreamble()
    throws IOException
  {
    String contentType = getProperty(PROPERTY_CONTENT_TYPE);

    if (contentType != null && getMethod().equals("POST"))
    {
      // Any content type that contains "multipart" anywhere counts. The check is case-sensitive.
      if (contentType.indexOf(PROPERTY_CONTENT_TYPE_PARAMETER_MULTIPART) !=
        -1)
      {
        String boundary = getProperty(PROPERTY_BOUNDARY);

        if (boundary != null && !boundary.equals(""))
        {
          findNextBoundary(boundary, false, null);
        }
      }
    }
  }
}
