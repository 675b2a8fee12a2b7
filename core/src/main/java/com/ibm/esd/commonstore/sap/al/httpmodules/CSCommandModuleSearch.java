package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSSearchInItemJob;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implementation of the search function
 */
public class CSCommandModuleSearch extends CSCmdModuleSap
{
	/**
	 * Creates a CommandModule with the sap AL HTTP specific setting by
	 * calling init().
	 * 
	 * @throws CSCmdModuleLoadException 
	 */
	public CSCommandModuleSearch() throws CSCmdModuleLoadException
	{
		super();
		init();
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
		int returnCode = 500;
		double offsetStart = 0.0;
		double offsetEnd = 0.0;
        		
		try
		{
			super.execute(urlSplitter, request, receiverSender, outResponse);
			m.trace.message(currentTraceInfo + "********** Entering HTTP function 'search'");
            
			// Fetch parameters
			String repository = urlSplitter.getProperty("contRep");
			String documentId = urlSplitter.getProperty("docId");
			// The pattern is read in its encoded form, unlike the other parameters, and passed to
			// the job as is.
			String pattern = urlSplitter.getPropertyEncoded("pattern");
	        String componentId = urlSplitter.getProperty("compId");
	        urlSplitter.getProperty("pVersion");
	        String caseSensitive = urlSplitter.getProperty("caseSensitive");
	        String numResults = urlSplitter.getProperty("numResults");
	        urlSplitter.getProperty("secKey");
	        String accessMode = urlSplitter.getProperty("accessMode");
	        urlSplitter.getProperty("authId");
	        urlSplitter.getProperty("expiration");

	        // Set the fields for log messages
			CSLogCollector collector = getTaskJob().getLogCollector();
			collector.setDocId(documentId);
			collector.setJobType(getCommandName());
			collector.setRepositoryId(repository);
	        
			// Make a request
			CSDocument repItem = new CSDocument();
			repItem.setId(documentId);
			CSComponent component = new CSComponent();
			// An empty compId is rejected with 400 and -502. This relies on getProperty returning
			// an empty string, not null, for a missing value.
			if (componentId.equals("")) {
				throw new CSCmdModuleException(400, 
								new CSReturnCode(-502), "", "");	
			}
			else {
				component.setId(componentId);
			}

			// Set part of component
			setContentPartBounderies(component, urlSplitter.getProperty("fromOffset"), 
							urlSplitter.getProperty("toOffset"));
			repItem.appendComponent(component);

			CSSearchInItemJob job = new CSSearchInItemJob(CSRepositoryItemJobType.SAP_SEARCH);
			job.setId(getTaskJob().getId()); // Set JobID
			job.setRepItem(repItem); // Set Document
			job.setRepositoryId(repository); // Set Repository-ID
			job.setAccessMode(accessMode); // Set access mode
			job.setPattern(pattern); // Set Pattern
			
			// Only a lowercase "y" turns on case-sensitive search; any other value means
			// case-insensitive.
			if (caseSensitive.equals("y"))
			{
				job.setCaseSensitive(true);
			}
			else
			{
				job.setCaseSensitive(false);
			}
			if (!numResults.equals(""))
				job.setMaxResults(Integer.parseInt(numResults));
			else {
				// client wants only component level search
				job.setMaxResults(1);
			}

			CSSearchInItemJob searchResult = (CSSearchInItemJob) sendReceiveServerJob(receiverSender, job);

			returnCode = sendResult(request, searchResult, repository, outResponse);

			// The component id is set on the log collector only after the response has been sent.
			collector.setComponentId(componentId);
		}
		finally
		{
			m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'search'");
		}

		return returnCode;
	}

	/** Initializes the command module with attributes individual to an instance of
	 *the command module. Attributes for this command only:
	 * <li> commandName - set to search 
	 * <li> commandVersions - set to 0045 and 0046
	 * <li> requestMethod  - set to GET and HEAD
	 * <li> paramsMandatory
	 */
	public final void init()
	{
		commandName = "search";

		commandVersions = new String[2];
		commandVersions[0] = "0045";
		commandVersions[1] = "0046";
		
		requestMethods = new String[2];
		requestMethods[0] = "GET";
		requestMethods[1] = "HEAD";
		
		String[] paramsM = new String[5];
		paramsM[0] = "contRep";
		paramsM[1] = "docId";
		paramsM[2] = "pVersion";
		paramsM[3] = "pattern";
		paramsM[4] = "compId";
		paramsMandatory.put("GET", paramsM);
		paramsMandatory.put("HEAD", paramsM);
	}

