package com.ibm.esd.commonstore.task;

/**
 * This interface represents an abstraction for all Thread classes used by the Storage Tasks.
 * The threads are activated when they have a job to work on, otherwise they sleep
 * until they are woken up.
 */
public interface ICSTaskThread
{
   /**
    * Wakes the thread up. It will continue with working on its job list
    */
   public void activate();
   
   /**
    * Returns the thread's name.
    */
   public String getName();
   
   /**
    * Returns whether the thread is shut down.
    *
    * @return  true, if the thread is shut down
    */
   public boolean isShutdown();

   /**
    * Lets the thread terminate working
    */
   public void shutdown();
} // ICSTaskThread
