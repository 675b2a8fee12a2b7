package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.api.CSAttributeInfo;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidCertificateTypeException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemTypeException;
import com.ibm.esd.commonstore.exception.CSInvalidServerJobException;
import com.ibm.esd.commonstore.exception.CSRepositoryItemJobException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.commonstore.job.CSCertificateJob;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSRepositoryJob;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSWorkflowJob;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_ProcessInfo;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_BcListMessage;
import com.ibm.esd.util.comm.cs.CS_BcListPart;
import com.ibm.esd.util.comm.cs.CS_CertReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SearchReturnMessage;
import com.ibm.esd.util.comm.cs.CS_SearchReturnPart;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Converison of server jobs into messages which have to be sent to a client.
 *
 */

public class CSResponseConverter_ServerJobToMessage extends CSServerJobToMessageConverter {  
    /**
     * Returns a CS_ReturnPart array for the passed document.
     * <BR>
     * This means: The document and its components are split into
     
     * multiple CS_ReturnPart objects.
     *@param csdoc document to be converted into CS_ReturnPart array.
     *@return document converted into a CS_ReturnPart array.
     */
    private final CS_ReturnPart[] documentToDominoReturnParts (CSDocument csdoc) throws CSAttributeUsageException {
        CS_ReturnPart[] ret = null;
        CSReturnCode rc = csdoc.getRc();
        if (csdoc.componentCount() > 0) {
            // first return all the components
            Vector parts = new Vector(csdoc.componentCount());
            CS_ReturnPart rp = null;
            for (int i=0; i < csdoc.componentCount(); i++) {
                CSComponent component = csdoc.componentAt(i);
                rp = new CS_ReturnPart();
                rp.setIsFolder (false);
                rp.setArchiveId (csdoc.getRepositoryId());
                String docId = csdoc.getId();
                // With a document id, the part is keyed by the document and the component id goes
                // into its own field; without one, the component id takes the place of the
                // document id and no component id is set.
                if ((docId != null) && (! docId.equals("")) ) {
                    // doc id is set, put it into return message
                    rp.setDocId (docId);
                    // take native pid from doc if available
                    if (csdoc.getNativePID() != null) rp.setNativePID (csdoc.getNativePID());
                    else rp.setNativePID ("");
                    rp.setComponentId (component.getId());
                } 
                else {
                    // no doc id: take id and native pid from the component
                    rp.setDocId(component.getId());
                    if (component.getNativePID() != null) rp.setNativePID (component.getNativePID());
                    else rp.setNativePID("");
                }
                rp.setRc (rc);
                rp.setDateC (csdoc.getDateC());
                rp.setDateM (csdoc.getDateM());
                rp.setTimeC (csdoc.getTimeC());
                rp.setTimeM (csdoc.getTimeM());
                rp.setStatus (csdoc.getStatus());
                rp.setListParts (csdoc.getAttrParts(), csdoc.attributeCount());
                rp.setContentType (component.getContentType());
                rp.setContentLength (component.getContentLength());
                rp.setFilename (component.getCsFileName());
                rp.setOrgFilename (component.getOrgFilename());
                parts.add (rp);
                // stop if filename does not exist
                String filename = rp.getFilename();
                // The loop stops after the first component without a CS file name, so the
                // components that follow it get no return part; that part itself is still in the
                // list, which is why the array may be shorter than componentCount().
                if ((filename == null) || (filename.equals(""))) break;
            }
            ret = new CS_ReturnPart[parts.size()];
            for (int i=0; i < ret.length; i++) ret[i] = (CS_ReturnPart) parts.get(i);
        } else {
            ret = new CS_ReturnPart[1];
            CS_ReturnPart rp = new CS_ReturnPart();
            rp.setIsFolder (false);
            rp.setDocId (csdoc.getId());
            if (csdoc.getNativePID() != null) rp.setNativePID (csdoc.getNativePID());
            else rp.setNativePID("");
            rp.setRc (rc);
            rp.setDateC (csdoc.getDateC());
            rp.setDateM (csdoc.getDateM());
            rp.setTimeC (csdoc.getTimeC());
            rp.setTimeM (csdoc.getTimeM());
            rp.setStatus (csdoc.getStatus());
            rp.setListParts (csdoc.getAttrParts(), csdoc.attributeCount());
            ret[0] = rp;
        }
        return ret;
    }  
    
    /** @param task Task calling the converter.
     * @throws CSInitFailedException Error during initializtaion */
    public CSResponseConverter_ServerJobToMessage (CSTaskBase task)
            throws CSInitFailedException {
        super (task);
    }

