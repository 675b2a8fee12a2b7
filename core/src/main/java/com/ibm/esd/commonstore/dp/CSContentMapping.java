/*
 * Turns a document type into a MIME type. init builds a fixed default table and loads
 * csmimes.properties over it. The file is searched for in the given directory (or the working
 * directory when none is given), then along the class path in jars, zips and directories. mimeType
 * returns types that already contain a slash unchanged and otherwise looks them up, falling back
 * to a "*" entry. Only when the lookup returns its input unchanged does it compare the file's
 * first bytes with the TIFF and PDF headers. The table is static and shared; before init it is
 * empty, so every lookup misses and falls through to header checks.
 */
package com.ibm.esd.commonstore.dp;

import com.ibm.esd.commonstore.task.CSMessagingHelper;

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

public class CSContentMapping
{  
  /**
   * Each array is compared byte for byte with the first four bytes of a file by
   * hasFileContentType.
   */
  private static final byte[] TIFF_HEADER = {0x49, 0x49, 0x2a, 0x00};
  private static final byte[] PDF_HEADER = {0x25, 0x50, 0x44, 0x46};

  /**
   * Shared by all callers; each init call replaces it with a new table backed by the defaults.
   */
  private static Properties mimes = new Properties();
  private static CSMessagingHelper messagingHelper = new CSMessagingHelper();
  public static final String KEY_DEFAULT_TYPE = "*";

	public CSContentMapping() {
	  // The helper is static, so each new instance overwrites the originator set by the previous
	  // one.
	  messagingHelper.setOriginator(this);  
	}

	private static InputStream findMimes(String pPath, String pFilename) {
		//first, look for external file
		File	 file = null;
		// With a null or empty path the filename resolves against the working directory.
		if ((pPath!= null) && (pPath.equals("") == false)) {
			file = new File(pPath, pFilename);	
		} else {
			file = new File(pFilename);
		}   
		if (file.exists()) {
			try {
				messagingHelper.trace.message("Using mime type file " + file);
				// If opening still fails, for example because the file is unreadable, the search
				// continues on the class path.
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				messagingHelper.trace.message("Mime type file " + file
						+ " not found. Trying to find " + pFilename + "in JAR archive.");
			}
		}

		//if external file was not found, look in the class path entries
		StringTokenizer tokens;
		String  fSep = java.lang.System.getProperty("file.separator");
		String  pSep = java.lang.System.getProperty("path.separator");
		String  classpath = java.lang.System.getProperty("java.class.path");      
				
		// Class path entries are tried in order and the first match wins.
		tokens = new StringTokenizer(classpath, pSep);
		while (tokens.hasMoreTokens()){
			String current = tokens.nextToken();
			// Only an archive entry whose full name equals the filename matches, so a copy inside
			// a subfolder of the jar is not found.
			if ((current.endsWith(".jar")) || (current.endsWith(".zip")) ) {
				//look in jar
				ZipFile zf;
				try {
					zf = new ZipFile(current);
					Enumeration enu = zf.entries();
					while (enu.hasMoreElements()) {
						ZipEntry entry = (ZipEntry)enu.nextElement();
						String entryName = entry.getName();
						if (entryName.equals(pFilename)) {
							messagingHelper.trace.message("Using mime type file " + current + " --> " + entryName);
							return zf.getInputStream(entry);
						}
					}					
					zf.close();
				} catch (IOException e1) {
					// An unreadable archive ends the whole search with null; later class path
					// entries are not tried.
					return null;
				}
			} else {
				// look in specified path
				String name = current + fSep + pFilename;
				try {
					file = new File(name);
					if (file.exists()) {			
						messagingHelper.trace.message("Using mime type file " + name);
						return new FileInputStream(file);
					}
				} catch (FileNotFoundException e) {
					return null;
				}
			}
		}
		return null;
}
    private static boolean hasFileContentType(File file, byte[] header) { 
        boolean matched = false;
        InputStream in = null;
        try
        {
        	
            // Missing files and directories count as no match.
            if (file.exists() && !file.isDirectory()) {
                byte[] buf = new byte[4];
                
                in = new FileInputStream(file.getAbsolutePath());
                // The header length must equal the byte count read. A 3-byte file reads 3 against
                // a 4-byte header, so it does not match.
                int ret = in.read(buf);

                // check if file size is sufficient for header comparison
                if (ret == header.length) {
                    matched = true;
                    for (int i = 0; i < header.length; ++i) {
                        if (header[i] != buf[i]) {
                            matched = false;
                            break;
                        }
                    }
                }
                
                in.close();
            }
            
        } catch (IOException e) {
        	// Any read failure counts as no match.
        	matched = false;
        }
        
        return matched;
    }

