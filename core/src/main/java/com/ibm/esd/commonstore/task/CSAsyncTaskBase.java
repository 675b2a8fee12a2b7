package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.adminsrv.CSAdminModule;
import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSNotInitializedException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.job.CSAsyncTaskJobQueue;
import com.ibm.esd.commonstore.job.CSServerJobQueue;

/**
 * The base class for all asynchronous tasks. <br>
 * This class extends class {@link com.ibm.esd.commonstore.task.CSTaskBase
 * CSTaskBase} by adding socket communication capabilities, job queues and threads
 * pools for workers and committers.
 */

public abstract class CSAsyncTaskBase extends CSTaskBase {

    /**
     * The task's job queue. The task job queue contains "sub-jobs".
     */
    protected CSAsyncTaskJobQueue taskJobQueue = null;

    /**
     * The job queue of the CommonStore server.
     */
    private CSServerJobQueue serverJobQueue = null;

    /**
     * The committer threads of the task.
     */
    private CSThreadPool committerThreads = null;

    /**
     * Handle to the module that reacts on request made to the admin port.
     */
    private static CSAdminModule admModule = null;

    /**
     * If set to true, the task will go into recovery mode.
     */
    private boolean serverConnectionRecoveryMode = false;

    /**
     * The constructor for this class
     */
    public CSAsyncTaskBase()
    {
        // The task type code is set after the base constructor has run.
        super();
        // task type code of asynchronous tasks
        setTaskType(66);
    }

    /**
     * Creates and initializes the message listener needed for listening to and sending
     * messages to the server.
     */
    protected void createListener()
        throws CSInitFailedException, CSNotInitializedException
    {        
        // Create and initialize the listener (0: socket, 1: thread connection):
        switch (getEnv().getConnectionType()) {
            // Connection type 0 is the only one that yields a listener; it is wired to
            // serverJobQueue, so createQueues must run first or the listener gets null.
            case 0 :
                setListener(new CSSocketMsgListener(this, serverJobQueue, false, isExternal(),false));
                break;
            
            // Thread connections are rejected outright, so type 1 always fails initialization.
            case 1 :
                String strErrorPrefix =  getName() + ": INITIALIZATION ERROR in method initialize(): ";
                throw new CSInitFailedException(m.trace,
                                                strErrorPrefix,
                                                "Could not initialize listener connection because " +
                                                "thread connection to server not yet supported.");

            default :
                strErrorPrefix =  getName() + ": INITIALIZATION ERROR in method initialize(): ";
                throw new CSInitFailedException(m.trace,
                                                strErrorPrefix,
                                                "Could not initialize listener connection " +
                                                "because of invalid connection type: " +
                                                getEnv().getConnectionType());
        }
        

    }

    /**
     * Creates committer and worker threads. Creates fixed size thread pools containing
     * started committer and worker threads.
     */
    protected final void createPools()
        throws CSInitFailedException
    {
        String strTool1 = getName() + ": ";
        m.trace.message(strTool1 + "****** entering method 'createPools'");

        // Initialize some local variables from the environment
        String workerName = getEnv().getWorkerName();
        String workerClass = getEnv().getWorkerClassName();
        String committerName = getEnv().getCommitterName();
        String committerClass = getEnv().getCommitterClassName();
        int workerCount = getEnv().getWorkerCount();
        int committerCount = getEnv().getCommitterCount();
        
        // Sanity check: all parameters must have been initialized:
        if(workerClass == null ||
           committerClass == null ||
           workerCount <= 0 ||
           committerCount <= 0) {

            String strErrorPrefix =  getName() + ": INTERNAL ERROR in method createPools():";
            throw new CSInitFailedException(m.trace,
                                            strErrorPrefix,
                                            "Could not create worker and committer thread pools " +
                                            "because at least one parameter was not correctly " +
                                            "initialized: name of worker class: " +
                                            workerClass + ", name of committer class: " +
                                            committerClass + ", number of worker threads: " +
                                            workerCount + ", number of committer threads" +
                                            committerCount);
        }

        // Create the thread pools:
        try {
            Class cWorker = Class.forName(workerClass);
            Class cCommitter = Class.forName(committerClass);

            // The worker pool must exist before createQueues, which hands workerThreads to the
            // task job queue.
            workerThreads = new CSThreadPool(this, cWorker, workerName, workerCount);
            m.trace.message(strTool1 + "creating thread pool of " + 
                            workerCount + " worker threads: o.k.");
                            
            // Committer pool must exist before createQueues, since the server job queue is built
            // with committerThreads.
            committerThreads = new CSThreadPool(this, cCommitter, committerName, committerCount);
            m.trace.message(strTool1 + "creating thread pool of " + 
                            committerCount + " committer threads: o.k.");
            
        } catch (ClassNotFoundException e) {
            String strErrorPrefix =  getName() + ": INTERNAL ERROR in method createPools():";
            throw new CSInitFailedException(m.trace,
                                            strErrorPrefix,
                                            "Could not create worker and committer " +
                                            "thread pools because: " + e.getMessage());
        }
        m.trace.message(strTool1 + "****** leaving method 'createPools'");
    }

