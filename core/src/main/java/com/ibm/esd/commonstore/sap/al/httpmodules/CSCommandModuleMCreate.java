package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpRequestEntity;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implementation of the mCreate function
 */
public class CSCommandModuleMCreate extends CSCmdModuleSap
{
	// Server jobs, one per document of the request
	private Vector serverJobs = new Vector();
	
	/**
	 * Initializing the command module
	 * @throws CSCmdModuleLoadException 
	 */
	public CSCommandModuleMCreate() throws CSCmdModuleLoadException
	{
		super();
		// init runs after super() so the command name, versions, methods and parameter lists set
		// here replace whatever the base constructor left behind.
		init();
	}

	/**
	 * Prepares the server job.
	 * 
	 * @param jobId ID of the job.
	 * @param repositoryId Name of the repository.
	 * @param accessMode Access mode for the repository.
	 * @param repositoryItem Repository item.
	 */
	private final void buildServerJob(String jobId, String repositoryId, 
		String accessMode, CSDocument repositoryItem)
	{
		// Every job is an ARCHIVE job, and there is exactly one per document; all of a document's
		// components are carried together inside that single job.
		CSRepositoryItemJob job = new CSRepositoryItemJob(CSRepositoryItemJobType.ARCHIVE);
		
		// Set the attributes
		job.setId(jobId);
		job.setRepItem(repositoryItem);
		job.setRepositoryId(repositoryId);
		job.setAccessMode(accessMode);
		
		// File names get the temporary path added
		job.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);
		
