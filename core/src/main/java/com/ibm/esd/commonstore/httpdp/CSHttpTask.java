package com.ibm.esd.commonstore.httpdp;

import WeltaRix.CSArchiveUserExit;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSContentMapping;
import com.ibm.esd.commonstore.exception.CSExitException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.job.CSTaskJob;
import com.ibm.esd.commonstore.messaging.CSCatD;
import com.ibm.esd.commonstore.task.CSCheckConnectionThread;
import com.ibm.esd.commonstore.task.CSSyncTaskBase;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.commonstore.task.CSTaskVersion;
import com.ibm.esd.commonstore.utilities.contenttypes.SAPDocTypeToMimeTypeMapping;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This is the workflow task for the HTTP mechanism.<br>
 * <br>
 * The following parameters are required to startup this task:<br>
 * 1. The name of the host on which the server runs. Example: localhost<br>
 * 2. The server internal port. Example: 2378<br>
 * 3. The number of worker threads. Example: 20<br>
 * 4. The task name. This is some logical name for the task instance. This name is used in message files, so it must
 * not comprise any special characters that should be replaced in messages. Example: HTTP1<br>
 * 5. The trace file name. This is the name of a file where trace information is written. The user must make sure that
 * the task may write into this file. Example: http1.trc
 */
public class CSHttpTask extends CSSyncTaskBase {
	private CSHttpClientListener clientListener = null;
	private CSHttpClientListener sslClientListener = null;
	private Vector classNames = new Vector();
	private Hashtable cmdModules = new Hashtable();
	private CSFileGarbageCollector fileGarbageCollector = null;
	private CSCheckConnectionThread checkConnectionThread = null;
	
	private static boolean debugMode = false;

	private CSHttpTask() {}

	/**
	 * CSHttpTask constructor. For further details see class description.
	 *
	 * @param      args the task parameters
	 */
	public CSHttpTask(String[] args) {
		try {
			// message catalogue
			CSCatD cat = new CSCatD("com.ibm.esd.commonstore.nls.CSHttpTaskCatalogMessages", Locale.getDefault());
			setCat(cat);

			// The first five arguments are required and must be non-empty. If any is missing, the
			// usage message with the task version is printed and the constructor returns without
			// starting the main loop.
			if ((args == null) || (args.length < 5) || args[0] == null || args[0].equals("") || args[1] == null || args[1].equals("")
				|| args[2] == null || args[2].equals("") || args[3] == null || args[3].equals("") || args[4] == null || args[4].equals("")) {
				final CSTaskVersion ver = CSTaskVersion.TASK_VERSION;
				cat.print("0101E", new Object[] { new Integer(ver.getVersion()), new Integer(ver.getRelease()), new Integer(ver.getLevel()), new Integer(ver.getSublevel())});
				return;
			}

			// evaluate debug mode
			final String[] argsExisting = new String[args.length];
			// The copy keeps the original arguments while args is rebuilt one slot shorter, so the
			// scan indexes stay valid.
			System.arraycopy(args, 0, argsExisting, 0, args.length);

			// Only one "debugOn" is expected. A second one would make args be rebuilt from the
			// original array again, dropping only the later occurrence.
			for (int i=0; i<argsExisting.length; i++) {
				if (argsExisting[i].equals("debugOn")) {
					debugMode = true;

					// get rid of debugOn parameter
					args = new String[args.length-1];
					if (i > 0) {
						System.arraycopy(argsExisting, 0, args, 0, i);
					}
					if (i < argsExisting.length-1) {
						System.arraycopy(argsExisting, i+1, args, i, argsExisting.length - (i+1));
					}
				}
			}
			
			// prepare task environment
			CSTaskEnvironment env = new CSTaskEnvironment();

			// get all passed parameters and feed task environment with it
			env.setServerHost(args[0]);
			try {
				// A non-numeric port is reported through message 0104E, with the offending value,
				// and ends initialization.
				env.setServerInternalPort(Integer.parseInt(args[1]));
			}
			catch (NumberFormatException nfe) {
				final String errMsg = cat.get("0104E", new Object[] { getName(), "CommonStore Server fixed port", args[1]});
				throw new CSInitFailedException(errMsg);
			}
			
			try {
				env.setWorkerCount(Integer.parseInt(args[2]));
			}
			catch (NumberFormatException nfe) {
				final String errMsg = cat.get("0104E", new Object[] { getName(), "HTTP Worker count", args[2]});
				throw new CSInitFailedException(errMsg);
			}

			setName(args[3]);
			env.setTraceFileName(args[4]);
			// The optional sixth argument is matched exactly and case-sensitively. Any other value
			// leaves browser caching at its default.
			if (args.length > 5 && args[5] != null && args[5].equals("BROWSERCACHING_OFF")) {
				env.setPreventBrowserCaching(true);
			}

			setTaskType(62);
			setExternal(false);

			// initialize
			setEnv(env);
			// This must follow setEnv, because initialize reads the environment for tracing, ports
			// and the worker count.
			initialize();

			// trace all passed parameters
			m.trace.message(getName() + ": *** start parameters ***");
			for (int i = 0; i < args.length; i++) {
				m.trace.message(getName() + ": " + i + ": " + args[i]);
			}
			m.trace.message(getName() + ": ************************");
			
			if (isDebugMode()) {
				m.console.message("!!! DEBUG MODE IS ENABLED !!!");
				m.trace.message("!!! DEBUG MODE IS ENABLED !!!");
			}
		}
		catch (MissingResourceException mre) {
			System.err.println("Could not find message catalog: 'com.ibm.esd.commonstore.nls.CSHttpTaskCatalogMessages'");
			// The message catalogue itself is missing, so the error is printed to stderr without a
			// catalogue lookup.
			finalize();
			return;
		}
		//****************************************
		//* INITIALIZATION HAS FAILED - END TASK *
		//****************************************
		catch (CSInitFailedException ife) {
			// Without a sink carrier the m.console and m.trace sinks can't be relied on, so the
			// error goes through the catalogue directly.
			if (getSinkCarrier() == null) {
				getCat().printId("0102E", new Object[] { getName(), ife.getMessage()});
			} else {
				m.console.catMessage("0102E", new Object[] { getName(), ife.getMessage()});
				m.trace.catMessage("0102E", new Object[] { getName(), ife.getMessage()});
				m.console.catMessage("0003I", nameAsArg());
				m.trace.catMessage("0003I", nameAsArg());
			}
			shutdown(CSShutdownType.IMMEDIATE);
			finalize();
			return;
		}
		catch (Throwable err) {
			System.out.println("Caught unexpected exception in task: " + err.getMessage());
			err.printStackTrace();
			shutdown(CSShutdownType.IMMEDIATE);
			finalize();
			return;
		}

		// This is reached only when initialization succeeded. Every failure path above returns
		// before the main loop.
		super.mainloop();

		m.trace.message(getName() + ": leaving main loop and calling finalize");
		finalize();
	}


