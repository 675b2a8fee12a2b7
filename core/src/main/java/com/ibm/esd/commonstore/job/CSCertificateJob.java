package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.api.ICSCertificate;
import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 * Contains all relevant information to handle a CS internal certificate
 * operation
 * (register, verify a certificate)
 *
 */      
public class CSCertificateJob extends CSServerJob {
	
	/**
	 * A job built with the no-argument constructor keeps type NONE until setType is called.
	 */
	private CSCertificateJobType type = CSCertificateJobType.NONE;
	
	/**
	 * Security key, message, authId and expiration are only carried by this job; nothing here
	 * reads or checks them.
	 */
	private byte [] securityKey = null;
	private String securityMessage = null;
	private String authId = null;
	private String expiration = null;
	private ICSCertificate certificate = null;
	/**
	 * Return code and status description stay null until set on the job.
	 */
	private CSReturnCode rc = null;
	private String statusDescription = null;
	
	
	public CSCertificateJob() {	}
	  

	 
	 /**
	  * A job built with a certificate is always a REGISTER job.
	  */
	 public CSCertificateJob(ICSCertificate newCertificate) {
		 super();
		 type = CSCertificateJobType.REGISTER;
		 certificate = newCertificate;
	 }
	
	 /**
	  * @return Returns the certificate.
	  */
	 public final ICSCertificate getCertificate() {
	 	return certificate;
	 }

	 /**
	  * @return Returns the rc.
	  */
	 public final CSReturnCode getRc() {
	 	return rc;
	 }

	 /**
	  * @param certificate The certificate to set.
	  */
	 public final void setCertificate(ICSCertificate certificate) {
	 	this.certificate = certificate;
	 }

	 /**
	  * @param rc The rc to set.
	  */
	 public final void setRc(CSReturnCode rc) {
	 	this.rc = rc;
	 }
	 
	 /**
	  * @return Returns the statusDescription.
	  */
	 public final String getStatusDescription() {
	 	return statusDescription;
	 }

	 /**
	  * @param statusDescription The statusDescription to set.
	  */
	 public final void setStatusDescription(String statusDescription) {
	 	this.statusDescription = statusDescription;
	 }
	 /**
	  * @return Returns the type.
	  */
	 public final CSCertificateJobType getType() {
	 	return type;
	 }

	 /**
	  * @param type The type to set.
	  */
	 public final void setType(CSCertificateJobType type) {
	 	this.type = type;
	 }
	 /**
	  * @return Returns the authId.
	  */
	 public final String getAuthId() {
	 	return authId;
	 }


	 /**
	  * @return Returns the expiration.
	  */
	 public final String getExpiration() {
	 	return expiration;
	 }


	 /**
	  * @return Returns the securityKey.
	  */
	 public final byte[] getSecurityKey() {
	 	// Returns the array held by the job, so changes by the caller reach the job.
	 	return securityKey;
	 }


	 /**
	  * @return Returns the securityMessage.
	  */
	 public final String getSecurityMessage() {
	 	return securityMessage;
	 }


	 /**
	  * @param authId The authId to set.
	  */
	 public final void setAuthId(String authId) {
	 	this.authId = authId;
	 }


	 /**
	  * @param expiration The expiration to set.
	  */
	 public final void setExpiration(String expiration) {
	 	this.expiration = expiration;
	 }


	 /**
	  * @param securityKey The securityKey to set.
	  */
	 public final void setSecurityKey(byte[] securityKey) {
	 	// Stores the passed array reference itself.
	 	this.securityKey = securityKey;
	 }


	 /**
	  * @param securityMessage The securityMessage to set.
	  */
	 public final void setSecurityMessage(String securityMessage) {
	 	this.securityMessage = securityMessage;
	 }
	 
	 /**
	  * The job name is the name of its type, e.g. REGISTER gives "REGISTER".
	  */
	 public final String name()
		{
			return type.name();
		}
	 
}