    /**
     * Converts a CSQueryJob object into a CS_ReturnMessage.
     *@param job CSQueryJob object to be converted.
     *@return CS_ReturnMessage version of job.
     */
    private final CS_ReturnMessage queryJobToReturnMessage (CSQueryJob job) throws
    CSInvalidServerJobException, CSUnsupportedOperationException, CSInvalidRepositoryItemException, CSAttributeUsageException {
        CS_ReturnMessage csRetMsg = new CS_ReturnMessage();
        ESD_ProcessInfo pi = new ESD_ProcessInfo();
        ESD_MessageHeader mh = csRetMsg.getHeader();
        CSHitlist hitlist = job.getHitList();
        csRetMsg.setPInfo (pi);
        pi.setExtJobId (job.getId());
        pi.setJobId (job.getInternalJobId());
        pi.setUid (task.getEnv().getTaskId());
        mh.setType (20010);
        if (job.getProcessingType().isSYNCHRONOUS()) {
            csRetMsg.getHeader().setProcessing (0);
        } else {
            pi.setExtData (job.getExtData());
            csRetMsg.getHeader().setProcessing (1);
        }
        // When the hitlist has no item type, the item type defaults to 2.
        if (hitlist.getItemType() != null) {
            csRetMsg.setItemType (hitlist.getItemType().toInt());
        } else csRetMsg.setItemType (2);
        // put return code of issued job into message
        CSReturnCode rc = hitlist.getRc();
        // The -10002 code is also stored back on the hitlist, so later readers of the hitlist see
        // the same code that goes into the message.
        if (rc == null) {
            rc = new CSReturnCode();
            rc.setRetCode(-10002);
            hitlist.setRc(rc);
        }
        CS_ReturnPart[] rmParts = null;
        // A real item list is built only on success with at least one hit; otherwise a single part
        // that carries only the return code is sent, so rmParts is never empty.
        if ((rc.getRetCode() == 0) && (hitlist.itemCount() > 0)) {
            rmParts = hitListToReturnParts (hitlist, job.isDomino());
        } else {
            rmParts = new CS_ReturnPart[1];
            rmParts[0] = new CS_ReturnPart();
            rmParts[0].setRc (rc);
        }
        // rmParts is never null or empty at this point, so the job state and path handling always
        // go onto the first part.
        if (rmParts != null) {
            if (rmParts.length > 0) {
                rmParts[0].setJobState (job.getOperationDescription());
                rmParts[0].setUsePath (job.getFileNameHandling().getType());
            }
            csRetMsg.setParts(rmParts.length);
            csRetMsg.setListParts (rmParts, rmParts.length);
        }
        addArchiveIdToMessage (job.getRepositoryId (), csRetMsg);
        return csRetMsg;
    }  
    
    /**
     * Returns a CS_ReturnMessage which is generated on behalf of the passed CSRepositoryItemJob.
     * <BR>
     * @param job CSRepositoryItemJob to be converted.
     * @return CS_ReturnMessage transformed from job.
     */
    private final CS_ReturnMessage repositoryItemJobToReturnMessage (CSRepositoryItemJob job) throws
    CSRepositoryItemJobException, CSInvalidRepositoryItemException, CSAttributeUsageException, 
    CSUnsupportedOperationException {
        CS_ReturnMessage csRetMsg = new CS_ReturnMessage();
        ESD_ProcessInfo pi = new ESD_ProcessInfo();
        ESD_MessageHeader mh = csRetMsg.getHeader();
        // check item type: may be document, folder or item
        CSDocument doc = null;
        CSFolder folder = null;
        boolean isDoc = false;
        boolean isFolder = false;
        boolean isItem = false;
        CSRepositoryItem csri = job.getRepItem();
        if (csri instanceof CSDocument) {
            isDoc = true;
            doc = (CSDocument) csri;
        } else if (csri instanceof CSFolder) {
            isFolder = true;
            folder = (CSFolder) csri;
        } else if (csri instanceof  CSRepositoryItem) {
            isItem = true;
        } else {
            throw new CSRepositoryItemJobException (m.trace, task.getName() + ": INTERNAL ERROR in method repositoryItemJobToReturnMessage(CSRepositoryItemJob job): ", 
                                                    "Could not convert repository item response job because of invalid repository item type: " + csri.getClass().getName());    
        }
        // BEGIN OF generic settings all message types have in common
        csRetMsg.setPInfo (pi);
        pi.setExtJobId (job.getId());
        pi.setJobId (job.getInternalJobId());
        pi.setUid (task.getEnv().getTaskId());
        mh.setType (20010);
        if (job.getProcessingType().isSYNCHRONOUS()) {
            csRetMsg.getHeader().setProcessing (0);
        } else {
            pi.setExtData (job.getExtData());
            csRetMsg.getHeader().setProcessing (1);
        }
        // set original request type
        CSRepositoryItemJobType riJobtype = job.getOperationType();
        // RETRIEVE_INFO is answered with the fixed request type 20104 rather than its own int
        // value; every other operation echoes its own value.
        if (riJobtype.isRETRIEVE_INFO()) csRetMsg.setOrigRequestType (20104);
        else csRetMsg.setOrigRequestType (riJobtype.intValue());
        CS_ReturnPart[] rmParts = null;
        if (isDoc) {
            // document is selected
            rmParts = returnPartsFromDocumentOperation (job, doc);
            csRetMsg.setParts (rmParts.length);
            csRetMsg.setListParts (rmParts, rmParts.length);
        } else if (isFolder) {
            // folders can be archived (deep) or just retrieved to client location and can be deleted and updated
            if (riJobtype.isARCHIVE() || riJobtype.isRETRIEVE_INFO() || riJobtype.isDELETE() || riJobtype.isUPDATE()) {
                rmParts = null;
                CS_ReturnPart crp = folderToReturnPart (folder);
                crp.setUsePath (job.getFileNameHandling().getType());  
                crp.setJobState (job.getOperationDescription());  
                rmParts = new CS_ReturnPart[1];
                rmParts[0] = crp;
                csRetMsg.setParts (1);
                csRetMsg.setListParts (rmParts, 1);
            } else if (riJobtype.isRETRIEVE()) {
                rmParts = null;
                rmParts = returnPartsFromDeepFolderOperation (job, folder);
                // A folder with no item vector yields null, and an empty vector yields an empty
                // array; both cases are replaced by one part that carries the folder's return
                // code, so rmParts[0] always exists.
                if (rmParts == null) {
                    rmParts = new CS_ReturnPart[1];
                    rmParts[0] = new CS_ReturnPart();
                    rmParts[0].setRc (folder.getRc());
                } else if (rmParts.length == 0) {
                    rmParts = new CS_ReturnPart[1];
                    rmParts[0] = new CS_ReturnPart();
                    rmParts[0].setRc (folder.getRc());
                }
                rmParts[0].setUsePath (job.getFileNameHandling().getType());
                csRetMsg.setParts(rmParts.length);
                csRetMsg.setListParts (rmParts, rmParts.length);
            } else {
                throw new CSUnsupportedOperationException ("Operation '" + riJobtype.toString() + "' not supported for folders");    
            }
        } else if (isItem) {
            // generic item is selected
            rmParts = null;
            CS_ReturnPart crp = itemToReturnPart (csri);
            crp.setUsePath (job.getFileNameHandling().getType());  
            crp.setJobState (job.getOperationDescription());
            rmParts = new CS_ReturnPart[1];
            rmParts[0] = crp;
            csRetMsg.setParts (1);
            csRetMsg.setListParts (rmParts, 1);
        }
        addArchiveIdToMessage (job.getRepositoryId (), csRetMsg);
        return csRetMsg;
    }  
    
