package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.messaging.CSCatD;
import com.ibm.esd.commonstore.messaging.CSConsoleSink;
import com.ibm.esd.commonstore.messaging.CSErrorlogSink;
import com.ibm.esd.commonstore.messaging.CSLogSink;
import com.ibm.esd.commonstore.messaging.CSMessagingException;
import com.ibm.esd.commonstore.messaging.CSTraceSink;
import com.ibm.esd.commonstore.messaging.ICSConsole;
import com.ibm.esd.commonstore.messaging.ICSErrorlog;
import com.ibm.esd.commonstore.messaging.ICSLog;
import com.ibm.esd.commonstore.messaging.ICSTrace;

/**
 * Gives access to the shared message catalogs and to the shared trace, log,
 * errorlog and console sinks.<br>
 * Every CSMessagingHelper instance holds its own local instances of these
 * sinks, created from the shared base sinks, so that messages are sent to
 * the destination local instance.
 * @see CSCatD
 * @see CSTraceSink
 * @see CSLogSink 
 */  
public class CSMessagingHelper {
    /** 
     * Keep single instance of CSMessagingHelper
     */
    private static CSMessagingHelper instance = null;

    /** 
     * Pointer to current CSCatD for writing messages out
     */
    private static CSCatD cat = null;

    private static CSCatD clientCat = null;
    private static CSCatD englishClientCat = null;

    /** 
     * Trace pointer, points to local instance of CSTraceSink.
     * @see CSTraceSink#getLocalInstance()
     */
    public ICSTrace trace = null;
    /** 
     * Pointer to the basic trace for cloning the ICSTrace instances
     */
    private static CSTraceSink baseTrace = null;

    /** 
     * Log pointer, points to local instance of CSLogSink.
     * @see CSLogSink#getLocalInstance()
     */
    public ICSLog log = null;
    /** 
     * Pointer to the basic log for cloning the ICSLog instances
     */
    private static CSLogSink baseLog = null;

    /** 
     * Errorlog pointer, points to local instance of CSErrorlogSink.
     * @see CSErrorlogSink#getLocalInstance()
     */
    public ICSErrorlog error = null;
    /** 
     * Pointer to the basic errorlog for cloning the ICSErrorlog instances
     */
    private static CSErrorlogSink baseErrorLog = null;

    /** 
     * Console pointer, points to local instance of CSConsoleSink.
     * @see CSConsoleSink#getLocalInstance()
     */
    public ICSConsole console = null;
    /** 
     * Pointer to the basic console for cloning the ICSConsole instances
     */
    private static CSConsoleSink baseConsole = null;
    /** 
     * Reference to the object that requests this CSMessagingHelper instance
     * (needed for catalog messages with placeholders)
     */
    private Object callingClass = null;

    /** 
     * Array for placeholder messages 
     */
    private Object[] catArgs = null;

    /**
     * CSMessagingHelper Constructor.
     * This empty constructor should not be used
     */
    public CSMessagingHelper() {
        try {
            initMessaging();
        } catch (CSInitFailedException e) {
            System.err.println(e.getMessage());
            // This constructor ends the JVM if messaging is not set up, since it cannot throw a
            // checked exception.
            System.exit(-1);
        }
    }

    /**
     * CSMessagingHelper Constructor
     * @param origin The parent of this CSMessagingHelper instance
     * @throws CSInitFailedException If messaging initialization fails
     */
    public CSMessagingHelper(Object origin) throws CSInitFailedException {
        this.callingClass = origin;
        initMessaging();
    }

    /**
     * This constructor should not be used by normal processing (otherwise use {@link CSMessagingHelper#CSMessagingHelper(Object)}
     * instead) but is required in main threads, especially for building up
     * the first message helper instance used to set-up trace and log files.
     * @param o The parent of this CSMessagingHelper instance
     * @param traceWriter The trace sink
     * @param logWriter The log sink
     * @param conWriter The console sink
     * @param errWriter The error log sink
     * @throws CSInitFailedException If messaging initialization fails
     */
    public CSMessagingHelper(Object o, CSTraceSink traceWriter, CSLogSink logWriter, CSConsoleSink conWriter,
            CSErrorlogSink errWriter) throws CSInitFailedException {

        // The base sinks are static, so building a helper with this constructor replaces the sinks
        // used by every helper created later.
        CSMessagingHelper.baseTrace = traceWriter;
        CSMessagingHelper.baseLog = logWriter;
        CSMessagingHelper.baseErrorLog = errWriter;
        CSMessagingHelper.baseConsole = conWriter;

        /* sets member variable callingClass to the origin parameter */
        this.callingClass = o;

        initMessaging();
    }

    /**
     * This method creates an "Emergency instance" of CSMessagingHelper.
     * This is required for the singleton pattern which is used to assure that
     * everybody gets the same CSMessagingHelper.
     */
    public final static CSMessagingHelper createDebugInstance() {
        CSMessagingHelper returnHelper = null;
        String clientThreadName = "DEBUG";
        try {
            // The name string is passed as the originator. If it fails, null is returned and
            // getInstance() can hand out null.
            returnHelper = new CSMessagingHelper(clientThreadName, new CSTraceSink(System.out), new CSLogSink(System.out),
                    new CSConsoleSink(System.out), new CSErrorlogSink(System.out));

        } catch (CSInitFailedException e) {
            e.printStackTrace();
        }

        System.out
                .println("CSMessagingHelper: DEBUG MODE! Created CSMessagingHelper for DEBUG PURPOSES. DO NOT USE THIS IN SHIPPED CODE!!");
        return returnHelper;
    }

