package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSQuery;
import com.ibm.esd.commonstore.api.CSQueryPredicate;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.api.CSSAPCertificate;
import com.ibm.esd.commonstore.api.ICSCertificate;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidCertificateTypeException;
import com.ibm.esd.commonstore.exception.CSInvalidCommitJobTypeException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.exception.CSRepositoryItemJobException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.job.CSCertificateJob;
import com.ibm.esd.commonstore.job.CSCertificateJobType;
import com.ibm.esd.commonstore.job.CSCommitJob;
import com.ibm.esd.commonstore.job.CSCommitType;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSServerInfoJob;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_ProcessInfo;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_AboutMessage;
import com.ibm.esd.util.comm.cs.CS_ArchiveIdPart;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_DominoSearchMessage;
import com.ibm.esd.util.comm.cs.CS_PutCertMessage;
import com.ibm.esd.util.comm.cs.CS_QueryMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_RetrievePart;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SearchAttrPart;
import com.ibm.esd.util.comm.cs.CS_SearchMessage;
import com.ibm.esd.util.comm.cs.CS_VerifyCertMessage;

/**
 * Converts server jobs into request messages sent to the server.
 */

public class CSRequestConverter_ServerJobToMessage extends CSServerJobToMessageConverter {
	/* CSServerJobToMessageConverter definitions */

	public final ESD_Message convert(CSServerJob job) throws CSInternalException, CSServerConnectionException {
		// Dispatches on the job's class and, for repository item jobs, on its operation type. An
		// unknown class or operation throws CSInternalException, so the method never returns null.
		ESD_Message msg = null;

		if (job instanceof CSRepositoryItemJob) {
			CSRepositoryItemJob ritemJob = (CSRepositoryItemJob) job;
			CSRepositoryItemJobType op = ritemJob.getOperationType();

			// This runs before the try, so its exceptions propagate as thrown instead of being
			// wrapped below.
			checkRepositoryItemJobValidity(ritemJob);

			try {
				if (op.isARCHIVE()) {
					// Each operation maps to a fixed header subtype that the builder writes
					// unchanged. The exception is folders in the archive builder, which are
					// switched to 101.
					msg = repositoryItemJobToArchiveMessage(ritemJob, 129);
				}
				else if (op.isAPPEND()) {
					msg = repositoryItemJobToArchiveMessage(ritemJob, 130);
				}
				else if (op.isUPDATE_COMP()) {
					msg = repositoryItemJobToArchiveMessage(ritemJob, 136);
				}
				else if (op.isUPDATE_DOC()) {
					msg = repositoryItemJobToArchiveMessage(ritemJob, 132);
				}
				else if (op.isRETRIEVE()) {
					msg = repositoryItemJobToRetrieveMessage(ritemJob, 144);
				}
				else if (op.isSEARCH_RESTORE()) {
					msg = repositoryItemJobToRetrieveMessage(ritemJob, 640);
				}
				else if (op.isRETRIEVE_INFO()) {
					msg = repositoryItemJobToQueryMessage(ritemJob, 160);
				}
				else if (op.isDELETE()) {
					msg = repositoryItemJobToDeleteMessage(ritemJob, 128);
				}
				else if (op.isSAP_SEARCH()) {
					// The cast assumes every job with this operation type is a CSSearchInItemJob.
					// Any other class throws ClassCastException, which the catch below does not
					// handle. Both search types share one builder, which picks the subtype from
					// the operation type.
					msg = searchInItemJobToSearchMessage((CSSearchInItemJob) ritemJob);
				}
				else if (op.isSAP_ATTRSEARCH()) {
					msg = searchInItemJobToSearchMessage((CSSearchInItemJob) ritemJob);
				}

				else {
					throw new CSInternalException(
						m.trace,
						task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ",
						"Could not send server job because job has invalid operationType =" + op);
				}
			}

			catch (CSAttributeUsageException ae) {
				// Only attribute errors are rewrapped as CSRepositoryItemJobException. Every other
				// exception from the builders passes through with its own type.
				throw new CSRepositoryItemJobException(
					m.trace,
					task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ",
					"Could not send job because repository item contained invalid attributes: " + ae.getMessage());
			}

		}
		else if (job instanceof CSCommitJob) {
			msg = commitJobToReturnMessage((CSCommitJob) job);
		}
		else if (job instanceof CSServerInfoJob) {
			CSServerInfoJob siJob = (CSServerInfoJob) job;
			checkServerInfoJobValidity(siJob);
			msg = serverInfoJobToAboutMessage(siJob);
		}
		else if (job instanceof CSCertificateJob) {
			CSCertificateJob cerJob = (CSCertificateJob) job;
			CSCertificateJobType type = cerJob.getType();

			if (type.isREGISTER()) {
				// Only registration is validated here; a verify job goes straight to its message
				// builder.
				this.checkCertificateJobValidity(cerJob);
				msg = certificateJobToPutCertMessage(cerJob);
			}
			else if (type.isVERIFY()) {
				msg = certificateJobToVerifyCertMessage(cerJob);
			}
			else {
				// Any type other than REGISTER or VERIFY is treated as a response job, which this
				// request converter cannot send.
				throw new CSInternalException(
					m.trace,
					task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ",
					"Could not convert CSCertificateJob with request converter"
						+ " because it is a response job.");
			}
		}
		else if (job instanceof CSQueryJob) {
			msg = queryJobToDominoSearchMessage((CSQueryJob) job);
		}

		else {
			throw new CSInternalException(
				m.trace,
				task.getName() + ": INTERNAL ERROR in method convert(CSServerJob job): ",
				"Could not send server job because job has invalid type =" + job.getClass().getName());
		}

		// The log collector is optional. Without one, the message keeps whatever process id and
		// duration the builder left.
		CSLogCollector logCollector = job.getLogCollector();
		if (logCollector != null) {
			String procId = logCollector.getLogId();
			if (procId != null) {
				try {
					// msg is non-null here because every branch above either assigns it or throws.
					// A log id that is not a decimal integer sets the process id to 0 instead of
					// failing the conversion.
					int procIdInt = Integer.parseInt(procId);
					msg.getPInfo().setProcId(procIdInt);
				}
				// catch exception here - make procId default value
				catch (NumberFormatException e) {
					msg.getPInfo().setProcId(0);
				};
			}
			// The cast happens before the division so the fraction survives: 2500 becomes 2.5,
			// whereas integer division would give 2.
			double maxTimeDiff = ((double) logCollector.maxTimeDiff()) / 1000;
			msg.getPInfo().setDuration(maxTimeDiff);
		}

		return msg;
	}

