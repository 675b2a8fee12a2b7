package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.commonstore.httpdp.event.CSHttpResponseDescriptor;
import com.ibm.esd.commonstore.httpdp.event.ICSHttpResponseListener;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSServerJobProcessingType;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseMethods;
import com.ibm.esd.util.http.HttpConstants;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Every request command is represented by a subclass of this class.
 */
public abstract class CSCmdModule
   extends ESD_HttpResponseMethods
   implements HttpConstants, CS_MessageConstants,
   ICSHttpConstants, ICSReturnCodes
{
   private static final String HTTP_PREFIX = "http://";
   private static final String HTTPS_PREFIX = "https://";

	protected CSMessagingHelper m =  null;
	/**
	 * String content directory of the gateway.
	 */
	protected String contentDirectory = null;
	/**
	 * String root directory for the web pages.
	 */
	protected String webRootDirectory = null;
	/**
	 * String instance directory.
	 */
	protected String instanceDirectory = null;

	/**
	 * String for trace information (usually request ID).
	 */
	protected String currentTraceInfo = null;
	/**
	 * Garbage collector.
	 */
	private CSFileGarbageCollector fileGarbageCollector = null;
	/**
	 * Mapping HTTP/CMOD error codes.
	 */
	private static Hashtable internalMap = new Hashtable();
	/**
	 * Work area (object params, commands etc.) of the connection.
	 */
	private CSTaskEnvironment taskEnv = null;
	/**
	 * Hashtable to store the repositories.
	 * The hashtables contain the archive entries.
	 */
	private Hashtable repositories = null;
	/**
	 * Hashtable to store received parameters.
	 */
	private Hashtable receivedParams = new Hashtable();
	/**
	 * String command name of this command module.
	 */
	protected String commandName = null;
	/**
	 * Array of supported command versions.
	 * Main idea: identifying format of parameters and behaviour.
	 */
	protected String[] commandVersions = null;
	/**
	 * Array of supported request methods (GET/PUT/POST...).
	 */
	protected String[] requestMethods = null;
	/**
	 * Hashtable mapping methods to their mandatory parameter list.
	 */
	protected Hashtable paramsMandatory = new Hashtable();
	/**
	 * Hashtable mapping methods to their mandatory parameter list if the URL is signed.
	 */
	protected Hashtable paramsMandatorySigned = new Hashtable();
	/**
	 * Hashtable mapping methods to their optional parameter list if the URL is signed.
	 */
	protected Hashtable paramsOptionalSigned = new Hashtable();

   /**
    * Task job object for the CURRENT request.
    */
   private CSHttpTaskJob taskJob;

   private Hashtable responseListeners = new Hashtable();

	static {
		// The static initializer runs before any instance exists, so getInternalCodeMapping can be
		// used statically; mapCode recreates the table if it is null.
		setInternalCodeMapping();
	}

	/**
	 * Constructor
	 */
	public CSCmdModule()
      throws CSCmdModuleLoadException
   {
      // Subclass listeners are registered before the messaging helper is created, so an override
      // of registerResponseListeners must not use m.
      registerResponseListeners();

      try {
			m = new CSMessagingHelper(this);
		}
      catch (CSInitFailedException e) {
         // Only the message text is carried over; the original exception and its stack are not
         // chained.
         throw new CSCmdModuleLoadException(e.getMessage());
		}
	}

	/**
	 * Add a parameter to the receivedParams hashtable
	 *
	 * @param param the parameter name
	 * @param value the parameter value
	 */
	protected final void addParam(
		Object param,
		Object value) {
		receivedParams.put(param, value);
	}
	/**
	 * Checks if a file can be found in a directory.
	 * @param directory the directory to check
	 * @param filename name of the file to check
	 * @return long the size of the file if found, otherwise -1
	 */
	protected long checkFile(File directory,
							 String filename) {
		// A null or empty name is reported as -1, the same as a missing file, so callers cannot
		// tell these cases apart.
		if (filename == null || filename.equals(""))
			return -1;
		File f = new File(directory, filename);

		if (!f.exists())
			return -1;
		// An existing empty file returns 0, which is distinct from the -1 for a missing file.
		return f.length();
	}
	/**
	 * Checks, if present the HTTP request method
	 * is supported.
	 * @param method the method to check
	 * @param resultAs request result format (=>exception)
	 *
	 * @exception CSCmdModuleException
	 */
	private  final void checkMethod(
		String method,
		String resultAs)
		throws CSCmdModuleException
	{
	    // requestMethods must be set by the subclass init before a request is checked; a null
	    // array fails here with a NullPointerException.
	    String[] availMethods = supportedRequestMethods();

		// iterate over supported requests and compare with received one
		for (int i = 0; i < availMethods.length; i++) {
			if (availMethods[i].equals(method)) {
				m.trace.message(
					currentTraceInfo + "checking request method '"
						+ method
						+ "': o.k.");
				return;
			}
		}

		// failed
		m.trace.message(
			currentTraceInfo + "checking request method '" + method + "': failed");

		// An unsupported method is answered with HTTP 405 and return code -501.
		throw new CSCmdModuleException(
			405,
			new CSReturnCode(-501),
			"Method '" + method + "' not supported",
			resultAs);
	}

	/**
	 * Checks if the given parameters are present in
	 * the request.
	 * @param splitter the URL splitter containing the cgi-bin
	 *                 parameters
	 * @param availParams array of params to check
	 * @param resultAs request result format (=>exception)
	 * @exception CSCmdModuleException
	 */
	private final void checkParams (CSUrlSplitter splitter,
									String[] availParams,
									String resultAs)
		throws CSCmdModuleException
   {
      Object value = null;

      // test if all parameters are set
      for (int i = 0; i < availParams.length; i ++) {
			// availParams must not be null; checkRequestParams passes paramsMandatory.get(method),
			// which needs an entry for every method listed in requestMethods.
			String msgPrefix = "checking mandatory parameter '"
                             + availParams[i] + "': ";

			// The property is read with equals before isNullParameter is tested, so getProperty
			// must return a non-null value for an absent parameter.
			if (     splitter.getProperty(availParams[i]).equals("")
				  || splitter.isNullParameter(availParams[i])
        ) {
				String errorMsg = msgPrefix + "missing !";

				m.trace.message(currentTraceInfo + errorMsg);
				m.error.message(currentTraceInfo + errorMsg);

            // The first missing parameter aborts the check with HTTP 400 and -502; later
            // parameters are not examined.
            throw new CSCmdModuleException(
					400,
					new CSReturnCode(-502),
               errorMsg,
					resultAs);
			}

			// parameter set: success, so continue...
			String okMsg = msgPrefix + "o.k.";
			m.trace.message(currentTraceInfo + okMsg);
		}
	}

	/**
	 * Checks SSL validity for the current repository.
	 *
	 * @param splitter CSUrlSplitter instance
	 * @param sslRequired boolean whether the command is to be executed on the
	 *                     secure port only
	 *
	 * @exception CSCmdModuleException when a not secure access is attempted
	 *                     although the repository is ssl protected
	 */
	protected final void checkSSLValidity(
		CSUrlSplitter splitter,
		boolean sslRequired)
		throws CSCmdModuleException
   {
		/* ****************************************************
		 * Check if we could/should encrypt wohle session
		 */
		// get repository instance to check ssl protection
		String contRep = splitter.getProperty("contRep");
		// A repository not present in the table leaves af null, and the request is then treated as
		// requiring SSL.
		CSArchiveEntry af = (CSArchiveEntry)getRepositories().get(contRep);

		// check if ssl functionality is required for the repository
		// note: this might be named differently, since it is may be used
		//       internally - not only for "real" ssl communication
		//       example: if ssl feature is set to true it may mean that
		//                the connection is only encrypted, although
		//                http is used instead of https!
		boolean sslFeatureRequired = true;

		if (af != null) {
			sslFeatureRequired = af.isSslArchive();
		}

		/*
		 * Decide if message can be processed...
		 *
		 * A secure channel is required
		 *     -> if connection over SSL ok
		 *     -> if connection not over SSL error
		 * A secure channel is not required
		 *     -> if connection over SSL ok
		 *     -> if connection not over SSL ok
		 */
		if (sslFeatureRequired && sslRequired) {
			// The task job must be set at this point; getTaskJob is dereferenced without a null
			// check, unlike in getProtocolPrefix.
			if (!getTaskJob().isProcessedOverSSL()) {
				// connection is not SSL encrypted !
	         String msg =  "Unauthorized access. The repository <"
	                     + contRep
	                     + "> needs a secure connection (HTTPS).";

            m.trace.message(msg);
            m.trace.message(
               "An attempt to access the repository <"
               + contRep
               + "> without autorization has been made and rejected."
            );

            // The rejection is answered with HTTP 401 and -203, which setInternalCodeMapping also
            // maps to 401.
            throw new CSCmdModuleException(
						401,
						new CSReturnCode(-203),
						msg);
         }
      }
   }

	/**
	 * Checks a complete request. The method iterates
	 * over ordered steps which must be available:
	 * <ul>
	 *   <li> HTTP conformance
	 *   <li> request method
	 *   <li> request version
	 *   <li> parameter (mandatory parameter...)
	 *   <li> request security
	 * </ul>
	 * @param splitter containing the 'cgi-bin' params
	 * @param request the HTTP request
	 * @param sslRequired boolean whether the command is to be executed on the
	 *                        secure port only
	 * @exception CSCmdModuleException
	 */
	protected final void checkRequestParams (
		CSUrlSplitter splitter,
		ESD_HttpRequest request,
		boolean sslRequired)
		throws CSCmdModuleException
	{
	   // The order is fixed: HTTP conformance, method, version, parameters, then security; each
	   // step throws on failure, so later steps assume the earlier ones passed.
	   checkHttpStandard(request, "html");

	   String version = splitter.getProperty("pVersion");
	   String method  = request.getMethod();

	   // The method must be checked before parameters are looked up by method, so an unknown
	   // method yields 405 rather than a failure on a missing parameter list.
	   checkMethod(method, "html");
	   checkVersion(version, "html");

		// default params to request the splitter instance
		checkParams(
			splitter,
			(String[])paramsMandatory.get(method),
			"");

		// request security (=protection)
		checkRequestSecurity(splitter, request, sslRequired);
	}

	/**
	 * Checks request security parameters:
	 *   <ul>
	 *     <li> request uses secure channel (if required)
	 *     <li> all security params and authorization available (if the
	 *          command is signed...)
	 *     <li> validity of security params
	 *   </ul>
	 * @param splitter CSUrlSplitter instance
	 * @param request HTTP request
	 * @param sslRequired boolean whether the command is to be executed on the
	 *                        secure port only
	 *
	 * @exception CSCmdModuleException
	 */
	protected void checkRequestSecurity (
		CSUrlSplitter splitter,
		ESD_HttpRequest request,
		boolean sslRequired)
		throws CSCmdModuleException
	{
		// default: check if SSL is ok
		checkSSLValidity(splitter, sslRequired);
	}

	/**
	 * Checks if the request is valid. This method is
	 * for the use of subclasses which provide further
	 * checks on HTTP request level.
	 *
	 * @param splitter CSUrlSplitter instance
	 * @param params all parameter of the request
	 * @param resultAs request result format (=>exception)
	 *
	 * @exception CSCmdModuleException
	 */
	protected void checkRequestValidity (
		CSUrlSplitter splitter,
		Vector params,
		String resultAs)
		throws CSCmdModuleException
	{
	}

	/**
	 * Check if the URL is "signed".
	 * @return boolean
	 */
	protected boolean isURLSigned(
		CSUrlSplitter splitter)
	{
		// The default treats every URL as unsigned; subclasses that sign URLs override this.
		return (false);
	}

	/**
	 * Checks HTTP standard mandatory fields like HOST
	 * as more advanced (protocol level) check for
	 * the HTTP Server framework.
	 * Checked fields:
	 *  <ul>
	 *     <li>HOST (HTTP/1.1 <->)
	 *  </ul>
	 * @param request HTTP request
	 * @param resultAs request result format (=>exception)
	 * @exception CSCmdModuleException
	 */
	private final void checkHttpStandard(ESD_HttpRequest request,
                                        String resultAs)
		throws CSCmdModuleException
	{
		// check HOST header field in HTTP/1.1 environment
		if (request.getVersion().equals("HTTP/1.1")) {
			// check if header field present
			String host = request.getProperty("host");

            // Under HTTP/1.1 a missing or empty Host header is rejected with HTTP 400 and -500;
            // other versions skip this check.
            if (host == null || host.equals("")) {
				m.trace.message(currentTraceInfo + "checking HTTP conformity failed: missing HTTP/1.1 mandatory header field 'HOST'");
               throw new CSCmdModuleException(
						400,
						new CSReturnCode(-500),
						"missing HTTP/1.1 mandatory header field 'HOST'",
						resultAs);
			}
		}
	}

	/**
	 * Check if a response document has been received and
    return it.
    *
	 * @return CSDocument resulting content document.
	 *
	 * @exception CSCmdModuleException if the document is null
	 */
	protected final CSDocument checkResultDocument(CSRepositoryItemJob job)
		throws CSCmdModuleException
	{
      CSDocument doc = null;

      try {
         // A repository item that is not a CSDocument fails the cast with ClassCastException,
         // which this catch does not handle.
         doc = (CSDocument)job.getRepItem();
      }
      catch (CSInternalException e) {
			// exception occured
         throw new CSCmdModuleException(
					500,
					new CSReturnCode(-10002),
					e.getMessage());
		}

		// check for null
		if (doc == null)
			throw new CSCmdModuleException(
				500,
				new CSReturnCode(-10002));

		// return check result
		return doc;
	}



	/**
	 * Checks required security params, used in the "model".
	 *
	 * @param splitter the URL splitter object containing
	 *                        the request parameters
	 * @param resultAs request result format (=>exception)
	 * @exception CSCmdModuleException
	 */
	private final void checkStandardSecurityParams(
		CSUrlSplitter splitter,
      String resultAs)
		throws CSCmdModuleException{

		// All three security parameters must be present; a missing one fails through checkParams
		// with HTTP 400 and -502.
		String[] params = {
									"accessMode",
									"authId",
									"expiration"};

		// execute the standard check based on these security parameters
		checkParams(splitter, params, "");
	}

	/**
	 * Checks if a version is supported by the requested
	 * function. Note that multiple versions could be
	 * supported for one function.
	 * @param version the version to check
	 * @param resultAs request result format (=>exception)
	 * @exception CSCmdModuleException
	 */
	private final void checkVersion(
		String version,
		String resultAs)
		throws CSCmdModuleException{

		// A null commandVersions array switches version checking off, so any pVersion, even an
		// absent one, is accepted.
		String[] availVersions = supportedCommandVersions();

		// version check not supported?
		if (availVersions == null)
			return;

		// iterate over supported requests and compare with received one
		for (int i = 0; i < availVersions.length; i ++) {
			if (availVersions[i].equals(version)) {
				m.trace.message(currentTraceInfo + "checking request version '" + version + "': o.k.");
				return;
			}
		}

		// failed
		m.trace.message(currentTraceInfo + "checking request version '" + version + "': failed");
		// An unknown version is answered with HTTP 400 and -500.
		throw new CSCmdModuleException(
			400,
			new CSReturnCode(-500),
																"Version <"
																+ version
																+ "> not supported",
			resultAs);
	}

	/**
	 * Delete temporary file
	 * @param f File to delete
	 */
	protected void deleteTempFile(File f){

		// The result of delete is ignored, so a file that cannot be removed stays behind without
		// notice.
		if (f.exists())
			f.delete();
	}

	/**
	 * Executes command.
	 * @param splitter containing the command parameters
	 * @param request the HTTP request
	 * @param cs the socket object for the connection
	 * @param dos output stream for data
	 * @return int the return code (if no exception)
	 * @exception CSCmdModuleException
	 * @exception CSInternalException
	 */
	public abstract int execute(
		CSUrlSplitter splitter,
		ESD_HttpRequest request,
		ICSConnectionSender cs,
		DataOutputStream dos)
		throws CSCmdModuleException, CSInternalException;
	/**
	 * Getter for the command name.
	 * @return String
	 */
	public final String getCommandName() {
		return commandName;
	}
	/**
	 * Gets contentDirectory.
	 * @return String
	 */
	public final String getContentDirectory() {
		return contentDirectory;
	}
	/**
	 * Returns the current request ID for tracing.
	 * @return String
	 */
	protected final String getCurrentTraceInfo() {
		return currentTraceInfo;
	}
	/**
	 * returns file garbage collector.
	 * @return CSFileGarbageCollector
	 */
	public final CSFileGarbageCollector getFileGarbageCollector() {
		return fileGarbageCollector;
	}
	/**
	 * Gets the mapping code for the internal code.
	 * @param internCode integer the code to map
	 * @param reqCmd the request command (e.g. sGet)
	 * @param resultAs String
	 * @return int the HTTP return code
	 */
	public final static int getInternalCodeMapping(
		int internCode,
		String reqCmd,
		String resultAs)
	{
		// get corresponding value
		int httpReturnCode = ((Integer)internalMap.get(new Integer(internCode))).intValue();
		// set remaining parameters
		String reason  = new String();
		// Only codes registered through mapCode can be looked up; an unmapped internCode makes the
		// unboxing throw a NullPointerException.
		String message = new String();
		// do mapping
		CSCmdModule.getCodeMapping(httpReturnCode, reqCmd, resultAs);
		// return found code
		return httpReturnCode;
	}
	/**
	 * Getter for the repositories hashtable.
	 * @return Hashtable
	 */
	public final Hashtable getRepositories() {
		return repositories;
	}
	/**
	 * Getter for work area of the connection.
	 * @return CSTaskEnvironment
	 */
	public final CSTaskEnvironment getTaskEnv() {
		return taskEnv;
	}
	/**
	 * Gets the parameter object of the received parameters.
	 * @param param  the parameter name
	 * @return Object the parameter value of the object
	 */
	protected String getURLParam(Object param) {
		return (String) receivedParams.get(param);
	}
	/**
	 * Gets webRootDirectory.
	 * @return String
	 */
	public final String getWebRootDirectory() {
		return webRootDirectory;
	}

	/**
	 * Init method of the module.
	 * This method must be overridden by the CmdModules.
	 */
	public abstract void init();
	/**
	 * Maps a return code from the CSCmdModuleException
	 * to a HTTP return code to give feedback to the
	 * client.
	 * @param localCode integer the local code to map
	 * @param httpCode int the HTTP code
	 */
	static void mapCode(int localCode, int httpCode) {
		// mapCode can run from the static initializer, and this guard recreates the table if it is
		// null.
		if (internalMap == null)
			internalMap = new Hashtable();
		// Registering the same local code again replaces its earlier HTTP code.
		internalMap.put(new Integer(localCode), new Integer(httpCode));
	}
	/**
	 * Returns a mandatory params list for a specified method.
	 * @param method the http method
	 * @return array of mandatory params or null
	 */
	private final String[] paramsMandatory(String method) {
		return (String[]) paramsMandatory.get(method);
	}
   /**
    * Sends the server job synchronously using the passed connection
    * sender instance (sender created by the task).
    *
    *
    * @param cs Connection sender
    * @param job CM server job
    * @return CSServerJob the processed job
    * @exception CSCmdModuleException
    */
   protected final CSServerJob sendReceiveServerJob(
      ICSConnectionSender cs,
      CSServerJob job)
      throws CSCmdModuleException
   {
		// The job is switched to synchronous processing before it is sent, so resultJob holds the
		// finished job once sendServerJob returns.
		CSServerJob resultJob = null;

		try {
			// set flag for synchronous processing
			job.setProcessingType(CSServerJobProcessingType.SYNCHRONOUS);
			// send and get result
			resultJob = cs.sendServerJob(job);
		}
		catch (CSUnsupportedOperationException e) {
			// An operation the sender does not support is a client error (400, -118); connection
			// and internal failures are server errors (500, -10002).
			throw new CSCmdModuleException(
				400,
				new CSReturnCode(-118),
				e.getMessage());
		}
		catch (CSServerConnectionException e) {
			throw new CSCmdModuleException(
				500,
				new CSReturnCode(-10002),
				e.getMessage());
		}
		catch (CSInternalException e) {
			throw new CSCmdModuleException(
				500,
				new CSReturnCode(-10002),
				e.getMessage());
		}

		return resultJob;
	}
	/**
	 * Setter for contentDirectory.
	 * @param contentDirectory The contentDirectory to set
	 */
	public final void setContentDirectory(String contentDirectory) {
		this.contentDirectory = contentDirectory;
	}
	/**
	 * Sets current request ID for tracing.
	 * @param currentTraceInfo The setCurrentTraceInfo to set
	 */
	public void setCurrentTraceInfo(String currentTraceInfo) {
		this.currentTraceInfo = currentTraceInfo;
	}
	/**
	 * Setter for fileGarbageCollector.
	 * @param fileGarbageCollector The fileGarbageCollector to set
	 */
	public final void setFileGarbageCollector(
		CSFileGarbageCollector fileGarbageCollector)
	{
		this.fileGarbageCollector = fileGarbageCollector;
	}
	/**
	 * Sets the internal HTTP code mapping table.
	 */
	static void setInternalCodeMapping() {
      // Only these three codes are mapped: 0 to 200, -204 to 403 and -203 to 401.
      mapCode(0, 200);
      mapCode(-204            ,403);
      mapCode(-203,401);
   }
	/**
	 * Setter for the repositories.
	 * @param repositories The repositories to set
	 */
	public final void setRepositories(Hashtable repositories) {
		this.repositories = repositories;
	}
	/**
	 * Setter for taskEnv.
	 * @param taskEnv The taskEnv to set
	 */
	public final void setTaskEnv(CSTaskEnvironment taskEnv) {
		this.taskEnv = taskEnv;
	}
	/**
	 * Setter for webRootDirectory.
	 * @param webRootDirectory The webRootDirectory to set
	 */
	public final void setWebRootDirectory(String webRootDirectory) {
		this.webRootDirectory = webRootDirectory;
	}
	/**
	 * Returns a list of supported command versions.
	 * Main idea: identifying command parameters and
	 * their required style and existence.
	 * @return array of command versions.
	 */
	private final String[] supportedCommandVersions() {
		return commandVersions;
	}
	/**
	 * Returns a list of supported request methods.
	 * Typical methods are GET/PUT/POST etc.
	 * @return array of request methods
	 */
	private final String[] supportedRequestMethods() {
		return requestMethods;
	}

	/**
	 * Create a country code from the Accept-Language property.
	 *
	 * For us, the country code is used to determine the location of the
	 * nls message files. But be aware of the fact that the country
	 * code is also used by JAVA to determine date and time format.
	 * So using a wrong one may cause "native" encoding problems like
	 * multi byte characters. The safest way is to use the browser's
	 * default country/langauge.
	 *
	 * @param acceptLanguage Accept-Language property value
	 *
	 * @return String with country code
	 *
	 *
	 */
	protected String mkCountry(String acceptLanguage) {

		// Only the first entry of the list is used, for example "de-CH,en;q=0.5" becomes "de-CH".
		int pos = acceptLanguage.indexOf(",");
		String l = "";
		if (pos > -1)
			l = acceptLanguage.substring(0, pos);
		else
			l = acceptLanguage;

		// The country is the part after the first hyphen, upper-cased; "de-CH" gives "CH". With no
		// hyphen the whole tag is used, so "de" gives "DE".
		pos = l.indexOf("-");
		String cc = "";

		if (pos > -1)
			cc = l.substring(pos + 1).toUpperCase();
		else
			cc = l.toUpperCase();

		return cc;
	}

	/**
	 * Create a language code from the Accept-Language property.
	 * Takes only the first definition, if there are more than one.
	 *
	 * @param acceptLanguage Accept-Language property value
	 *
	 * @return String with language code
	 *
	 */
	protected String mkLanguage(String acceptLanguage) {

		int pos = acceptLanguage.indexOf(",");
		String l = "";
		if (pos > -1)
			l = acceptLanguage.substring(0, pos);
		else l = acceptLanguage;

		// A hyphen at pos cuts the first entry at pos, for example "de-CH,en" gives "de". Any
		// quality suffix such as ";q=0.5" is kept.
		pos = l.indexOf("-");
		String lang = "";

		if (pos > -1)
			lang = acceptLanguage.substring(0, pos);
		else lang = l;

		return lang;
	}

   /**
    * Create a Locale object from the Accept-Language field in the
    * HTTP request header.
    *
    * Note, if language or country code cannot be determined,
    * en/US will be returned.
    *
    * @param req HTTP request object.
    *
    * @return A new locale object everytime this method is called,
    * because Locale class does not provide a way to clear the options
    * (variants).
    */
    protected Locale detectClientLocale(ESD_HttpRequest req) {
     
      // A missing or empty Accept-Language header leaves both parts empty, and the locale falls
      // back to en/US.
      String locHeader = req.getProperty("Accept-Language");

      String lang = "";
      String cc = "";

      if (locHeader != null && !locHeader.equals("")) {
         lang = mkLanguage(locHeader);
         cc = mkCountry(locHeader);
      }

      // check for missing information
      if (lang.equals("") || cc.equals("")) {
         // Language and country fall back together, so a header that yields only one of them still
         // produces en/US.
         lang = "en";
         cc = "US";
      }

      return new Locale(lang, cc);
   }

	/**
	 * Returns the instance directory
	 *
	 * @return the instance directory.
	 */
	public final String getInstanceDirectory() {
		return instanceDirectory;
	}

	/**
	 * Set the instance directory.
	 *
	 * @param instanceDirectory The instanceDirectory to set.
	 */
	public final void setInstanceDirectory(String instanceDirectory) {
		this.instanceDirectory = instanceDirectory;
	}

   /**
    * Returns the task job for the current connection.
    *
    * @return the task job, or null if none is set
    */
   protected CSHttpTaskJob getTaskJob() {
      return taskJob;
   }

   /**
    * Set the task job for the current connection.
    *
    * @param taskJob The task job to set.
    */
   public void setTaskJob(CSHttpTaskJob taskJob) {
      this.taskJob = taskJob;
   }

   /**
    * Returns the protocol prefix "http://" or "https://", depending if
    * the current socket connection is an SSL socket or a 'normal' one.
    */
   protected String getProtocolPrefix()
   {
      // if there is no connection set (for whatever reason)
      // return plain http ;-)
      if (getTaskJob() == null) {
         // With no task job set, plain http is assumed rather than failing.
         return HTTP_PREFIX;
      }

      return getTaskJob().isProcessedOverSSL() ? HTTPS_PREFIX : HTTP_PREFIX;
   }

   /**
    * Add a new response event listener to the list.
    *
    * @param ids HTTP return codes the listener is registered for.
    * @param listener instance of {@link ICSHttpResponseListener}
    *                 that has to be notified on sending content.
    */
   protected final void addResponseListener(
      int[] ids,
      ICSHttpResponseListener listener)
   {
      // A listener is added once for each code in ids; registering it twice for the same code
      // makes it run twice.
      for (int i = 0; i < ids.length; i++) {
         // get list accociated with this code
         Vector codeListeners = (Vector)responseListeners.get(new Integer(ids[i]));

         // if there is no list yet, create a new one
         if (codeListeners == null) {
            codeListeners = new Vector();
            responseListeners.put(new Integer(ids[i]), codeListeners);
         }

         // add the listener
         codeListeners.add(listener);
      }
   }

   /**
    * Remove the listener from all the list where it is referenced.
    *
    * @param listener The {@link ICSHttpResponseListener} instance to be
    * removed.
    */
   public void removeResponseListener(ICSHttpResponseListener listener)
   {
      // The listener is removed from every list, but lists that become empty stay in the table.
      Enumeration codeLists = responseListeners.elements();

      while (codeLists.hasMoreElements()) {
         Vector codeList = (Vector)codeLists.nextElement();

         codeList.remove(listener);
      }
   }

   /**
    * Filter a response descriptor through all its listeners.
    *
    * @param rd A CSHttpResponseDescriptor instance to pass through
    * all the {@link ICSHttpResponseListener} filters.
    *
    * @return A CSHttpResponseDescriptor instance after it has been modified
    * by all the filters, or null if one of the filters returned a null
    * instance.
    */
   protected CSHttpResponseDescriptor fireSendEvent(CSHttpResponseDescriptor rd)
      throws IOException
   {
      // get list accociated with this code
      Vector codeListeners = (Vector)
         responseListeners.get(new Integer(rd.getMHttpReturnCode()));

      // there is no list associated with this code
      if (codeListeners == null) {
         // A code with no listeners passes the descriptor through unchanged.
         return rd;
      }

      // filter through all the listeners

      for (int i = 0; i < codeListeners.size(); i++) {
         // Listeners run in the order they were registered, each one receiving the previous
         // listener's result, so a listener may change the return code seen by the next.
         rd = ((ICSHttpResponseListener)codeListeners.get(i)).
            filter(rd);

         // return null if any of the listeners returned null
         if (rd == null) return null;
      }

      return rd;
   }

   /**
    * Register all response listeners that are to be fired before this
    * response object is to be send to the output stream.
    *
    * Note, one response listener may register itself on several response
    * codes.
    */
   protected void registerResponseListeners()
   {
   }

   /**
    * Overrides the superclass method. Pass the send event to the registered
    * response listeners and send the result of their work.
    */
   public void sendCode(
      int mHttpReturnCode,
      String mText,
      ESD_HttpResponse mResponse,
      DataOutputStream mOutputStream,
      String mResultAs)
      throws IOException
   {
      // fire response event and get response descriptor
      CSHttpResponseDescriptor rd =
         fireSendEvent(new CSHttpResponseDescriptor(
            mHttpReturnCode,
            mText,
            mResponse,
            mOutputStream,
            mResultAs));

      // if the response is null => error!
      if (rd == null) {
         // A listener that returns null suppresses the response completely, and nothing at all is
         // written to the stream.
         m.trace.message("Response filter returned <null> response descriptor => Sending ommitted.");

         return;
      }

      // invoke superclass send method
      super.sendCode(
         rd.getMHttpReturnCode(),
         rd.getMText(),
         rd.getMResponse(),
         rd.getMOutputStream(),
         rd.getMResultAs());
   }
}
