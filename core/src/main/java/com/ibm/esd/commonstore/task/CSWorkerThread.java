package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.exception.CSInitFailedException;

/**
 * The abstract class CSWorkerThread.
 */
public abstract class CSWorkerThread extends Thread implements ICSTaskThread
{
   /**
    * The ID
    */
   private int id = -1;
   /**
    * The environment needed to retrieve a message catalog
    */
   private CSTaskEnvironment env = null;
   /**
    * The connection sender used to send messages to the server
    */
   private ICSConnectionSender sender = null;
   /**
    * The communication environment
    */
   private CSServerCommunicationEnvironment commEnv = null;
   /**
    * The shutdown flag
    */
   private boolean shutdown = false;
   /**
    * The messaging helper
    */
   protected CSMessagingHelper m = null;
   /**
    * The threadpool this thread belongs to
    */
   private CSThreadPool threadPool = null;

   /**
    * The constructor.
    */
   protected CSWorkerThread() throws CSInitFailedException
   {
      // create a messaging helper
      m = new CSMessagingHelper(this);
   }

   /**
    * Notifies the thread; it is activated.
    */
   public final synchronized void activate()
   {
      // Synchronized, so notify holds this thread's own monitor, the same one the pool locks in
      // shutdown. A notify sent while the thread is not waiting is lost, so run loops must check
      // their state before waiting.
      notify();
   } // activate

   /**
    * Creates a sender. To be overridden by the derived classes.
    * 
    * @exception com.ibm.esd.commonstore.exception.CSInitFailedException
    *									Sender object could not be created
    */
   protected abstract void createSender() throws CSInitFailedException;

   /**
    * Returns the current tracing information, to be overridden by the derived classes
    * 
    * @return  The trace string
    */
   protected abstract String currentJobTraceInfo();

   /**
    * Returns the ID.
    * 
    * @return  The ID
    */
   public final int getId_2()
   {
      // Returns -1 until setId is called. Thread already declares getId() returning long, so an
      // int getId could not be declared here.
      return this.id;
   } // getId_2

   /**
    * Returns a reference to the message helper.
    * 
    * @return  The reference to the messaging helper
    */
   public final CSMessagingHelper getMessagingHelper() {
	   return this.m;
   } // getMessagingHelper

   /**
    * Returns the sender object.
    * 
    * @return  The sender object
    */
   public final ICSConnectionSender getSender() {
	   return sender;
   } // getSender

   /**
    * Returns a reference to the threadpool this thread belongs to.
    *
    */
   protected final CSThreadPool getThreadPool(){
   	   return threadPool;
   } //getThreadPool

   /**
    * Returns whether the thread is shut down.
    * 
    * @return  true, if the thread is shut down
    */
   public final boolean isShutdown()
   {
      return shutdown;
   } // isShutdown

   /**
    * The run method to be overridden by the derived classes.
    */
   public abstract void run();

   /**
    * Sets the ID.
    * 
    * @param id	the ID
    */
   public final void setId(int id)
   {
      this.id = id;
   } // setId
   
   /**
    * Sets the sender object.
    * 
    * @param s	the sender object
    */
   public final void setSender(ICSConnectionSender s)
   {
      this.sender = s;
   } // setSender

   /**
    * Sets a reference to the threadpool this thread belongs to.
    *
    */
   public final void setThreadPool(CSThreadPool pool) {
   	   this.threadPool = pool;
   } //setThreadPool

   /**
    * Shuts down the thread: The shutdown flag is set; the main loop may end after
    * finishing the current job.
    */
   public final void shutdown()
   {
      // This only sets the flag. Waking a waiting run loop is left to the caller, as
      // CSThreadPool.shutdown does with notify.
      shutdown = true;
   } // shutdown

   public CSTaskEnvironment getEnv() {
	   return env;
   }// getEnv

   public final void setEnv(CSTaskEnvironment env) {
	   this.env = env;
   }// setEnv
}