    /**
     * Handles the conversion into return parts of a folder.
     * <BR>
     * Folders are supported by Domino only on operations
   
     * retrieve, delete, archive and update if they are deep folders.
      * <BR>
     * This method handles it only for retrieve folder operations.
      * <BR>
     * If job is not Domino a CSUnsupportedOperationException is thrown.
     *@param job CSRepositoryItemJob object to be converted into CS_ReturnMessage.
     *@param folder CS return folder that shall be converted.
     *@return CS return folder converted as CS_ReturnPart array.
     */
    private final CS_ReturnPart[] returnPartsFromDeepFolderOperation (CSRepositoryItemJob job, CSFolder folder)
    throws CSInvalidRepositoryItemException, CSAttributeUsageException, CSInvalidRepositoryItemTypeException,
    CSUnsupportedOperationException {
        CS_ReturnPart[] ret = null;
        Vector folderItems = folder.getItems();
        if (folderItems != null) {
            Vector rps = new Vector(folderItems.size());
            if (job.isDomino()) {
                int index = 0;
                // BEGIN OF domino return parts
                for (Enumeration itemEnum = folderItems.elements(); itemEnum.hasMoreElements(); index++) {
                    CSRepositoryItem repitem = (CSRepositoryItem) itemEnum.nextElement();
                    if (repitem instanceof CSFolder) {
                        CSFolder subfolder = (CSFolder) repitem;
                        rps.add (folderToReturnPart (subfolder));
                    } else if (repitem instanceof CSDocument) {
                        CSDocument itemDoc = (CSDocument) repitem;
                        CS_ReturnPart[] parts = documentToDominoReturnParts (itemDoc);
                        for (int i=0; i < parts.length; i++) rps.add (parts[i]);
                    } else {
                        // Sub-items must be folders or documents; any other item aborts the whole
                        // conversion.
                        throw new CSInvalidRepositoryItemTypeException ("invalid item type: " + repitem.getClass().getName());    
                    }
                }
                // convert vector with return parts into array
                ret = returnPartArrayFromVector (rps);
                // END OF domino return parts
            } else {
                // BEGIN OF generic return parts
                CSUnsupportedOperationException bufUE = new CSUnsupportedOperationException ("Generic operation '" + job.getOperationType().toString() + "' not yet supported for folders");    
                // Only Domino jobs can be expanded here; any other job fails, but only when the
                // folder has an item vector.
                throw bufUE;
                // END OF generic return parts
            }
        }
        return ret;
    }  
    
    /**
     * Converts a CSDocument returned as result of an operation on a domimno document into a return part.
     *@param job CSRepositoryItemJob which return this document.
     *@param doc Document to be converted into a return part.
     *@return Domino document converted into a return part array.
     */
    private final CS_ReturnPart[] returnPartsFromDocumentOperation (CSRepositoryItemJob job, CSDocument doc)
    throws CSAttributeUsageException {
        CS_ReturnPart[] ret = null;
        if (job.isDomino()) {
            // BEGIN OF domino specific info
            ret = documentToDominoReturnParts (doc);
            // Both branches assume at least one part: documentToDominoReturnParts always returns
            // at least one, and documentToReturnParts always includes the header part.
            ret[0].setUsePath (job.getFileNameHandling().getType());
            // END OF domino specific info
        } else {
            // BEGIN OF generic info
            ret = documentToReturnParts (doc);
            ret[0].setUsePath (job.getFileNameHandling().getType());
            // Only the generic header part gets the archive id here; the Domino parts already set
            // it per component, or leave it to addArchiveIdToMessage.
            ret[0].setArchiveId (doc.getRepositoryId());
        }
        ret[0].setJobState (job.getOperationDescription());
        // END OF generic info
        return  ret;
    }  
    
