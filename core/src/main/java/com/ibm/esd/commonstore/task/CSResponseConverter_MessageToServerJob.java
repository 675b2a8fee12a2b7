/*
 * Turns a response message received from the server into the matching server job object. convert
 * reads the header type, fills a typed return message from the raw message, and hands it to one
 * private builder per type. Plain return messages go to the query builder or to the repository
 * item builder, depending on the original request type. The repository item builder then walks the
 * part list as either a folder tree or a document with components. Every successfully built job
 * gets a log collector keyed by the process id, and parameter errors raised while reading are
 * rethrown as communication exceptions.
 */
package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSServerInfo;
import com.ibm.esd.commonstore.exception.CSCommunicationException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidServerMessageException;
import com.ibm.esd.commonstore.exception.CSServerResponseException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.commonstore.job.CSCertificateJob;
import com.ibm.esd.commonstore.job.CSCertificateJobType;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSServerInfoJob;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSServerJobProcessingType;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_ProcessInfo;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_AboutReturnMessage;
import com.ibm.esd.util.comm.cs.CS_AboutReturnPart;
import com.ibm.esd.util.comm.cs.CS_CertReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SearchReturnMessage;
import com.ibm.esd.util.comm.cs.CS_SearchReturnPart;

/**
* Message to server job converter. Transforms catched ESD messages of type 'ESD_Message'
* to server jobs of type 'CSServerJob'.
*/

public class CSResponseConverter_MessageToServerJob extends CSMessageToServerJobConverter 
{
  // return message to CSRepositoryItemJob transformation
  private final CSRepositoryItemJob returnMessageToRepositoryItemJob(CS_ReturnMessage msg)
                                                      throws CSServerResponseException
  {
    // Builds a repository item job from a plain return message: it copies the ids, sets the
    // processing mode, maps the original request type and subtype to an operation, and then builds
    // the item from the part list.
    CSRepositoryItemJob job   = new CSRepositoryItemJob();
    job.setId(msg.getPInfo().getExtJobId());
    job.setInternalJobId(msg.getPInfo().getJobId());

    // A processing value of 0 means synchronous and any other value means asynchronous; the
    // external data is copied only in the asynchronous case.
    if (msg.getHeader().getProcessing() == 0) {
      // synchronous job
      job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
    } else {
      // asynchronous job
      job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
      job.setExtData(msg.getPInfo().getExtData());
    }
    
    // operation
    int operation    = msg.getOrigRequestType();
    // The subtype only matters for request type 20209: subtype 640 gives SEARCH_RESTORE and any
    // other subtype gives RETRIEVE.
    int operationVar = msg.getOrigRequestSubType();
    switch (operation) {
    case 20005:
        job.setOperationType(CSRepositoryItemJobType.ARCHIVE);
        break;
    case 20209:
        if (operationVar == 640) {
          job.setOperationType(CSRepositoryItemJobType.SEARCH_RESTORE);
        }
        else {
          job.setOperationType(CSRepositoryItemJobType.RETRIEVE);
        }
        break;
    case 20504:
        job.setOperationType(CSRepositoryItemJobType.DELETE);
        break;
    case 20503:
        job.setOperationType(CSRepositoryItemJobType.RETRIEVE_INFO);
        break;
     default:
        // Request types not listed here stop the conversion, and the message names the pair as
        // "type/subtype", for example "20001/0".
        throw new CSServerResponseException(m.trace, 
                                     task.getName()
                                     +": INTERNAL ERROR in method returnMessageToRepositoryItemJob(CS_ReturnMessage msg): ", 
                                     "Cannot convert return message to job because of unsupported operation: "
                                     +operation + "/" + operationVar);
    }
    
    // repository item(s)
    CS_ReturnPart[] partList = msg.getListParts();
    // The first part supplies the repository id and the file name handling for the whole job, so
    // the part list must hold at least one part.
    job.setRepositoryId(partList[0].getArchiveId());
    job.setFileNameHandling(CSFileNameHandlingType.forInt(partList[0].getUsePath()));
    // The kind of the first part decides how the whole list is read: as a folder with following
    // entries, or as a document followed by its component parts.
    if (partList[0].isFolder()) {
      job.setRepItem(returnPartsToFolder(partList));
    }
    else {
      job.setRepItem(returnPartsToDocument(partList));
    }
    
    // done
    return job;
  }
  
