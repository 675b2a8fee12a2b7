package com.ibm.esd.commonstore.sap.al.httpmodules;

import com.ibm.esd.commonstore.api.CSCertificateList;
import com.ibm.esd.commonstore.api.CSSAPCertificate;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;

/**
 * <p>Java class for the HTTP function getCert.</p>
 *
 * <p>This function returns the certificates stored in the instance directory
 * for a particular content repository</p>
 *
 */

public class CSCommandModuleGetCert extends CSCmdModuleSap
{


  /**
   * Constructor.
   * @exception    CSCmdModuleLoadException Will be thrown if the module could not be loaded
   **/
  public CSCommandModuleGetCert() throws CSCmdModuleLoadException
  {
    super();
    // init() runs after super(), so the command name, versions, methods and mandatory parameters
    // set here replace whatever the base constructor left in those fields.
    init();
  }


  /**
   * Reads the certificate list of the requested content repository and
   * sends it back within the HTTP response.
   * @param   cmd               the split request URL
   * @param   p_httpRequest     the original HTTP request
   * @param   dp                the server connection
   * @param   dataOutputStream  the stream the response is written to
   * @return  Last HTTP return code.
   **/
  public int execute(CSUrlSplitter cmd, ESD_HttpRequest p_httpRequest, ICSConnectionSender dp,
                     DataOutputStream dataOutputStream) throws CSCmdModuleException,
                                                               CSInternalException
  {
    String repositoryName;
    CSCertificateList certs;

    try
    {
      super.execute(cmd, p_httpRequest, dp, dataOutputStream);
      m.trace.message(currentTraceInfo + "********** Entering HTTP function 'getCert'");
      repositoryName = cmd.getProperty("contRep");
      // Useful information for the viewer
      CSLogCollector lc = getTaskJob().getLogCollector();
      lc.setJobType(getCommandName());
      lc.setRepositoryId(repositoryName);

      try
      {
        // The list is read from the instance directory on each request; a missing file is not an
        // error and yields a reply that carries only the security flag.
        certs = securityProvider.readCertificateList(repositoryName, new File(getInstanceDirectory()), "passwd");
      }
      catch (CSInternalException e)
      {
        // Any internal read failure becomes HTTP 500 with return code -10002; only
        // FileNotFoundException is treated as "no certificates".
        throw new CSCmdModuleException(500,
                                       new CSReturnCode(-10002),
                                       "Internal exception occured. Reason: " + e.getMessage(), "");
      }
      catch (FileNotFoundException e)
      {
        // no certificate list stored for this repository
        certs = null;
      }

      p_httpRequest.getVersion();
      return sendResult(p_httpRequest, certs, repositoryName, "", dataOutputStream);
    }
    finally
    {
      m.trace.message(currentTraceInfo + "********** Leaving  HTTP function 'getCert'");
    }
  }

  
  /**
   * This method initializes the class. 
   **/
  public final void init()
  {
    commandName = "getCert";
    commandVersions = new String[] { "0046" };
    requestMethods = new String[] { "GET", "HEAD" };
    paramsMandatory.put("GET", new String[] { "contRep", "pVersion" });
    paramsMandatory.put("HEAD", new String[] { "contRep", "pVersion" });
    return;
  }



  /* (non-Javadoc)
   * @see com.ibm.esd.commonstore.sap.al.httpmodules.CSCmdModuleSap#isSecureSAPRequest()
   */
  public boolean isSecureSAPRequest() {
    // Command module specific processing
    return false;
  }

  
  /**
   * Prepare the certificate list to be returned within the HTTP response. After
   * that, the result is sent.
   * @param   HttpRequest the HTTP request
   * @param   certs       the certificate list, or null if none was found
   * @param   repositoryName the repository name
   * @param   destination the HTTP destination
   * @return  Last HTTP return code.
   **/
  protected int sendResult(ESD_HttpRequest p_httpRequest, CSCertificateList certs,
                           String repositoryName, String destination, DataOutputStream dataOutputStream) throws CSCmdModuleException,
                                                                                                                CSInternalException
  {
    int httpReturnCode = 500;
    StringBuffer content = new StringBuffer();

    String version = p_httpRequest.getVersion(); 
    int certsCount = 0;
    
    // data = <repository has security = 1;> 
    //        <CRLF>
    //        list of certs separated by CRLF
    //        
    
    CSArchiveEntry rep = (CSArchiveEntry)this.getRepositories().get(repositoryName);
    // An unknown repository is rejected with 400 and return code -207 before anything is sent,
    // even when a certificate list was read for that name.
    if(rep==null)
    {
    	// no such repository
	    throw new CSCmdModuleException(400,
	            new CSReturnCode(-207),
	            "The repository " + repositoryName + " is unknown", "");
    }
    
    // repository found, now check if security flag was set
    if(rep.getProtectionRequired())
    {
    	m.trace.message("Security for repository <"+repositoryName+"> is ON");
    	// Response body layout: security="1"; or security="0";, then CRLF, then one certificate
    	// per line, each followed by CRLF. With two certificates the body is the flag line plus
    	// two CRLF-terminated lines.
    	content.append("security=\"1\";");
    }
    else
    {
    	m.trace.message("Security for repository <"+repositoryName+"> is OFF");
    	content.append("security=\"0\";");
    }
    
    content.append(new String(CRLF));
    
    if(certs != null)
    {
    	Enumeration e = certs.certificates();
    	CSSAPCertificate cert = null;
    	
    	while(e.hasMoreElements()) {
    		cert = (CSSAPCertificate)e.nextElement();
    		
    		// Null entries in the enumeration are skipped and not counted, so certsCount can be
    		// lower than the number of enumerated elements.
    		if(cert != null) 
    		{
    			content.append(cert.toString());
    			content.append(new String(CRLF));
    			certsCount++;
    		}
    	} 	
    	
    	m.trace.message("Sending a list of " + certsCount + " certificates for repository <"+repositoryName+">");
    }
    else
    {
    	m.trace.message("No certificates found for repository <"+repositoryName+">");
    }
    
    // Send the content within the response

	ESD_HttpResponseEntity respEntity = new ESD_HttpResponseEntity();
	// The body is encoded with the platform default charset.
	respEntity.setByteContent(content.toString().getBytes());
	ESD_HttpResponse p_httpResponse = new ESD_HttpResponse(version);
	p_httpResponse.addEntity(respEntity);
		
    // Adjust header for HEAD request method
    if (p_httpRequest.getMethod().equals("HEAD") && p_httpResponse != null) {
      // For HEAD the response is marked as a head response; the body is still built so that the
      // headers describe the same content as a GET.
      p_httpResponse.setHeadResponse(true);
    }
    // Send response
    try {
      send200("", p_httpResponse, dataOutputStream, "");
      httpReturnCode = 200;
    } catch (IOException e) {
      // A write failure after the response was started is reported as 500 with -10002;
      // httpReturnCode stays 200 only when send200 returned normally.
      throw new CSCmdModuleException(500,
                                    new CSReturnCode(-10002),
                                    e.getMessage());
    }

    return httpReturnCode;                                  
  }

}
