/*
 * Reads one HTTP response entity, or one MIME part of a multipart response, from an input stream,
 * and also carries an outgoing entity built from a header plus byte or file content. parseResponse
 * drives the reading: when a boundary is set it consumes the delimiter line from is, then calls
 * readHeader to gather the header bytes and parseHeader to split them into headerFields and move
 * the standard entity fields into eHeader. It then calls readBody to stream the announced
 * Content-Length into a temp file under tempDir. calcContentLength sums header and content sizes
 * for sending, and getRc rebuilds a return code from the header's extension fields.
 */
package com.ibm.esd.util.http;

import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * contains the RESPONSE-ENTITY (represented by header and body) of a HttpResponse
 *
 */

public class ESD_HttpResponseEntity implements HttpConstants {
    /**
     * Upper bound for a header block in readHeader; a header longer than 2048 bytes stops the read
     * loop at the end of the buffer.
     */
    private static final int BUF_SIZE = 2048;
    private InputStream is;
    private String tempDir;
    private String boundary;
    private String dataFilename;
    /**
     * Byte count recorded by readBody or setDataLength; getDataLength returns it only when
     * byteContent is set.
     */
    private long dataLength;
    protected File fileContent;
    protected byte[] byteContent;
    protected ESD_HttpEntityHeader eHeader;
    /**
     * Raw fields from parseHeader, keyed by header name or by parameter name; cleared at the start
     * of each parseResponse, and after parsing it keeps only the non-standard fields.
     */
    private Hashtable headerFields;
    private int headerLength;
    /**
     * Static counter shared by all instances, appended to hashCode in readBody so that successive
     * bodies read by one object get distinct temp file names.
     */
    private static int lfdNr = 0;
    // get data length
    public long calcContentLength() {
        // Example: a header rendering as "Content-Length: 5" plus CRLF (19 chars) gives 19 + 2 =
        // 21, and a 5-byte byteContent brings the total to 26.
        long length = 0L;
        if (eHeader != null) length += (eHeader.get().length() + 2); // +2 because of CRLF at the end of header-list
        if (fileContent != null) {
            try {
                length += fileContent.length();
            } catch (SecurityException se) {
                // When the file size cannot be read, the whole length is reported as 0, header
                // included.
                System.out.println(se.getMessage());
                return 0L;
            }
        }
        if (byteContent != null) length += byteContent.length;
        return length;
    }
    // constructor
    public ESD_HttpResponseEntity() {
        // Strings start empty rather than null because parseResponse and deleteDataFile use them
        // directly.
        boundary = new String();
        headerFields = new Hashtable();
        dataFilename = new String();
        headerLength = 0;
        dataLength = 0;
        eHeader = null;
        fileContent = null;
        byteContent = null;
        tempDir = new String();
    }
    // constructor
    public ESD_HttpResponseEntity(CSReturnCode srv) {
        boundary = new String();
        headerFields = new Hashtable();
        dataFilename = new String();
        headerLength = 0;
        dataLength = 0;
        fileContent = null;
        byteContent = null;
        // Header is built from the given return code.
        eHeader = new ESD_HttpEntityHeader(srv);
        tempDir = new String();
    }
    // constructor
    public ESD_HttpResponseEntity(ESD_HttpEntityHeader _eHeader) {
        boundary = new String();
        headerFields = new Hashtable();
        dataFilename = new String();
        headerLength = 0;
        dataLength = 0;
        fileContent = null;
        byteContent = null;
        setEHeader(_eHeader);
        tempDir = new String();
    }
    // constructor
    public ESD_HttpResponseEntity(ESD_HttpEntityHeader _eHeader, byte[] _byteContent) {
        boundary = new String();
        headerFields = new Hashtable();
        dataFilename = new String();
        headerLength = 0;
        dataLength = 0;
        setEHeader(_eHeader);
        byteContent = _byteContent;
        fileContent = null;
        tempDir = new String();
    }
    // constructor
    public ESD_HttpResponseEntity(ESD_HttpEntityHeader _eHeader, InputStream _is, File _fileContent) {
        boundary = new String();
        headerFields = new Hashtable();
        dataFilename = new String();
        headerLength = 0;
        dataLength = 0;
        setEHeader(_eHeader);
        is = _is;
        fileContent = _fileContent;
        byteContent = null;
        tempDir = new String();
    }
    // constructor
    public ESD_HttpResponseEntity(InputStream _is, String _tempDir) {
        // Reading constructor: eHeader stays null here, so setEHeader must be called before
        // parseResponse or parseHeader, which both call eHeader methods.
        boundary = new String();
        headerFields = new Hashtable();
        dataFilename = new String();
        headerLength = 0;
        dataLength = 0;
        fileContent = null;
        byteContent = null;
        is = _is;
        tempDir = _tempDir;
    }
    // delete data file, if exists
    public void deleteDataFile() {
        // With no body read yet the name is empty, isFile is false and nothing is deleted.
        File f = new File(getDataFilename());
        try {
            if (f.isFile()) f.delete();
        } catch (SecurityException se) {
            System.out.println(se.getMessage());
        }
    }
    // get
    public String getBoundary() {
        return boundary;
    }
    // get
    public byte[] getByteContent() {
        return byteContent;
    }
    // get
    public String getDataFilename() {
        return dataFilename;
    }
    // get data length
    public long getDataLength() {
        // File content takes priority; for byte content the stored dataLength is returned rather
        // than the array size.
        if (fileContent != null) {
            try {
                return fileContent.length();
            } catch (SecurityException se) {
                System.out.println(se.getMessage());
                return 0L;
            }
        }
        if (byteContent != null) return dataLength;
        return 0L;
    }
    // get
    public ESD_HttpEntityHeader getEHeader() {
        return eHeader;
    }
    // get
    public File getFileContent() {
        return fileContent;
    }
    // get
    public Hashtable getHeaderFields() {
        return headerFields;
    }
    // get
    public int getHeaderLength() {
        return headerLength;
    }
    // get
    public InputStream getIs() {
        return is;
    }
    // get return code
    public CSReturnCode getRc() {
        // Keys come from parseHeader, which strips the "X-RC-" prefix, so "X-RC-retCode: 4" sets
        // retCode 4. Numeric keys are parsed with new Integer, so a non-numeric value throws
        // NumberFormatException; unknown keys are ignored and absent ones keep the CSReturnCode
        // defaults.
        CSReturnCode retVal = new CSReturnCode();
        String key;
        Hashtable h = getEHeader().getExtensionFields();
        for (Enumeration e = h.keys(); e.hasMoreElements(); ) {
            key = (String) e.nextElement();
            if (key.equals("retCode")) retVal.setRetCode(new Integer((String) h.get(key))); else if (key.equals("archiveReturnCode")) retVal.setArchiveReturnCode(new Integer((String) h.get(key))); else if (key.equals("archiveExtReturnCode")) retVal.setArchiveExtReturnCode(new Integer((String) h.get(key))); else if (key.equals("archiveReasonCode")) retVal.setArchiveReasonCode(new Integer((String) h.get(key))); else if (key.equals("errorDescription")) retVal.setErrorDescription((String) h.get(key)); else if (key.equals("module")) retVal.setModule(new Integer((String) h.get(key)));
        }
        return retVal;
    }
    // get
    public String getTempDir() {
        return tempDir;
    }
    // decode header
    public void parseHeader(byte[] body, int start) throws IOException {
        // Scans from start for CRLF pairs; each line before a CR becomes one key/value entry.
        // Example: "Allow: GET" plus CRLF at offset 0 has its LF at i = 11, so length = 11 - 2 - 0
        // + 1 = 10, key "Allow", element "GET", and the next line starts at 12.
        int i, j, k, l;
        int length;
        if (start < 0) {
            System.out.println("negativ offset in ESD_HttpResponseEntity.parseHeader(buf, offset)");
            return;
        }
        for (i = k = l = start; i < body.length - 1; i++) {
            if ((body[i] == '\n') && (body[i - 1] == '\r')) {
                // we read line between [k, i - 2]
                String line = new String();
                String tmp = new String();
                String key;
                String element = new String();
                length = (i - 1 - 1) - k + 1; // [k, i - 1 - 1]
                // copy line
                if (length > 0) {
                    line = new String(body, k, length);
                } else {
                    line = new String();
                }
                // parse line
                j = line.indexOf(':');
                // A line without a colon, including the blank line that ends the header, is stored
                // under "rest"; later such lines overwrite earlier ones.
                if (j < 0) {
                    key = "rest";
                } else {
                    key = line.substring(0, j);
                    // For these two fields the text before the first ';' is the element, and each
                    // name=value parameter after it is stored in headerFields under its own name.
                    if (key.equals("Content-Type") || key.equals("Content-Disposition")) {
                        // find first parameter
                        l = line.indexOf(';', j + 1);
                        if (l > -1) {
                            tmp = line.substring(j + 1, l).trim();
                            element = tmp;
                            while (l > -1) {
                                String paramKey;
                                String paramValue;
                                tmp = new String();
                                k = l + 1;
                                l = line.indexOf('=', k);
                                // Each parameter is expected to contain '='; the index of '=' is
                                // used directly as the substring end.
                                paramKey = line.substring(k, l).trim();
                                // Quoted filename: for filename="a b.txt", k points past the
                                // opening quote, l finds the closing one, tmp is the value with
                                // its opening quote, and stripping that quote gives "a b.txt"; a
                                // ';' inside the quotes is thus kept.
                                if (paramKey.equals("filename") && line.startsWith("\"", l + 1)) {
                                    k = l + 2; // + 2  because of '"' after '='
                                    l = line.indexOf('"', k);
                                    if (l > -1) {
                                        tmp = line.substring(k - 1, l).trim(); // k - 1 because of '"' after '='
                                    }
                                    paramValue = tmp.substring(1, tmp.length()).trim(); // skip the opening '"'
                                    l = line.indexOf(';', l);
                                } else {
                                    // Unquoted value runs to the next ';' or the end of the line,
                                    // e.g. "charset=utf-8" gives "utf-8".
                                    k = l + 1;
                                    l = line.indexOf(';', k);
                                    if (l > -1) {
                                        paramValue = line.substring(k, l).trim();
                                    } else {
                                        paramValue = line.substring(k).trim();
                                    }
                                }
                                headerFields.put(paramKey, paramValue);
                            }
                        } else {
                            element = line.substring(j + 1).trim();
                        }
                    } else {
                        element = line.substring(j + 1).trim();
                    }
                }
                // Stripping the prefix lets getRc find the return-code keys; a duplicate key
                // overwrites the earlier value.
                if (key.startsWith("X-RC-")) {
                    key = key.substring(5);
                    headerFields.put(key, element);
                } else {
                    headerFields.put(key, element);
                }
                // l is reset along with k because parameter parsing reused it; the next line
                // starts right after the LF, and i is moved onto the LF so the loop increment
                // steps past it.
                k = (l = (i - 1 - 1) + 3); // start of the next line
                i = i + 1;
            }
        }
        // distribute header fields
        eHeader.setAllow((String) headerFields.get("Allow"));
        headerFields.remove("Allow");
        eHeader.setContentEncoding((String) headerFields.get("Content-Encoding"));
        headerFields.remove("Content-Encoding");
        eHeader.setContentLanguage((String) headerFields.get("Content-Language"));
        headerFields.remove("Content-Language");
        eHeader.setContentLength((String) headerFields.get("Content-Length"));
        headerFields.remove("Content-Length");
        eHeader.setContentLocation((String) headerFields.get("Content-Location"));
        headerFields.remove("Content-Location");
        eHeader.setContentMD5((String) headerFields.get("Content-MD5"));
        headerFields.remove("Content-MD5");
        eHeader.setContentRange((String) headerFields.get("Content-Range"));
        headerFields.remove("Content-Range");
        String contentType = (String) headerFields.get("Content-Type");
        eHeader.setContentType(contentType);
        if (contentType != null) {
            eHeader.parseContentType(contentType);
            headerFields.remove("Content-Type");
        }
        eHeader.setExpires((String) headerFields.get("Expires"));
        headerFields.remove("Expires");
        eHeader.setLastModified((String) headerFields.get("Last-Modified"));
        headerFields.remove("Last-Modified");
        for (Enumeration e = headerFields.keys(); e.hasMoreElements(); ) {
            Object fieldKey = e.nextElement();
            Object fieldValue = headerFields.get(fieldKey);
            eHeader.putExtensionField(fieldKey, fieldValue);
        }
    }
    // read and parse a response
    public boolean parseResponse() throws IOException {
        byte mimeBuf[];
        String bdr;
        int i, bc;
        headerFields.clear();
        if (!boundary.equals("")) {
            bc = 0;
            mimeBuf = new byte[1024];
            // read next two characters and skip them if they are CR LF
            i = 0;
            is.read(mimeBuf, i++, 1);
            is.read(mimeBuf, i++, 1);
            if (i > 1 && mimeBuf[i - 2] == (byte) '\r' && mimeBuf[i - 1] == (byte) '\n') {
                i = 0;
            }
            // read until CR LF
            while (bc > -1 && i < 1024) {
                bc = is.read(mimeBuf, i, 1);
                if (mimeBuf[i] == (byte) '\n' && i > 0 && mimeBuf[i - 1] == (byte) '\r' && mimeBuf[i] == (byte) '\n') {
                    // in the actual buffer is the whole boundary
                    bdr = "--" + boundary + "--" + new String(CRLF);
                    if (bdr.equals(new String(mimeBuf, 0, i + 1))) // end recursion; there is no MIME-part anymore
                    return false;
                    break;
                }
                i += bc;
            }
            // Header and body are read only for a non-closing delimiter.
            byte[] readHead = readHeader(is);
            // readHeader returns null when the block starts with CRLF, i.e. the header is empty.
            if (readHead == null) {
                throw new IOException("invalid response body");
            }
            parseHeader(readHead, 0);
        }
        // call readBody(contentLenght), if content-length is known
        if (getEHeader().getContentLengthLong() > 0) {
            readBody();
        }
        return true;
    }
    // read and parse a response
    public boolean parseResponse(String bdr) throws IOException {
        // The boundary is stored, so later parseResponse() calls keep using it.
        setBoundary(bdr);
        return parseResponse();
    }
    // read body
    public void readBody() throws IOException {
        String bdr = eHeader.getContentLength();
        // An empty Content-Length means no body is read; the value is parsed as an int, so it must
        // fit that range.
        if (!bdr.equals("")) {
            readBody(Integer.parseInt(bdr));
        }
    }
    // read body
    public void readBody(int contentLength) throws IOException {
        // set the high limit of any one read in bytes
        int MAX_CHUNK_SIZE = 128 * 1024;
        // Example: contentLength 300000 is read as chunks of 131072, 131072 and 37856; a read
        // returning fewer bytes simply makes the loop run again.
        int chunkSize = MAX_CHUNK_SIZE;
        FileOutputStream fos;
        File ioTmpFile;
        String temp, tempFile;
        byte[] buf = new byte[chunkSize];
        int bc = 0;
        int length = 0;
        // get file
        temp = new String("") + hashCode();
        // File name is the object's hash code followed by the counter, placed in tempDir.
        tempFile = temp + lfdNr++;
        ioTmpFile = new File(tempDir, tempFile);
        fos = new FileOutputStream(ioTmpFile);
        // The name is recorded before reading, so deleteDataFile can remove the file even after a
        // failed read.
        setDataFilename(ioTmpFile.getPath());
        // read
        try {
            while (bc > -1 && length < contentLength) {
                chunkSize = contentLength - length;
                if (chunkSize >= MAX_CHUNK_SIZE) chunkSize = MAX_CHUNK_SIZE;
                bc = is.read(buf, 0, chunkSize);
                if (bc > -1) {
                    fos.write(buf, 0, bc);
                    length += bc;
                }
            }
            // An InterruptedIOException keeps the byte count read so far and is passed on to the
            // caller. The file is closed in either case and may hold only part of the data.
        } catch (InterruptedIOException iioe) {
            setDataLength(length);
            throw iioe;
        } finally {
            fos.close();
        }
        // Fewer bytes than contentLength are recorded if the stream ended early.
        setDataLength(length);
    }
    // read header
    public byte[] readHeader(InputStream is) throws IOException {
        int i = 0;
        byte buf[] = new byte[BUF_SIZE];
        int bc = 0;
        // read until CR LF CR LF
        try {
            // The is parameter shadows the field; parseResponse passes the field.
            is.read(buf, i++, 1);
            bc = is.read(buf, i++, 1);
            if (i > 1 && buf[i - 2] == (byte) '\r' && buf[i - 1] == (byte) '\n') return null;
            while (bc > -1 && i < BUF_SIZE) {
                bc = is.read(buf, i, 1);
                if (buf[i] == (byte) '\n' && i > 2 && buf[i - 1] == (byte) '\r' && buf[i - 2] == (byte) '\n' && buf[i - 3] == (byte) '\r') {
                    // in the actual buffer is the whole header
                    break;
                }
                i += bc;
            }
        } catch (InterruptedIOException iioe) {
            setHeaderLength(i);
            throw iioe;
        }
        setHeaderLength(i);
        return buf;
    }
    // set
    public void setBoundary(String _boundary) {
        boundary = _boundary;
    }
    // set
    public void setDataFilename(String _dataFilename) {
        dataFilename = _dataFilename;
    }
    // set data length
    public void setDataLength(long _dataLength) {
        dataLength = _dataLength;
    }
    // set
    public void setEHeader(ESD_HttpEntityHeader _eHeader) {
        eHeader = _eHeader;
    }
    // set
    public void setHeaderFields(Hashtable _headerFields) {
        headerFields = _headerFields;
    }
    // set
    public void setHeaderLength(int _headerLength) {
        headerLength = _headerLength;
    }
    // set
    public void setIs(InputStream _is) {
        is = _is;
    }
    // set
    public void setTempDir(String _tempDir) {
        tempDir = _tempDir;
    }
    // set
    public void setByteContent(byte[] _byteContent) {
        // File content is cleared so getDataLength, which prefers a file, reports the byte array's
        // recorded length.
        byteContent = _byteContent;
        fileContent = null;
    }
}