  /**
   * Transforms the specified ESD message into a corresponding CSServerJob.
   * 
   * @param msg the ESD message to transform.
   * @throws CSCommunicationException if the ESD message cannot get converted to a server job because its
   *         content is corrupt. 
   * @return the generated CSServerJob. 
   */
  public final CSServerJob convert(ESD_Message msg) throws CSUnsupportedOperationException, 
                                                          CSServerResponseException, 
                                                          CSInvalidServerMessageException, 
                                                          CSCommunicationException,
                                                          CSInternalException  {
    CSServerJob job = null;
    // The process id is read before the message is decoded; it becomes the log id of the finished
    // job.
    int procId = msg.getPInfo().getProcId();
    
    try {
      int msgType = msg.getHeader().getType();
      switch (msgType) {
      case 20010: {
          CS_ReturnMessage rMsg = new CS_ReturnMessage();
          // Every branch calls reset before readMessage, so each typed message is filled starting
          // from the same point of the raw message.
          msg.reset();
          msg.readMessage(rMsg);
          // query results are returned in a plain return message as well
          if (rMsg.getOrigRequestType() == 20519) {
            job = returnMessageToQueryJob(rMsg);
          }
          else {
            // Any other original request type goes to the repository item conversion, which throws
            // for types it does not map.
            job = returnMessageToRepositoryItemJob(rMsg);
          }
          break;
          }
      case 20506: {
          CS_SearchReturnMessage srMsg = new CS_SearchReturnMessage();
          msg.reset();
          msg.readMessage(srMsg);
          // Search return messages are converted into search-in-item jobs that carry hit offsets
          // and lengths.
          job = searchReturnMessageToSearchInItemJob(srMsg);
          break;
          }   
      case 20509: {
          CS_CertReturnMessage crMsg = new CS_CertReturnMessage();
          msg.reset();
          msg.readMessage(crMsg);
          job = certReturnMessageToCertificateJob(crMsg);
          break;
          }
      case 20510: {
          CS_AboutReturnMessage arMsg = new CS_AboutReturnMessage();
          msg.reset();
          msg.readMessage(arMsg);
          job = aboutReturnMessageToServerInfoJob(arMsg);
          break;
          }
      default:
          // Any other header type ends the conversion here, so no job is built and no log
          // collector is attached.
          throw new CSUnsupportedOperationException(m.trace, 
                                                    task.getName()
                                                    +": CONVERSION ERROR in method convert(ESD_Message msg): ",
                                                    "Could not convert response message to server job because conversion of message type: "
                                                    +msgType+" is not supported");
      }
      // add log collector to job
      CSLogCollector logSlot = new CSLogCollector();
      // A log collector is attached only when a job was built; its id is the decimal string of the
      // process id, so 4711 becomes "4711".
      job.setLogCollector(logSlot);
      logSlot.setLogId(Integer.toString(procId));
    }
    catch (ESD_IllegalParameterException ex) {
        // Only ESD_IllegalParameterException is wrapped here, with its text appended; the server
        // response and unsupported operation exceptions from the builders pass through unchanged.
        throw new CSCommunicationException(m.trace, 
                                           task.getName()
                                           +": INTERNAL ERROR in method convert(ESD_Message msg): ", 
                                           "Could not convert message to server job because message is corrupt: "+ex.getMessage());
    }
    
    // job created, return to caller
    return job;
  }

  /**
   * m and task, used in every error message of this class, are inherited, so this constructor only
   * passes the task up to the superclass.
   */
  public CSResponseConverter_MessageToServerJob(CSTaskBase task) throws CSInitFailedException  {
    super(task);
  }
  
