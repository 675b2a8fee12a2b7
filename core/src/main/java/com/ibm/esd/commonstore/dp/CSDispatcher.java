package com.ibm.esd.commonstore.dp;

import com.ibm.esd.commonstore.api.ICSConstants;
import com.ibm.esd.commonstore.control.ICSServerCommunication;
import com.ibm.esd.commonstore.messaging.ICSConsole;
import com.ibm.esd.commonstore.messaging.ICSErrorlog;
import com.ibm.esd.commonstore.messaging.ICSLog;
import com.ibm.esd.commonstore.messaging.ICSMessaging;
import com.ibm.esd.commonstore.messaging.ICSTrace;
import com.ibm.esd.commonstore.nls.CSSCat;
import com.ibm.esd.commonstore.task.CSTaskVersion;
import com.ibm.esd.nls.ESD_NLSConstants;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.http.HttpConstants;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is a requester process that works in conjunction with the VMServer
 * process. Processes which use content on the VMServer need to inherit from
 * this class, and override the dispatchRequests() and initAndRun() methods.
 * The latter has to perform the
 * <ol><li>finding / creation of the tracing and logging facility,
 * </li><li>registration of the PID with the VMServer,
 * </li><li>start of the thread listening to VMServer shutdown messages,
 * </li><li>start of a number of Worker Threads,
 * </li><li>finally, it has to call dispatchRequests() to start the dispatcher's
 *	 main loop.
 * </li></ol>
 *
 * In order to provide debugging and tracing capabilities, the class
 * will create its own tracing and logging objects (they will be finally
 * passed on to the Worker Threads, which do the real work).
 *
 * @see <code>Worker</code>
 */
