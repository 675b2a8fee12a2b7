package com.ibm.esd.commonstore.utilities.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the agent.
 */
public class IOUtilities
{
  private static final int BUF_SIZE = 65536;

  /**
   * Copies the content of source to target; an existing target is overwritten.
   */
  public static void copyFile(File source, File target) throws IOException
  {
    InputStream in = new FileInputStream(source);
    try
    {
      // The target is opened inside the outer try, so the source is closed even when opening the
      // target fails.
      OutputStream out = new FileOutputStream(target);
      try
      {
        byte[] buf = new byte[BUF_SIZE];
        int n;
        // With a non-empty buffer, read returns -1 at the end of the stream, which stops the loop.
        while ((n = in.read(buf)) > 0)
          out.write(buf, 0, n);
      }
      finally
      {
        out.close();
      }
    }
    finally
    {
      in.close();
    }
  }
}
