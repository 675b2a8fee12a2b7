package com.ibm.esd.commonstore.rfcdp;

import com.ibm.esd.commonstore.api.ICSConstants;
import com.ibm.esd.commonstore.dp.CSContentMapping2;
import com.ibm.esd.commonstore.dp.CSDispatcher;
import com.ibm.esd.commonstore.dp.CSDpInitFailedException;
import com.ibm.esd.commonstore.exception.CSExitException;
import com.ibm.esd.commonstore.nls.CSSCat;
import com.ibm.esd.commonstore.task.CSCheckConnectionThread;
import com.ibm.esd.commonstore.task.CSTaskVersion;
import com.ibm.esd.nls.ESD_NLSConstants;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.http.HttpConstants;
import com.ibm.sap.bapi.rfcserver.RfcServer;
import com.ibm.sap.bapi.rfcserver.RfcServerInfo;

import java.io.File;

/**
 * This class implements the RFC dispatcher for CommonStore. It starts
 * the RFC server for client applications using the SAP Alink interface.
 * In addition it contains  a communication  handler that starts SAP workitem
 * creations and queries rfc execution parameters from the client. 
 */
public class CSRfcDispatcher extends CSDispatcher 
                             implements HttpConstants, 
                                        CS_MessageConstants,
                                        ICSConstants,
                                        ESD_NLSConstants
{
  private boolean hasGatewayConnection = false;
  private RfcServer rfcServer = null;
  private CSCheckConnectionThread checkConnectionThread = null;
	
  /**
   * Constructor.
   * Creates a new RFC dispatcher using parameters passed in by the
   * command line.
   * 
   * @param args <code>String[]</code> with command line parameters.
   * @exception <code>CSDpInitFailedException</code> 
   */
  public CSRfcDispatcher(String[] args) 
         throws CSDpInitFailedException
  {
    // Passes the dispatcher name, the command line and 65 to the base constructor; the base class
    // defines what 65 means.
    super("JRFC Dispatcher", args, 65);

    try
    {
      // initAndRun blocks in the control loop, so this constructor returns only after the
      // dispatcher has stopped.
      initAndRun(workers);
    }
    catch (CSDpInitFailedException e)
    {
      // Closes the communication layer before rethrowing, so a failed start leaves no connection
      // open.
      comm.shutdown();
      throw e;
    }
  } // CSRfcDispatcher(String[] args)


  /**
   * Constructor.
   * Creates a new RFC dispatcher using parameters passed in by the
   * parent application.
   * 
   * @param parent <code>Object</code> used for the parent application 
   *
   */
  public CSRfcDispatcher(Object parent)
                           throws CSDpInitFailedException
  {
  	// Only sets up the base class; the caller has to call initAndRun itself.
  	super("JRFC Dispatcher", parent);
  }

	
	
  /**
   * Waits briefly while there is no gateway connection.
   */
  protected void handleClientRequests () 
  {
  	// Without a gateway connection this sleeps 200 ms, so the caller's loop does not spin at full
  	// speed; with one it returns at once.
  	if (!hasGatewayConnection)
			{
				try
				{
					Thread.sleep(200L);
				}
				catch (InterruptedException ie) {}
			}
  } // handleClientRequests()


  /**
   * Main routine.
   * 
   * Creates all other components and passes on control to them.
   * 
   * @throws CSDpInitFailedException if communications couldn't be initialized
   */
  public void initAndRun(int numberOfThreads) 
  throws CSDpInitFailedException
  {
      // Stores the thread count first, because both the worker start and rfcServer.start read
      // workers.
      workers = numberOfThreads;

      // Register all necessary message handlers
      comm.addMessageHandler(new CS_CreateSapWIHandler());
      
      // -------------------------------------------------------       
      // Now init other components 
      // -------------------------------------------------------       
      
		CSTaskVersion version = CSTaskVersion.TASK_VERSION;
		
		// Print out product name, product release and the product version
		messaging.printSend(1024L, CSSCat.getId ("9020I",
			new Object[]{"IBM Content Manager CommonStore",
						new Integer (version.getVersion ()),
						new Integer (version.getRelease ()),
						new Integer (version.getLevel ()),
						new Integer (version.getSublevel ())}));
		
		// Retrieve the transfer path and the process id
		String xferPath = comm.getMasterConnection().getXferPath ();
		// Every path is read from the master connection; an empty one is logged as an error and
		// its File field is left unset instead of aborting.
		String archPath = comm.getMasterConnection().getArchPath ();
		String basePath = comm.getMasterConnection().getBasePath ();
		this.pid = comm.getMasterConnection().getPid ();
				
		// Create the File object for the transfer path
		if (xferPath.length() == 0)
		{
      log (CSSCat.getId ("9008E"));
		}
		else 
		{
			this.root = new File(xferPath);
			messaging.send(1024L, "Transfer path set to '" + xferPath + "'.");
			messaging.send(1024L, "The process ID is now " + pid + ".");
		}
		
		// Create the File object for the ARCHPATH and the BASEPATH
		if (archPath.length() == 0)
		{
			log (CSSCat.getId ("9009E"));
		}
		else 
		{
			this.archroot = new File(archPath);
			messaging.send(1024L, "ARCHPATH set to '" + archPath + "'.");
		}			
		if (basePath.length() == 0)
		{
			log (CSSCat.getId ("9010E"));
		}
		else 
		{
			this.baseroot = new File(basePath);
			messaging.send(1024L, "BASEPATH set to '" + basePath + "'.");
		}
			
		// Initialize content mapping
		String instancePath = comm.getMasterConnection().getInstancePath();
		messaging.send(1024L, this.getDispatcherName() + " is using instance path <" + instancePath +">.");
		// Content mapping is set up before the workers start, so no worker runs before it is
		// ready.
		CSContentMapping2.init(instancePath);
		
		// Start all Worker threads
		startWorkerThreads ("com.ibm.esd.commonstore.rfcdp." + "CSRfcWorker", workers);
 
    // Retrieve connection parameters
    String gwHost = comm.getMasterConnection().getGwHost();
    String gwService = comm.getMasterConnection().getGwService();
    String programId = comm.getMasterConnection().getProgramId();
    
    // Start RFC server
    if (gwHost.equals("") || gwService.equals("") || programId.equals(""))
    {
    	messaging.send(1024L, "Insufficient parameters to start RFC server:");
    	messaging.send(1024L, "  Gateway host:    <"+gwHost+">");
    	messaging.send(1024L, "  Gateway service: <"+gwService+">");
    	messaging.send(1024L, "  Program ID:      <"+programId+">");
    }
    else
    {
			RfcServerInfo rfcServerInfo = null;
			// Appends "1" to the program ID read from the master connection; the RFC server
			// registers at the gateway under the suffixed name, for example "CSPROG" becomes
			// "CSPROG1".
			programId += "1";
			
    	messaging.send(1024L, "Starting RFC server with parameters:");
    	messaging.send(1024L, "  Gateway host:    <"+gwHost+">");
    	messaging.send(1024L, "  Gateway service: <"+gwService+">");
    	messaging.send(1024L, "  Program ID:      <"+programId+">");

			rfcServerInfo = new RfcServerInfo();
			rfcServerInfo.setGatewayHost(gwHost);
			rfcServerInfo.setGatewayService(gwService);
			rfcServerInfo.setProgramId(programId);
			rfcServer = new RfcServer(rfcServerInfo);
			
			// Each module gets the dispatcher's threads so it can take a worker from the pool for
			// every RFC call.
			rfcServer.addRfcServerModule(new CSAlinkKproAttrGetModule(this.threads));
			rfcServer.addRfcServerModule(new CSAlinkKproSubdirGetModule(this.threads));
			rfcServer.addRfcServerModule(new CSAlinkKproDocQueryModule(this.threads));
			// The RFC server gets the same number of threads as there are worker threads.
			rfcServer.start(workers);

			// Create and start connection checking thread
			checkConnectionThread = new CSCheckConnectionThread(this.serverPort, this);
			// The connection check only runs when the RFC server was started.
			checkConnectionThread.start();
		}
    
    // Enter control loop
    dispatchRequests();
    
    // Leaving control loop counts as exiting.
    // Therefore, stop threads and wait for them to die.
    stopWorkerThreads();
    
    // Workers are stopped first, then the RFC server, and comm is shut down last, after the server
    // has left state 1.
    if (rfcServer != null)
    {
      // Polls every 100 ms until the server leaves state 1, with no upper limit on the wait.
      rfcServer.stop(-1);
      while(rfcServer.getState() == 1)
      {
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException ie) {}
      }
    }
    comm.shutdown ();
  } // initAndRun(int)


  // ************************************
  // M A I N  F U N C T I O N 
  // ************************************ 
  public static void main(String[] args) 
	  throws Exception 
  {
  	// Once the constructor returns, the control loop has already finished, so the check thread is
  	// stopped only at the end of the run.
  	CSRfcDispatcher dispatcher = null;
  	
  	try
  	{
    	dispatcher = new CSRfcDispatcher(args);
			if (dispatcher.checkConnectionThread != null)
			{	dispatcher.checkConnectionThread.stopThread();	}
	  	} 
  	catch (CSDpInitFailedException e) 
  	{
    	// An init failure is only logged; the process still exits with status 0.
    	log (CSSCat.getId ("9019E", new Object[]{getDispatcherName(),e.getMessage()}));
  	}
  	
  	// On OS/400 exit by throwing CSExitException instead of System.exit
  	if (System.getProperty("os.name").equals("OS/400"))
  	{	throw new CSExitException(0);	}
  	else
  	{	System.exit(0);	}
  } // main(String[])
} // CSRfcDispatcher
