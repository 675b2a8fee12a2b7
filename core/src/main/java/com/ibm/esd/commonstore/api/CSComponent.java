package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Adler32;

/**
 * This class contains meta and vital data about a component.
 * 
 * <p>
 * Users will usually deal with components only in a CSDocument. See
 * {@link CSDocument CSDocument} class for more information.
 * </p>
 * 
 * @see CSDocument
 */

public class CSComponent extends CSRepositoryItem {

    // attributes ----------------------------------------------------------------

    // Start and end of data field when using fixed segments

    /**
     * Start of data in segments when using fixed structured containers.
     */
    private double offsetStart=0;

    /**
     * End of data in segments, when using fixed structured containers.
     */
    private double offsetEnd=-1;

    /**
     * Holds the length of the content data in the component.
     */
    private double contentLength=0;

    /**
     * The name of the file that contains the component data.
     */
    private String csFileName=null;

    /**
     * Complete path of the file that contains the component data.
     */
    private File csFile=null;

    /**
     * Holds the checksum of the component file.
     */
    private long checkSum = -1;

    /**
     * The name of the document when it was originally stored into the CS server.
     */
    private String orgFilename="";
    
    /**
     * Type of content stored.
     */
    private String contentType = "";


	
	
    // constructors --------------------------------------------------------------

    /**
     * Constructor with no parameters.
     */
    public CSComponent() {
    }

    /**
     * Copy constructor.
     * @param c The <code>Component</code> to copy from.
     */

    public CSComponent(CSComponent c) {

        // The superclass copy is made before the null check, so a null argument reaches the
        // superclass constructor first.
        super(c);

        if (c != null) {

            setContentType(c.getContentType());
            setContentLength(c.getContentLength());
            setCsFileName(c.getCsFileName());
            setOrgFilename(c.getOrgFilename());

            setOffsetStart(c.getOffsetStart());
            setOffsetEnd(c.getOffsetEnd());

            // Absolute paths are kept; a relative path is copied with its directory part.
            File rf = c.getFile();
            if (rf != null) {
                if (rf.isAbsolute()) {
                    csFile = rf.getAbsoluteFile();
                } else {
                    csFile = new File(rf.getPath());
                }
            }
            // Assigned directly rather than through setFile, so the copied checksum is not reset
            // to -1.
            checkSum = c.getCecksum();
        }
    }

    /**
     * Constructor using <code>String</code> parameters.
     * @param cid  <code>String</code> that contains the id of the
     component.
     */
    public CSComponent(String cid) {
        setId(cid);
    }

    /**
     * Constructor using <code>String</code> parameters.
     * @param initId  <code>String</code> that contains the id of the
     component.
     * @param fileName The original file name of the component
     */
    public CSComponent(String initId, String fileName) {
        setId(initId);
        setOrgFilename(fileName);
    }

    /**
     * This method calculates the checksum of the file attached at the last
    {@link CSComponent#setFile(java.io.File) setFile} call on this component.
     * The result is stored as the checksum of the component.
     * @return The checksum of the component in <code>long</code> format. -1 indicates that
     * no checksum could be calculated.
     */
    public final long calcChecksum() {
        // -1 is the "no checksum" marker, used both as the default and as the result on failure.
        long csum = -1;

        // The file is only read when it is set, exists and is not a directory.
        if ((this.csFile != null) && (this.csFile.exists())
            && (!this.csFile.isDirectory())) {
            try {
                Adler32 adler = new Adler32();
                FileInputStream fin = new FileInputStream(this.csFile);
                try {
                    adler.reset();
                    // Reads in 256 * 1024 = 262144 byte blocks; read returns -1 at end of stream,
                    // which ends the loop.
                    byte[] buf = new byte[256 * 1024]; // 256 KB

                    for (int sz = fin.read(buf);
                         sz > -1;
                         sz = fin.read(buf)){
                        adler.update(buf, 0, sz);
                    }
                    csum = adler.getValue();
                } finally {
                    fin.close();
                }
            } catch (IOException ex) {
                csum = -1;
            }
        }
        // The result always replaces the stored value, so one failed call keeps every later call
        // returning -1 until the checksum is set again.
        this.checkSum = csum;
        return csum;
    }