    /**
     * Transforms a data vector with return parts into a CS_ReturnPart array
     *@param data Vector which holds data to be transformed into a CS_ReturnPart array.
     *@return Vector containing data from the vector parameter transformed into a CS_ReturnPart array.
     */
    private final CS_ReturnPart[] returnPartArrayFromVector (Vector data) {
        CS_ReturnPart[] ret = new CS_ReturnPart[data.size()];
        int index = 0;
        // The order of the vector is kept, so the array lists the parts in the order they were
        // added.
        for (Enumeration rpEnum = data.elements(); rpEnum.hasMoreElements(); index++) {
            CS_ReturnPart rpPart = (CS_ReturnPart) rpEnum.nextElement();
            ret[index] = rpPart;
        }  
        return ret;
    } 
    
    /**
     * Converts a given CSCertificateJob into a CS_CertReturnMessage.
     *@param job CSCertificateJob to be converted.
     *@return CS_CertReturnMessage converted from job.
     */
    private final CS_CertReturnMessage certificateJobToCertReturnMessage (CSCertificateJob job) throws
    CSInvalidServerJobException, CSInvalidCertificateTypeException {
        CS_CertReturnMessage retMsg = new CS_CertReturnMessage();
        ESD_ProcessInfo pi = new ESD_ProcessInfo();
        retMsg.setPInfo (pi);
        pi.setExtJobId (job.getId());
        pi.setJobId (job.getInternalJobId());
        pi.setUid (task.getEnv().getTaskId());
        retMsg.setRc (job.getRc());
        retMsg.setStatusDescr (job.getStatusDescription());
        return retMsg;
    }  
    
    /** 
     * Converts a CSFolder object into a CS_ReturnPart object.
     *@param folder A CSFolder object.
     *@return The converted CS_ReturnPart object.
     */
    private final CS_ReturnPart folderToReturnPart (CSFolder folder)
    throws CSAttributeUsageException {
        CS_ReturnPart ret = new CS_ReturnPart();
        CSReturnCode rc = folder.getRc();
        ret.setIsFolder (true);
        ret.setArchiveId (folder.getRepositoryId());
        ret.setDocId (folder.getId());
        // When the native PID is null it is left unset here, unlike the document paths, which set
        // an empty string instead.
        if (folder.getNativePID() != null) ret.setNativePID (folder.getNativePID());
        ret.setRc (rc);
        ret.setDateC (folder.getDateC());
        ret.setDateM (folder.getDateM());
        ret.setTimeC (folder.getTimeC());
        ret.setTimeM (folder.getTimeM());
        ret.setStatus (folder.getStatus());
        ret.setListParts (folder.getAttrParts(), folder.attributeCount());
        return ret;
    }  
    
    /**
     * Converts a CSRepositoryItem object into a CS_ReturnPart object.
     *@param item A CSRepositoryItem object.
     *@return The converted CS_ReturnPart object.
     */
    private final CS_ReturnPart itemToReturnPart (CSRepositoryItem item)
    throws CSAttributeUsageException {
        CS_ReturnPart ret = new CS_ReturnPart();
        CSReturnCode rc = item.getRc();
        ret.setIsFolder (false);
        ret.setArchiveId (item.getRepositoryId());
        ret.setDocId (item.getId());
        // Same as for folders: a null native PID is left unset, not replaced with an empty string.
        if (item.getNativePID() != null) ret.setNativePID (item.getNativePID());
        ret.setRc (rc);
        ret.setDateC (item.getDateC());
        ret.setDateM (item.getDateM());
        ret.setTimeC (item.getTimeC());
        ret.setTimeM (item.getTimeM());
        ret.setStatus (item.getStatus());
        ret.setListParts (item.getAttrParts(), item.attributeCount());
        return ret;
    }  
    