	/* Instance factory */
	public CSRequestConverter_ServerJobToMessage(CSTaskBase task) throws CSInitFailedException {
		super(task);
	}

	/**
	 * Function that creates a <CODE>CS_PutCertMessage</CODE> of validation certificate from object
	 * of <CODE>CSCertificateJob</CODE>.
	 */
	private final CS_PutCertMessage certificateJobToPutCertMessage(CSCertificateJob job)
		throws CSInvalidCertificateTypeException {
		/* Creating message of correct type. */
		CS_PutCertMessage msg = new CS_PutCertMessage();

		/* ProcessInfo attached to this message.*/
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		msg.setPInfo(pInfo);

		/* Correlator id. */
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		pInfo.setUid(task.getEnv().getTaskId());

		/* Only SAP certificates can be registered. */
		ICSCertificate cert = job.getCertificate();
		if (cert instanceof CSSAPCertificate) {
			CSSAPCertificate sapCert = (CSSAPCertificate) cert;

			msg.setAuthId(sapCert.getAuthId());
			msg.setCertificate(sapCert.getCertificate());
		}
		else {
			throw new CSInvalidCertificateTypeException(
				m.trace,
				task.getName() + "JOB ERROR in method certifyJobToPutCertMessage(CSCertifyJob job): ",
				"Could not execute certify job because "
					+ "job contained certificate of invalid type: "
					+ cert.getClass().getName());
		}

		return msg;
	}

