package com.ibm.esd.commonstore.userexit.registry;

import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.userexit.CSUserExit;
import com.ibm.esd.commonstore.userexit.CSUserExitRequestType;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CSRMIClassLoader loads user exits from an RMI Server.    
 */	
public class CSRMIClassLoader implements CSUEClassLoader { 
	/**
	 * Java RMI default port.
	 */
	private static final int RMI_DEFAULT_PORT = 1099;
	/**
	 * Location of the certificate file.
	 */	 
	private static final String IBM_CERTIFICATE_FILE = "com/ibm/esd/commonstore/userexit/registry/ibm.cer";
	/**
	 * Type of the certificate file.
	 */
	private static final String IBM_CERTIFICATE_TYPE = "X.509";
	/**
	 * Internal switch for enabling/disabling security checks.
	 */
	private static final boolean DISABLE_SECURITY = false;
	// instance members
	private String rmiURL; 
	/**
	 * Set only after the certificate is loaded, the remote object is resolved and its request
	 * types are fetched. A failed init leaves it false, so a later init call tries all steps
	 * again.
	 */
	private boolean initialized = false;
	/**
	 * Reference to the implementing instance. Assigned by getImplementingInstance(). 
	 */
	private CSUserExit userExitImplementation;
	/**
	 * Static certificate object.
	 */	
	private static Certificate ibmCertificate = null;
	/**
	 * The supported user exit requests.
	 */
	private CSUserExitRequestType[] supportedReqTypes = null;
	/**
	 * Reference to the implementing class.
	 */
	private Class userExitClass = null;
	
	/** 
	 * Private constructor initializes members.
	 * @param 	rmiURL 	The name of the RMI URL, where the implementing object is registered to.   
	 */
	private CSRMIClassLoader(String rmiURL){
		// No network access happens here; the RMI lookup is deferred to getImplementingInstance().
		this.rmiURL = rmiURL;
	}	
	/**
	 * Initializes an array of instances of this class, based on the specified comma
	 * separated rmiURL string.
	 * @param 	rmiURLs	  	A comma delimited String containing ONE or more RMI URLs.
	 * @return  An array of CSRMIClassLoader objects, never null.
	 */		
	protected final static CSRMIClassLoader[] parseRMIURLs(String rmiURLs){
		StringTokenizer tokenizer = new StringTokenizer(rmiURLs, ",");
		Vector vector = new Vector();
		while (tokenizer.hasMoreTokens()){
			vector.add(new CSRMIClassLoader(tokenizer.nextToken().trim()));
		}
		CSRMIClassLoader[] retVal = new CSRMIClassLoader[vector.size()];
		vector.toArray(retVal);
		return retVal;
	}