    /**
     * Returns a CS_ReturnPart array for the passed document.
     * <BR>
     * This means: The document and its components are split into
     
     * multiple CS_ReturnPart objects.
     *@param csdoc document to be converted into CS_ReturnPart array.
     *@return document converted into a CS_ReturnPart array.
     */
    private final CS_ReturnPart[] documentToReturnParts (CSDocument csdoc)
    throws CSAttributeUsageException {
        // The array holds one slot for the document header part plus one per component; for 3
        // components the result has 4 parts, and the header is always at index 0.
        CS_ReturnPart[] ret = new CS_ReturnPart[csdoc.componentCount()+1];
        CS_ReturnPart rp = new CS_ReturnPart();
        CSReturnCode rc = csdoc.getRc();
        // A document without a return code is reported with -10002 instead of a null code, so
        // every part built below carries a code.
        if (rc == null) {
            rc = new CSReturnCode (-10002);
            rc.setErrorDescription ("No valid return code found. Setting CS_RC_INTERNAL_ERROR");
        } 
        // set doc info
        String docId = csdoc.getId();
        rp.setDocId (docId);
        String nativePID = csdoc.getNativePID();
        if (nativePID != null) rp.setNativePID (nativePID);
        else rp.setNativePID ("");
        rp.setRc (rc);
        rp.setDateC (csdoc.getDateC());
        rp.setDateM (csdoc.getDateM());
        rp.setTimeC (csdoc.getTimeC());
        rp.setTimeM (csdoc.getTimeM());
        rp.setStatus (csdoc.getStatus());
        rp.setListParts (csdoc.getAttrParts(), csdoc.attributeCount());
        rp.setNumComps (csdoc.componentCount());
        int index = 0;
        ret[index++] = rp;
        // set component info
        for (int i=0; i < csdoc.componentCount(); i++) {
            CSComponent component = csdoc.componentAt(i);
            rp = new CS_ReturnPart();
            // components without own return code take the document's one
            CSReturnCode compRc = component.getRc();
            if (compRc == null) {
                // A component without its own return code reports the document's code, which by
                // this point has already been replaced with -10002 when the document had none.
                compRc = rc;
            } 
            rp.setDocId (docId);
            if ((docId != null) && (! docId.equals("")) ) {
                // doc id is set: take native pid from doc
                if (nativePID != null) rp.setNativePID (nativePID);
                else rp.setNativePID ("");
            } else {
                String nativePID2 = component.getNativePID();
                if (nativePID2 != null) rp.setNativePID (nativePID2);
                else rp.setNativePID ("");
            }
            rp.setComponentId(component.getId());
            rp.setRc (compRc);
            rp.setDateC (component.getDateC());
            rp.setDateM (component.getDateM());
            rp.setTimeC (component.getTimeC());
            rp.setTimeM (component.getTimeM());
            rp.setStatus (component.getStatus());
            rp.setContentType (component.getContentType());
            rp.setContentLength (component.getContentLength());
            rp.setFilename (component.getCsFileName());
            rp.setOrgFilename (component.getOrgFilename());
            rp.setListParts (component.getAttrParts(), component.attributeCount());
            ret[index++] = rp;
        }
        return ret;
    } 
    
    /**
     * Converts a CSRepositoryJob object into a REPOSITORY_RETRIEVE response message.
     *@param job CSRepositoryJob which is returned for a REPOSITORY_RETRIEVE operation.
     *@return CS_ReturnMessage for the job.
     */
    private final CS_ReturnMessage repositoryJobToReturnMessage (CSRepositoryJob job)
    throws CSAttributeUsageException {
        CS_ReturnMessage csRetMsg = new CS_ReturnMessage();
        ESD_ProcessInfo pi = new ESD_ProcessInfo();
        ESD_MessageHeader mh = csRetMsg.getHeader();
        CSRepositoryInfo repInfo = job.getRepositoryInfo();
        CSAttributeInfo[] ais = repInfo.getAttributeInfos();
        csRetMsg.setPInfo (pi);
        pi.setExtJobId (job.getId());
        pi.setJobId (job.getInternalJobId());
        pi.setUid (task.getEnv().getTaskId());
        mh.setType (20010);
        if (job.getProcessingType().isSYNCHRONOUS()) {
            csRetMsg.getHeader().setProcessing (0);
        } else {
            pi.setExtData (job.getExtData());
            csRetMsg.getHeader().setProcessing (1);
        }
        // set orig request type
        csRetMsg.setOrigRequestType (job.getOperationType().getType());
        // only one return part to be returned
        CS_ReturnPart[] rps = new CS_ReturnPart[1];
        // set return part
        CS_ReturnPart rp = new CS_ReturnPart();
        rp.setArchiveId(repInfo.getRepositoryId());
        // set attribute parts
        int len = ais.length;
        // When the repository has no attribute infos, the part carries only its archive id.
        if (len > 0) {
            CS_AttrPart[] attrParts = new CS_AttrPart[len];
            for (int i=0; i < len; i++) {
                CS_AttrPart ap = new CS_AttrPart();
                ap.setAttrId (ais[i].getId());
                ap.setAttrName (ais[i].getName());
                ap.setAttrType (ais[i].getType());
                ap.setAttrFlags (ais[i].getFlags());
                ap.setAttrLen (ais[i].getLength());
                ap.setAttrValue (ais[i].getValue());
                attrParts[i] = ap;
            }
            rp.setListParts (attrParts, attrParts.length);
        }
        rps[0] = rp;
        rps[0].setJobState (job.getOperationDescription());
        csRetMsg.setParts(rps.length);
        csRetMsg.setListParts (rps, rps.length);
        addArchiveIdToMessage (job.getRepositoryId (), csRetMsg);
        return csRetMsg;
    } 
    