	/**
	 * Function that creates a <CODE>CS_VerifyCertMessage</CODE> of request verify from object of
	 * <CODE>CSCertificateJob</CODE>.
	 */
	private final CS_VerifyCertMessage certificateJobToVerifyCertMessage(CSCertificateJob job)
		throws CSInvalidCertificateTypeException {
		/* Creating message of correct type. */
		CS_VerifyCertMessage msg = new CS_VerifyCertMessage();

		/* ProcessInfo attached to this message.*/
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		msg.setPInfo(pInfo);

		/* Correlator id. */
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		pInfo.setUid(task.getEnv().getTaskId());

		/* Copying the verification data from the job. */
		msg.setAuthId(job.getAuthId());
		msg.setExpiration(job.getExpiration());
		msg.setSecKey(job.getSecurityKey());
		msg.setVerify(job.getSecurityMessage());

		return msg;
	}

	private CS_ReturnMessage commitJobToReturnMessage(CSCommitJob job) throws CSInvalidCommitJobTypeException {

		CS_ReturnMessage msg = new CS_ReturnMessage();
		// The message always carries exactly one return part, which holds the code chosen below.
		CS_ReturnPart[] returnPart = new CS_ReturnPart[1];

		returnPart[0] = new CS_ReturnPart();
		CSReturnCode returnCode = null;

		/* ProcessInfo attached to this message.*/
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();

		/* Correlator id. */
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		pInfo.setUid(task.getEnv().getTaskId());
		msg.setPInfo(pInfo);

		/* This message is a commit indication(RCVD, COMP) */
		msg.getHeader().setSubtype(70);

		CSCommitType commitType = job.getCommitType();

		/* Inserting return code in the task part of the rvsp message. */
		int generalRetCode;
		// COMPLETE sends -600 and RESEND sends -601. Any other commit type throws before a message
		// is returned.
		if (commitType.isCOMPLETE())
			generalRetCode = -600;

		else if (commitType.isRESEND())
			generalRetCode = -601;
		else {
			throw new CSInvalidCommitJobTypeException(
				new StringBuffer().append("CSCommitJob has invalid type ").append(commitType).toString());
		}
		returnCode = new CSReturnCode(generalRetCode);

		returnPart[0].setRc(returnCode);
		msg.setListParts(returnPart, 1);

		return msg;
	} // end function commitJobToReturnMessage

	/**
	 * A query is always sent asynchronously with transfer path 2, whatever the job's own
	 * processing type is.
	 */
	private final CS_DominoSearchMessage queryJobToDominoSearchMessage(CSQueryJob job) {
		/* Transforming a query job to a message of type <CODE>CS_DominoSearchMessage</CODE>. */
		CS_DominoSearchMessage msg = new CS_DominoSearchMessage();

		/* ProcessInfo attached to this message.*/
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		pInfo.setExtData(job.getExtData());

		/* Correlator id. */
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		// Unlike the other builders, this one sets no uid on the process info. It attaches ext
		// data unconditionally, which matches the forced asynchronous processing.
		msg.setPInfo(pInfo);

		/* Always asynchronous operation */
		msg.getHeader().setProcessing(1);

		/* Always with SRA. */
		msg.setUseXferPath(2);

		/* This should always be a generic archive. */
		msg.setArchiveId(job.getRepositoryId());
		msg.setDominoUser(job.getUser());

		CSQuery query = job.getQuery();

		// An empty base name leaves the filename unset. The base name must not be null, since
		// equals is called on it.
		if (!query.getReturnFilesBaseName().equals("")) {
			msg.setFilename(query.getReturnFilesBaseName());
		}
		/* Set search pattern */
		msg.setSearchpattern(query.patternAsString());

		/* Setting maxhits - this is the maximum number of results */
		msg.setNumresultsdok(query.getMaxContentHits());
		msg.setNumresultsattr(query.getMaxHits());

		msg.setSearchfolderdoc(query.getResultItemType().toInt());

		CS_ArchiveIdPart[] archiveIdParts = new CS_ArchiveIdPart[query.archiveIdsCount()];
		String[] archiveIds = query.getArchiveIds();

		/* Creating one archive id part for each archive id of the query. */
		for (int i = 0; i < query.archiveIdsCount(); i++) {
			archiveIdParts[i] = new CS_ArchiveIdPart();
			archiveIdParts[i].setArchiveName(archiveIds[i]);
		}

		msg.setArchiveIdParts(archiveIdParts, query.archiveIdsCount());

		/* Create a list of search attribute parts */
		int numAttrParts = query.predicateCount();

		CS_SearchAttrPart[] msgSearchAttrParts = new CS_SearchAttrPart[numAttrParts];
		CSQueryPredicate currentPred = null;

		// One search attribute part is built per predicate, in predicate order, and each is also
		// written to standard output.
		for (int i = 0; i < numAttrParts; i++) {
			currentPred = query.predicateAt(i);
			msgSearchAttrParts[i] =
				new CS_SearchAttrPart(
					currentPred.getAttributeName(),
					currentPred.getOperator(),
					currentPred.getArgument());
			System.out.println(
				"searchAttrPart["
					+ i
					+ "] :"
					+ msgSearchAttrParts[i].getAttrName()
					+ " "
					+ msgSearchAttrParts[i].getAttrOperator()
					+ " "
					+ msgSearchAttrParts[i].getAttrValue());
		}

		msg.setSearchattrListParts(msgSearchAttrParts, query.predicateCount());

		/* returning the created message */
		return msg;
	} // end function queryJobToDominoSearchMessage

