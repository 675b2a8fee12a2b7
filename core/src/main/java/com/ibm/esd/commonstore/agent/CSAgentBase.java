package com.ibm.esd.commonstore.agent;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.agent.repository.CSConnectionPool;
import com.ibm.esd.commonstore.agent.repository.CSConnectionPoolOD;
import com.ibm.esd.commonstore.agent.repository.CSConnectionPoolTSM;
import com.ibm.esd.commonstore.agent.worker.CSAgentWorkerThread;
import com.ibm.esd.commonstore.api.CSRepositoryType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSExitException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSNotInitializedException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.job.CSServerJobQueue;
import com.ibm.esd.commonstore.job.CSTaskJob;
import com.ibm.esd.commonstore.messaging.CSCatD;
import com.ibm.esd.commonstore.messaging.CSServerTraceFormatter;
import com.ibm.esd.commonstore.repository.icm.CSConnectionPoolICM;
import com.ibm.esd.commonstore.repository.icm.CSRepCmVersion;
import com.ibm.esd.commonstore.task.CSCheckConnectionThread;
import com.ibm.esd.commonstore.task.CSSocketMsgListener;
import com.ibm.esd.commonstore.task.CSTaskBase;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.commonstore.task.CSThreadPool;
import com.ibm.esd.commonstore.userexit.registry.CSUERegistry;
import com.ibm.esd.commonstore.userexit.registry.CSUserExitLoadException;
import com.ibm.esd.commonstore.utilities.contenttypes.SAPDocTypeToMimeTypeMapping;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Base archive agent. It parses the start arguments, sets up the task environment, creates worker
 * threads and the repository connection pool, and runs the main loop until a shutdown is
 * initiated.
 */
public class CSAgentBase extends CSTaskBase
{
	// current jobs coming in from server
	private CSServerJobQueue serverJobQueue = null;

	// repository information
	private CSRepositoryType repositoryType = CSRepositoryType.NONE;
	// For the CM module, we support two connection types: 
	// CM component runs as separate process and keeps the runtime object alive,
	// The resource item accesses the CM module and builds a runtime object for
	// each request. The repositoryType keeps the value CSRepositoryType.CONTENT_MANAGER
	// for both types of connections. The property repositorySubType is used to 
	// drive the distinction of the two types.
	private CSRepositoryType repositorySubType = CSRepositoryType.NONE;

	// pool of repository specific connections
	private CSConnectionPool connectionPool = null;

	// the hashtable of repositories is used to check if a job can be accepted
	// it is populated during initialisation of the task.
	private Hashtable validRepositories = new Hashtable();

	// background thread that awakes repeatedly to check that connection
	// is still available
	private CSCheckConnectionThread checkConnectionThread = null;

	/**	
	 * The private constructor just links the supertype into class structure.
	 */
	private CSAgentBase()
	{
		super();
	}

