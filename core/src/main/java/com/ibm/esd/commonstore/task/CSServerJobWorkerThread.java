package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSJobFailedException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSThreadNotInPoolException;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSServerJobQueue;

/**
 * Worker that takes server jobs from its queue and hands each to processJob until shutdown is
 * requested; it idles in the thread pool when the queue is empty.
 */
public abstract class CSServerJobWorkerThread extends CSWorkerThread {

	private CSServerJob currentServerJob;

	private CSServerJobQueue serverJobQueue= null;
	
	protected CSServerJobWorkerThread() throws CSInitFailedException {

		super();

	}

	/**
	 * Subclasses can/should override this method in order to provide more specific information about the ServerJob currently processed by this thread.
	 * This information will be used in log and trace messages.
	 */
	protected String currentJobTraceInfo() {
		return null;
	}

	public final CSServerJob getCurrentServerJob() {
		return currentServerJob;
	}

	public final CSServerJobQueue getServerJobQueue() {
		return serverJobQueue;
	}

	protected abstract void processJob(CSServerJob currentServerJob) throws CSJobFailedException, CSInternalException, CSServerConnectionException;

	/**
	 * Synchronized so the thread holds its own monitor; wait(10) and wait() below need it and
	 * release it while waiting, letting the pool wake this thread with notify.
	 */
	public final synchronized void run() {

		try {

			CSTaskBase task= this.getThreadPool().getTask();

			boolean endRun = false;

			this.m.setCatArgs(new Object[] {Thread.currentThread().getName()});
			this.m.trace.catMessage("0010I", this.m.getCatArgs());
			this.m.console.catMessage("0010I", this.m.getCatArgs());

			/**
			 * .................... this is the main loop of the thread which is repeated, as long as the thread is not forced to shutdown ....................
			 **/
			while (!endRun) {

				// Cleared at the top of every cycle so getCurrentServerJob never reports a job
				// that has already finished or failed.
				this.setCurrentServerJob(null);

				/**
				 * .................. check first, if the thread should be shut down, before starting an other cycle ..................
				 **/
				if (isShutdown()) {
					endRun = true;
				}

				/**
				 * get a new job from queue
				 **/
				else {
					// A null job means the queue is empty; the thread then goes idle rather than
					// spinning.
					CSServerJob currentServerJob= serverJobQueue.getNextJob();
					if (currentServerJob != null) {
						/**
						 * .................. if there is a new job, process it ..................
						 **/
						try {
							this.setCurrentServerJob(currentServerJob);
							this.m.setCatArgs(new Object[] {currentJobTraceInfo()});
							// trace flag mask for the job processing messages
							this.m.trace.catMessage(9223372036854677375L, "0050I", this.m.getCatArgs());
							processJob(currentServerJob);

							this.m.setCatArgs(new Object[] {currentJobTraceInfo()});
							this.m.trace.catMessage(9223372036854677375L, "0052I", this.m.getCatArgs());
							try {
								// Short pause between jobs; an interrupt just ends the pause and
								// the loop goes on.
								wait(10);
							} catch (InterruptedException ie) {
							}
						} catch (CSJobFailedException je) {
							this.m.console.catMessage("0056E", new Object[] {currentJobTraceInfo()});
							// A failed job is cancelled but the thread keeps running and takes the
							// next job.
							cancelJobProcessing(currentJobTraceInfo(), currentServerJob, je.getMessage());
						} catch (CSServerConnectionException se) {
							this.m.console.catMessage("0056E", new Object[] {currentJobTraceInfo()});
							cancelJobProcessing(currentJobTraceInfo(), currentServerJob, se.getMessage());
							// A lost server connection cancels the job and lets the task handle
							// the broken sender before the next cycle.
							task.handleLostSenderConnection();
						} catch (CSInternalException ie) {
							this.m.console.catMessage("0056E", new Object[] {currentJobTraceInfo()});
							cancelJobProcessing(currentJobTraceInfo(), currentServerJob, ie.getMessage());
							this.m.console.catMessage("0013E", task.nameAsArg());
							this.m.trace.catMessage("0013E", task.nameAsArg());
							// An internal error shuts the whole task down immediately; the loop
							// still ends only once isShutdown reports true.
							task.shutdown(CSShutdownType.IMMEDIATE);
						}
					} else {
						/**
						 * .................. if there is currently no new job in queue: toggle thread state (go idle) ..................
						 **/
						if (isShutdown()) {
							endRun = true;
						} else {
							try {
								this.m.trace.message(this.getName() + ": no task-job found in queue, going idle");
								// The thread registers as idle before waiting; a job queued in
								// between is only noticed after the thread is woken.
								this.getThreadPool().makeIdle(this);
								if (!this.serverJobQueue.isEmpty()) {
									this.m.trace.message(
										currentJobTraceInfo() + "!!!!! new job came in during going idle, but I will sleep now  !!!!");
								}
								// Waits with no timeout until the pool notifies this thread; an
								// interrupt also resumes the loop.
								wait();
							} catch (InterruptedException ie) {
							} catch (CSThreadNotInPoolException pe) {
								this.m.console.catMessage("0013E", task.nameAsArg());
								this.m.trace.catMessage("0013E", task.nameAsArg());
								task.shutdown(CSShutdownType.IMMEDIATE);
							}
						}
					}
				}
			}

			this.m.setCatArgs(new Object[] {Thread.currentThread().getName()});
			this.m.console.catMessage("0009I", this.m.getCatArgs());
			this.m.trace.catMessage("0009I", this.m.getCatArgs());

		} catch (Throwable tt) {
			String msg= this.m.getCat().get("0027E", new Object[] { (getName()), (tt.getMessage())});
			String location= "UNKNOWN ERROR in method run()";

			this.m.console.message(msg);
			tt.printStackTrace();
			this.m.trace.exceptionStack(tt, location);

			this.getThreadPool().getTask().shutdown(CSShutdownType.IMMEDIATE);
		}
	}

	protected abstract void cancelJobProcessing(String processingInfo, CSServerJob job, String cause) throws CSInternalException;

	public final void setCurrentServerJob(CSServerJob newCurrentServerJob) {
		currentServerJob= newCurrentServerJob;
	}

	public final void setServerJobQueue(CSServerJobQueue newJobQueue) {
		this.serverJobQueue= newJobQueue;
	}

}
