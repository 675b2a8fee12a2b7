package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpRequestEntity;
import com.ibm.esd.util.http.ESD_HttpResponse;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class provides the implementation of the CmdModule needed to handle
 * the <code>sUpdate</code>- requests. 
 * <b>This command is used to update one or more components (only one component in case of PUT).<br />
 * If some components already exist the old ones are replaced.<br /></b>
 */
public class CSCommandModuleSUpdate extends CSCmdModule
{

	/**
	 * Constructor.
	 * @throws CSCmdModuleLoadException
	 */
	public CSCommandModuleSUpdate()
		throws CSCmdModuleLoadException
	{
		super();
		init();
	}

	
	/**
	 * Creates a CSComponent object from the PUT request and appends it to the given document. 
	 * 
	 * @param req the HTTP request
	 * @param repositoryId the content repository
	 * @param compId the component id
	 * @param charsetAttr the name of the internal attribute reserved for the characterset
	 * @param versionAttr the name of the internal attribute reserved for the version
	 * @param doc the document the component is appended to
	 * @throws CSCmdModuleException 
	 */
	private void buildComponentFromPUT(
			ESD_HttpRequest req, 
			String repositoryId, 
			String compId, 
			String charsetAttr, 
			String versionAttr, 
			CSDocument doc)
		throws CSCmdModuleException
	{
		// Builds the single component of a PUT request from entity 0. The URL's compId is used as
		// its id, and its content is the request's first entity.
		CSComponent cmp = new CSComponent();
		cmp.setId(compId);
		cmp.setContentLength(req.getEntityLength(0));
		// Content type, charset and version are optional. A null or empty value leaves the
		// component without that setting instead of storing an empty value.
		String contentType = req.getProperty("Content-Type");	
		String charset = req.getProperty("charset");
		String version = req.getProperty("version");
		
		if ((contentType != null) && (!contentType.equals("")))
		{
			cmp.setContentType(contentType);
		}
			
		if ((charset != null) && (!charset.equals("")))
		{
			cmp.addAttribute(charsetAttr, charset, CSAttributeType.STRING);
		}

		if ((version != null) && (!version.equals("")))
		{
			cmp.addAttribute(versionAttr, version, CSAttributeType.STRING);
		}

		// The temp file name is registered with the task job right after the component is
		// appended. That way the temp file is removed with the job whether or not the backend
		// update succeeds.
		cmp.setCsFileName(req.getEntityFilename(0));
		doc.appendComponent(cmp);
		getTaskJob().addTempFileName(cmp.getCsFileName());
	}

	/**
	 * Creates CSComponent objects from the entities of the POST request and appends them to the given document. 
	 * 
	 * @param req the HTTP request
	 * @param repositoryId the content repository
	 * @param compId the component id given in the URL
	 * @param charsetAttr the name of the internal attribute reserved for the characterset
	 * @param versionAttr the name of the internal attribute reserved for the version
	 * @param doc the document the components are appended to
	 * @throws CSCmdModuleException 
	 */
	private void buildComponentsFromPOST(
			ESD_HttpRequest req, 
			String repositoryId, 
			String compId, 
			String charsetAttr, 
			String versionAttr,
			CSDocument doc)
		throws CSCmdModuleException
	{
		// A POST must carry at least one entity. Zero entities is rejected with HTTP 400 and
		// return code -503 before anything is built.
		int entities = req.entityCount();
		if (entities < 1)
		{
			CSReturnCode rc = new CSReturnCode(-503);
			throw new CSCmdModuleException(
									400,
									rc);
		}
		for (int i=0; i<entities; i++)
		{
			ESD_HttpRequestEntity ent =  req.getEntity(i);
			CSComponent cmp = new CSComponent();
			// check if the component has an X-compId, if yes then set the
			// Component's ID to this value, else return Error
			String actualCompId = ent.getProperty("X-compId");
			if ((actualCompId == null) || (actualCompId.equals("")))
			{
				//delete all created temp files
				getTaskJob().addTempFileNames(doc.tempFileNames());
				CSReturnCode rc = new CSReturnCode(-502);
				throw new CSCmdModuleException(
										400,
										rc);
			}
			else
			{
				cmp.setId(actualCompId);
			}
			cmp.setContentLength(ent.getDataLength());
			String contentType = ent.getProperty("Content-Type");	
			String charset = ent.getProperty("charset");
			String version = ent.getProperty("version");
			
			if ((contentType != null) && (!contentType.equals("")))
			{
				cmp.setContentType(contentType);
			}
				
			if ((charset != null) && (!charset.equals("")))
			{
				cmp.addAttribute(charsetAttr, charset, CSAttributeType.STRING);
			}
	
			if ((version != null) && (!version.equals("")))
			{
				cmp.addAttribute(versionAttr, version, CSAttributeType.STRING);
			}

			cmp.setCsFileName(ent.getDataFilename());	
			doc.appendComponent(cmp);
			getTaskJob().addTempFileName(cmp.getCsFileName());
		}
	}


