/*
 * Wraps the native library cssecpro behind one lazily created instance. The constructor loads and
 * initializes the library, records the outcome in a static availability flag and reports it. Each
 * public operation checks that flag before it calls a native method. Before loading,
 * initialization captures one UTC timestamp in a shared calendar, and verifySignature compares
 * expiration dates against that stored moment rather than the running clock. Signature checks,
 * certificate storage and certificate reads all resolve the profile as basicName plus ".pse"
 * inside the given directory and pass its absolute path to native code, with the public operations
 * synchronized on the instance.
 */
package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.api.CSCertificateList;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.nls.CSSCat;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Class to hide all native calls.
 *  <p> Must be a Singleton!
 **/
public class CSSecurityProvider {

	/**
	 * Created on the first getInstance call and stays null until then.
	 */
	private static CSSecurityProvider theInstance = null;

	/**
	 * Static so isSecuAvailable can be read without a reference; it only means something once the
	 * constructor has run, and it stays false when loading or native initialization failed.
	 */
	private static boolean secuAvailable = false;

	private CSMessagingHelper messaging = null;

	/**
	 * Replaced in initLibrary by a UTC calendar set to the time of initialization; nothing here
	 * advances it afterwards, so every expiration check compares against that captured time.
	 */
	private static Calendar utcCal = new GregorianCalendar();

	/**
	 * A failed load is absorbed here: the instance is still created with secuAvailable false, so
	 * callers get false or null from the operations instead of an exception. Message id 9050I or
	 * 9050W tells which case occurred, and only the warning also goes to the error channel.
	 */
	private CSSecurityProvider() {
		try {
			messaging = new CSMessagingHelper(this);
			initLibrary();
			secuAvailable = true;
			String message = CSSCat.getId("9050I");
			messaging.trace.message(message);
			messaging.console.message(message);
		} catch (CSInitFailedException e) {
			secuAvailable = false;
			String message = CSSCat.getId("9050W");
			messaging.trace.message(message);
			messaging.error.message(message);
			messaging.console.message(message);
		}
	}

	/** The class is implemnted as a singleton
	 **/
	public final static CSSecurityProvider getInstance() {
		// Later calls return the same instance, so initialization is attempted once, even when it
		// failed.
		if (theInstance == null) {
			theInstance = new CSSecurityProvider();
		}
		return theInstance;
	}

	private final void initLibrary() throws CSInitFailedException {
		try {
			messaging.trace.message("initLibrary(): Entering");
			// get actual date & time for UTC
			if (CSSecurityProvider.utcCal == null) {
				String text = "A calendar for UTC time zone could NOT be initialized.";
				messaging.trace.message(text);
				messaging.error.message(text);
				throw new CSInitFailedException("INITIALIZATION ERROR"
						+ " in method initLibrary(): ", text);
			}
			GregorianCalendar locCal = new GregorianCalendar();
			// Subtracts the zone and daylight offsets from the epoch milliseconds: with a zone
			// offset of 3600000 and a DST offset of 3600000, the stored time is 7200000 ms before
			// locCal.getTime().
			long time = locCal.getTime().getTime()
					- locCal.get(Calendar.ZONE_OFFSET)
					- locCal.get(Calendar.DST_OFFSET);
			utcCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			utcCal.setTime(new Date(time));
			messaging.trace
					.message(new StringBuffer()
							.append(
									"Calendar for UTC time zone initialized. Actual UTC date/time: ")
							.append(utcCal.getTime()).toString());
			// load the dll
			System.loadLibrary("cssecpro");
			// Reached only after System.loadLibrary succeeded; a missing library raises
			// UnsatisfiedLinkError, which the catch below turns into the same
			// CSInitFailedException as a false return here.
			if (xInitLibrary()) {
				secuAvailable = true;
				messaging.trace
						.message(new StringBuffer().append("Loading library '")
								.append(System.mapLibraryName("cssecpro"))
								.append("': OK.").toString());
				// getLibraryVersion checks secuAvailable, so the flag has to be set just above or
				// the placeholder text would be logged instead of the native version.
				String version = getLibraryVersion();
				StringBuffer buff = new StringBuffer();
				buff.append("Library version is:\n");
				buff.append(version);
				messaging.trace.message(buff.toString());
			} else {
				String text = new StringBuffer().append("Loading library '")
						.append(System.mapLibraryName("cssecpro")).append(
								"': FAILED.").toString();
				messaging.trace.message(text);
				messaging.error.message(text);
				throw new CSInitFailedException("INITIALIZATION ERROR"
						+ " in method initLibrary(): ", text);
			}
		} catch (UnsatisfiedLinkError ex) {
			String text = new StringBuffer().append("Loading library '")
					.append(System.mapLibraryName("cssecpro"))
					.append("': FAILED. Reason: ").append(ex.getMessage())
					.toString();
			messaging.trace.message(text);
			messaging.error.message(text);
			throw new CSInitFailedException("INITIALIZATION ERROR"
					+ " in method initLibrary(): ", text);
		} finally {
			messaging.trace.message("initLibrary(): Leaving");
		}
	}

