/*
 * Converts any object to a Base64 string and back by way of Java object serialization, so that an
 * object can travel as plain text, as CSServerJob does with its extData. Each checked failure on
 * the way is rethrown as CSSerializeException carrying only the original message: bad Base64,
 * stream errors, or a class that cannot be found on read.
 */
package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.exception.CSSerializeException;
import com.ibm.esd.util.comm.ESD_Base64Encoder;
import com.ibm.esd.util.comm.ESD_Base64Exception;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class CSSerializer
{
  public final static Object deserializeBase64String (String base64String)
  throws
    CSSerializeException
  {
    byte []               binaryData;
    ByteArrayInputStream  in;
    ObjectInputStream     objIn;
    Object                result;

    result = null;
    binaryData = null;
    in = null;
    objIn = null;

    try
    {
      // Decoding comes first, so malformed text fails here before any object stream is opened. The
      // whole object graph is then read back from the decoded bytes.
      binaryData = ESD_Base64Encoder.decode(base64String);
      in = new ByteArrayInputStream(binaryData);
      objIn = new ObjectInputStream(in);
      result = objIn.readObject();
    }
    catch (ESD_Base64Exception e)
    {
      throw new CSSerializeException(e.getMessage());
    }
    catch (IOException e)
    {
      throw new CSSerializeException(e.getMessage());
    }
    catch (ClassNotFoundException e)
    {
      throw new CSSerializeException(e.getMessage());
    }
    return result;
  }

  public final static String serializeToBase64String (Object object)
  throws
    CSSerializeException
  {
    ObjectOutputStream  objOut;
    byte []             binaryData;
    String              result;
    ByteArrayOutputStream bs = null ;
    result = null;

    try
    {
    	bs = new ByteArrayOutputStream() ;

      objOut = new ObjectOutputStream(bs);
      // The object and everything it references must be Serializable. If not, the IOException this
      // raises surfaces as CSSerializeException.
      objOut.writeObject(object);
      binaryData = bs.toByteArray();

      // All bytes written so far are encoded. The later reset only clears the stream's
      // back-reference table and does not affect the returned string.
      result = ESD_Base64Encoder.encode(binaryData, binaryData.length);
      objOut.reset();
    }
    catch (IOException e)
    {
      throw new CSSerializeException(e.getMessage());
    }
    return result;
  }
}
