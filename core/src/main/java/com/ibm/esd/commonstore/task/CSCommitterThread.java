package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidServerJobException;
import com.ibm.esd.commonstore.exception.CSInvalidTaskJobException;
import com.ibm.esd.commonstore.exception.CSJobFailedException;
import com.ibm.esd.commonstore.exception.CSThreadNotInPoolException;
import com.ibm.esd.commonstore.job.CSAsyncTaskJobQueue;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSServerJobQueue;
import com.ibm.esd.commonstore.job.CSTaskJob;
import com.ibm.esd.commonstore.job.CSTaskJobProcessingState;
import com.ibm.esd.commonstore.job.CSTaskJobQueue;
import com.ibm.esd.commonstore.job.CSTaskJobQueuingState;
import com.ibm.esd.commonstore.messaging.CSLogCollector;

/**
 * A CSCommitterThread processes a single server job at a time.
 * It gets one thread of a thread pool (in class CSThreadPool)         
 */
abstract public class CSCommitterThread extends Thread implements ICSTaskThread {

    /**
     * CSCommitterThreads are numbered. Each task has a set of threads.
     */
    private int id = -1;

    /**
     * The environment of the underlying task
     */
    private CSTaskEnvironment env = null;

    /**
     * Flag if the thread should shutdown itself
     */
    private boolean shutdown = false;

    /**
     * Pointer to the messaging helper instance which is used for sending
     * messages to all destination types (trace, log, console, error).
     */
    protected CSMessagingHelper m = null;

    /**
     * Pointer to the underlying CSThreadPool
     */
    private CSThreadPool threadPool = null;

    /**
     * Pointer to the underlying CSTaskQueue
     */
    private CSAsyncTaskJobQueue taskJobQueue = null;

    /**
     * Pointer to the underlying CSServerJobQueue
     */
    private CSServerJobQueue serverJobQueue = null;

    /**
     * Pointer to the current CSServerJob
     */
    private CSServerJob currentServerJob = null;

    /**
     * Pointer to the current CSTaskJob
     */
    private CSTaskJob currentTaskJob = null;

    /**
     * CSCommitterThread constructor
     *
     * @throws CSInitFailedException If creation of the CSMessagingHelper fails (@link CSMessagingHelper)
     * @see CSMessagingHelper
     */
    protected CSCommitterThread() throws CSInitFailedException {
        /* create new CSMessagingHelper instance */
        m = new CSMessagingHelper(this);
    }

    /**
     * Activate is called when a new server job has been added to the
     * server job queue and this thread shall be woken up.
     */
    final public synchronized void activate() {
        /* wake up */
        this.notify();
    }

    /**
     * This method contains phase specific information to identify a job.
     * It has to be implemented by derived classes
     *
     * @return A string containing the specific job infos
     */
    protected abstract String currentJobTraceInfo();

    /**
     * This method returns a pointer to the current server job
     *
     * @return A pointer to the current server job
     * @see CSServerJob
     */
    public final CSServerJob getCurrentServerJob() {
        return this.currentServerJob;
    }

    /**
     * This method returns a pointer to the current task job
     *
     * @return A pointer to the current task job
     * @see CSTaskJob
     */
    public final CSTaskJob getCurrentTaskJob() {
        return this.currentTaskJob;
    }

    /**
     * This method returns a pointer to the task environment
     *
     * @return A pointer to the task environment
     * @see CSTaskEnvironment
     */
    public final CSTaskEnvironment getEnv() {
        return this.env;
    }

    /**
     * This method returns the thread's ID
     *
     * @return Thread ID of this thread
     */
    public final int getId_2() {
        return this.id;
    }

    /**
     * This method returns a pointer to the server job queue
     *
     * @return A pointer to the thread's server job queue
     * @see CSServerJobQueue
     */
    public final CSServerJobQueue getServerJobQueue() {
        return this.serverJobQueue;
    }

    /**
     * This method returns a pointer to the task job queue
     *
     * @return A pointer to the thread's task job queue
     * @see CSTaskJobQueue
     */
    public final CSTaskJobQueue getTaskJobQueue() {
        return this.taskJobQueue;
    }

    /**
     * This method returns a pointer to the thread pool owning this thread
     *
     * @return A pointer to the thread's thread pool
     * @see CSThreadPool
     */
    public final CSThreadPool getThreadPool() {
        return this.threadPool;
    }

    /**
     * This method initialises this CSCommitterThread.<br>
     * It is only called once when the thread is created
     *
     * @param env The task environment
     *
     * @see ICSTaskThread#initialize(CSTaskEnvironment)
     */
    final public void initialize(CSTaskEnvironment env) throws CSInitFailedException {
        this.env = env;
    }