    /**
     * Returns a CS_SearchReturnMessage in case the passed repository item job is CSSearchInItemJob
     *@param job CSRepositoryItemJob version of convertable SAP_SEARCH response message.
     *@return Converted SAP_SEARCH response message.
     */
    private final CS_SearchReturnMessage repositoryItemJobToSearchReturnMessage (CSRepositoryItemJob job)
    throws CSInvalidRepositoryItemException, CSRepositoryItemJobException, CSAttributeUsageException {
        CS_SearchReturnMessage csRetMsg = new CS_SearchReturnMessage();
        ESD_ProcessInfo pi = new ESD_ProcessInfo();
        ESD_MessageHeader mh = csRetMsg.getHeader();
        CSSearchInItemJob searchInItem = null;
        // check validity of parameter job
        if (job instanceof CSSearchInItemJob) searchInItem = (CSSearchInItemJob) job;
        else {
            throw new CSRepositoryItemJobException (m.trace, task.getName() + ": INTERNAL ERROR in method repositoryItemJobToSearchReturnMessage(): ", 
                                                    "Invalid job type for search return message: " + job.getClass().getName());
        }
        // BEGIN OF generic settings all message types have in common
        csRetMsg.setPInfo (pi);
        pi.setExtJobId (job.getId());
        pi.setJobId (job.getInternalJobId());
        pi.setUid (task.getEnv().getTaskId());
        mh.setType (20506);
        if (job.getProcessingType().isSYNCHRONOUS()) {
            csRetMsg.getHeader().setProcessing (0);
        } else {
            pi.setExtData (job.getExtData());
            csRetMsg.getHeader().setProcessing (1);
        }
        // set search return info
        long[] offsets = searchInItem.getHitOffsets();
        long[] lengths = searchInItem.getHitLengths();
        CSReturnCode rc = searchInItem.getRc();
        CS_SearchReturnPart[] hits = null;
        int hitLen = 1;
        if ((offsets != null) && (offsets.length > 0)) {
            boolean withLength = false;
            if (lengths != null) {
                // When the counts differ, the shared return code is changed to -10002 and only the
                // offsets are sent. This rc object is the job's own, so the change is visible on
                // the job too.
                if (offsets.length != lengths.length) {
                    // If the job has no return code, rc is null here and setRetCode throws a
                    // NullPointerException.
                    rc.setRetCode (-10002);
                    rc.setErrorDescription ("Result offsets and lengths don not have same count");
                } else  withLength = true;
            }
            // hitLen starts at 1 so that the no-hit branch announces exactly one part; with
            // offsets present it becomes the offset count. An empty offsets array is handled
            // like no hit.
            hitLen = offsets.length;
            hits = new CS_SearchReturnPart[hitLen];
            for (int i=0; i < hitLen; i++) {
                hits[i] = new CS_SearchReturnPart();
                hits[i].setRc (rc);
                hits[i].setOffset (offsets[i]);
                if (withLength) hits[i].setLength (lengths[i]);
            }
        } else {
            // no hit: a single part carrying the return code
            hits = new CS_SearchReturnPart[1];
            hits[0] = new CS_SearchReturnPart();
            hits[0].setRc (rc);
        }
        // The job description is put only on the first hit part.
        hits[0].setJobDesc (job.getOperationDescription());
        csRetMsg.setParts(hitLen);
        csRetMsg.setListParts (hits);
        return csRetMsg;
    } 
    
    /**
     * Converts a CSServerJob job object into an ESD_Message
     *@param  job CSServerJob to be converted.
     *@return CSServerJob converted into ESD message.
     */
    public final ESD_Message convert (CSServerJob job) throws
    CSInternalException, CSServerConnectionException, 
    CSUnsupportedOperationException {
        ESD_Message retMsg = null;
        if (job instanceof CSRepositoryItemJob) {
            // response to a repository job
            CSRepositoryItemJob riJob = (CSRepositoryItemJob) job;
            CSRepositoryItemJobType jobType = riJob.getOperationType();
            // check validity of repository job
            checkRepositoryItemJobValidity (riJob);
            try {
                // Both search operation types produce a search message with header type 20506;
                // every other repository item operation produces a CS_ReturnMessage.
                if (jobType.isSAP_SEARCH() || jobType.isSAP_ATTRSEARCH()) retMsg = repositoryItemJobToSearchReturnMessage (riJob);
                else retMsg = repositoryItemJobToReturnMessage (riJob);
            } catch (CSAttributeUsageException ue) {
                throw new CSRepositoryItemJobException (m.trace, task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ", 
                                                        "Could not send job because repository item contained invalid attributes: " + ue.getMessage());
            }
        } else if (job instanceof CSCertificateJob) {
            CSCertificateJob certJob = (CSCertificateJob) job;
            // Only certificate jobs of type RESULT can be converted; any other type is rejected as
            // an internal error.
            if (! certJob.getType().isRESULT()) throw new CSInternalException (m.trace, task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ", 
                                                                     "Could not convert CSCertificateJob with request converter because it is a response job.");
            retMsg = certificateJobToCertReturnMessage (certJob);
        } else if (job instanceof CSQueryJob) {
            // CS_QueryJob requires special treatment
            CSQueryJob queryJob = (CSQueryJob) job;
            try {
                retMsg = queryJobToReturnMessage (queryJob);
            } catch (CSAttributeUsageException ue) {
                throw new CSRepositoryItemJobException (m.trace, task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ", 
                                                        "Could not send job because repository item contained invalid attributes: " + ue.getMessage());
            }
        } else if (job instanceof CSWorkflowJob) {
            // CSWorkflowJob require generation of CS_BC_LIST response messages
            CSWorkflowJob workflowJob = (CSWorkflowJob) job;
            try {
                retMsg = workflowJobToBCListMessage (workflowJob);
            } catch (CSAttributeUsageException ue) {
                throw new CSRepositoryItemJobException (m.trace, task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ", 
                                                        "Could not send job because workflow hitlist contained invalid attributes: " + ue.getMessage());
            }
        } else if (job instanceof CSRepositoryJob) {
            // CSRepositoryJob require generation of CS_Return messages
            CSRepositoryJob repJob = (CSRepositoryJob) job;
            try {
                retMsg = repositoryJobToReturnMessage (repJob);
            } catch (CSAttributeUsageException ue) {
                throw new CSRepositoryItemJobException (m.trace, task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ", 
                                                        "Could not send job because repository item contained invalid attributes: " + ue.getMessage());
            }
        } else {
            throw new CSInternalException (m.trace, task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ", 
                                           "Could not send server job because job has invalid type =" + job.getClass().getName());
        }
        // INSERT info about log collector if set for the job
        CSLogCollector lc = job.getLogCollector();
        if (lc != null) {
            // take log id and maximum time difference from it
            String logId = lc.getLogId();
            if (logId != null) {
                try {
                    // A numeric log id becomes the process id; a non-numeric one becomes 0. When
                    // the log id is null, the process id is left untouched.
                    int procID = Integer.parseInt (logId);
                    retMsg.getPInfo().setProcId (procID);
                } catch (NumberFormatException nfe) {
                    retMsg.getPInfo().setProcId (0);
                }
            }
            // take log perforamance data: can be calculated yet only in milliseconds
            double performance = lc.maxTimeDiff()/(double)1000;
            retMsg.getPInfo().setDuration (performance);
        }
        return retMsg;
    } 
    
