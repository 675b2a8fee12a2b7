package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidOffsetException;
import com.ibm.esd.commonstore.repository.CSAgentAttribute;
import com.ibm.esd.commonstore.utilities.contenttypes.SAPDocTypeToMimeTypeMapping;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKException;
import com.ibm.mm.sdk.common.DKLobICM;
import com.ibm.mm.sdk.common.DKMimeTypeDefICM;
import com.ibm.mm.sdk.common.DKNVPair;
import com.ibm.mm.sdk.common.DKPidICM;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Class to provide access to a CM part object.
 */


/**
 * <H3>API</H3>
 * <ul>
 * <li>Create/Update
 * <li>Modify
 * <li>Select
 *
 * <H3>Internal</H3>
 * <ul>
 * <li>Property access
 *
 */
public class CSAgentPartICM extends CSAgentComponentICM {
    private Double length = null;
    private String filename = null;
    private String origFilename = null;

    //------------------------------------------------------------------------
    // CONSTRUCTOR
    //------------------------------------------------------------------------

    /**
     * Creates a new instance of the CSAgentPartICM class for existing parts.
     * <p>
     * Prepares the internal attributes and reads all attributes and the
     * original filename from the specified DDO.
     * @param connection to Content Manager.
     * @param aeCM Collection in Content Manager where this object is archived.
     * @param dkPart existing DDO for the new object.
     *
     * @exception Exception Type mismatch between DDO and connection.
     */
    public CSAgentPartICM(CSConnectionICM connection, CSArchiveEntryCM aeCM, DKLobICM dkPart)
          throws Exception {
        // The order matters: reset binds the connection and archive entry, which
        // initInternalAttributes needs, and readAllFromPart needs those internal attribute names.
        super(dkPart);
        reset(connection, aeCM);
        initInternalAttributes(dkPart);
        readAllFromPart(dkPart);
    }

    /**
     * Creates a new instance of the CSAgentPartICM class for new or to be updated objects.
     * <p>
     * Like the constructor for existing parts, but additionally adds the attributes
     * and content file of the specified CSComponent to the part.
     * @param connection to Content Manager.
     * @param aeCM Collection in Content Manager where this object is archived.
     * @param dkPart existing part DDO for the object.
     * @param comp to be added to part.
     *
     * @exception Exception Type mismatch between DDO and connection.
     */
    public CSAgentPartICM(
          CSConnectionICM connection,
          CSArchiveEntryCM aeCM,
          DKLobICM dkPart,
          CSComponent comp) throws Exception {
        super(dkPart);
        reset(connection, aeCM);
        initInternalAttributes(dkPart);
        readAllFromPart(dkPart);
        // The component is added last, so its attributes and file overwrite what was just read
        // from the DDO.
        this.addCSComponent(comp); //set attributes into ddo.
    }

    //------------------------------------------------------------------------
    // PUBLIC AND PACKAGE METHODS
    //------------------------------------------------------------------------

    /**
     * Adds the attributes and the content file of a CSComponent to this part.
     * <p>
     * If the component has a file, the mime type, original filename, filename
     * and length are set as well.
     * @param comp to be added.
     *
     * @exception Exception Type mismatch between DDO and connection.
     */

