package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSTaskBase;
import com.ibm.esd.commonstore.task.CSThreadPool;

import java.util.Vector;

/**
 * Base queue holding jobs in a Vector; a successful add wakes one idle worker of the thread pool.
 */
public abstract class CSJobQueue {

	//reference to app managers task
	private CSTaskBase task = null;
	
	protected Vector jobs = null;

	//references to other agent objects
	private CSThreadPool threadPool = null;

	//default initial capacity
	private static final int DEFAULT_CAPACITY = 1000;

	private CSMessagingHelper m = null;

	//limit for number of jobs waiting in the queue (-1: no limit)
	private int limit = -1;

	/**
	* instantiates a new queue
	* 
	* @exception CSInitFailedException if initialization fails
	*/
	protected CSJobQueue() throws CSInitFailedException {
		super();
		
		// initialize vector with default capacity (1000)
		jobs = new Vector(DEFAULT_CAPACITY);
		// This constructor sets no thread pool, so setThreadPool must be called before any add, or
		// adding throws a NullPointerException.
		this.m = new CSMessagingHelper(this);
	}

	/**
	* instantiates a new queue
	* 
	* @param newTask 
	* @param newPool
	* @exception CSInitFailedException if no thread pool has been passed
	*/
	public CSJobQueue(CSTaskBase newTask, CSThreadPool newPool)
		throws CSInitFailedException {

		//set calling task
		task = newTask;

		// initialize vector with default capacity (1000)
		jobs = new Vector(DEFAULT_CAPACITY);
		this.m = new CSMessagingHelper(this);

//    	set "handles"
		if (newPool != null)
			threadPool = newPool;
		else
			throw new CSInitFailedException(
					m.trace,
					task.getName()
						+ ": INITIALIZATION ERROR in CSJobQueue(CSTaskBase newTask, CSThreadPool newPool): ",
					"Could not create job queue because thread pool is not initialized");

	}

	/**
	* instantiates a new queue
	* @param newTask 
	* @param newPool
	* @param capacity
 	*
	* @exception CSInitFailedException if no thread pool has been passed
	*/
	public CSJobQueue(CSTaskBase newTask, CSThreadPool newPool, int capacity)
		throws CSInitFailedException {

		//set calling task
		task = newTask;

		// initialize vector with default capacity (1000)
		jobs = new Vector(DEFAULT_CAPACITY);
		this.m = new CSMessagingHelper(this);
		
//    	set "handles"
		if (newPool != null)
			threadPool = newPool;
		else
			throw new CSInitFailedException(
					m.trace,
					task.getName()
						+ ": INITIALIZATION ERROR in CSJobQueue(CSTaskBase newTask, CSThreadPool newPool): ",
					"Could not create job queue because thread pool is not initialized");

		// A capacity of zero or less falls back to 1000, replacing the vector created above.
		if (capacity > 0) {
			jobs = new Vector(capacity);
		} else
			jobs = new Vector(DEFAULT_CAPACITY);

	}

	/**
	* add a new job at the given position of the queue
	* 
	* @param index
	* @param job
	* @return boolean true, if job was successfully added
	*/
	
	protected synchronized boolean addJob(int index, Object job) {
		boolean added = true;
		try {
			// An index beyond the current size throws ArrayIndexOutOfBoundsException, which is
			// reported as false.
			jobs.add(index, job);
		} catch (ArrayIndexOutOfBoundsException e) {
			added = false;
		}
		if(added) {
			m.trace.message("TASK JOB QUEUE: added new job, trying to notify a worker");
			this.threadPool.notifyIdleThread();
		}
		
		return added;
	}
	
	/**
	* add a new job to a vector which implements a FIFO queue. 
	* NOTE: This method cannot assure that job can be processed in any case.
	* The thread that calls this method must check first if the queue has space
	* on its own usin isFull().
	* 
	* @param job  to be added
	* @return boolean true, if job was successfully added
	* @see #isFull()
	*/
	protected synchronized boolean addJob(Object job) {
		boolean added = true;
		try {
			// No limit is checked here; callers must test isFull first.
			jobs.add(job);
		} catch (ArrayIndexOutOfBoundsException e) {
			added = false;
		}
		if(added) 
			this.threadPool.notifyIdleThread();
		return added;
	}

	 
	public static final int getDEFAULT_CAPACITY() {
		return DEFAULT_CAPACITY;
	}

	/**
	 * @return Vector returns a reference to the vector
	 */
	public final Vector getJobs() {
		return jobs;
	}

	public final int getLimit() {
		return limit;
	}

	public final int size() {
		int size = 0;
		if(this.getJobs() != null)
			size = jobs.size();
		return size;
	}

	/**
	 * @return CSMessagingHelper
	 */
	public final CSMessagingHelper getM() {
		return m;
	}

	public final CSTaskBase getTask() {
		return task;
	}

	public final CSThreadPool getThreadPool() {
		return threadPool;
	}

	/**
	 * @return boolean true if jobs are empty (queue is empty)
	 */
	public final boolean isEmpty() {
		boolean empty = false;
		if (jobs == null)
			empty = true;
		else if (jobs.isEmpty())
			empty = true;

		return empty;
	}

	/**
	* @return boolean true if task-job queue is full
	*/
	public boolean isFull() {
		boolean isFull = true;
		if (this.limit == -1)
			return false;
		// With a limit, full means the job count has reached it, e.g. limit 10 and 10 jobs gives
		// true.
		if (jobCount() < this.limit)
			isFull = false;

		return isFull;
	}

	public void close() { 
		// A limit of 0 makes isFull true for any count, so callers that check isFull add nothing
		// more.
		this.limit = 0;
	}

	/**
	* @return int the current number of jobs waiting in the queue
	*/
	public final int jobCount() {
		int result = 0;
		result = jobs.size();
		return result;
	}

	/**
	 * 	removes a job
	 */
	protected synchronized boolean removeJob(Object job) {
		int result = 0;
		return jobs.remove(job);
	}

	public final synchronized void removeAllJobs() {
		jobs.clear();
		System.gc();
	}

	/**
	 * @param newJobs
	 */
	public final void setJobs(Vector newJobs) {
		// Locks the old vector while swapping, so threads locked on the new one are not excluded.
		synchronized (jobs) {
			this.jobs = newJobs;
		}
	}

	/**
	 * @param i
	 */
	public final void setLimit(int i) {
		limit = i;
	}

	/**
	 * @param helper
	 */
	public final void setM(CSMessagingHelper helper) {
		m = helper;
	}

	/**
	 * @param base
	 */
	public final void setTask(CSTaskBase base) {
		task = base;
		
	}

	/**
	 * @param pool
	 */
	public final void setThreadPool(CSThreadPool pool) {
		threadPool = pool;
	}
}
