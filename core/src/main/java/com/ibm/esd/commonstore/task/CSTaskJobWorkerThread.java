/*
 * Base class for pool threads that repeatedly take jobs from a CSTaskJobQueue and hand each one to
 * processJob. Subclasses supply processJob, cancelJobProcessing and currentJobTraceInfo. run loops
 * until the thread reports shutdown: when a job is found it processes it and then pauses briefly,
 * and when the queue is empty it marks itself idle in the pool and waits to be notified. A failed
 * job is cancelled and the loop carries on. A lost server connection cancels the job, removes this
 * thread from the pool and informs the task, and an internal error also shuts the whole task down
 * at once. setTaskJobQueue must be called before the thread runs.
 */
package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSJobFailedException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSThreadNotInPoolException;
import com.ibm.esd.commonstore.job.CSTaskJob;
import com.ibm.esd.commonstore.job.CSTaskJobQueue;

public abstract class CSTaskJobWorkerThread extends CSWorkerThread {
    private CSTaskJobQueue	taskJobQueue = null;
    private CSTaskJob		currentTaskJob = null;

    protected CSTaskJobWorkerThread() throws CSInitFailedException {
        super();
    }

    /**
     * The default returns null, and that null is the argument of every job trace and error message
     * until a subclass overrides this method.
     */
    protected String currentJobTraceInfo() {
        // must be overwritten to provide meaningful info
        return null;
    }

    public final CSTaskJob getCurrentTaskJob() {
        return currentTaskJob;
    }

    public final CSTaskJobQueue getTaskJobQueue() {
        return taskJobQueue;
    }

    /**
     * The default does nothing, so without an override every job finishes at once with no effect.
     */
    protected void processJob(CSTaskJob job)
        throws CSInternalException, CSJobFailedException, CSServerConnectionException {
        // must be overwritten to process a task-job specified as argument
    }