    /**
     * This method returns true, if this thread is being shutdown
     *
     * @return Shutdownflag of this thread
     */
    final public boolean isShutdown() {
        return this.shutdown;
    }

    /**
     * This method is responsible for processing an incoming job,
     * so, this is the instrument of every task phase.
     * It has to be implemented by derived classes
     *
     * @param job The server job
     * @throws CSJobFailedException If a regular job processing failure comes up
     * @throws CSInternalException If an internal serious error happens
     */
    abstract protected void processJob(CSServerJob job) throws CSJobFailedException, CSInternalException;

    /**
     * Re-queue a task job
     * @param taskJob The task job to be re-queued
     * @return boolean
     */
    abstract protected boolean reQueueTaskJob(CSTaskJob taskJob);

    /**
     * Re-adds a task job to the task job queue in state WAITING with
     * processing state RESEND.
     */
    final synchronized private int resendJob(CSTaskJob newJob) {
        // Returns 0 for a null job; otherwise it returns whatever addJob reports.
        int jobState = 0;

        if (newJob == null) {
            /* log the error */
            m.trace.message("INTERNAL WARNING in method resendJob(CSTaskJob newJob): newJob = null");
            return jobState;
        }

        /* set client job state to WAITING */
        newJob.setQueuingState(CSTaskJobQueuingState.WAITING);
        // Both states are set before the job is re-added, so a consumer of the queue never sees
        // the job in its old state.
        newJob.setProcessingState(CSTaskJobProcessingState.RESEND);
        
        /* re-add client job to client job queue */
        jobState = this.taskJobQueue.addJob(newJob);
        
        return jobState;
    }

    /**
     * The thread's main method.
     */
    final public synchronized void run() {
        // Holding this object's monitor for the whole run is what lets wait() below be called, and
        // it makes activate() block until this thread waits or finishes a job.
        try {
            /* get current task */
            CSAsyncTaskBase task = (CSAsyncTaskBase) threadPool.getTask();
            /* initiate the catArgs Array */
            m.setCatArgs(new Object[] { Thread.currentThread().getName() });
            /* indicate thread startup success */
            m.trace.catMessage("0010I", m.getCatArgs());
            /* also print to console */
            m.console.catMessage("0010I", m.getCatArgs());

            boolean terminate = false;

            // Each pass takes at most one server job. The shutdown flag is checked before taking a
            // job and again before going idle, so a job in progress always runs to its end.
            while (!terminate) {
                /* reset current task job */
                currentTaskJob = null;

                /*
                 * if task is being shutdown leave thread loop, and shutdown
                 * this thread too
                 */
                if (shutdown == true) {
                    terminate = true;
                    continue;
                }
                /* get first server job from queue, search for matching task job */
                CSServerJob jobFromQueue = this.serverJobQueue.getNextJob();

                if (jobFromQueue != null) {
                    /* search task job in task job queue that matches server job */
                    m.trace
                            .message(currentJobTraceInfo()
                                    + ": fetched new server job from server job queue and search task job queue for corresponding task job");
                    // This may throw the invalid-job exceptions, and they are not caught in the
                    // inner try. They reach the outer Throwable handler, which shuts down the
                    // whole task.
                    CSTaskJob corrTaskJob = getCorrespondingTaskJob(jobFromQueue);

                    try {
                        /* now set current task job and server job */
                        setCurrentTaskJob(corrTaskJob);
                        // The current jobs are set before processJob so that currentJobTraceInfo()
                        // and cancelJobProcessing can refer to them while handling a failure.
                        setCurrentServerJob(jobFromQueue);
                        /* indicate job processing start */
                        m.setCatArgs(new Object[] { this.currentJobTraceInfo() });
                        m.trace.catMessage("0051I", m.getCatArgs());
                        m.console.catMessage("0051I", m.getCatArgs());

                        /* now process server job */
                        processJob(jobFromQueue);

                        /* indicate job processing end */
                        m.setCatArgs(new Object[] { this.currentJobTraceInfo() });
                        m.trace.catMessage("0053I", m.getCatArgs());
                        m.console.catMessage("0053I", m.getCatArgs());
                        /* try to process next job from server job queue */
                    } catch (CSJobFailedException e) {
                        // A failed job is backed out and the loop goes on to the next server job;
                        // only an internal error ends the thread.
                        m.console.catMessage("0056E", new Object[] { this.currentJobTraceInfo() });
                        /* trace exception */
                        e.traceStack(m.trace, "JOB FAILED", this.currentJobTraceInfo());
                        /* now backout changes if there are some */
                        cancelJobProcessing(this.currentJobTraceInfo(), this.currentTaskJob);
                        /* advise garbage collection */
                        System.gc();
                        /*
                         * this is no error, the thread continues processing the
                         * job queue
                         */
                    } catch (CSInternalException e) {
                        m.console.catMessage("0056E", new Object[] { this.currentJobTraceInfo() });
                        /* trace exception */
                        e.traceStack(m.trace, "INTERNAL ERROR in job processing", this.currentJobTraceInfo());
                        /* now backout changes if there are some */
                        cancelJobProcessing(this.currentJobTraceInfo(), this.currentTaskJob);
                        /* exit thread loop -> shut down thread */
                        m.console.catMessage("0013E", task.nameAsArg());
                        m.trace.catMessage("0013E", task.nameAsArg());
                        // The thread is removed from the pool and the task is stopped immediately.
                        // The loop itself only ends once the shutdown flag is seen on a later
                        // pass.
                        this.getThreadPool().shutdownThread(this);
                        task.shutdown(CSShutdownType.IMMEDIATE);
                    }
                } else {
                    /*
                     * if task is being shutdown leave thread loop, and shutdown
                     * this thread too
                     */
                    if (shutdown == true) {
                        terminate = true;
                        continue;
                    }
                    try {
                        // makeIdle runs before wait(). Because run() holds the monitor, an
                        // activate() called in between cannot send its notify until this thread is
                        // waiting, so the wake-up is not lost.
                        m.trace.message(this.getName() + ": no server-job found in queue, going idle");
                        /* no server job found, so go idle in pool */
                        this.threadPool.makeIdle(this);
                        /* sleep until thread is activated */
                        wait();
                    } catch (InterruptedException e) {
                        /* do nothing */
                    } catch (CSThreadNotInPoolException e) {
                        m.console.catMessage("0013E", task.nameAsArg());
                        m.trace.catMessage("0013E", task.nameAsArg());
                        // Here the thread is not in the pool, so it only sets its own flag and
                        // stops the task; the next pass sees the flag and leaves the loop.
                        this.shutdown();
                        task.shutdown(CSShutdownType.IMMEDIATE);
                    }
                }
            }

            /* indicate thread leave successful */
            m.setCatArgs(new Object[] { Thread.currentThread().getName() });
            m.console.catMessage("0009I", m.getCatArgs());
            m.trace.catMessage("0009I", m.getCatArgs());

        } catch (Throwable e) {
            /* lookup the cat-string for the message */
            String msg = m.getCat().get("0027E", new Object[] { this.getName(), e.getMessage() });
            // Any error not handled above ends this thread and stops the whole task immediately.
            String failureMessage = "UNKNOWN ERROR in method run()";
            /* trace and log error */
            m.console.message(msg);
            e.printStackTrace();
            m.trace.exceptionStack(e, failureMessage);
            /* shutdown task */
            this.threadPool.getTask().shutdown(CSShutdownType.IMMEDIATE);
        }
    }