    /**
     * Creates and initializes the task job queue and the server job queue.
     */
    protected final void createQueues()
        throws CSInitFailedException
    {
        String strTool1 = getName() + ": ";
        m.trace.message(strTool1 + "****** entering method 'createQueues'");

        // Create the task job queue. Note: The queue to fill is identified by its class name.
        String taskJobQueueClassName = getEnv().getTaskJobQueueClassName();
        
        if (taskJobQueueClassName==null) {
            String strErrorPrefix =  getName() + ": INITIALIZATION ERROR in method createQueues(): ";
            throw new CSInitFailedException(m.trace, strErrorPrefix,
                                            "Could not create queues because the class name of " +
                                            "the task job queue is not initialized");
        }
        
        // The class named in the environment must be a CSAsyncTaskJobQueue with a public no-arg
        // constructor; a wrong type surfaces as ClassCastException, which is not turned into
        // CSInitFailedException here.
        try {
            CSAsyncTaskJobQueue jq = (CSAsyncTaskJobQueue)
                Class.forName(taskJobQueueClassName).newInstance();
            jq.setThreadPool(workerThreads);
            // The field is assigned only after setThreadPool succeeds, so a failed setup leaves
            // taskJobQueue unchanged.
            taskJobQueue = jq;
            taskJobQueue.setTask(this);
            m.trace.message(strTool1 + "creating task job queue: o.k.");
        } catch (IllegalAccessException ex) {
            String strErrorPrefix =  getName() + ": INITIALIZATION ERROR in method createQueues(): ";
            throw new CSInitFailedException(m.trace,
                                            strErrorPrefix,
                                            "Could not create task job queue " +
                                            "because: " + ex.getClass().getName() + ": " +
                                            ex.getMessage());
        } catch (ClassNotFoundException ex) {
            String strErrorPrefix =  getName() + ": INITIALIZATION ERROR in method createQueues(): ";
            throw new CSInitFailedException(m.trace,
                                            strErrorPrefix,
                                            "Could not create task job queue " +
                                            "because: " + ex.getClass().getName() + ": " +
                                            ex.getMessage());
        } catch (InstantiationException ex) {
            String strErrorPrefix =  getName() + ": INITIALIZATION ERROR in method createQueues(): ";
            throw new CSInitFailedException(m.trace,
                                            strErrorPrefix,
                                            "Could not create task job queue " +
                                            "because: " + ex.getClass().getName() + ": " +
                                            ex.getMessage());
        }

        // Create the server job queue:
        serverJobQueue = new CSServerJobQueue(this, committerThreads);
        m.trace.message(strTool1 + "creating server job queue: o.k.");

        m.trace.message(strTool1 + "****** leaving method 'createQueues'");
    }

    /**
     * Getter used by the outside world to access the handle of the committer
     * threads pool to fill the threads list.
     *
     * @return the value of instance attribute committerThreads
     */
    public final CSThreadPool getCommitterThreads()
    {
        return committerThreads;
    }

    /**
     * Getter used by the outside world to access the handle of the server job
     * queue to put "job" messages. <br>
     *
     * @return the value of instance attribute serverJobQueue
     */
    public final CSServerJobQueue getServerJobQueue()
    {
        return serverJobQueue;
    }