	/**
	 * Builds archive, append and update messages. A document becomes one attribute part plus one
	 * part per component; a folder becomes a single part.
	 */
	private final CS_ArchiveMessage repositoryItemJobToArchiveMessage(CSRepositoryItemJob job, int newSubType)
		throws CSInvalidRepositoryItemException, CSRepositoryItemJobException, CSAttributeUsageException {
		/* Transforming a CSRepositoryItemJob to a message of type CS_ArchiveMessage. */
		CS_ArchiveMessage msg = new CS_ArchiveMessage();
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		ESD_MessageHeader header = msg.getHeader();

		boolean workingWithDocument = false;
		CSDocument doc = null;
		CSFolder folder = null;
		int partIndex = 0;

		CSRepositoryItem repositoryItem = job.getRepItem();

		/* Checking if the repository item associated with the job is a document. */
		if (repositoryItem instanceof CSDocument) {
			doc = (CSDocument) repositoryItem;
			workingWithDocument = true;
		}
		else if (repositoryItem instanceof CSFolder) {
			folder = (CSFolder) repositoryItem;
		}
		else {
			throw new CSRepositoryItemJobException(
				m.trace,
				this.task.getEnv() + ": INTERNAL ERROR in method " + "archive(CSRepositoryItemJob job): ",
				"Could not execute archive job because the job field 'repItem' is of invalid type: "
					+ job.getRepItem().getClass().getName());
		}

		/* ProcessInfo object attached to this message. */
		msg.setPInfo(pInfo);

		/* Correlator id.*/
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		pInfo.setUid(task.getEnv().getTaskId());

		/* Setting type to CS_ARCHIVE-(comitting to archive). */
		header.setSubtype(newSubType);

		/* Setting processing type.*/
		if (job.getProcessingType().isSYNCHRONOUS()) {
			header.setProcessing(0);
		}
		else {
			// Ext data is attached only for asynchronous processing (1); synchronous jobs (0) send
			// none. The delete, query, retrieve and search builders follow the same rule.
			pInfo.setExtData(job.getExtData());
			header.setProcessing(1);
		}

		/* Setting document archive id that need not be the same as the job archive id. */
		msg.setArchiveId(job.getRepositoryId());
		msg.setAccessMode(job.getAccessMode());

		// setting the file transfer mode type (domino path, sra server path or utf-8 filenation)
		msg.setUseXferPath(job.getFileNameHandling().getType());

		if (workingWithDocument) // CSDocument
			{
			/* Setting document id if set on job. This is done since documents can already have
			   names set that we want to re-use. */
			if (doc.getId() != null) {
				msg.setDocId(doc.getId());
			}

			/* Making an array of archive parts. */
			CS_ArchivePart[] parts = new CS_ArchivePart[doc.partsCount()];

			/* Converting document part first. */
			parts[partIndex] = new CS_ArchivePart();

			// A document with no attributes gets no attribute list at all, not an empty one.
			if (doc.attributeCount() > 0) {
				CS_AttrPart[] attrParts = doc.attributeParts();
				parts[partIndex].setListParts(attrParts, attrParts.length);
			}

			/* Iterating through all components in document and making new 'parts'-"instances"
			   of them. */
			for (int i = 0; i < doc.componentCount(); i++) {
				CSComponent comp = doc.componentAt(i);

				// Slot 0 holds the document's own attribute part, so component i goes into slot i
				// + 1. The array sized by doc.partsCount() must therefore have at least
				// componentCount() + 1 entries, or this store throws
				// ArrayIndexOutOfBoundsException.
				parts[i + 1] = new CS_ArchivePart();

				parts[i + 1].setComponentId(comp.getId());
				parts[i + 1].setContentType(comp.getContentType());
				parts[i + 1].setContentLength(comp.getContentLength());
				parts[i + 1].setFilename(comp.getCsFileName());
				parts[i + 1].setOrgFilename(comp.getOrgFilename());

				/* Making part attach this array of attribute parts. */
				if (comp.attributeCount() > 0) {
					CS_AttrPart[] attrParts = comp.attributeParts();
					parts[i + 1].setListParts(attrParts, attrParts.length);
				}
			}

			/* Make message attach this array of parts - attaching parts to message */
			msg.setListParts(parts, parts.length);
		}
		else {
			/* A folder is sent as a single part. */
			CS_ArchivePart[] parts = new CS_ArchivePart[1];

			parts[0] = new CS_ArchivePart();
			// A folder job must carry a link folder and a workbasket, because their id and name
			// are read without null checks.
			parts[0].setFolderId(job.getLinkFolder().getId());
			parts[0].setWorkBasket(job.getWorkbasket().getName());

			if (folder.attributeCount() > 0) {
				CS_AttrPart[] attrParts = folder.attributeParts();
				parts[0].setListParts(attrParts, attrParts.length);
			}

			msg.setListParts(parts, parts.length);

			// This overrides the subtype set from newSubType above, so every folder job leaves
			// with subtype 101 whatever operation chose this method. Moving it before the earlier
			// setSubtype call would let the caller's value win.
			header.setSubtype(101);
		}

		/* Return the created message.*/
		return msg;
	} // end function repositoryItemJobToArchiveMessage