		// Add the job
		serverJobs.add(job);
	}
	
	/**
	 * Converts an entity to a component.
	 * 
	 * @param entity Entity.
	 * @param repositoryId Name of the repository.
	 * @param docId ID of the (parent) document.
	 * @param compId ID for the component.
	 * @param charsetAttributeName Name of the attribute for the character
	 *        set.
	 * @param versionAttributeName Name of the attribute for the version.
	 * @return The component.
	 */
	private final CSComponent entityToComponent(ESD_HttpRequestEntity entity, String repositoryId, String docId,
		String compId, String charsetAttributeName, String versionAttributeName)
		throws CSCmdModuleException
	{
		CSComponent comp = new CSComponent();
		comp.setId(compId);
		
		// The content length is taken from the entity data length, not from a header.
		comp.setContentLength(entity.getDataLength());

		String contentType = entity.getProperty("Content-Type");
		String charsetStr = entity.getProperty("charset");
		String versionStr = entity.getProperty("version");

		// An empty Content-Type counts the same as a missing one, so the component keeps its
		// default type.
		if(contentType == null || contentType.equals("")) {
			// mimetype not included, so use default	
		}
		else {
			comp.setContentType(contentType);
		}
		
		// The charset and version attributes are always added, even when the entity lacks those
		// headers and the values are null.
		comp.addAttribute(charsetAttributeName, charsetStr,CSAttributeType.STRING);
		comp.addAttribute(versionAttributeName, versionStr, CSAttributeType.STRING);

		comp.setCsFileName(entity.getDataFilename());

		try {
			// The user exit may change the component, so the temporary file is registered only
			// after it runs, using the file name it leaves behind.
			callUserExit(repositoryId, docId, comp);
			
			// Add temporary filename to job
			getTaskJob().addTempFileName(comp.getCsFileName(), getContentDirectory());
		}
		catch(CSCmdModuleException cacme) {
			// When the user exit fails, the temporary file is still registered with the task job
			// before the exception is rethrown.
			getTaskJob().addTempFileName(comp.getCsFileName(), getContentDirectory());
			throw cacme;
		}
		
		return comp;
	}
	
	/**
	 * This method executes a command.
	 * @param urlSplitter the URL split to parse the command properties.
	 * @param request HTTP request with the message and the outgoing streams.
	 * @param receiverSender connection to daemon's task
	 * @param outResponse stream for the output response. 
	 * @return the return value for the response.
	 * @throws CSCmdModuleException if any module specific error occurs.
	 * @throws CSInternalException if any CommonStore specific error occurs.
	 */
	public int execute(CSUrlSplitter urlSplitter, ESD_HttpRequest request,
			ICSConnectionSender receiverSender, DataOutputStream outResponse)
			throws CSCmdModuleException, CSInternalException
	{
		int retVal = 500;
		
		try
		{
			// The base class runs first; its checks can throw before any parameter is read or any
			// trace line is written.
			super.execute(urlSplitter, request, receiverSender, outResponse);
			m.trace.message(currentTraceInfo + "********** Entering HTTP function 'mCreate'");

			// Fetch parameters
			String repository = urlSplitter.getProperty("contRep");
			String documentId = urlSplitter.getProperty("docId");
			// This value and secKey are read, but the return values are never used.
			urlSplitter.getProperty("compId");
			String accessMode = urlSplitter.getProperty("accessMode");
			String docProt = urlSplitter.getProperty("docProt");
			urlSplitter.getProperty("secKey");
			
			// Fetch the version
			String version = request.getVersion();
			
			// Set the fields for log messages
			CSLogCollector collector = getTaskJob().getLogCollector();
			collector.setDocId(documentId);
			collector.setJobType(getCommandName());
			collector.setRepositoryId(repository);
			
			// Get the archive entry
			CSArchiveEntry archiveEntry = (CSArchiveEntry)getRepositories().get(repository);
			
			// Get internal attribute names
			String docProtAttribute = archiveEntry.getNameOfInternalAttribute("INTERNAL_DOCPROT");
			// A name found here may be null; checkMandatoryRepositoryAttributes judges whether
			// that is allowed before any job is built.
			String charsetAttribute = archiveEntry.getNameOfInternalAttribute("INTERNAL_CHARSET");
			String versionAttribute = archiveEntry.getNameOfInternalAttribute("INTERNAL_APPVERSION");
			
			// Check mandatory attributes
			checkMandatoryRepositoryAttributes(repository, docProtAttribute, charsetAttribute, versionAttribute);

			// Create server jobs from http request
			requestToServerJobs(request, repository, accessMode, docProt, docProtAttribute, charsetAttribute, versionAttribute);
			
			// Send each server job individually and retrieve the results. Build a
			// result string (to the response entity) from the jobs' return codes.
			String resultString = "";
			boolean existError = false;
			boolean otherTimeoutError = false;
			int returnCode = 0;
			
			// Jobs run one after another, and each result is appended in request order. Example:
			// with two documents the body is two lines, each ending in CRLF.
			for (Iterator iter = serverJobs.iterator(); iter.hasNext();)
			{
				CSRepositoryItemJob job = (CSRepositoryItemJob) iter.next();
				
				// Send job
				CSRepositoryItemJob resultJob = (CSRepositoryItemJob) sendReceiveServerJob(
					receiverSender, job);
				
				CSDocument doc = null;
				
				try
				{
					doc = (CSDocument)resultJob.getRepItem();
				}
				catch(CSInternalException e)
				{
					throw new CSCmdModuleException(500, 
						new CSReturnCode(-10002), e.getMessage());
				}
				CSReturnCode rc = doc.getRc();
				// returnCode is overwritten on every pass. Only the two flags carry the results of
				// earlier documents into the final status.
				returnCode = rc.getRetCode();
				
				// Build result string
				resultString = resultString + returnCodeToSpecificResultString(rc, doc.getId()); 
				
				// Determine response code for HTTP response
				if (returnCode == -204)
				{
					existError = true;
				}
				else if (returnCode != 0)
				{
					otherTimeoutError = true;
				}
			}
			
			//Make resultString
			if (otherTimeoutError)
			{
				// if an internal error occured
				retVal = 500;
			}
			else if (existError)
			{
				// if one or more documents already exist, 250
				retVal = 250;
			}
			else
			{
				// if everything worked well, 201
				retVal = 201;
			}
			
			sendResult(version, retVal, resultString, outResponse);
		}
		finally
		{
			m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'mCreate'");
		}
		return retVal;
	}

	/**
	 * Creates the CSDocuments for the servers and fills them with the content
	 * of the request's entities.
	 * 
	 * @param request HTTP request.
	 * @param repository Name of the repository.
	 * @param accessMode Access mode for the repository.
	 * @param docProt Value for the DocProt attribute for created documents.
	 * @param docProtAttribute Name of the DocProt attribute.
	 * @param charsetAttribute Name of the character set attribute.
	 * @param versionAttribute Name of the version attribute.
	 */
	private void requestToServerJobs(ESD_HttpRequest request, String repository,
		String accessMode, String docProt, String docProtAttribute,
		String charsetAttribute, String versionAttribute)
		throws CSCmdModuleException
	{
		// CSDocument for the server job
		CSDocument doc;
		
		// Iterate over all entities
		int entityCnt = request.entityCount();
		ESD_HttpRequestEntity entity = null;

		String docIdFound = null;
		boolean discardDoc = false;

		doc = null;  // will be set at the first entity

		for (int i = 0; i < entityCnt; ++i)
		{
			entity = request.getEntity(i);
		 	
		 	// Get the headers
		 	String docId = entity.getProperty("X-docId");
		 	String compId = entity.getProperty("X-compId");
		 	
		 	if ((docId == null) || (compId == null)
		 		|| docId.equals("") || compId.equals(""))
			{
				// Every entity must name both a document and a component. If one is missing, the
				// whole request fails with 400 and no jobs are sent.
				throw new CSCmdModuleException(400, null, 
					"Missing mandatory header X-docId or X-compId");
			}

			// New document?
			if (docIdFound == null) {
				doc = new CSDocument();
				docIdFound = docId;
				doc.setId(docIdFound);
				
				// Set the docProt attribute	
				if (docProtAttribute != null && docProt != null && !docProt.equals("")) {
					doc.addAttribute(docProtAttribute, docProt, CSAttributeType.STRING);
				}
			}
			//is same document as previous
			if (docId.equals(docIdFound) && discardDoc) {
				continue;
			}
			// changed document -> send this job
			else if (!docId.equals(docIdFound)) {
				// build the job of the previous document at change to new document
				buildServerJob(getTaskJob().getId(), repository, accessMode, doc);
				discardDoc = false;
	
				// New document
				doc = new CSDocument();
				docIdFound = docId;
				doc.setId(docIdFound);

				// Set the docProt attribute	
				if (docProtAttribute != null && docProt != null && !docProt.equals("")) {
					doc.addAttribute(docProtAttribute, docProt, CSAttributeType.STRING);
				}
			}

			doc.appendComponent(entityToComponent(entity, repository, docIdFound,
				compId, charsetAttribute, versionAttribute));
		}
		
		// send last document
		if (entity != null) {
			buildServerJob(getTaskJob().getId(), repository, accessMode, doc);
		}
	}

	/**
	 * This method initializes the command module according to sap AL HTTP
	 * Interface. The following attributes are set in this class:
	 * <li> commandName - set to mCreate 
	 * <li> commandVersions - set to 0045 and 0046
	 * <li> requestMethod  - set to POST
	 * <li> paramsMandatory
	 * <li> paramsOptionalSigned
	 */
	public final void init()
	{
		commandName = "mCreate";

		// The versions listed here control which protocol versions the base class accepts for this
		// command.
		commandVersions = new String[2];
		commandVersions[0] = "0045";
		commandVersions[1] = "0046";
		
		requestMethods = new String[1];
		requestMethods[0] = "POST";
		
		String[] paramsM = new String[3];
		paramsM[0] = "contRep";
		paramsM[1] = "docId";
		// docProt is not mandatory; it is only listed as an optional signed parameter below.
		paramsM[2] = "pVersion"; 
		paramsMandatory.put("POST", paramsM);
		
		String[] paramsSigned = new String[1];
		paramsSigned[0] = "docProt";
		paramsOptionalSigned.put("POST", paramsSigned);
	}
	
	/**
	 * Converts a return code to a string which can be used in the result
	 * for this command module.
	 * 
	 * @param rc Return code.
	 * @param docId ID of the document.
	 * @return String containing information about success or error.
	 */
	private final String returnCodeToSpecificResultString(CSReturnCode rc, 
		String docId)
	{
		StringBuffer sb = new StringBuffer();
		
		int returnValue = 500;
		int csRetCode = rc.getRetCode();
		String description = "";
		
		// Convert
		switch (csRetCode) {
			case -204 :
				// An existing document (-204) is reported per document as 403, while the overall
				// HTTP status becomes 250.
				returnValue = 403;
				description = rc.getErrorDescription();
				break;
			case 0 :
				returnValue = 201;
				break;
			// Any other code leaves retCode at 500 and copies the description from the return
			// code.
			default :
				description = rc.getErrorDescription();
		}
	
		sb.append("docId=\"");
		sb.append(docId);
		sb.append("\";");
		
		sb.append("retCode=\"");
		sb.append(returnValue);
		sb.append("\";");
		
		sb.append("errorDescription=\"");
		sb.append(description);
		sb.append("\";");		
		
		// The CRLF ends each document's entry, so entries can be concatenated straight into the
		// response body.
		sb.append(new String(CRLF));
		
		return sb.toString();
	}
	
	/**
	 * Send result to HTTP stream. 
	 * @param version protocol version
	 * @param httpStatus HTTP Status code
	 * @param resultString result string to send with HTTP response
	 * @param outResponse stream for the output.
	 * @throws CSCmdModuleException
	 */
	private final void sendResult(String version, int httpStatus, String resultString, DataOutputStream outResponse)
		throws CSCmdModuleException
	{
		ESD_HttpResponse response = null;
	
		// Make http Status
		try {
			switch (httpStatus)
			{
				case 201 :
				
					// Convert specific content string into an HTTP entity
					ESD_HttpResponseEntity entity1 = new ESD_HttpResponseEntity(null, resultString.getBytes()); 
					
					// Make a response
					response = new ESD_HttpResponse(version, entity1, false);

					// Create a HTTP 201 return code
					send201("", response, outResponse);
					break;
					
				case 250 :
					// Convert specific content string into an HTTP entity
					ESD_HttpResponseEntity entity2 = new ESD_HttpResponseEntity(null, resultString.getBytes());
					response = new ESD_HttpResponse(version, entity2, false);
				
					// Send HTTP 250
					send250("", response, outResponse);
					break;
					
				default :
					// this is a HTTP 500 in case something went wrong
					response = new ESD_HttpResponse(version);
					send500("", response, outResponse);
			}
		}
		catch (IOException ex)
		{
			throw new CSCmdModuleException(500, 
				new CSReturnCode(-10002), ex.getMessage());
		}
	}
	
	public boolean isSecureSAPRequest()
	{
		return true;
	}
}
