package com.ibm.esd.commonstore.dp;

import com.ibm.esd.commonstore.messaging.ESDMessaging;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class provides an easy way to access the <b>csmimes.properties</b>
 * file that contains the mappings from document type to MIME type.
 * <p>
 * In order to work without a <b>csmimes.properties</b> file, there is a
 * small set of predefined mappings to MIME types (see init()). 
 **/
public class CSContentMapping2 {


    /**
     * Hard coded headers for file format detection.
     * Assumes file starts with format descriptor to support streaming the file.
     */
    private static final byte[] TIFF_HEADER = {0x49, 0x49, 0x2A, 0};
    /**
     * Both headers are 4 bytes, the size of the buffer in hasFileContentType; a longer header
     * could never match.
     */
    private static final byte[] PDF_HEADER = {0x25, 0x50, 0x44, 0x46};

    /**
     * Trace/Log instance.
     */
    private static ESDMessaging messaging = new ESDMessaging();
	
	
    /**
     * Properties that contain the mappings from document type to MIME type.
     */
    private static Properties mimes = new Properties();

    /**
     * Default constructor.
     *
     * Set the messaging originator as this class.
     */
    public CSContentMapping2() {
        // messaging is static, so each new instance replaces the originator for all messages,
        // including those sent by the static methods.
        messaging.setOriginator(this);
    }

    /**
     * This method finds the content type file <b>csmimes.properties</b>.
     * 
     * First it will try the given base directory (or the current directory
     * if none is given). If <b>csmimes.properties</b> is not found there,
     * the class path will be searched: directories for the file and JAR/ZIP
     * files for an entry with that name.
     * If <b>csmimes.properties</b> is not found there, a null will be returned.
     *
     * @param basedir   base directory of the source store
     * @param file      file name of the content type file
     * @return InputStream a valid stream for reading the file identified by
     *						"file"
     */
    private static InputStream findMimes(String basedir, String file) {
        File f = null;
        InputStream in = null;
        FileInputStream fin = null;

		// -----------------------------------------------------------
		// First, try the standard location for the content type file.
		// -----------------------------------------------------------
        if ((basedir == null) || (basedir.equals(""))) {
            // A null or empty basedir makes the name relative to the working directory.
            f = new File(file); 
        } else {
            f = new File(basedir, file); 
        }
        if (f.exists()) {
            try {
                messaging.send(1024L, "Using mime type file "+f);
                fin = new FileInputStream(f);
                return (InputStream)fin;
            } catch (FileNotFoundException e1) {
                // Reached when f is a directory or cannot be opened; the search then goes on in
                // the class path.
                messaging.send(1024L, "Mime type file "+f+" not found. Trying to find "+file+"in JAR archive.");
            }
        }

		// -------------------------------------------------------------------
		// Next, search the elements of the CLASSPATH for the content type
		// file. Directories are checked for the file, JAR or ZIP files
		// are searched for an entry with that name.
		// -------------------------------------------------------------------
	    String pathsep = System.getProperty("path.separator");
	    // Class path elements are tried in order and the first hit wins; StringTokenizer skips
	    // empty elements.
	    String fsep = System.getProperty("file.separator");
		// Get the CLASSPATH.
	    String cp=System.getProperty("java.class.path");

	    // Process each element of the CLASS_PATH seperately. 
	    for (StringTokenizer st = new StringTokenizer(cp, pathsep); st.hasMoreTokens();) {
			String word =st.nextToken();
			// ---------------------------------------------------------
			// If the element is a JAR/ZIP file, look for the content type
			// file inside.
			// ---------------------------------------------------------
            if (word.endsWith(".jar") || word.endsWith(".zip")) {
				// The suffix test is case-sensitive: an element ending in ".JAR" is treated as a
				// directory.
				ZipFile zf = null;
                try {
					// If this archive cannot be opened or read, the search stops with null; later
					// class path elements are not tried.
					zf = new ZipFile(word);
					Enumeration e = zf.entries();
					while (e.hasMoreElements()) {
						ZipEntry ze = (ZipEntry) e.nextElement();
						String entry = ze.getName();
						// The entry name must equal file exactly, so only an entry at the archive
						// root matches.
						if (entry.equals(file)) {
                			messaging.send(1024L, "Using mime type file "+word+" --> "+entry);
							// The archive stays open while the stream is read.
							in = zf.getInputStream(ze);
							return in;
						}
					}
					// The content type file was not found in this archive file,
					// so keep looking.
					zf.close();
				} catch (IOException ex) {
					// The archive could not be read; give up.
					return null;
				}
            // -----------------------------------------------------------------
            // Check for content type file but only for top level elements.
            // -----------------------------------------------------------------
            } else {
                // For the element "classes" and separator "/", this checks
                // classes/csmimes.properties.
                f = new File(word+fsep+file);
                try {
                    if (f.exists()) {
                        messaging.send(1024L, "Using mime type file "+word+fsep+file);
                        fin = new FileInputStream(f);
                        return fin;
                    }
                }
                catch (FileNotFoundException e2) {
                    // A directory of that name passes exists() but cannot be opened, which ends
                    // the whole search.
                    return null;
                }
            }
        }
        // -------------------------------------------------------------
        // Give up.  The content type file could not be found.
        // -------------------------------------------------------------
        return null;
    }

