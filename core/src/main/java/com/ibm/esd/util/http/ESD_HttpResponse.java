/*
 * Holds one HTTP response as a version string, three header objects and an ordered list of
 * entities, and writes or reads its body. The server side picks a constructor, writes the headers,
 * and then calls writeEntities. Any Content-Length it sends must come from calcContentLength under
 * the same useBoundary setting, because both methods take the boundary from the response's own
 * entity header. The HttpURLConnection constructor works the other way round. It rebuilds the
 * received header lines into one block and lets a first entity parse that block into eHeader. It
 * then either splits a multipart body on its boundary into separate entities or reads the whole
 * body into that first entity.
 */
package com.ibm.esd.util.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

/**
 * A HTTP response: status version, general, response and entity headers and its entities.
 * The server side writes it with ESD_HttpResponseMethods; the client side builds it from a
 * HttpURLConnection, one entity per MIME part.
 */
public class ESD_HttpResponse implements HttpConstants {
    /**
     * Chunk size used when a file-backed entity is copied to the output stream.
     */
    private static final int BUF_SIZE = 2048;
    private String version;
    private ESD_HttpGeneralHeader gHeader = new ESD_HttpGeneralHeader();
    private ESD_HttpResponseHeader rHeader = new ESD_HttpResponseHeader();
    private ESD_HttpEntityHeader eHeader = new ESD_HttpEntityHeader();
    /**
     * ESD_HttpResponseEntity objects in the order they are written; the Vector is untyped, so
     * getEntity casts.
     */
    private Vector entities = new Vector();
    /**
     * When true, each entity is framed by "--boundary", its own header text and CRLFs, and a
     * closing "--boundary--" line follows. The boundary is read from the Content-Type parameters
     * of eHeader, so it must be set there before writing.
     */
    private boolean useBoundary = false;
    /**
     * Set for a HEAD request: writeEntities then writes nothing, while calcContentLength still
     * counts every entity, so the length matches what a GET would send.
     */
    private boolean headResponse = false;

    // constructor
    public ESD_HttpResponse(String _version) {
        version = _version;
    }

    // constructor: a response with one entity
    public ESD_HttpResponse(String _version, ESD_HttpResponseEntity entity, boolean _useBoundary) {
        version = _version;
        addEntity(entity);
        useBoundary = _useBoundary;
    }

    // constructor: a multipart response
    public ESD_HttpResponse(String _version, ESD_HttpResponseEntity[] _entities) {
        version = _version;
        // Entities are kept in array order; a null array throws NullPointerException at its
        // length.
        for (int i = 0; i < _entities.length; i++) addEntity(_entities[i]);
        // Framing is forced on for any count of entities; with an empty array, writeEntities
        // writes neither parts nor a closing delimiter.
        useBoundary = true;
    }

    // constructor: reads the response of a client connection; each entity's data goes to a file
    // in tempDir
    public ESD_HttpResponse(HttpURLConnection c, String tempDir) throws IOException {
        StringBuffer head = new StringBuffer();
        // HttpURLConnection reports the status line at index 0, so the loop starts at 1. It stops
        // at the first index where both key and value are null, and entries without a key are
        // skipped.
        for (int i = 1; c.getHeaderFieldKey(i) != null || c.getHeaderField(i) != null; i++) {
            if (c.getHeaderFieldKey(i) != null)
                head.append(c.getHeaderFieldKey(i)).append(": ").append(c.getHeaderField(i)).append(new String(CRLF));
        }
        // A blank line ends the rebuilt header block before parseHeader sees it.
        head.append(new String(CRLF)).append(' ');
        ESD_HttpResponseEntity first = new ESD_HttpResponseEntity(c.getInputStream(), tempDir);
        // The first entity is given the response's own entity header, so parsing the block fills
        // eHeader and makes its boundary visible below.
        first.setEHeader(eHeader);
        first.parseHeader(head.toString().getBytes(), 0);
        // parseHeader keeps the Content-Type parameters as extension fields
        String boundary = eHeader.getExtensionField("boundary");
        // Only a multipart type that also has a boundary is split into parts; a multipart body
        // without a boundary falls to the single-body branch.
        if (eHeader.getType() != null && eHeader.getType().startsWith("multipart") && boundary != null) {
            useBoundary = true;
            ESD_HttpResponseEntity e = new ESD_HttpResponseEntity(c.getInputStream(), tempDir);
            // Each part gets a fresh header object so its Content-Type and other fields do not mix
            // with those of the other parts.
            e.setEHeader(new ESD_HttpEntityHeader());
            // Parts are parsed one after another from the connection's input stream. The entity
            // created when parseResponse returns false is not added.
            while (e.parseResponse(boundary)) {
                addEntity(e);
                e = new ESD_HttpResponseEntity(c.getInputStream(), tempDir);
                e.setEHeader(new ESD_HttpEntityHeader());
            }
        } else {
            // a body without a length (-1: chunked or up to the end) is read to its end
            int len = c.getContentLength();
            // Content-Length 0 reads nothing but still adds the empty entity; -1 reads up to
            // Integer.MAX_VALUE bytes, that is, to the end.
            if (len != 0) first.readBody(len < 0 ? Integer.MAX_VALUE : len);
            addEntity(first);
        }
    }