	/**
	 * This method cancels processing for a certain task job.<br>
	 * It also deletes any temporary files out of this job.<br>
	 * @param  serverName   the server name this task is working for
	 * @param  job          the work to cancel
	 * @exception  CSInternalException  if the job is invalid or corrupted
	 */
	protected final void cancelJobProcessing(String serverName, CSTaskJob job)
		throws CSInternalException {
		// Cancelling needs the socket and temp-file details that only CSHttpTaskJob carries.
		if (job == null || !(job instanceof CSHttpTaskJob)) {
			throw new CSInternalException("Invalid or corrupted job. Could not cancel job.");
		}
		else {
			CSHttpTaskJob httpJob = (CSHttpTaskJob) job;

			// use error level here to ensure that such messages are not suppressed
			m.error.message(serverName + ": Job canceled");

			// The job is removed from the queue before its temp files are deleted, so no worker
			// can pick it up halfway through cleanup.
			getTaskJobQueue().removeJob(httpJob);
			deleteTempFiles(httpJob, serverName, CSFileNameHandlingType.KEEP_FILENAME);
		}
	}

	private final void checkPaths() throws CSInitFailedException {
		// currently empty
	}

	/**
	 * This method does the whole task environment creation.
	 */
	protected final CSTaskEnvironment createBaseTaskEnvironment() throws CSInitFailedException {
		CSTaskEnvironment env = getEnv();

		// Fixed settings of the HTTP task.
		env.setCatalogName("com.ibm.esd.commonstore.nls.CSHttpTaskCatalogMessages");
		env.setTaskJobQueueClassName("com.ibm.esd.commonstore.job.CSTaskJobQueue");
		env.setWorkerName("HTTP WORKER ");
		env.setWorkerClassName("com.ibm.esd.commonstore.httpdp.CSHttpWorkerThread");
		env.setConnectionType(0);
		env.setErrorLogFileName("httperror.log");
		env.setLogDirectory("");

		// set trace on
		env.setTraceOn(true);
		
		// initialize trace ('default' trace file name on start recognized)
		if (env.getTraceFileName().equals("---")) {
			try {
				File traceFile = new File("httpstartup.trc");
				traceFile.createNewFile();
				env.setTraceFileName(traceFile.getAbsolutePath());
			}
			catch (Exception e) {
				// could not create new file. Try temp dir.
				try {
					File traceFile = File.createTempFile("httpstart", ".trc");
					env.setTraceFileName(traceFile.getAbsolutePath());
				}
				catch (IOException e2) {
					// just disable tracing.
					System.out.println("Could not create startup trace. Startup trace will be disabled.");
					env.setTraceOn(false);
					// A name is still set while tracing is off, so later code that reads the trace
					// file name never gets "---".
					env.setTraceFileName("httpstartup.trc");
				}
			}
		}
		return env;
	}

