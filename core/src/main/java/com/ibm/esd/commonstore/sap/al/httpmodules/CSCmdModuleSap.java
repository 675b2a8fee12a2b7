/*
 * Abstract base for the archive-protocol HTTP command modules, adding signed-URL checking to the
 * generic command module. `execute` only runs the inherited request-parameter check, passing
 * whether the subclass demands a signature, and returns 200; subclasses call it first, then do
 * their own work. The overridden `checkRequestSecurity` runs the inherited check, then decides
 * from repository protection, connection security and the presence of `secKey` whether to verify a
 * signature or to strip all access rights. `checkRequestValidity` requires the six standard signed
 * parameters plus the method-specific ones, concatenates their encoded values in URL order and has
 * the security provider verify the decoded `secKey` against that string. `callUserExit` runs the
 * archive user exit and turns its failures into HTTP 500 errors.
 */
package com.ibm.esd.commonstore.sap.al.httpmodules;

import WeltaRix.CSArchiveUserExit;
import WeltaRix.CSUserExitException;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSCmdModule;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleException;
import com.ibm.esd.commonstore.httpdp.CSCmdModuleLoadException;
import com.ibm.esd.commonstore.httpdp.CSSecurityProvider;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.messaging.CSCatD;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.ESD_Base64Encoder;
import com.ibm.esd.util.comm.ESD_Base64Exception;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.sap.CSSAPVersion;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The static list `standardSignedParameters` is shared by every subclass instance and is filled
 * once in the static block below.
 */
public abstract class CSCmdModuleSap extends CSCmdModule {

	// ============================================================================	
	// static attributes
	// ============================================================================	
	protected static Vector standardSignedParameters = new Vector(); // list of mandatory signature parameters

	// ============================================================================	
	// attributes
	// ============================================================================	
	protected CSSecurityProvider securityProvider =  CSSecurityProvider.getInstance();

	static {
		// The order of these additions does not shape the signed string, because
		// `checkRequestValidity` concatenates values in the order the keys appear in the URL.
		standardSignedParameters.add("contRep");
		standardSignedParameters.add("accessMode");
		standardSignedParameters.add("authId");
		standardSignedParameters.add("expiration");
		standardSignedParameters.add("secKey");
		standardSignedParameters.add("docId");
	}

	// ============================================================================	
	// constructors
	// ---------------------------------------------------------------------------	
	public CSCmdModuleSap() throws CSCmdModuleLoadException {
		// Traces the concrete subclass name and task version once per module instance.
		m.trace.message("SAP Command Module <" + this.getClass().getName() + "> " + "V " + CSSAPVersion.TASK_VERSION.toString() + " created.");
	}

	// ============================================================================	
	// methods
	// ---------------------------------------------------------------------------	

	protected void callUserExit(String requestString, String logFileName, CSComponent component)
		throws CSCmdModuleException 
	{
		try {
			// A new user exit object is created for every call, so no exit state carries over
			// between requests.
			CSArchiveUserExit userExit = new CSArchiveUserExit();
			// The timeout comes from the task environment on each call, so changes there apply to
			// the next exit run.
			userExit.setUserExitTimeOut(getTaskEnv().getUserExitTimeout());
			// The content directory is handed over as a File, so the exit can reach the stored
			// content files.
			userExit.callUserExit(requestString, logFileName, component, new File(getContentDirectory()));
		} catch (CSInitFailedException ex) {
			// Both failure kinds end in the same 500 response with return code -10002; the
			// specific reason only reaches the trace.
			m.trace.message("Initialization of user exit failed. Reason: " + ex.getMessage());
			throw new CSCmdModuleException(500, new CSReturnCode(-10002), "Archiving user exit failed.");
		} catch (CSUserExitException ex) {
			m.trace.message("Execution of user exit failed. Reason: " + ex.getMessage());
			throw new CSCmdModuleException(500, new CSReturnCode(-10002), "Archiving user exit failed.");
		}
	}

	// ============================================================================
	// method checkMandatoryRepositoryAttributes (SAP specific!!)
	// ---------------------------------------------------------------------------
	public void checkMandatoryRepositoryAttributes (
		String repName, 
		String type, 
		String timeOffset,
		String serialization) 
		throws CSCmdModuleException {

		String message = null;
		// `repName` is used only to fill the catalog message; it is not itself checked.
		CSCatD msgCat = m.getCat();

		// Each of type, time offset and serialization must be non-null; an empty string passes
		// this check.
		if (
			(type == null)
				|| (timeOffset == null)
				|| (serialization == null)) {
			// Text comes from the message catalog with the repository name inserted, and the
			// request is rejected with 400.
			message = msgCat.get("0600E", new Object[] { repName });
			throw new CSCmdModuleException(
				400,
				new CSReturnCode(-10002),
				message);
		}
	}