	/** Flag whether secuFoundation is available or not.
	 *  Instance must already be constructed to make this call valid!
	 **/
	public static final boolean isSecuAvailable() {
		return secuAvailable;
	}

	/** Verifies the signature of a message against a key in a security profile,
	 *  provided the given expiration date has not passed.
	 **/
	public final synchronized boolean verifySignature(String basicName,
			File profileDir, String keyName, byte[] signature, String msg,
			String expiration) throws CSInternalException,
			FileNotFoundException {
		try {
			messaging.trace.message("verifySignature(): Entering");
			if (!isSecuAvailable()) {
				messaging.trace
						.message("verifySignature(): Security not available");
				return false;
			}
			messaging.trace
					.message("verifySignature(): Checking expiration");
			Date expDate = null;
			try {
				// The pattern expects 14 digits, e.g. 20301231235959, and parses in the default
				// time zone, so the expiration is read as local time while actDate comes from the
				// UTC calendar; unparseable text yields false instead of an exception.
				expDate = new SimpleDateFormat("yyyyMMddHHmmss")
						.parse(expiration);
			} catch (ParseException e) {
				messaging.trace
						.message(new StringBuffer()
								.append(
										"verifySignature(): Invalid date format for expiration <")
								.append(expiration).append(">").toString());
				messaging.error
						.message(new StringBuffer()
								.append(
										"verifySignature(): Invalid date format for expiration <")
								.append(expiration).append(">").toString());
				return false;
			}
			Date actDate = CSSecurityProvider.utcCal.getTime();
			// A time equal to the expiration still passes; only an initialization time strictly
			// after expDate rejects the signature.
			if (actDate.after(expDate)) {
				messaging.trace.message(new StringBuffer().append(
						"verifySignature(): Actual date <").append(actDate)
						.append("> is after expiration date <").append(expDate)
						.append(">").toString());
				return false;
			}
			// A bad directory is thrown as an internal error, whereas an unavailable library, bad
			// date or past expiration only returns false.
			if (profileDir == null || !profileDir.isDirectory()) {
				messaging.error.message(new StringBuffer().append(
						"verifySignature():Invalid directory for security profile: <")
						.append(profileDir).append(">").toString());
				throw new CSInternalException(messaging.trace,
						"INTERNAL ERROR in method verifySignature(): ",
						"Invalid directory for security profile");
			}
			File profilePath = new File(profileDir, basicName + ".pse");
			messaging.trace
					.message(new StringBuffer().append(
							"verifySignature():Creating security profile path as <")
							.append(profilePath.getAbsolutePath()).append(">")
							.toString());
			if (!profilePath.exists()) {
				messaging.trace
						.message(new StringBuffer().append(
								"verifySignature():Security profile <").append(
								profilePath.getAbsolutePath()).append(
								"> not found").toString());
				messaging.error.message(new StringBuffer().append(
						"Security profile <").append(
						profilePath.getAbsolutePath()).append(
						"> not found").toString());
				throw new FileNotFoundException(profilePath.getAbsolutePath());
			}
			// Uses the platform default charset, so the native check sees the bytes of msg in that
			// encoding.
			byte[] message = msg.getBytes();
			messaging.trace
					.message("verifySignature():Passing over to native function...");
			// The boolean from native code is returned unchanged; false can mean a bad signature
			// or any native failure.
			boolean goodSignature = xVerifySignature(profilePath
					.getAbsolutePath(), keyName, signature, message);
			messaging.trace
					.message("verifySignature():Back from native function...");
			return goodSignature;
		} finally {
			messaging.trace.message("verifySignature(): Leaving");
		}
	}