abstract public class CSDispatcher
	implements	    HttpConstants, CS_MessageConstants, ESD_NLSConstants,
			            ICSConstants {

	/*
	 * Class variables
	 */

	/**	 tracing object */
	public static ICSTrace		trace = null;

	/** log object */
	public static PrintStream	log = System.out;

	/** properties */
	public static Properties	props = new Properties();

	/** vector for keeping the worker threads */
	public static Vector		threads = new Vector();

	/** root of the dispatcher home */
	public static File root;

	/** root of archive store */
	public static File archroot;

	/** root of base store */
	public static File baseroot;

	/** timeout value for socket comm. */
	public static int timeout = 30000;

	/** number of worker threads to start up */
	public int workers = 5;

	public static boolean standalone = false;

	/** name of this dispatcher */
	protected static String dispatcherName = new String("dispatcher");

	/** PID assigned by the VMServer */
	public static int pid = 0;

	/** port number used to connect to the VMServer */
	public static int serverPort = 0;

	/** host name used to connect to the VMServer */
	public static String serverHost = new String();

	/** communication object */
	public static ICSServerCommunication comm = null;

	/** in embedded mode it's filled with the parent entity */
	protected static Object parent = null;

	/**
	 * flag to determine when the main loop should stop,
	 * will be switched to true if shutdown signal was received
	 */
	protected static boolean shutdown = false;

	/**
	 * This field and the other messaging fields below stay null until one of the public
	 * constructors fills them.
	 */
	public static ICSConsole		console = null;

	public static ICSErrorlog		error = null;

	public static ICSLog			logg = null;

	public static ICSMessaging		messaging = null;

	/*
	 * C O N S T R U C T O R S
	 */

	/**
	 * constructor for the worker threads, which share the dispatcher's static state.
	 */
	protected CSDispatcher() {
	}

	/**
	 * constructor for a standalone CSDispatcher, to be called from main method
	 * of subclass.
	 *
	 * @param	name name of the dispatcher
	 * @param	args arguments from command line
	 * @param	mode Messaging output category
	 */
	public CSDispatcher( String name, String args[], int mode )
		throws CSDpInitFailedException {

		// The name is set first because the failure messages below print it. dispatcherName is
		// static, so the name given to the last constructed dispatcher applies to the whole class.
		setDispatcherName(name);

		try {
			// The communication class is loaded by name. Any of the three reflective failures
			// prints 9001I and aborts construction with CSDpInitFailedException.
			comm = (ICSServerCommunication)Class.forName(
					"com.ibm.esd.commonstore.control.CSSocketCommunication"
					).newInstance();
		} catch ( ClassNotFoundException e ) {
			CSSCat.printId("9001I", new Object[] {getDispatcherName()} );
			throw new CSDpInitFailedException(e.getMessage());
		} catch ( InstantiationException e ) {
			CSSCat.printId("9001I", new Object[] {getDispatcherName()} );
			throw new CSDpInitFailedException(e.getMessage());
		} catch ( IllegalAccessException e ) {
			CSSCat.printId("9001I", new Object[] {getDispatcherName()} );
			throw new CSDpInitFailedException(e.getMessage());
		}
		// initialize() runs before the master connection is created.
		comm.initialize();

		// the server has to pass exactly five arguments
		if (args.length != 5) {
			// server did not submit them properly
			CSTaskVersion version = CSTaskVersion.TASK_VERSION;

			// A wrong argument count prints the version banner 9022I, then 9023E, and construction
			// fails with "9023E" as the message.
			CSSCat.printId("9022I", new Object[] {
								"IBM Content Manager CommonStore",
								getDispatcherName(),
								new Integer(version.getVersion()),
								new Integer(version.getRelease()),
								new Integer(version.getLevel()),
								new Integer(version.getSublevel()) });
			CSSCat.printId("9023E", new Object[] {
									new Integer(version.getVersion()),
									new Integer(version.getRelease()),
									new Integer(version.getLevel()) });
			throw new CSDpInitFailedException("9023E");
		}

		// The arguments are read in the order host, port, worker count, pid. args[4] is required
		// by the count check but not read here.
		serverHost = args[0];

		// A non-numeric port, worker count or pid throws NumberFormatException, which is not
		// converted to CSDpInitFailedException.
		serverPort = Integer.parseInt(args[1]);

		workers = Integer.parseInt(args[2]);

		// initiate the server's pid.
		pid = Integer.parseInt(args[3]);

		// The master connection receives host, port, pid and mode in this order.
		Object[] extra_parms = new Object[] {serverHost,
											 new Integer(serverPort),
											 new Integer(pid), new Integer(mode)};
		comm.createMasterConnection(extra_parms);

		// Every facility below is taken from this messaging object, so it must exist before trace,
		// log, console and error log are fetched.
		messaging = comm.initMessaging();
		messaging.setOriginator(this);
		messaging.send(1024L, "Messaging for " + getDispatcherName() + " initialized.");

		trace = messaging.getTraceInstance();
		messaging.send(1024L, "Tracing for " + getDispatcherName() + " initialized.");

		logg = messaging.getLogInstance();
		messaging.send(1024L, "Logging for " + getDispatcherName() + " initialized.");

		console = messaging.getConsoleInstance();
		messaging.send(1024L, "Console output for " + getDispatcherName() + " initialized.");

		error = messaging.getErrorlogInstance();
		messaging.send(1024L, "Error logging for " + getDispatcherName() + " initialized.");

	}

	/**
	 * constructor for embedded deployed CSDispatcher, passing the parent
	 * entity to the worker threads
	 *
	 * @param	name name of the dispatcher
	 * @param	p parent entity
	 */
	public CSDispatcher( String name, Object p )
		throws CSDpInitFailedException {

		setDispatcherName(name);

		parent = p;

		try {
			comm = (ICSServerCommunication)Class.forName(
					"com.ibm.esd.commonstore.control.CSThreadCommunication"
					).newInstance();
		} catch ( ClassNotFoundException e ) {
			CSSCat.printId("9001I", new Object[] {getDispatcherName()} );
			throw new CSDpInitFailedException();
		} catch ( InstantiationException e ) {
			CSSCat.printId("9001I", new Object[] {getDispatcherName()} );
			throw new CSDpInitFailedException();
		} catch ( IllegalAccessException e ) {
			CSSCat.printId("9001I", new Object[] {getDispatcherName()} );
			throw new CSDpInitFailedException();
		}
		comm.initialize();
		// In embedded mode the master connection receives only the parent entity.
		this.comm.createMasterConnection(new Object[]{parent});

		// These "this." accesses reach the same static fields as the standalone constructor, so
		// all instances share them.
		this.messaging = comm.initMessaging();
		this.messaging.setOriginator(this);
		this.messaging.send(1024L, "Messaging for " + getDispatcherName() + " initialized.");

		this.trace = this.messaging.getTraceInstance();
		this.messaging.send(1024L, "Tracing for " + getDispatcherName() + " initialized.");

		this.logg = this.messaging.getLogInstance();
		this.messaging.send(1024L, "Logging for " + getDispatcherName() + " initialized.");

		this.console = this.messaging.getConsoleInstance();
		this.messaging.send(1024L, "Console output for " + getDispatcherName() + " initialized.");

		this.error = this.messaging.getErrorlogInstance();
		this.messaging.send(1024L, "Error logging for " + getDispatcherName() + " initialized.");
	}

	/*
	 * M E T H O D S
	 */
	protected void dispatchRequests() {
		// The loop ends only after initStopProcess sets shutdown. Each pass checks for a server
		// message first, then handles client requests. With the default handler's 200 ms sleep, it
		// polls about five times a second.
		while ( !shutdown ) {

			// Test for an incoming administration message in the need of
			// immediate reply
			this.comm.checkForServerMessage();

			// Next finish up with the client requests and do nothing but
			// sleep for 200 milliseconds ...
			this.handleClientRequests();
		}
	}

	static protected String getDispatcherName() {
		return (dispatcherName);
	}

	public static int getPid() {
		return (pid);
	}

	/**
	 * Hands out an idle worker by removing it from the pool. There are up to 30 attempts with 500
	 * ms pauses, about 15 seconds in all; after that it returns null, which callers must handle.
	 */
	public static Worker getWorkerThread() {
		Worker tmp = null;
		int i = 0;

		// try up to 30 times, waiting half a second between attempts
		while ( i++ < 30 ) {
			// The worker is read and removed under one lock, so two callers can never receive the
			// same worker.
			synchronized ( threads ) {
				if ( !threads.isEmpty() ) {
					tmp = (Worker)threads.elementAt(0);
					threads.removeElementAt(0);
					break;
				}
			}
			try {
				// The pause happens outside the lock so other threads can return workers
				// meanwhile. Interrupts are ignored and the attempts continue.
				Thread.sleep(500);
			} catch ( InterruptedException e ) {

			}
		}
		return tmp;
	}

	/**
	 * dispatch the requests from the clients, to be implemented for every
	 * dispatcher that needs a client interface.
	 */
	protected void handleClientRequests() {
		// default: do nothing
		try {
			// This sleep is the only thing that keeps the default main loop from spinning.
			Thread.sleep(200);
		} catch ( InterruptedException e ) {}
	}

	/**
	 * should be overriden by subclasses.
	 *
	 * @param	mode level on Messaging instance (error, info, diag messages)
	 */
	public void initAndRun( int mode ) throws CSDpInitFailedException {

	}

	/**
	 * To be overwritten by the concrete dispatcher class. Actually
	 * (the same code as here) needs to be executed in order to clean up
	 * threads and other structures.
	 */
	public static void initStopProcess() {
		// The stop message 9000I is sent before the flag is set. It carries the name and the pid
		// formatted as a number.
		messaging.printSend(1024L, CSSCat.getId("9000I",
					new Object[]{getDispatcherName(), CSSCat.nFormat.format((double) pid) }) );
		shutdown = true;
	}

	/**
	 * To be overwritten by the concrete dispatcher class. Actually
	 * (the same code as here) needs to be executed in order to clean up
	 * threads and other structures.
	 *
	 * @param	level messaging output stream
	 */
	public void initStopProcess( int level) {
		// This does the same as the static variant; level does not change the output here.
		messaging.printSend(1024L, CSSCat.getId("9000I",
					new Object[]{getDispatcherName(), CSSCat.nFormat.format((double) pid) }) );
		shutdown = true;
	}


	/**
	 * sets defaults for root, timeout and log
	 *
	 * @exception	IOException declared for subclasses loading properties
	 */
	static void loadProps() throws IOException {

    // The default root is applied only when no root was set.
    if (root==null)
    {
      root = new File("/sap/mira/trans/base");
    }

		// A timeout of 1000 ms or less is replaced by 5000. For example, 1000 becomes 5000, while
		// the default 30000 stays.
		if ( timeout <= 1000 )
			timeout = 5000;

		if ( log == null )
			log = System.out;
	}

	/**
	 * logs a string to the log stream
	 */
	static protected void log( String text ) {
		// Locking the stream keeps println and flush together, so lines from different threads do
		// not interleave.
		synchronized ( log ) {
			log.println(text);
			log.flush();
		}
	}

	/**
	 * helper method for debugging
	 */
	static protected void p( String text ) {
		System.out.println(text);
	}

	/**
	 * Sends a message to the client saying that the server is busy.
	 * The default implementation does nothing.
	 * Subclasses must override if they want to change this behavior.
	 *
	 * @param s the socket connected to the client
	 * @exception	IOException if an I/O error occurs
	 */
	protected void sendRetryAnswer( Socket s ) throws IOException {

	}

	/**
	 * setter method for the name of this dispatcher
	 */
	protected void setDispatcherName( String name ) {
		// A null name keeps the current name, which starts as "dispatcher".
		if (name != null)
			dispatcherName = name;
	}

	/**
	 * starter for the worker threads
	 */
	protected static void startWorkerThreads( String type, int count )
		throws CSDpInitFailedException {

		Worker tmp;
		Class type_class;

		try {
			// The class is looked up once. Each worker is a new instance from its no-argument
			// constructor, running in a thread named "worker #0", "worker #1", and so on. A count
			// of zero or less starts none.
			type_class = Class.forName(type);
			for ( int i = 0; i < count; i++ ) {
				tmp = (Worker)type_class.newInstance();
				(new Thread(tmp, "worker #" + i)).start();
				// Each worker is started before it is added, and adding it makes it available to
				// getWorkerThread.
				threads.addElement(tmp);
			}
		} catch ( IllegalAccessException e ) {
			// A failure partway leaves the workers already created running and in threads.
			throw new CSDpInitFailedException(e.toString());
		} catch ( ClassNotFoundException e ) {
			throw new CSDpInitFailedException(e.toString());
		} catch ( InstantiationException e ) {
			throw new CSDpInitFailedException(e.toString());
		}
	}

	/**
	 * method to stop the worker threads
	 */
	protected static void stopWorkerThreads() {
		// Only workers currently in threads are stopped; workers taken out by getWorkerThread and
		// not put back are not reached.
		for ( Enumeration en = threads.elements(); en.hasMoreElements(); ) {
			((Worker)en.nextElement()).shutdown(0);
		}
	}
}