    /**
     * Extract the task job that belongs to the server job.<br>
     * Search strategy is to use the job ID from both the server job and the task job.
     *
     * @param serverJob A server job for which the task job has to be found
     * @return A task job entry corresponding to the server job
     * @throws CSInvalidTaskJobException If given job is not being processed
     * @throws CSInvalidServerJobException If the task job references to an invalid server job
     */
    private CSTaskJob getCorrespondingTaskJob(CSServerJob serverJob) throws CSInvalidTaskJobException,
            CSInvalidServerJobException {
        CSTaskJob correspondingTaskJob = null;
        boolean isExternalTaskJob = false;

        /*
         * Retrieve any repository item jobs of type CSRepositoryItemJobType.SEARCH_RESTORE
         * from the server queue can only have been put there by an external
         * task. The operation itself will have to instantiate the task key. its
         * fields will have no correspondence to that of the operation
         */
        String keyOfSeekedJob = serverJob.getId();
        // Only SEARCH_RESTORE repository item jobs bring their own task job. Every other server
        // job is matched by its ID against the task job queue.
        if (serverJob instanceof CSRepositoryItemJob) {
            CSRepositoryItemJob riJob = (CSRepositoryItemJob) serverJob;
            if (riJob.getOperationType() == CSRepositoryItemJobType.SEARCH_RESTORE) isExternalTaskJob = true;
        }
        /*
         * If we're handling a new SEARCH_RESTORE job from the server queue
         * then it contains its own task job which has been resolved by the
         * operation. A reference to this job is added to the task job queue
         * immediately. In all other cases we try to fetch the task job from the
         * task job queue by using the server job's key.
         */
        if (isExternalTaskJob == false) {
            /* fetch any task job from task job queue */
            CSTaskJob seekedJob = this.taskJobQueue.jobForId(keyOfSeekedJob);

            // When the ID is found, the server job is linked to the queued task job, so both refer
            // to the same object from here on.
            if (seekedJob != null) {
                /* task job found, so add log message that the task is re-entered */
                seekedJob.getLogCollector().addRecord("Re-entering task");
                /* do this for all operations */
                m.trace.message(currentJobTraceInfo()
                        + ": found task job in task job queue");
                serverJob.setTaskJob(seekedJob);
                correspondingTaskJob = seekedJob;
            } else {
                /*
                 * task job can't be found, so we have to re-queue a new one
                 * from a server restart situation.
                 */
                m.trace.message(currentJobTraceInfo()
                        + ": task job does not exist in task job queue, must be a task restart");

                // The server job's own task job gets a new log collector and return code before it
                // is re-queued, so no state is carried over from before the restart. This assumes
                // getTaskJob() is not null.
                CSTaskJob clientJob = serverJob.getTaskJob();
                /*
                 * this will only happen for sub-classes that support restart
                 * after server or task crash
                 */
                CSLogCollector logCollector = new CSLogCollector();
                CSTaskReturnCode tskRC = new CSTaskReturnCode();
                clientJob.setLogCollector(logCollector);
                clientJob.setRc(tskRC);
                /* re-queue a new task job that is prepared for continuation */
                reQueueTaskJob(clientJob);

                /*
                 * send the task job in question here for processing because
                 * hopefully its subclass' implementation of
                 * processJob(CSServerJob serverJob,CSTaskJob taskJob) can
                 * handle this.
                 */
                correspondingTaskJob = clientJob;
            }
        } else {
            m.trace
                    .message(currentJobTraceInfo()
                            + ": Task job was created by an external application. Adding it to task job queue");

            // The external task job is prepared the same way as a restarted job. The result of
            // reQueueTaskJob is ignored, so the job is processed even if re-queueing fails.
            CSTaskJob clientJob = serverJob.getTaskJob();
            /*
             * this will only happen for sub-classes that support restart after
             * server or task crash
             */
            CSLogCollector logCollector = new CSLogCollector();
            CSTaskReturnCode tskRB = new CSTaskReturnCode();
            clientJob.setLogCollector(logCollector);
            clientJob.setRc(tskRB);

            /* re-queue a new task job that is prepared for continuation */
            reQueueTaskJob(clientJob);
            correspondingTaskJob = clientJob;
        }
        return correspondingTaskJob;
    }

