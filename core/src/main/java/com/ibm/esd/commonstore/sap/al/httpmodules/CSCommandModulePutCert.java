package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpRequestEntity;
import com.ibm.esd.util.http.ESD_HttpRequestEntityTooLargeException;
import com.ibm.esd.util.http.ESD_HttpResponse;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Implementation of the putCert function
 */
public class CSCommandModulePutCert extends CSCmdModuleSap
{
	/**
	 * Creates a CommandModule with the sap AL HTTP specific setting by
	 * calling init().
	 * 
	 * @throws CSCmdModuleLoadException 
	 */
	public CSCommandModulePutCert() throws CSCmdModuleLoadException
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
		int retVal = 500;
		
		try
		{
			super.execute(urlSplitter, request, receiverSender, outResponse);
			m.trace.message(currentTraceInfo + "********** Entering HTTP function 'putCert'");
            
			// Fetch parameters
			String repository = urlSplitter.getProperty("contRep");

			getTaskJob().getLogCollector().setJobType(getCommandName());

			// Read entity with content
			byte[] content = null;
			ESD_HttpRequestEntity e = null;
	
			int numOfEntities = request.entityCount();
			// A request with no entities is rejected with 406 and code -503.
			if (numOfEntities <= 0) {
				throw new CSCmdModuleException(406, 
								new CSReturnCode(-503), "", "");			  
			}

			e = request.getEntity(0); 

			// The temporary file is registered before the size check, so it is recorded even when
			// reading fails.
			getTaskJob().addTempFileName(e.getDataFilename(), getContentDirectory());
            
            try
            {
            	// Only small entities are read into memory; a larger one fails with 500 instead of
            	// being streamed.
            	content = request.getSmallEntityData(0);
            }
            catch(ESD_HttpRequestEntityTooLargeException ex)
            {
			  	throw new CSCmdModuleException(500, 
				    new CSReturnCode(-10002), 
				    "Certificate is too large", "");
            }
            
			boolean result = false;
			try
			{
				// The certificate is stored under the instance directory for the repository named
				// by contRep.
				result = securityProvider.storeCertificate(repository, new File(getInstanceDirectory()),
				"passwd", content);
			}
			catch(CSInternalException i)
			{
			  	throw new CSCmdModuleException(500, 
				    new CSReturnCode(-10002), 
				    "Internal exception occured. Reason: " + i.getMessage(), "");
			}

			// Fetch the version
			String version = request.getVersion();			
			
			// Make return code
			CSReturnCode serverReturn = new CSReturnCode();
			
			if (result == true) {
				serverReturn.setRetCode(0);
			} else {
			    // security provider has returned false -> cannot recognize certificate 
				serverReturn.setRetCode(-205);
			}
			
			// Only 0 and -205 can reach here; the -250 case in sendResult is never produced by
			// this method.
			retVal = sendResult(version, serverReturn, "", outResponse);
		}
		finally
		{
			m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'putCert'");
		}
		return retVal;
	}
	
	/**
	 * This method initializes the command module according to sap AL HTTP
	 * Interface. The following attributes are set in this class:
	 * <li> commandName - set to putCert 
	 * <li> commandVersions - set to 0045 and 0046
	 * <li> requestMethod  - set to PUT
	 * <li> paramsMandatory - set to authId, pVersion, contRep
	 */
	public final void init()
	{
		commandName = "putCert";

		commandVersions = new String[2];
		commandVersions[0] = "0045";
		commandVersions[1] = "0046";
		
		requestMethods = new String[1];
		requestMethods[0] = "PUT";
		
		String[] paramsM = new String[3];
		paramsM[0] = "authId";
		paramsM[1] = "pVersion";
		paramsM[2] = "contRep";
		paramsMandatory.put("PUT", paramsM);
	}
	
	/**
	 * Send result to HTTP stream. 
	 * @param version protocol version
	 * @param csReturnCode CommonStore return code
	 * @param resultString result string to send with HTTP response
	 * @param outResponse stream for the output
	 * @return HTTP status code
	 * @throws CSCmdModuleException
	 */
	protected int sendResult(String version, CSReturnCode csReturnCode, String resultString, DataOutputStream outResponse)
		throws CSCmdModuleException
	{
		int retVal = 500;

		// Make http Status
		try {

			// The default case returns 500 through retVal's starting value, because that branch
			// never sets retVal.
			switch (csReturnCode.getRetCode())
			{
				case 0:
					// Send HTTP 200 (Success)
					send200("", new ESD_HttpResponse(version), outResponse);
					retVal = 200;
					break;
				case -250:
					send400("A file for archiving could not be accessed or found.", 
						new ESD_HttpResponse(version), outResponse);
					retVal = 400;
					break;
				case -205:
					send406("The certificate cannot be recognized.", new ESD_HttpResponse(version), outResponse);
					retVal = 406;
					break;
				default:
					// Send HTTP 500 because of an internal server error
					send500("", new ESD_HttpResponse(version), outResponse);
			}
		}
		catch (IOException ex)
		{
			throw new CSCmdModuleException(500, 
				new CSReturnCode(-10002), ex.getMessage());
		}
		
		return retVal;
	}
	
	public boolean isSecureSAPRequest()
	{
		// False tells the caller this command is not treated as a secure SAP request, unlike
		// mCreate and search.
		return false;
	}
}
