package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.control.parser.CSParser;
import com.ibm.esd.commonstore.control.parser.ParseException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.messaging.CSConsoleSink;
import com.ibm.esd.commonstore.messaging.CSErrorlogSink;
import com.ibm.esd.commonstore.messaging.CSLogSink;
import com.ibm.esd.commonstore.messaging.CSMessagingException;
import com.ibm.esd.commonstore.messaging.CSSinkCarrier;
import com.ibm.esd.commonstore.messaging.CSTraceSink;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * <p>The CSCompShell implements the controlled shell of the CommonStore runtime 
 * environment.</p>
 * 
 * <p>Roughly said it reads the runtime environment, generate this environment
 * and put it into a control instantiated from the control class <b>CSControl</b>.  
 * The java control then fetch and executes jobs using the interface to the
 * archive. The java control runs as an own thread (so does the agents, that
 * are managed by it: they execute the jobs).</p>
 */
public class CSCompShell implements ICSConfig {
	private Thread cmdLine= null;
	private CSSinkCarrier sinkCarrier = null;
	private static CSTraceSink ampTrace  = null;
	private static CSConsoleSink ampConsole = null;
	private static CSLogSink ampLog	= null;
	private static CSErrorlogSink ampError = null;

	
	/**
	 * Sets up messaging and the runtime environment, runs the control and
	 * waits until the command line has been left.
	 */
	protected CSCompShell(String args[]) {
		// Order matters here: messaging is set up first so that init failures can be traced, then
		// the configuration is read and the sinks are attached to it.
		CSControl cont = new CSControl();

		CSCompRuntimeEnvironment runEnv = null;
		Thread t;
		
		try {
			initMessaging();			
			// loadConfiguration(args) either returns a parsed environment or throws, so the null
			// fallback only triggers if the parser returns null.
			runEnv = (CSCompRuntimeEnvironment)loadConfiguration(args);
			if (runEnv == null) {
				runEnv = new CSCompRuntimeEnvironment();
				storeConfiguration(runEnv);
			}
			
			runEnv.setTraceInstance(ampTrace);
			runEnv.setConsoleInstance(ampConsole);
			runEnv.setLogInstance(ampLog);
			runEnv.setErrorlogInstance(ampError);

		} catch (CSInitFailedException e) {
			if (ampTrace != null) {
				ampTrace.message("No runtime environment could be created.");
				ampTrace.message(e.getMessage());
				sinkCarrier.shutdown();
			} else {
				System.out.println("No runtime environment could be created.");
				System.out.println(e.getMessage());
			}
			// The process exits with status 0 even on failure.
			System.exit(0);
		}

		// The control thread starts before initialize(), so its run loop has to cope with an
		// environment that is not yet set.
		t = new Thread(cont, "Control");
		t.start();
		try {
			cont.initialize(runEnv);
		} catch (CSInitFailedException e) {
			System.out.println("Initialisation failed.");
			System.out.println(e.getMessage());
			e.printStackTrace();
			sinkCarrier.shutdown();
			System.exit(0);
		}
			
		
		// start deamon for commandLine 
		startCmdLine();

		// The shell stays here until the user types "exit" on the command line.
		while (cmdLine.isAlive()){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e1) {
				// doesn't matter
			}
		}
		System.out.println("Received exit from command line.");
		cont.shutdown(0);
		try {
			// Waits at most 10 s for the control thread, then shuts the messaging down anyway.
			t.join(10000);
		} catch (InterruptedException e2) {
			// doesn't matter
		}
		// The sinks are stopped last, so messages sent during the control's shutdown are still
		// delivered.
		sinkCarrier.shutdown();
	}

	/**
	 * initialize the messaging system. The method will create all 
	 * required sinks and the message sink carrier, using a fixed
	 * trace file, error log file and log directory.
	 */
	private final void initMessaging() throws CSInitFailedException{
		// These paths are fixed Windows locations, so the null check below can never fire.
		String traceFileName 		= "d:\\temp\\cstrace.trc";
		String errorLogFileName 	= "d:\\temp\\cserr.log";
		String logDirectory			= "d:\\temp";
	
		
		if ((traceFileName == null)  || (errorLogFileName  == null) || (logDirectory == null)) {
			throw new CSInitFailedException(ampTrace,
				"COMPSHELL: INITIALIZATION ERROR in method initMessaging(CSTaskEnvironment env): ",
				"Could not initialize messaging because task environment or at least one parameter was not initialized: "
							+ " env == , 'traceFileName' == " + traceFileName 
							+ ", 'errorLogFileName' == " + errorLogFileName 
							+ ", 'logDirectory' == " + logDirectory);
		}
		try {
			sinkCarrier  = new CSSinkCarrier();
		
			// create and add trace sink
			ampTrace = new CSTraceSink(traceFileName);
			ampTrace.setOriginator(this);
			// The same level value is used for the setting here and for the message below.
			ampTrace.setTraceLevel(9223372036854677375L);

			sinkCarrier.addMessageSink(this.ampTrace, "trace");

			// create and add console sink
			this.ampConsole = new CSConsoleSink(System.out);

			sinkCarrier.addMessageSink(this.ampConsole, "console");

			// create and add log sink
			this.ampLog = new CSLogSink(logDirectory);
		
			sinkCarrier.addMessageSink(this.ampLog, "log");
		

			// create and add error sink
			this.ampError = new CSErrorlogSink(errorLogFileName);
		
			sinkCarrier.addMessageSink(this.ampError, "error");

			// and go
			sinkCarrier.start();
			ampTrace.message(9223372036854677375L, "messaging has been initialized.");
		} catch (CSMessagingException e1) {
			System.out.println(e1.getMessage());
			throw new CSInitFailedException(e1.getMessage());
		}
	}

	

	/* (non-Javadoc)
	 * @see com.ibm.esd.commonstore.control.ICSConfig#loadConfiguration()
	 */
	public ICSRuntimeEnvironment loadConfiguration() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.commonstore.control.ICSConfig#loadConfiguration(java.lang.String[])
	 */
	public ICSRuntimeEnvironment loadConfiguration(String[] args) throws CSInitFailedException {
		CSParser parser = null;	// parser set to the ini file given as the only argument
    // Exactly one argument, the ini file path, is accepted; anything else fails.
    if (args.length == 1)
      try {
        parser = new CSParser(new FileInputStream(args[0]));
      } catch(FileNotFoundException fileNotFound) {
        throw new CSInitFailedException("INI File Parser:  File " + args[0] + " not found.");
      }
    else {
        throw new CSInitFailedException("INI File Parser:  Command line argument mismatch.");
    }

    try {
        // Parser tracing is always switched on.
        parser.setTrace(true);
        parser.CSIniFile();
        System.out.println("INI File Parser:  INI file parsed successfully.");
	} catch (ParseException e) {
		throw new CSInitFailedException(e.getMessage());
    }
    return parser.getRuntimeEnvironment();
	}

	/**
	 * Starts the shell with the given command line arguments.
	 */
	public static void main(String[] args) {
		// The constructor blocks until the command line exits, so System.exit afterwards ends any
		// remaining threads.
		new CSCompShell(args);
		System.exit(0);
	}
	
	private void startCmdLine(){
		cmdLine = new Thread(new CSCmdLine(), "CmdLine");
		cmdLine.start();
	}

	/* (non-Javadoc)
	 * @see com.ibm.esd.commonstore.control.ICSConfig#storeConfiguration(ICSRuntimeEnvironment)
	 */
	public boolean storeConfiguration(ICSRuntimeEnvironment cstaskenvironment) {
		return false;
	}

}