	/**
	 * Deletion handles only documents. Any other repository item throws
	 * CSRepositoryItemJobException before the message is filled.
	 */
	private final CS_DeleteMessage repositoryItemJobToDeleteMessage(CSRepositoryItemJob job, int newSubType)
		throws CSInvalidRepositoryItemException, CSRepositoryItemJobException, CSAttributeUsageException {
		/* Transforming a CSRepositoryItemJob to a message of type CS_DeleteMessage. */
		CS_DeleteMessage msg = new CS_DeleteMessage();
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		ESD_MessageHeader header = msg.getHeader();

		boolean workingWithDocument = false;
		CSDocument doc = null;
		int partIndex = 0;

		CSRepositoryItem repositoryItem = job.getRepItem();

		/* Checking if the repository item associated with the job is a document. */
		if (repositoryItem instanceof CSDocument) {
			doc = (CSDocument) repositoryItem;
			workingWithDocument = true;
		}
		else {
			throw new CSRepositoryItemJobException(
				m.trace,
				this.task.getName()
					+ ": INTERNAL ERROR in method serverJobToDeleteMessage(CSRepositoryItemJob job, int newSubType): ",
				"Could not transform server job to delete message because "
					+ "the job field 'repItem' is of invalid type: "
					+ job.getRepItem().getClass().getName());
		}

		/* ProcessInfo object attached to this message. */
		msg.setPInfo(pInfo);

		/* Correlator id.*/
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		pInfo.setUid(task.getEnv().getTaskId());

		/* Setting the delete subtype. */
		header.setSubtype(newSubType);

		/* Setting processing type.*/
		if (job.getProcessingType().isSYNCHRONOUS()) {
			msg.getHeader().setProcessing(0);
		}
		else {
			pInfo.setExtData(job.getExtData());
			msg.getHeader().setProcessing(1);
		}

		/* Setting document archive id that need not be the same as the job archive id. */
		msg.setArchiveId(job.getRepositoryId());
		msg.setAccessMode(job.getAccessMode());
		msg.setDominoUser(job.getUser());

		if (workingWithDocument) // CSDocument
			{
			/* Handle only the 1st component here. */
			if (doc.componentCount() > 0) {
				CSComponent comp = doc.componentAt(0);
				msg.setComponentId(comp.getId());
			}

			msg.setItemId(doc.getId());

			/* set the special SISAccessCRI attribute if defined for SIS conversion */
			String sisCRI = doc.getSisAccessCRI();
			if (sisCRI != null) {
				msg.setSisCRI(sisCRI);
			}
		}
		else {
			/* Shouldn't happen because checked above */
			throw new UnsupportedOperationException("Folder deletion is not supported.");
		}

		/* Return the created message.*/
		return msg;
	} // end function repositoryItemJobToDeleteMessage