    /** 
     * Return pointer to CSCatD
     * @return Pointer to CSCatD. */
    public final CSCatD getCat() {
        return cat;
    }

    /** 
     * Return the placeholder arguments for catalog messages
     * @return Array of placeholder arguments. */
    public final Object[] getCatArgs() {
        return catArgs;
    }

    /** 
     * Get the client Catalogfile
     * @return client catalog 
     */
    public final CSCatD getClientCat() {
        return clientCat;
    }

    /**
     * Read the client catalog to get client strings
     */
    public final String getClientCatMessages(String key, Object[] args, boolean english) {
        String clientCatString = new String();
        if (english) {
            if (args == null) {
                // The chosen catalog must have been set through the static setters first;
                // otherwise a NullPointerException is thrown.
                clientCatString = englishClientCat.get(key);
            } else {
                clientCatString = englishClientCat.get(key, args);
            }
        } else if (args == null) {
            clientCatString = clientCat.get(key);
        } else {
            clientCatString = clientCat.get(key, args);
        }
        return clientCatString;
    }

    /** Return pointer to CSTraceSink
     * @return Pointer to CSTraceSink. */
    public final CSTraceSink getTrace() {
        return (CSTraceSink) trace;
    }

    /**
     * Create local instances of message recipients
     * @throws CSInitFailedException 
     *             A failure occured while creating CSMessagingHelper
     */
    private final void initMessaging() throws CSInitFailedException {
        // The trace, error log and console sinks are required; the log sink is optional and may
        // stay null.
        try {
            /*
             * first check if messaging has already been initialized by means of
             * an (initialized) CSMessagingHelper
             */
            if (CSMessagingHelper.baseTrace == null)
                throw new CSInitFailedException("INTERNAL ERROR in initMessaging(): CSTaskBase.trace == null");

            /* else initialize proper messaging instances */
            this.trace = (ICSTrace) baseTrace.getLocalInstance();
            this.trace.setOriginator(callingClass);

            if (baseLog != null) this.log = (ICSLog) baseLog.getLocalInstance();

            if (CSMessagingHelper.baseErrorLog == null)
                throw new CSInitFailedException("INTERNAL ERROR in initMessaging(): CSTaskBase.errorLog == null");
            else this.error = (ICSErrorlog) baseErrorLog.getLocalInstance();

            if (CSMessagingHelper.baseConsole == null)
                throw new CSInitFailedException("INTERNAL ERROR in initMessaging(): CSTaskBase.console == null");
            else this.console = (ICSConsole) baseConsole.getLocalInstance();

            // Each successful setup makes the newest helper the shared instance, so getInstance()
            // returns the helper created most recently, not the first one.
            CSMessagingHelper.instance = this;
        } catch (CSMessagingException m) {
            throw new CSInitFailedException(m.getMessage());
        }
    }

    /** 
     * Set pointer to CSCatD for writing messages out
     * @param c Pointer to CSCatD */
    public final void setCat(CSCatD c) {
        CSMessagingHelper.cat = c;
    }

    /** 
     * Set the placeholder arguments for catalog messages
     * @param catArgs Array of placeholder arguments
     */
    public final void setCatArgs(Object[] catArgs) {
        this.catArgs = catArgs;
    }

    /**
     * Set the client Catalogfile
     * @param clientCat client catalog 
     */
    public final void setClientCat(CSCatD clientCat) {
        CSMessagingHelper.clientCat = clientCat;
    }

    /** 
     * Explicitely set pointer to CSTraceSink. This function can be used to set
     * pointer to null explicitely.
     * @param t Pointer to TraceSink
     */
    public final void setTrace(ICSTrace t) {
        // The cast requires a CSTraceSink; any other ICSTrace throws ClassCastException, while
        // null passes.
        this.trace = (CSTraceSink) t;
    }

    /**
     * Return pointer to English Message Catalog
     * @return English Message Catalog
     */
    public final CSCatD getEnglishClientCat() {
        return englishClientCat;
    }

    /**
     * Set client catalogfile containing English messages to be independant from client locale
     * @param englishClientCat  client catalog
     */
    public final void setEnglishClientCat(CSCatD englishClientCat) {
        CSMessagingHelper.englishClientCat = englishClientCat;
    }

    /**
     * Explicitely set the originator that caused this instance to be created.
     * @param callingClass The originator
     */
    public final void setOriginator(Object callingClass) {
        this.callingClass = callingClass;
    }

    /**
     * Get's the single instance of this CSMessagingHelper.
     */
    public static final CSMessagingHelper getInstance() {
        if (CSMessagingHelper.instance == null) {

            // With assertions enabled this fails at once. Without them, a stdout debug instance is
            // created and used as the shared one.
            assert (true == false);

            CSMessagingHelper.instance = CSMessagingHelper.createDebugInstance();
        }
        return CSMessagingHelper.instance;
    }

    public static final boolean isInitialized() {
        return CSMessagingHelper.instance != null;
    }

    /**
     * This function will write trace messages. If messaging is not initialized,
     * the message is written to stdout as a failsafe when requested.
     */
    public static final void writeSaveTrace(String message, boolean printFallback) {
        // Before any helper exists, the message goes to stdout only if printFallback is set;
        // otherwise it is dropped.
        if (isInitialized()) CSMessagingHelper.getInstance().trace.message(message);
        else if (printFallback) System.out.println(message);
    }

}
