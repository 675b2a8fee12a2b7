package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSMissingJobException;

import java.util.Iterator;

/**
 * Task-job queue that also counts jobs in REQUEST processing state; when a limit is set, fullness
 * is judged by that count rather than by the total number of jobs.
 */
public class CSAsyncTaskJobQueue extends CSTaskJobQueue {

	private int requestJobsCount = 0;

	public CSAsyncTaskJobQueue() throws CSInitFailedException {
		super();
		requestJobsCount = 0;
	}

	/**
	 * Adds a job and counts it as request job if it is in REQUEST state.
	 */
	protected synchronized int addJob(
		CSTaskJob job,
		CSTaskJobQueuingState jobState,
		boolean priority) {

		// The state is read before adding, so the count follows the state the job had when it was
		// queued.
		CSTaskJobProcessingState processingState = job.getProcessingState();
		int result = super.addJob(job, jobState, priority);
		// Only a successful add (result 0) of a REQUEST job raises the request count.
		if (result == 0
			&& processingState != null
			&& processingState.isREQUEST())
			increaseRequestJobsCount();
		return result;
	}

	/**
	 * Changes the processing state of a queued job. Jobs changing to COMPLETE
	 * or RESEND are requeued at the head of the queue.
	 */
	public final synchronized void changeJobProcessingState(
		CSTaskJob job,
		CSTaskJobProcessingState newState)
		throws CSMissingJobException {

		CSTaskJobProcessingState state = job.getProcessingState();
		if (contains(job)) {
			// The data size is recalculated on every call, even when the state does not change.
			job.calculateDataSize();
			if (!newState.equals(state)) {
				if (newState.isCOMPLETE() || newState.isRESEND()) {
					// Removing first lets removeJob lower the request count while the job still
					// has its old state.
					this.removeJob(job);
					String parmDebug = "Job (ID: "+job.shortJobId()+", State: "
									+job.getProcessingState().name()+"): "
									+"TASK-JOB QUEUE "
									+"("+getRequestJobsCount()+"/"+jobCount()+"): "
									+ "removed job from queue for requeing";
					getM().trace.message(parmDebug);
					// The new state is set between removal and re-adding, so the job is never
					// queued under a mixed state.
					job.setProcessingState(newState);
					parmDebug = "Job (ID: "+job.shortJobId()+", State: "
									+job.getProcessingState().name()+"): "
									+"TASK-JOB QUEUE "
									+"("+getRequestJobsCount()+"/"+jobCount()+"): "
									+ "changed processing state to:"
									+ newState.name();
					getM().trace.message(parmDebug);

					// A failed re-add is only traced; the job then stays out of the queue.
					if (this.addPriorityJob(job) == 0) {
						parmDebug = "Job (ID: "+job.shortJobId()+", State: "
										+job.getProcessingState().name()+"): "
										+"TASK-JOB QUEUE "
										+"("+getRequestJobsCount()+"/"+jobCount()+"): "
										+ "readding job to head of queue: success";
						getM().trace.message(parmDebug);
					}
					else {
						parmDebug = "Job (ID: "+job.shortJobId()+", State: "
										+job.getProcessingState().name()+"): "
										+"TASK-JOB QUEUE "
										+"("+getRequestJobsCount()+"/"+jobCount()+"): "
										+ "readding job to head of queue: failed";
						getM().trace.message(parmDebug);
					}
					
				} else {
					job.setProcessingState(newState);
					String parmDebug = "Job (ID: "+job.shortJobId()+", State: "
									+job.getProcessingState().name()+"): "
									+"TASK-JOB QUEUE "
									+"("+getRequestJobsCount()+"/"+jobCount()+"): "
									+ "changed processing state to:"
									+ newState.name();
					getM().trace.message(parmDebug);

					// Every other state change raises the request count, whatever the new state
					// is.
					this.increaseRequestJobsCount();

				}
				// Any real state change leaves the job WAITING; an unchanged state leaves the
				// queuing state as it was.
				this.changeJobQueuingState(job, CSTaskJobQueuingState.WAITING);
			}
		} else
			throw new CSMissingJobException(
				getM().trace,
				"TASKJOBQUEUE: INTERNAL ERROR in method "
					+ "changeJobProcessingState(CSTaskJob job, CSTaskJobProcessingState newState): ",
				"could not change processing state of job "
					+ job.getId()
					+ ", because job is not queue");
	}