	/**
	 * This method creates a client listener. Which one is to create is determined
	 * by the Web port attribute in the environment delivered by the administration
	 * server. The following settings are possible:<br>
	 * <br>
	 * webPort  --> Create an HTTP server on this port<br>
	 * sslPort  --> Create an HTTPS server on this port<br>
	 * <br>
	 * @exception  CSInitFailedException  if the client listener could not be created
	 */
	private final void createClientListener() throws CSInitFailedException {
		boolean httpListenerAlive = false;

		// A port of zero or less means that listener is not configured.
		if (getEnv().getServerWebPort() > 0) {
			// HTTP (WEB)
			clientListener = new CSHttpClientListener();
			clientListener.setName("HTTP LISTENER ");
			clientListener.setSSL(false);
			clientListener.initialize(getEnv(), taskJobQueue);
			clientListener.start();
			httpListenerAlive = true;
		}
		
		try {
			// HTTPS (SSL Web)
			if (getEnv().getServerSSLPort() > 0) {
				sslClientListener = new CSHttpClientListener();
				sslClientListener.setName("HTTP SSL LISTENER ");
				sslClientListener.setSSL(true);
				sslClientListener.initialize(getEnv(), taskJobQueue);
				sslClientListener.start();
			}
		}
		catch (CSInitFailedException cife) {
			// throw exception only if no HTTP listener was started
			if (!httpListenerAlive) {
				throw cife;
			}
			else {
				String msg1 = "ERROR: SSL could not be initialized due to the following error: " + cife.getEnglishMessage();
				String msg2 = "Thus the SSL port is DISABLED!";
				m.trace.message(msg1);
				m.trace.message(msg2);
				m.console.message(msg1);
				m.console.message(msg2);
			}
		}

		// This also catches the case where neither port is configured, because then no exception
		// was raised above.
		if ((clientListener == null) && (sslClientListener == null)) {
			throw new CSInitFailedException("No web port specified: Specify at least one valid web port (HTTP or HTTPS).");
		}
	}