  // return message to CSServerInfoJob transformation
  private final CSServerInfoJob aboutReturnMessageToServerInfoJob(CS_AboutReturnMessage msg) {
    // Unlike the repository item and search jobs, the server info job always copies the external
    // data, whatever the processing mode.
    CSServerInfoJob job = new CSServerInfoJob();
    job.setId(msg.getPInfo().getExtJobId());
    job.setInternalJobId(msg.getPInfo().getJobId());
    job.setExtData(msg.getPInfo().getExtData());
    // server info data
    CSServerInfo info = new CSServerInfo();
    
    info.setBuild(msg.getBuild());
    info.setCmAgentCount(msg.getViDps());
    info.setDate(msg.getDate());
    info.setDominoDispatcherCount(msg.getDominoDps());
    info.setHttpDispatcherCount(msg.getWebDps());
    info.setOdAgentCount(msg.getOdDps());
    info.setRequestsPerMinute(msg.getReqPerMinute());
    info.setRfcDispatcherCount(msg.getRfcDps());
    info.setServerVersion(msg.getServerVersion());
    info.setStartTime(msg.getStartTime());
    info.setStatus(msg.getStatus());
    info.setStatusDescr(msg.getStatusDescr());
    info.setTime(msg.getTime());
    info.setTsmAgentCount(msg.getAdsmDps());
    info.setVendorId(msg.getVendorId());
    
    // repository infos
    CS_AboutReturnPart[] infos = msg.getListParts();
    // The declared part count is capped by the real array length, and a null array counts as zero;
    // for example, a count of 5 with 3 parts yields 3 repository infos.
    int rInfoCount = msg.getPCount();
    if (infos == null) {
      rInfoCount = 0;
    }
    else if (rInfoCount > infos.length) {
      rInfoCount = infos.length;
    }
    // With a count of zero or less, no repository info array is set on the server info.
    if (rInfoCount > 0) {
      CSRepositoryInfo[] rInfos = new CSRepositoryInfo[rInfoCount];
      for (int i=0; i<rInfoCount; i++) {
        CS_AboutReturnPart nInfo = infos[i];
        CSRepositoryInfo rInfo = new CSRepositoryInfo();
        rInfos[i] =rInfo;
        rInfo.setRepositoryDescription(nInfo.getContRepDescr());
        rInfo.setRepositoryId(nInfo.getArchiveId());
        rInfo.setRepositoryStatus(nInfo.getContRepStatus());
        rInfo.setRepositoryStatusDescripiton(nInfo.getContRepStatusDescr());
      }
      info.setRepositoryInfos(rInfos);
    }
    
    // add server info to job; done
    job.setServerInfo(info);
    return job;
  }

  // return message to CSCertificateJob transformation
  private final CSServerJob certReturnMessageToCertificateJob(CS_CertReturnMessage msg) {
    // A certificate response always becomes a RESULT job that carries the server's return code.
    CSCertificateJob job = new CSCertificateJob();
    job.setType(CSCertificateJobType.RESULT);
    ESD_ProcessInfo pInfo = msg.getPInfo();
    String id             = pInfo.getExtJobId();
    CSReturnCode rc       = msg.getRc();
    
    job.setId(id);
    job.setInternalJobId(pInfo.getJobId());
    job.setExtData(pInfo.getExtData());
    job.setRc(rc);
    String statusDescr = msg.getStatusDescr();
    // A missing status description is replaced by an empty string, so the job is never given a
    // null description.
    if (statusDescr == null) {
        statusDescr = "";
    }
    job.setStatusDescription(statusDescr);
    return job;
  }
  