    /**
     * Getter used by the outside world to access the handle of the task job
     * queue to fill job lists. <br>
     *
     * @return the value of instance attribute taskJobQueue
     */
    public final CSAsyncTaskJobQueue getTaskJobQueue()
    {
        return taskJobQueue;
    }

    /**
     * Initializes this task after it has been started by the server <br>
     *
     * @param myName The name of the task (used by the task to
     * make itself known to the admin server). <br>
     * @param args   Command line parameters             <br>
     * @param useRMI Flag which indicates whether the task
     *               will use Java RMI.
     */
    protected void initialize(String myName, Object[] args, boolean useRMI)
        throws CSInitFailedException
    {
        CSTaskEnvironment env;

        // Base initialization comes first because getEnv is read right after it.
        super.initialize(myName, args, useRMI);
        env = getEnv();
        // Create the module that reacts to requests to the admin port.
        if (env.getExternalPort() > -1) {
            admModule = new CSAdminModule(this, "localhost", env.getExternalPort(), false);
        }

        // Create the worker threads:
        createWorkerThreads();
        
        // Create and start the committer threads:
        startCommitterThreads();
    }

    /**
     * Read by mainloop on every pass to decide whether to reconnect and whether a normal shutdown
     * may skip waiting for the job queue.
     */
    public final boolean isServerConnectionRecoveryMode()
    {
        return serverConnectionRecoveryMode;
    }

    /**
     * Main loop is executed as long as the task does not decide to terminate <br>
     * (either because of a shutdown message or because it has
     * discovered some internal error). <br>
     */
    protected final void mainloop()
    {
        // Ensures the shutdown messages and the initiate*Shutdown call happen once, even though
        // the loop keeps running until the queue drains.
        boolean consumedShutdownMessage = false;
        boolean leaveMainloop = false;
        
        try {
	        try {
	        
	            m.trace.message(getName() + ": " + "starting main loop...");
            
	            // *** MAIN LOOP ***************************************************
            
	            while (!leaveMainloop) {
                
	                // if CommonStore server connection lost, disconnect all and reconnect:
	                if(!isShutdownInitiated() && isServerConnectionRecoveryMode()) {
	                    recoverServerConnection();
	                    if(isShutdownInitiated()) {
	                        break;
	                    }
	                    m.console.catMessage("0006I", nameAsArg());
	                    m.trace.catMessage(9223372036854677375L, "0006I", nameAsArg());
	                    m.trace.message(getName() + ": " + "restarting main loop...");
	                }
                
	                // Receive all incoming messages from server, or set task in
	                // shutdown mode.
	                // Note: exception may occur if server connection lost.
	                if (isStarted() && !getListener().isShutdown()) {
	                    try {
	                        // A lost connection is only flagged here; the reconnect itself happens
	                        // at the top of the next pass.
	                        getListener().peekConnection();
	                    } catch (CSServerConnectionException e) {
	                        e.traceStack(m.trace, "SERVER CONNECTION ERROR", getName());
	                        setStarted(false);
	                        setServerConnectionRecoveryMode(true);
	                    }
	                }
	                if(admModule != null) {
	                    admModule.checkAdminConnection();
	                }
                
	                // If we should exit and have never seen the shutdown message, issue
	                // console and trace message:
	                if (isShutdownInitiated()) {
	                    if (!consumedShutdownMessage) {
	                        m.setCatArgs(new Object[] {getName()});
	                        m.console.catMessage("0008I", m.getCatArgs());
	                        m.trace.catMessage("0008I", m.getCatArgs());
	                        if (getShutdownType().isNORMAL()) {
	                            initiateNormalShutdown();
	                        }
	                        if (getShutdownType().isIMMEDIATE()) {
	                            initiateImmediateShutdown();
	                        }
	                        consumedShutdownMessage = true;
	                    }
	                }
            
	                // If we should exit and the task job queue is empty or the shutdown
	                // type is not NORMAL, exit the main loop.
	                if (isShutdownInitiated() && 
	                    (  getShutdownType().isNORMAL() &&
	                       (taskJobQueue.isEmpty() || serverConnectionRecoveryMode))
	                    ) {
	                    shutdownBaseTaskComponents(getShutdownType());
	                    shutdownSpecializedTaskComponents(getShutdownType());
	                    m.trace.message(getName() + ": " + "leaving main loop...");
	                    break;
	                } else if (isShutdownInitiated() && !getShutdownType().isNORMAL()) {
	                    shutdownBaseTaskComponents(getShutdownType());
	                    shutdownSpecializedTaskComponents(getShutdownType());
	                    m.trace.message(getName() + ": " + "leaving main loop...");
	                    break;
	                }
				else {
	                    // Sleep for a while between loop iterations
	                    try {
	                        // About five passes per second; an interrupt simply starts the next
	                        // pass early.
	                        Thread.sleep(200);
	                    } catch (InterruptedException e) {}
				}
	            } // end MAIN LOOP
	        
	            m.console.catMessage("0011I", nameAsArg());
	            m.trace.catMessage("0011I", nameAsArg());
	            
			} catch (Throwable exCaught) {
	            String msg = "0027E"; // unexpected exception
	            String strException = getCat().get(msg, new Object[]
	                            {getName(), exCaught.getMessage()});
	            String stackMsg = "caught unexpected exception in method mainloop()";
    
	            m.console.message(strException);
	            exCaught.printStackTrace();
	            m.trace.exceptionStack(exCaught, stackMsg);
	          
			} //catch
		} finally {
	        // shutdown the sink carrier if there is one:
			if ((getSinkCarrier()) != null) {
				getSinkCarrier().shutdown();
				setSinkCarrier(null);
			} else {
				// otherwise dump console/trace message buffers
				if (getConsole() != null) {
					getConsole().dumpMessageBuffer();
				}
				if (getTrace() != null) {
					getTrace().dumpMessageBuffer();
				}
			}

		} //finally

    }

