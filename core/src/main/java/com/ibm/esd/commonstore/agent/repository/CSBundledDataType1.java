package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * <p>
 * The CSBundledDataType handles data streams of following structure:
 * 
 * <pre>
 *  short  length of CompId (UTF-8)
 *  short  length of ContentType (UTF-8)
 *  short  length of OriginalFilename (UTF-8)
 *  short  reserved (0)
 *  long   content length
 *  byte[] CompId, ContentType, OriginalFilename (UTF-8)
 *  byte[] content
 * </pre>
 * </p>
 */

public class CSBundledDataType1
    implements
      ICSBundledDataType
{

  /**
   * Stays null if messaging fails to initialise; trace then writes to System.out instead.
   */
  private CSMessagingHelper messagingHelper;

  // define length of reading buffer
  public static int defaultBuffer = 8 * 1024;

  // define length of field 'contentLength'
  public final short contentLengthSize = 8;

  // define length of lengthfield (sum of contentLengthSize and four shorts)
  public final short lengthFieldSize = contentLengthSize + 4 * 2;

  // define field contentLength
  private long contentLength = 0;

  // define just received CompId
  private String componentId = "";

  // define just received ContentType
  private String contentType = "";

  // define just received OriginalFilename
  private String originalFilename = "";

  /**
   * Source file for writeContent. Setting it through setContentFileToWrite also sets contentLength
   * from the file size.
   */
  private File contentFileToWrite = null;

  /**
   * Constructor
   */
  public CSBundledDataType1()
  {
    // Constructor resets all fields and sets up messaging.
    init();
  }

  /**
   * Init
   */
  protected void init()
  {
    // Strings start empty rather than null, so the UTF-8 helpers always have a value to encode.
    contentLength = 0;
    componentId = "";
    contentType = "";
    originalFilename = "";
    contentFileToWrite = null;

    // A failure here is only traced; the object stays usable and trace falls back to the console.
    try
    {
      messagingHelper = new CSMessagingHelper(this);
    }
    catch (CSInitFailedException e)
    {
      trace("Initialisation of messaging failed");
    }
  }

  /**
   * clear
   */
  public void clear()
  {
    // Resets the header fields like init but keeps the existing messaging helper.
    contentLength = 0;
    componentId = "";
    contentType = "";
    originalFilename = "";
    contentFileToWrite = null;
  }

  /**
   * getComponentId
   * 
   * @return the componentId
   */
  public String getComponentId()
  {
    return componentId;
  }

  /**
   * setComponentId
   * 
   * @param componentId
   *          the componentId to set
   */
  public void setComponentId(String componentId)
  {
    // Null is stored as "" so the length fields and the byte arrays written to the stream stay
    // consistent.
    if (componentId != null)
      this.componentId = componentId;
    else
      this.componentId = "";
  }

  /**
   * getContentLength
   * 
   * @return the contentLength
   */
  public long getContentLength()
  {
    return contentLength;
  }

  /**
   * setContentLength
   * 
   * @param contentLength
   *          the contentLength to set
   */
  public void setContentLength(long contentLength)
  {
    this.contentLength = contentLength;
  }

  /**
   * setContentLength
   * 
   * @param contentLength
   *          the contentLength to set
   */
  public void setContentLength(Long contentLength)
  {
    // Null is treated as length 0.
    if (contentLength != null)
      this.contentLength = contentLength;
    else
      this.contentLength = 0;
  }

  /**
   * getContentLengthAsInt
   * 
   * @return the contentLength as int
   */
  public int getContentLengthAsInt()
  {
    // Keeps only the low 32 bits of the long, so lengths above Integer.MAX_VALUE do not come back
    // unchanged.
    return (new Long(contentLength)).intValue();
  }

  /**
   * setContentLength
   * 
   * @param contentLength
   *          the contentLength to set
   */
  public void setContentLength(int contentLength)
  {
    this.contentLength = contentLength;
  }

  /**
   * setContentLength
   * 
   * @param contentLength
   *          the contentLength to set
   */
  public void setContentLength(Integer contentLength)
  {
    if (contentLength != null)
      this.contentLength = contentLength;
    else
      this.contentLength = 0;
  }

  /**
   * getContentType
   * 
   * @return the contentType
   */
  public String getContentType()
  {
    return contentType;
  }

  /**
   * setContentType
   * 
   * @param contentType
   *          the contentType to set
   */
  public void setContentType(String contentType)
  {
    if (contentType != null)
      this.contentType = contentType;
    else
      this.contentType = "";
  }

  /**
   * getOriginalFilename
   * 
   * @return the originalFilename
   */
  public String getOriginalFilename()
  {
    return originalFilename;
  }

  /**
   * setOriginalFilename
   * 
   * @param originalFilename
   *          the originalFilename to set
   */
  public void setOriginalFilename(String originalFilename)
  {
    if (originalFilename != null)
      this.originalFilename = originalFilename;
    else
      this.originalFilename = "";
  }

  /**
   * compose
   * 
   * @param component
   */
  public void compose(CSComponent component)
  {
    // Fills the header from the component. The component's file must not be null, because
    // setContentFileToWrite calls isFile on it.
    this.setComponentId(component.getId());
    this.setContentType(component.getContentType());
    this.setOriginalFilename(component.getOrgFilename());
    this.setContentFileToWrite(component.getFile());
  }

  /**
   * decompose
   * 
   * @param component
   */
  public void decompose(CSComponent component)
  {
    // Copies the fields back onto the component, including the length read from the stream.
    component.setId(this.getComponentId());
    component.setContentType(this.getContentType());
    component.setOrgFilename(this.getOriginalFilename());
    component.setContentLength(this.getContentLength());
  }

  /**
   * getStringUTF8Length
   * 
   * @param sourceString
   * @return length of a string in UTF-8 encoding
   * @throws UnsupportedEncodingException
   */
  public Integer getStringUTF8Length(String sourceString) throws UnsupportedEncodingException
  {
    // Returns null for a null input; callers then treat the length as 0.
    Integer compIdTempUTF8Length = null;
    byte[] compIdTempUTF8;

    if (sourceString != null)
    {
      compIdTempUTF8 = sourceString.getBytes("UTF-8");
      compIdTempUTF8Length = new Integer(compIdTempUTF8.length);
    }

    return compIdTempUTF8Length;
  }

  /**
   * getComponentIdUTF8Length
   * 
   * @return length of compId in UTF-8 encoding
   * @throws UnsupportedEncodingException
   */
  public short getComponentIdUTF8Length() throws UnsupportedEncodingException
  {
    // The byte count is cast to short, keeping only its low 16 bits. It matches the short length
    // field in the header layout.
    short result = 0;
    String sourceString = this.getComponentId();
    byte[] buffer;

    if (sourceString != null)
    {
      buffer = sourceString.getBytes("UTF-8");
      result = (new Integer(buffer.length)).shortValue();
    }

    return result;
  }

  /**
   * getContentTypeUTF8Length
   * 
   * @return length of contentType in UTF-8 encoding
   * @throws UnsupportedEncodingException
   */
  public short getContentTypeUTF8Length() throws UnsupportedEncodingException
  {
    // Same cast as the component id: the low 16 bits of the UTF-8 byte count.
    int result = 0;
    Integer buffer = getStringUTF8Length(this.getContentType());

    if (buffer != null)
      result = buffer.shortValue();

    return (short) result;
  }

  /**
   * getOriginalFilenameUTF8Length
   * 
   * @return length of originalFilename in UTF-8 encoding
   * @throws UnsupportedEncodingException
   */
  public short getOriginalFilenameUTF8Length() throws UnsupportedEncodingException
  {
    int result = 0;
    Integer buffer = getStringUTF8Length(this.getOriginalFilename());

    if (buffer != null)
      result = buffer.shortValue();

    return (short) result;
  }

  /**
   * getLength
   * 
   * @return complete length of all parts
   * @throws UnsupportedEncodingException
   */
  public long getLength() throws UnsupportedEncodingException
  {
    // Total bundle size is the 16-byte fixed header plus the three strings plus the content.
    // Example: id "ab" (2), type "text/plain" (10), name "a.txt" (5) and 100 content bytes give
    // 16+2+10+5+100 = 133.
    return (lengthFieldSize + this.getComponentIdUTF8Length() + this.getContentTypeUTF8Length() + this
        .getOriginalFilenameUTF8Length() + this.getContentLength());
  }

  /**
   * getStringUTF8
   * 
   * @return String as byte array in UTF-8 encoding
   * @throws UnsupportedEncodingException
   */
  public byte[] getStringUTF8(String sourceString) throws UnsupportedEncodingException
  {
    byte[] result = null;

    if (sourceString != null)
    {
      result = sourceString.getBytes("UTF-8");
    }

    return result;
  }

  /**
   * getComponentIdUTF8
   * 
   * @return compId as byte array in UTF-8 encoding
   * @throws UnsupportedEncodingException
   */
  public byte[] getComponentIdUTF8() throws UnsupportedEncodingException
  {
    byte[] tempUTF8;
    tempUTF8 = this.getStringUTF8(this.getComponentId());

    return tempUTF8;
  }

  /**
   * getContentTypeUTF8
   * 
   * @return contentType as byte array in UTF-8 encoding
   * @throws UnsupportedEncodingException
   */
  public byte[] getContentTypeUTF8() throws UnsupportedEncodingException
  {
    byte[] tempUTF8;
    tempUTF8 = this.getStringUTF8(this.getContentType());

    return tempUTF8;
  }

  /**
   * getOriginalFilenameUTF8
   * 
   * @return originalFilename as byte array in UTF-8 encoding
   * @throws UnsupportedEncodingException
   */
  public byte[] getOriginalFilenameUTF8() throws UnsupportedEncodingException
  {
    byte[] tempUTF8;
    tempUTF8 = this.getStringUTF8(this.getOriginalFilename());

    return tempUTF8;
  }

  /**
   * setStringUTF8
   * 
   * @param sourceString
   * @throws UnsupportedEncodingException
   */
  protected String setStringUTF8(byte[] sourceString) throws UnsupportedEncodingException
  {
    // A null byte array decodes to an empty string, never to null.
    String buffer = null;
    String result;

    if (sourceString != null)
    {
      buffer = new String(sourceString, "UTF-8");
      result = buffer;
    }
    else
    {
      buffer = new String();
      result = buffer;
    }

    return result;
  }

  /**
   * setComponentIdUTF8
   * 
   * @param compIdUTF8
   * @throws UnsupportedEncodingException
   */
  public void setComponentIdUTF8(byte[] compIdUTF8) throws UnsupportedEncodingException
  {
    String compId = this.setStringUTF8(compIdUTF8);
    this.setComponentId(compId);
  }

  /**
   * setContentTypeUTF8
   * 
   * @param contentTypeUTF8
   * @throws UnsupportedEncodingException
   */
  public void setContentTypeUTF8(byte[] contentTypeUTF8) throws UnsupportedEncodingException
  {
    String compType = this.setStringUTF8(contentTypeUTF8);
    this.setContentType(compType);
  }

  /**
   * setOriginalFilenameUTF8
   * 
   * @param origFileNameUTF8
   * @throws UnsupportedEncodingException
   */
  public void setOriginalFilenameUTF8(byte[] origFileNameUTF8) throws UnsupportedEncodingException
  {
    String origFileName = this.setStringUTF8(origFileNameUTF8);
    this.setOriginalFilename(origFileName);
  }

  /**
   * setContentFileToWrite
   * 
   * @param contentFileToWrite
   */
  public void setContentFileToWrite(File contentFileToWrite)
  {
    // A path that is not a regular file (missing or a directory) gets content length 0. The file
    // reference is still stored.
    this.contentFileToWrite = contentFileToWrite;
    if (contentFileToWrite.isFile())
    {
      this.setContentLength(contentFileToWrite.length());
    }
    else
    {
      this.setContentLength(0);
    }
  }

  /**
   * getContentFileToWrite
   * 
   * @return contentFileToWrite
   */
  public File getContentFileToWrite()
  {
    return contentFileToWrite;
  }

  /**
   * writeMetaData: writes the meta data to the stream
   * 
   * @param dataOutputStream
   * @throws CSInternalException
   */
  public void writeMetaData(DataOutputStream dataOutputStream) throws CSInternalException, IOException
  {
    // The write order must match readMetaData: three string lengths, a reserved short written as
    // 0, the long content length, then the three UTF-8 byte runs.
    if (dataOutputStream != null)
    {
      dataOutputStream.writeShort(this.getComponentIdUTF8Length());
      dataOutputStream.writeShort(this.getContentTypeUTF8Length());
      dataOutputStream.writeShort(this.getOriginalFilenameUTF8Length());
      // Reserved field; readers skip it.
      dataOutputStream.writeShort(0);
      dataOutputStream.writeLong(this.getContentLength());
      dataOutputStream.write(this.getComponentIdUTF8());
      dataOutputStream.write(this.getContentTypeUTF8());
      dataOutputStream.write(this.getOriginalFilenameUTF8());

      trace("writeMetaData(DataOutputStream): CompId       ='" + this.getComponentId() + "'("
          + this.getComponentIdUTF8Length() + ").");
      trace("writeMetaData(DataOutputStream): ContentType  ='" + this.getContentType() + "'("
          + this.getContentTypeUTF8Length() + ").");
      trace("writeMetaData(DataOutputStream): OrigFilename ='" + this.getOriginalFilename() + "'("
          + this.getOriginalFilenameUTF8Length() + ").");
      trace("writeMetaData(DataOutputStream): ContentLength='" + this.getContentLength() + "'.");
    }
    else
      throw new CSInternalException("DataOutputStream not set.");
  }

  /**
   * readMetaData: reads the meta data from the stream
   * 
   * @param dataInputStream
   * @throws CSInternalException
   */
  public void readMetaData(DataInputStream dataInputStream) throws CSInternalException, IOException
  {
    if (dataInputStream != null)
    {
      // Fields are read in exactly the order writeMetaData writes them. DataInputStream reads them
      // big-endian.
      short compIdUTF8size = dataInputStream.readShort();
      short contentTypeUTF8size = dataInputStream.readShort();
      short origFilenameUTF8size = dataInputStream.readShort();
      // Reserved short, read only to advance past it.
      dataInputStream.readShort();
      long receivedContentLength = dataInputStream.readLong();

      // Negative sizes are rejected before any array is allocated, since a negative array size
      // would throw NegativeArraySizeException.
      if (compIdUTF8size < 0 || contentTypeUTF8size < 0 || origFilenameUTF8size < 0)
        throw new CSInternalException("Invalid length field in meta data.");
      if (receivedContentLength < 0)
        throw new CSInternalException("Invalid content length in meta data.");

      // Must be set before readContent, which copies only up to this length.
      this.setContentLength(receivedContentLength);

      byte[] compId = new byte[compIdUTF8size];
      byte[] contentType = new byte[contentTypeUTF8size];
      byte[] origFilename = new byte[origFilenameUTF8size];

      // readFully blocks until all bytes arrive, or throws EOFException if the stream ends first.
      dataInputStream.readFully(compId);
      dataInputStream.readFully(contentType);
      dataInputStream.readFully(origFilename);

      this.setComponentIdUTF8(compId);
      this.setContentTypeUTF8(contentType);
      this.setOriginalFilenameUTF8(origFilename);

      trace("readMetaData(DataOutputStream): CompId       ='" + this.getComponentId() + "'("
          + this.getComponentIdUTF8Length() + ").");
      trace("readMetaData(DataOutputStream): ContentType  ='" + this.getContentType() + "'("
          + this.getContentTypeUTF8Length() + ").");
      trace("readMetaData(DataOutputStream): OrigFilename ='" + this.getOriginalFilename() + "'("
          + this.getOriginalFilenameUTF8Length() + ").");
      trace("readMetaData(DataOutputStream): ContentLength='" + this.getContentLength() + "'.");
    }
    else
      throw new CSInternalException("DataInputStream not set.");

  }

  /**
   * writeContent
   * 
   * @param dataOutputStream
   * @throws IOException
   * @throws CSInternalException
   */
  public void writeContent(DataOutputStream dataOutputStream) throws IOException, CSInternalException
  {
    // Streams the file in 8 KB chunks after the metadata. The output stream is not closed here;
    // only the file stream is.
    DataInputStream dataInputStream = null;
    long totalWriteBytes = 0;
    Date dbegin = new Date();

    try
    {
      trace("Entering writeContent(DataOutputStream)");

      if (dataOutputStream != null)
      {
        File fileToRead = getContentFileToWrite();
        if (fileToRead != null)
        {
          // Each missing precondition (no stream, no file, not a regular file, not readable)
          // raises its own CSInternalException.
          if (fileToRead.isFile())
          {
            if (fileToRead.canRead())
            {

              try
              {
                FileInputStream fileInputStream = new FileInputStream(fileToRead);
                dataInputStream = new DataInputStream(fileInputStream);

                int readBytes = 0;
                int writeBytes = 0;
                byte[] buffer = new byte[defaultBuffer];

              while ((readBytes = dataInputStream.read(buffer)) != -1)
                {
                  dataOutputStream.write(buffer, 0, readBytes);
                }
              }
              finally
              {
                // The file stream is closed even if a write to the output fails.
                if (dataInputStream != null)
                  dataInputStream.close();
              }
            }
            else
              throw new CSInternalException("File '" + fileToRead.getAbsolutePath() + "' is not readable.");
          }
          else
            throw new CSInternalException("File '" + fileToRead.getAbsolutePath()
                + "' do not refer to an existing file.");
        }
        else
          throw new CSInternalException("File not set.");
      }
      else
        throw new CSInternalException("DataOutputStream not set.");
    }
    finally
    {
      Date dend = new Date();
      trace("Leaving writeContent(DataOutputStream) (duration: " + (dend.getTime() - dbegin.getTime()) + " ms)");
    }
  }

  /**
   * readContent
   * 
   * @param dataInputStream
   * @param fileToWrite
   * @throws IOException
   * @throws CSInternalException
   */
  public void readContent(DataInputStream dataInputStream, File fileToWrite) throws IOException, CSInternalException
  {
    // Copies content from the stream into fileToWrite, replacing any existing file. readMetaData
    // must run first so contentLength is known.
    DataOutputStream dataOutputStream = null;
    long totalWriteBytes = 0;
    Date dbegin = new Date();

    try
    {
      trace("Entering readContent(DataInputStream,File)");

      if (dataInputStream != null)
      {
        if (fileToWrite != null)
        {

          try
          {
            FileOutputStream fileOutputStream = new FileOutputStream(fileToWrite);
            dataOutputStream = new DataOutputStream(fileOutputStream);

            long neededLength = this.getContentLength();
            int readBytes = 0;
            int writeBytes = 0;
            byte[] buffer = new byte[defaultBuffer];

            // copy only up to the announced content length
            while (totalWriteBytes < neededLength)
            {
              // Each read asks for at most the remaining length, so no bytes beyond the content are
              // taken from the stream. Example: length 10000 reads 8192 bytes, then 1808.
              // The requested size is at most one buffer (8192), so the int cast cannot lose bits.
              writeBytes = (new Long(Math.min(buffer.length, neededLength - totalWriteBytes))).intValue();
              readBytes = dataInputStream.read(buffer, 0, writeBytes);
              if (readBytes == -1)
                throw new IOException("Stream ended after " + totalWriteBytes + " of " + neededLength
                    + " content bytes.");
              dataOutputStream.write(buffer, 0, readBytes);
              totalWriteBytes = totalWriteBytes + readBytes;
            }
          }
          finally
          {
            // Closing the output flushes and releases the file even if a read fails.
            if (dataOutputStream != null)
              dataOutputStream.close();
          }

        }
        else
          throw new CSInternalException("File not set.");
      }
      else
        throw new CSInternalException("DataInputStream not set.");
    }
    finally
    {
      Date dend = new Date();
      trace("Leaving readContent(DataInputStream,File) (duration: " + (dend.getTime() - dbegin.getTime()) + " ms)");
    }
  }

  /**
   * @see com.ibm.esd.commonstore.agent.repository.ICSBundledDataType#getContentOffset()
   * @return offset of component data
   * @throws UnsupportedEncodingException
   */
  public long getContentOffset() throws UnsupportedEncodingException
  {
    // Where content starts within the bundle: the 16-byte header plus the three UTF-8 strings. It
    // equals getLength without the content. In the example above that is 33.
    return (lengthFieldSize + this.getComponentIdUTF8Length() + this.getContentTypeUTF8Length() + this
        .getOriginalFilenameUTF8Length());
  }

  /**
   * @see com.ibm.esd.commonstore.agent.repository.ICSBundledDataType#getUniqueIdentifier
   * @return getComponentId
   */
  public String getUniqueIdentifier()
  {
    // The component id serves as the identifier.
    return getComponentId();
  }

  /**
   * Falls back to System.out, tagged with the class name, when messaging could not be set up.
   */
  protected void trace(String message)
  {
    if (messagingHelper != null)
    {
      messagingHelper.trace.message(message);
    }
    else
    {
      System.out.println(message + "[" + this.getClass().getName() + "]");
    }
  }

}
