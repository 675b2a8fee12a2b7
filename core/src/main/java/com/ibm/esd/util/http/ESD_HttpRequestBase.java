package com.ibm.esd.util.http;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;

public abstract class ESD_HttpRequestBase implements HttpConstants {
  protected static final int BUF_SIZE128      = 128*1024; // Number of buffered bytes

  protected Hashtable       requestFields     = new Hashtable();
  protected Hashtable       attributeFields   = new Hashtable();     
  protected BufferedInputStream is;
  protected int           headerLength;
  protected File            dumpDir;  
  protected byte []	    requestBuffer     = null;
  protected int             currentRequestByte= 0;
  protected int             requestBufferLength= 0;

  protected static int      MAX_RETRIES       = 1000;

  protected CSMessagingHelper m= null;
  

  public ESD_HttpRequestBase (BufferedInputStream is, File dumpDir) throws IOException {
    try {
      m= new CSMessagingHelper(this);
    } catch (CSInitFailedException cife) {
      throw new IOException(cife.getMessage());
    }
    this.dumpDir = dumpDir;
    this.is      = is;

    // If the 128 KB allocation fails, it is retried once after a garbage collection. A second
    // failure is reported as an IOException, so callers only have to handle I/O errors.
    try {
      requestBuffer = new byte[BUF_SIZE128];  // Allocate buffer to handle 128K requests
    } catch (OutOfMemoryError e) {
      m.trace.message("128 KB of memory could not be allocated for request buffer. Running GC and trying again...");

      Runtime.getRuntime().gc();

      try {
        requestBuffer = new byte[BUF_SIZE128];  // Allocate buffer to handle 128K requests
        m.trace.message("Request buffer could be allocated after running GC");
      } catch (OutOfMemoryError e2) {
        throw new IOException(e2.getMessage());
      }
    }
    currentRequestByte = 0;

  } // end of public ESD_HttpRequestBase (...)
  
  public void debugPrint () {
  } // end of public void debugPrint ()
  
  public final int getHeaderLength () {
    return headerLength;
  } // end of public final int getHeaderLength ()
  
  /**
   * The lookup is case-insensitive because stored keys are lowercased. A missing field returns an
   * empty string, never null.
   */
  public final String getProperty ( String propertyName ) {
    String key = propertyName.toLowerCase();
    String property = (String)requestFields.get (key);
    if (property != null)
      return property;
    else
      return "";
  } // end of public final String getProperty ( String propertyName )  
  
  /**
   * Splits the CRLF-terminated lines starting at pos into lowercased keys and values. A line
   * without a colon is stored under "rest", and a later line overwrites an earlier one. A final
   * line with no trailing CR LF is not stored. For Content-Type and Content-Disposition, each
   * name=value parameter after a semicolon is also stored under its own name. A filename value has
   * its surrounding quotes removed.
   */
  protected void parseHeader (byte [] byteHeader, int pos) throws IOException {
    int startLine = pos;
    int endLine = pos;
    String key;
    String value = new String();

    for (; pos<byteHeader.length -1; pos++) {
      if (pos > startLine &&
          byteHeader [pos]   == (byte) '\n' && 
	  byteHeader [pos-1] == (byte) '\r' ) {  // found end of one line

        key = new String();
        value = new String();

        endLine = pos-2;
        String oneLine = new String (byteHeader, startLine, endLine-startLine+1);

        // Find key for current field of POST request
        int idx=oneLine.indexOf(':');

        if (idx < 0)
          key = "rest" ;
        else {
          key  = oneLine.substring (0, idx).toLowerCase();

          if (key.equalsIgnoreCase("Content-Type") ||
              key.equalsIgnoreCase("Content-Disposition")) {
            // content filename or name field values are enclosed in double quotes
             int semicolonIdx = oneLine.indexOf(';', idx+1);
             if (semicolonIdx > -1) {
               value = oneLine.substring(idx+1, semicolonIdx).trim();
               while (semicolonIdx > -1) {
                 String value2 = new String();
                 int equalIdx = oneLine.indexOf('=', semicolonIdx+1);
                 if (equalIdx < 0)
                   break;
                 String key2 = oneLine.substring(semicolonIdx+1, equalIdx).trim();
                 if (key2.equalsIgnoreCase("filename")) {
                   // Starts at equalIdx + 2 so that the opening quote right after '=' is not taken
                   // as the closing quote.
                   int quote2Idx = oneLine.indexOf('\"', equalIdx+2);
                   if (quote2Idx > -1) {
                     value2 = oneLine.substring( equalIdx+1, quote2Idx).trim();
                     // Remove preceding quote
                     if (value2.length() > 0)
                       value2 = value2.substring(1, value2.length()).trim();
                     semicolonIdx = oneLine.indexOf(';', quote2Idx);
                   } else {
                     semicolonIdx = -1;
                   }
                 } 
                 else {
                   semicolonIdx = oneLine.indexOf(';', equalIdx+1);
                   if (semicolonIdx > -1) {
                     value2 = oneLine.substring( equalIdx+1, semicolonIdx).trim();
                   } else {
                     value2 = oneLine.substring( equalIdx+1).trim();
                   }
                 }
                 requestFields.put(key2, value2);
               }
	     } else
                 value = oneLine.substring(idx+1).trim();
	  } else
            value = oneLine.substring(idx+1).trim();
        }
        // Keys are already lowercased at this point, so the prefix is compared in lowercase; the
        // attribute name keeps its case from the line.
        if (key.startsWith("x-a-")) {
          key = oneLine.substring(4, idx);
          attributeFields.put (key, value);
        } else
          requestFields.put (key, value);

        // endLine + 3 is the position just after LF (pos + 1). The loop's pos++ then moves one
        // byte further, which is harmless because the check requires pos > startLine.
        startLine = pos = endLine + 3;

      }
    }

  } // end of protected void parseHeader (...)


