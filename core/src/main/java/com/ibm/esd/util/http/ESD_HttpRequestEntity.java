package com.ibm.esd.util.http;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.util.comm.cs.CS_AttrPart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class for one request entity, the data that arrives from the client.
 */
public class ESD_HttpRequestEntity extends ESD_HttpRequestBase {
	private byte[] data;
	private long dataLength;
	private String boundary;
	private static int lfdNr = 0;
    private String dataFilename;

    /**
	 * Constructor for one request entity.
	 *
	 * @param is  input stream from which the entity should be read
     * @param dumpDir directory in which the entity data is stored
	 */
	public ESD_HttpRequestEntity(
                                 BufferedInputStream is,
                                 File dumpDir,
                                 byte[] requestBuffer,
                                 int currentRequestByte,
                                 int requestBufferLength
                                 ) throws IOException
	{
		super(is,dumpDir);
		this.dataFilename = null;
		data = null;
		dataLength = 0;
		boundary = new String();
		
        // The caller's read buffer and position are shared, so bytes already read past the headers
        // are used before reading from the stream.
        this.requestBuffer = requestBuffer;
		this.currentRequestByte = currentRequestByte;
		this.requestBufferLength = requestBufferLength;
    }


	/**
	 * Get the number of attributes of the content disposition header
	 */
	public int attributeCount() {
	    return attributeFields.size();
	}


	/**
	 * Print parsed values for debugging purposes.
	 */
    public void debugPrint() {
		System.out.println("-------- Entity --------");
		String key;
		for (Enumeration e = requestFields.keys() ; e.hasMoreElements() ;) {
				key = (String)e.nextElement();
				System.out.println("KEY: <" + key + ">") ;
				System.out.println("VALUE: <" + (String)requestFields.get(key) + ">");
		}
		System.out.println("-------- Attributes --------");
		for (Enumeration e = attributeFields.keys() ; e.hasMoreElements() ;) {
		    key = (String)e.nextElement();
		    System.out.println("ATTRIBUTE: <" + key + ">") ;
		    System.out.println("VALUE: <" + (String)attributeFields.get(key) + ">");
		}
	}

	
	/**
	 * Return the parsed Content Disposition header attributes.
	 	*/
	public Hashtable getAttributeFields() {
		return attributeFields;
	}


	/**
	 * Return a CS_ATTRPART Array for the current Request Entity.
	 */
	public CS_AttrPart[] getAttrPartArray() {
		// Returns null, not an empty array, when there are no attributes. Element order follows
		// Hashtable enumeration, not the order in the header.
		int l = attributeFields.size();
		int i = 0;
		String name;
		String value;
		if(l>0) {
			CS_AttrPart[] ret = new CS_AttrPart[l];
			for(Enumeration e = attributeFields.keys();e.hasMoreElements();) {
				name = (String) e.nextElement();
				value = (String) attributeFields.get(name);
				ret[i] = new CS_AttrPart(name,value);
				i++;
		}
			return ret;
		}
		return null;
	}

    
	/**
	 * Returns the boundary for a multipart message.
	 */
	public String getBoundary() {
	    return boundary;
	}
	
	/**
	 * Return a byte array containing the entities data.
	 *
     * @return byte array
     * @exception ESD_HttpRequestEntityTooLargeException if the data does not fit into a byte array
	 */
    public byte[] getSmallData()
    throws ESD_HttpRequestEntityTooLargeException 
    {
    	File inputFile = null;
        FileInputStream inputStream = null;

        // The length is checked before the array is allocated, because intValue would silently
        // truncate any length above Integer.MAX_VALUE.
        if (getDataLength() > Integer.MAX_VALUE) {
            throw new ESD_HttpRequestEntityTooLargeException(
                "The method getSmallData cannot return the entity's data because it is too large.");
        }
        byte[] smallData = new byte[(new Long(getDataLength())).intValue()];

        String inputName = this.getDataFilename();
        // When no file was written, the array is returned zero-filled at the reported length. A
        // file that cannot be opened or read is logged, and the method still returns the array.
        if (inputName != null) {

            try {
                inputFile =
                   new File(this.dumpDir, inputName);
                inputStream = new FileInputStream(inputFile);

                // Read the data from the file
                inputStream.read(smallData);

                inputStream.close();
            } catch (FileNotFoundException e) {
                ESDCat.printId("9515E", new Object[] { inputName });
            } catch (IOException e) {
                ESDCat.printId("9516E", new Object[] { inputName });
            }
        }

        return smallData;
    }