	/**
	 * Function used for transforming a job of type <CODE>CSRepositoryItemJob</CODE> to a message of
	 * type <CODE>CS_QueryMessage</CODE>.
	 */
	private final CS_QueryMessage repositoryItemJobToQueryMessage(CSRepositoryItemJob job, int newSubType)
		throws CSInvalidRepositoryItemException, CSRepositoryItemJobException, CSAttributeUsageException {
		/* Transforming a CSRepositoryItemJob to a message of type <CODE>CS_QueryMessage</CODE>.*/
		CS_QueryMessage msg = new CS_QueryMessage();
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		ESD_MessageHeader header = msg.getHeader();

		CSDocument doc = null;

		CSRepositoryItem repositoryItem = job.getRepItem();

		/* Checking if the repository item associated with the job is a document. */
		if (repositoryItem instanceof CSDocument) {
			doc = (CSDocument) repositoryItem;
		}
		else {
			throw new CSRepositoryItemJobException(
				m.trace,
				this.task.getName() + ": INTERNAL ERROR in method syncArchive(CSRepositoryItemJob job): ",
				"Could not execute archive job because "
					+ "the job field 'repItem' is of invalid type: "
					+ job.getRepItem().getClass().getName());
		}

		/* ProcessInfo object attached to this message. */
		msg.setPInfo(pInfo);

		/* Correlator id.*/
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		pInfo.setUid(task.getEnv().getTaskId());

		/* Setting the query subtype. */
		header.setSubtype(newSubType);

		/* Setting processing type.*/
		if (job.getProcessingType().isSYNCHRONOUS()) {
			msg.getHeader().setProcessing(0);
		}
		else {
			pInfo.setExtData(job.getExtData());
			msg.getHeader().setProcessing(1);
		}

		/* Setting document archive id that need not be the same as the job archive id. */
		msg.setArchiveId(job.getRepositoryId());
		msg.setAccessMode(job.getAccessMode());

		msg.setItemId(doc.getId());

		/* set the special SISAccessCRI attribute if defined for SIS conversion */
		String sisCRI = doc.getSisAccessCRI();
		if (sisCRI != null) {
			msg.setSisCRI(sisCRI);
		}

		/* Handle only the 1st component here. */
		if (doc.componentCount() > 0) {
			CSComponent comp = doc.componentAt(0);

			msg.setComponentId(comp.getId());
		}

		/* Return the created message.*/
		return msg;
	} // end function repositoryItemJobToQueryMessage

