package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.adminsrv.ICSModuleControl;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSNotInitializedException;
import com.ibm.esd.commonstore.job.CSTaskJob;
import com.ibm.esd.commonstore.messaging.CSCatD;
import com.ibm.esd.commonstore.messaging.CSConsoleSink;
import com.ibm.esd.commonstore.messaging.CSErrorlogSink;
import com.ibm.esd.commonstore.messaging.CSLogSink;
import com.ibm.esd.commonstore.messaging.CSMessagingException;
import com.ibm.esd.commonstore.messaging.CSSinkCarrier;
import com.ibm.esd.commonstore.messaging.CSTraceSink;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Catalogs and sinks are static, so every task in the JVM shares the sinks created by the most
 * recent initMessaging call.
 */
public abstract class CSTaskBase implements ICSModuleControl {
	/**
	 * Set from outside through setCat and copied into the messaging helper during initMessaging,
	 * so it must be set before initialize().
	 */
	private   static         CSCatD         cat       = null;
	
	private   static         CSCatD         clientCat = null;
	
	private   static         CSConsoleSink  console   = null;
	
	private   static         CSCatD         englishClientCat = null;
	
	private   static         CSErrorlogSink error     = null;
	
	private   static         CSLogSink      log       = null;
	
	/**
	 * config to overwrite the existing trace files or create a new one with system time appended
	 */
	private boolean bOverwriteTrace = true;
	
	/**
	 * Created in initMessaging; checkXferPath and the init error paths use it, so they rely on
	 * messaging having been initialized.
	 */
	private   static         CSTraceSink    trace     = null;	

	private   CSServerCommunicationEnvironment commEnv = null;

	private   CSTaskEnvironment                env     = null;

	private boolean                            external = true;

	private ICSConnectionListener              listener = null;

	/**
	 * Assigned only after all sinks are built and the carrier is started; shutdown() uses it only
	 * when a carrier exists.
	 */
	protected CSMessagingHelper                m       = null;
	
	private                  String                name          = null;

	private                  boolean               shutdownInitiated = false;

	private                  CSShutdownType        shutdownType  = CSShutdownType.NORMAL;
	
	private                  CSSinkCarrier         sinkCarrier   = null;
	
	private                  boolean               started = false;
	
	private String taskId = null;
	
	private int                   taskType  = -1;
	
	protected CSThreadPool          workerThreads = null;
	private Date startTime = null;
	
	/**
	 * returns the default catalog.
	 **/
	public static final CSCatD getCat() {
		return cat;
	}
	
	/**
	 * returns the client catalog.
	 **/
	public static final CSCatD getClientCat() {
		return clientCat;
	}
	
	/**
	 * Get the console identification to do console output with.
	 * @return ConsoleSink - console sink
	 **/
	public static final CSConsoleSink getConsole() {
		return console;
	}

	/**
	 * returns the English catalog
	 */
	public static CSCatD getEnglishClientCat() {
		return englishClientCat;
	}
	
	/**
	 * Get the error log.
	 * @return CSErrorlogSink error log sink
	 **/
	public static final CSErrorlogSink getErrorlog() {
		return error;
	}

	/**
	 * Get the log file.
	 * @return CSLogSink log sink
	 **/
	
	public static final CSLogSink getLog() {
		return log;
	}

	/**
	 * Get the trace behavior id.
	 * @return CSTraceSink trace sink
	 **/
	public static final CSTraceSink getTrace() {
		return trace;
	}

	/**
	 * sets the default catalog.
	 *
	 * @param cat default catalog
	 **/
	public static final void setCat(CSCatD cat) {
		CSTaskBase.cat = cat;
	}
	
	/**
	 * sets the client catalog.
	 *
	 * @param clientCat client catalog
	 **/
	public static final void setClientCat(CSCatD clientCat) {
		CSTaskBase.clientCat = clientCat;
	}

	/**
	 * sets the english client cat
	 */
	public static final void setEnglishClientCat(CSCatD englishClientCat) {
		CSTaskBase.englishClientCat = englishClientCat;
	}