    /**
     * Method implements the behavior of the main thread (and thus the task) for
     * "normal" shutdown. <br>
     */
    protected void initiateNormalShutdown()
    {
        m.setCatArgs(new Object[] {getName()});
        m.console.catMessage("0028I", m.getCatArgs());
        m.trace.catMessage("0028I", m.getCatArgs());

        // Close the task job queue
        taskJobQueue.close();

        // Let the master know that this task is no longer running
		m.setCatArgs(new Object[] {getName()});
        m.console.catMessage("0022I", m.getCatArgs());
        m.trace.catMessage("0022I", m.getCatArgs());
    }

    /**
     * Method implements the behavior of the main thread (and thus the task) for
     * "immediate" shutdown. <br>
     */
    protected void initiateImmediateShutdown()
    {
        m.setCatArgs(new Object[] {getName()});
        m.console.catMessage("0028I", m.getCatArgs());
        m.trace.catMessage("0028I", m.getCatArgs());

        // Signal the task queue that we are finished
        taskJobQueue.close();
        // Close the channel to the master server
        getListener().shutdown();

        // Let the master know that this task is no longer running
		m.setCatArgs(new Object[] {getName()});
        m.console.catMessage("0026I", m.getCatArgs());
        m.trace.catMessage("0026I", m.getCatArgs());

        // Clean up all jobs from the task job queue
		taskJobQueue.removeAllJobs();
	}

    /**
	 * Reports the successful startup of the task to the server.
     */
    protected void commitStartupCompletion()
		throws CSInitFailedException
    {
	    // The value 0 is passed to the listener as the startup result.
	    getListener().sendInitOk(0);
	}