	// ============================================================================	
	// method execute
	// ---------------------------------------------------------------------------	
	public int execute(CSUrlSplitter urlSplitter, ESD_HttpRequest request,
			ICSConnectionSender cntSender, DataOutputStream stream)
			throws CSCmdModuleException, CSInternalException {

		// ...... check request parameters ............................
		checkRequestParams(urlSplitter, request, isSecureSAPRequest());

		// Reaching here means the parameter check did not throw; the subclasses in this package
		// discard this value and compute their own status.
		return 200;
	}


	// ============================================================================
	// method isURLSigned
	// ---------------------------------------------------------------------------
	protected boolean isURLSigned(CSUrlSplitter urlSplitter) {
		// Looks only at whether the `secKey` key occurs, so a URL with an empty `secKey` value
		// still counts as signed.
		Vector urlParamVec = urlSplitter.getKeySequence();
		if (urlParamVec.contains("secKey")) {
			return true;
		} else {
			return false;
		}
	}


	// ============================================================================
	// method checkRequestSecurity
	// ---------------------------------------------------------------------------
	protected void checkRequestSecurity(
		CSUrlSplitter urlSplitter,
		ESD_HttpRequest request,
		boolean isSecureConnection)
		throws CSCmdModuleException {

		// The inherited checks run first, so their failures are thrown before any signature work.
		super.checkRequestSecurity(urlSplitter, request, isSecureConnection);
		String rep = urlSplitter.getProperty("contRep");
		// The repository comes from the `contRep` URL parameter; a name not in the repository map
		// gets protection forced on in the else branch.
		CSArchiveEntry repData = (CSArchiveEntry) getRepositories().get(rep);
		boolean protectRepository;
		if (repData != null) {
			protectRepository = repData.getProtectionRequired();
		} else {

			// ... unknown repository -> always protected
			protectRepository = true;
		}
		// All three conditions are needed for signature verification. For example, a protected
		// repository on a secure connection whose URL lacks `secKey` falls to the else branch, so
		// its rights are cleared rather than the request being rejected here.
		if (protectRepository && isSecureConnection && isURLSigned(urlSplitter)) {

			String httpMethod = request.getMethod();
			Vector requestParVec = new Vector();

			// first, do a request Validity Check with given mandatory and optional parameter keys (signed)
			String[] methodParams = (String[]) (paramsMandatorySigned.get(httpMethod));
			if (methodParams != null) {
				for (int i = 0; i < methodParams.length; i++) {
					requestParVec.add(methodParams[i]);
				}
			}
			// Optional signed keys join the list only when the URL gives them a non-empty value,
			// so absent optional parameters never enter the signed string.
			methodParams = (String[]) (paramsOptionalSigned.get(httpMethod));
			if (methodParams != null) {
				for (int i = 0; i < methodParams.length; i++) {
					String parKey = methodParams[i];
					String parValue = urlSplitter.getProperty(parKey);
					if (!(parValue.equals(""))) {
						requestParVec.add(parKey);
					}
				}
			}
			// An empty `requestInfoResponse` is passed, so the 401 exceptions thrown for signature
			// failures carry no extra response info.
			checkRequestValidity(urlSplitter, requestParVec, "");
		} else {
			// ... reset all rights in the initial access rights
			urlSplitter.resetAccessRights();
			// All rights are reset for every non-verified case: unprotected repository, insecure
			// connection or unsigned URL.
			m.trace.message("Removed all access rights due to missing secKey.");
		}
	}