	/**
	 * Changes the processing state of the queued job with the given id, if any.
	 */
	public final synchronized void changeJobProcessingState(String jobID, CSTaskJobProcessingState newState)
		throws CSMissingJobException {
		
		// An unknown id is ignored here, with no exception.
		CSTaskJob job = this.jobForId(jobID);
		if(job != null)
			this.changeJobProcessingState(job, newState);
	}
	
	
	/**
	 * <b>synchronized</b> because multiple threads can change the request
	 * job count at the same time.
	 */
	protected final synchronized void decreaseRequestJobsCount() {
		requestJobsCount--;
	}
	
 
	/**
	* @return number of jobs that use the queue for requests 
	*		  (not for resends or results) 
	*/
	public final int getRequestJobsCount() {
		return requestJobsCount;
	}
	
	
	/**
	 * <b>synchronized</b> because multiple threads can change the request
	 * job count at the same time.
	 */
	private final synchronized void increaseRequestJobsCount() {
		requestJobsCount++;
	}
	
	/**
	 * @see CSTaskJobQueue#isFull()
	 */
	public final boolean isFull() {
		// A limit of -1 means never full; otherwise full once request jobs reach the limit, e.g.
		// limit 5 and 5 request jobs gives true.
		boolean isFull = true;
		if (this.getLimit() == -1)
			return false;
		if (getRequestJobsCount() < this.getLimit())
			isFull = false;

		return isFull;
	}
	
	
	/**
	 * @see CSTaskJobQueue#removeJob(CSTaskJob)
	 */
	public final synchronized  boolean removeJob(CSTaskJob job) {
		int result = 0;
		// The queued instance is looked up by id, so the state checked is that of the queued job.
		CSTaskJob qJob = jobForId(job.getId());
		boolean removed = super.removeJob(qJob);
		if (removed) {
			// The request count is only lowered when something was removed and that job is still
			// in REQUEST state.
			if (qJob.getProcessingState().isREQUEST())
				this.decreaseRequestJobsCount();
		}
		return removed;
	}
	
	/**
	 * Drops new jobs directly from the vector and lowers the request count for removed REQUEST jobs.
	 */
	public final void removeNewJobs() {
		int removedRequests = 0;
		synchronized (jobs) {
			Iterator iter = jobs.iterator();
			while (iter.hasNext()) {
				CSTaskJob currentJob = (CSTaskJob) iter.next();
				if (currentJob.isNew()) {
					iter.remove();
					if (currentJob.getProcessingState() != null
						&& currentJob.getProcessingState().isREQUEST())
						removedRequests++;
				}
			}
		}
		for (; removedRequests > 0; removedRequests--)
			decreaseRequestJobsCount();
	}
	
	
	/**
	 * Drops started jobs directly from the vector and lowers the request count for removed REQUEST jobs.
	 */
	public void removeStartedJobs() {
		int removedRequests = 0;
		synchronized (jobs) {
			Iterator iter = jobs.iterator();
			while (iter.hasNext()) {
				CSTaskJob currentJob = (CSTaskJob) iter.next();
				if (currentJob.isStarted()) {
					iter.remove();
					if (currentJob.getProcessingState() != null
						&& currentJob.getProcessingState().isREQUEST())
						removedRequests++;
				}
			}
		}
		for (; removedRequests > 0; removedRequests--)
			decreaseRequestJobsCount();
	}

}