	/**
	 * Checks whether the given path exists and is a real directory.
	 *
	 * @throws CSCustomizingException
	 * @param xferPath java.lang.String this is the xferPath to be checked
	 */
	private final void checkXferPath(String xferPath) throws CSCustomizingException {
		trace.message(getName() + ": ****** entering method 'checkXferPath'");
		File testFolder = new File(xferPath);
		try {
			// isDirectory() is false both for a missing path and for a regular file, so both
			// report that the path does not exist.
			if (testFolder.isDirectory()) {
				trace.message(getName() + ": checking transfer path: o.k.");
			} else {
				throw new CSCustomizingException(
																			 trace,
																			 getName() + 
																			 ": CUSTOMIZING ERROR in checkXferPath(String taskXferPath): ",
																			 "The transfer path '" + 
																			 xferPath + 
																			 "' does not exist."
																			 );
			}
		} catch (SecurityException e) {
			throw new CSCustomizingException(
																		 trace,
																		 getName() + 
																		 ": CUSTOMIZING ERROR in checkXferPath(String taskXferPath): ",
																		 "The transfer path '" + 
																		 xferPath + 
																		 "' denies access to this task."
																		 );
		}
		trace.message(getName() + ": ****** leaving method 'checkXferPath'");
	}
	
	/**
	 * Abstract method to be implemented by CSTaskBase children
	 *
	 * Creates the basic environment for a Task. This is an abstract method which will be implemented 
	 * by actual CSTaskBase children.
	 *
	 * @throws CSInitFailedException
	 * @return created CSTaskEnvironment object
	 */
	protected abstract CSTaskEnvironment createBaseTaskEnvironment() throws CSInitFailedException;
	
	/**
	 * Abstract method to be implemented by CSTaskBase children
	 *
	 * Abstract method to create the client listener objects.
	 *
	 * @throws CSInitFailedException
	 * @throws CSNotInitializedException
	 */
	protected abstract void createListener() throws CSInitFailedException, CSNotInitializedException;
	
	/**
	 * Abstract method to be implemented by CSTaskBase children
	 * 
	 * Creates the thread pool(s) which are to be used by the component.
	 * Place your customized code which creates your thread pools here.
	 *
	 * @throws CSInitFailedException
	 */
	protected abstract void createPools() throws CSInitFailedException;
	
	/**
	 * Abstract method to be implemented by CSTaskBase children
	 *
	 * Creates the queue used by the component for receiving the client connections.
	 *
	 * @throws CSInitFailedException
	 */
	protected abstract void createQueues() throws CSInitFailedException;
	
	/**
	 * createTaskUID - Creates the task id for this component from its name.
	 *
	 * @return java.lang.String this is the id for the task
	 */
	public final String createTaskUID() {
		// The task id is simply the task name, so it is null if no name was set.
		String name = null;
		
		name = getName();
		return name;
	}
	
	/**
	 * Creates the worker threads and adds them to the worker thread pool.
	 *
	 * @throws CSInitFailedException
	 */
	protected final void createWorkerThreads() throws CSInitFailedException {
		int i = 0;
		Class workerClass = null;
		CSWorkerThread workerThread = null;
		
		try {
			// The worker class is loaded by name and must have a public no-arg constructor and be
			// a CSWorkerThread subtype; any failure, including a ClassCastException, is reported
			// as an init failure.
			workerClass = Class.forName(env.getWorkerClassName());
			for (i = 0; i < env.getWorkerCount(); i++) {
				workerThread = (CSWorkerThread) workerClass.newInstance();
				// Ids run from 0 to workerCount-1; with a worker count of 3 the names end in "#"
				// followed by each worker's id.
				workerThread.setId(i);
				workerThread.setName(env.getWorkerName() + "#" + workerThread.getId_2());
				workerThread.setThreadPool(workerThreads);
				// The sender is created before the thread is handed to the pool.
				workerThread.createSender();
				workerThreads.addStartedThread(workerThread);
			}
		} catch (Throwable e) {
			throw new CSInitFailedException(
																		 trace,
																		 getName() + 
																		 ": INITIALIZATION ERROR in method startWorkerThreads(): ",
																		 "Could not start worker threads because: " + 
																		 e.getClass().getName() + 
																		 ": " + 
																		 e.getMessage()
																		 );
		}
	}
	
