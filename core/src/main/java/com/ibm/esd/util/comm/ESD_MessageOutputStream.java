package com.ibm.esd.util.comm;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.nls.ESD_NLSConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.MissingResourceException;

/**
 * Writes message blocks to a socket, flushing after each write.
 */
public class ESD_MessageOutputStream extends OutputStream implements ESD_NLSConstants
{
   private Socket socket = null;
   private OutputStream os = null;

   /**
    * @param s
    * @exception MissingResourceException,
    *            ESD_MessageStreamException
    */
   public ESD_MessageOutputStream (Socket s) throws MissingResourceException,
      ESD_MessageStreamException
   {
      socket = s;

      try
      {
         // Nagle is disabled so that small, frequent messages such as trace lines leave without
         // delay.
         socket.setTcpNoDelay (true);
         os = socket.getOutputStream();
      }
      catch (IOException e)
      {
         throw new ESD_MessageStreamException (ESDCat.getId("9508E"));
      }
   }

   /**
    * @exception IOException
    */
   public void close() throws IOException
   {
      try
      {
         os.close();
      }
      catch (IOException e)
      {
         throw new IOException (ESDCat.getId("9507E"));
      }
   }

   /**
    * @exception java.io.IOException
    */
   public void flush () throws java.io.IOException
   {
      os.flush();
   }

   /**
    * Writes <code>b.length</code> bytes from the specified byte array
    * to this output stream. The general contract for <code>write(b)</code>
    * is that it should have exactly the same effect as the call
    * <code>write(b, 0, b.length)</code>.
    *
    * @param      b   the data.
    * @exception IOException  if an I/O error occurs.
    * @see        java.io.OutputStream#write(byte[], int, int)
    */
   public void write (byte[] b) throws java.io.IOException
   {
      write (b, 0, b.length);
   }

   /**
    * Writes <code>len</code> bytes from the specified
    * byte array starting at offset <code>off</code> to
    * this output stream.  The general contract for <code>write(b, off, len)</code> is that
    * some of the bytes in the array <code>b</code> are written to the output stream in order;
    * element <code>b[off]</code> is the first byte written and
    * <code>b[off+len-1]</code> is the last byte written by this operation.
    * <p>
    * The <code>write</code> method of <code>OutputStream</code> calls
    * the write method of one argument on each of the bytes to be
    * written out. Subclasses are encouraged to override this method and provide
    * a more efficient implementation.
    * <p>
    * If <code>b</code> is <code>null</code>, a
    * <code>NullPointerException</code> is thrown.
    * <p>
    * If <code>off</code> is negative, or <code>len</code> is negative, or
    * <code>off+len</code> is greater than the length of the array
    * <code>b</code>, then an <tt>IndexOutOfBoundsException</tt> is thrown.
    *
    * @param      b     the data.
    * @param      off   the start offset in the data.
    * @param      len   the number of bytes to write.
    * @exception java.io.IOException  if an I/O error occurs. In particular,
    *             an <code>IOException</code> is thrown if the output
    *             stream is closed.
    */
   public void write (byte[] b, int off, int len) throws java.io.IOException
   {
      // Every write is flushed at once, so each message is sent completely before the call
      // returns.
      os.write (b, off, len);
      os.flush();
   }

   /**
    * Writes the specified byte to this output stream. The general
    * contract for <code>write</code> is that one byte is written
    * to the output stream. The byte to be written is the eight
    * low-order bits of the argument <code>b</code>. The 24
    * high-order bits of <code>b</code> are ignored.
    * <p>
    * Subclasses of <code>OutputStream</code> must provide an
    * implementation for this method.
    *
    * @param      b   the <code>byte</code>.
    * @exception IOException  if an I/O error occurs. In particular,
    *             an <code>IOException</code> may be thrown if the
    *             output stream has been closed.
    */
   public void write (int b) throws java.io.IOException
   {
      // Flushing after a single byte sends one small packet per call, so callers should write
      // whole arrays where possible.
      os.write (b);
      os.flush();
   }

   /**
    * Writes the serialized form of a message block.
    * 
    * @param m
    * @exception ESD_MessageStreamException
    */
   public void write (ESD_MessageBlock m) throws ESD_MessageStreamException
   {
      byte[] bytes = null;

      try
      {
         bytes = m.getBytes();
      }
      catch (ESD_IllegalParameterException e)
      {
         throw new ESD_MessageStreamException (ESDCat.getId("9506E"));
      }

      // A null serialization is treated the same as a failed one.
      if (bytes == null)
         throw new ESD_MessageStreamException (ESDCat.getId("9506E"));
      else
      {
         try
         {
            write (bytes, 0, bytes.length);
         }
         catch (IOException e)
         {
            throw new ESD_MessageStreamException (ESDCat.getId("9506E"));
         }
      }
   }

   /**
    * @return the underlying output stream
    */
   public OutputStream getOs ()
   {
      return os;
   }

} // ESD_MessageOutputStream