	/**
	 * Executes the command.
	 * Even if the command fails this method sends an appropriate HTTP response to the client.
	 * The status code and the message of this response indicates the success or failure of command execution.
	 * @return http status code as integer
	 */
	public int execute(
		CSUrlSplitter csUrl,
		ESD_HttpRequest req,
		ICSConnectionSender conn, 
		DataOutputStream out)
		throws CSCmdModuleException
	{
		// Stays 500 only if an exception escapes before sendResult runs. In that case the
		// exception propagates and this value is never returned.
		int rc = 500; //Workaround. Sollte am Ende nicht auftreten.
		try
		{
			m.trace.message(currentTraceInfo+"********** Entering HTTP function 'sUpdate'");
		
			String contRepA = csUrl.getProperty("contRep");
			String docId = csUrl.getProperty("docId");
			String compId = csUrl.getProperty("compId");
			
			//diagrouting
			CSLogCollector coll = getTaskJob().getLogCollector();
			// The log collector gets the document and repository before validation, so failures
			// during parameter checks are still attributed to this request.
			coll.setDocId(docId);
			coll.setJobType(getCommandName());
			coll.setRepositoryId(contRepA);
	
			// Parameter and SSL checks run before the repository lookup. The cast and the calls on
			// current_cat assume that checkRequestParams has already rejected an unknown contRep.
			checkRequestParams(csUrl, req, false);
			checkSSLValidity(csUrl, true);

			//Is Content repository available? Get repository properties
			CSArchiveEntry current_cat = (CSArchiveEntry)getRepositories().get(contRepA);

			// The return value is discarded. Only the charset and application version attribute
			// names are used below.
			current_cat.getNameOfInternalAttribute("INTERNAL_DOCPROT");
			String charsetProp = current_cat.getNameOfInternalAttribute("INTERNAL_CHARSET");
			String applVersionProp = current_cat.getNameOfInternalAttribute("INTERNAL_APPVERSION");

			CSDocument tHTTPDoc = new CSDocument();
			tHTTPDoc.setId(docId);
	
			//Build the components from the PUT or POST request
			CSRepositoryItemJob job = null;
			// Any method other than PUT is handled as POST. This relies on requestMethods in init
			// limiting the command to these two.
			if (req.getMethod().equals("PUT"))
			{
				buildComponentFromPUT(req, contRepA, compId, charsetProp, applVersionProp, tHTTPDoc);
				job = new CSRepositoryItemJob(CSRepositoryItemJobType.UPDATE_COMP);
			}
			else
			{
				buildComponentsFromPOST(req, contRepA, compId, charsetProp, applVersionProp, tHTTPDoc);
				job = new CSRepositoryItemJob(CSRepositoryItemJobType.UPDATE_DOC);
			}
			// The backend job reuses the task job's id so the result can be matched to this
			// request.
			job.setId(getTaskJob().getId());
			job.setRepItem(tHTTPDoc);
			job.setRepositoryId(contRepA);
			job.setAccessMode("rcud");
			job.setFileNameHandling(CSFileNameHandlingType.ADD_TEMP_PATH);

			//send job to server and expect a result job
			job = 
				(CSRepositoryItemJob)sendReceiveServerJob(
					conn, 
					job);
	
			//Evaluate result of backend call and send result to client
			rc = sendResult(req.getVersion(), job, contRepA, "", out);
			// The component id is recorded only after a response has been sent. A failed send
			// leaves it unset in the log collector.
			coll.setComponentId(compId);
		}
		finally
		{
			m.trace.message(currentTraceInfo+"********** Leaving  HTTP function 'sUpdate'");
		}
	    return rc;
	}