	/**
	 * deletes temporary files from a job.
	 *
	 * @param job
	 * @param prefix for tracing 
	 * @param pathinfo tells which path to prepend to the file names
	 */
	public final synchronized void deleteTempFiles(CSTaskJob job, String prefix, CSFileNameHandlingType pathinfo) {
		File tmpfile = null;
		int i = 0;
		int j = 0;
		String[] filenames = null;
		String errorText = null;
		
		filenames = job.getTempFileNames();
		errorText = null;
		// A null name list is traced and treated as nothing to delete; an empty array deletes
		// nothing and traces nothing.
		if (filenames != null) {
			j = filenames.length;
			for (i = 0; i < j; i++) {
				// now create a File object for the filename
				if (pathinfo.isADD_XFER_PATH()) {
					tmpfile = new File(env.getXferPath(), filenames[i]);
				} else if (pathinfo.isADD_TEMP_PATH()) {
					tmpfile = new File(env.getTempPath(), filenames[i]);
				} else {
					tmpfile = new File(filenames[i]);
				}
				// A file that cannot be removed now is scheduled for removal at JVM exit instead,
				// so the loop never stops on a failed delete.
				if (!tmpfile.delete()) {
					m.trace.message(
													 9223372036854677375L,
													 prefix
													 + "removing temporary file '" 
													 + tmpfile.getAbsolutePath() + "': failed"
													 );
					tmpfile.deleteOnExit();
				} else {
					m.trace.message(
													 9223372036854677375L,
													 prefix 
													 + "removing temporary file '" 
													 + tmpfile.getAbsolutePath() + "': o.k. "
													 );
				}
			}
		} else {
			m.trace.message(
												 9223372036854677375L,
												 prefix
												 + "job has no temporary files to delete"
												 );
		}
	}
	
	/**
	 * finalize - shuts down the sink carrier of this task.
	 */
	protected void finalize() {
		// The carrier is shut down at most once; it is cleared afterwards so a repeated call does
		// nothing.
		if (sinkCarrier != null) {
			sinkCarrier.shutdown();
			sinkCarrier = null;
		}
	}

	/**
	 * Get the communication environment for the managed component.
	 * @return CSServerCommunicationEnvironment communication environment
	 **/
	public final CSServerCommunicationEnvironment getCommEnv() {
		return commEnv;
	}
	
	/**
	 * Get the TaskEnvironment.
	 * @return CSTaskEnvironment - task environment
	 **/
	public final CSTaskEnvironment getEnv() {
		return env;
	}
	
	/**
	 * Get the ConnectionListener object.
	 * @return ConnectionListener - this is the ConnectionListener object
	 **/
	public final ICSConnectionListener getListener() {
		return listener;
	}
	
	/**
	 * Get the name of this TaskBase.
	 * @return java.lang.String - this is the name of this server object
	 **/
	public String getName() {
		return name;
	}
	
	/**
	 * Get the shutdown type.
	 * @return CSShutdownType
	 */
	public final CSShutdownType getShutdownType() {
		return shutdownType;
	}
	
	/**
	 * getSinkCarrier returns the SinkCarrier
	 * @return CSSinkCarrier created/used by the TaskBase class
	 */
	public final CSSinkCarrier getSinkCarrier() {
		return sinkCarrier;
	}
	
	/**
	 * Get the task id.
	 * @return java.lang.String - this is the task id
	 **/
	public final String getTaskId() {
		return taskId;
	}
	
	/**
	 * Get the task type identification
	 * @return int
	 */
	public final int getTaskType() {
		return taskType;
	}
	
	/**
	 * Get the list of workerthreads for this server
	 * @return CSThreadPool - this is the threadpool which contains the worker threads
	 **/
	public final CSThreadPool getWorkerThreads() {
		return workerThreads;
	}
	
	/**
	 * capability to handle lost connections to the 
	 * sendertask from the workerthreads.
	 */
	protected abstract void handleLostSenderConnection();
	