    /**
     * Detect the file type based on the file header.
     */
    private static boolean hasFileContentType(File file, byte[] header) {
        boolean isMatch = false;
        FileInputStream fin = null;

        try {
            if ((file.exists()) && (!file.isDirectory())) {
                fin = new FileInputStream(file.getAbsolutePath());
                // A single read may return fewer than 4 bytes; a short read or a file under 4
                // bytes never matches, and an empty file reads -1.
                byte buffer[] = new byte[4];
                int bytesRead;
    
                bytesRead = fin.read(buffer);
                if (bytesRead == header.length) {
                    isMatch = true;
                    for (int i=0; i<header.length; ++i) {
                        if (header[i] != buffer[i]) {
                            isMatch = false;
                            break;
                        }
                    }
                }
                fin.close();
            }
            // A missing file or a directory gives false without opening anything.
            return (isMatch);
        } catch (FileNotFoundException e) {
            return (false);
        } catch (IOException e) {
            return (false);
        }
    }

    /**
     * This method has to be called first to find the <b>csmimes.properties</b>
     * file and fill the properties with the mappings from document type to
     * MIME type. There is a predefined set of default mappings that is used
     * if the <b>csmimes.properties</b> could not be found or if some
     * document types are not defined there.
     *
     * @param dir Base directory of the source store 
     */
    public static void init(String dir) {

		/* Defaults are always setup in case csmimes.properties not found */
        
		Properties system = new Properties();
        system.setProperty("ALF", "application/x-alf");
        system.setProperty("OTF", "application/x-otf");
        system.setProperty("PDF", "application/pdf");
        system.setProperty("FAX", "image/tiff");
        system.setProperty("TIFF6", "image/tiff");
        system.setProperty("HPG", "application/vnd.hp-HPGL");
        system.setProperty("MPG", "video/mpeg");
        system.setProperty("JPG", "image/jpg");
        system.setProperty("GIF", "image/gif");
        system.setProperty("TXT", "text/plain");
        system.setProperty("HTM", "text/html");
        system.setProperty("XML", "text/xml");

        // The built-in mappings become defaults: getProperty falls back to them, but keys() and
        // get() see only the loaded file, so the listing below omits them.
        mimes = new Properties(system);

		loadMimes(dir);

    }

    private static void loadMimes(String dir) {

        BufferedInputStream bin;
        InputStream in;
        String code;

        try {
			in = findMimes(dir, "csmimes.properties");
			if (in != null) {
				bin = new BufferedInputStream(in);
				// Properties.load reads the stream as ISO 8859-1; loaded entries replace defaults
				// with the same key.
				mimes.load(bin);
            	bin.close();
            	in.close();
				messaging.send(1024L, "List of content type mappings:");
				for (Enumeration e = mimes.keys() ; e.hasMoreElements() ;) {
					code = (String)e.nextElement();
					messaging.send(1024L, "  "+code+" = "+(String)mimes.get(code));
				}
			} else {
				messaging.send(1024L, "** Mime type file csmimes.properties not found. Using defaults.");
			}
        } catch (IOException e1) {
			messaging.send(1024L, "** No mime types found. Using defaults.");
    	}

		return;
    }

    /**
     * This method returns the MIME type of the content type passed
     * in the parameter.  
	 * The docType is the programmer's value for the file type.
     *
     * @param file  File to inspect; maybe null.
     * @param docType	Programmer's document type.
     * @return String	docType itself if it already looks like a MIME type,
     *				the mapped MIME type if one is defined,
     *				otherwise the type detected from the file header or
     *				"" if it could not be determined
     *
     */
    public static final String mimeType(File file, String docType){

        String mimeType = new String("");

		// If docType looks like MIME type, just return it.

        messaging.send(1024L, "Checking content type for <"+docType+">");
		// docType must not be null. Only a '/' after the first character counts: "image/png" is
		// returned as is, "/png" is looked up.
		int i = docType.indexOf('/');
		if (i > 0) {
			return (docType);
		}

		/* Look up the mapped MIME type first. When that fails and a
		 * file is passed in, the file header is checked for the
		 * supported types (TIFF, PDF).
		 */
		mimeType = getStaticMimeType(docType);
		// A "*" entry catches every unmapped type, so with one defined the file header is never
		// checked.
		if (mimeType != null) {
            messaging.send(1024L, "Sending mime type '"+mimeType+"'.");
			return (mimeType);
		}

		// Unable to determine content type...
		mimeType = new String("");
        messaging.send(1024L, "Could not determine content type from document type.");

		// If file passed in, use it!
		if (file != null) {
            messaging.send(1024L, "Trying to determine content type from file header...");
			// TIFF is tested before PDF; each test opens the file again.
			if (hasFileContentType(file,TIFF_HEADER) == true) {
				mimeType = "image/tiff";
			} else if (hasFileContentType(file,PDF_HEADER) == true) {
				mimeType = "application/pdf";
			}
		}

        messaging.send(1024L, "Sending internal mime type '"+mimeType+"'.");
		// Never null here: "" when neither a mapping nor the header gave a type.
		return (mimeType);
    }
	
	/**
	 * Before init has run, mimes has no defaults, so this returns null and mimeType falls back to
	 * the file header.
	 */
	private static final String getStaticMimeType(String docType) {
		String mimeType;
		
		// Keys are case-sensitive: "pdf" does not find the PDF mapping.
		mimeType = mimes.getProperty(docType);
        // A key mapped to "" hides the built-in default and falls through to "*" or, without it,
        // to null.
        if ((mimeType != null) && (mimeType.length() != 0)) {
            // docType has a valid MIME type
			// Here we know this is a statically defined type.
		} else {
			// Check for default
			mimeType = mimes.getProperty("*");
        }

		// If found mimeType, return it to the caller.
		if (mimeType != null) {
            messaging.send(1024L, "Sending mime type '"+mimeType+"'.");
		}
        return mimeType;
	}

}