  public abstract void parseRequest () throws IOException, ESD_HttpRequestException;


  protected byte[] readHeader() throws IOException {
      return readHeaderImplFSA();
  } // End of protected byte[] readHeader()

  /**
   * In this variant the last three bytes of each buffer are kept in lastNChars, so a terminator
   * split across a refill can be matched by combining them with the first bytes of the new buffer.
   */
  private byte[] readHeaderImplOld() throws IOException {
    ByteArrayOutputStream  oneHeader = new ByteArrayOutputStream();
    int i = 0;
    int j = 0;
    int start = 0;
    byte lastNChars[]= new byte[3];

    try {
      if (currentRequestByte >= requestBufferLength) {
        if (requestBufferLength > 0) {
          if (is.available() > 0) {
            int startIdx=0;
            int rbufLen=3;
            if (requestBufferLength > 2) {
              // Less than three bytes not considered "last"
            } else {
              rbufLen = requestBufferLength;
            }
            startIdx=requestBufferLength-rbufLen-1;

            System.arraycopy(requestBuffer, requestBufferLength-rbufLen, lastNChars, 3-rbufLen, rbufLen);
          }
        }

        requestBufferLength = readChunks();

        currentRequestByte  = 0;
        start               = currentRequestByte;
      } else {
        start               = currentRequestByte;
      }

      if ((requestBufferLength > -1) && (requestBufferLength > currentRequestByte+1) &&
          (requestBuffer [currentRequestByte  ] == '\r') && 
          (requestBuffer [currentRequestByte+1] == '\n')) {
        m.trace.message("Empty header detected.");
        return null;
      }

      while (true) {
        if ((requestBuffer [currentRequestByte] == '\n') && (i>3)) {
          if (currentRequestByte > 2) {
            if ( (requestBuffer[currentRequestByte-1] == '\r') &&
                 (requestBuffer[currentRequestByte-2] == '\n') &&
                 (requestBuffer[currentRequestByte-3] == '\r')  ) {
              m.trace.message("Detected end of header after <"+i+"> bytes.");

              oneHeader.write (requestBuffer, start, currentRequestByte+1-start);
              if ( oneHeader.toString().trim().length() <= 2 )
                return null;
              currentRequestByte++;
              i++;
              break;
            }
          } else {
            byte rbuf[] = new byte[3];

            System.arraycopy(requestBuffer, 0, rbuf, 3-currentRequestByte, currentRequestByte);
            System.arraycopy(lastNChars, currentRequestByte, rbuf, 0, 3-currentRequestByte);
            if ( (rbuf[0] == '\r') && (rbuf[1] == '\n') && (rbuf[2] == '\r') ) {
              m.trace.message("Detected end of header after <"+i+"> bytes.");

              oneHeader.write (requestBuffer, start, currentRequestByte+1-start);
              if ( oneHeader.toString().trim().length() <= 2 )
                return null;
              currentRequestByte++;
              i++;
              break;
            }
          }
        }

        i++;

        if (currentRequestByte < requestBufferLength-1)  {
    	  currentRequestByte++;
        } else {
          oneHeader.write (requestBuffer, start, currentRequestByte+1-start);
          
          int startIdx=0;
          int rbufLen=3;

          if (requestBufferLength > 2) {
            // Less than three bytes not considered "last"
          } else {
            rbufLen = requestBufferLength;
          }
          startIdx=requestBufferLength-rbufLen-1;

          System.arraycopy(requestBuffer, requestBufferLength-rbufLen, lastNChars, 3-rbufLen, rbufLen);

          requestBufferLength = readChunks();

          currentRequestByte = 0;
          start              = currentRequestByte;
        }
      }
    } catch (InterruptedIOException ioe) {
      ; // Ignore
    }
    headerLength = i;
    return oneHeader.toByteArray();
  } // end of private byte[] readHeaderImplOld()