	/**
	 * initialize - initializes environment, messaging and basic objects of the task
	 *
	 * @throws CSInitFailedException
	 * 
	 * @param args argument list string
	 */
	protected void initialize(String taskname, Object[] args, boolean addConsoleMsg) throws CSInitFailedException {
		try {
			// read the time when this task has been initialized
			startTime = Calendar.getInstance().getTime();
			// create the basic task environment
			env = createBaseTaskEnvironment();

			// now create the task id
			this.taskId = createTaskUID();
			// The task id is derived from the name, so setName() must run before initialize().
			env.setTaskId(taskId);

			// initialize messaging
			initMessaging(env);			
			// Console and trace are static and assigned in initMessaging, so no message can be
			// written before that call.
			console.catMessage("0100I", args, addConsoleMsg);
			trace.catMessage("0100I", args);

			// create basic server objects
			createPools();
			createQueues();
			createListener();			
			checkXferPath(env.getXferPath());
		} catch (CSCustomizingException e) {
			// Customizing and not-initialized failures are rewrapped so callers only need to
			// handle CSInitFailedException; only the message text is carried over.
			throw new CSInitFailedException(e.getMessage());
		} catch (CSNotInitializedException e) {
			throw new CSInitFailedException(e.getMessage());
		}
	}
	
	/**
	 * Marks this task as shutting down.
	 **/
	public final void initiateShutdown() {
		shutdownInitiated = true;
	}
	
	/**
	 * Initialize messaging objects from task environment object.
	 * @param env CSTaskEnvironment task environmnet object
	 * @exception CSInitFailedException is thrown, in case the initialization of a sink fails.
	 */
	private final void initMessaging(CSTaskEnvironment env) throws CSInitFailedException {
		File _trace  = null;
		File _errLog = null;
		String catalog = env.getCatalogName();
		String traceFile = env.getTraceFileName();
		String errLogFile = env.getErrorLogFileName();
		String logDir     = env.getLogDirectory();
		
		if ((env != null) && (catalog != null) && (traceFile != null)
				&& (errLogFile != null) && (logDir != null)) {
			try {
				_trace  = new File(traceFile);
				String traceDir = getTraceDir();
				
				// add first sink to collection -> this gives the possibility to trace sink-initialisation stuff
				sinkCarrier = new CSSinkCarrier();
				
				// Internal tasks write to the configured trace file path as given; external tasks
				// write a file of the same name inside the directory from getTraceDir(), which may
				// be a per-start subfolder.
				if (!isExternal()) {
					// write trace to the given trace file
					trace = new CSTraceSink(traceFile , true);
				} else {
					// The backslash separator is fixed here, so the combined path has a
					// Windows-style form whatever the running platform.
					String traceFile1 = traceDir + "\\" + _trace.getName();
					trace = new CSTraceSink(traceFile1 , false);
				}
				trace.setCatalog(catalog, new Locale("en", "US"));
				trace.setOriginator(this);
				if (env.isTraceOn()) {
					// Tracing on uses the same level value that the trace calls in this class
					// pass, so those messages pass the filter; zero is used when tracing is off.
					trace.setTraceLevel(9223372036854677375L);
				} else {
					trace.setTraceLevel(0L);
				}
				sinkCarrier.addMessageSink(trace, "trace");
				//----------------------------------------------//
				if (!isExternal()) {
					console	= new CSConsoleSink(System.out);
				} else {
					// print out to console
					console	= new CSConsoleSink(System.out, true);
				}
				console.setCatalog(catalog);
				sinkCarrier.addMessageSink(console, "console");
				//----------------------------------------------//
				if (isExternal()) {
					log = new CSLogSink(logDir);
					sinkCarrier.addMessageSink(log, "log");
				}
				//----------------------------------------------//
				_errLog = new File(errLogFile);
				// The error log always goes into the trace directory, not the directory named in
				// the error log file setting; only the file name from that setting is kept.
				String errLogFile1 = traceDir + "\\" + _errLog.getName();
				error	= new CSErrorlogSink(errLogFile1);
				sinkCarrier.addMessageSink(error, "error");

			} catch (CSMessagingException e) {
				// The carrier is cleared so finalize() does not shut down a carrier that was never
				// started.
				sinkCarrier = null;
				System.out.println(e.getMessage());
				throw new CSInitFailedException(e.getMessage());
			}
            // The carrier starts only after every sink has been added; if any sink constructor
            // throws, the carrier is dropped before this line and the task keeps no half-built
            // sink set.
            sinkCarrier.start();

			// create and initialize messaging helper
			m = new CSMessagingHelper(this, trace, log, console, error);
			// set catalogs
			m.setCat(getCat());
			m.setClientCat(getClientCat());
			m.setEnglishClientCat(getEnglishClientCat());
			
			trace.message(9223372036854677375L, "messaging has been initialized.");
		} else {
			throw new CSInitFailedException(
																		 getName() 
																		 + ": INITIALIZATION ERROR in method initMessaging(CSTaskEnvironment env): "
																		 + "Could not initialize messaging because task environment or at least one parameter was not initialized: "
																		 + " env == " + env 
																		 + ", 'catalogName' == " + catalog 
																		 + ", 'traceFileName' == " + traceFile 
																		 + ", 'errorLogFileName' == " + errLogFile
																		 + ", 'logDirectory' == " + logDir
																		 );
		}
	}
	