    public void addEntity(ESD_HttpResponseEntity entity) {
        entities.addElement(entity);
    }

    // the length of what writeEntities writes
    public long calcContentLength() {
        long length = 0L;
        // With useBoundary set, the entity header must carry a boundary parameter, or
        // boundary.length() throws NullPointerException.
        String boundary = getEHeader().getContentTypeParamValue("boundary");
        for (int i = 0; i < entityCount(); i++) {
            ESD_HttpResponseEntity entity = getEntity(i);
            if (useBoundary) {
                // This mirrors writeEntities byte for byte. With boundary "XY", a 20-character
                // part header and 100 content bytes, a part is 6+20+4+100 = 130 bytes, and the
                // closing "--XY--" plus CRLF adds 8, for 138 in all.
                length += 2 + boundary.length() + CRLF.length;
                // Header text is counted in characters; this matches because writeBytes writes one
                // byte per character.
                if (entity.getEHeader() != null) length += entity.getEHeader().get().length();
                length += CRLF.length + CRLF.length;
            }
            length += contentLength(entity);
        }
        if (useBoundary && entityCount() > 0) length += 4 + boundary.length() + CRLF.length;
        return length;
    }

    private static long contentLength(ESD_HttpResponseEntity entity) {
        // File content wins over byte content; an entity with neither counts as 0, and File.length
        // gives 0 for a file that does not exist.
        if (entity.getFileContent() != null) return entity.getFileContent().length();
        if (entity.getByteContent() != null) return entity.getByteContent().length;
        return 0L;
    }

    public int entityCount() {
        return entities.size();
    }

    // the entity at index, or null if there is none
    public ESD_HttpResponseEntity getEntity(int index) {
        // An index out of range returns null instead of throwing; the loops here only pass indices
        // below entityCount.
        if (index < 0 || index >= entities.size()) return null;
        return (ESD_HttpResponseEntity) entities.elementAt(index);
    }

    public ESD_HttpEntityHeader getEHeader() {
        return eHeader;
    }

    public ESD_HttpGeneralHeader getGHeader() {
        return gHeader;
    }

    public ESD_HttpResponseHeader getRHeader() {
        return rHeader;
    }

    public String getVersion() {
        return version;
    }

    public void setEHeader(ESD_HttpEntityHeader _eHeader) {
        eHeader = _eHeader;
    }

    public void setGHeader(ESD_HttpGeneralHeader _gHeader) {
        gHeader = _gHeader;
    }

    public void setHeadResponse(boolean _headResponse) {
        headResponse = _headResponse;
    }

    public void setRHeader(ESD_HttpResponseHeader _rHeader) {
        rHeader = _rHeader;
    }

    public void setUseBoundary(boolean _useBoundary) {
        useBoundary = _useBoundary;
    }

    // writes the entities after the header; nothing for a HEAD request
    public void writeEntities(DataOutputStream os) throws IOException {
        writeEntities(os, useBoundary);
    }

    public void writeEntities(DataOutputStream os, boolean _useBoundary) throws IOException {
        // A HEAD response writes nothing here, not even a flush.
        if (headResponse) return;
        String boundary = getEHeader().getContentTypeParamValue("boundary");
        for (int i = 0; i < entityCount(); i++) {
            ESD_HttpResponseEntity entity = getEntity(i);
            if (_useBoundary) {
                os.writeBytes("--" + boundary);
                os.write(CRLF);
                if (entity.getEHeader() != null) os.writeBytes(entity.getEHeader().get());
                os.write(CRLF);
            }
            if (entity.getFileContent() != null) {
                // The file is streamed in BUF_SIZE chunks instead of being loaded whole, and the
                // finally block closes it even when a write fails.
                InputStream is = new FileInputStream(entity.getFileContent());
                try {
                    byte[] buf = new byte[BUF_SIZE];
                    int n;
                    while ((n = is.read(buf)) > 0) os.write(buf, 0, n);
                } finally {
                    is.close();
                }
            } else if (entity.getByteContent() != null) {
                os.write(entity.getByteContent());
            }
            // The CRLF after each part's content comes before the next "--boundary" line;
            // calcContentLength counts it as the second CRLF.
            if (_useBoundary) os.write(CRLF);
        }
        // The closing delimiter is only written when at least one part was written.
        if (_useBoundary && entityCount() > 0) {
            os.writeBytes("--" + boundary + "--");
            os.write(CRLF);
        }
        os.flush();
    }
}