	/**
	 * This method tries to find the required class names
	 */
	private final void findClassNames() throws CSInitFailedException {
		boolean found = false;
		// The scan runs only once. Names already collected are reused by later calls.
		if (classNames.isEmpty()) {
			StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);

			// find class in class path (name convention CSCommandModule* required)
			while (st.hasMoreTokens()) {
				String curPathEntry = st.nextToken();

				// Only these two archives are searched for classes named with the CSCommandModule
				// prefix. The full entry path is kept so it can be turned into a class name later.
				if (curPathEntry.endsWith("archcls.jar") || curPathEntry.endsWith("cssap.jar")) {
					try {
						ZipFile zf = new ZipFile(curPathEntry);
						Enumeration entries = zf.entries();
						while (entries.hasMoreElements()) {
							String curEntry = ((ZipEntry) entries.nextElement()).getName();
							String entryRest = "";
							int slashIndex = curEntry.lastIndexOf('/');
							if (slashIndex < 0) {
								entryRest = curEntry;
							} else {
								entryRest = curEntry.substring(slashIndex+1);
							}

							if (entryRest.startsWith("CSCommandModule") && entryRest.endsWith(".class")) {
								// store entry for further processing
								classNames.addElement(curEntry);
								found = true;
							}
						}
						zf.close();
					}
					catch (IOException ioe) {
						throw new CSInitFailedException(ioe.getMessage());
					}
				}
			}

			// no command module found in the archives --> use the configured module list
			if (found == false) {
				// if there are command module class files specified in configuration use them
				try {
					Properties moduleProperties = new Properties();
					InputStream is = findModuleResourceFile("modules.properties");
					if (is != null) {
						BufferedInputStream bis = new BufferedInputStream(is);
						moduleProperties.load(bis);
						bis.close();
						is.close();

						Enumeration moduleClassNameEnum = moduleProperties.propertyNames();
						while (moduleClassNameEnum.hasMoreElements()) {
							String className = (String) moduleClassNameEnum.nextElement();
							// ".class" is appended to match the archive entry format that
							// loadCommandModules strips.
							classNames.addElement(className + ".class");
						}
					}
					else {
						m.trace.message("** Module file " + "modules.properties" + " not found. Using defaults.");
					}
				} catch (IOException ioe) {
					m.trace.message("** No module found. Using defaults.");
				}
			}
		}
	}

	/**
	 * This method tries to find a resource inside the jar archive (or directory structure
	 * if we are running in an inline mode).
	 *
	 * @param      entryName the resource to find
	 * @return     the InputStream for the resource if found. Otherwise null.
	 */
	private final InputStream findModuleResourceFile(String entryName) {
		// A file in the working directory takes precedence over any class path entry.
		File f = new File(entryName);
		if (f.exists()) {
			try {
				m.trace.message("Using module file " + entryName);
				return new FileInputStream(f);
			}
			catch (FileNotFoundException fnfe) {
				m.trace.message("Module file " + entryName + " not found. Trying to find " + entryName + "in JAR archive.");
			}
		}

		String pathSeparator = System.getProperty("path.separator");
		String fileSeparator = System.getProperty("file.separator");
		String classPath = System.getProperty("java.class.path");

		StringTokenizer st = new StringTokenizer(classPath, pathSeparator);
		// find class in class path
		while (st.hasMoreTokens()) {
			String curPathEntry = st.nextToken();
			if (curPathEntry.endsWith(".jar") || curPathEntry.endsWith(".zip")) {
				// inside jar file
				try {
					ZipFile zf = new ZipFile(curPathEntry);
					Enumeration entries = zf.entries();
					while (entries.hasMoreElements()) {
						ZipEntry zipEntry = (ZipEntry) entries.nextElement();
						String name = zipEntry.getName();
	
						if (name.equals(entryName)) {
							m.trace.message("Using module file " + curPathEntry + " --> " + name);
							// The ZipFile is left open here, because closing it would invalidate
							// the returned stream.
							return zf.getInputStream(zipEntry);
						}
					}
					zf.close();
				}
				catch (IOException ioe) {
					// An unreadable archive stops the whole search, even if later class path
					// entries would contain the file.
					return null;
				}
			}
			else {
				// inside a directory structure (inline mode)
				String newFileName = curPathEntry + fileSeparator + entryName;
				try {
					File newFile = new File(newFileName);
					if (newFile.exists()) {
						m.trace.message("Using module file " + newFileName);
						return new FileInputStream(newFile);
					}
				} catch (FileNotFoundException fnfe) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * This method initializes the task.
	 */
	public final void initialize() throws CSInitFailedException {

		// **********************************/
		// *                                */
		// * OPEN THE TRACE FILE FIRST      */
		// *                                */
		// **********************************/
		final CSTaskVersion ver = CSTaskVersion.TASK_VERSION;
		super.initialize("0100I", new Object[] { new Integer(ver.getVersion()), new Integer(ver.getRelease()), new Integer(ver.getLevel()), new Integer(ver.getSublevel())}, true);
		if (getEnv().isTraceOn()) {
			// When tracing is on, this large constant is passed as the trace level. When it is
			// off, the level is 0.
			m.trace.setTraceLevel(9223372036854677375L);
		} else {
			m.trace.setTraceLevel(0L);
		}

		// initialize file garbage collector and run it
		fileGarbageCollector = new CSFileGarbageCollector(getName());
		fileGarbageCollector.start();

		// execute user exit (if enabled)
		try {
			// If the user-exit class is not on the class path, only a trace message is written and
			// startup continues.
			Class.forName("WeltaRix.CSArchiveUserExit");
			CSArchiveUserExit.init(getEnv().getArchiveEntries());
			m.trace.message("User exit class CSArchiveUserExit found. User exit can be activated");
		} catch (ClassNotFoundException e) {
			m.trace.message("User exit class CSArchiveUserExit NOT found. User exit CANNOT be activated");
		}

		// determine command modules
		try {
			// The class names must be collected before loading, and the loaded modules must exist
			// before the workers are initialized with cmdModules.
			findClassNames();
			loadCommandModules();
		} catch (CSCmdModuleLoadException cmle) {
			throw new CSInitFailedException(cmle.getMessage());
		}

		// initialize conversion stuff
		CSContentMapping.init(getEnv().getInstPath());
		SAPDocTypeToMimeTypeMapping.init(getEnv().getInstPath());

		// initialize the queue with jobs and worker to consume these
		initQueues();
		initWorkerThreads();

		// initialize client listener
		createClientListener();

		m.console.catMessage("0001I", new Object[] { getName()});
		m.trace.catMessage("0001I", new Object[] { getName()});
		setStarted(true);

		getEnv().getCommitterCount();
		
		// thread checking the connection to the server
		checkConnectionThread = new CSCheckConnectionThread(getEnv().getServerInternalPort(), this);
		checkConnectionThread.start();
	}

	/**
	 * This method initializes task queues.
	 */
	protected final void initQueues() {
		// adapt queue size to worker count
		int workerCount = getEnv().getWorkerCount();
		// Example: 20 workers give a queue limit of 400 jobs.
		taskJobQueue.setLimit(workerCount * 20);
		m.trace.message("Adapted task job queue limit to " + taskJobQueue.getLimit() + " jobs ");
	}

	/**
	 * This method initializes the task worker threads.
	 *
	 * @exception  CSInitFailedException  if CSWorkerThreads could not be created
	 */
	private final void initWorkerThreads() throws CSInitFailedException {
		// initialize worker threads
		Vector w = getWorkerThreads().getAll();
		for (int i = 0; i < w.size(); i++) {
			CSHttpWorkerThread cur = (CSHttpWorkerThread) w.elementAt(i);
			// initialize worker threads
			cur.setTaskJobQueue(getTaskJobQueue());
			cur.setFileGarbageCollector(fileGarbageCollector);
			cur.initialize(getEnv(), cmdModules);
			// start worker threads
			cur.start();
		}
	}

	/**
	 * This method loads the command modules at startup.
	 *
	 * @exception  CSCmdModuleLoadException  if the loading of a module fails
	 */
	private final void loadCommandModules() throws CSCmdModuleLoadException {
		try {
			m.trace.message(getName() + ": " + classNames.size() + " modules associated");
			Enumeration classNamesEnum = classNames.elements();
			while (classNamesEnum.hasMoreElements()) {
				String cur = (String) classNamesEnum.nextElement();
				// Example: "com/x/CSCommandModuleGet.class" becomes "com.x.CSCommandModuleGet".
				String classNameOriginal = cur.substring(0, cur.indexOf(".class")).replace('/', '.');
				Class ccmc = Class.forName(classNameOriginal);
				if (ccmc == null) {
					m.trace.message("Class <" + classNameOriginal + "> seems to be no valid class name. Not found");
					throw new CSCmdModuleLoadException("Class <" + classNameOriginal + "> seems to be no valid class name. Not found");
				}
				// The instance is used only to read the command name. What gets stored in
				// cmdModules is the Class, not this object.
				CSCmdModule cmdMod = (CSCmdModule) ccmc.newInstance();
				if (cmdMod == null) {
					m.trace.message("No instance for class <" + classNameOriginal + "> could be created");
					throw new CSCmdModuleLoadException("No instance for class <" + classNameOriginal + "> could be created");
				}

				String cmdName = cmdMod.getCommandName();
				// If two modules report the same command name, the one loaded later replaces the
				// earlier one.
				cmdModules.put(cmdName, ccmc);
				m.trace.message("Module <" + classNameOriginal + "> loaded for function <" + cmdName + ">.");
			}
		}
		catch (ClassNotFoundException cnfe) {
			throw new CSCmdModuleLoadException(cnfe.getMessage());
		}
		catch (InstantiationException ie) {
			throw new CSCmdModuleLoadException(ie.getMessage());
		}
		catch (IllegalAccessException iae) {
			throw new CSCmdModuleLoadException(iae.getMessage());
		}
	}

	/**
	 * This function starts the task.
	 */
	public static void main(String[] args) throws CSExitException {
		new CSHttpTask(args);

		// important for main as used in OS/400
		if (System.getProperty("os.name").equals("OS/400")) {
			throw new CSExitException(0);
		} else {
			System.exit(0);
		}
	}

	/**
	 * This method does shutdown which is task specific.
	 */
	protected void shutdownSpecializedTaskComponents(CSShutdownType type) {
		if (clientListener != null) {
			clientListener.shutdown();
		}
		if (sslClientListener != null) {
			sslClientListener.shutdown();
		}

		clientListener = null;
		sslClientListener = null;
		
		if (checkConnectionThread != null)
		{
			checkConnectionThread.stopThread();
		}

		// fileGarbageCollector is created in initialize, so this throws NullPointerException if
		// shutdown runs before initialize got that far.
		fileGarbageCollector.shutdown();
	}
	
	public static final boolean isDebugMode() {
		return debugMode;
	}
}
