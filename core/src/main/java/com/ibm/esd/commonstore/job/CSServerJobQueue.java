/*
 * Queue of server jobs built on CSJobQueue, which provides the storage, the task base, the thread
 * pool and the optional timeout. This class adds trace messages and a removal that takes the
 * oldest stored job. All three methods are synchronized on the queue, so getNextJob's empty check
 * and removal happen as one step with respect to these methods.
 */
package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.task.CSTaskBase;
import com.ibm.esd.commonstore.task.CSThreadPool;

public class CSServerJobQueue extends CSJobQueue
{
  public CSServerJobQueue(CSTaskBase base, CSThreadPool threadPool)
  throws
    CSInitFailedException
  {
    super(base, threadPool);
  }
  
  public CSServerJobQueue(CSTaskBase base, CSThreadPool threadPool, int timeout)
  throws
    CSInitFailedException
  {
    super(base, threadPool, timeout);
  }


  public final synchronized boolean addJob (CSServerJob serverJob)
  {
    boolean result;
    String  message;
    String  tracePrefix;

    tracePrefix = null;
    // Success or failure comes from the superclass. The job must be non-null because its id is
    // read right after, and on success the trace reports the new size.
    result = super.addJob(serverJob);
    tracePrefix = "Job (ID: " + serverJob.getId()
                + ": SERVER-JOB QUEUE   : ";
    if (result)
    {
      message = tracePrefix + "added response server-job"
              + " (new job count: " + getJobs().size() + ")";
          
      getM().trace.message(message);
    }
    else {
      message = tracePrefix + "failed to add response server-job";
      getM().trace.message(message);
    }
    return result;
  }



  public final synchronized CSServerJob getNextJob ()
  {
    CSServerJob result;

    result = null;
    // Does not wait. An empty queue returns null at once, otherwise the element at the front is
    // taken and removed, giving first-in first-out order.
    if (!getJobs().isEmpty()) {
      result = (CSServerJob)getJobs().firstElement();
      jobs.remove(result);
      getM().trace.message("SERVERJOB QUEUE: In getNextJob: got a job");
    }
    else
        getM().trace.message("SERVERJOB QUEUE: In getNextJob: no job available");
    
    return result;

  }


  public final synchronized boolean removeJob (CSServerJob serverJob)
  {
    return super.removeJob(serverJob);
  }
}
