package com.ibm.esd.commonstore.api;

/**
 * Stores information about a certificate issued by a CS server.
 */
public class CSSAPCertificate implements ICSCertificate {

	/**
	 * The hexadecimal table
	 */
	private static char[] hexTable = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * All fields start null and only the two-argument constructor and the setters fill them;
	 * toString copes with any of them being null.
	 */
	private String authId = null;

	private String serialNumber = null;

	private String subject = null;

	private String summary = null;

	private byte[] certificate = null;

	/**
	 * Constructor
	 */
	public CSSAPCertificate() {
		this.subject = null;
		this.authId = null;
		this.serialNumber = null;
		this.certificate = null;
		this.summary = null;
	}

	/**
	 * Constructor
	 * 
	 * @param issuer
	 *            CS issuer
	 * @param cert
	 *            The certificate
	 */
	public CSSAPCertificate(String issuer, byte[] cert) {
		// The array is stored by reference, so later changes by the caller to the array show up in
		// this certificate.
		authId = issuer;
		certificate = cert;
	}

	/**
	 * Gets the authentication id. The authoId represents the id of the CS
	 * server that issued the certificate.
	 * 
	 * @return The authId.
	 */
	public final String getAuthId() {
		return authId;
	}

	/**
	 * Gets the certificate byte array
	 * 
	 * @return The certificate byte array
	 */
	public final byte[] getCertificate() {
		// Returns the stored array itself; a caller who modifies it modifies this certificate.
		return certificate;
	}

	/**
	 * Gets the serial number. The serialNumber combined with the authId makes
	 * the certificate unique.
	 * 
	 * @return The serialNumber.
	 */
	public final String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Gets the subject.
	 * 
	 * @return The subject.
	 */
	public final String getSubject() {
		return subject;
	}

	/**
	 * Gets the summary.
	 * 
	 * @return The summary.
	 */
	public final String getSummary() {
		return summary;
	}

	/**
	 * Sets the authentication id. The authoId represents the id of the CS
	 * server that issued the certificate.
	 * 
	 * @param authId
	 *            The authId to set.
	 */
	public final void setAuthId(String authId) {
		this.authId = authId;
	}

	/**
	 * Sets the certificate byte array.
	 * 
	 * @param cert
	 *            certificate byte array.
	 */
	public final void setCertificate(byte[] cert) {
		certificate = cert;
	}

	/**
	 * Sets the serial number. The serialNumber combined with the authId makes
	 * the certificate unique.
	 * 
	 * @param serialNumber
	 *            The serialNumber to set.
	 */
	public final void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Sets the subject.
	 * 
	 * @param subject
	 *            The subject to set.
	 */
	public final void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Sets the summary.
	 * 
	 * @param summary
	 *            The summary to set.
	 */
	public final void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Returns the subject, issuer, serial number and the certificate bytes
	 * as hexadecimal string.
	 * 
	 * @return the string representation of this certificate
	 */
	public String toString() {
		StringBuffer sbuff = new StringBuffer();
		int intVal, highNibble, lowNibble;

		sbuff.append("subject=\"");
		if (subject != null) {
			sbuff.append(subject);
		}
		sbuff.append("\";");
		sbuff.append("issuer=\"");
		if (authId != null) {
			sbuff.append(authId);
		}
		sbuff.append("\";");
		sbuff.append("serialNumber=\"");
		if (serialNumber != null) {
			sbuff.append(serialNumber);
		}
		sbuff.append("\";");
		sbuff.append("certificate=\"");
		if (certificate != null) {
			for (int i = 0; i < certificate.length; i++) {
				// Java bytes are signed, so a byte 0xFF reads as -1; adding 256 gives 255, which
				// splits into nibbles 15 and 15 and prints "FF".
				intVal = certificate[i];
				if (intVal < 0) {
					intVal += 256;
				}
				// intVal is now in 0..255, so both nibbles lie in 0..15 and always index inside
				// hexTable.
				highNibble = intVal / 16;
				lowNibble = intVal % 16;
				// write hex byte value
				sbuff.append(hexTable[highNibble]);
				sbuff.append(hexTable[lowNibble]);
			}
		}
		sbuff.append("\";");
		return sbuff.toString();
	}

}// end CSSAPCertificate class