	/**
	 * COMMON STORE BASE ARCHIVE AGENT
	 * 
	 * This constructor accepts the list of parameters by which the
	 * archive agents are started.
	 *
	 * @param	args			Arguments
	 *
	 *	String[0] - Common Store server host name
	 *	String[1] - port number
	 *	String[2] - worker count / connection count
	 *	String[3] - repository type 
	 *  String[4] - name of agent
	 * 	String[5] - name of trace file
	 *
	 * Optional parameter
	 *  String[6] - name of error log file
	 *
	 */
	public CSAgentBase(String[] args)
	{
		// The outer catch passes every Throwable through rethrow, so checked exceptions leave the
		// constructor without being declared.
		try
		{
			String agentName = null;
			String workerName = null;

			try
			{
				// create environment of agent
				CSTaskEnvironment env = new CSTaskEnvironment();

				// ENVIRONMENT: CATALOG CLASS
				CSCatD cat =
					new CSCatD(ICSAgentConstants.CATALOG_CLASS, Locale.getDefault());
				setCat(cat);

				// VALIDATING INPUT PARAMETERS/OPTIONS
				// messages will not automatically be entered in catalog yet,
				// that's why we use the message ids here and catalog at source
				if ((args == null)
					|| (args.length < 6)
					|| (args.length > 7)
					|| (args[0].equals("")))
				{
					CSRepCmVersion repVersion =
						CSRepCmVersion.TASK_VERSION; // task component

					cat.print(
						"0101E",
						new Object[] {
							new Integer(repVersion.getVersion()),
							new Integer(repVersion.getRelease()),
							new Integer(repVersion.getLevel()),
							new Integer(repVersion.getSublevel())});
					shutdown(CSShutdownType.IMMEDIATE);
					return;
				}

				// SETTING UP ENVIRONMENT
				repositoryType =
					CSRepositoryType.forInt(Integer.parseInt(args[3]));
				if ((repositoryType == null) || (repositoryType.isNONE()))
				{
					// EXIT POINT: CS AGENT EXITS WITH INVALID REPOSITORY TYPE
					throw new CSInitFailedException(
						"CSAgent was started with invalid agent type: "
							+ args[3]);
				}

				// select task type, agent and worker names by repository type
				if (repositoryType.isCONTENT_MANAGER()
					|| repositoryType.isCM_RESOURCEITEM())
				{
					// Both CM variants are stored as CONTENT_MANAGER; only repositorySubType tells
					// the per-request resource item apart from the separate-process component.
					if (repositoryType.isCM_RESOURCEITEM())
					{
						// runtime object is build for each request by the resource item
						// => use repositoryType CONTENT_MANAGER
						// and the sub type as discrimnator
						repositoryType = CSRepositoryType.CONTENT_MANAGER;
						repositorySubType = CSRepositoryType.CM_RESOURCEITEM;
					}
					else
					{
						// the component runs as separate process => repositoryType = repositorySubType
						repositoryType = CSRepositoryType.CONTENT_MANAGER;
						repositorySubType = CSRepositoryType.CONTENT_MANAGER;
					}

					setTaskType(67);
					agentName = ICSAgentConstants.AGENT_NAME_CONTENT_MANAGER;
					workerName = ICSAgentConstants.WORKER_NAME_CONTENT_MANAGER;

					// for CM: check for parameter 6 (error log file name)
					if (args.length == 7)
					{
						// The value "---" stands for "use the default name", so an optional
						// argument can still be given positionally.
						if (args[6].equals("---"))
						{
							env.setErrorLogFileName("cm8errors.log");
						}
						else
						{
							env.setErrorLogFileName(args[6]);
						}
					}
					else
					{
						env.setErrorLogFileName("cm8errors.log");
					}
				}
				else if (repositoryType.isTIVOLI_STORAGE_MANAGER())
				{
					setTaskType(55);
					agentName = ICSAgentConstants.AGENT_NAME_TSM;
					workerName = ICSAgentConstants.WORKER_NAME_TSM;
				}
				else if (repositoryType.isONDEMAND())
				{
					setTaskType(61);
					agentName = ICSAgentConstants.AGENT_NAME_ONDEMAND;
					workerName = ICSAgentConstants.WORKER_NAME_ONDEMAND;
				}

				// This name is replaced a few lines below by args[4]; the per-type value only
				// matters between these two calls.
				setName(agentName);

				// commonstore server
				env.setWorkerName(workerName);
				env.setWorkerCount(Integer.parseInt(args[2]));
				env.setServerInternalPort(Integer.parseInt(args[1]));
				env.setServerHost(args[0]);
				// The trace port is set to the same value as the internal server port, args[1].
				env.setServerTracePort(Integer.parseInt(args[1]));

				setName(args[4]);
				env.setTraceFileName(args[5]);

				// ENVRIONMENT FINISHED, ASSIGN
				setExternal(false);
				setEnv(env);

				// NOW INITIALIZE COMPONENTS
				initialize();
			}
			catch (MissingResourceException e)
			{
				System.err.println(
					"Could not find message catalog: '" + ICSAgentConstants.CATALOG_CLASS + "'");
				// The catalog could not be loaded, so no catalog-based message can be printed and
				// plain stderr is used.
				finalize();
				return;
			}
			catch (CSInitFailedException e_init)
			{
				// Without a sink carrier the message objects are not ready yet, so the catalog
				// prints the message directly.
				if (getSinkCarrier() != null)
				{
					m.console.catMessage(
						"0102E",
						new Object[] { getName(), e_init.getMessage()});
					m.trace.catMessage(
						"0102E",
						new Object[] { getName(), e_init.getMessage()});

					m.console.catMessage("0003I", nameAsArg());
					m.trace.catMessage("0003I", nameAsArg());
				}
				else
				{
					getCat().printId(
						"0102E",
						new Object[] { getName(), e_init.getMessage()});
				}
				shutdown(CSShutdownType.IMMEDIATE);
				finalize();
				return;
			}
			catch (Throwable t)
			{
				// EXIT POINT: UNEXPECTED ERRORS HERE CAN
				// ONLY BE SEVERE EXCEPTIONS. THEREFORE,
				// BASE CONSOLE AND TRACE OBJECTS ARE USED,
				// AS WE CANNOT BE SURE ABOUT OTHER OBJECTS
				System.out.println(
					"Caught unexpected exception in agent: " + t.getMessage());
				t.printStackTrace();
				shutdown(CSShutdownType.IMMEDIATE);
				finalize();
				return;
			}

			// START AGENT ACTIVE
			mainloop();

			// NOW AGENT IS SHUTTING DOWN
			m.trace.message(
				getName() + ": leaving main loop and calling finalize");
			finalize();
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	* Builds the list of archiveEntries that fit the archiveType of this agent.
	*/
	private final void buildArchiveEntryList()
	{
		// complete list of all archive library entries
		Hashtable repositories = getEnv().getRepositories();
		if (repositories != null)
		{
			Enumeration keys = repositories.keys();
			while (keys.hasMoreElements())
			{
				String name = (String) keys.nextElement();
				CSArchiveEntry entry =
					(CSArchiveEntry) repositories.get(name);
				// Identity comparison depends on forInt returning shared constants; only entries
				// whose storage type matches this agent's type are accepted.
				if (repositoryType
					== CSRepositoryType.forInt(entry.getStorageType()))
				{
					validRepositories.put(name, entry);
				}
			}
		}
	}

	/**
	 * Overwritten
	 * we do not have explicit cancel jobs yet
	 */
	protected final void cancelJobProcessing(
		String connId,
		CSTaskJob job,
		String eMessage)
	{
	}

	/**
	 * Creates the task environment with settings that are common to all agents.
	 */
	protected final CSTaskEnvironment createBaseTaskEnvironment()
		throws CSInitFailedException
	{
		// ENVRIONMENT: TRACE, LOG AND MESSAGE OBJECTS
		CSTaskEnvironment env = getEnv();

		// general framework settings
		env.setCatalogName(ICSAgentConstants.CATALOG_CLASS);
		env.setWorkerClassName(ICSAgentConstants.WORKER_CLASS);
		env.setConnectionType(0);

		// initialize trace file name to avoid NULL pointer Exceptions
		if (env.getTraceFileName().equals("---"))
		{
			env.setTraceFileName("cmtrace.trc");
		}

		// tracing is now switched on by commandline or not at all
		env.setTraceOn(true);

		return env;
	}

	/*
	 * Create the listener for the connection to the server.
	 */
	protected final void createListener()
		throws CSInitFailedException, CSNotInitializedException
	{
		// Create the appropriate type of listener for all received signals 
		// (message or data receiving signals); in this case a socket type listener.
		// Pass reference to this object and reference to the server job queue, plus the 
		// IsTimed and IsExternal flags to the listener so that it knows how to deal with 
		// incoming messages.
		CSSocketMsgListener listener = null;

		switch (getEnv().getConnectionType())
		{
			case 0 :
				// a connection back to server will always be internal
				listener =
					new CSSocketMsgListener(
						this,
						serverJobQueue,
						false,
						isExternal(),
						true);
				String host = getEnv().getServerHost();
				int port = getEnv().getServerTracePort();

				// we will use "localhost" address to connect to local server
				try
				{
					InetAddress localNetAddr = InetAddress.getLocalHost();
					// A server host that matches this machine's own name is replaced by
					// "localhost", so the local server is reached through the loopback address.
					if ((localNetAddr != null)
						&& (host.equalsIgnoreCase(localNetAddr.getHostName())))
					{
						host = "localhost";
					}
				}
				catch (UnknownHostException e)
				{
				}

				m.trace.message(
					"Creating trace output stream on " + host + ":" + port);
				setTraceOutputStream(createTraceOutputStream(host, port), false);
				getTrace().setFormatter(new CSServerTraceFormatter());

				getTrace().setTraceLevel(getEnv().getTraceLevel());

				m.trace.message(
					"Server tracing initialized. Switched to server tracing");

				//Compute archive entries
				buildArchiveEntryList();
				setListener(listener);
				break;

			case 1 :
				throw new CSInitFailedException(
					m.trace,
					getName()
						+ ": INITIALIZATION ERROR in method initialize(): ",
					"Could not initialize listener connection because thread "
						+ "connection to server not yet supported.");

			default :
				// this is a structural error: internal
				throw new CSInitFailedException(
					m.trace,
					getName()
						+ ": INITIALIZATION ERROR in method initialize(): ",
					"Could not initialize listener connection because of invalid " +
					"connection type: " + getEnv().getConnectionType());
		}
	}

	/**
	 * Overwritten to include connection pool
	 */
	protected final void createPools() throws CSInitFailedException
	{
		String workerClassName = getEnv().getWorkerClassName();
		int workers = getEnv().getWorkerCount();
		String namedWorker = getEnv().getWorkerName();

		try
		{
			// A worker count of zero is rejected; a negative count is accepted and turned into one
			// temporary worker below.
			if ((workers == 0) || (workerClassName == null))
			{
				throw new CSInitFailedException(
					m.trace,
					getName()
						+ ": INTERNAL ERROR in method createPools(): ",
					"Could not create worker thread pool because of an uninitialized parameter: "
						+ "worker class name = "
						+ workerClassName
						+ ", worker count = "
						+ workers);
			}

			// a negative worker count means a single temporary worker thread
			if (workers < 0)
			{
				workers = 1;
				m.trace.message(
					"creating thread pool of "
						+ workers
						+ " temporary worker threads: o.k.");
			}
			else
			{
				m.trace.message(
					"creating thread pool of "
						+ workers
						+ " worker threads: o.k.");
			}

			// get the class object 
			Class CSAgentWorkerThread = Class.forName(workerClassName);
			workerThreads =
				new CSThreadPool(
					this,
					CSAgentWorkerThread,
					namedWorker,
					workers);
		}
		catch (ClassNotFoundException e)
		{
			// this is a structural error: internal
			throw new CSInitFailedException(
				m.trace,
				getName() + ": INTERNAL ERROR in method createPools(): ",
				"Could not create worker thread pool because: "
					+ e.getMessage());
		}

		// for the connection pool: number of connection is 
		// corresponding with number of threads
		if (repositoryType.isCONTENT_MANAGER()
			|| repositoryType.isCM_RESOURCEITEM())
		{
			// The connection pool size equals the worker count, giving one connection per worker.
			// A negative count has already become 1 at this point.
			connectionPool = new CSConnectionPoolICM(workers);
		}
		else if (repositoryType.isONDEMAND())
		{
			connectionPool = new CSConnectionPoolOD(workers);
		}
		else if (repositoryType.isTIVOLI_STORAGE_MANAGER())
		{
			connectionPool = new CSConnectionPoolTSM(workers);
		}
	}

	/*
	 * Create the server job queue
	 */
	protected final void createQueues() throws CSInitFailedException
	{
		// create a unique server job queue for this agent.
		serverJobQueue = new CSServerJobQueue(this, workerThreads);
		m.trace.message(9223372036854677375L, "creating server job queue: o.k.");
	}

	/**
	 * creates trace output stream to server
	 */
	private final OutputStream createTraceOutputStream(
		String host,
		int port)
		throws CSInitFailedException
	{
		try
		{
			Socket socket = new Socket(host, port);
			return (OutputStream) (new ESD_MessageOutputStream(socket));
		}
		catch (IllegalArgumentException e)
		{
			// thrown by socket creation if parms are not valid: structural error
			throw new CSInitFailedException(
				"Trace output stream to CS server could not be created."
					+ " Reason: "
					+ e.getMessage());
		}
		catch (IOException e)
		{
			// this is a communication error
			throw new CSInitFailedException(
				"Trace output stream to CS server could not be created."
					+ " Reason: "
					+ e.getMessage());
		}
		catch (ESD_MessageStreamException e)
		{
			// this is a communication error
			throw new CSInitFailedException(
				"Trace output stream to CS server could not be created."
					+ " Reason: "
					+ e.getMessage());
		}
	}

	/* The getConnectionPool returns connection pool reference
	 */
	public final CSConnectionPool getConnectionPool()
	{
		return connectionPool;
	}

	/**
	 * returns repository type
	 */
	public CSRepositoryType getRepositoryType()
	{
		return repositoryType;
	}

	/*
	 * getServerJobQueue returns the server job queue. It contains the jobs coming 
	 * in from the commonstore server.
	 *
	 * @return - CSServerJobQueue instance reference
	 */
	public final CSServerJobQueue getServerJobQueue()
	{
		return serverJobQueue;
	}

	public final Hashtable getValidRepositories()
	{
		return validRepositories;
	}

	/**
	 * Initialize the agent.
	 * Do initial check on server.
	 */
	public final void initialize() throws CSInitFailedException
	{
		CSRepCmVersion repVersion = CSRepCmVersion.TASK_VERSION; // task component

		// get base class to initialize
		super.initialize(
			"0100I",
			new Object[] {
				repositorySubType.displayName(),
				new Integer(repVersion.getVersion()),
				new Integer(repVersion.getRelease()),
				new Integer(repVersion.getLevel()),
				new Integer(repVersion.getSublevel())},
			true);

		// TRACING IS ON AND INITIALIZED (by base class)
		if (getEnv().isTraceOn())
		{
			m.trace.setTraceLevel(9223372036854677375L);
		}
		else
		{
			m.trace.setTraceLevel(0L);
		}

		// perform initial check
		CSReturnCode[] initialSrvCheckRetCode =
			connectionPool.doInitialServerCheck(validRepositories);

		// init the static SAPDocType mapping
		SAPDocTypeToMimeTypeMapping.init(getEnv().getInstPath());

		// create worker threads, initialize and start them
		createWorkerThreads();
		initWorkerThreads();

		// Load all user exit classes into the user exit registry during initialization
		try
		{
			CSUERegistry.initRegistry(getEnv());
		}
		catch (CSUserExitLoadException e)
		{
			m.trace.exceptionStack(e, " CSUserExitLoadException during initRegistry ");
			
			// EXIT POINT: CS AGENT EXITS INITIALIZATION ERROR
			throw new CSInitFailedException(e.getMessage());
		}

		m.console.catMessage("0001I", new Object[] { getName()});
		m.trace.catMessage("0001I", new Object[] { getName()});
		// The agent is marked started before the check thread runs, which enables job dispatch in
		// mainloop.
		setStarted(true);

		// now when everything is initialized we start the connection check thread
		checkConnectionThread =
			new CSCheckConnectionThread(
				getEnv().getServerInternalPort(),
				this);
		checkConnectionThread.start();

		// inform the server
		sendInitializedMessage(initialSrvCheckRetCode);
	}

	// overwritten
	protected void initQueues()
	{
	}

	/**
	 * Initializes all worker threads and starts them.
	 */
	private final void initWorkerThreads() throws CSInitFailedException
	{
		CSAgentWorkerThread worker = null;
		Vector threadList = getWorkerThreads().getAll();
		for (int i = 0; i < threadList.size(); i++)
		{
			worker = (CSAgentWorkerThread) threadList.elementAt(i);
			worker.setServerJobQueue(serverJobQueue);
			worker.initialize(getEnv(), validRepositories);
			worker.start();
		}
	}

	/*
	 * ARCHIVE AGENT MAIN ENTRY POINT
	 *
	 * @param	args		Arguments, see constructor
	 */
	public static final void main(String[] args) throws CSExitException
	{
		// The constructor returns only after mainloop and finalize have finished, so exiting here
		// ends the agent.
		new CSAgentBase(args);

		// makes program exit in OS/400 batch job when runnung
		// with all normal threads finished
		if (System
			.getProperty("os.name")
			.equals("OS/400"))
		{
			// On OS/400 the agent exits by throwing CSExitException with code 0 instead of calling
			// System.exit.
			throw new CSExitException(0);
		}

		System.exit(0);
	}

	/**
	 * The mainloop() contains all processing done by the task, once it has been started.
	 *
	 * It wakes up idle workers when jobs are waiting and peeks at the server connection.
	 *
	 * It implements SHUTDOWN handling for both internal and error-caused shutdown events
	 */
	protected final void mainloop()
	{
		boolean leaveMainloop = false;
		boolean specializedTaskCompShtdwnd = false;
		boolean baseTaskCompShtdwnd = false;

		try
		{
			m.trace.message(getName() + ": starting main loop...");
			while (!leaveMainloop)
			{
				// peek at connection
				try
				{
					if (isStarted())
					{
						// when a message comes in during the worker
						// went idle: wake him up again
						if (!serverJobQueue.isEmpty()
							&& workerThreads.hasIdle())
						{
							m.trace.message(
								getName()
									+ ": job came in during worker went idle,"
									+ " notifying worker again");
							workerThreads.notifyIdleThread();
						}

						getListener().peekConnection();
					}
				}
				catch (CSServerConnectionException e)
				{
					// A lost server connection turns into an immediate shutdown; the checks below
					// then take the agent out of the loop on the same pass.
					shutdown(CSShutdownType.IMMEDIATE);
				}

				// DO COMPONENT SPECIFIC SHUTDOWN
				if (isShutdownInitiated() && !specializedTaskCompShtdwnd)
				{
					// inform caller about shutdown
					m.setCatArgs(new Object[] { getName()});
					m.console.catMessage("0008I", m.getCatArgs());
					m.trace.catMessage("0008I", m.getCatArgs());
					// inform all threads about shutdown
					m.setCatArgs(new Object[] { getName()});
					m.console.catMessage("0023I", m.getCatArgs());
					m.trace.catMessage("0023I", m.getCatArgs());
					// The flag makes sure the specialized shutdown runs only once, even over
					// several passes of the loop.
					shutdownSpecializedTaskComponents(getShutdownType());
					specializedTaskCompShtdwnd = true;
				}

				// DO BASE CLASS SPECIFIC SHUTDOWN
				if (isShutdownInitiated() && getShutdownType().isNORMAL())
				{
					shutdownBaseTaskComponents(getShutdownType());
					m.trace.message(
						getName() + ": leaving main loop...");
					// ...	   & all the rest after the loop
					leaveMainloop = true;
				}
				else if (isShutdownInitiated() && !getShutdownType().isNORMAL())
				{
					shutdownBaseTaskComponents(getShutdownType());
					m.trace.message(
						getName() + ": leaving main loop...");
					// ...	  & all the rest after the loop
					leaveMainloop = true;
				}
				else // no shutdown ...
				{
					try
					{
						// go asleep for a small time 
						// so that other threads get their cpu slice.
						Thread.sleep(200L);
					}
					catch (InterruptedException e)
					{
						// this exception can be ignored
					}
				}
			}

			m.console.catMessage("0011I", nameAsArg());
			m.trace.catMessage("0011I", nameAsArg());
		}
		catch (Throwable t)
		{
			// at this point we do only catch unexpected and 
			// severe errors leading to agent shutdown
			m.trace.message(
				getName()
					+ ": UNEXPECTED ERROR in mainloop(): "
					+ t.getMessage());
			m.trace.message(getName() + ": shutting down now ...");
			t.printStackTrace();
		}
		finally
		{
			// we now shutdown the trace, dump the buffer
			// and send the message before going out of mainloop
			// into finalize and exit
			if (getSinkCarrier() != null)
			{
				getSinkCarrier().shutdown();
				setSinkCarrier(null);
			}
			else
			{
				if (getConsole() != null)
					getConsole().dumpMessageBuffer();
				if (getTrace() != null)
					getTrace().dumpMessageBuffer();
			}
		}
	}

	/* sendInitializedMessage() sends the check results and the init message back to the server.
	 *
	 * @param	retCodes		Return codes of the initial server check
	 */

	private final void sendInitializedMessage(
		CSReturnCode[] retCodes)
		throws CSInitFailedException
	{
		int retCode = 0;
		// A null result array is reported to the server as -5. Otherwise the last non-zero code is
		// reported, or 0 if every check passed.
		if (retCodes != null)
		{
			// send check ok single messages to server for either setting license items
			// inactive or logging message
			getListener().sendCheckOk(retCodes);
			// keep the last non-zero return code
			for (int i = 0; i < retCodes.length; i++)
			{
				int code = retCodes[i].getRetCode();
				if (code != 0)
					retCode = code;
			}
		}
		else
			retCode = -5;

		// send init ok message to server
		getListener().sendInitOk(retCode);
	}

	/*
	 * This method sets commonstore server job queue 
	 *
	 * @param	jobQueue	Server job queue
	 */
	public final void setServerJobQueue(final CSServerJobQueue jobQueue)
	{
		serverJobQueue = jobQueue;
	}

	/**
	 * shuts down the base task components: worker threads, connection check thread, message listener
	 */
	private final void shutdownBaseTaskComponents(CSShutdownType type)
	{
		m.setCatArgs(new Object[] { getName()});
		m.console.catMessage("0024I", m.getCatArgs());
		m.trace.catMessage("0024I", m.getCatArgs());

		// shuts down all worker threads
		if (workerThreads != null)
		{
			m.console.catMessage("0019I", nameAsArg());
			m.trace.catMessage("0019I", nameAsArg());

			workerThreads.shutdown();
		}

		// shut down the other background threads of this 
		// agent not contained in the worker pool
		if (checkConnectionThread != null)
			checkConnectionThread.stopThread();

		// stops connection to commonstore server (shuts down listener)
		if (getListener() != null)
		{
			getListener().shutdown();
		}
	}

	/**
	 * Called by mainloop() when this task shuts down,
	 * so that component specific shutdown can be performed.
	 */
	protected void shutdownSpecializedTaskComponents(CSShutdownType type)
	{
		// empty
	}

	/**
	 * Called to handle the condition when connection from the 
	 * sender to this message listener is detected to have broken.
	 * We will typically shutdown the agent in this case.
	 */
	protected void handleLostSenderConnection()
	{
		shutdown(CSShutdownType.IMMEDIATE);
	}

    public CSRepositoryType getRepositorySubType()
    {
        return repositorySubType;
    }

	/**
	 * Rethrows a throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The unchecked cast lets the compiler treat T as unchecked, so any Throwable is thrown
		// unchanged; the RuntimeException return type is only there so callers can write "throw
		// rethrow(...)".
		throw (T) thrown;
	}

}