    /**
     * This method is called when the server connection is lost and the
     * task needs to recover.
     */
    protected void recoverServerConnection()
    {
        Object msgArgs[];
        boolean done = false, result = false;

        // set the reconnect interval to 10 seconds.

        int reconnectCountdown = 0;

        CSTaskEnvironment env = getEnv();

        // Note: 0007I designates a message that will be issued each time we sleep for the length of
        // one reconnect interval.
        long reconnectInterval = 10L;

            m.console.catMessage("0005I", nameAsArg());
            m.trace.catMessage("0005I", nameAsArg());

        m.console.catMessage("0018I", nameAsArg());
        m.trace.catMessage("0018I", nameAsArg());

        if (committerThreads != null) {
            // Both pools are stopped before jobs are discarded, so no thread keeps working on a
            // job being removed.
            committerThreads.shutdown();
        }

        m.console.catMessage("0019I", nameAsArg());
		m.trace.catMessage("0019I", nameAsArg());

        if (workerThreads != null) {
            workerThreads.shutdown();
        }

        // Remove all jobs from the queue which are in
        // the "running" status. This is necessary in
        // case the master server terminated while one
        // of our jobs was running.
        taskJobQueue.removeStartedJobs();
        serverJobQueue.removeAllJobs();

            // Display reconnection message to the console.
            m.setCatArgs(new Object[] {getName(), new Long(reconnectInterval)});
            m.console.catMessage("0007I", m.getCatArgs());
            m.trace.catMessage("0007I", m.getCatArgs());
			m.trace.message(9223372036854677375L, "   Connection parameters: " +
						"Server host: <" + env.getServerHost() + ">, " +
						"Server port: <" + env.getServerFixedPort() + ">");

        // Loop to reconnect every X seconds
        while (!done && !isShutdownInitiated()) {
            if (admModule != null) {
                admModule.checkAdminConnection();
            }
            // The first attempt happens only after a full interval, since the countdown starts at
            // 0.
            if (reconnectCountdown >= reconnectInterval) {
                m.setCatArgs(new Object[] {getName(), new Long(reconnectInterval)});
                m.console.catMessage("0007I", m.getCatArgs());
				m.trace.catMessage(9223372036854677375L, "0007I", m.getCatArgs());
                reconnectCountdown = 0;

                // try to connect, report failure to console, log to trace
                try {
                    // If reconnect throws, result keeps its earlier value, which is false until a
                    // successful call.
                    result = getListener().reconnect();
                } catch (CSInitFailedException e) {
                    m.setCatArgs(new Object[] {getName(), new Long(reconnectInterval)});
                    m.console.catMessage("0007I", m.getCatArgs());
					m.trace.catMessage(9223372036854677375L, "0007I", m.getCatArgs());
                }

                if (result == true) {
                    try {
                        // successfully connected
                        m.console.catMessage("0014I", nameAsArg());
						m.trace.catMessage(9223372036854677375L, "0014I", nameAsArg());

                        m.console.catMessage("0021I", nameAsArg());
						m.trace.catMessage("0021I", nameAsArg());

                        // create worker threads
                        createWorkerThreads();

                        m.console.catMessage("0020I", nameAsArg());
						m.trace.catMessage("0020I", nameAsArg());

						// start committer threads
						startCommitterThreads();

                        done = true;
						setServerConnectionRecoveryMode(false);
                    } catch (CSInitFailedException e) {
						// The mainloop() will shut it down
                        msgArgs = new Object[]{getName(), e.getMessage()};
                        m.console.catMessage("0015E", msgArgs);
                        m.trace.catMessage(9223372036854677375L, "0015E", msgArgs);
                        m.console.catMessage("0003I", nameAsArg());
						m.trace.catMessage(9223372036854677375L, "0003I", nameAsArg());
                        // Only a shutdown is requested; the loop condition then ends recovery and
                        // mainloop carries out the shutdown.
                        initiateShutdown();
                    }
                }
            }

            // An interrupted sleep does not advance the countdown, so the wait can exceed the
            // interval.
            if (!done) {
                try {
                    Thread.sleep(1000);
                    reconnectCountdown++;
                } catch (InterruptedException e) {}
            }
        }
    }

    /**
     * Set the value of the given attribute. <br>
     *
     * @param myServerConnectionRecoveryMode The new value of the corresponding attribute.
     */
    public final void setServerConnectionRecoveryMode(boolean myServerConnectionRecoveryMode)
    {
        this.serverConnectionRecoveryMode = myServerConnectionRecoveryMode;
    }

    /**
     * Set the value of the given attribute. <br>
     *
     * @param newServerJobQueue The new value of the corresponding attribute.
     */
    public final void setServerJobQueue(CSServerJobQueue newServerJobQueue)
    {
        this.serverJobQueue = newServerJobQueue;
    }