	/**
	 * Method for translating a search job into the message for the 
	 * backend client
	 *
	 * @param job Search job that has been sent to backend
	 * @return String containing the search result
	 */
	private String resultStringFromJob(CSSearchInItemJob job)
	{
		StringBuffer result = new StringBuffer();

		/** Get the hits  */
		int numHits = job.hitCount();
		
		// The body format is the count followed by one offset per hit, each ending in ';'.
		// Example: hits at 5 and 40 give "2;5;40;". No hits gives just "0".
		if (numHits > 0)
		{
			long[] hitOffsets = job.getHitOffsets();
			
			// Add number of hits
			result.append(numHits);
			result.append(';');
			
			// Add offset values
			for (int i = 0; i < numHits; ++i)
			{
				result.append(hitOffsets[i]);
				result.append(';');
			}
		}
		else
		{
			result.append('0');
		}
				
		return result.toString();
	}

	/**
	 * Send result to HTTP stream.
	 * @param request http request
	 * @param serverJob CommonStore response job by server
	 * @param repository repository name
	 * @param outResponse stream for the output.
	 * @return status code for logger
	 */
	protected int sendResult(ESD_HttpRequest request,
		CSSearchInItemJob serverJob, String repository, DataOutputStream outResponse)
		throws CSCmdModuleException
	{
		int returnCode = 500;
		String resultStr = "";

		// Make return code
		CSReturnCode csReturnCode = serverJob.getRc();
		
		String version = request.getVersion();

		// Make http Status
		try
		{
			switch (csReturnCode.getRetCode())
			{
				// set of return codes for http status 200 (ok)
				case 0:
				// -210 is answered with 200 and a hit list, the same way as success.
				case -210:
				{
					// translate search job into result for client
					resultStr = resultStringFromJob(serverJob);

					// Convert specific content string into an HTTP entity
					ESD_HttpResponseEntity entity = new ESD_HttpResponseEntity();
					entity.setByteContent(resultStr.getBytes());
					ESD_HttpResponse response = new ESD_HttpResponse(version);
					response.addEntity(entity);

					m.trace.message("Search result: " + new String(entity.getByteContent()));

					// For HEAD requests, don't send data back
					if (request.getMethod().equals("HEAD") && response != null)
					{
						// A HEAD response still builds the full entity, but it is flagged so the
						// body is not sent.
						response.setHeadResponse(true);
					}
					
					// Send HTTP 200
					send200("", response, outResponse, "");

					returnCode = 200;
					break;
				}
				// set of return codes for http status 404 (repository not found)
				case -207:
					String errorString = "The content repository <" + repository
						+ "> could not be found on the CommonStore server.";
					send404(errorString, new ESD_HttpResponse(version), outResponse);
					
					returnCode = 404;
					break;

				default:
					// Send HTTP 500
					send500("", new ESD_HttpResponse(version), outResponse);
			}
		}
		catch (IOException ex)
		{
			throw new CSCmdModuleException(500, 
				new CSReturnCode(-10002), ex.getMessage());
		}

		return returnCode;
	}

	/** Method for set part information of a component job 
	 * @param component CommonStore component for which the offsets have to be added
	 * @param fromOffset String containing the first byte that is to be returned
	 * @param toOffset String containing the last byte that is to be returned
	 */ 
	private void setContentPartBounderies(CSComponent component, String fromOffset,
		String toOffset)
	{
		// Check and add properties
		double offset1 = 0.0d;
		double offset2 = 0.0d;

		if (fromOffset != null && !fromOffset.equals(""))
		{
			// A malformed offset throws NumberFormatException, which is not caught here.
			offset1 = Double.valueOf(fromOffset).doubleValue();
		}
		// else: offset1 already is zero

		if (toOffset != null && !toOffset.equals(""))
		{
			offset2 = Double.valueOf(toOffset).doubleValue();
		}
		else
		{
			// set to special value "End of content data"
			offset2 = -1d;
		}

		//setting offset start
		component.setOffsetStart(offset1);

		// setting offset end
		component.setOffsetEnd(offset2);
	}

	public boolean isSecureSAPRequest()
	{
		return true;
	}
}