	/**
	 * Initializes command properties. Invoked by the constructor {@link #CSCommandModuleSUpdate()}.
	 */
	public final void init()
	{
		commandName = "sUpdate";
		commandVersions = null;
		requestMethods = new String[] { "PUT", "POST"};
		// PUT needs compId in the URL. POST takes component ids from each entity's X-compId
		// instead.
		paramsMandatory.put("PUT", new String[] {"contRep", "docId", "compId" });
		paramsMandatory.put("POST", new String[] {"contRep", "docId" });
	}


	/**
	 * Creates an HTTP response based the result of the command processing.
	 * 
	 * @param httpVersion the HTTP version of the response
	 * @param job the result job from the backend
	 * @param contRepA the content repository
	 * @param docName the doc type name
	 * @param out the stream of the actual client connection.
	 * @return status code of the HTTP response
	 * @throws CSCmdModuleException
	 */
	protected int sendResult(
								String httpVersion,
								CSRepositoryItemJob job,
								String contRepA,
								String docName,
								DataOutputStream out)
	throws CSCmdModuleException
	{
		// Stays 500 for every backend code without its own case, including the default branch,
		// which sends a 500 response with an empty message.
		int rc = 500;

		// return code of actual call
		int retCodeInt = checkResultDocument(job).getRc().getRetCode();
		
		try
		{

			// Backend return codes map to HTTP status: -250 to 400, -207 to 404 for an unknown
			// repository, -206/-202/-201/-200 to 404, -203 to 401, and 0 to 200.
			switch (retCodeInt)
			{
				case -250 :
					{
						String message = "A file for archiving could not be accessed or found.";
						send400(message, new ESD_HttpResponse(httpVersion), out);
						rc = 400;
						break;
					}
				case -207 :
					{
						String message = "The content repository <" 
										+ contRepA +
										"> could not be found on the CommonStore server.";
						send404(message, new ESD_HttpResponse(httpVersion), out);						
						rc = 404;
						break;
					}
				//404: Not Found 
				case -206 :
				case -202 :
				case -201 :
				case -200 :
					{
						String message = "The requested resource was not found. The return code from the archive system is " 
						+ retCodeInt + ".";
						send404(message, new ESD_HttpResponse(httpVersion), out);
						rc = 404;
						break;
					}
				case -203 :
					{
						String message = "The resource is create protected. A security key is required.";
						send401(message, new ESD_HttpResponse(httpVersion), out);
						rc = 401;
						break;
					}
				case 0 :
					{
						send200("", new ESD_HttpResponse(httpVersion), out);						
						rc = 200;
						break;
					}
				//500: Internal Server Error				
				default :
					{
						String message = "";
						send500(message, new ESD_HttpResponse(httpVersion), out);
					}
			}
		}
		// catch of sendXXX to stream out
		catch (IOException ioExp)
		{
			throw new CSCmdModuleException(
											500,
											new CSReturnCode(-10002),
											ioExp.getMessage());
		}
		return rc;
	} //End: sendResult
} //End: CSCommandModuleSUpdate
