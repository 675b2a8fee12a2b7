package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.exception.CSInitFailedException;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class models a queue for task jobs.
 * 
 */
public class CSTaskJobQueue extends CSJobQueue {
	/**
	 * Capacity set on the base queue by the constructor; high priority adds do not check it, so
	 * the queue may grow past 50.
	 */
	private static final int DEFAULT_LIMIT = 50;

	/**
	 * Counts jobs added or switched to WAITING. It is kept by hand beside the job list and is only
	 * right while every state change goes through this class.
	 */
	private int waitingJobsCount = 0;
	/**
	 * This creates an empty job queue with the default limit of 50 jobs.
	 */
	public CSTaskJobQueue() throws CSInitFailedException
	{
		super();
		// The limit is applied after the base constructor runs, so isFull() uses 50 from the first
		// add.
		this.setLimit(DEFAULT_LIMIT);
	}
	/**
	 * This adds a task to the queue in the order it was received.
	 * 
	 * @param newJob
	 *            a task job to add to the queue
	 * 
	 * @return
	 * If the job was successfully added to the queue, 
	 * it will return 0. 
	 * If the queue reached its limit, the method 
	 * will return -1. If some 
	 * unexpected error took place, this method will 
	 * return -2. 
	 * 
	 * @see CSJobQueue
	 */
	public int addJob(CSTaskJob newJob)
	{
		return addJob(newJob, CSTaskJobQueuingState.WAITING, false);
	}

	/**
	 * This add a task job to the queue with a given state in the order it was received.
	 * 
	 * @param newJob
	 *            a task job to add to the queue
	 * @param newState
	 *            the new state of task job
	 * 
	 * @return
	 * If the job was successfully added to the queue, 
	 * it will return 0. 
	 * If the queue reached its limit, the method 
	 * will return -1. If some 
	 * unexpected error took place, this method will 
	 * return -2.
	 * 
	 * @see CSJobQueue
	 */
	protected int addJob(CSTaskJob newJob, CSTaskJobQueuingState newState)
	{
		return addJob(newJob, newState, false);
	}


	/**
	 * This adds a task job to the queue with a given state, either in the order it 
	 * was received or, with <code>highPriority = true</code>, at the beginning of the queue. 
	 * A high priority job is placed at the queue's level 0 and thereby a) becomes the 
	 * next waiting job and b) is immune to queue size limits. 
	 *  
	 * @param newJob
	 *            a task job to add to the queue
	 * @param newState
	 *            the new state of task job
	 * @param highPriority
	 *            If <code>true</code>, the task job will be marked as a priority task and 
	 *            added at the beginning of the queue at level 0. 
	 * 
	 * @return
	 * If the job was successfully added to the queue, 
	 * it will return 0. 
	 * If the queue reached its limit, the method 
	 * will return -1. If some 
	 * unexpected error took place, this method will 
	 * return -2.
	 * 
	 * @see CSJobQueue
	 */
	protected synchronized int addJob(CSTaskJob newJob, CSTaskJobQueuingState newState, boolean highPriority)
	{
		// Starts at the "unexpected error" code; only a successful add sets it to 0 and only a
		// full queue sets it to -1.
		int returnCode = -2;
		
		StringBuffer outstr = new StringBuffer();
		outstr.append("Trying to add job '");
		if(newJob != null)
			outstr.append(newJob.getId());
		else
			outstr.append("NULL JOB");
		outstr.append("' to queue. ");
		
		// A null job is reported through trace and returns -2 without touching the queue or the
		// waiting count.
		if (newJob == null) {
			getM().trace.message("INTERNAL WARNING in method addJob(CSTaskJob newJob, CSTaskJobQueuingState newState, boolean highPriority): newJob == null");
			returnCode = -2;
		} else if(highPriority) {
			// State is set before insertion so the job is never in the list without its queuing
			// state.
			newJob.setQueuingState(newState);
			// Inserting at index 0 makes this job the first one getNextWaitingJob finds, and
			// isFull() is not checked here.
			if(super.addJob(0, newJob))
			{
				returnCode = 0;
				// Only WAITING jobs are counted; a job added as PENDING leaves the waiting count
				// unchanged.
				if(newState.isWAITING())
					increaseWaitingJobsCount();
			}
			else
				returnCode = -2;
			outstr.append("[High Priority Job] ");
		}
		else
		{
			// A full queue rejects ordinary jobs with -1 and leaves the job's state unchanged.
			if(!isFull())
			{
				newJob.setQueuingState(newState);
				if(super.addJob(newJob))
				{
					returnCode = 0;
					if(newState.isWAITING())
						increaseWaitingJobsCount();
				}
				else
					returnCode = -2;
			}
			else
				returnCode = -1;
		}

		outstr.append("RESULT: <");
		outstr.append(returnCode);
		outstr.append(">, Queue Size: ");
		// The queue size is read after the add, so on success it already includes the new job.
		outstr.append(getJobs().size());
		getM().trace.message(outstr.toString());

		return returnCode;
	}