    /**
     * This method calculates the checksum of the file attached the last
     * {@link CSComponent#setFile(java.io.File) setFile} call on this component 
     * and then compare to the CRC passed parameter
     * @return True if the calculated checksum equals csCRC, false otherwise.
     */
    public final boolean compareChecksum(long csCRC) {
        // This goes through calcChecksum and overwrites the stored checksum as a side effect.
        // Passing -1 matches whenever no checksum can be calculated.
        if (calcChecksum() == csCRC){
            //will assume that CRC has been set by the client properly and match the file
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns the actual length of the requested content data. If the complete
     * file was to be stored, -1 will be returned. If start of data is greater 
     * than end of data, the difference between the two will be returned. 
     * @return The actual length of the data to be accessed.
     */
    public final double contentPartLength() {
        double partLength = 0;
        // 0 and -1 are the defaults and mean the whole file, reported as -1. Otherwise the
        // absolute distance is returned; e.g. start 10 and end 4 give 6.
        if ( offsetStart == 0 && offsetEnd == -1)
            partLength = -1;
        else
            if (offsetStart < offsetEnd)
                partLength = offsetEnd - offsetStart;
            else
                partLength = offsetStart - offsetEnd;
        return partLength;
    }

    /**
     * Prints the attributes on a component.
     */
    public void debugPrint() {
        System.out.println("\n--------    Component     ----------");
        System.out.println(" compId          : " + getId());
        System.out.println(" contentLength   : " + contentLength);
        System.out.println(" csFileName      : " + csFileName);

        if (csFile != null) {
            System.out.println(" abs. csFile     : " +
                csFile.getAbsolutePath());
            System.out.println(" rel. csFile     : " + csFile.getName());
        } else {
            System.out.println(" rel. csFile     : null");
        }

        System.out.println(" orgFileName     : " + orgFilename);

        System.out.println("     ---    Attributes     ---");
        debugPrintAttributes();

        System.out.println("     -------------------------");
        System.out.println("     ---    Retrun Code    ---");
        if (getRc() == null) {
            System.out.println("                null");
        } else {
            getRc().print();
        }

        System.out.println("     -------------------------");
        System.out.println("--------  End of Component ---------");
    }

    /** 
     * Returns the checksum of the component file.
     */
    public final long getCecksum() {
        return this.checkSum;
    }

    /**
     * Returns the length of the component.
     */
    public final double getContentLength() {
        return contentLength;
    }

    /**
     * Returns the length of the component as <code>double</code>.
     */
    public final double getContentLengthAsDouble() {
        // The boxed Double is unboxed again at return, so this gives the same value as
        // getContentLength.
        return new Double(contentLength);
    }

     /**
       * Returns the ContentType of the component.
     */
    public final String getContentType() {
        return contentType;
    }
	
    /**
     * Returns name of the CS file containing the component.
     */
    public final String getCsFileName() {

	    // Falls back to the File's last name element when no name is set, and to "" when neither
	    // exists; never returns null.
	    String name = "";
        if (csFileName == null) {
            if (csFile != null)
                name = csFile.getName();
        } else
            name = csFileName;
        return name;

    }

    /**
     * Returns the complete component file path & name as <code>File</code>.
     */
    public final File getFile() {
        return csFile;
    }

    /**
     * Returns the end of the data field.
     */
    public final double getOffsetEnd() {
        return offsetEnd;
    }

    /**
     * Gets the start of the data field.
     */
    public final double getOffsetStart() {
        return offsetStart;
    }

    /**
     * Returns the original filename of the component.
     */
    public final String getOrgFilename() {
        return orgFilename;
    }

    /**
     * Sets the length of component. 
     * @param contentLength Length of the component.
     */
    public final void setContentLength(double contentLength) {
        this.contentLength = contentLength;
    }


    /**
     * Sets the ContentType of component. 
     * @param contentType Content type of component.
     */

     public final void setContentType(String contentType)
     {
        this.contentType=contentType;   
     }	

    /**
     * Sets the CS file name of the component. If no <code>File</code> is set yet,
     * it will be initialized with this name.
     * @param fname The name of the file that contains the component data. 
     */
    public final void setCsFileName(String fname) {
        csFileName = fname;
        if (fname != null) {
            // An existing File is kept; only an unset one is created from the name.
            if (csFile == null)
                setFile(new File(fname));
        }
    }

     /**
     * Sets the <code>File</code> for the component and resets the
     * stored checksum.
     * @param fd The file descriptor containing the component data. 
     */
    public final void setFile(File fd) {
        csFile = fd;
        // Any stored checksum becomes stale once the file changes, so it goes back to -1.
        checkSum = -1;
    }

    /**
     * Sets the end of data field for fixed length containers.
     */
    public final void setOffsetEnd(double endingPoint) {
        offsetEnd = endingPoint;
    }

    /**
     * Sets the field for fixed data segments, to determine the start point of
     * the datafield.
     */
    public final void setOffsetStart(double startingPoint) {
        offsetStart = startingPoint;
    }

    /**
     * Sets the Original file name of the component.
     * @param orgName The original file name of the component.
     */
    public final void setOrgFilename(String orgName) {
        orgFilename = orgName;
    }

    /**
     * Get a String representation of the type of this object.
     * @return <code>String</code>
     */
    public String typeName() {
        return "component";
    }

    /**
     * Formats the component into a <code>String</code> composed of container and its
     * components attributes.
     * @return A <code>String</code> that summarizes all the attributes of the component.
     */
    public String toString() {

        StringBuffer buf = new StringBuffer();

        buf.append("<content length> =" + "'" + getContentLength() + "'" +
            ICSMessagingConstants.NL);
        buf.append("<content type>   =" + "'" + getContentType() + "'" +
            ICSMessagingConstants.NL);
        buf.append("<CS filename>    =" + "'" + getCsFileName() + "'" +
            ICSMessagingConstants.NL);
        buf.append("<org filename>   =" + "'" + getOrgFilename() + "'" +
            ICSMessagingConstants.NL);
        buf.append("<offset start>   =" + "'" + getOffsetStart() + "'" +
            ICSMessagingConstants.NL);
        buf.append("<offset end>     =" + "'" + getOffsetEnd() + "'" +
            ICSMessagingConstants.NL);
        buf.append(super.toString());

        return new String(buf);
    }

}