	/**
	 * Function used for creating a message of type <CODE>CS_RetrieveMessage</CODE> from a
	 * job of type <CODE>CSRepositoryItemJob</CODE>.
	 */
	private final CS_RetrieveMessage repositoryItemJobToRetrieveMessage(CSRepositoryItemJob job, int newSubType)
		throws CSInvalidRepositoryItemException, CSRepositoryItemJobException, CSAttributeUsageException {
		/* Transforming a CSRepositoryItemJob to a message of type <CODE>CS_RetrieveMessage</CODE>.*/
		CS_RetrieveMessage msg = new CS_RetrieveMessage();
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		ESD_MessageHeader header = msg.getHeader();

		boolean workingWithDocument = false;
		CSDocument doc = null;
		int compIndex = 0;

		CSRepositoryItem repositoryItem = job.getRepItem();

		/* Checking if the repository item associated with the job is a document. */
		if (repositoryItem instanceof CSDocument) {
			doc = (CSDocument) repositoryItem;
			workingWithDocument = true;
		}
		else { // CSFolder
			throw new CSRepositoryItemJobException(
				m.trace,
				this.task.getName() + ": INTERNAL ERROR in method archive(CSRepositoryItemJob job): ",
				"Could not execute archive job because the job field 'repItem' is of invalid type: "
					+ job.getRepItem().getClass().getName());
		}

		/* ProcessInfo object attached to this message. */
		msg.setPInfo(pInfo);

		/* Correlator id.*/
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		// The response receiver is read from the job here and set as the message receiver further
		// down.
		String senderJob = job.getResponseReceiver();
		String senderTask = null;
		pInfo.setUid(task.getEnv().getTaskId());

		/* Setting type to CS_RETRIEVE-(communication for retrieving stored item). */
		header.setSubtype(newSubType);

		/* Setting processing type.*/
		if (job.getProcessingType().isSYNCHRONOUS()) {
			msg.getHeader().setProcessing(0);
		}
		else {
			pInfo.setExtData(job.getExtData());
			msg.getHeader().setProcessing(1);
		}

		/* Setting document archive id that need not be the same as the job archive id. */
		msg.setArchiveId(job.getRepositoryId());
		msg.setAccessMode(job.getAccessMode());

		msg.setDominoUser(job.getUser());

		msg.setUseXferPath(job.getFileNameHandling().getType());

		/* Setting who shall receive the response to this message. */
		msg.setReceiver(senderJob);

		if (workingWithDocument) {
			int count = doc.componentCount();

			if (count > 0) {
				/* Dealing with one part less than the number of components since the first part
				   is attached too the soma part as the component part and we want to reuse all
				   available space in the message */
				CS_RetrievePart[] retrParts = null;
				if (count > 1) {
					// The first component travels in the message body itself, so only the
					// remaining components need parts. With 3 components, component 0 sets the
					// message offset and length, and components 1 and 2 fill retrParts[0] and
					// retrParts[1]. With exactly one component the array stays null and no part
					// list is attached.
					retrParts = new CS_RetrievePart[count - 1];
				}

				for (int i = 0; i < count; i++) {
					CSComponent comp = doc.componentAt(i);
					if (i == 0) {
						msg.setComponentId(comp.getId());
						double offset = (double) comp.getOffsetStart();
						double length = (double) comp.contentPartLength();
						msg.setPartOffset(offset);
						msg.setPartLength(length);
					}
					else {
						/* Making messages of all attached components. */
						retrParts[i - 1] = new CS_RetrievePart();
						retrParts[i - 1].setComponentId(comp.getId());
						double offset = (double) comp.getOffsetStart();
						double length = (double) comp.contentPartLength();
						retrParts[i - 1].setPartOffset(offset);
						retrParts[i - 1].setPartLength(length);
						retrParts[i - 1].setFilename("");
						retrParts[i - 1].setDocId(doc.getId());
					}
				}
				if (retrParts != null) {
					msg.setListParts(retrParts);
				}
			}
			else {
				// A document without components still sends an offset of 0 and a length of -1
				// rather than leaving these fields unset.
				msg.setPartOffset((double) 0);
				msg.setPartLength((double) -1);
			}

			msg.setItemId(doc.getId());

			/* set the special SISAccessCRI attribute if defined for SIS conversion */
			String sisCRI = doc.getSisAccessCRI();
			if (sisCRI != null) {
				msg.setSisCRI(sisCRI);
			}
		}
		else {
			throw new UnsupportedOperationException("Folder retrieval is not supported.");
		}

		/* Return the created message.*/
		return msg;
	} // end function repositoryItemJobToRetrieveMessage

