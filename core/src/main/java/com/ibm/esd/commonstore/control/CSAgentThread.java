package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.ICSArchive;
import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.messaging.ICSTrace;
import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 * The CSAgent class implements a running CSAgent for the 
 * commonstore java control. The agent runs as an own thread and 
 * is unknown to its environment except for the control itself.
 *
 * @see     ICSAgentControl
 */
public class CSAgentThread implements ICSAgentControl, Runnable {
	// the while loop in run will keep control
	private CSJob activeJob = null;
	private boolean shutdown = false;
	private boolean isBusy = false; 
	private CSControl control  = null;
	private ICSArchive ac = null;
	private ICSInterfaceControl ifc = null;
	private ICSTrace trace = null;

    /**
     * request if the agent is currently doing a job; if it is not,
     * the agent is marked busy.
     *
     * @return  returns true if agent is currently doing a job and false
     *          if not.
     */
	public synchronized boolean busy(){
		// A free agent is claimed in the same synchronized step that tests it, so two callers can
		// never both get false for the same idle agent.
		if (isBusy == false)  {
			isBusy = true;
			return false;
		}
		else
			return isBusy;
	}
	/**
	 * Called by the agent itself after committing a job, which makes it claimable again through
	 * busy().
	 */
	public synchronized void busy(boolean busy){
		isBusy = busy;
	}
	
	public void connectArchiveInterface(String className){
		try {
			// The loaded class must implement both ICSArchive and ICSInterfaceControl; if it lacks
			// one, the cast throws ClassCastException, which is not caught here.
			Object obj = Class.forName(className).newInstance(); 
			ac  = (ICSArchive) obj;
			// On any caught failure ac and ifc stay null, and the later calls in initialize() and
			// run() will then throw NullPointerException.
			ifc = (ICSInterfaceControl) obj;
		} catch (IllegalAccessException e3) {
			System.out.println(e3);
		} catch (ClassNotFoundException e5) {
			System.out.println(e5);						
		} catch (InstantiationException e6) {
			System.out.println(e6);						
		}	

	}
	
	/**
	 * initialize the interface to the archive.
	 * 
     * @param environment    a CSRuntimeEnvironment specifing some settings for 
     * the environment.
     * @see CSRuntimeEnvironment
     * @throws CSInitFailedException indicates a failure during the initialization
     * @see CSInitFailedException
	 */
	public void initialize(ICSRuntimeEnvironment environment) 
											throws CSInitFailedException {
		// java control to which this agent belongs
		this.control = (CSControl) environment.getParent();

		// trace 
		this.trace = environment.getTraceInstance();
		// Trace messages from this point on are attributed to this agent.
		this.trace.setOriginator(this);   // me is the sender

		// Needs connectArchiveInterface() to have run first, otherwise ifc is null.
		ifc.initialize(environment);
		
		this.trace.message(270848L, "Initializing done.");

	}
	 
	public void refresh(ICSRuntimeEnvironment environment) {
			
	}
	
	/**
	 * The run() method is the heart of the agent thread.
	 * It waits for jobs from the control, executes them through
	 * the archive interface and commits them back to the control.
	 */
	public void run(){
		// The flag is set by shutdown() from another thread and read here without synchronization,
		// so there is no guarantee when this loop sees the change.
		while(shutdown != true){
			// wait for a job to be started
			// job will be exclusively given here -> no synchronization
			if (activeJob == null){
				try {
					// Polls every 100 ms for a job handed over through startJob().
					Thread.sleep(100);
				} catch (InterruptedException e) {
					continue;
				}
				// this gives the interface the opportunity for 
				// some "own" things (like reading messages from
				// the bus etc...) if it doesn't have an own 
				// thread running.
				ifc.doSomeThings();
			}
			// when the job is there, execute it and return to main
			// loop for waiting again.
			if (activeJob != null){
				System.out.println("The job is <" + activeJob + ">.");
					
				try {
					// Job types not listed below are neither executed nor reported as errors; they
					// are still committed unchanged.
					switch (activeJob.getType()) {

					case 100 :
						this.ifc.setRepositoryId(activeJob.getRepositoryId());
						this.ac.archive(activeJob.getDocument());
						break;
					case 102 :
						this.ifc.setRepositoryId(activeJob.getRepositoryId());
						this.ac.documentInfo(activeJob.getDocument());
						break;
					case 103 :
						this.ifc.setRepositoryId(activeJob.getRepositoryId());
						// A document without components means the whole document is to be deleted;
						// with components, only those components are deleted.
						if (activeJob.getDocument().componentCount() == 0) {
							// no components given: delete the whole document
							this.ac.documentDelete(activeJob.getDocument());							
						} else {
							this.ac.componentDelete(activeJob.getDocument());							
						}
						break;
					case 105:
						this.ifc.setRepositoryId(activeJob.getRepositoryId());
						this.ac.append(activeJob.getDocument());
						break;
					case 106:
						this.ifc.setRepositoryId(activeJob.getRepositoryId());
						this.ac.componentUpdate(activeJob.getDocument());
						break;
					case 107:
						this.ifc.setRepositoryId(activeJob.getRepositoryId());
						this.ac.documentUpdate(activeJob.getDocument());
						break;
					case 108:
						this.ifc.setRepositoryId(activeJob.getRepositoryId());
						this.ac.componentRetrieve(activeJob.getDocument());
						break;
					case 109:
						this.ifc.setRepositoryId(activeJob.getRepositoryId());
						this.ac.documentRetrieve(activeJob.getDocument());
						break;
					}
				} catch (CSException e1) {
					// replace the document content by a single component carrying the error rc
					e1.printStackTrace();
					// Every CSException is reported with the same return code, -10002, and the
					// exception text as its description.
					CSReturnCode rc = new CSReturnCode();
					rc.setRetCode(-10002);
					rc.setErrorDescription(e1.getMessage());
					CSComponent co = new CSComponent();
					co.setRc(rc);
					CSDocument doc = activeJob.getDocument();
					doc.clear();
					doc.appendComponent(co);
					activeJob.setDocument(doc);
				}
				
				// The job is always committed, whether or not it failed, so the control always
				// receives an answer.
				System.out.println("Committing job.");
				// put it into a "ready job hashtable" of the control
				control.commitJob(activeJob);
				// clear the job so that it is not executed again; before the agent is free, so a
				// job handed over by startJob() after that is kept
				activeJob = null;
				// set busy flag false
				busy(false);
			}
		}
	}
	
	/**
	 * Every termination type is treated the same way: the interface is shut down first, then the
	 * loop is told to stop.
	 */
	public void shutdown(int terminationType) {
		switch (terminationType){
			default:
				// let the interface clean things up
				ifc.shutdown(terminationType);
				shutdown = true;
				return;
		}
	}

	/**
	 * the control calls startJob() to give the agent a job 
	 * to be executed.
	 */
	public synchronized void startJob(CSJob jobP){
		// Writes activeJob under this object's lock, while run() reads it without that lock.
		activeJob = jobP;
	}
	
}