	/**
	 * Abstract method to be implemented by CSTaskBase children
	 *
	 * Abstract method to initialize the queues used by the component.
	 */
	protected abstract void initQueues();
	
	/**
	 * isExternal checks whether Consolesink Writes output to System.out
	 * @return boolean 
	 */
	public final boolean isExternal() {
		return external;
	}
	 
	/**
	 * Get a boolean indicating whether a shutdown has already been initiated.
	 *
	 * @return boolean this returns true if the shutdown has been initiated
	 **/
	public final boolean isShutdownInitiated() {
		return shutdownInitiated;
	}
	
	/**
	 * Get the information whether the component has been started.
	 *
	 * @return boolean
	 **/
	public final boolean isStarted() {
		return started;
	}
	
	/**
	 * convenience method for using the CatDeventsObjects with a parameter being the name of this object
	 * @return java.lang.Object[] this is a preconstructed Object which contains the name of this server
	 */
	public final Object[] nameAsArg() {
		Object[] arg = null;
		
		arg = new Object[1];
		// Built fresh on each call, so callers may change the returned array.
		arg[0] = name;
		return arg;
	}
	
	/**
	 * Set the communication environment to be used for the managed component.
	 * @param commEnv CSServerCommEnv Server communication environment
	 **/
	public final void setCommEnv(CSServerCommunicationEnvironment commEnv) {
		this.commEnv = commEnv;
	}
	
	/**
	 * Specify the output stream to be connected to the console sink.
	 */
	protected final void setConsoleOutputStream(OutputStream stream, boolean propagate2Parent) {
		// Valid only after initMessaging has created the console sink.
		console.connectOutputStream(stream, propagate2Parent);
	}
	
	/**
	 * Set the TaskEnvironment.
	 *
	 * @param env 
	 **/
	public final void setEnv(CSTaskEnvironment env) {
		this.env = env;
	}
	
	/**
	 * Specify the output stream to be connected to the error sink.
	 */
	protected final void setErrorOutputStream(OutputStream stream, boolean propagate2Parent) {
		error.connectOutputStream(stream, propagate2Parent);
	}
	
	/**
	 * setExternal is a bool to change internal behaviour of CSTaskBase.initialize
	 * @param external boolean 
	 */
	public final void setExternal(boolean external) {
		this.external = external;
	}
	
	/**
	 * Set the ConnectionListener to be used
	 * @param listener
	 **/
	public final void setListener(ICSConnectionListener listener) {
		this.listener = listener;
	}
		
	/**
	 * Set the name of this TaskBase.
	 * @param name java.lang.String this is the name of this task object
	 **/
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Set the shutdown type information
	 **/
	public final void setShutdownType(CSShutdownType shutdownType) {
		this.shutdownType = shutdownType;
	}
	
	/**
	 * setSinkCarrier sets the SinkCarrier to the given object.
	 * @param aCarrier CSSinkCarrier to be used by the TaskBase class
	 */
	public final void setSinkCarrier(CSSinkCarrier aCarrier) {
		sinkCarrier = aCarrier;
	}
	