    /**
     * Synchronized on this thread object because wait() and wait(10) need its monitor; code that
     * wakes an idle thread must call notify while holding the same monitor.
     */
    public final synchronized void run() {
    	try {
	        // The task is fetched once at the start and used by the error paths below.
	        CSTaskBase task = getThreadPool().getTask();
	        CSTaskJob job;
	        boolean shutdown = false;
	        
	        m.setCatArgs(new Object[] { Thread.currentThread().getName() });
	        m.trace.catMessage("0010I", m.getCatArgs());  // self started
	        m.console.catMessage("0010I", m.getCatArgs());
	        
	        while (!shutdown) {
	            // Cleared at the top of each pass, so getCurrentTaskJob returns null while the
	            // thread is idle or between jobs.
	            setCurrentTaskJob(null);
	            if (!isShutdown()) {
	                // If the queue was never set, this throws NullPointerException, which reaches
	                // the outer Throwable handler and shuts the task down.
	                job = taskJobQueue.getNextWaitingJob();
	                if (job != null) {
	                    try {
	                        // Set before processing, so processJob and currentJobTraceInfo
	                        // overrides can read the job through getCurrentTaskJob.
	                        setCurrentTaskJob(job);
	                        m.setCatArgs(new Object[] { currentJobTraceInfo() });
	                        m.trace.catMessage(9223372036854677375L, "0050I", m.getCatArgs());
	                        processJob(job);
	                        m.setCatArgs(new Object[] { currentJobTraceInfo() });
	                        m.trace.catMessage(9223372036854677375L, "0052I", m.getCatArgs());
	                        try {
	                            // This short timed wait releases the monitor for up to 10 ms
	                            // between jobs; an interrupt just ends the pause.
	                            wait(10);
	                        }
	                        catch (InterruptedException e) {
	                        }
	                    }
	                    catch (CSJobFailedException e) {
	                        m.console.catMessage("0056E", new Object[] {currentJobTraceInfo()});
	                        e.traceStack(m.trace, "JOB FAILED", currentJobTraceInfo());
	                        // If cancelJobProcessing itself throws CSInternalException here, the
	                        // sibling catch blocks do not see it; it reaches the outer Throwable
	                        // handler, which shuts the task down.
	                        cancelJobProcessing(currentJobTraceInfo(), job);
	                        System.gc();
	                    }
	                    catch (CSServerConnectionException e) {
	                        CSTaskReturnCode iRc = job.getRc();
	                        // Marks the job's return code as failed and puts the same fixed text
	                        // in both description fields before the job is cancelled.
	                        iRc.setIResult(CSTaskReturnCode.CSTASK_RC_FAILED);
	                        iRc.setStrDescriptionNLV("Could not send job because CommonStore Server not available");
	                        iRc.setStrDescriptionDefault("Could not send job because CommonStore Server not available");
	                        m.console.catMessage("0056E", new Object[] {currentJobTraceInfo()});
	                        e.traceStack(m.trace, "SERVER CONNECTION ERROR",  currentJobTraceInfo());
	                        cancelJobProcessing(currentJobTraceInfo(), job);
	                        // The thread leaves the pool before the task is told that the
	                        // connection was lost.
	                        getThreadPool().shutdownThread(this);
	                        task.handleLostSenderConnection();
	                    }
	                    catch (CSInternalException e) {
	                        m.console.catMessage("0056E", new Object[] {currentJobTraceInfo()});
	                        e.traceStack(m.trace, "INTERNAL ERROR in job processing", currentJobTraceInfo());
	                        cancelJobProcessing(currentJobTraceInfo(), job);
	                        m.console.catMessage("0013E", task.nameAsArg()); // critical internal error
	                        m.trace.catMessage("0013E", task.nameAsArg());
	                        // An internal error ends this thread first and then shuts the whole
	                        // task down immediately.
	                        getThreadPool().shutdownThread(this);
	                        task.shutdown(CSShutdownType.IMMEDIATE);
	                    }
	                }
	                else {
	                    // Shutdown is checked again after an empty poll, so a thread being stopped
	                    // does not go idle in a wait that has no timeout.
	                    if (!isShutdown()) {
	                        try {
	                        	m.trace.message(this.getName() + ": no task-job found in queue, going idle");
	                            // The thread marks itself idle in the pool, then waits with no
	                            // timeout until it is notified or interrupted. Either way it then
	                            // goes back to the top of the loop to check shutdown and the queue
	                            // again.
	                            getThreadPool().makeIdle(this);

	                            wait();
	                        }
	                        catch (InterruptedException ie) {
	                        	// continue
	                        }
	                        catch (CSThreadNotInPoolException ca) {
	                            // should not happen
	                            m.console.catMessage("0013E", task.nameAsArg()); // critical internal error
	                            m.trace.catMessage("0013E", task.nameAsArg());
	                            // Being missing from the pool is treated as critical: this thread
	                            // is shut down and the task stops immediately.
	                            shutdown();
	                            task.shutdown(CSShutdownType.IMMEDIATE);
	                        }
	                    }
	                    else {
	                        shutdown = true;
	                    }
	                }
	            }
	            else {
	                shutdown = true;
	            }
	        }
	        m.setCatArgs(new Object[] { Thread.currentThread().getName() });
	        m.console.catMessage("0009I", m.getCatArgs()); // worker thread ended
	        m.trace.catMessage("0009I", m.getCatArgs());
    	}
    	catch (Throwable t) {
    		// Last-resort handler for anything not caught above, including runtime errors from
    		// subclass code. It reports the thread name and exception message, prints the stack
    		// and shuts the task down immediately.
    		String message = m.getCat().get("0027E", new Object[] {this.getName(), t.getMessage()});
    		String description = "UNKNOWN ERROR in method run()";
			m.console.message(message);
			t.printStackTrace();
    		m.trace.exceptionStack(t, description);
    		getThreadPool().getTask().shutdown(CSShutdownType.IMMEDIATE);
    	}
    }

    /**
     * Called on each of the three failure paths with the job's trace text and the job; a
     * CSInternalException from it escapes to the outer handler in run.
     */
    protected abstract void cancelJobProcessing(String traceInfo, CSTaskJob currentTaskJob)
        throws CSInternalException;

    public final void setCurrentTaskJob(CSTaskJob currentTaskJob) {
        this.currentTaskJob = currentTaskJob;
    }

    /**
     * Must be set before run starts, because run reads the queue on every pass.
     */
    public final void setTaskJobQueue(CSTaskJobQueue taskJobQueue) {
        this.taskJobQueue = taskJobQueue;
    }
}
