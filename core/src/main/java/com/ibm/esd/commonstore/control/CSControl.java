package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.api.ICSArchive;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.messaging.CSTraceSink;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * This class implements the central logic which creates worker objects which
 * interoperate with the environment and executes the jobs sent to the central
 * engine.
 * 
 * <UL>
 * <LI>
 * By the method <code>startNewAgent(String agentName, String interfaceName)</code>
 * you can create one or more threads or processes which execute archive jobs.
 * They connect with the database using the given database interface.</LI>
 * <LI>By the method <code>startNewDispatcher(String dispatcherName, String
 * dpName, int desiredParallel)</code> you can create one or more threads or
 * processes which listen to a property-related port to get connection requests
 * from any connecting client. If a valid connect request is received, it is
 * answered by creating a thread or process which executes the requested agent
 * job or gives an answer with the running agent jobs.</LI>
 * </UL>
 * 
 * 
 */

public class CSControl implements com.ibm.esd.commonstore.control.ICSControl,
		Runnable {

	/**
	 * Only assigned in initialize; refresh replaces env but leaves the trace sink and the workers'
	 * environments unchanged.
	 */
	private ICSRuntimeEnvironment env = null;

	private ICSRuntimeControl rtc = null;

	private ICSArchive rep = null;

	/**
	 * Set by shutdown(int) and polled by run() every 100 ms; it is not volatile, so the loop may
	 * keep reading a stale value.
	 */
	private boolean shutdown = false;

	/**
	 * Holds agents and dispatchers alike; getAgent filters by ICSAgentControl, and initialize and
	 * shutdown cast every element to ICSRuntimeControl.
	 */
	private Vector workers = new Vector();

	/**
	 * FIFO queue of jobs for which no idle agent was free; run() drains it from the front.
	 */
	private Vector activeSubmittedJobs = new Vector();

	/**
	 * Keyed by CSJob.getJobNr(), which is the job's identity hash code, so a job can only be
	 * fetched back by the same object's number.
	 */
	private Hashtable activeCommittedJobs = new Hashtable();

	private CSTraceSink trace = null;

	/**
	 * Creates the class.
	 * 
	 */
	public CSControl() {
	}

	/**
	 * <p>
	 * This method puts the job in the job control table and sets the callback
	 * object, that the worker instance is ready working endlessly on
	 * commitJob:Accept() and let the connection waiting for the response.
	 * </p>
	 * 
	 * @param job
	 *            The job account to be put in the job control table.
	 * 
	 */
	public void commitJob(CSJob job) {
		// The job must be in the table before setJobReady(true), so a worker woken by the callback
		// always finds it through getJob.
		activeCommittedJobs.put(new Integer(job.getJobNr()), job);
		job.getCallBack().setJobReady(true);
	}

	/**
	 * repositoryID is not used for matching; the first idle agent in insertion order is returned,
	 * or null when every agent is busy.
	 */
	private ICSAgentControl getAgent(String repositoryID) {
		Enumeration en = workers.elements();

		while (en.hasMoreElements()) {
			Object worker = en.nextElement();
			if ((worker instanceof ICSAgentControl)
					&& !((ICSAgentControl) worker).busy())
				return (ICSAgentControl) worker;
		}

		return null;
	}

	/**
	 * <p>
	 * This method retrieves the job out of the running job table giving back
	 * the job account to the calling worker instance.
	 * </p>
	 * 
	 * @param number
	 *            The hashcode of the job account to be retrieved.
	 * 
	 */
	public CSJob getJob(int number) {
		// Removing means each committed job can be fetched only once; a second call with the same
		// number returns null.
		return (CSJob) activeCommittedJobs.remove(new Integer(number));
	}

	/**
	 * <p>
	 * This method returns the runtime environment of this instance.
	 * </p>
	 * 
	 * @return The environment object.
	 * 
	 */
	public ICSRuntimeEnvironment getRuntimeEnvironment() {
		return env;
	}

	/**
	 * <p>
	 * This method initializes the CSControl class by creating a worker
	 * instance of an agent which runs archiver tasks and worker instances of
	 * dispatchers which listen for connects of clients via HTTP and RFC.
	 * </p>
	 * 
	 * @param env
	 *            The runtime environment object which contains all the
	 *            necessary information this class needs.
	 * @exception CSInitFailedException
	 *                occurs if one of the worker instances can not be
	 *                instantiated.
	 * 
	 */
	public void initialize(ICSRuntimeEnvironment env)
			throws CSInitFailedException {
		this.env = env;
		// The cast requires the environment's trace instance to be a CSTraceSink;
		// CSRuntimeEnvironment.getTraceInstance returns null and would fail on setOriginator.
		trace = (CSTraceSink) env.getTraceInstance();
		trace.setOriginator(this);

		trace.message(16384L, "Starting agent <"
				+ "com.ibm.esd.commonstore.control.CSAgentThread"
				+ "> with interface <" + env.getInterfaceName() + ">");
		// Started before the dispatchers so an agent exists in workers when the first jobs arrive.
		startNewAgent("com.ibm.esd.commonstore.control.CSAgentThread", env
				.getInterfaceName());

		// always start the HTTP listener plus the RFC listener
		trace
				.message(16384L,
						"Starting dispatcher <"
								+ "com.ibm.esd.commonstore.server.CSHttpDispatcher"
								+ ">");
		startNewDispatcher("com.ibm.esd.commonstore.control.CSDispatcherThread",
				"com.ibm.esd.commonstore.server.CSHttpDispatcher", env.getWebDP());

		trace
				.message(16384L,
						"Starting dispatcher <"
								+ "com.ibm.esd.commonstore.server.CSRfcDispatcher"
								+ ">");
		// The RFC dispatcher always gets 2 parallel workers, while the HTTP one takes its count
		// from env.getWebDP().
		startNewDispatcher("com.ibm.esd.commonstore.control.CSDispatcherThread",
				"com.ibm.esd.commonstore.server.CSRfcDispatcher", 2);

		// Must precede the workers' initialize, because CSDispatcherThread.initialize passes
		// env.getParent() to the dispatcher constructor and CSMasterThreadConnection casts it to
		// CSControl.
		env.setParent(this);
		this.env = env;

		// Worker threads are already running at this point; CSDispatcherThread.run spins until its
		// initialize has completed.
		Enumeration en = workers.elements();
		while (en.hasMoreElements()){
            // This local rtc shadows the field, which stays null.
            ICSRuntimeControl rtc = (ICSRuntimeControl) en.nextElement();
            rtc.initialize(env);
          }	
		
	}

	/**
	 * <p>
	 * This method refreshes the properties by setting new Properties into this
	 * instance.
	 * </p>
	 * 
	 * @param env
	 *            The new runtime environment object which contains all the
	 *            necessary information this class needs to refresh.
	 * 
	 */
	public void refresh(ICSRuntimeEnvironment env) {
		this.env = env;
	}

	/**
	 * <p>
	 * This method starts a worker thread which endlessly condensates all
	 * submitted jobs (which ware put in the activeSubmittedJobs vector by the
	 * submitJob() method) and finds the next free agent worker to solve the
	 * job.
	 * </p>
	 * 
	 */
	public void run() {
		// Polls the submit queue; at most one queued job is handed out per 100 ms tick.
		while (!shutdown) {
			try {
				ICSAgentControl agent;
				CSJob job;

				Thread.sleep(100);

				if (!activeSubmittedJobs.isEmpty()) {
					// Only the head is examined, so a queued job waits until an agent is free even
					// if later jobs are behind it.
					job = (CSJob) activeSubmittedJobs.firstElement();
					agent = getAgent(job.getRepositoryId());
					if (agent != null) {
						agent.startJob(job);
						// The job is removed only after startJob succeeds in being called, so it
						// stays queued while no agent is idle.
						activeSubmittedJobs.removeElementAt(0);
					}
				}

			} catch (InterruptedException ins) {
			}
		}
	}

	/**
	 * <p>
	 * This method shuts down all agent workers by invoking the shutdown method
	 * to each of the worker objects in the workers vector.
	 * </p>
	 * 
	 */
	public void shutdown(int vmFramework) {
		// Every vmFramework value takes the default branch; the value is just passed on to each
		// worker.
		switch (vmFramework) {
                default: {
                    Enumeration en = workers.elements();
                    while (en.hasMoreElements()) {
                    ICSRuntimeControl worker = (ICSRuntimeControl) en.nextElement();
                    worker.shutdown(vmFramework);
                    }
                        // Set after all workers were told to stop, which ends the run() polling
                        // loop at its next check.
                        shutdown = true;
                    }
                }
	}

	private synchronized void startNewAgent(String agentName,
			String interfaceName) throws CSInitFailedException {
		ICSRuntimeControl rtc;

		try {
			// The class must have a public no-arg constructor and implement ICSRuntimeControl,
			// ICSAgentControl and Runnable; a failed cast throws ClassCastException, which is not
			// wrapped.
			rtc = (ICSRuntimeControl) Class.forName(agentName).newInstance();
			((ICSAgentControl) rtc).connectArchiveInterface(interfaceName);
			// The thread starts before the agent is added to workers and before initialize is
			// called on it.
			new Thread((Runnable) rtc, "Agent").start();
			workers.addElement(rtc);
		} catch (IllegalAccessException iae) {
			throw new CSInitFailedException(iae.getMessage());
		} catch (ClassNotFoundException cnf) {
			throw new CSInitFailedException(cnf.getMessage());
		} catch (InstantiationException ex) {
			throw new CSInitFailedException(ex.getMessage());
		}
	}

	private synchronized void startNewDispatcher(String dispatcherName,
			String dpName, int desiredParallel) throws CSInitFailedException {
		ICSRuntimeControl rtc;
		try {
			// Same contract as startNewAgent, but the class must implement ICSDispatcherControl;
			// interface name and worker count are set before the thread starts.
			rtc = (ICSRuntimeControl) Class.forName(dispatcherName).newInstance();
			((ICSDispatcherControl) rtc).connectDispatcherInterface(dpName);
			((ICSDispatcherControl) rtc).setWorkerCount(desiredParallel);
			new Thread((Runnable) rtc, "Dispatcher").start();
			workers.addElement(rtc);
		} catch (IllegalAccessException iae) {
			System.out.println(iae);
			throw new CSInitFailedException(iae.getMessage());
		} catch (ClassNotFoundException cnf) {
			System.out.println(cnf);
			throw new CSInitFailedException(cnf.getMessage());
		} catch (InstantiationException ex) {
			System.out.println(ex);
			throw new CSInitFailedException(ex.getMessage());
		}
	}

	/**
	 * <p>
	 * This method schedules each job that is committed. The scheduler checks if
	 * jobs can be executed immediately by any of the actual running agents and
	 * starts the job immediately by invoking the agents startJob(CSJob)-method.
	 * If no agent is available at the moment the job is placed in the
	 * activeSubmittedJobs-Vector of this object, for processing later, when an
	 * agent gets free next time. Jobs of other types are ignored.
	 * </p>
	 * 
	 * @param job
	 *            The job account to be send to the agent.
	 * 
	 */
	public void submitJob(CSJob job) {
		// RETRIEVE and SERVERINFO are not listed and are silently dropped.
		switch (job.getType()) {
        case CSJob.ARCHIVE:
        case CSJob.DELETE:
		case CSJob.QUERY:
		case CSJob.APPEND:
        case CSJob.UPDATEDOC:
        case CSJob.RETRIEVEDOC:
        case CSJob.UPDATECOMP:
        case CSJob.RETRIEVECOMP:
			// Tries immediate dispatch first; only when every agent is busy does the job go to the
			// queue that run() drains.
			ICSAgentControl agent = getAgent(job.getRepositoryId());
			if (agent != null)
				agent.startJob(job);
			else
				activeSubmittedJobs.addElement(job);
			break;
		}
	}
}