	/**
	 * Return the name of the file where the entity data
	 * has been stored.
	 *
	 * @return The name of the file with the entity's data. 
	 *         A <code>null</code> return value indicates 
	 *         that the entity has no data associated with it.
	 */
	public String getDataFilename() {
	    return dataFilename;
	}
    
	/**
	 * Returns a byte array containing the entities data read into memory.
	 */
	public byte[] getDataFromMem() {
		return data;
	}
	
	/**
	 * Returns the size of the data associated with the request. 
	 *
     * @return long
	 */
	public long getDataLength() {
		return dataLength;
	}
	
	/**
	 * Read one entity. Called when a multi part message is received.
	 * This method fills the header hashtable and stores the data in a temporary file.
	 *
     * @param boundary the boundary separating the parts of the message
     * @return boolean
     * @exception IOException if reading the request or writing the file fails
	 */
	public boolean readMultipartBody(String boundary) 
	throws IOException 
	{
		//new Part, reset the header Fields
		boolean endReached;
        byte[] header;
        BufferedOutputStream message;
        File bodyFile;
		
		this.boundary = boundary;
		// Header fields from the previous part are cleared so they do not carry over into this
		// one.
		requestFields.clear();
		
		// An empty boundary cannot separate parts. It is reported, and the method returns false
		// without reading anything.
		if (!this.boundary.equals("")) {
			//first get the header:
			header = readHeader();
			if ( header != null )
				 parseHeader(header, 0);
			

            //data into file
            bodyFile =
                File.createTempFile("cs_HTTP", null, this.dumpDir);
            // Each part gets its own temporary file in dumpDir. Only its name is stored, and it is
            // resolved against dumpDir again when read.
            message =
                new BufferedOutputStream(
                    new FileOutputStream(bodyFile));

            this.setDataFilename(bodyFile.getName());

			//read until the boundary is reached (or if it was the last boundary)
            try {
                endReached = findNextBoundary(this.boundary, true, message);
            } finally {
                message.close();
            }
            this.setDataLength(bodyFile.length());

			return endReached;					
		} 
		else {
			m.trace.message(ESDCat.getId("9517E"));
			m.console.message(ESDCat.getId("9517E"));
		}
		return false;
	}


