/*
 * Turns one incoming request message into the server job that carries out that request. convert
 * reads the message type from the header, fills a matching typed message from the raw message, and
 * hands it to one private converter per type. Each converter rejects a message that lacks process
 * info or a header, copies the external and internal job ids, and picks synchronous or
 * asynchronous processing from the header. It then maps the header subtype, where it reads one, to
 * an operation and builds the repository item, query, certificate or hitlist the job needs. Only
 * after a converter returns does convert attach a fresh log collector keyed by the process id.
 */
package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSItemClassification;
import com.ibm.esd.commonstore.api.CSQuery;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.api.CSSAPCertificate;
import com.ibm.esd.commonstore.api.CSWorkbasket;
import com.ibm.esd.commonstore.api.CSWorkflowAttrUsage;
import com.ibm.esd.commonstore.api.CSWorkflowFilter;
import com.ibm.esd.commonstore.api.CSWorkflowOperation;
import com.ibm.esd.commonstore.exception.CSCommunicationException;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidServerMessageException;
import com.ibm.esd.commonstore.exception.CSInvalidServerMessageTypeException;
import com.ibm.esd.commonstore.exception.CSServerResponseException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.commonstore.job.CSCertificateJob;
import com.ibm.esd.commonstore.job.CSCertificateJobType;
import com.ibm.esd.commonstore.job.CSQueryJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSRepositoryJob;
import com.ibm.esd.commonstore.job.CSRepositoryJobType;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.job.CSServerInfoJob;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSServerJobProcessingType;
import com.ibm.esd.commonstore.job.CSWorkflowJob;
import com.ibm.esd.commonstore.job.CSWorkflowJobType;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_ProcessInfo;
import com.ibm.esd.util.comm.cs.CS_AboutMessage;
import com.ibm.esd.util.comm.cs.CS_ArchiveIdPart;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_AttributeMessage;
import com.ibm.esd.util.comm.cs.CS_BcListMessage;
import com.ibm.esd.util.comm.cs.CS_BcListPart;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_DominoSearchMessage;
import com.ibm.esd.util.comm.cs.CS_PutCertMessage;
import com.ibm.esd.util.comm.cs.CS_QueryMessage;
import com.ibm.esd.util.comm.cs.CS_ReadWBMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_RetrievePart;
import com.ibm.esd.util.comm.cs.CS_SearchMessage;
import com.ibm.esd.util.comm.cs.CS_UpdateMessage;
import com.ibm.esd.util.comm.cs.CS_VerifyCertMessage;

import java.io.File;

/**
 * Declares no fields of its own: every converter works only from its message argument, the
 * inherited task and the inherited getBasePathForJob helper, so one conversion leaves nothing
 * behind that could affect the next.
 */