	/**
	 * This adds a priority task job to the queue at the beginning of the queue.
	 * 
	 * @param newJob
	 *            a task job to add at the beginning of the queue
	 * 
	 * @return
	 * If the job was successfully added to the queue, 
	 * it will return 0. If some 
	 * unexpected error took place, this method will 
	 * return -2. 
	 * 
	 * @see CSJobQueue
	 */
	protected synchronized int addPriorityJob(CSTaskJob newJob)
	{
		return addJob(newJob, CSTaskJobQueuingState.WAITING, true);
	}
	/**
	 * This changes the state of that job in case it was found in the queue.
	 * 
	 * @param theJob
	 *            a task job to change it queuing state
	 * @param newState
	 *            the new state of the task job
	 */
	public final synchronized void changeJobQueuingState(CSTaskJob theJob, CSTaskJobQueuingState newState)
	{

		// Read before the contains check, so a null job throws here even though it is not in the
		// queue.
		CSTaskJobQueuingState oldState = theJob.getQueuingState();
		// Nothing happens if the job is not queued or already has the requested state, which keeps
		// the waiting count from drifting on repeated calls.
		if (contains(theJob) && (!newState.equals(oldState)))
		{
			// With only two states, leaving PENDING means becoming WAITING, so the count goes up
			// and an idle thread is woken to pick the job up.
			if (oldState.isPENDING())
			{
				theJob.setQueuingState(newState);
				increaseWaitingJobsCount();
				getThreadPool().notifyIdleThread();
			}
			else
			{
				// Any other change is treated as WAITING to PENDING, which lowers the waiting
				// count.
				theJob.setQueuingState(newState);
				decreaseWaitingJobsCount();
			}
		}
	}
	/**
	 * This looks for that job in the queue in case it is contained.
	 * 
	 * @param theJob
	 *            the job to look for it in the queue
	 * 
	 * @return <code>true</code> if the job is contained in the queue. <code>false</code>
	 * if the job is not contained in the queue.
	 */
	public final boolean contains(CSTaskJob theJob)
	{
		boolean containsJob = false;
		containsJob = getJobs().contains(theJob);
		return containsJob;
	}
	