    /**
     * Returns an array of return parts for the passed hitlist.
     *@param hlst CSHitlist object containing results of an issued query.
     *@param isDomino Indicates if the hitlist was generated by a domino server.
     *@return CS message return parts of all items found in hitlist.
     */
    private final CS_ReturnPart[] hitListToReturnParts (CSHitlist hlst, boolean isDomino)
    throws CSUnsupportedOperationException, CSInvalidRepositoryItemException, CSAttributeUsageException {
        Vector rps = hlst.getItems();
        Vector ret = new Vector(rps.size());
        CS_ReturnPart[] parts = null;
        if (isDomino) {
            for (Enumeration rpEnum = rps.elements(); rpEnum.hasMoreElements();) {
                CSRepositoryItem rp = (CSRepositoryItem) rpEnum.nextElement();
                if (rp instanceof CSDocument) {
                    parts = documentToDominoReturnParts ((CSDocument) rp);
                    for (int k=0; k < parts.length; k++) {
                        // set component id to "data" if missing
                        String componentId = parts[k].getComponentId();
                        // Every Domino document part leaves here with a component id; "data" is
                        // used when the document had no component or when the part was built from
                        // its component id while that id was empty.
                        if ((componentId == null) || (componentId.equals(""))) parts[k].setComponentId ("data");
                        ret.add(parts[k]);
                        String filename = parts[k].getFilename();
                        // This is the same stop rule as inside documentToDominoReturnParts: parts
                        // after the first one without a file name are dropped, and the part
                        // carrying the empty name is still added.
                        if ((filename == null) || (filename.equals(""))) break;
                    }
                } else if (rp instanceof CSFolder) {
                    ret.add(folderToReturnPart ((CSFolder) rp));
                } else {
                    ret.add(itemToReturnPart (rp));
                }
            }
            // finally convert vector into array and return
            parts = new CS_ReturnPart[ret.size()];
            for (int i=0; i < ret.size(); i++) parts[i] = (CS_ReturnPart) ret.get(i);
        } else {
            // Only Domino hitlists are converted; every other kind throws.
            throw new CSUnsupportedOperationException("Generic conversion of CSHitlist into CS_ReturnMessage is not yet supported");
        }
        return parts;
    }  
    