    protected void addCSComponent(CSComponent comp) throws Exception {
        // Registers start time
        Date start = new Date();

        try {
            debug("Entering CSAgentPartICM.addCSComponent(CSComponent)");
            DKDDO dkPart = getCompDDO();

            //Adds the attributes to the ddo
            addAttributes(comp.getAttributes(), dkPart);

            internalAttributes.getInternalAttribute("INTERNAL_COMPID");

            File contentFile = comp.getFile();

            if (contentFile != null) {
                trace("addCSComponent(): Try to archive file '"+contentFile.getAbsolutePath()+"'"
                      +" with mime type '"+comp.getContentType()+"'");

                // The mime type is set before the filename and length, so an unknown mime type
                // stops the method before the file is recorded.
                setMimeType(comp.getContentType());

                //write internal attribute for original filename and check
                writeOrigFilename(comp.getOrgFilename(), (DKLobICM)dkPart);

                //remembers the content file for updatePart()
                setFilename(contentFile.getAbsolutePath());

                // The length is stored as a double both here and in the component; updatePart()
                // later uses the stored filename as the content source.
                double size = (new Long(contentFile.length())).doubleValue();
                setLength(size);
                comp.setContentLength(size);
            }
        }
        finally {
            debug("Leaving CSAgentPartICM.addCSComponent(CSComponent) (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
    }

    /**
     * Create an CSComponent object using the part.
     * <p>
     * CSComponent returned contains all attributes and part specific details of this object.
     * @return CSComponent created from this object.
     * @exception Exception thrown
     */

    public CSComponent createCSComponent() throws Exception {
        // Registers start time
        Date start = new Date();

        CSComponent comp = null;
        try {
            debug("Entering CSAgentPartICM.createCSComponent()");
            comp = new CSComponent();
            comp.setAttributes(this.getCSAttributes());
            internalAttributes.getInternalAttribute("INTERNAL_COMPID");
            comp.setContentType(this.getMimeType());
            //set orig filename
            String origFilename = readOrigFilename();
            comp.setOrgFilename(origFilename);
            if(comp.getId() == null) {
                comp.setId(this.id());
            }
            this.setCSCreationTimestamp(comp);
            this.setCSModifyTimestamp(comp);
        }
        finally {
            debug("Leaving CSAgentPartICM.createCSComponent() (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
        return comp;
    }

    /**
     * Get filename without content.
     * <p>
     * @return filename without content.
     */
    public String getFilename() {
        return (this.filename);
    }

    /**
     * Get size of this object part.
     * @return length of object part.
     * @exception Exception On errors.
     */
    public double getLength() throws Exception {
        
        // A length stored by addCSComponent or by a retrieve takes precedence over the part size
        // in the DDO.
        double length = 0;       
        if (this.length != null) {
            length = this.length.doubleValue();
        } else {
            // determines length from DDO
            DKLobICM dkPart = (DKLobICM) getCompDDO();
            
            // Checks if DDO is valid.
            if (dkPart == null) {
                CSInternalException exc = new CSInternalException("DDO not set.");
                throw exc;
            }

            int lenght_as_int = dkPart.size();
            length = (new Integer(lenght_as_int)).doubleValue();
                        
        }
        
        return length;
    }

    /**
     * Get mime type of data object part.
     * <p>
     * If an internal attribute for the content type exists, its value is returned,
     * otherwise the system mime type of the part.
     * @return Mime type or null if objet(part) has no content.
     * @exception Exception On internal errors.
     */

    public String getMimeType() throws Exception {
        DKLobICM dkPart = (DKLobICM) getCompDDO();
        if (dkPart == null) {
            CSInternalException exc = new CSInternalException("DDO not set.");
            throw exc;
        }

        String mimeType = null;

        //determines mimetype without getting the content first.
        String internalAttrName =
              internalAttributes.getInternalAttribute("INTERNAL_CONTENTTYPE");
        if (internalAttrName != null) {
            CSAgentAttribute csa = this.getAttribute(internalAttrName);
            if (csa != null) {
                mimeType = (String) csa.getValueString();
                try {
                    trace("getMimeType(): get attribute '"+internalAttrName+"' with '"+mimeType+"'"
                          +" and system mime type with '"+dkPart.getMimeType()+"'");
                } catch (DKException e) { //no content
                    trace("getMimeType(): get attribute '"+internalAttrName+"' with '"+mimeType+"'");
                }
            } else {
                // A part without content raises DKException from getMimeType; the mime type then
                // stays null.
                try {
                    mimeType = dkPart.getMimeType();
                    trace("getMimeType(): get system mime type with '"+mimeType+"'");
                } catch (DKException e) { //no content
                }
            }
        } else { //internal attribute holding name of attribute does not exist
            try {
                mimeType = dkPart.getMimeType();
                trace("getMimeType(): get system mime type with '"+mimeType+"'");
            } catch (DKException e) { //no content

            }
        }

        // "dummy" is the placeholder that setMimeType writes for an empty mime type, so it is
        // given back as an empty string.
        if ((mimeType != null) && (mimeType.equals("dummy"))) {
            mimeType = new String("");
        }

        return mimeType;
    }

    /**
     * Get original filename without content.
     * <p>
     * @return original filename without content.
     */
    public String getOrigFilename() {
        return (this.origFilename);
    }

    /**
     * Loads the part including the document content into the file of the CSComponent.
     * <p>
     * Honours the offsets set in the component.
     * @param comp CSComponent to retrieve this part content into.
     * @exception Exception thrown
     */

    protected void getPartWithContent(CSComponent comp) throws Exception {
        // Registers start time
        Date start = new Date();

        try {
            debug("Entering getPartWithContent()");
            DKLobICM dkPart = (DKLobICM) getCompDDO();

            File file = comp.getFile();

            // Checks if a file is specified
            if (file == null) {
                throw new CSInternalException(
                      "File in component '"+comp.getId()+"' not set");
            }
            trace("getPartWithContent(): Retrieving file '"+file.getAbsolutePath()
                  + "'Offset start=" + comp.getOffsetStart()
                  + ", offset end=" + comp.getOffsetEnd());
            // Offset start 0 and end -1 mean the whole part, which is read without offset
            // handling.
            if ((comp.getOffsetEnd() == -1)
                  && (comp.getOffsetStart() == 0)) { //normally
                this.retrievePartWithContent(file.getAbsolutePath());
            } else {
                Double intOffsetStart = new Double(comp.getOffsetStart());
                Double intOffsetEnd = new Double(comp.getOffsetEnd());
                // An end offset gives length end-start: start 100, end 300 reads 200 bytes.
                // Offsets pass through Double to int, so values beyond the int range do not
                // survive.
                if (comp.getOffsetEnd() != -1) {
                    this.retrievePartWithContent(
                          file.getAbsolutePath(),
                          intOffsetStart.intValue(),
                          intOffsetEnd.intValue() - intOffsetStart.intValue());

                    setLength(
                          new Integer(
                                intOffsetEnd.intValue()
                                      - intOffsetStart.intValue()).doubleValue());
                            } //if (comp.getOffsetEnd() != -1)
                else {
                    // With no end offset, everything from start to the part end is read: part size
                    // 1000, start 100 reads 900 bytes.
                    Long length = new Long(dkPart.getSize());
                    this.retrievePartWithContent(
                          file.getAbsolutePath(),
                          intOffsetStart.intValue(),
                          length.intValue() - intOffsetStart.intValue());
                    setLength(
                          new Long(
                                length.longValue() - intOffsetStart.longValue()).doubleValue());
                }

            }
            //setting original filename
            setOrigFilename(this.absToRelFilename(dkPart.getOrgFileName()));
        }
        finally {
            debug("Leaving getPartWithContent() (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
    }

    /**
     * Determines id of this API object.
     * @return unique ID of this object. This ID can be stored locally to search and locate the object.
     * @exception CSInternalException thrown by CMDDO.
     */

    public String id() throws CSInternalException {
        // Initialize ID
        String id;

        // If an internal attribute contains the name of the 'COMPONENT ID' attribute
        String internalAttrName =
              (String) getInternalAttribute("INTERNAL_COMPID");

        // If the attribute exists
        if (internalAttrName != null) {

            // Gets attribute from name
            CSAgentAttribute csa = this.getAttribute(internalAttrName);
            // When an id attribute name is configured, the attribute must exist; the part number
            // is used only when no such name is configured.
            if (csa == null) {
                CSInternalException exc =
                      new CSInternalException(
                            "Attribute '"+internalAttrName+"' does not exist.");
                throw exc;
            }

            // Gets attribute value
            id = (String) csa.getValueString();
        }
        // If no name for the 'COMPONENT ID' attribute can be found in
        // internal attributes list
        else {

            // Gets part number
            int partNumber = this.partNumber();

            // Formats part number in 'id'.
            id = (new Integer(partNumber)).toString();
        }

        // Returns id
        return (id);
    }

    /**
     * Initialize the internal attributes.
     * <p>
     * Updates the internal list of internalAttributes
     * <p>
     * @exception Exception thrown
     */

    protected void initInternalAttributes(DKLobICM dkPart) throws Exception {
        String objType = ((DKPidICM) dkPart.getPidObject()).getObjectType();
        DKDatastoreICM dk = (DKDatastoreICM) getDatastore();
        getConnection();

        // The internal attribute names are taken from the attributes of the item type of this
        // part, so they must be known before attributes are read.
        String[] attr = dk.listEntityAttrNames(objType);
        CSArchiveEntryCM aeCM = getRepository();

        //updates list
        this.internalAttributes.initInternalAttributes(attr, aeCM);

    }

    /**
     * Return the attribute value (ICM: part number ) within in document.
     * <p>
     * part = component
     * @return attribute value of this part. Order number inside the document.
     * @exception CSInternalException thrown by CMDDO.
     */

    public int partNumber() throws CSInternalException {
        DKLobICM dkPart = (DKLobICM) getCompDDO();
        if (dkPart == null) {
            CSInternalException exc = new CSInternalException("DDO not set.");
            throw exc;
        }
        return dkPart.getPartNumber();

    }

    /**
     * Reads DDO with DDO specific attributes and the original filename.
     * <p>
     * See constructor for description of DDO and CSComponent.
     * @param docDDO DDO holding the attributes and the comonents metadata.
     * @exception Exception thrown by readAllFromDDO
     * @return always 0
     */
    private int readAllFromPart(DKLobICM docDDO) throws Exception {
        // Initializes return value
        int writtenAttrNum = 0;

        // Registers start time
        Date start = new Date();

        try {
            debug("Entering CSAgentPartICM.readAllFromPart(DKLobICM)");

            //sets attributes and orginal filename
            this.readAllFromDDO(docDDO);
            // The original filename from the DDO is shortened to 128 characters by
            // setOrigFilename.
            setOrigFilename(docDDO.getOrgFileName());
        }
        finally {
            debug("Leaving CSAgentPartICM.readAllFromPart(DKLobICM) (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
        return writtenAttrNum;
    }

    /**
     * Reset this agent and connect it to CM.
     * <p>
     * Resets the agent through the superclass and clears filename and length.
     * @param cs Connection to Content Manager.
     * @param aeCM Collection in Content Manager where attrs are archived in or will be stored in.
     * @exception Exception Type mismatch between DDO and connection.
     */

    public void reset(CSConnectionICM cs, CSArchiveEntryCM aeCM)
          throws Exception {

        // Registers start time
        Date start = new Date();

        try {
            debug("Entering CSAgentPartICM.reset(DKDatastore, CSArchiveEntryCM)");
            super.reset(cs, aeCM);

            //local setting
            setFilename(null);
            // The length is cleared so that getLength falls back to the DDO size until a new
            // length is set.
            setLength(null);
        }
        finally {
            debug("Leaving CSAgentPartICM.reset(DKDatastore, CSArchiveEntryCM) (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
    }

    /**
     * Loads the part including the document content into a file.
     * @param name Name of file to be retrieved with retrieveWithContent.
     * @exception Exception thrown by DKDD retrieve.
     */

    public void retrievePartWithContent(String name) throws Exception {
        // Registers start time
        Date start = new Date();

        try {
            performance("Entering CSAgentPartICM.retrievePartWithContent(DKLobICM,String)");
            DKLobICM dkPart = (DKLobICM) getCompDDO();
            if (dkPart == null) {
                CSInternalException exc =
                      new CSInternalException(
                            "retrievePartWithContent(): DDO not set.");
                throw exc;
            }
            dkPart.retrieve(name);

            setFilename(name);
        }
        finally {
            performance("Leaving CSAgentPartICM.retrievePartWithContent(DKLobICM,String) (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
    }

    /**
     * Loads the part including the document content to a file stating with offset and including a length.
     * <p>
     * @param filename Specifies the name and path of the file on disk to be retrieved.
     * @param offset Specifies the offset from the beginning of the part that the content retrieval will start.
     * @param length Specifies the number of bytes to be retrieved. Starting with zero.
     * @exception Exception if part has no or offset is greater length of data in part.
     */

    public void retrievePartWithContent(
          String filename,
          int offset,
          int length) throws Exception {
        // Registers start time
        Date start = new Date();
        FileOutputStream fis = null;
        try {
            performance(
                  "Entering CSAgentPartICM.retrievePartWithContent(DKLobICM,String,int,int) with offset="
                        +offset+", length="+length);
            DKLobICM dkPart = (DKLobICM) getCompDDO();

            if (dkPart == null) {
                CSInternalException exc =
                      new CSInternalException("DDO not set");
                throw exc;
            }
            int partSize = dkPart.size();

            // an offset of 0 is allowed for parts of size 0
            if((offset >= partSize) && (offset > 0)) {
                throw new CSInvalidOffsetException("Offset extend the end of the content.");
            }
            if(length > 0) {
                if(length == 1) {
                    fis = new FileOutputStream(filename);
                    byte[] bs1 = null;
                    bs1 = new byte[1];
                    // The length is clamped to the bytes left after offset: part size 100, offset
                    // 90, length 50 becomes 10. The -1 branch can never run here, since this block
                    // is only entered with length > 0.
                    if ((partSize - offset) < length) {
                        length = partSize - offset;
                    } else if  (length == -1){
                        length = partSize;
                    }
                    // When offset is the last byte, the read starts at offset-1 so that length+1
                    // bytes still fit inside the part, and the wanted byte is then at index 1. For
                    // offset 0 on a one-byte part this start is -1.
                    if (offset == (partSize -1)) {
                        // last byte: retrieve from the previous offset and take the second byte
                        dkPart.retrieve(512, (offset - 1), length + 1);
                        bs1[0] = dkPart.getContent()[1];
                    } else {
                        dkPart.retrieve(512, offset, length + 1);
                        bs1[0] = dkPart.getContent()[0];
                    }
                    fis.write(bs1);
                    setLength((double)1);
                } else { //length >1
                    // If length greater than the part length !
                    if ((partSize - offset) < length) {
                        length = partSize - offset;
                    } else if (length == -1) {
                          length = partSize;
                    }
                    // Content goes straight into the file by the library, so setLength is not
                    // updated on this path, unlike the single-byte path.
                    dkPart.retrieve(
                          512,
                          filename,
                          offset,
                          length);
                }
            }
            else {
                // A requested length of zero or less still leaves an empty file under the name: an
                // existing regular file is deleted and recreated, while a directory of that name
                // raises an error.
                trace("retrievePartWithContent(): Retrieve is not executed, because of requested length "+length+" bytes.");
                File newFile = new File(filename);
                if(newFile.exists()) {
                    if(newFile.isFile()) {
                        newFile.delete();
                    }
                    else {
                        throw new CSInternalException(
                                "File '"+filename+"' is not a file.");
                    }
                }
                // createNewFile returns false if something else recreated the file after the
                // delete, which is reported as an error.
                if(!newFile.createNewFile()) {
                    throw new CSInternalException(
                            "Empty File '"+filename+"' could not be created.");
                }
            }
            // The filename is remembered only on success, so updatePart() sees it only after a
            // completed retrieve.
            setFilename(filename);
        } // try
        finally {
            // Closing errors are ignored so they cannot hide an exception from the retrieve.
            if (fis != null) {
                try {
                  fis.close();
                  fis = null;
                }
                catch(IOException ioe) {

                }
            }
            performance("Leaving CSAgentPartICM.retrievePartWithContent(DKLobICM,String,int,int)"
                  +" (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
                }
    }

    /**
     * Loads all descriptive information of the part into the part but not the document content.
     * @exception Exception Retrieve failed.
     */

    public void retrievePartWithoutContent() throws Exception {
        // Registers start time
        Date start = new Date();

        try {
            performance("Entering CSAgentPartICM.retrievePartWithoutContent()");
            DKLobICM dkPart = (DKLobICM) getCompDDO();
            if (dkPart == null) {
                CSInternalException exc = new CSInternalException("DDO not set.");
                throw exc;
            }
            dkPart.retrieve(1);
        }
        finally {
            performance("Leaving CSAgentPartICM.retrievePartWithoutContent() (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
    }

    /**
     * Set filename of part object.
     *
     */
    public void setFilename(String new_val) {
        this.filename = new_val;
    }

    /**
     * Sets the length of the object part.
     * @param length to be set.
     */
    public void setLength(double length) {
        this.setLength(new Double(length));
    }

    /**
     * Sets the length of the object part.
     * @param length to be set.
     */
    public void setLength(Double length) {
        this.length = length;
    }

    /**
     * Set mime type in ddo Part.
     * <p>
     * Sets the attribute INTERNAL_CONTENTTYPE with the mime type info, if it exists,
     * and sets the matching Content Manager mime type on the part.
     * @param mimeType mime type to be set
     * @exception Exception On internal errors.
     */

    public void setMimeType(String mimeType) throws Exception {
        DKLobICM dkPart = (DKLobICM) getCompDDO();
        CSConnectionICM csc = (CSConnectionICM) this.getConnection();
        if (dkPart == null) {
            CSInternalException exc = new CSInternalException("DDO not set.");
            throw exc;
        }
        if (csc == null) {
            CSInternalException exc =
                  new CSInternalException("CSConnectionICM not set.");
            throw exc;
        }

        String format = null;

        //converts to lowercase
        if ((mimeType != null) && !(mimeType.equals(""))) {
            format = mimeType.toLowerCase();
        } else {
            format = new String("dummy");
        }

        //sets mime type as ICM attributes
        String internalAttrName =
              internalAttributes.getInternalAttribute("INTERNAL_CONTENTTYPE");
        if (internalAttrName != null) {
            //sets attribute with mime type
            CSAttribute csatt =
                  new CSAttribute(
                        internalAttrName,
                        mimeType,
                        CSAttributeType.STRING);
            addAttribute(csatt, dkPart);
            // The SAP document type mapping is applied only when the content type attribute
            // exists; otherwise the lowercased value is looked up directly.
            format =
                  SAPDocTypeToMimeTypeMapping.getInstance().getMimeTypeFromSAPType(
                        format);
        }
        // looks up the mime type definition in Content Manager
        DKMimeTypeDefICM tmp_mime = csc.getMimeType(format.trim());
        if (tmp_mime == null) {
            CSInternalException exc =
                  new CSInternalException(
                        "Mime type '"+format+"' does not exist in Content Manager.");
            throw exc;
        }
        String systemMime = tmp_mime.getMimeType().trim();

        if (internalAttrName != null)
              trace("setMimeType(): set attribute '"+internalAttrName+"' with '"+mimeType+"'"
                            +" and system mime type with '"+systemMime+"'");
        else trace("setMimeType(): set system mime type with '"+systemMime+"'");

        dkPart.setMimeType(systemMime);

    }

    /**
     * Set original filename of part object.
     *
     */
    public void setOrigFilename(String origName) {
        this.origFilename = cutOrigFilename(origName);
    }

    /**
     * Reads All attributes and attrs of this object into comp object.
     * @param comp API Object to store this objects metadata and attrs in. This will add/overwrite previous written attributes into comp.
     * @exception Exception if ddo is not filled yet (has no content).
     */

    public void updateCSComponent(CSComponent comp) throws Exception {
        // Registers start time
        Date start = new Date();

        try {
            debug("Entering CSAgentPartICM.updateCSComponent(CSComponent)");

            //copies all attributes in ddo
            comp.setAttributes(this.getCSAttributes());
            DKLobICM dkPart = (DKLobICM) getCompDDO();
            debug("Part:");
            debug(ddoToString(dkPart));
            comp.setContentType(this.getMimeType());
            //set orig filename
            String origFilename = readOrigFilename();
            comp.setOrgFilename(origFilename);
            // Unlike createCSComponent, this also copies the length, which may come from the DDO
            // size.
            comp.setContentLength(this.getLength());
            if(comp.getId() == null) {
                comp.setId(this.id());
            }
            this.setCSCreationTimestamp(comp);
            this.setCSModifyTimestamp(comp);
        }
        finally {
            debug("Leaving CSAgentPartICM.createCSComponent(CSComponent) (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
    }

    /**
     * Prepares the DDO for an update in Content Manager: attributes, content file and original filename.
     * @exception CSInternalException if the DDO is not set.
     */

    public void updatePart() throws Exception {
        // Registers start time
        Date start = new Date();

        try {
            performance("Entering CSAgentPartICM.updatePart()");
            DKLobICM dkPart = (DKLobICM) getCompDDO();
            if (dkPart == null) {
                CSInternalException exc = new CSInternalException("DDO not set.");
                throw exc;
            }
            //-----------------------------------------------------------------
            // Add all attributes and documents to the DDO
            //-----------------------------------------------------------------
            this.addAllToDDO(dkPart);
            this.debugDDO(dkPart);

            //-----------------------------------------------------------------
            //set component data (content as filename)
            //-----------------------------------------------------------------
            String filename = this.getFilename();
            trace("updatePart(): filename '"+filename+"'"
                  +" with orig filename '"+getOrigFilename()+"'");
            // Without a filename, only attributes are updated and the stored content stays as it
            // is.
            if (filename != null) {
                DKNVPair[] loc_opt = new DKNVPair[1];
                // The same file location is used for both add and update, so one call serves new
                // and existing parts.
                loc_opt[0] = new DKNVPair("FILE", filename);
                dkPart.setAddLocation(loc_opt);
                dkPart.setUpdateLocation(loc_opt);
                String origFilename = this.getOrigFilename();
                if(origFilename != null) {
                    dkPart.setOrgFileName(origFilename);
                }

            }
        }
        finally {
            performance("Leaving CSAgentPartICM.updatePart() (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }
    }

    //--------------------------------------------------------------------------

    /**
     * Cut original filename down to max allowed length of 128 characters and let extension untouched.
     * If extension is too long, leave it anyway untouched and let filename field in database be truncated.
     *
     * @param origFilename - filename longer than 128 characters
     * @return origFilename of max 128 characters length
     */
    public String cutOrigFilename(String origFilename) {
        int MAX_FILENAME_LEN = 128;
        String DOT = new String(".");

        String filename = origFilename;
        Date start = new Date();

        try {
            debug(
                  "Entering CSAgentPartICM.cutOrigFilename(String)");

            if (origFilename != null) {
                if (origFilename.length() > MAX_FILENAME_LEN) {
                    // get extension
                    String extension = "";

                    // check for extension

                    int dotIndex = origFilename.lastIndexOf(DOT);
                    if ((dotIndex) >= 0) {
                        // The extension is kept and the stem is shortened so the total stays 128:
                        // a 200-char name ending in ".pdf" keeps 124 stem characters plus ".pdf".
                        // An extension longer than 128 is kept whole, so the result can be longer
                        // than 128.
                        extension = origFilename.substring(dotIndex);
                        filename =
                              new String(
                                  origFilename.substring(
                                        0,
                                        Math.max(0, MAX_FILENAME_LEN
                                        - extension.length()))
                                    + extension);
                    } else {
                        // Without a dot, the name is simply cut to its first 128 characters.
                        filename =
                              origFilename.substring(0, MAX_FILENAME_LEN);
                    }
                }
            }

            trace("CSAgentPartICM.cutOrigFilename(): Original filename='"
                  + filename
                  + "'");
        } finally {
            debug("Leaving CSAgentPartICM.cutOrigFilename(String) (duration: "
                  + ((new Date()).getTime() - start.getTime())
                  + " ms)");
        }

        return filename;

    }

    /**
     * Does absoulte file name to relative filename conversion.
     * <p>
     * Detects if \ oder / exists in the filename and cut out the relative filename.
     * Does NOT check if absolute path exist in file system.
     * @param origFilename filename to be converted
     * @return relative filename
     */
    public String absToRelFilename(String origFilename) {
        String BACKSLASH="\\";
        String SLASH="/";

        String filename = origFilename;
        if (filename !=null) {
            trace("CSAgentPartICM.absToRelFilename(): Entering with filename '"
              +filename+"'");

            // The platform separator is tried first, then backslash, then slash, so both Windows
            // and Unix paths are reduced to the last name.
            int    index = filename.lastIndexOf(File.separator);
            if ( index== -1) index = filename.lastIndexOf(BACKSLASH);

            if ( index== -1) index = filename.lastIndexOf(SLASH);


            // A name ending in a separator is returned whole, so the result is never empty because
            // of a trailing separator.
            if ((index >-1)&& ( filename.length()> (index+1)) ) {
                filename = filename.substring(index+1);
                trace("CSAgentPartICM.absToRelFilename(): Detect that filename is absolute -> make relativ '"+filename+"'");
            }
        }
        return filename;
    }

    /**
     * Retrieve the part including the document content into a byte array.
     * @return byte[] data as byte array
     * @exception Exception thrown by DKLobICM.retrieve().
     */
    public byte[] retrievePartWithContent() throws Exception {
        // Registers start time
        Date start = new Date();

        byte[] data = null;

        try {
            performance("Entering CSAgentPartICM.retrievePartWithContent()");
            DKLobICM dkPart = (DKLobICM) getCompDDO();
            if (dkPart == null) {
                CSInternalException exc =
                      new CSInternalException(
                            "retrievePartWithContent(): DDO not set.");
                throw exc;
            }
            dkPart.retrieve(512);
            data = (byte[]) dkPart.getContent();

        }
        finally {
            performance("Leaving CSAgentPartICM.retrievePartWithContent() (duration: "
                  +((new Date()).getTime()-start.getTime())+" ms)");
        }

        return data;
    }

    /**
     * Load the part including the document content into a byte array stating with offset and including a length.
     * <p>
     * @param offset Specifies the offset from the beginning of the part that the content retrieval will start.
     * @param length Specifies the number of bytes to be retrieved. 'length' must be greater than 0. Starting with zero.
     * @exception Exception if ontent has no or offset extends length of data in part.
     * @return byte[] data.
     */

    public byte[] retrievePartWithContent(int offset, int length)
          throws Exception {
        // Registers start time
        Date start = new Date();

        byte[] data = null;
        byte[] bs1 = new byte[1];

        try {
            performance(
                  "Entering CSAgentPartICM.retrievePartWithContent(String,int,int) with offset="
                        +offset+", length="+length);

            DKLobICM dkPart = (DKLobICM) getCompDDO();
            if (dkPart == null) {
                CSInternalException exc =
                      new CSInternalException("DDO not set");
                throw exc;
            }
            int partSize = dkPart.size();

            // Any offset at or past the part size fails here, including offset 0 on an empty part.
            if (offset >= partSize) {
                throw new CSInvalidOffsetException(
                      "Offset extend the end of the content.");
            }
            if(length > 0) {
                if(length == 1) {
                    // If length greater than the part length !
                    if ((partSize - offset) < length) {
                        length = partSize - offset;
                    } else if  (length == -1){
                        length = partSize;
                    }

                    // last byte: retrieve from the previous offset and take the second byte
                    if (offset == (partSize -1)) {

                        dkPart.retrieve(512, (offset - 1), length +  1);
                        bs1[0] = dkPart.getContent()[1];
                    } else {
                        dkPart.retrieve(512, offset, length + 1);
                        bs1[0] = dkPart.getContent()[0];
                    }
                    data = bs1;
                    setLength(1);
                } else { //length >1
                    // If length greater than the part length !
                    if ((partSize - offset) < length) {
                        length = partSize - offset;
                    } else if (length == -1) {
                        length = partSize;
                    }
                    dkPart.retrieve(512, offset, length);

                    data = (byte[]) dkPart.getContent();
                    // The stored length is what the library actually delivered, which can be less
                    // than the requested length.
                    setLength(
                          (new Integer(dkPart.length())).doubleValue());
                }
            }
            else { // length <= 0
                trace("retrievePartWithContent(): Retrieve is not executed, because of requested length "+length+" bytes.");
                // Nothing is read for length <= 0; the method returns null and the length becomes
                // 0.
                setLength(0);
            }
        } // try
        finally {
            performance("Leaving CSAgentPartICM.retrievePartWithContent(int,int)"
                  + " (duration: "
                  + ((new Date()).getTime() - start.getTime())
                  + " ms)");
        }
        return data;
    }

    /**
     * Returns whether or not this object is a multipart in the ICM sense.
     * <p>
     * @param useLimit if true will cut off multipart treatment about 200k
     * @return true if object in CM is a multipart object.
     * @exception Exception thrown by getLength
     */

    public boolean isMultipart(boolean useLimit) throws Exception {
        boolean retval = false;
        double length = this.getLength();


        if(useLimit) {
            // With the limit, any length up to 200 KB (204800 bytes), including 0, counts as
            // multipart. Without it, only a length of exactly 204800 counts.
            if (length <= 200.0*1024){
                retval = true;
            }
        } else {
            if (length == 200.0*1024) { //CM multipart length
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Returns whether or not this object is a basepart.
     * <p>
     * Semantic types 128, 256 and 512 are baseparts.
     * @return boolean true if basepart.
     */

    public boolean isBasepart() {
        boolean retval = false;
        Integer semanticType = this.getSemanticType();
        if (semanticType != null) {
            short type = semanticType.shortValue();
            // Semantic types 128, 256 and 512 are baseparts; any other value or null is not.
            if ((type == 128)
                  || (type == 256)
                  || (type == 512)) {
                retval = true;
            }
        }
        return (retval);
    }

    /**
     * Returns whether or not this object is a notepart.
     * <p>
     * Semantic type 64 is a notepart.
     * @return boolean true if notepart.
     */

    public boolean isNotepart() {
        boolean retval = false;
        Integer semanticType = this.getSemanticType();
        if (semanticType != null) {
            short type = semanticType.shortValue();
            if (type == 64) {
                retval = true;
            }
        }
        return (retval);
    }

    /**
     * Write value of parameter origFilename into internal DDO attribute for original filename.
     * <p>
     * Will set internal attribute field in DDO with original file name, so it could be read by readOrigFilename().
     * Put original name also to API-Object, so it could be read by readOrigFilename() even it does not have internal attribute
     * @param origName filename to be set.
     * @param dkPart DDO object, which should get internal attribute and value, here part.
     * @exception Exception thrown by DDO
     */

    public void writeOrigFilename(String origName, DKLobICM dkPart)
          throws Exception {
        // Checks if DDO and connection has been set.
        if (dkPart == null) {
            CSInternalException exc = new CSInternalException("DDO(part) not set");
            throw exc;
        }
        else if (this.getConnection() == null) {
            CSInternalException exc = new CSInternalException("Connection not set");
            throw exc;
        }
        if (origName != null) {
            CSAgentAttribute csAtt =
                  this.getAttribute(
                        this.getInternalAttribute("INTERNAL_ORIGFILENAME"));
            // If the item type has no original filename attribute, the name is kept only on this
            // object and is lost when the DDO is read again.
            if (csAtt != null) {
                CSAttribute csa =
                      new CSAttribute(
                            csAtt.getName(),
                            origName,
                            CSAttributeType.STRING);
                this.addAttribute(csa, dkPart);
            }
            this.setOrigFilename(origName);
        }
    }

    /**
     * Read original filename out of internal attribute.
     * <p>
     * @return original filename as string.
     */

    public String readOrigFilename() {
        // Initialize variable 'attr' - attribute that will contain file name.
        Object attr = null;
        CSAgentAttribute csa = null;

        // Determines name of attribute that will contain fileName.
        String internalAttrName =
        (String) getInternalAttribute("INTERNAL_ORIGFILENAME");

        // If name exists
        if (internalAttrName != null) {
            // Reads attribute from its name
            csa = this.getAttribute(internalAttrName);
        }

        // If attribute exists
        if (csa != null) {
            // The DDO attribute takes precedence over the name kept on this object.
            attr = (String) csa.getValueString();
        }
        else { // takes the original filename of this object.
            attr = this.getOrigFilename();
        }
        return (String) attr;
    }
}