	public static void init(String path) {
		Properties defaults = new Properties();
		defaults.setProperty("ALF", "application/x-alf");
		defaults.setProperty("OTF", "application/x-otf");
		defaults.setProperty("PDF", "application/pdf");
		defaults.setProperty("FAX", "image/tiff");
		defaults.setProperty("TIFF6", "image/tiff");
		defaults.setProperty("HPG", "application/vnd.hp-HPGL");
		defaults.setProperty("MPG", "video/mpeg");
		defaults.setProperty("JPG", "image/jpg");
		defaults.setProperty("GIF", "image/gif");
		defaults.setProperty("TXT", "text/plain");
		defaults.setProperty("HTM", "text/html");
		defaults.setProperty("XML", "text/xml");
		// The defaults act as a fallback table: keys loaded from the file override them, and keys
		// missing from the file fall through to them.
		mimes = new Properties(defaults);

		loadMimes(path);
	}

	private static void loadMimes(String pPath) {
		BufferedInputStream  buf = null;
		InputStream is = null;

		try {
			is = findMimes(pPath, "csmimes.properties");
			if(is != null){
				buf = new BufferedInputStream(is);
				// Entries are loaded into the new table on top of the defaults.
				mimes.load(buf);
				buf.close();
				is.close();
				messagingHelper.trace.message("List of content type mappings:");
			} else {
				messagingHelper.trace.message("** Mime type file <csmimes.properties> not found. Using defaults.");
			}	
		
		// keys() lists only entries loaded from the file, not the defaults, so the list is empty
		// when no file was found.
		Enumeration enu = mimes.keys();
		while (enu.hasMoreElements()) {
			String ele = (String)enu.nextElement();
			messagingHelper.trace.message("  " + ele + " = " + (String)mimes.get(ele));
		}
	    
			
		} catch (IOException e1) {
		// The defaults stay available through getProperty even when loading fails.
		messagingHelper.trace.message("** No mime types found. Using defaults.");
		}
	}

	/**
	 * Worked cases: "application/pdf" is returned as is because '/' sits past index 0. "PDF"
	 * becomes "application/pdf" from the defaults. "XYZ" with no "*" entry comes back as "XYZ", so
	 * the file header decides, and no file or no match gives "". A type starting with '/' is not
	 * treated as a MIME type.
	 */
	public static final String mimeType(File file, String pDocType) {
		String	mime = new String();

		messagingHelper.trace.message("Checking content type for <" + pDocType + ">");

		// check if content type/document type is already a valid mime type
		if (pDocType.indexOf('/') > 0)
		    return pDocType;
		else {
		    // check if correct mime type is available in mime type list
		    mime = getStaticMimeType(pDocType);
		
		    // A mapping from a type to itself, such as ABC=ABC, is indistinguishable from a miss
		    // and leads to header checks.
		    if (!mime.equals(pDocType))
		        messagingHelper.trace.message("Found mime type '" + mime + "' in mime type list.");
		    else {
		        // Reset so that an unmatched header check yields "" rather than the document type.
		        mime = new String();

		        messagingHelper.trace.message("Could not determine content type from document type.");

		        if (file != null) {
		            messagingHelper.trace.message("Trying to determine content type from file header...");
		            // TIFF is tested before PDF, and each test opens the file again.
		            if (hasFileContentType(file, TIFF_HEADER)) {
		                mime = "image/tiff";
		            } else if (hasFileContentType(file, PDF_HEADER)) {
		                mime = "application/pdf";
		            }
		        }
		
		        messagingHelper.trace.message("Detected mime type '" + mime + "'.");
		    }   
		}
		
		return mime;
	}

	private static final String getStaticMimeType(String pContentType) {
		// getProperty also consults the defaults table; an empty value is treated like a missing
		// one.
		String value = mimes.getProperty(pContentType);
		if ((value == null) || (value.equals("")))	{
		    messagingHelper.trace.message("No mapping found for content type '" + pContentType + "'. Checking default mapping.");
		    // The "*" key can only come from the loaded file, since the defaults do not define it.
		    value = mimes.getProperty(KEY_DEFAULT_TYPE);
		    if ((value == null) || (value.equals(""))) {
		        messagingHelper.trace.message("No default mapping defined. Returning content type.");
		        return pContentType;		
		    } else {
		        messagingHelper.trace.message("Using default mime type <" + value + ">.");
		        return value;
		    }		
		} else {
		    messagingHelper.trace.message("Using mime type <" + value + ">.");
		    return value;		
		}				
	}
}
