package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSTaskBase;

import java.util.Locale;

/**
 * Provides some convenient methods to initialize a common store messaging system.
 */
public class CSMessagingSystemHelper {
	/**
	 * Set only by initMessaging; shutdown before start dereferences null.
	 */
	private CSSinkCarrier sinkCarrier = null;
	/**
	 * The sinks are static, so a second helper replaces the sinks of the first for every instance.
	 */
	private static CSTraceSink trace = null;
	private static CSConsoleSink console = null;
	private static CSLogSink log = null;
	private static CSErrorlogSink error = null;
	protected CSMessagingHelper m = null;
	// name for the catalog
	private String catName = null;
	// name for the client catalog
	private String clientCatName = null;
	// catalog object
	private CSCatD cat = null;
	// client catalog object
	private CSCatD clientCat = null;
	// default trace file
	private String traceFileName = "trace.trc";
	// default error log file
	private String errorLogFileName = "error.log";
	// default log directory
	private String logDirectory = "";

	/**
	 * Messaging system helper constructor.
	 * 
	 * @see java.lang.Object#Object()
	 */
	public CSMessagingSystemHelper() {}

	/**
	 * Messaging system helper constructor.
	 * 
	 * @see java.lang.Object#Object()
	 */
	public CSMessagingSystemHelper(String catName) {
		this.catName = catName;
		CSCatD cat = new CSCatD(this.catName, Locale.getDefault());
		setCat(cat);
	}

	/**
	 * Messaging system helper constructor.
	 * 
	 *@see java.lang.Object#Object()
	 */
	public CSMessagingSystemHelper(String catName, String clientCatName) {
		this.catName = catName;
		this.clientCatName = clientCatName;
		CSCatD cat = new CSCatD(this.catName, Locale.getDefault());
		CSCatD clientCat = new CSCatD(this.clientCatName, Locale.getDefault());
		setCat(cat);
		setClientCat(clientCat);
	}

	/**
	 * Get the object for the catalog.
	 * @return CSCatD = the object for the catalog
	 */
	public final CSCatD getCat() {
		return cat;
	}

	/**
	 * Get the name of the catalog
	 * @return String = name of the catalog (NULL if none set)
	 */
	public final String getCatName() {
		return catName;
	}

	/**
	 * Get the client catalog object.
	 * @return CSCatD = the client catalog object
	 */
	public final CSCatD getClientCat() {
		return clientCat;
	}

	/**
	 * Get the name of the client catalog.
	 * @return String = the name of the client catalog (NULL if none set)
	 */
	public final String getClientCatName() {
		return clientCatName;
	}

	/**
	 * Initializes the messaging system
	 * @exception CSInitFailedException  Initialization of messaging system failed
	 */
	private final void initMessaging() throws CSInitFailedException {
		// The null check runs before any sink is created, so a missing parameter fails fast with
		// every value listed in the message instead of leaving half-built sinks behind.
		if (catName == null
			|| traceFileName == null
			|| errorLogFileName == null
			|| logDirectory == null)
			throw new CSInitFailedException(
				"Could not initialize messaging because task environment"
					+ " or at least one parameter was not initialized:  'catalogName' == "
					+ catName
					+ ", 'traceFileName' == "
					+ traceFileName
					+ ", 'errorLogFileName' == "
					+ errorLogFileName
					+ ", 'logDirectory' == "
					+ logDirectory);

		try {
			//* create messageSinks
			sinkCarrier = new CSSinkCarrier();
			//* create traceSink
			trace = new CSTraceSink(traceFileName, true);
			// catName is already known to be non-null here, so this guard always passes; the trace
			// catalog is fixed to en_US while the console uses the default locale.
			if (catName != null)
				trace.setCatalog(catName, new Locale("en", "US"));
			trace.setOriginator(this);
			// This level is the same constant that isTraceEnabled always lets through, so every
			// message level passes the filter.
			trace.setTraceLevel(9223372036854677375L);
			sinkCarrier.addMessageSink(trace, "trace");
			//* create consoleSink
			console = new CSConsoleSink(System.out);
			console.setCatalog(catName);
			sinkCarrier.addMessageSink(console, "console");
			//* create logSink
			log = new CSLogSink(logDirectory);
			sinkCarrier.addMessageSink(log, "log");
			//* create error sink
			error = new CSErrorlogSink(errorLogFileName);
			sinkCarrier.addMessageSink(error, "error");
			// The carrier thread starts only after all four sinks are registered, so its first
			// pass sees the complete set.
			sinkCarrier.start();
			m = new CSMessagingHelper(this, trace, log, console, error);
			// The messaging helper takes its catalogs from CSTaskBase, not from the cat and
			// clientCat fields of this object.
			m.setCat(CSTaskBase.getCat());
			m.setClientCat(CSTaskBase.getClientCat());
			trace.message(9223372036854677375L, "messaging has been initialized.");
		} catch (CSMessagingException me) {
			// The failure is printed to stdout because no sink can be relied on once
			// initialization has broken.
			System.out.println(me.getMessage());
			throw new CSInitFailedException(me.getMessage());

		}
	}

	/**
	 * Sets the object for the catalog
	 * @param cat CSCatD  The object for the catalog
	 */
	public final void setCat(CSCatD cat) {
		this.cat = cat;
	}

	/**
	 * Sets the name of the catalog
	 * @param catName String  The name of the catalog
	 */
	public final void setCatName(String catName) {
		this.catName = catName;
	}

	/**
	 * Sets the client catalog object.
	 * @param clientCat The client catalog object
	 */
	public final void setClientCat(CSCatD clientCat) {
		this.clientCat = clientCat;
	}

	/**
	 * Sets the name of the client catalog
	 * @param clientCatName String  The name of the client catalog
	 */
	public final void setClientCatName(String clientCatName) {
		this.clientCatName = clientCatName;
	}

	/**
	 * Shutdown messaging
	 */
	public final void shutdown() {
		//* Close all sinks...
		sinkCarrier.shutdown();
	}

	/**
	 * Start messaging
	 * @throws CSInitFailedException
	 */
	public final void start() throws CSInitFailedException {
		// Each call builds and starts a new carrier thread and new sinks; the previous carrier is
		// not shut down.
		initMessaging();
	}

}