	/**
	 * Loads the IBM supplied certificate from the com.ibm.esd.commonstore.userexit.registry
	 * package.
	 * @exception IOException	Can be thrown, if the certificate file is not found.
	 * @exception CertificateException	Can be thrown, if the certificate could not be parsed. 
	 */
	private void loadCertificate() throws IOException, CertificateException{
		// we only need one static instance of it, check if it is loaded
		if (ibmCertificate != null){
			// The certificate is static, so it is parsed once per JVM and shared by all loaders.
			return;
		}
		
		//load certificate
		InputStream certInStream = CSRMIClassLoader.class.getClassLoader().getResourceAsStream(IBM_CERTIFICATE_FILE);
		if (certInStream == null){
			// A null stream means the resource is not on the class path. It is turned into an
			// IOException so that init reports it.
			throw new IOException("Could not find certificate file <"+IBM_CERTIFICATE_FILE+">");
		}
		CertificateFactory cf = CertificateFactory.getInstance(CSRMIClassLoader.IBM_CERTIFICATE_TYPE);
		// Caching the certificate here makes every later call return early at the null check
		// above.
		CSRMIClassLoader.ibmCertificate = cf.generateCertificate(certInStream);	
	}	
	/**
	 * Checks the signers of the implementing class against the supplied IBM certificate.
	 * Checking can be switched off by the DISABLE_SECURITY value.
	 * @param 	candidate	The instance to check.
	 * @exception CSUserExitSecurityException	Thrown, if checking is not disabled and if
	 * 				the signer certificate of the implementing class does not exactly match the
	 * 				IBM certificate.
	 */
	private void checkSigners(Object candidate) throws CSUserExitSecurityException{		
		if (DISABLE_SECURITY){
			// disable security check switch is on
			return;
		}
		// Signers come from the class of the object returned by the lookup, not from the interface
		// type.
		Object[] signers = candidate.getClass().getSigners();
		if ((signers == null) || (signers.length == 0)){
			throw new CSUserExitSecurityException("Class <"+candidate.getClass().getName()+"> is not signed!");
		}
		boolean found = false;
		// compare the signer certificates
		for (int i = 0; i < signers.length; i++){
			// Requires the certificate to be loaded first, which init does. Certificate.equals
			// compares the encoded forms, so only that exact certificate matches.
			if (ibmCertificate.equals(signers[i])){
				found = true;
				break; // found a correct signer
			}
		}
		if (!found){
			throw new CSUserExitSecurityException("Class <"+candidate.getClass().getName()+"> is not signed by "+IBM_CERTIFICATE_FILE);
		}
		CSMessagingHelper.getInstance().trace.message(9223372036854677375L, "CSRMIClassLoader.checkSigners", "Signer of class "+candidate.getClass().getName()+" verified successfully." );
					
			
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.esd.commonstore.userexit.registry.CSUEClassLoader#getImplementingClass()
	 */
	public Class getImplementingClass() throws CSUserExitLoadException, CSUserExitSecurityException {
		// The class is derived from the cached instance, so the first call performs the remote
		// lookup and the signer check.
		if (userExitClass == null){
			userExitClass = getImplementingInstance().getClass();
		}
		return userExitClass;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.esd.commonstore.userexit.registry.CSUEClassLoader#getImplementingInstance()
	 */
	public CSUserExit getImplementingInstance() throws CSUserExitLoadException, CSUserExitSecurityException {
		// The instance is cached only after the signer check passes. Any failure, including the
		// CSUserExitSecurityException from checkSigners, is caught below and reaches callers
		// wrapped in CSUserExitLoadException.
		if (userExitImplementation == null){		
			try{
				// get the remote object from RMI server
				CSUserExit temp = (CSUserExit) Naming.lookup(rmiURL.toString());			
				// Checked before the assignment so that an object failing the check is never
				// cached.
				checkSigners(temp);
				userExitImplementation = temp;
			}
			catch (Exception e){
				throw new CSUserExitLoadException("Could not load user exit. (URI: <"+rmiURL.toString()+">, Reason: "+e.getClass().getName()+" <"+e.getMessage()+">)", e);
			}			
		}
		// Traced on every call, also when the cached instance is returned.
		StringBuffer msg = new StringBuffer();
		msg.append("Returning user exit implementation <");
		msg.append(rmiURL.toString());
		msg.append(">.");
		CSMessagingHelper.getInstance().trace.message(9223372036854677375L, msg.toString());
		return userExitImplementation;
	}

	/*
	 * (non-Javadoc)
	 * @param	isPreLoaded		ignored
	 * @param	timeOut			The socket timeout value for the RMI connection.
	 * @see com.ibm.esd.commonstore.userexit.registry.CSUEClassLoader#init(boolean, int)
	 */
	public void init(boolean isPreloaded, int timeOut) throws CSUserExitLoadException {
		//prevent multiple initialization
		if(this.initialized){
			return;
		}
		try{
			// Must come before getImplementingClass(), because checkSigners compares against this
			// certificate.
			if (CSRMIClassLoader.ibmCertificate == null){
				loadCertificate();
			}
						
			// ensure that RMI security manager is set
			System.setSecurityManager(new RMISecurityManager());
			// check the parameter
			int usedTimeOut = timeOut;
			// Clamps to the range UE_MIN_TIMEOUT..UE_MAX_TIMEOUT (0..3600 seconds). For example -5
			// becomes 0 and 7200 becomes 3600.
			if (usedTimeOut < UE_MIN_TIMEOUT) {
				usedTimeOut = UE_MIN_TIMEOUT;
			}
			else if (usedTimeOut > UE_MAX_TIMEOUT) {
				usedTimeOut = UE_MAX_TIMEOUT;
			}
			// A timeout of 0 installs no factory. The factory applies to the whole RMI runtime,
			// not only to this loader.
			if (usedTimeOut != 0){
				RMISocketFactory anyFactory = new TimeOutRMISocketFactory(usedTimeOut);  
				RMISocketFactory.setSocketFactory(anyFactory);	
			}
			// for preloading, load and check the user exit class
			getImplementingClass();
			// check if the document request type is supported
			this.supportsRequestType(CSUserExitRequestType.CS_REQTYPE_ARCHIVE);
			// The result of supportsRequestType is ignored; the call only fetches and caches the
			// supported types. An exit that does not support archive requests still initializes.
			this.initialized = true;
		}	
		catch (Exception e){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.print("<"+e.getClass().getName()+"> ");				
			e.printStackTrace(	new PrintWriter(sw));
			CSMessagingHelper.getInstance().trace.message(9223372036854677375L, "CSRMIClassLoader.init", sw.toString());
			// Every failure, including lookup and signer failures, ends here, with the original
			// exception kept as the cause.
			throw new CSUserExitLoadException("Exception during certificate loading.", e);
		}
	}
	/**
	 * Return CSUEProtocolType.CSUE_PROT_JAVA_RMI
	 * @see com.ibm.esd.commonstore.userexit.registry.CSUEClassLoader#getProtocolType()
	 * 
	 */
	public CSUEProtocolType getProtocolType() {
		return CSUEProtocolType.CSUE_PROT_JAVA_RMI;
	}
	/**
	 * Checks against the supportedReqTypes to see if the supplied requestType is supported.
	 * @see com.ibm.esd.commonstore.userexit.registry.CSUEClassLoader#supportsRequestType(com.ibm.esd.commonstore.userexit.CSUserExitRequestType)
	 */
	public boolean supportsRequestType(final CSUserExitRequestType requestType)  throws CSUserExitLoadException, CSUserExitSecurityException{
		try {
			// The supported types are fetched from the remote object once and then cached for the
			// lifetime of this loader.
			if (supportedReqTypes == null)
				supportedReqTypes = getImplementingInstance().getSupportedRequestTypes();
		} catch (RemoteException e) {
			CSMessagingHelper.getInstance().trace.exceptionStack(e, "RemoteException during supportsRequestType.");
			throw new CSUserExitLoadException("RemoteException during supportsRequestType: " + e.getMessage());
		}
		for(int i = 0; i < supportedReqTypes.length; i++)
		{
			// This is a linear scan, and requestType must not be null.
			if(requestType.equals(supportedReqTypes[i]))
				return true;
		}
		
		return false;
	}
}