public class CSRequestConverter_MessageToServerJob extends
		CSMessageToServerJobConverter {

	/**
	 * Create a repository item job from an updatemessage
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSRepositoryItemJob updateMessageToRepositoryItemJob(
			CS_UpdateMessage msg) throws CSUnsupportedOperationException,
			CSInvalidServerMessageException, CSInitFailedException {
		// The job is created before the message is checked; when the check below fails it is
		// simply dropped along with the exception.
		CSRepositoryItemJob job = new CSRepositoryItemJob();

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		// Both objects are dereferenced a few lines below, so a message missing either is rejected
		// here instead of failing later with a null dereference.
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method archiveMessageToRepositoryItemJob(CS_ArchiveMessage msg): ",
					"Could not transform archive message into repository item job because message not correctly parametrized.");
		}
		// Two ids travel with every job built here: the external id from the caller and the
		// internal job id, both taken from the same process info.
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		// A processing value of 0 means synchronous. Any other value, such as 1 or -1, means
		// asynchronous, and only then is the process info's extra data copied into the job; a
		// synchronous job never receives it.
		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		// update call has to be triggered from remote LD
		job.setDomino(true);

		// The operation is always UPDATE; this converter does not read the header subtype at all.
		job.setOperationType(CSRepositoryItemJobType.UPDATE);

		job.setUser(msg.getDominoUser());
		job.setRepositoryId(msg.getArchiveId());
		// Unlike the archive, delete, query and retrieve paths, the access mode is the fixed
		// string "rcud" and is not taken from the message.
		job.setAccessMode("rcud");
		// set additional properties

		String s = msg.getLinkFolderId();
		// Null and the empty string both mean "not given", so a link folder is attached only for a
		// non-empty id. The unlink folder and workbasket below follow the same rule.
		if ((s != null) && (!s.equals(""))) {
			// link folder specified
			job.setLinkFolder(new CSFolder(s));
		}
		s = msg.getUnlinkFolderID();
		if ((s != null) && (!s.equals(""))) {
			// unlink folder specified
			job.setUnlinkFolder(new CSFolder(s));
		}

		s = msg.getWorkBasket();
		if ((s != null) && (!s.equals(""))) {
			// workbasket specified
			job.setWorkbasket(new CSWorkbasket(s));
		}

		// update object

		CSRepositoryItem item = new CSRepositoryItem(msg.getItemId());

		// Attributes are copied only when the message reports a positive part count; with a count
		// of 0 the item keeps no attributes from this message.
		if (msg.getPCount() > 0) {
			item.setAttributes(msg.getAttrParts());
		}
		// The item carries only the item id from the message plus any attributes; no document or
		// component structure is built for an update.
		job.setRepItem(item);

		return job;
	}

	/**
	 * Create a repository job from an attribute message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSRepositoryJob attributeMessageToRepositoryJob(
			CS_AttributeMessage msg) throws CSUnsupportedOperationException,
			CSInvalidServerMessageException {
		// Produces an INFO job that names only a repository; no repository item is attached, so
		// the job asks about the repository as a whole.
		CSRepositoryJob job = new CSRepositoryJob();

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method archiveMessageToRepositoryItemJob(CS_ArchiveMessage msg): ",
					"Could not transform archive message into repository item job because message not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		job.setOperationType(CSRepositoryJobType.INFO);

		job.setRepositoryId(msg.getArchiveId());

		return job;
	}

	/**
	 * Create a certify job from a put cert message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSCertificateJob putCertMessageToCertificateJob(
			CS_PutCertMessage msg) throws CSInvalidServerMessageException {
		// The job type REGISTER is set before the message is checked, so it is already in place on
		// the object that a failed check discards.
		CSCertificateJob job = new CSCertificateJob();

		job.setType(CSCertificateJobType.REGISTER);

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method putCertMessageToCertifyJob(CS_PutCertMessage msg): ",
					"Could not transform message into certify job because message is not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		// certificate properties
		String authId = msg.getAuthId();
		// The auth id and the raw certificate bytes are wrapped together unchanged; nothing here
		// inspects or checks the certificate content.
		byte[] cert = msg.getCertificate();
		job.setCertificate(new CSSAPCertificate(authId, cert));

		return job;
	}

	/**
	 * All setup is done by the superclass; any CSInitFailedException it raises passes straight to
	 * the caller.
	 */
	public CSRequestConverter_MessageToServerJob(CSTaskBase t)
			throws CSInitFailedException {
		super(t);
	}

	/**
	 * Create a query job from a domino search message (a query job is used for
	 * search to allow for more flexible plugins)
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSQueryJob dominoSearchMessageToQueryJob(
			CS_DominoSearchMessage msg) throws CSInvalidServerMessageException {
		// Search requests of this kind become a query job, not a repository item job, and always
		// carry the domino flag.
		CSQueryJob job = new CSQueryJob();

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method queryMessageToRepositoryItemJob(CS_QueryMessage msg): ",
					"Could not transform archive message into repository item job because message not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}
		job.setDomino(true);
		// The integer transfer-path flag is mapped through forInt; the result is stored without a
		// null check, so an unmapped value leaves whatever forInt returns.
		job.setFileNameHandling(CSFileNameHandlingType.forInt(msg
				.getUseXferPath()));
		job.setRepositoryId(msg.getArchiveId());
		job.setUser(msg.getDominoUser());

		CSQuery query;
		// construct query

		try {
			// The CSQuery constructor and the setters in this block may throw CSException; the
			// catch below rethrows it as CSInvalidServerMessageException with the same message
			// text, so callers see one exception type.
			query = new CSQuery(msg.getSearchpattern(),
					msg.getSearchattrListParts());
			String[] archNames = null;
			// Archive id parts are reduced to their names in the same order; for example two parts
			// give a two-element name array. When the message has no parts, null is passed to
			// setArchiveIds.
			CS_ArchiveIdPart parts[] = msg.getArchiveIdParts();
			if (parts != null) {
				archNames = new String[parts.length];
				for (int i = 0; i < parts.length; i++) {
					archNames[i] = parts[i].getArchiveName();
				}
			}
			query.setArchiveIds(archNames);
			query.setRepositoryId(msg.getArchiveId());
			// The value from the message that chooses between folder and document results is
			// wrapped in a CSItemClassification to say which kind of item the query should return.
			query
					.setResultItemType(new CSItemClassification(msg
							.getSearchfolderdoc()));
			query.setReturnFilesBaseName(msg.getFilename());
			// Two separate limits are kept: one for attribute hits and one for content hits, each
			// copied as given.
			query.setMaxHits(msg.getNumresultsattr());
			query.setMaxContentHits(msg.getNumresultsdok());
		} catch (CSException cse) {
			throw new CSInvalidServerMessageException(cse.getMessage());
		}

		// The query is attached only after the whole try block has succeeded, so a failed setter
		// never leaves a half-built query on the job.
		job.setQuery(query);

		return job;
	}

	/**
	 * Create a server info job from an about message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSServerInfoJob aboutMessageToServerInfoJob(
			CS_AboutMessage msg) throws CSInvalidServerMessageException {
		// The job reports server information; a repository is optional and narrows the request
		// when present.
		CSServerInfoJob job = new CSServerInfoJob();

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method aboutMessageToServerInfoJob(CS_AboutMessage msg): ",
					"Could not transform about message into server info job because message is not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		// optional repository specified
		String s = msg.getArchiveId();
		// An empty archive id counts as absent, so the job's repository id is left unset and the
		// request is not tied to one repository.
		if ((s != null) && (!s.equals(""))) {
			// archive specified

			job.setRepositoryId(s);
		}

		return job;
	}

	/**
	 * Create a repository item job from an archive message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSRepositoryItemJob archiveMessageToRepositoryItemJob(
			CS_ArchiveMessage msg) throws CSInvalidServerMessageException {

		// Archive messages become one of five repository item operations chosen by the header
		// subtype, with item data built by one of two different part layouts.
		CSRepositoryItemJob job = new CSRepositoryItemJob();

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method archiveMessageToRepositoryItemJob(CS_ArchiveMessage msg): ",
					"Could not transform archive message into repository item job because message not correctly parametrized.");
		}
		// properties
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		// map message subtype to archive mode
		int subtype = header.getSubtype();
		// This switch must run before the isDomino check further down, because case 101 is the
		// only place in this method that sets the flag that picks the part layout.
		switch (subtype) {
		case 101:
			// archive call issued from domino
			job.setDomino(true);
			job.setOperationType(CSRepositoryItemJobType.ARCHIVE);
			break;
		case 129:
			job.setOperationType(CSRepositoryItemJobType.ARCHIVE);
			break;
		case 130:
			job.setOperationType(CSRepositoryItemJobType.APPEND);
			break;
		case 132:
			job.setOperationType(CSRepositoryItemJobType.UPDATE_DOC);
			break;
		case 136:
			job.setOperationType(CSRepositoryItemJobType.UPDATE_COMP);
			break;

		default:
			throw new CSInvalidServerMessageTypeException(
					m.trace,
					task.getName()
							+ "INTERNAL ERROR in method archiveMessageToRepositoryItemJob(CS_ArchiveMessage msg): ",
					"Could not transform archive message into repository item job because message has unknown subtype: "
							+ subtype);

		}
		// standard properties

		job.setRepositoryId(msg.getArchiveId());
		// Access mode and file name handling come straight from the message; forInt turns the
		// integer transfer-path flag into the handling type later used for the base directory.
		job.setAccessMode(msg.getAccessMode());
		job.setFileNameHandling(CSFileNameHandlingType.forInt(msg
				.getUseXferPath()));

		// object data

		CSRepositoryItem item;
		// The domino layout requires exactly one archive part, and that part supplies the link
		// folder, the workbasket and the item. A count of 0 or 2 is rejected as an invalid message
		// type.
		if (job.isDomino()) {
			int ccount = msg.getPCount();
			if (ccount != 1) {
				throw new CSInvalidServerMessageTypeException(
						m.trace,
						task.getName()
								+ "INTERNAL ERROR in method archiveMessageToRepositoryItemJob(CS_ArchiveMessage msg): ",
						"CSLD archive message must have exactly one CS_ArchivePart instead of : "
								+ ccount);
			}
			// Link folder and workbasket are built from this part without an emptiness check,
			// unlike the update converter, which skips empty ids.
			CS_ArchivePart part = msg.getListParts()[0];
			// domino specific stuff: link folder & workbasket
			job.setLinkFolder(new CSFolder(part.getFolderId()));
			job.setWorkbasket(new CSWorkbasket(part.getWorkBasket()));
			item = repositoryItemFromDominoArchiveMessage(msg);
		} else {
			// The non-domino layout may hold any number of parts, with part 0 describing the item
			// and the rest describing components.
			item = repositoryItemFromArchiveMessage(msg);
		}
		// Only documents get a base directory. getBasePathForJob is asked with no file name, and a
		// null result means the handling type adds no directory, which is traced and accepted;
		// folders skip this step.
		if (item instanceof CSDocument) {
			// check if base directory from file name handling type is to be
			// applied
			try {
				File baseDir = getBasePathForJob(job.getFileNameHandling(),
						null);
				if (baseDir != null) {
					m.trace
							.message("File name handling is "
									+ job.getFileNameHandling()
									+ ". Setting base directory in document to "
									+ baseDir.getAbsolutePath());
					((CSDocument) item).setBasePath(baseDir);
				} else {
					m.trace
							.message("File name handling is "
									+ job.getFileNameHandling()
									+ ". Setting NO base path in document");
				}
			} catch (CSCustomizingException cce) {
				throw new CSInvalidServerMessageException(
						m.trace,
						task.getName()
								+ "INTERNAL ERROR in method archiveMessageToRepositoryItemJob(CS_ArchiveMessage msg): ",
						"Could not determine base directory for file name handling "
								+ job.getFileNameHandling()
								+ " for arching operation");
			}
		}
		// The item is attached last, after any base path has been set on it.
		job.setRepItem(item);

		return job;
	}

	/**
	 * Applies the same base-directory rule as the archive converter to any repository item: asks
	 * getBasePathForJob with no file name, sets the directory when one is returned, only traces
	 * when it is null, and turns a customizing failure into CSInvalidServerMessageException.
	 */
	private void determineBasePath(CSRepositoryItemJob job, CSRepositoryItem item)
			throws CSInvalidServerMessageException {
		try {

			File baseDir = getBasePathForJob(job.getFileNameHandling(), null);
			if (baseDir != null) {
				m.trace.message("File name handling is "
						+ job.getFileNameHandling()
						+ ". Setting base directory in document to "
						+ baseDir.getAbsolutePath());
				item.setBasePath(baseDir);
			} else {
				m.trace.message("File name handling is "
						+ job.getFileNameHandling()
						+ ". Setting NO base path in document");
			}
		} catch (CSCustomizingException cce) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method archiveMessageToRepositoryItemJob(CS_ArchiveMessage msg): ",
					"Could not determine base directory for file name handling "
							+ job.getFileNameHandling()
							+ " for arching operation");
		}

	}

	/**
	 * Converts properties from an archive message into a repoitory item. Note,
	 * that this method is not used by the domino stuff.
	 * 
	 * @param msg
	 *            archive message
	 * @return repository item created from message
	 */
	private final CSRepositoryItem repositoryItemFromArchiveMessage(
			CS_ArchiveMessage msg) {

		// Part 0 describes the item itself: its isFolder flag picks document or folder, and its
		// attribute list becomes the item's attributes. For a document, parts 1 up to the part
		// count minus 1 each become one component. For example a count of 3 gives document
		// attributes from part 0 and two components from parts 1 and 2, in that order.
		CSRepositoryItem item = null;

		CS_AttrPart attrParts[] = null;
		int i, j;

		int ccount = msg.getPCount();
		CS_ArchivePart[] parts = msg.getListParts();
		// Part 0 is read without checking that any part exists, so the message must carry at least
		// one part.
		CS_ArchivePart folderPart = parts[0]; // first part containats folder

		// Only part 0's isFolder flag decides the item type; the other parts are never asked.
		if (!folderPart.isFolder()) {
			// object stored is document
			CSDocument doc = null;
			CSComponent comp;

			doc = new CSDocument();

			// Each part's own part count bounds the loop over its attribute list, so a count of 0
			// copies no attributes even if a list is present.
			int acount = parts[0].getPCount();
			// set id
			doc.setId(msg.getDocId());

			// iterate over attributes
			if (acount > 0) {

				attrParts = parts[0].getListParts();

				for (j = 0; j < acount; j++) {

					// convert attribute parts
					doc.addAttribute(attrParts[j]);
				}

			}
			// iterate over components
			for (i = 1; i < ccount; i++) {
				// create component and set attribute
				comp = new CSComponent();

				// Id, content type, length, stored file name and original file name are copied as
				// given; none of them is checked here.
				comp.setId(parts[i].getComponentId());
				comp.setContentType(parts[i].getContentType());
				comp.setContentLength(parts[i].getContentLength());
				comp.setCsFileName(parts[i].getFilename());
				comp.setOrgFilename(parts[i].getOrgFilename());
				// add attributes
				acount = parts[i].getPCount();
				// Component attributes follow the same count-bounded rule as the document
				// attributes above.
				if (acount > 0) {

					attrParts = parts[i].getListParts();

					for (j = 0; j < acount; j++) {

						// convert attribute parts
						comp.addAttribute(attrParts[j]);
					}
				}
				// Components are appended in part order, so part 1 becomes the first component of
				// the document.
				doc.appendComponent(comp);
			}

			item = doc;

		} else {
			// object stored is a folder
			int acount;
			// For a folder only part 0's attributes are used; any further parts in the message are
			// ignored.
			CSFolder folder = new CSFolder();

			acount = folderPart.getPCount();

			// iterate over attributes
			if (acount > 0) {

				attrParts = folderPart.getListParts();

				for (j = 0; j < acount; j++) {

					// convert attribute parts
					folder.addAttribute(attrParts[j]);
				}

			}

			item = folder;
		}
		return item;
	}

	/**
	 * Converts properties from an archive message into a repoitory item. Note,
	 * that this method is not used by non-domino stuff.
	 * 
	 * @param msg
	 *            archive message
	 * @return repository item created from archive message
	 */
	private final CSRepositoryItem repositoryItemFromDominoArchiveMessage(
			CS_ArchiveMessage msg) throws CSInvalidServerMessageTypeException {

		// Single-part layout: part 0 serves both as the item description and, for a document, as
		// the one component. Its attributes go onto the document, and its id, content type, length
		// and file names build the single component.
		CSRepositoryItem item = null;
		CS_AttrPart attrParts[] = null;
		int j;

		msg.getPCount();
		CS_ArchivePart[] parts = msg.getListParts();
		CS_ArchivePart folderPart = parts[0]; // first part containats folder

		if (!folderPart.isFolder()) {
			// object stored is document
			CSDocument doc = null;
			CSComponent comp;

			doc = new CSDocument();

			// set id
			doc.setId(msg.getDocId());

			// Part 0 and folderPart are the same object, so the document attributes and the
			// component data below come from one part.
			int acount = parts[0].getPCount();

			// iterate over attribute parts set at document level
			if (acount > 0) {

				attrParts = parts[0].getListParts();

				for (j = 0; j < acount; j++) {

					doc.addAttribute(attrParts[j]);
				}
			}
			// The one component takes its id, content type, length and both file names from the
			// same part whose attributes went onto the document.
			comp = new CSComponent();
			comp.setId(folderPart.getComponentId());
			comp.setContentType(folderPart.getContentType());
			comp.setContentLength(folderPart.getContentLength());
			comp.setCsFileName(folderPart.getFilename());
			comp.setOrgFilename(folderPart.getOrgFilename());

			acount = folderPart.getPCount();

			// iterate over attribute parts set at component level
			if (acount > 0) {

				attrParts = folderPart.getListParts();

				for (j = 0; j < acount; j++) {
					// component level attributes are not applied
				}
			}
			// The document always ends up with exactly one component in this layout.
			doc.appendComponent(comp);

			item = doc;

		} else {
			// object stored is a folder
			int acount;
			// A folder keeps part 0's attributes and gets no components.
			CSFolder folder = new CSFolder();

			acount = parts[0].getPCount();

			// iterate over attributes
			if (acount > 0) {

				attrParts = parts[0].getListParts();

				for (j = 0; j < acount; j++) {

					// convert attribute parts
					folder.addAttribute(attrParts[j]);
				}

			}

			item = folder;
		}
		return item;
	}

	/**
	 * Create a repository item job from a delete message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSRepositoryItemJob deleteMessageToRepositoryItemJob(
			CS_DeleteMessage msg) throws CSInvalidServerMessageException,
			CSInitFailedException {
		// Delete messages become a DELETE job whose item shape depends on whether a component id
		// and an access CRI are given.
		CSRepositoryItemJob job;
		CSRepositoryItem item = null;
		String compId = null;
		job = new CSRepositoryItemJob();

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method deleteMessageToRepositoryItemJob(CS_DeleteMessage msg): ",
					"Could not transform archive message into repository item job because message not correctly parametrized.");
		}
		// properties
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}
		// map message subtype to archive mode
		int subtype = header.getSubtype();
		// Subtype 128 leaves the domino flag unset, 103 sets it, and any other value throws. The
		// operation itself is DELETE in every accepted case.
		switch (subtype) {
		case 128:
			// delete call has not to be issued from domino archive
			break;
		case 103:
			// delete call has to be issued from domino archive
			job.setDomino(true);
			break;
		default:
			throw new CSInvalidServerMessageTypeException(
					m.trace,
					task.getName()
							+ "INTERNAL ERROR in method deleteMessageToRepositoryItemJob(CS_DeleteMessage msg): ",
					"Could not transform archive message into repository item job because message has unknown subtype: "
							+ subtype);

		}

		job.setOperationType(CSRepositoryItemJobType.DELETE);

		// standard properties

		job.setAccessMode(msg.getAccessMode());
		job.setUser(msg.getDominoUser());
		job.setRepositoryId(msg.getArchiveId());
		compId = msg.getComponentId();
		// Item shape: with no component id and no CRI a plain CSRepositoryItem is built; with no
		// component id but a CRI a CSDocument; with a component id a CSDocument holding one
		// component that carries only that id.
		if ((compId == null) || (compId.equals(""))) {
			// deletion of domino folder or domino document

			if ((msg.getSisCRI() == null) || (msg.getSisCRI().equals(""))) {
				// deletion of domino folder
				item = new CSRepositoryItem(msg.getItemId());
			} else {
				// deletion of domino document
				item = new CSDocument(msg.getItemId());
			}

		} else {
			// deletion of content component
			item = new CSDocument(msg.getItemId());
			((CSDocument) item).appendComponent(new CSComponent(msg
					.getComponentId()));
		}

		// Only documents receive the CRI; in the component case it is copied as given, even when
		// null or empty.
		if (item instanceof CSDocument) {
			// set SIS access cri
			((CSDocument) item).setSisAccessCRI(msg.getSisCRI());
		}

		// add attributes

		CS_AttrPart[] parts = msg.getAttributes();
		// Attributes are attached only for a non-null, non-empty array; otherwise the item carries
		// none from the message.
		if ((parts != null) && (parts.length > 0)) {
			item.setAttributes(parts);

		}

		job.setRepItem(item);

		return job;
	}

	/**
	 * Convert the message into a server job. The server job type is
	 * determined from the type of the message.
	 * 
	 * @param msg
	 *            message to be converted
	 */
	public final CSServerJob convert(ESD_Message msg)
			throws CSUnsupportedOperationException,
			CSServerResponseException, CSInvalidServerMessageException,
			CSCommunicationException, CSInternalException {

		// job stays null only if the switch throws, so every path that reaches the log collector
		// step has a job from a converter.
		CSServerJob job = null;

		CSLogCollector logCollector = null;

		// Process info and header are read here without the null checks the converters make, so
		// callers must pass a message that has both.
		int procId = msg.getPInfo().getProcId();
		int msgType = msg.getHeader().getType();
		try {
			// Each case builds an empty typed message, calls msg.reset() and then readMessage to
			// fill it, and passes it to its converter. Type 20005 goes to archive, 20520 update,
			// 20504 delete, 20519 domino search, 20209 retrieve, 20503 query and 20527 attribute.
			switch (msgType) {
			case 20005: {
				CS_ArchiveMessage archiveMessage = new CS_ArchiveMessage();
				msg.reset();
				msg.readMessage(archiveMessage);
				job = archiveMessageToRepositoryItemJob(archiveMessage);
				break;
			}

			case 20520: {
				CS_UpdateMessage updateMessage = new CS_UpdateMessage();
				msg.reset();
				msg.readMessage(updateMessage);
				job = updateMessageToRepositoryItemJob(updateMessage);
				break;
			}
			case 20504: {
				CS_DeleteMessage deleteMessage = new CS_DeleteMessage();
				msg.reset();
				msg.readMessage(deleteMessage);
				job = deleteMessageToRepositoryItemJob(deleteMessage);
				break;
			}
			case 20519: {
				CS_DominoSearchMessage dsearchMessage = new CS_DominoSearchMessage();
				msg.reset();
				msg.readMessage(dsearchMessage);
				job = dominoSearchMessageToQueryJob(dsearchMessage);
				break;
			}
			case 20209: {
				CS_RetrieveMessage retrieveMessage = new CS_RetrieveMessage();
				msg.reset();
				msg.readMessage(retrieveMessage);
				job = retrieveMessageToRepositoryItemJob(retrieveMessage);
				break;
			}
			case 20503: {
				CS_QueryMessage queryMessage = new CS_QueryMessage();
				msg.reset();
				msg.readMessage(queryMessage);
				job = queryMessageToRepositoryItemJob(queryMessage);
				break;
			}
			case 20527: {
				CS_AttributeMessage attributeMessage = new CS_AttributeMessage();
				msg.reset();
				msg.readMessage(attributeMessage);
				job = attributeMessageToRepositoryJob(attributeMessage);
				break;
			}
			// Type 20512 goes to the barcode list converter, 20516 read workbasket, 20511 about,
			// 20505 search, 20508 verify certificate and 20507 put certificate.
			case 20512: {
				CS_BcListMessage bcListMessage = new CS_BcListMessage();
				msg.reset();
				msg.readMessage(bcListMessage);
				job = bcListMessageToWorkflowJob(bcListMessage);
				break;
			}

			case 20516: {
				CS_ReadWBMessage readWBMessage = new CS_ReadWBMessage();
				msg.reset();
				msg.readMessage(readWBMessage);
				job = readWBMessageToWorkflowJob(readWBMessage);
			}
				// This break sits after the closing brace of the block, but it still ends case
				// 20516, so control does not fall through to 20511.
				break;
			case 20511: {
				CS_AboutMessage aboutMessage = new CS_AboutMessage();
				msg.reset();
				msg.readMessage(aboutMessage);
				job = aboutMessageToServerInfoJob(aboutMessage);
				break;
			}
			case 20505: {
				CS_SearchMessage searchMessage = new CS_SearchMessage();
				msg.reset();
				msg.readMessage(searchMessage);
				job = searchMessageToSearchInItemJob(searchMessage);
				break;
			}
			// These two cases have no braces, so their locals share the switch scope; a new
			// unbraced case must use a different variable name or it will not compile.
			case 20508:
				CS_VerifyCertMessage verifyCertMsg = new CS_VerifyCertMessage();
				msg.reset();
				msg.readMessage(verifyCertMsg);
				job = verifyCertMessageToCertificateJob(verifyCertMsg);
				break;
			case 20507:
				CS_PutCertMessage putCertMessage = new CS_PutCertMessage();
				msg.reset();
				msg.readMessage(putCertMessage);
				job = putCertMessageToCertificateJob(putCertMessage);
				break;
			// Any type not listed, for example 20000, throws CSUnsupportedOperationException
			// before a log collector is made.
			default:
				throw new CSUnsupportedOperationException(
						m.trace,
						task.getName()
								+ ": "
								+ "CONVERSION ERROR in method convert(ESD_Message msg): ",
						"Could not convert request message to server job because conversion of message type: "
								+ msgType + " is not supported");
			}

			// generate log collector for job
			logCollector = new CSLogCollector();
			// The collector is made only after a successful conversion. Its log id is the process
			// id as a decimal string, so process id 42 gives "42".
			job.setLogCollector(logCollector);
			logCollector.setLogId(Integer.toString(procId));

		} catch (ESD_IllegalParameterException e) {
			throw new CSCommunicationException(m.trace, task.getName()
					+ ": INTERNAL ERROR in method convert(ESD_Message msg): ",
					"Could not convert message to server job because message is corrupt: "
							+ e.getMessage());
		}
		return job;
	}

	/**
	 * Create a certify job from a verify cert message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSCertificateJob verifyCertMessageToCertificateJob(
			CS_VerifyCertMessage msg) throws CSInvalidServerMessageException {
		// Verification needs the auth id, security key, signed message and expiration, all copied
		// unchecked from the message.
		CSCertificateJob job = new CSCertificateJob();

		job.setType(CSCertificateJobType.VERIFY);

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method putCertMessageToCertifyJob(CS_PutCertMessage msg): ",
					"Could not transform message into certify job because message is not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		// certificate properties
		job.setAuthId(msg.getAuthId());
		job.setSecurityKey(msg.getSecKey());
		job.setSecurityMessage(msg.getVerify());
		job.setExpiration(msg.getExpiration());

		return job;
	}

	/**
	 * Create a repository item job from a query message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSRepositoryItemJob queryMessageToRepositoryItemJob(
			CS_QueryMessage msg) throws CSInvalidServerMessageException,
			CSInitFailedException {

		// Query messages always become RETRIEVE_INFO jobs; the header subtype is not read, unlike
		// in the retrieve converter.
		CSRepositoryItemJob job;
		CSRepositoryItem item = null;
		String compId = null;

		job = new CSRepositoryItemJob();

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method queryMessageToRepositoryItemJob(CS_QueryMessage msg): ",
					"Could not transform archive message into repository item job because message not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		job.setOperationType(CSRepositoryItemJobType.RETRIEVE_INFO);
		job.setRepositoryId(msg.getArchiveId());
		job.setAccessMode(msg.getAccessMode());
		compId = msg.getComponentId();
		// Same item shapes as for delete: no component id and no CRI gives a plain item, no
		// component id with a CRI gives a document, and a component id gives a document with one
		// bare component.
		if ((compId == null) || (compId.equals(""))) {
			// retrieval of domino attributes or attributes of non-domino
			// object
			if ((msg.getSisCRI() == null) || (msg.getSisCRI().equals(""))) {
				// folder object
				item = new CSRepositoryItem(msg.getItemId());
			} else {
				// Domino document
				item = new CSDocument(msg.getItemId());
			}

		} else {
			// retrieval of content component attributes
			item = new CSDocument(msg.getItemId());
			((CSDocument) item).appendComponent(new CSComponent(compId));
		}

		// The CRI is copied only onto documents, where it may be empty in the component case.
		if (item instanceof CSDocument) {
			// set SIS access cri
			((CSDocument) item).setSisAccessCRI(msg.getSisCRI());
		}
		job.setRepItem(item);

		return job;

	}

	/**
	 * Create a repository item job from a retrieve message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSRepositoryItemJob retrieveMessageToRepositoryItemJob(
			CS_RetrieveMessage msg) throws CSInvalidServerMessageException,
			CSInitFailedException {

		// Retrieve messages become RETRIEVE or RETRIEVE_INFO jobs, and the base directories set on
		// the item decide where retrieved content is placed.
		CSRepositoryItemJob job;
		CSRepositoryItem item = null;
		String compId = null;

		job = new CSRepositoryItemJob();

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method retrieveMessageToRepositoryItemJob(CS_RetrieveMessage msg): ",
					"Could not transform archive message into repository item job because message not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		// map message subtype to archive mode
		int subtype = header.getSubtype();
		// Subtype 144 gives RETRIEVE, 160 RETRIEVE_INFO, and 102 RETRIEVE with the domino flag;
		// any other value throws.
		switch (subtype) {
		case 144:
			job.setOperationType(CSRepositoryItemJobType.RETRIEVE);
			break;
		case 160:
			job.setOperationType(CSRepositoryItemJobType.RETRIEVE_INFO);
			break;
		case 102:
			job.setDomino(true);
			job.setOperationType(CSRepositoryItemJobType.RETRIEVE);
			break;
		default:
			throw new CSInvalidServerMessageTypeException(
					m.trace,
					task.getName()
							+ "INTERNAL ERROR in method retrieveMessageToRepositoryItemJob(CS_RetrieveMessage msg): ",
					"Could not transform archive message into repository item job because message has unknown subtype: "
							+ subtype);

		}
		job.setRepositoryId(msg.getArchiveId());
		job.setAccessMode(msg.getAccessMode());
		job.setUser(msg.getDominoUser());
		job.setFileNameHandling(CSFileNameHandlingType.forInt(msg
				.getUseXferPath()));
		// A workbasket is attached only for a non-empty name.
		String s = msg.getWorkBasket();
		if ((s != null) && (!s.equals(""))) {
			job.setWorkbasket(new CSWorkbasket(s));
		}

		// Both flags are copied as given and are used only by whatever later carries out the job.
		job.setMapArchives(msg.getMapArchives());
		job.setRetrieveFolderWithContent(msg.getFolderContent());

		compId = msg.getComponentId();
		// A missing retrieve part array counts as zero parts, so the loops below run over dn and
		// never touch a null array.
		CS_RetrievePart[] dd = msg.getListParts();
		int dn = 0;
		if (dd != null) {
			dn = dd.length;
		}

		// There are three shapes. A non-empty component id gives a document with that component
		// first, then one per retrieve part. An id of exactly "" with at least one part gives a
		// document with only the part components. A null id, or "" with no parts, retrieves the
		// whole object, and any parts are then ignored.
		if ((compId != null) && (!compId.equals(""))) {
			// retrieval of the specified component plus the components
			// given as retrieve parts
			CSDocument doc;

			doc = new CSDocument();

			// set id
			doc.setId(msg.getItemId());
			try {
				// The document's base directory comes from the handling type and the message file
				// name; a null result is only traced and leaves no base path.
				File baseDir = getBasePathForJob(
						job.getFileNameHandling(), msg.getFilename());
				if (baseDir != null) {
					m.trace
							.message("File name handling is "
									+ job.getFileNameHandling()
									+ ". Setting base path in document to "
									+ baseDir.getAbsolutePath());
					doc.setBasePath(baseDir);

				} else {
					m.trace
							.message("File name handling is "
									+ job.getFileNameHandling()
									+ ". Setting NO base path in document");
				}
			} catch (CSCustomizingException cce) {
				throw new CSInvalidServerMessageException(
						m.trace,
						task.getName()
								+ "INTERNAL ERROR in method retrieveMessageToRepositoryItemJob(CS_RetrieveMessage msg): ",
						"Could not determine base directory for file name handling "
								+ job.getFileNameHandling()
								+ " for retrieve operation");
			}
			// add main component
			CSComponent comp = new CSComponent();

			// set id
			comp.setId(compId);
			// set offset

			double pOffset = msg.getPartOffset();
			// A length of exactly -1 means no range. Any other length gives start = offset and end
			// = offset + length, so offset 100 and length 50 give 100 to 150.
			double pLen = msg.getPartLength();

			if ((new Double(pLen)).compareTo(new Double(-1)) != 0) {
				// length set -> set offset
				double endOffset = pOffset + pLen;

				comp.setOffsetStart(pOffset);
				comp.setOffsetEnd(endOffset);
			}

			// set base path
			try {
				s = msg.getFilename();
				// A non-empty file name becomes the component's own base path, so the main
				// component may carry a path besides the document's base directory.
				if (s != null && !s.equals("")) {
					comp.setBasePath(new File(s));
				}
			} catch (CSCustomizingException cce) {
				throw new CSInvalidServerMessageException(
						m.trace,
						task.getName()
								+ "INTERNAL ERROR in method retrieveMessageToRepositoryItemJob(CS_RetrieveMessage msg): ",
						"Could not determine base directory for file "
								+ msg.getFilename()
								+ " for retrieve operation");
			}
			doc.appendComponent(comp);

			// Retrieve parts follow the main component in array order, each with its own range and
			// its own file name.
			for (int i = 0; i < dn; i++) {

				// create component and set attribute
				comp = new CSComponent();

				comp.setId(dd[i].getComponentId());
				pOffset = dd[i].getPartOffset();
				pLen = dd[i].getPartLength();

				if ((new Double(pLen)).compareTo(new Double(-1)) != 0) {
					// length set -> set offset
					double endOffset = pOffset + pLen;

					comp.setOffsetStart(pOffset);
					comp.setOffsetEnd(endOffset);
				}
				// set base path
				try {
					s = dd[i].getFilename();
					if (s != null && !s.equals("")) {
						comp.setBasePath(new File(s));
					}
				} catch (CSCustomizingException cce) {
					throw new CSInvalidServerMessageException(
							m.trace,
							task.getName()
									+ "INTERNAL ERROR in method retrieveMessageToRepositoryItemJob(CS_RetrieveMessage msg): ",
							"Could not determine base directory for file "
									+ msg.getFilename()
									+ " for retrieve operation");
				}

				doc.appendComponent(comp);
			}
			// Only an id of exactly "" reaches this branch; a null id goes to the whole-object
			// branch even when retrieve parts are present.
			item = doc;
		} else if ((compId != null) && (compId.equals("")) && (dn > 0)) {
			// empty component id with retrieve parts ->
			// this is a workaround for CSLD

			CSDocument doc;
			// The same base-directory rule as the first branch applies, but the document holds no
			// main component.
			doc = new CSDocument();

			// set id
			doc.setId(msg.getItemId());
			try {
				File baseDir = getBasePathForJob(job.getFileNameHandling(),
						msg.getFilename());
				if (baseDir != null) {
					m.trace.message("File name handling is "
							+ job.getFileNameHandling()
							+ ". Setting base path in document to "
							+ baseDir.getAbsolutePath());
					doc.setBasePath(baseDir);
				} else {
					m.trace.message("File name handling is "
							+ job.getFileNameHandling()
							+ ". Setting NO base path in document");
				}
			} catch (CSCustomizingException cce) {
				throw new CSInvalidServerMessageException(
						m.trace,
						task.getName()
								+ "INTERNAL ERROR in method retrieveMessageToRepositoryItemJob(CS_RetrieveMessage msg): ",
						"Could not determine base directory for file name handling "
								+ job.getFileNameHandling()
								+ " for retrieve operation");
			}

			CSComponent comp;

			for (int i = 0; i < dn; i++) {

				// create component and set attribute
				comp = new CSComponent();

				comp.setId(dd[i].getComponentId());
				double pOffset = dd[i].getPartOffset();
				double pLen = dd[i].getPartLength();

				if ((new Double(pLen)).compareTo(new Double(-1)) != 0) {
					// length set -> set offset
					double endOffset = pOffset + pLen;

					comp.setOffsetStart(pOffset);
					comp.setOffsetEnd(endOffset);
				}
				// set base path
				try {
					s = dd[i].getFilename();
					if (s != null && !s.equals("")) {
						comp.setBasePath(new File(s));
					}
				} catch (CSCustomizingException cce) {
					throw new CSInvalidServerMessageException(
							m.trace,
							task.getName()
									+ "INTERNAL ERROR in method retrieveMessageToRepositoryItemJob(CS_RetrieveMessage msg): ",
							"Could not determine base directory for file "
									+ msg.getFilename()
									+ " for retrieve operation");
				}

				doc.appendComponent(comp);
			}
			item = doc;
		} else {
			// retrieval of entire object
			if ((msg.getSisCRI() == null) || (msg.getSisCRI().equals(""))) {
				// get entire folder object
				item = new CSRepositoryItem(msg.getItemId());
			} else {
				// get entire document object
				item = new CSDocument(msg.getItemId());
			}
			// set base path
			try {
				// A non-empty file name wins. Otherwise getBasePathForJob is asked with the same
				// arguments twice, once to test for null and once to get the directory that is
				// set.
				s = msg.getFilename();
				if (s != null && !s.equals("")) {
					item.setBasePath(new File(s));
				} else if (getBasePathForJob(job.getFileNameHandling(), s) != null) {
					// no file name: the folder of the job's file name handling
					item.setBasePath(getBasePathForJob(job.getFileNameHandling(), s));
				}
			} catch (CSCustomizingException cce) {
				throw new CSInvalidServerMessageException(
						m.trace,
						task.getName()
								+ "INTERNAL ERROR in method retrieveMessageToRepositoryItemJob(CS_RetrieveMessage msg): ",
						"Could not determine base directory for file "
								+ msg.getFilename()
								+ " for retrieve operation");
			}
		}

		// The CRI is copied onto every document, whichever branch built it.
		if (item instanceof CSDocument) {
			// set SIS access cri
			((CSDocument) item).setSisAccessCRI(msg.getSisCRI());
		}
		
		// The item is attached only after every component and base path is in place.
		job.setRepItem(item);

		return job;

	}

	/**
	 * Create a search-in-item job from a search message
	 * 
	 * @param msg
	 *            message to be converted
	 * @return server job assigned to the message
	 */
	private final CSSearchInItemJob searchMessageToSearchInItemJob(
			CS_SearchMessage msg) throws CSInvalidServerMessageException {
		// NONE passed to the constructor is always replaced by the subtype switch or the method
		// throws, so no returned job keeps it.
		CSSearchInItemJob job = new CSSearchInItemJob(
				CSRepositoryItemJobType.NONE);

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method searchMessageToSearchInItemJob(CS_SearchMessage msg): ",
					"Could not transform message into search job because message is not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		int subtype = header.getSubtype();
		// Subtype 2 gives SAP_SEARCH and 3 SAP_ATTRSEARCH; any other value throws.
		switch (subtype) {
		case 2:
			job.setOperationType(CSRepositoryItemJobType.SAP_SEARCH);
			break;
		case 3:
			job.setOperationType(CSRepositoryItemJobType.SAP_ATTRSEARCH);
			break;
		default:
			throw new CSInvalidServerMessageTypeException(m.trace, task
					.getName()
					+ "INTERNAL ERROR in method searchMessageToSearchInItemJob(CS_SearchMessage msg): ",
					"Could not transform message into search job because message has unknown subtype: "
							+ subtype);
		}
		// basic properties
		job.setRepositoryId(msg.getArchiveId());
		job.setAccessMode(msg.getAccessMode());

		// search parameters
		job.setPattern(msg.getPattern());
		// Pattern, case sensitivity and result limit are copied unchecked.
		job.setCaseSensitive(msg.getCaseSensitive());
		job.setMaxResults(msg.getNumResults());

		// search specification
		CSDocument doc;
		CSComponent comp;

		doc = new CSDocument(); // search operates on documents in CommonStore
								// Http Connect
		comp = new CSComponent(); // search operates on components in
									// CommonStore Http Connect
		doc.setId(msg.getDocId()); // set document
		// Unlike retrieve, the component's start and end offsets come straight from the message,
		// with no length to add and no -1 rule.
		comp.setId(msg.getComponentId()); // set component
		comp.setOffsetStart(msg.getFromOffset()); // set start offset
		comp.setOffsetEnd(msg.getToOffset()); // set end offset

		doc.appendComponent(comp); // add component to document
		try {
			// The temp-path handling type is fixed here, and a null directory is an error, whereas
			// the archive and retrieve paths accept null as "no base path".
			File baseDir = getBasePathForJob(
					CSFileNameHandlingType.ADD_TEMP_PATH, null);
			if (baseDir == null) {
				throw new CSInvalidServerMessageException(
						m.trace,
						task.getName()
								+ "INTERNAL ERROR in method searchMessageToSearchInItemJob(): ",
						"Could not determine base directory for file name handling "
								+ CSFileNameHandlingType.ADD_TEMP_PATH
								+ " for search operation");
			} else {
				m.trace.message("File name handling is "
						+ CSFileNameHandlingType.ADD_TEMP_PATH
						+ ". Setting base path in document to "
						+ baseDir.getAbsolutePath());

				doc.setBasePath(baseDir);
			}
		} catch (CSCustomizingException cce) {
			throw new CSInvalidServerMessageException(
					m.trace,
					task.getName()
							+ "INTERNAL ERROR in method searchMessageToSearchInItemJob(): ",
					"Could not determine base directory for file name handling "
							+ CSFileNameHandlingType.ADD_TEMP_PATH
							+ " for search operation");
		}
		job.setRepItem(doc);

		return job;
	}

	/**
	 * 
	 * 
	 * 
	 * Create a workflow  job from a read workbasket message
	 * 
	 * 
	 * 
	 * @param msg
	 *            message to be converted
	 * 
	 * @return server job assigned to the message
	 */
	private final CSWorkflowJob readWBMessageToWorkflowJob(CS_ReadWBMessage msg)
			throws CSInvalidServerMessageException {
		// Always a READ_SCAN_WB job; the message supplies only the repository, the number of
		// documents and one integer used for both attribute usage and filter.
		CSWorkflowJob job = new CSWorkflowJob(CSWorkflowJobType.READ_SCAN_WB);

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method readWBMessageToWorkflowJob(CS_ReadWBMessage msg): ",
					"Could not transform read WB message into workflow job because message not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		job.setRepositoryId(msg.getArchiveId());
		// The requested document count is copied as given; no range is checked.
		job.setNumDocsRequested(msg.getNumDocuments());

		// attribute usage

		int ignore = msg.getIgnoreAttr();
		// The same integer goes through CSWorkflowAttrUsage.forInt here and
		// CSWorkflowFilter.forInt below, and a null from either mapping rejects the message.
		CSWorkflowAttrUsage usage = CSWorkflowAttrUsage.forInt(ignore);
		if (usage == null) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method readWBMessageToWorkflowJob(CS_ReadWBMessage msg): ",
					"Could not transform read WB message into workflow job because ignore attribute flag("
							+ ignore + ") not correctly parametrized.");
		}
		job.setAttributeUsage(usage);

		// workflow filter
		CSWorkflowFilter filter = CSWorkflowFilter.forInt(ignore);
		if (filter == null) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method readWBMessageToWorkflowJob(CS_ReadWBMessage msg): ",
					"Could not transform read WB message into workflow job because ignore attribute flag("
							+ ignore + ") not correctly parametrized.");
		}
		job.setFilter(filter);

		return job;
	}

	/**
	 * Create a workflow  job from a list of barcodes
	 * 
	 * 
	 * 
	 * @param msg
	 *            message to be converted
	 * 
	 * @return server job assigned to the message
	 */
	private final CSWorkflowJob bcListMessageToWorkflowJob(CS_BcListMessage msg)
			throws CSInvalidServerMessageException {
		// Barcode list messages become FINALIZE or CHANGE_INDEX workflow jobs whose hitlist holds
		// one document per list part.
		CSWorkflowJob job;
		CSWorkflowJobType jobType = null;

		// A first step of 0 gives FINALIZE and any other value gives CHANGE_INDEX. This is decided
		// before the message check, because the job type must be passed to the constructor.
		if (msg.getFirstStep() == 0) {
			jobType = CSWorkflowJobType.FINALIZE;
		} else {
			jobType = CSWorkflowJobType.CHANGE_INDEX;
		}

		job = new CSWorkflowJob(jobType);

		ESD_ProcessInfo pInfo = msg.getPInfo();
		ESD_MessageHeader header = msg.getHeader();
		if ((pInfo == null) || (header == null)) {
			throw new CSInvalidServerMessageException(m.trace, task.getName()
					+ "INTERNAL ERROR in method bcListMessageToWorkflowJob(CS_BcListMessage msg): ",
					"Could not transform barcode list message into workflow job because message not correctly parametrized.");
		}
		job.setId(pInfo.getExtJobId());
		job.setInternalJobId(pInfo.getJobId());

		if (header.getProcessing() == 0) {
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
		} else {
			job.setProcessingType(CSServerJobProcessingType.ASYNCHRONOUS);
			job.setExtData(pInfo.getExtData());
		}

		String s = msg.getArchiveId();
		job.setRepositoryId(msg.getArchiveId());
		job.setRepositoryId(s);

		CSHitlist hitlist;
		CS_BcListPart[] parts = msg.getListParts();
		CSRepositoryItem[] docs = null;
		int i, dcount = 0;
		// With no part array the hitlist comes from the no-argument constructor; otherwise the
		// array holds one document per part, in part order.
		if (parts != null) {
			dcount = parts.length;
			docs = new CSRepositoryItem[dcount];
			CSDocument doc = null;
			int opCode;
			for (i = 0; i < dcount; i++) {

				CS_BcListPart part = parts[i];
				doc = new CSDocument();
				// Each document carries only the fields below from its part; no attributes or
				// components are added.
				doc.setId(part.getDocId());
				doc.setBarcode(part.getBarcode());
				doc.setSapClient(part.getClient());
				doc.setDateC(part.getArDate());
				doc.setTimeC(part.getArTime());

				// set workflow operation
				CSWorkflowOperation operation = null;

				// Codes -7121, -7122 and -7134 map to fixed operations in both job types. Any
				// other code depends on the job type: CHANGE_INDEX gives MOVE_TO_ERROR_WB,
				// FINALIZE gives UNKNOWN, so code 0 in a FINALIZE job becomes UNKNOWN.
				opCode = part.getOperation();
				if (opCode == -7121) {
					operation = CSWorkflowOperation.REMOVE_FROM_ERROR_WB;
				} else if (opCode == -7122) {
					operation = CSWorkflowOperation.MOVE_BACK_TO_SCAN_WB;
				} else if (opCode == -7134) {
					operation = CSWorkflowOperation.KEEP_IN_ERROR_WB;
				} else {
					if (jobType == CSWorkflowJobType.CHANGE_INDEX) {
						operation = CSWorkflowOperation.MOVE_TO_ERROR_WB;
					} else {
						operation = CSWorkflowOperation.UNKNOWN;
					}
				}
				doc.setWorkflowOperation(operation);
				docs[i] = doc;
			}
			// The hitlist is built from the filled array only after every part has been converted.
			hitlist = new CSHitlist(docs);
		} else {
			hitlist = new CSHitlist();
		}
		job.setHitlist(hitlist);

		return job;
	}
}