  // return message to CSQueryJob transformation
  private final CSQueryJob returnMessageToQueryJob(CS_ReturnMessage msg) {
    int i;
    // The hit list is attached to the job before any part is checked, so the caller gets one even
    // when the query failed.
    CSHitlist hits = new CSHitlist();
    CSQueryJob job = new CSQueryJob();
    
    // determine query results
    CS_ReturnPart[] DocList = null;
    DocList = msg.getListParts();
    i=0;
    CSFolder folder = null;
    CSDocument doc = null;
    CSComponent comp = null;
    job.setId(msg.getPInfo().getExtJobId());
    job.setInternalJobId(msg.getPInfo().getJobId());
    job.setExtData(msg.getPInfo().getExtData());
    job.setHitList(hits);
    // Without parts, a return code of -10002 with a fixed description is put on the hit list and
    // the job is returned without any items.
    if (DocList == null) {
      CSReturnCode rc = new CSReturnCode();
      rc.setRetCode(-10002);
      rc.setErrorDescription("Query operation returned no parts");
      hits.setRc(rc);
      return job;
    }
    
    // proceed normally
    int pCount = msg.getPCount();
    // The declared part count is capped by the array length; for example, a count of 10 with 4
    // parts processes 4 parts.
    if (pCount > DocList.length) {
      pCount = DocList.length;
    }
    // check query return code
    CSReturnCode rc = DocList[0].getRc();
    hits.setRc(rc);
    if (rc.getRetCode() != 0) {
      return job;
    }
    for (i=0; i < pCount; i++) {
      // Folder parts become folders without children and skip the document handling through
      // continue.
      if (DocList[i].isFolder()) {
        folder = new CSFolder();
        folder.setId(DocList[i].getDocId());
        folder.setNativePID(DocList[i].getNativePID());
        folder.setRc(DocList[i].getRc());
        folder.setAttributes(DocList[i].getListParts());
        folder.setDateC(DocList[i].getDateC());
        folder.setDateM(DocList[i].getDateM());
        folder.setTimeC(DocList[i].getTimeC());
        folder.setTimeM(DocList[i].getTimeM());
        folder.setStatus(DocList[i].getStatus());
        folder.setRepositoryId(DocList[i].getArchiveId());
        hits.addItem(folder);
        continue;
      }
      // Each non-folder part produces one document with exactly one component.
      doc = new CSDocument();
      doc.setId(DocList[i].getDocId());
      doc.setNativePID(DocList[i].getNativePID());
      doc.setRc(DocList[i].getRc());
      doc.setAttributes(DocList[i].getListParts());
      doc.setDateC(DocList[i].getDateC());
      doc.setDateM(DocList[i].getDateM());
      doc.setTimeC(DocList[i].getTimeC());
      doc.setTimeM(DocList[i].getTimeM());
      doc.setStatus(DocList[i].getStatus());
      doc.setRepositoryId(DocList[i].getArchiveId());
      // the component data is carried in the same part as the document
         comp = new CSComponent();
         comp.setId(DocList[i].getComponentId());
         comp.setNativePID(DocList[i].getNativePID());
         comp.setRc(DocList[i].getRc());
         comp.setAttributes(DocList[i].getListParts());
         comp.setDateC(DocList[i].getDateC());
         comp.setDateM(DocList[i].getDateM());
         comp.setTimeC(DocList[i].getTimeC());
         comp.setTimeM(DocList[i].getTimeM());
         comp.setStatus(DocList[i].getStatus());
         comp.setContentType(DocList[i].getContentType());
         comp.setContentLength(DocList[i].getContentLength());
         comp.setCsFileName(DocList[i].getFilename());
         comp.setOrgFilename(DocList[i].getOrgFilename());
         // append component to current document
         doc.appendComponent(comp);
         // The document is added to the hit list only after its single component has been
         // appended.
         hits.addItem(doc);
    }
    return job;
  } 
  
  // ESD ReturnPart[] to CSDocument transformation
  private final CSDocument returnPartsToDocument(CS_ReturnPart[] RPLst) {
    // Part 0 becomes the document, and the next numComps parts become its components, taken in
    // order.
    int i = 0;
    CSDocument doc = new CSDocument();
    doc.setId(RPLst[i].getDocId());
    doc.setNativePID(RPLst[i].getNativePID());
    doc.setRc(RPLst[i].getRc());
    doc.setDateC(RPLst[i].getDateC());
    doc.setDateM(RPLst[i].getDateM());
    doc.setTimeC(RPLst[i].getTimeC());
    doc.setTimeM(RPLst[i].getTimeM());
    doc.setStatus(RPLst[i].getStatus());
    doc.setAttributes(RPLst[i].getListParts());
    int numComps =  RPLst[i].getNumComps();
    // safety first: the number of components must be checked by the server in advance,
    // this check is just performed in case of an internal error, preventing the client from IndexOutOfBoundsException
    if (numComps > ((RPLst.length-1)-i)) {
      // For example, with 4 parts and numComps 5, numComps becomes 3, so only parts 1 to 3 are
      // read.
      numComps = (RPLst.length-1)-i;
    }
    // The loop starts at 1 and runs while i is at most numComps, so component k comes from part k.
    for (i=i+1;i<=numComps;i++) {
      CSComponent comp = new CSComponent();        
      CS_ReturnPart rPart = RPLst[i];
      comp.setId(rPart.getComponentId());
      comp.setNativePID(rPart.getNativePID());
      comp.setRc(rPart.getRc());
      comp.setDateC(rPart.getDateC());
      comp.setDateM(rPart.getDateM());
      comp.setTimeC(rPart.getTimeC());
      comp.setTimeM(rPart.getTimeM());
      comp.setStatus(rPart.getStatus());
      comp.setContentType(rPart.getContentType());
      comp.setContentLength(rPart.getContentLength());
      comp.setCsFileName(rPart.getFilename());
      comp.setOrgFilename(rPart.getOrgFilename());
      // These components get the full content data (type, length and file names), unlike the
      // components built by the folder walk.
      comp.setAttributes(rPart.getListParts());
      doc.appendComponent(comp);
    }
    return doc;
  }
  