    /**
     * Reads a specified number of bytes from the input stream. The 
     * number of bytes should be given by the Content-Length 
     * header field of the request.
     *
     * @param contentLength The number of bytes to read.
     */
    public void readBody(long contentLength)
    throws IOException 
    {
        BufferedOutputStream tempStream;
        int upToNow = 0;
        int itemBytes = 0;
        boolean requestFinished = false;

        m.trace.message("Trying to read <"
            + contentLength
            + "> bytes from entity body.");

        File bodyFile =
            File.createTempFile("cs_HTTP", null, this.dumpDir);

        tempStream =
            new BufferedOutputStream(
                new FileOutputStream(bodyFile));

        this.setDataFilename(bodyFile.getName());

        m.trace.message("Storing entity body in file <"
            + bodyFile.getAbsolutePath()
            + ">.");

        m.trace.message("   currentRequestByte : " + currentRequestByte);
        m.trace.message("   requestBufferLength: " + requestBufferLength);
        
        // The caller's buffer may already hold the start of the body, read together with the
        // headers. Those bytes go to the file before anything new is read from the stream.
        if (currentRequestByte < requestBufferLength) {
        	//As we can only process up to 'contentLength' bytes, the rest of current buffer
			//has to be written to file.

	        itemBytes = (requestBufferLength - currentRequestByte);
	
			m.trace.message("   There are "
				+ itemBytes
				+ " unprocessed bytes in the request buffer. Writing it to file");
	
			// With pipelined data the shared buffer can already hold bytes that lie past this
			// body. Only contentLength of them belong to it, and the rest are left at
			// currentRequestByte for the next reader.
			if (itemBytes > contentLength) {
				//Check wether there are more bytes left in buffer than length of the whole content!
				//In this case read requested amount of bytes (content length) from buffer and set processing flag to finished
	
				m.trace.message("   Buffer contains more unprocessed bytes ("
					+ itemBytes
					+ ") than length of content ("
					+ contentLength
					+ "). Limiting bytes to store to content length ("
					+ itemBytes
					+ ") and setting buffer processing flag to finished.");
	
				//Read from buffer only up to requested bytes
				itemBytes = (int) contentLength;
	
				requestFinished = true;
			} else if (itemBytes == contentLength) {
				//Length of content is exactly number of bytes left in buffer;
				//Read it from current buffer and set processing flag to finished
	
				m.trace.message("   Buffer contains exactly as many unprocessed bytes ("
					+ itemBytes
					+ ") than length of content ("
					+ contentLength
					+ "). Setting buffer processing flag to finished.");
	
				requestFinished = true;
			} else {
				//Buffer contains less bytes left than content length
				//Write it to file and continue with reading more from input stream
	
				m.trace.message("   Buffer contains less unprocessed bytes ("
					+ itemBytes
					+ ") than length of content ("
					+ contentLength
					+ "). Writing rest of current buffer and continuing with reading additional buffers.");
				requestFinished = false;
			}
	
	        //====================
	        // TEMP FILE
	
			tempStream.write(requestBuffer, currentRequestByte, itemBytes);
	        upToNow += itemBytes;
			currentRequestByte += itemBytes;

			m.trace.message("   Wrote " + itemBytes + " to file");
			m.trace.message("   upToNow            : " + upToNow);
			m.trace.message("   currentRequestByte : " + currentRequestByte);
			m.trace.message("   requestFinished    : " + requestFinished);
        }

        if (!requestFinished) {
            //loop until the whole content has been read or the stream has ended,
            //writing each block read from the stream to the file

            try {
            	requestBufferLength = 0;
                int waitTries = 0;
                // A read result of -1 (end of stream) ends the loop, as does reaching
                // contentLength. requestBufferLength is reset to 0 first, so the leftover count
                // from the shared buffer does not stop the loop.
                while ((requestBufferLength > -1) && (upToNow < contentLength)) {
					//Repeat this loop, this time reading from input stream instead from existing buffer

					m.trace.message("   There is more content to store. Reading next block from input stream");
                    requestBufferLength = 0;
                    currentRequestByte = 0;
                    
                    int inputStreamBytes = is.available();
                    m.trace.message("   There are "
                            + inputStreamBytes
                            + " bytes available at input stream");
					if (inputStreamBytes > 0) {
						waitTries = 0;

						//Read the next block from the input stream
						requestBufferLength = is.read(requestBuffer);

						m.trace.message("   Read "
							+ requestBufferLength
							+ " bytes from input stream");

						//================
						//Write part of buffer (chosen buffer at current position) to temp file

						long remainingBytes = contentLength - upToNow;

						// When the stream returns more than is still needed, only the remainder is
						// written. The extra bytes stay in requestBuffer, and currentRequestByte
						// points just past the part that was used.
						if (remainingBytes > requestBufferLength) {
							//If there are more bytes requested than in the buffer, read all bytes from current buffer
							//Write it to temporary file, continue with next buffer

							itemBytes = requestBufferLength;

						} else {
							//Requested amount of bytes is equal or less the current buffer:
							// Read requested amount of bytes only
							itemBytes = (int) remainingBytes;
						}

						//====================
						// TEMP FILE

						tempStream.write(requestBuffer, 0, itemBytes);
						upToNow += itemBytes;
						currentRequestByte = itemBytes;

						m.trace.message("   Wrote " + itemBytes + " to file");
						m.trace.message("   upToNow            : " + upToNow);
						m.trace.message(
							"   currentRequestByte : " + currentRequestByte);

					} else {
						m.trace.message("   But there must be more bytes.");
						waitTries += 1;

						//====================
						//Wait a bit until there are more bytes to read
						try {
							m.trace.message("   Waiting 50ms for more bytes to come.");
							Thread.sleep(50);
						} catch (InterruptedException e1) {
						}

						//Give up when no data arrived for too long
						if (waitTries >= 2000) // 100s
						{
							System.out.println(
								"*** Received no more data where it was expected");
							tempStream.close();
							throw new IOException(
								"Unexpected end of stream when parsing the request");
						}
	                }
				}//while there are bytes in the stream
            } catch (InterruptedIOException e) {
            	m.trace.message("   ***** Exception: "+e.getMessage());
            }//catch
        }
        
        if (tempStream != null) {
            tempStream.close();
        }
        // Records the bytes actually written, which is less than contentLength when the stream
        // ended early or an InterruptedIOException stopped the loop.
        this.setDataLength(upToNow);
        //data is in file
    }