	/**
	 * This returns the next task job with a state of CSTaskJobQueuingState.WAITING
	 * and marks it as PENDING.
	 * 
	 * @return the next waiting job in this queue
	 * If there is no waiting job in the queue, null will be returned.
	 */
	public synchronized CSTaskJob getNextWaitingJob()
	{
		CSTaskJob nextWaiting = null;
		boolean found = false;
		StringBuffer outstr = new StringBuffer();
		// The queue monitor is taken first, then the jobs monitor; other code that locks both must
		// use the same order.
		synchronized(jobs)
		{
			Iterator i = jobs.iterator();
			// Stops at the first WAITING job, so jobs are handed out in list order and priority
			// jobs at index 0 come first.
			while (i.hasNext() && (!found))
			{
				CSTaskJob job = (CSTaskJob) (i.next());
				CSTaskJobQueuingState state_test = job.getQueuingState();
				if (state_test.isWAITING())
				{
					found = true;
					nextWaiting = job;
					// Changes only the job's state, not the list, so the iterator stays valid.
					changeJobQueuingState(job, CSTaskJobQueuingState.PENDING);

					outstr.append("Returning job id <");
					outstr.append(nextWaiting.getId());
					outstr.append("> [successful], queue size:");
					outstr.append(jobs.size());
					getM().trace.message(outstr.toString());
				}
			}
		}
		if (!found)
		{
			outstr.append("NO WAITING JOB FOUND> [failed], queue size:");
			outstr.append(jobs.size());
			getM().trace.message(outstr.toString());
		}
		return nextWaiting;
	}
	/**
	 * This tells us whether the queue contains a job with a state of CSTaskJobQueuingState.WAITING
	 * .
	 * 
	 * @return <code>true</code> if the queue contains even one task job with the state of
	 * WAITING. <code>false</code> if there is no job with the state of WAITING
	 * in the queue.
	 */
	public final synchronized boolean hasWaiting()
	{
		boolean found = false;
		synchronized(jobs)
		{
			// Scans the whole list without stopping early; the result is only whether any job is
			// WAITING.
			for (CSTaskJob job : (Vector<CSTaskJob>) jobs)
			{
				CSTaskJobQueuingState state = job.getQueuingState();
				if (state.isWAITING())
					found = true;
			}
		}

		return found;
	}

	/**
	 * This returns the corresponding job for this given ID.
	 * 
	 * @param idStr
	 *            the job id for which to look for it in the queue
	 * 
	 * @return the corresponding job for the given ID if found. Otherwise
	 * this method will return null.
	 */
	public final synchronized CSTaskJob jobForId(String idStr)
	{
		CSTaskJob returnJob = null;
		boolean found = false;
		synchronized(jobs)
		{
			Iterator i = jobs.iterator();
			while (i.hasNext() && (!found))
			{
				CSTaskJob job = (CSTaskJob) (i.next());
				// Compares with equals on the job's id, so a job with a null id throws here. The
				// first match in list order wins.
				if (job.getId().equals(idStr))
				{
					found = true;
					returnJob = job;
				}
			}
		}
		return returnJob;
	}
	/** 
	 * This removes the job from the queue
	 * @param target the job to remove from the queue
	 * @return <code>true</code> if the specified job was successfully removed
	 * from the queue. Otherwise, this method will return <code>false</code>.
	 */
	public synchronized boolean removeJob(CSTaskJob target)
	{
		boolean success = false;

		if (target != null)
		{
			// Looks the job up by id, so a different object with the same id removes the queued
			// instance.
			CSTaskJob job = jobForId(target.getId());

			if (job != null)
			{
				boolean removed = super.removeJob(job);
				if(!removed)
				{
					success = false;
				}
				else
					{
					success = true;
					// The state is checked after removal; the removed job keeps its state, so a
					// WAITING job still lowers the count.
					if(job.getQueuingState().isWAITING())
						decreaseWaitingJobsCount();
					}
			}
		}
		return success;
	}
	/** 
	 * This removes all jobs from the queue having a state of CSTaskJobQueuingState.WAITING
	 * .
	 */
	public final synchronized void removeWaitingJobs() {
		// Its return value is ignored.
		jobCount();
		synchronized(jobs)
		{
			// iterate over a copy, since removeJob modifies the queue
			Iterator i = new Vector(jobs).iterator();
			while(i.hasNext())
			{
				CSTaskJob job = (CSTaskJob)i.next();
				// The queue monitor is held before the jobs monitor here, the same order used in
				// getNextWaitingJob.
				if(job.getQueuingState().isWAITING())
					removeJob(job);
			}
		}
	}
	//Reduce the waiting count by one.
	protected final synchronized void decreaseWaitingJobsCount() {
		waitingJobsCount--;
	}
	//Increase the waiting count by one.
	protected final synchronized void  increaseWaitingJobsCount() {
		waitingJobsCount++;
	}
	//This returns the number of waiting jobs
	public final int getWaitingJobsCount() {
		return waitingJobsCount;
	}
	//This sets the current number of waiting jobs
	public final void setWaitingJobsCount(int waitingJobsCount) {
		// Overwrites the count with no check against the jobs actually in the queue.
		this.waitingJobsCount = waitingJobsCount;
	}
}