  /**
   * Reads one header block ending at CR LF CR LF using a four-state automaton. State 1 follows CR,
   * state 2 follows CR LF, and state 3 follows CR LF CR. It returns null for an empty header, for
   * a block that contains only whitespace, or on an InterruptedIOException. headerLength receives
   * the number of bytes consumed.
   */
  private byte[] readHeaderImplFSA() throws IOException {
    ByteArrayOutputStream  oneHeader = new ByteArrayOutputStream();
    int i = 0;
    int j = 0;
    int start = 0;

    try {
      if (currentRequestByte >= requestBufferLength) {
        requestBufferLength = readChunks();

        currentRequestByte  = 0;
        start               = currentRequestByte;
      } else {
        start               = currentRequestByte;
      }

      // A CR LF at the current position means the header section is empty, so no block is read and
      // the cursor is left where it is.
      if ((requestBufferLength > -1) && (requestBufferLength > currentRequestByte+1) &&
          (requestBuffer [currentRequestByte  ] == '\r') && 
          (requestBuffer [currentRequestByte+1] == '\n')) {
        m.trace.message("Empty header detected.");
        return null;
      }

      boolean cont   = true;
      int fsaState = 0;
      while (cont) {
        byte curChar = requestBuffer [currentRequestByte];
        switch (fsaState) {
          case (0) :                   // Initial state: Not found either of them characters
            switch (curChar) {
              case ('\r'): 
                fsaState = 1;
                break;
              default : 
                fsaState = 0;
                break;
            }
            break;
          case (1) :                   // Found one of them
            switch (curChar) {
              case ('\n'): 
                fsaState = 2;
                break;
              // A repeated CR stays in state 1, so a sequence such as CR CR LF still counts as a
              // line end.
              case ('\r'): 
                fsaState = 1;
                break;
              default : 
                fsaState = 0;
                break;
            }
            break;
          case (2) :                   // Found "\r\n"
            switch (curChar) {
              case ('\r'): 
                fsaState = 3;
                break;
              default : 
                fsaState = 0;
                break;
            }
            break;
          case (3) :                   // Found "\r\n\r", potentially the end of the header, last char decides
            switch (curChar) {
              case ('\n'): 
                // Found end of header
                cont = false;
                m.trace.message("Detected end of header after <"+i+"> bytes.");
                oneHeader.write (requestBuffer, start, currentRequestByte+1-start);
                // A block of two or fewer non-whitespace characters is treated as no header.
                if ( oneHeader.toString().trim().length() <= 2 )
                  return null;
                currentRequestByte++;
                i++;
                break;
              case ('\r'): 
                fsaState = 1;
                break;
              default : 
                fsaState = 0;
                break;
            }
            break;
          default :
            throw new Error("ESD_HttpRequestBase.readHeader: Parsing of header resulted in an illegal state of the finite state automata!!");  
        }
        if (!cont)
          break;
        else {
          i++;
        }

        if (currentRequestByte < requestBufferLength-1)  {
    	  currentRequestByte++;
        } else {
          // Saves the bytes scanned so far before readChunks overwrites the buffer. State is
          // carried across refills, so a terminator split between two reads is still found.
          oneHeader.write (requestBuffer, start, currentRequestByte+1-start);
          
          requestBufferLength = readChunks();

          currentRequestByte = 0;
          start              = currentRequestByte;
        }
      }
    } catch (InterruptedIOException ioe) {
      return null;
    }
    headerLength = i;
    return oneHeader.toByteArray();
  } // end of private byte[] readHeaderImplFSA()