    /**
     * Set the task job queue of the task. <br>
     * Note: Should only be called if absolutely necessary. Otherwise, the committers and
     * the {@link com.ibm.esd.commonstore.task.CSAsyncTaskBase#initiateNormalShutdown
     * initiateNormalShutdown} method may be out of sync.
     *
     * @param newTaskJobQueue The new value of the corresponding attribute.
     */
    public final void setTaskJobQueue(CSAsyncTaskJobQueue newTaskJobQueue)
    {
        this.taskJobQueue = newTaskJobQueue;
    }

    /**
     * Method which shuts down all asynchronous base components. <br>
     * Closes the communication channel to the server.
     * Kills all committer and worker threads and cancels all their threads.
     */
    private final void shutdownBaseTaskComponents(CSShutdownType typeShut)
    {
        // If it was possible to connect to the server, then:
        if (!isServerConnectionRecoveryMode()) {
            m.setCatArgs(new Object[] {getName()});
            m.console.catMessage("0024I", m.getCatArgs());
            m.trace.catMessage("0024I", m.getCatArgs());

            if (committerThreads != null) {
                m.console.catMessage("0018I", nameAsArg());
                m.trace.catMessage("0018I", nameAsArg());
                // Committers are stopped before workers, in the same order used during recovery.
                committerThreads.shutdown();
            }
            if (workerThreads != null) {
                m.console.catMessage("0019I", nameAsArg());
                m.trace.catMessage("0019I", nameAsArg());
                workerThreads.shutdown();
            }
            // Close the server connection:
            if (getListener() != null && !getListener().isShutdown()) {
                getListener().shutdown();
            }
        }
    }

    /**
     * Starts all committer threads <br>
     */
    protected final void startCommitterThreads()
        throws CSInitFailedException
    {
        try {
            CSCommitterThread thr;
	        String committerClassName = getEnv().getCommitterClassName();
			
			// Only logs; Class.forName on null then throws, which ends up as CSInitFailedException
			// below.
			if (committerClassName == null) {
				m.trace.message("No committer class specified - no committers will be initialized");
			}
            Class c = Class.forName(committerClassName);
            for (int i = 0; i < getEnv().getCommitterCount(); i++) {
                thr = (CSCommitterThread) c.newInstance();

                // Ids run from 0 to count minus 1, giving thread names such as "name#0", "name#1".
                thr.setId(i);
                thr.
                    setName(getEnv().getCommitterName() + "#" +
                            thr.getId());
                thr.setTaskJobQueue(getTaskJobQueue());
                thr.setServerJobQueue(serverJobQueue);
                thr.setThreadPool(getCommitterThreads());
                thr.initialize(getEnv());
                // Each thread is registered with the pool before it is started, so the pool can
                // shut it down even if a later thread fails.
                getCommitterThreads().addStartedThread(thr);

                thr.start();
            }

        } catch (Throwable e) {
            String strErrorPrefix = getName() +
                    ": INITIALIZATION ERROR in startCommitterThreads():";
            throw new CSInitFailedException(m.trace,
                                            strErrorPrefix,
                                            "Could not start committer threads because: " +
                                            e.getClass().getName() + ": " + e.getMessage());
        }

    }

    /**
     * Shutdown of the task from the outside <br>
     * implementation of external shutdown message. <br>
     * Calls external shutdown method of the AdminModule.
     */
    public void externalShutdown()
    {
        // Requires an external port to have been configured, since admModule is otherwise never
        // created.
        admModule.externalShutdown();
    }

    /**
     * Get the module that receives requests made to the admin port.
     */
    public static CSAdminModule getAdm()
    {
        return admModule;
    }

    /**
     * Handles the loss of the connection to the sender. <br>
     * Marks the task as not started and puts it into server connection recovery mode. <br>
     */
    protected void handleLostSenderConnection()
    {
		// At this point only update this local part of the task
		// to indicate that we are not started yet and the operational
		// recovery mode.
		// Afterwards, this mainloop() will go to recover the connection
		// itself.

		// Reset the started flag
		setStarted(false);

		// And put the task into the server recovery mode
		setServerConnectionRecoveryMode(true);
	}
}
