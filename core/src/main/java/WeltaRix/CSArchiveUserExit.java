package WeltaRix;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.userexit.registry.TimeOutRMISocketFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.util.Hashtable;

/**
 * The CSArchiveUserExit class will implement the user exit mechanism. It will
 * call a rasterizer, either locally or on a remote RMI server, to convert the
 * component data. Parameters, given via setup for the CSArchive task, are taken
 * from the archive entry.
 */
public class CSArchiveUserExit {
	private static CSMessagingHelper messaging = new CSMessagingHelper();

	private String outputFilename = null;

	private static boolean initialized = false;

	private static Hashtable activeArchives = new Hashtable();

	private String contentType = "";

	private int userExitTimeOut = 0;

	public CSArchiveUserExit() throws CSInitFailedException {
		messaging.setOriginator(this);
	}

	/**
	 * callExitMethod converts the given file by calling the rasterizer, either
	 * locally or on a remote RMI server. The result is written to a temporary
	 * file in the same directory as the input file.
	 * 
	 * @param csArchiveEntry
	 * @param fileToBeConverted
	 * @param contentType
	 *            the content type, or "" if it should be detected
	 */
	private void callExitMethod(CSArchiveEntry csArchiveEntry, File fileToBeConverted, String contentType) throws CSUserExitException {
		FileInputStream in = null;
		FileOutputStream out = null;
		File rtfFile = null;
		boolean userExitFailed = false;

		if (initialized == true) {
			// 1 - Is user exit local or remote?
			boolean getStreamFromServer = false;
			String workDirectory = "";
			String host = csArchiveEntry.getExitRemoteHost();
			if (host.equals("")) {
				messaging.trace.message("The user exit will be called on localhost.");
				getStreamFromServer = true;
				workDirectory = csArchiveEntry.getExitWorkDir();
				messaging.trace.message(1024, "User exit workdir: <" + workDirectory + ">.");
			} else {
				messaging.trace.message(1024, "User exit remote host: <" + host + ">.");
				messaging.trace.message("The user exit will be called on host " + host);
			}

			if (contentType.equals("")) {
				contentType = null;
			}

			// 2 - Process the file
			try {
				// 2.1 - open the in stream
				in = new FileInputStream(fileToBeConverted);

				// 2.2 - open the out stream
				File parentDirectory = fileToBeConverted.getParentFile();

				// 2.2.1 - Do we have a valid content directory?
				if ((parentDirectory == null) || (!parentDirectory.exists())) {
					messaging.trace.message("User exit error: no content directory for the output file could be found");
					throw new CSUserExitException("No content directory for the output file could be found");
				}
				rtfFile = File.createTempFile("css", "", parentDirectory);

				// 2.2.2 - Can we create rtfFile?
				if (rtfFile == null) {
					messaging.trace.message("User exit error: no temp file for the output file could be created");
					throw new CSUserExitException("No temp file for the output file could be created");
				}
				outputFilename = rtfFile.getName(); // shared between local and
													// remote processing!
				out = new FileOutputStream(rtfFile);
				messaging.trace.message("Archiving user exit output file is <" + rtfFile.getAbsolutePath() + ">.");

				if (getStreamFromServer) {
					// start local application
					ApplicationRasterizer exit = new ApplicationRasterizer(workDirectory);
					if (csArchiveEntry.getExitUseProfile()) {
						exit.hasProfile(true);
					} else {
						exit.hasProfile(false);
					}
					messaging.trace.message("Calling local user exit method...");
					exit.raster(out, in, contentType);
					messaging.trace.message("Returned from local user exit method"); // Come
					// here
					// when
					// program
					// is
					// finished!
					this.contentType = exit.getContentType();
				} else { // remote user exit
					RMIApplicationRasterizer remoteRasterizer;
					String url;

					// Initialize our socket factory, if a timeout has been
					// specified by the user; the JVM takes a socket factory only once
					messaging.trace.message("Initializing TimeOutRMISocketFactory, timeout = <" + userExitTimeOut + ">.");
					if (userExitTimeOut != 0 && RMISocketFactory.getSocketFactory() == null) {
						TimeOutRMISocketFactory socketFactory = new TimeOutRMISocketFactory(userExitTimeOut);
						RMISocketFactory.setSocketFactory(socketFactory);
					}

					// Connect to the server
					messaging.trace.message("Connecting to RMI server <" + host + ">...");
					try {
						url = "//" + host + "/" + RMIApplicationRasterizer.remoteObjectName;
						remoteRasterizer = (RMIApplicationRasterizer) Naming.lookup(url);
					} catch (NotBoundException e) {
						userExitFailed = true;
						throw new CSUserExitException("User exit not initialized: " + e.getMessage());
					} catch (MalformedURLException e) {
						userExitFailed = true;
						throw new CSUserExitException("User exit not initialized: " + e.getMessage());
					} catch (RemoteException e) {
						userExitFailed = true;
						throw new CSUserExitException("User exit not initialized: " + e.getMessage());
					}

					// Push the file through the server
					messaging.trace.message("Calling remote user exit method...");
					callRemoteExitMethod(remoteRasterizer, out, in, contentType);
					messaging.trace.message("Returned from remote user exit method");

					this.contentType = "image/tiff"; // the remote rasterizer
														// always delivers tiff
				}
			} catch (IOException e) {
				userExitFailed = true;
				throw new CSUserExitException(e.getMessage());
			} catch (Exception e) {
				userExitFailed = true;
				throw new CSUserExitException(e.getMessage());
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				} catch (IOException e) {
					throw new CSUserExitException(e.getMessage());
				}

				if (userExitFailed)
					if (rtfFile != null) {
						messaging.trace.message("Removing temporary output file <" + rtfFile.getAbsolutePath() + ">");
						rtfFile.delete();
					}
			}
		} else {
			throw new CSUserExitException("User exit not initialized");
		}

	}

	private void callRemoteExitMethod(RMIApplicationRasterizer remoteRasterizer, FileOutputStream out, FileInputStream in, String contentType) throws FileNotFoundException, IOException,
			CSUserExitException, Exception {
		int read;
		byte buffer[] = null;

		try {
			buffer = new byte[128 * 1024];
		} catch (OutOfMemoryError e) {
			throw new CSUserExitException("Could not allocate 128KB of memory");
		}

		// Create a new job in the RMI server
		remoteRasterizer.jobCreate(contentType);
		try {
			// Send the file through the server
			while ((read = in.read(buffer)) != -1) {
				byte chunk[] = new byte[read];
				System.arraycopy(buffer, 0, chunk, 0, read);
				remoteRasterizer.jobWrite(chunk);
			}
			buffer = null;

			// Convert the file now
			try {
				remoteRasterizer.jobSubmitt();
			} catch (InterruptedException e) {
				throw new CSUserExitException("Job was interrupted while submitting to raster server");
			}

			// Get back the resulting data
			while ((buffer = remoteRasterizer.jobRead(128 * 1024)) != null) {
				out.write(buffer);
			}
			out.flush();
		} finally {
			// Destroy the job in the RMI server, also after a failure, so that the next job can start
			remoteRasterizer.jobDestroy();
		}
	}

	/**
	 * callUserExit converts the 'data' component of a document for an archive
	 * that has an active user exit. The converted file replaces the file of the
	 * component, and the content type and length of the component are updated.
	 * 
	 * @param csArchiveID
	 *            ID of the archive
	 * @param csDocID
	 *            ID of the document
	 * @param csComponent
	 *            component class containing the filename of the rasterized
	 *            result and the (original) file size
	 * @param componentLocation
	 *            the directory containing the file of the component
	 * @return 0 if the archive has an active user exit, -1 otherwise
	 */
	public int callUserExit(String csArchiveID, String csDocID, CSComponent csComponent, File componentLocation) throws CSUserExitException {

		// 1 - extract some info/parms from the archive and component data
		if (componentLocation != null) {
			if (componentLocation.exists() != true) { // check if the
														// (base)directory of
														// the component exists
				messaging.trace.message("Content directory does not exist. User exit failed");
				throw new CSUserExitException("The base directory for the components file could not be located");
			} else {
				File csFileToBeConverted = new File(componentLocation, csComponent.getCsFileName());
				// Can we access a file to convert?
				if ((csFileToBeConverted != null) && (csFileToBeConverted.exists())) {
					String csFileToBeConvertedOriginalName = csFileToBeConverted.getName();
					String componentContentType = csComponent.getContentType();
					String componentID = csComponent.getId();
					CSArchiveEntry csArchiveEntry = forArchive(csArchiveID);

					if (csArchiveEntry != null) {
						// 2.0 - now, lets convert
						if (componentID.equals("data")) {
							messaging.trace.message("Calling user exit for component 'data' while archiving document with ID <" + csDocID + "> for archive <" + csArchiveID + ">.");
							messaging.trace.message("File transferred to user exit is <" + csFileToBeConverted.getAbsolutePath() + ">");

							// 2.1 Call the real userexit
							if (csArchiveEntry.getExitContentDetect() == true) {
								messaging.trace.message("Automatic content type detection enabled. Any incoming content type will be ignored!");
								callExitMethod(csArchiveEntry, csFileToBeConverted, "");
							} else {
								messaging.trace.message("Content type before calling user exit: <" + componentContentType + ">.");
								callExitMethod(csArchiveEntry, csFileToBeConverted, componentContentType);
							}

							// 2.2 - fix component datafields, and file
							// management
							csFileToBeConvertedOriginalName = getOutputFilename();
							File rtfFile = new File(componentLocation, csFileToBeConvertedOriginalName);

							// We'd better have a valid output of the user exit
							if ((rtfFile == null) || (rtfFile.exists() == false)) {
								messaging.trace.message("** The user exit received no valid output file for the conversion. Aborting...");
								throw new CSUserExitException("User exit received no valid output file");
							}

							// check for correct length here
							long rasteredContentLength = rtfFile.length();
							if ((csComponent.getContentLength() > 0) && (rasteredContentLength == 0)) {
								messaging.trace.message("** The user exit has changed the content length from <" + csComponent.getContentLength() + "> to <" + rasteredContentLength + ">.");
								messaging.trace.message("** The archive operation will be canceled due to loss of data.");
								throw new CSUserExitException("Content length has changed to 0!");
							}

							if (!csFileToBeConverted.equals(rtfFile)) {
								messaging.trace.message("Removing input file <" + csFileToBeConverted.getAbsolutePath() + ">");
								csFileToBeConverted.delete();
							}

							// change the contenttype to tiff
							csComponent.setContentType("image/tiff");

							// save contentLength
							csComponent.setContentLength(rasteredContentLength);
							messaging.trace.message("New content type of document <" + csDocID + "> is <image/tiff>.");
							messaging.trace.message(33792L, "New content length of document <" + csDocID + "> is " + csComponent.getContentLength());

							// general user exit info message --> continue with
							// the filename of the new component
							messaging.trace.message("Leaving user exit. Input file: <" + csFileToBeConverted.getName() + ">, output file <" + csFileToBeConvertedOriginalName + ">.");
						} else {
							// component is not data
							messaging.trace.message("Leaving user exit. Input file: <" + csFileToBeConverted.getName() + ">, output file <" + csFileToBeConvertedOriginalName + ">.");
							messaging.trace.message("Component ID is <" + componentID + ">. Nothing to do.");
						}
						csComponent.setCsFileName(csFileToBeConvertedOriginalName);

						return 0;
					} else {
						csComponent.setCsFileName(csFileToBeConvertedOriginalName);
						return -1;
					}
				} else {
					messaging.trace.message("User exit error. No file for conversion found");
					throw new CSUserExitException("No file for conversion found");
				}
			}
		} else {
			messaging.trace.message("Content directory does not exist. User exit failed");
			throw new CSUserExitException("The base directory for the components file could not be located");
		}
	}

	private final static void copyStream(OutputStream target, InputStream source) throws IOException {
		int b;

		// Copy all input (or stop at end of data)
		while ((b = source.read()) != -1) target.write(b);
		target.flush();
	}

	private CSArchiveEntry forArchive(String archiveID) {

		if (activeArchives.containsKey(archiveID)) {
			return (CSArchiveEntry) activeArchives.get(archiveID);
		} else {
			return null;
		}
	}

	private String getContentType() {
		return this.contentType;
	}

	private final String getOutputFilename() {
		return this.outputFilename;
	}

	public static void init(CSArchiveEntry[] csArchiveEntries) {
		setActiveArchives(csArchiveEntries);
		initialized = true;
	}

	private static void setActiveArchives(CSArchiveEntry[] csArchiveEntries) {
		if (csArchiveEntries != null) {
			messaging.trace.message(33792L, "Found list of <" + csArchiveEntries.length + "> archive IDs.");
			for (int i = 0; i < csArchiveEntries.length; i++) {
				if (csArchiveEntries[i].getExitLocation() == 2) {
					String archiveId = csArchiveEntries[i].getArchiveId();
					activeArchives.put(archiveId, csArchiveEntries[i]);
					messaging.trace.message(33792L, "Adding " + archiveId + " to list of active archives for user exit.");
				}
			}
		}
	}

	public final void setUserExitTimeOut(int seconds) {
		this.userExitTimeOut = seconds;
	}
}