  // ESD ReturnPart[] to CSFolder transformation
  private final CSFolder returnPartsToFolder(CS_ReturnPart[] RPLst) {
    // Part 0 fills the folder itself; each later part becomes either a direct subfolder or a
    // document that takes the following parts as its components.
    int i = 0;
    int j = 0;
    CSFolder  folder = new CSFolder();
   
    int maxI = RPLst.length;
    // fill folder itself.
    folder.setId(RPLst[0].getDocId());
    folder.setNativePID(RPLst[0].getNativePID());
    folder.setRc(RPLst[0].getRc());
    folder.setAttributes(RPLst[0].getListParts());
    CSDocument doc = null;
    CS_ReturnPart rVarPart = null;
    CSComponent comp = null;
    CSFolder varFolder = null;    
    // Example: parts [F0, D(2 comps), C, C, F1] give F0 with a document holding 2 components, then
    // a subfolder F1, because the inner loop moves i from 1 to 3 before the outer loop moves on to
    // 4.
    for (i=1;i<maxI;i++) {
      // get next part 
      rVarPart = RPLst[i];
      // is it a folder ? 
      if (rVarPart.isFolder()) {
        // folder: add it as sub folder
        varFolder = new CSFolder();
        // Subfolders get only the id, native PID, return code and attributes, and are added as
        // items without contents of their own.
        varFolder.setId(rVarPart.getDocId());
        varFolder.setNativePID(rVarPart.getNativePID());
        varFolder.setRc(rVarPart.getRc());
        varFolder.setAttributes(rVarPart.getListParts());
        folder.addItem(varFolder);
        j++;
      } // folder?
      else { 
        // a document, followed by its component parts
        doc = new CSDocument();
        doc.setId(rVarPart.getDocId());
        doc.setNativePID(rVarPart.getNativePID());
        doc.setRc(rVarPart.getRc());
        doc.setAttributes(rVarPart.getListParts());
        int numComps = rVarPart.getNumComps();
        // numComps is capped at the number of parts left after i, so the pre-increment below never
        // passes the last index.
        if (numComps > ((maxI-1)-i)) {
          numComps = (maxI-1)-i;
        }
        for (j=0;j<numComps;j++) { 
          // The pre-increment moves the outer index forward, so the outer loop does not visit
          // component parts again as items.
          rVarPart = RPLst[++i];
          comp = new CSComponent();
          comp.setId(rVarPart.getComponentId());
          comp.setNativePID(rVarPart.getNativePID());
          comp.setRc(rVarPart.getRc());
          // Components here get only the id, native PID, return code and attributes, with no
          // content type, length, file names or dates.
          comp.setAttributes(rVarPart.getListParts());
          doc.appendComponent(comp);
        }
        folder.addItem(doc);
        j++;
      }
    }
    return folder;
  }
  
  // return message to CSSearchInItemJob transformation
  private final CSSearchInItemJob searchReturnMessageToSearchInItemJob(CS_SearchReturnMessage msg) 
                                   throws CSServerResponseException {
    // The search job is created with operation type NONE and uses the same rule for processing
    // mode and external data as repository item jobs.
    CSSearchInItemJob job = new CSSearchInItemJob(CSRepositoryItemJobType.NONE);
    job.setId(msg.getPInfo().getExtJobId());
    job.setInternalJobId(msg.getPInfo().getJobId());

    if (msg.getHeader().getProcessing() == 0) {
      // synchronous job
      job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
    } else {
      // asynchronous job
      job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
      job.setExtData(msg.getPInfo().getExtData());
    }

    CS_SearchReturnPart[]parts = msg.getListParts();
    // The return code of the first part becomes the job's return code; hit arrays are set only
    // when it is 0.
    CSReturnCode rc = parts[0].getRc();
    job.setRc(rc);
    if (rc.getRetCode() == 0) {
      // The count is clamped to the range from 0 to the array length; for example, -1 gives empty
      // arrays and 7 with 5 parts gives 5 entries.
      int pCount = Math.max(0, Math.min(msg.getPCount(), parts.length));
      long[] offsets = new long[pCount];
      long[] lengths = new long[pCount];
      for (int i=0; i<pCount; i++) {
        // Each value is wrapped in a Double and narrowed with longValue, which drops any
        // fractional part, so 12.9 becomes 12.
        offsets[i] = (new Double(parts[i].getOffset())).longValue();
        lengths[i] = (new Double(parts[i].getLength())).longValue();
      }
      job.setHitOffsets(offsets);
      job.setHitLengths(lengths);
    }
       
    return job;
  }
} // class CSResponseConverter_MessageToServerJob