	// ============================================================================
	// method checkRequestValidity
	// ---------------------------------------------------------------------------
	protected void checkRequestValidity(CSUrlSplitter urlSplitter, Vector methodParams, String requestInfoResponse)
		throws CSCmdModuleException {
	
		String traceMessage = null;
		{
	
			// The first loop demands every standard signed key; the first missing one ends the
			// request with 401 and return code -203, traced and logged as an error.
			Vector keySeq = urlSplitter.getKeySequence();
			for (Iterator it = standardSignedParameters.iterator(); it.hasNext();) {
	
				String key = (String) it.next();
				traceMessage = "checking mandatory signed parameter '" + key + "': ";
				if (!keySeq.contains(key)) {
					m.trace.message(currentTraceInfo + traceMessage + "missing!");
					m.error.message(currentTraceInfo + traceMessage + "missing!");
					throw new CSCmdModuleException(
						401,
						new CSReturnCode(-203),
						"The request was returned because the mandatory parameter <"
							+ key
							+ "> was not in the request",
						requestInfoResponse);
				} else {
					m.trace.message(currentTraceInfo + traceMessage + "o.k.");
				}
			}
	
			keySeq = urlSplitter.getKeySequence();
			// Same rule for the method-specific keys passed in, with a message naming the request
			// URI.
			for (Iterator it = methodParams.iterator(); it.hasNext();) {
	
				String key = (String) it.next();
				traceMessage = "checking mandatory signed parameter '" + key + "': ";
				if (!keySeq.contains(key)) {
					m.trace.message(currentTraceInfo + traceMessage + "missing!");
					m.error.message(currentTraceInfo + traceMessage + "missing!");
					throw new CSCmdModuleException(
						401,
						new CSReturnCode(-203),
						"The request was returned because the mandatory parameter <"
							+ key
							+ "> was not in the request URI",
						requestInfoResponse);
				} else {
					m.trace.message(currentTraceInfo + traceMessage + "o.k.");
				}
			}
		}
		{ // check signed key sequences
			String secKeyDecoded = null;
			byte[] secKeyBytes = null;
			StringBuffer signedParameterValues = new StringBuffer();
			Vector keySeq = urlSplitter.getKeySequence();
			// Builds the signed string from the URL's own key order, skipping `secKey` and any key
			// outside both lists. For example, with contRep=A1, docId=D, accessMode=r, authId=X,
			// expiration=E, compId=C and secKey=K, and `compId` in `methodParams`, the string is
			// "A1DrXEC"; `pVersion` would be ignored.
			for (Iterator iter = keySeq.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				if ((!(key.equals("secKey"))) && (standardSignedParameters.contains(key) || methodParams.contains(key))) {
					// The still-encoded value is used, so the string matches the URL text rather
					// than decoded values.
					String valueEncoded = urlSplitter.getPropertyEncoded(key);
					// A lone "-" is treated as an empty value in the signed string.
					if (valueEncoded.equals("-")) {
						valueEncoded = "";
					}
					signedParameterValues.append(valueEncoded);
				}
			}
			// now we have the different parameters in just one string for signature construction
			try {
				// `secKey` is URL-decoded first and then Base64-decoded into the raw signature
				// bytes.
				secKeyDecoded = CSUrlSplitter.decodeString(urlSplitter.getProperty("secKey"));
				secKeyBytes = ESD_Base64Encoder.decode(secKeyDecoded);
				// perform security check
				CSSecurityProvider security =  CSSecurityProvider.getInstance();
				String repositoryName = urlSplitter.getProperty("contRep");
				String expirationTime = urlSplitter.getProperty("expiration");
				m.trace.message("Sending request to security verification");
				// Verification receives the repository name, the instance directory, the fixed
				// name "passwd", the signature bytes, the concatenated values and the expiration
				// value.
				if (security.verifySignature(repositoryName, new File(getInstanceDirectory()), "passwd", secKeyBytes, signedParameterValues.toString(), expirationTime)) {
	
					m.trace.message("Security check successful");
				} else {
					m.trace.message("Security check failed");
					// A false result from the provider is reported as 401 with -203, the same code
					// as a missing parameter.
					throw new CSCmdModuleException(
						401,
						new CSReturnCode(-203),
						"The request was returned because the security check failed.",
						requestInfoResponse);
				}
			} catch (FileNotFoundException ex) {
				// Missing files, internal errors and bad Base64 all become the same 401/-203
				// rejection, with the cause's message appended.
				throw new CSCmdModuleException(
					401,
					new CSReturnCode(-203),
					"The request was returned because the security check failed. Reason: "+ex.getMessage(),
					requestInfoResponse);
			} catch (CSInternalException ex) {
				throw new CSCmdModuleException(
					401,
					new CSReturnCode(-203),
					"The request was returned because the security check failed. Reason: "+ex.getMessage(),
					requestInfoResponse);
			} catch (ESD_Base64Exception ex) {
				throw new CSCmdModuleException(
					401,
					new CSReturnCode(-203),
					"The request was returned because the security check failed. Reason: "+ex.getMessage(),
					requestInfoResponse);
			}
		}
	}

	// =====================================================
	// methods for specification of protection status
	// =====================================================
	/**
	 * @return true, if the request is to be checked for an authentication signature
	 */
	public abstract boolean isSecureSAPRequest();
}