    /**
     * Abort current job processing.<br>
     * This is called either if CSInternalException or any CSJobFailedException
     * exception was thrown. The method has to work without throwing any
     * exceptions because it is called while processing exceptions. The
     * implementation of this method highly depends on the class of the
     * underlying task and is done in class CSCommitterThread because
     * CSJobFailedException and CSInternalException have to be caught in method
     * run().
     * @param jobIDString
     * @param taskJob
     * @throws CSInternalException
     */
    abstract protected void cancelJobProcessing(String jobIDString, CSTaskJob taskJob) throws CSInternalException;

    /**
     * Set pointer to current server job
     * 
     * @param newJob Server job to be processed next
     */
    public final void setCurrentServerJob(CSServerJob newJob) {
        this.currentServerJob = newJob;
        return;
    }

    /**
     * Set pointer to current task job
     * 
     * @param newJob Task job fetched from the task job queue
     */
    public final void setCurrentTaskJob(CSTaskJob newJob) {
        this.currentTaskJob = newJob;
        return;
    }

    /**
     * Set the thread environment
     * @param env The task environment
     */
    final public void setEnv(CSTaskEnvironment env) {
        this.env = env;
    }

    /**
     * Set the thread ID
     *
     * @param id The uniquely assigned ID of this thread
     */
    final public void setId(int id) {
        this.id = id;
    }

    /**
     * Set pointer to the underlying server job queue
     * @param queue The server job queue
     */
    final public void setServerJobQueue(CSServerJobQueue queue) {
        this.serverJobQueue = queue;
    }

    /**
     * Set pointer to the underlying task job queue
     * @param queue The task job queue
     */
    final public void setTaskJobQueue(CSAsyncTaskJobQueue queue) {
        this.taskJobQueue = queue;
    }

    /**
     * Set pointer to the underlying thread pool
     * @param threadPool The thread pool
     */
    final public void setThreadPool(CSThreadPool threadPool) {
        this.threadPool = threadPool;
    }

    /**
     * This method signals this thread to shut itself down.
     */
    final public void shutdown() {
        this.shutdown = true;
    }
}