  /**
   * Scans from currentRequestByte for "--" + oneBoundary and writes the bytes before it to bos if
   * bos is not null. It returns true after a normal boundary, with the cursor past its CRLF, and
   * false after the closing "--" CRLF. If neither follows, the search continues. I/O errors from
   * readChunks end the search.
   */
  protected final boolean findNextBoundary (String oneBoundary, boolean fromTmpBuf, BufferedOutputStream bos) throws IOException {

    byte cmpBuf[] = null;
    int localStart = 0;
    int i = 0;
    int start=currentRequestByte;
    byte potentialBoundary[] = null;
    ByteArrayOutputStream oneChunk  = null;

    if (fromTmpBuf) {
      // With fromTmpBuf set, the boundary must be preceded by CRLF, so the line break before it is
      // not counted as part body.
      potentialBoundary = (new StringBuffer().append(new String(CRLF)).append("--").append(oneBoundary).toString()).getBytes();
    } else {
      potentialBoundary = (new StringBuffer().append("--").append(oneBoundary)).toString().getBytes();
    }

    boolean writeEnabled = false;
    if (bos != null) {
      writeEnabled = true;
    }

    localStart = currentRequestByte;
    while (true) {       // find Boundary and dump rest of the block to WS
      // At the end of the buffer with a partial match in progress, only the bytes before start are
      // written. The matched tail is kept in oneChunk until the match is confirmed or rejected.
      if (currentRequestByte >= requestBufferLength) { // not found yet and end of stream reached
        if (i > 0) {
          if (writeEnabled) {
            bos.write (requestBuffer, localStart, start - localStart);
          }
          if (oneChunk == null)
            oneChunk = new ByteArrayOutputStream();
          oneChunk.write (requestBuffer, start, requestBufferLength-start );

          requestBufferLength = readChunks();

          localStart = currentRequestByte   = 0;
                     start          = 0;
        } else {
          if (writeEnabled) {
            bos.write(requestBuffer, localStart, requestBufferLength-localStart);
          }                           
          localStart = currentRequestByte   = 0;
          start              = 0;
          requestBufferLength = readChunks();
        }
      }

      if (requestBuffer[currentRequestByte] == potentialBoundary[i]) {  // add to match string
        if (i == 0)
          start = currentRequestByte;
        i++;
        currentRequestByte++;
        if(i >= potentialBoundary.length) { // exact match

		  // The end boundary is check if there are characters comming after
		  // the boundary. This may be 2 ("\r\n") if this is not the last boundary
		  // or 4 ("--\r\n") if it is and the boundary was searched for on a the
		  // other level
		  int missingDataLength = 4 - (requestBufferLength - currentRequestByte);
		  // When the four bytes after the boundary are not all in requestBuffer, the missing ones
		  // are read directly from the stream. After this call they exist only in the returned
		  // array, so every branch below must copy them back or consume them.
		  byte[] endBoundaryCheckBuffer = buildBoundaryEndCheckBuffer(missingDataLength);
		  
		  if((endBoundaryCheckBuffer[0] == (byte)'\r') && (endBoundaryCheckBuffer[1] == (byte)'\n')) { // Boundary found
			  if (writeEnabled) {
				  bos.write (requestBuffer, localStart, start-localStart);
			  }

			  if (missingDataLength > 0) {
				  // Keeps the trailing CR LF as the only unread content (length 2), which matches
				  // the state of the in-buffer branch, where the cursor is moved past CR LF.
				  System.arraycopy(endBoundaryCheckBuffer, 2, requestBuffer, 0, 2);
				  localStart = currentRequestByte = 0;
				  requestBufferLength = 2;
				  
			  } else {
				  currentRequestByte += 2;            // move CR and LF to trash data
			  }
			  return true;
			  
		  } else if((endBoundaryCheckBuffer[0] == (byte)'-') && (endBoundaryCheckBuffer[1] == (byte)'-') &&
				  (endBoundaryCheckBuffer[2] == (byte)'\r') && (endBoundaryCheckBuffer[3] == (byte)'\n')) { // Last Boundary found
			  if (writeEnabled) {
				  bos.write (requestBuffer, localStart, start-localStart);
			  }
			  currentRequestByte += 4;            // move "--" and CR LF to trash data
			  return false;
			  
		  } else { // Boundary not found
			  if (missingDataLength > 0) {      // End of buffer reached
				  // if some parts by chance are equal with end of boundary but not all
				  // dump already checked characters and put rest in front of buffer
				  if (writeEnabled) {
					  // Writes the first matched byte as data, because the retry begins at start +
					  // 1 and that byte would otherwise be lost.
					  bos.write(requestBuffer, localStart, start - localStart + 1);
				  }
				  // Pushes the matched boundary bytes after the first one, followed by the four
				  // check bytes, back to the front of the buffer so the scan restarts one byte
				  // after the match start. For example, "--XYZ" gives 4 + 4 = 8 bytes, and
				  // requestBufferLength is set to 8.
				  System.arraycopy(potentialBoundary, 1, requestBuffer, 0, potentialBoundary.length - 1);
				  System.arraycopy(endBoundaryCheckBuffer, 0, requestBuffer, potentialBoundary.length - 1, 4);

				  localStart = currentRequestByte = 0;
				  requestBufferLength = potentialBoundary.length - 1 + 4;
				  
			  } else {
				  currentRequestByte = start + 1; // not found try next we move one char to the right
			  }
			  i = 0;
		  }
        }
        
      } else { // No match

        // A partial match that spanned a refill turned out to be data, so the saved tail of the
        // previous buffer is written out. Bytes already read from the new buffer are then written
        // through localStart.
        if ( (i > 0) && (oneChunk != null)) {
          if (writeEnabled) {
            bos.write(oneChunk.toByteArray());         // dump MS
          }
          oneChunk = null;
        }
        // On a mismatch after a partial match, a CR is not skipped, because it may be the first
        // byte of a CRLF-prefixed boundary.
        if ( !((i>0) && (requestBuffer[currentRequestByte]=='\r'))) {
          currentRequestByte++;
        }
        i = 0;

      }
    }
  } // end of protected final boolean findNextBoundary (...)