	/**
	 * Set the information whether the component has been started.
	 *
	 * @param started this is the information whether the component has been started
	 **/
	public final void setStarted(boolean started) {
		this.started = started;
	}

	/**
	 * sets the task id
	 * @param taskId java.lang.String taskId
	 */
	public final void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	/**
	 * Set the task type identification
	 * @param taskType 
	 */
	protected final void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	
	/**
	 * Specify the output stream to be connected to the trace sink.
	 */
	protected final void setTraceOutputStream(OutputStream stream, boolean propagate2Parent) {
		trace.connectOutputStream(stream, propagate2Parent);
	}
	
	/**
	 * shutdown - reports the shutdown and marks this task as shutting down
	 *
	 * @param shutdownType the type of shutdown to perform
	 */
	public final synchronized void shutdown(CSShutdownType shutdownType) {
		// report the shutdown
		if (sinkCarrier != null) {
			// set parameters 
			m.setCatArgs(new Object[] {getName(), shutdownType.name()});
			m.console.catMessage("0025I", m.getCatArgs());
			m.trace.catMessage("0025I", m.getCatArgs());
		}
	
		// mark this Server as already shutting down
		shutdownInitiated = true;
		this.shutdownType = shutdownType;
	}
	
	/**
	 * shutdownSpecializedTaskComponents
	 *     is a method which is used to shutdown
	 *     specialized task components (thread pools, ...).
	 */
	protected abstract void shutdownSpecializedTaskComponents(CSShutdownType shutdownType);

	/**
	 * Get the version of the task.
	 * @return java.lang.String - the version as "version.release.level.sublevel"
	 **/
	public final String versionString() {
		String version = null;
		CSTaskVersion ver = null;
		
		ver = CSTaskVersion.TASK_VERSION;
		version = ver.getVersion() + "." 
		+ ver.getRelease() + "." 
		+ ver.getLevel() + "." 
		+ ver.getSublevel();
		return version;
	}
	
	/**
	 * getStartTimeAsString
	 *
	 * Helper function that returns the time when this server was started 
	 * as formatted string. e.g. yyyy-MM-dd-HH-mm-ss
	 *
	 * @return	java.lang.String	start time as string
	 */
	public final String getStartTimeAsString() {
		SimpleDateFormat timeFormat = null;
		String startTimeAsString = null;
		// Second resolution only: two starts within the same second produce the same string.
		String formatPattern = "yyyy-MM-dd-HH-mm-ss";
		
		// create Simple Date format object
		timeFormat = new SimpleDateFormat(formatPattern);
		
		// get string
		startTimeAsString = timeFormat.format(startTime);
		
		return startTimeAsString;
	}
	
	/**
	 * this method return the directory as trace file directory
	 * @return String: the directory
	 */
	public final String getTraceDir() {
		String traceDir = null;
		String traceFile = env.getTraceFileName();
		File _traceFile = new File(traceFile);
		// A trace file name without a directory part yields null here, and the subfolder path then
		// begins with "null".
		traceDir = _traceFile.getParent();
		
		// When trace files are not overwritten, each start gets its own subfolder named by the
		// start time, e.g. a task started at 14:05:09 on 3 March 2021 uses
		// "<traceDir>\2021-03-03-14-05-09".
		if (! bOverwriteTrace) {
			boolean bRet = true;
			String startTime = getStartTimeAsString();
			File secondDir = new File(traceDir + "\\" + startTime);
			
			// An existing folder with the same timestamp is reused; if mkdir fails, tracing falls
			// back to the parent directory of the trace file.
			if (!secondDir.exists()) {
				bRet = secondDir.mkdir();
			}
			
			if (bRet) {
				traceDir = secondDir.getAbsolutePath();
			}
		}
		
		return traceDir;
	}
	
	/**
	 * getters and setters for bOverwriteTrace
	 */
	public final boolean isOverwriteTrace() {
		return bOverwriteTrace;
	}
	
	public final void setOverwriteTrace(boolean bOverwrite) {
		this.bOverwriteTrace = bOverwrite;
	}
}
