package com.ibm.esd.util.comm;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.nls.ESD_NLSConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * Reads length-prefixed message blocks from a socket.
 */
public class ESD_MessageInputStream implements ESD_NLSConstants
{
   private Socket socket = null;
   private DataInputStream is = null;

   /**
    * @param s
    * @exception ESD_MessageStreamException
    */
   public ESD_MessageInputStream(Socket s) throws ESD_MessageStreamException
   {
      socket = s;

      try
      {
         is = new DataInputStream (socket.getInputStream());
      }
      catch (IOException e)
      {
         throw new ESD_MessageStreamException (ESDCat.getId("9503E"));
      }
   }

   /**
    * Returns the number of bytes available to be read by the input stream.
    * 
    * @return the number of bytes available to be read by the input stream.
    * @exception IOException
    */
   public int available () throws IOException
   {
      return is.available();
   }

   /**
    * @exception ESD_MessageStreamException
    */
   public void close() throws ESD_MessageStreamException
   {
      try
      {
         is.close();
      }
      catch (IOException e)
      {
         throw new ESD_MessageStreamException (ESDCat.getId("9504E"));
      }
   }

   /**
    * Reads one message into the given block and lets the block parse it.
    * 
    * @param m
    * @exception ESD_MessageStreamException,
    *            ESD_IllegalParameterException
    */
   public synchronized void read (ESD_MessageBlock m)
      throws ESD_MessageStreamException, ESD_IllegalParameterException
   {
      try
      {
         char tmpC;
         String tmpS = "";

         // Read characters until a null character or a '}' is found.

         tmpC = is.readChar();
         // The header is read as two-byte chars, so ':length{12}' costs 22 bytes; a '}' ends it
         // and an early '\0' rejects it.
         while (tmpC != '\0' && tmpC != '}')
         {
            tmpS = tmpS + tmpC;
            tmpC = is.readChar();
         }

         if (tmpC == '\0')
            throw new ESD_IllegalParameterException();

         // The header must have the form ":length{<n>".

         if (! tmpS.startsWith (":length{"))
            throw new ESD_IllegalParameterException();

         int dataSize = 0;
         String buffer = "";
         StringBuffer dataString;

         try
         {
            // Remove ":length{"
            buffer = tmpS.substring (tmpS.indexOf ("{") + 1);
            dataSize = Integer.parseInt (buffer);
         }
         catch (NumberFormatException ex)
         {
            throw new ESD_IllegalParameterException ("Could not convert " + buffer + " to an integer.");
         }

         // The check keeps the +2 below from overflowing an int.
         if (dataSize < 0 || dataSize > Integer.MAX_VALUE - 2)
            throw new ESD_IllegalParameterException ("Invalid message length " + buffer + ".");
         // Two extra bytes follow the declared length; with a length of 10 the loop reads 12
         // bytes, which become 6 chars.
         dataSize += 2;
         // Only an even total can be split into whole big-endian char pairs.
         if (dataSize % 2 != 0)
            throw new ESD_IllegalParameterException ("Invalid message length " + buffer + ".");

         // Read the data in chunks so that memory grows only with the bytes received.
         int chunkSize = Math.min (dataSize, 8192);
         ByteArrayOutputStream received = new ByteArrayOutputStream (chunkSize);
         byte[] chunk = new byte[chunkSize];

         int messageLength = 0;
         int offset;
         for (offset = 0; offset < dataSize; offset += messageLength)
         {
            // A single read may return fewer bytes than asked, so the loop advances by what
            // actually came in.
            messageLength = is.read (chunk, 0, Math.min (chunk.length, dataSize - offset));
            // A stream that ends mid-message becomes an EOFException, which is reported as 9505E.
            if (messageLength < 0)
               throw new EOFException();
            received.write (chunk, 0, messageLength);
         }

         byte[] bytes = received.toByteArray();

         // Rebuild the characters from big-endian byte pairs.
         dataString = new StringBuffer();
         dataString.ensureCapacity (dataSize / 2);
         int hi = 0, lo = 0;

         for (int i = 0; i < dataSize; i += 2)
         {
            hi = (int) bytes[i];
            lo = (int) bytes[i + 1];
            // Java bytes are signed; adding 256 maps -1..-128 back to 255..128 before the pair is
            // combined.
            if (hi < 0)
               hi += 256;
            if (lo < 0)
               lo += 256;
            dataString.append ((char) ((hi << 8) + lo));
         }

         // The block must hold the decoded text before receive() parses it.
         m.messageBlock = dataString.toString();
         m.receive();
      }
      catch (ESD_IllegalParameterException e)
      {
         // Rethrown as-is so that framing errors are not turned into stream errors by the
         // IOException handler below.
         throw e;
      }
      catch (IOException e)
      {
         throw new ESD_MessageStreamException (ESDCat.getId("9505E"));
      }
   }

   /**
    * @return the underlying data input stream
    */
   public DataInputStream getIs ()
   {
      return is;
   }

} // ESD_MessageInputStream