  /**
   * To check if the current boundary is the last one, the 4 bytes ("\r\n--" or "--\r\n") after the
   * found boundary needs to be checked. This may not be possible as this four bytes are not in the
   * buffer anymore. This method reads the missing bytes from the input stream and reconstruct a buffer
   * with all 4 bytes.
   */
  private byte[] buildBoundaryEndCheckBuffer(int missingBytesLength) throws IOException {
  
	  byte[] endBoundaryCheckBuffer = new byte[4];
	  
	  if (missingBytesLength > 0) {
		  
		  // There is missing data, grab bytes that are currently in the buffer.
		  int remainingDataLength = 4 - missingBytesLength; 
		  
		  System.arraycopy(requestBuffer, currentRequestByte, endBoundaryCheckBuffer, 0, remainingDataLength); 
		  
		  // Get the missing bytes from the InputStream
		  for (int i = 0; i < missingBytesLength; i++) { 
			  int read = is.read(); 
			  
			  if (read == -1) {
				  throw new IOException("Unexpected end of stream when parsing the request");
			  } else {
				  endBoundaryCheckBuffer[remainingDataLength + i] = (byte)read; 
			  }
		  }
	  } else {
		  System.arraycopy(requestBuffer, currentRequestByte, endBoundaryCheckBuffer, 0, 4);
	  }	  
	  
	  return endBoundaryCheckBuffer;
  }
  
  /**
   * Fills requestBuffer from the start with whatever one read returns, so any unread data still in
   * the buffer is overwritten. Callers must save the needed bytes first. It polls available()
   * every 5 ms, up to MAX_RETRIES times (about 5 s with 1000), and then throws. It never returns 0
   * or -1.
   */
  protected final int readChunks () throws IOException {
    int readBytes = 0;                          // Data sequence len
    int available = -1;                         // available bytes in IS
    int counter   = 0;
    do {
      available = is.available();
      if (available > 0) {
        // A single read may return fewer bytes than available() reported. Callers rely only on the
        // returned count.
        readBytes = is.read(requestBuffer);
        if (readBytes == -1) {
          m.trace.message("*** Received no more data where there should have been <"+available+"> bytes availabe!");
          m.error.message("*** Received no more data where there should have been <"+available+"> bytes availabe!");
          throw new IOException("Unexpected end of stream when parsing the request");
        } else {
          return readBytes;                       // Everyhting ok return bytes read
        }
      } else {
        counter++;
        try { Thread.sleep(5); } catch (InterruptedException e) { } // wait for data
      }
    } while (counter < MAX_RETRIES);

    m.trace.message("*** Received no more data where it was expected (after SLEEP)");
    m.error.message("*** Received no more data where it was expected (after SLEEP)");
    throw new IOException("Unexpected end of stream when parsing the request");
  } // end of protected readChunks()
  
}

// End of file