	/** Gets the version of the security library
	 **/
	public final synchronized String getLibraryVersion() {
		// Keeps the native method from being called when the library was never bound, returning
		// readable text instead.
		if (!isSecuAvailable()) {
			return "SECURITY LIBRARY NOT AVAILABLE";
		}
		return xGetLibraryVersion();
	}

	/** Stores a certificate in a security profile under a label.
	 *  Returns true if the native call reported success.
	 **/
	public final synchronized boolean storeCertificate(String basicName,
			File profileDir, String label, byte[] certificate) throws CSInternalException {
		try {
			messaging.trace.message("storeCertificate(): Entering");
			if (!isSecuAvailable()) {
				messaging.trace
						.message("storeCertificate(): Security not available");
				return false;
			}
			// Unlike verifySignature and readCertificateList, the profile file is not checked for
			// existence here; its path is passed to native code either way.
			if (profileDir == null || !profileDir.isDirectory()) {
				throw new CSInternalException(
						"INTERNAL ERROR in method storeCertificate(): ",
						"Invalid directory for profile");
			}
			File profilePath = new File(profileDir, basicName + ".pse");
			messaging.trace
					.message("storeCertificate(): Passing over to native function...");
			int rc = xStoreCertificate(profilePath.getAbsolutePath(), label,
					certificate);
			messaging.trace
					.message("storeCertificate(): Back from native function...");
			// Only rc 0 counts as success; any other code yields false and its value is not
			// logged.
			if (rc == 0) {
				return true;
			}
			return false;
		} finally {
			messaging.trace.message("storeCertificate(): Leaving");
		}
	}

	/** Reads a certificate list from a security profile with a label
	 **/
	public final synchronized CSCertificateList readCertificateList(String basicName, File profileDir, String label)
			throws CSInternalException, FileNotFoundException {
		try {
			messaging.trace.message("readCertificateList(): Entering");
			// Returns null rather than an empty list when security is unavailable, so callers have
			// to handle null.
			if (!isSecuAvailable()) {
					messaging.trace
							.message("readCertificateList(): Security not available");
					return null;
			}
			if (profileDir == null || !profileDir.isDirectory()) {
				throw new CSInternalException(
						"INTERNAL ERROR in method readCertificateList(): ",
						"Invalid directory for profile");
			}
			File profilePath = new File(profileDir, basicName + ".pse");
			// A missing profile is reported as FileNotFoundException with its absolute path,
			// separate from the internal error for a bad directory.
			if (!profilePath.exists()) {
					throw new FileNotFoundException(profilePath
							.getAbsolutePath());
			}
			return xReadCertificateList(profilePath.getAbsolutePath(), label);
		} finally {
			messaging.trace.message("readCertificateList(): Leaving");
		}
	}

	/** Initialization of library
	 **/
	private native boolean xInitLibrary();

	/** Store a certificate. A return value of 0 indicates success.
	 **/
	private native int xStoreCertificate(String profileName, String label,
			byte[] certificate);

	/** Reads a certificate list from a security profile with a label
	 **/
	private native CSCertificateList xReadCertificateList(String profileName,
			String label);
	
	/** Verify signature for a message
	 **/
	private native boolean xVerifySignature(String profileName, String keyName,
			byte[] signature, byte[] message);

	/** Gets the version of the security library
	 **/
	private native String xGetLibraryVersion();

	/**
	 * Shortcuts that route text to the trace or error channel of the shared messaging helper.
	 */
	private final void writeTrace(String text) {
		messaging.trace.message(text);
	}

	private final void writeError(String text) {
		messaging.error.message(text);
	}

}