	/**
	 * Function used for creating a message of type <CODE>CS_SearchMessage</CODE> from a job
	 * of type <CODE>CSSearchInItemJob</CODE>.
	 */
	private final CS_SearchMessage searchInItemJobToSearchMessage(CSSearchInItemJob job)
		throws CSInvalidRepositoryItemException, CSRepositoryItemJobException, CSAttributeUsageException {
		/* Transforming a CSSearchInItemJob to a message of type <CODE>CS_SearchMessage</CODE>.*/
		CS_SearchMessage msg = new CS_SearchMessage();
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		ESD_MessageHeader header = msg.getHeader();

		CSDocument doc = null;
		CSComponent comp = null;

		CSRepositoryItem repositoryItem = job.getRepItem();

		/* Checking if the repository item associated with the job is a document. */
		if (repositoryItem instanceof CSDocument) {
			doc = (CSDocument) repositoryItem;
			// componentAt(0) is read before any count check, so the document must have at least
			// one component. Its start and end offsets bound the search range set below.
			comp = doc.componentAt(0);
		}
		else //CSFolder
			{
			throw new CSRepositoryItemJobException(
				m.trace,
				this.task.getName() + ": INTERNAL ERROR in method archive(CSRepositoryItemJob job): ",
				"Could not execute archive job because the job field 'repItem' is of invalid type: "
					+ job.getRepItem().getClass().getName());
		}

		/* ProcessInfo object attached to this message. */
		msg.setPInfo(pInfo);

		/* Correlator id.*/
		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		pInfo.setUid(task.getEnv().getTaskId());

		/* Setting processing type.*/
		if (job.getProcessingType().isSYNCHRONOUS()) {
			header.setProcessing(0);
		}
		else {
			pInfo.setExtData(job.getExtData());
			header.setProcessing(1);
		}

		/* CSOperations specialize on search */
		CSRepositoryItemJobType opType = job.getOperationType();
		// Only the two search operation types set a subtype. Any other type leaves the header's
		// default subtype in place.
		if (opType.isSAP_SEARCH()) {
			header.setSubtype(2);
		}
		else if (opType.isSAP_ATTRSEARCH()) {
			header.setSubtype(3);
		}

		msg.setArchiveId(job.getRepositoryId());
		msg.setDocId(doc.getId());
		msg.setComponentId(comp.getId());
		msg.setAccessMode(job.getAccessMode());

		msg.setFromOffset(comp.getOffsetStart());
		msg.setToOffset(comp.getOffsetEnd());
		msg.setPattern(job.getPattern());
		msg.setCaseSensitive(job.isCaseSensitive());
		msg.setNumResults(job.getMaxResults());

		/* Return the created message.*/
		return msg;
	} // end function searchInItemJobToSearchMessage

	private final CS_AboutMessage serverInfoJobToAboutMessage(CSServerInfoJob job) {

		/* Transforming a CSServerInfoJob to a message of type about message. */
		CS_AboutMessage msg = new CS_AboutMessage();

		/* ProcessInfo object attached to this message. */
		ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
		msg.setPInfo(pInfo);

		pInfo.setExtJobId(job.getId());
		pInfo.setJobId(job.getInternalJobId());
		pInfo.setUid(task.getEnv().getTaskId());

		String id = job.getRepositoryId();

		// A null or empty repository id leaves the archive id unset on the about message.
		if (id != null && !id.equals("")) {
			msg.setArchiveId(id);
		}

		/* Return the created message.*/
		return msg;
	}

} // end class