	/**
	 * Reads a specified number of bytes from the input stream. The 
	 * number of bytes should be given by the Content-Length 
	 * header field of the request.
	 *
     * @param contentLength The number of bytes to read.
     */
	public void readBodyToMem_(int contentLength) 
	throws IOException {
		int len = 0;
		// A negative length is reported, and the method returns with data left unchanged.
		if (contentLength < 0) {
			System.out.println("negativ contentLength in ESD_HttpRequestEntity.readBodyToMem(contentLength)");
			return;
		}
		int upToNow = 0;
		byte[] buffer = new byte[Math.min(contentLength, 8192)];
	
		m.trace.message("Trying to read <"+contentLength+"> bytes from entity body.");

		//loop until end of body == end of stream, reading byte by byte into the array,
		//growing the array as data arrives up to contentLength
		try {
			while (len > -1 && (upToNow < contentLength)) {
				// The buffer starts at no more than 8192 bytes and doubles only when it is full. A
				// large declared length therefore does not reserve memory before the data arrives.
				if (upToNow == buffer.length) {
					buffer = growBuffer(buffer, contentLength);
				}
				// Reads one byte per call. An InterruptedIOException ends the loop quietly, and
				// whatever was read up to then is kept.
				len = is.read(buffer, upToNow, 1);
				if (len > -1) {
					upToNow += len;
				}
			}
		}
		catch (InterruptedIOException ex) {
		}
		// When the stream ends early the array is trimmed, so data.length always equals the stored
		// data length.
		if (buffer.length != upToNow) {
			byte[] trimmed = new byte[upToNow];
			System.arraycopy(buffer, 0, trimmed, 0, upToNow);
			buffer = trimmed;
		}
		data = buffer;
		//data is in byte array

		this.setDataLength(upToNow);
	}

	
	/**
	 * Returns a larger copy of the given buffer, limited to maxSize bytes.
	 */
	private static byte[] growBuffer(byte[] buffer, int maxSize) {
		// Widened to long so that doubling a large buffer cannot overflow. For example, 8192
		// doubled gives 16384, capped at maxSize.
		int newSize = (int) Math.min((long) maxSize, (long) buffer.length * 2);
		byte[] grown = new byte[newSize];
		System.arraycopy(buffer, 0, grown, 0, buffer.length);
		return grown;
	}


	/**
	 * Set the boundary for a multipart message.
	 */
	private void setBoundary(String boundary) {
	     this.boundary = boundary;
	}


	/**
	 * Set the name of the file where the entity data
	 * has been stored.
	 */
    private void setDataFilename(String filename) {
        this.dataFilename = filename;
    }

    /**
	 * Set the length of the data associated with the request. 
	 */
	private void setDataLength(long newLength) {
	    this.dataLength = newLength;
	}


	/**
	 * Convert object into a string for debugging purposes.
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("-------- Entity --------\n");
		String key;
		//print the parsed values from Headerfields
		for (Enumeration e = requestFields.keys() ; e.hasMoreElements() ;) {
				key = (String)e.nextElement();
				ret.append("<"+key+">=");
				ret.append("<"+(String)requestFields.get(key)+">\n");
		}
		ret.append("-------- Attributes --------\n");
		for (Enumeration e = attributeFields.keys() ; e.hasMoreElements() ;) {
		    key = (String)e.nextElement();
				ret.append("<"+key+">=");
				ret.append("<"+(String)attributeFields.get(key)+">\n");
		}
		ret.append("... <"+getDataLength()+"> bytes of data ...\n" );
		return ret.toString();
	}

    public void parseRequest() throws IOException, ESD_HttpRequestException {
    }


    public final byte[] getRequestReadBuffer() {
	return requestBuffer;
    }

    public final int getNextRequestByte() {
	return currentRequestByte;
    }

    public final int getRequestBufferLength() {
	return requestBufferLength;
    }


}