    /** 
     * Converts a CSWorkflowJob job object into a CS_BcListMessage object.
     *@param job CSWorkflowJob to be converted.
     *@return CS_BcListMessage retrieved from a workflow job.
     */
    private final CS_BcListMessage workflowJobToBCListMessage (CSWorkflowJob job)
    throws CSAttributeUsageException {
        CS_BcListMessage bcList = new CS_BcListMessage();
        ESD_ProcessInfo pi = new ESD_ProcessInfo();
        bcList.setPInfo (pi);
        pi.setExtJobId (job.getId());
        pi.setJobId (job.getInternalJobId());
        pi.setUid (task.getEnv().getTaskId());
        ESD_MessageHeader mh = bcList.getHeader();
        // Unlike the return messages, this message sets only a subtype (31) and no header type.
        mh.setSubtype (31);
        if (job.getProcessingType().isSYNCHRONOUS()) {
            mh.setProcessing (0);
        } else {
            pi.setExtData (job.getExtData());
            mh.setProcessing (1);
        }
        // set repository id
        String repositoryId = job.getRepositoryId();
        bcList.setArchiveId(repositoryId);
        bcList.setText ("");
        // message number is set to the return code of the hitlist
        CSHitlist hitlist = job.getHitlist();
        CSReturnCode rc = null;
        if (hitlist != null) rc = hitlist.getRc();
        // The message number carries the hitlist's return code, or -10002 when there is no hitlist
        // or no code.
        if (rc != null) bcList.setMsgNumber(rc.getRetCode());
        else bcList.setMsgNumber(-10002); 
        // set total hit count
        if (hitlist != null) bcList.setTotalHits (hitlist.getTotalHits());
        // set hits themselves
        int hitCount = 0;
        if ((hitlist != null) && (hitlist.itemCount() > 0)) hitCount = hitlist.itemCount();
        if (hitCount > 0) {
            // The array is sized for every hit, but only documents fill slots; listpartIndex
            // counts the filled slots, and the array is cut down to that count below.
            CS_BcListPart[] bcListParts = new CS_BcListPart[hitlist.itemCount()];
            int listpartIndex = 0;
            for (int hc=0; hc < hitCount; hc++) {
                CS_BcListPart workPart = new CS_BcListPart();
                CSRepositoryItem item = hitlist.itemAt (hc);
                if (item instanceof CSDocument) {
                    CSDocument doc = (CSDocument) item;
                    workPart.setArchiveId (repositoryId);
                    workPart.setDocId (item.getId());
                    workPart.setArTime (item.getTimeC());
                    workPart.setArDate (item.getDateC());
                    CSReturnCode docRc = item.getRc();
                    // A document without a return code is reported with -10002 as its success
                    // value.
                    int resultCode = -10002;
                    if (docRc != null) resultCode = docRc.getRetCode();
                    workPart.setSuccess (resultCode);
                    // set content type from document if there is at least one component
                    if (doc.componentCount() > 0) workPart.setContentType (doc.componentAt(0).getContentType());
                    // set barcode
                    workPart.setBarcode (doc.getBarcode());
                    // set client
                    workPart.setClient (doc.getSapClient());
                    bcListParts[listpartIndex++] = workPart;
                }
            }
            // remove unused elements from array
            if (listpartIndex > 0) {
                CS_BcListPart[] newParts = new CS_BcListPart[listpartIndex];
                for (int i=0; i < newParts.length; i++) {
                    newParts[i] = bcListParts[i];
                }
                bcList.setListParts (newParts, listpartIndex);
            }
        }
        addArchiveIdToMessage (job.getRepositoryId(), bcList);
        return bcList;
    } 
    
    /**
     * Sets all missing archive ids into the passed CS_ReturnMessage. 
     * <BR>
     * If archive ids are given, they are corrected.
     *@param archiveId Default archive id which can be located also in the resultMsg parameter.
     *@param resultMsg CS_ReturnMessage to be changed.
     */
    protected void addArchiveIdToMessage (String archiveId, CS_ReturnMessage resultMsg) {
        // check if there is an archive id to be used
        if ((archiveId != null) && (! archiveId.equals(""))) {
            if (resultMsg != null) {
                CS_ReturnPart[] readParts = resultMsg.getListParts();
                if (readParts != null) {
                    // default archive id is given, check remaining arcvive ids in the message
                    String readId = null;
                    for (int i = 0; i < readParts.length; i++) {
                        CS_ReturnPart actPart = readParts[i];
                        // Only the first part's own archive id can replace the default, so that id
                        // fills every later part that has no id of its own; an id found on a later
                        // part changes nothing for the parts after it.
                        readId = actPart.getArchiveId();
                        if (readId == null) actPart.setArchiveId(archiveId);
                        else if (readId.equals("")) actPart.setArchiveId(archiveId);
                        else if (i==0) archiveId=readId;
                    } 
                }
            } 
        }
    }  
    
    /**
     * Sets all missing archive ids into the passed CS_BcListMessage. 
     * <BR>
     * If archive ids are given, they are corrected.
     *@param archiveId Default archive id which can be located also in the resultMsg parameter.
     *@param resultMsg CS_BcListMessage to be changed.
     */
    protected void addArchiveIdToMessage (String archiveId, CS_BcListMessage resultMsg) {
        // check if there is an archive id to be used
        if ((archiveId != null) && (! archiveId.equals(""))) {
            if (resultMsg != null) {
                // see if archive id is set in the message
                String readArcId = resultMsg.getArchiveId();
                if (readArcId == null) resultMsg.setArchiveId(archiveId);
                else if (readArcId.equals("")) resultMsg.setArchiveId(archiveId);
                else archiveId = readArcId;
                // check archive id of the parts if a default archive id is given
                CS_BcListPart[] readParts = resultMsg.getListParts();
                if (readParts != null) {
                    String readId = null;
                    for (int i=0; i < readParts.length; i++) {
                        CS_BcListPart actPart = readParts[i];
                        readId = actPart.getArchiveId();
                        if (readId == null) actPart.setArchiveId(archiveId);
                        else if (readId.equals("")) actPart.setArchiveId(archiveId);
                    }
                }
            } 
        }
    } 
}
