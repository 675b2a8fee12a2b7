package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSNotInitializedException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.job.CSTaskJobQueue;
import com.ibm.esd.commonstore.messaging.CSServerErrorlogFormatter;
import com.ibm.esd.commonstore.messaging.CSServerTraceFormatter;

/**
 * Provides basic functions that server tasks will probably need.
 * This class contains its own main loop.
 */
public abstract class CSSyncTaskBase extends CSTaskBase {
   
   //
   // ATTRIBUTES
   //

   /**
    * The job dispatcher queue
    */
   protected CSTaskJobQueue           taskJobQueue = null;


   /**
    * Creates the server listener based on the connection type from
    * auto-association (Same JVM or Socket).
    *
    * @exception CSInitFailedException
    *    thrown if the task listener creation fails 
    * @exception CSNotInitializedException
    *    thrown if listener has not yet been initialized
    */
   protected void createListener() throws CSInitFailedException, CSNotInitializedException
   {
      // IMPLEMENTATION NOTES: 
      // Parameters from auto-association
      CSTaskEnvironment env = this.getEnv();

      // Connection type 0 is the socket connection; type 1 (thread) is rejected, and any other
      // value is reported as invalid.
      switch ( env.getConnectionType() )
      {
         case 0:
         {
           // socket connection: pass up this message listener
            CSSocketMsgListener msgListener = new CSSocketMsgListener(
                                  this,null,true,this.isExternal(),false);
            setListener(msgListener);

            if (!this.isExternal())
            {
               // Trace and error log output is redirected onto the listener's stream only for an
               // internal task; an external task keeps its own logging streams.
               setTraceOutputStream( msgListener.getOs(), false );
               getTrace().setFormatter ( new CSServerTraceFormatter() );
               getTrace().setTraceLevel ( this.getEnv().getTraceLevel() );
               m.trace.message( "Server tracing initialized. Switched to server tracing");
               
               setErrorOutputStream ( msgListener.getOs(), false );
               getErrorlog().setFormatter ( new CSServerErrorlogFormatter() );
               m.trace.message( "Server error log initialized. Switched to server logging");
            }
            break;
         }

         case 1:
         {
            // thread connection: not yet supported
            throw new CSInitFailedException(
                  m.trace,
                  getName() + ": " + "INITIALIZATION ERROR in method initialize(): ",
                  "Could not initialize listener connection because thread " + 
                    "connection to server not yet supported.");
         }

         default:
         {
            throw new CSInitFailedException(
                  m.trace,
                  getName() + ": " + "INITIALIZATION ERROR in method initialize(): ",
                  "Could not initialize listener connection because of invalid " +
                    "connection type: " + env.getConnectionType() );
         }
      }
   }


   /**
    * Creates the worker thread pool
    *
    * @exception CSInitFailedException
    *    thrown if something went wrong during the initialization of the worker.
    */
   protected final void createPools()
   throws CSInitFailedException
   {
      // IMPLEMENTATION NOTES 
      // (1) get parameters from environment that are used during initialization:

      String workerClassName = this.getEnv().getWorkerClassName();
      int workerCount = this.getEnv().getWorkerCount();
      String workerName = this.getEnv().getWorkerName();

      // (2) create server specific thread pool and save it
      try 
      {
         // (2-1) check parameters
         if ( (workerCount == 0) || (workerClassName == null) )
         {
            // A count of zero or a missing class name cannot form a pool, so initialization is
            // stopped here instead of failing later inside the pool constructor.
            throw new CSInitFailedException(
                  m.trace,
                  getName() + ": " + "INTERNAL ERROR in method createPools(): ",
                  "Could not create worker thread pool because of an uninitialized parameter: " +
                    "worker class name = " + workerClassName + 
                    ", worker count = " + workerCount);
         }

         // (2-2) a negative count means one temporary worker
         if ( workerCount < 0 )
         {
            // A negative worker count is treated as a request for exactly one temporary worker;
            // for example, -5 yields a pool of one thread.
            workerCount = 1;
            m.trace.message( "creating thread pool of " + workerCount + " temporary worker threads: o.k.");
         }
         else
         {
            m.trace.message( "creating thread pool of " + workerCount + " worker threads: o.k.");
         }

         // (2-3) create pool
         Class workerClass = Class.forName(workerClassName);
         // The pool must exist before createQueues runs, because the queue is handed this pool
         // there; calling createQueues first would give the queue a null pool.
         this.workerThreads = new CSThreadPool(this, workerClass, workerName, workerCount);

      } 
      catch (java.lang.ClassNotFoundException e) 
      {
         throw new CSInitFailedException(
                m.trace,
                getName() + ": " + 
                "INTERNAL ERROR in method createPools(): ",
                "Could not create worker thread pool because: " + e.getMessage() );
      }
   } 

   /**
    * Creates the task job queue component. 
    *
    * @exception CSInitFailedException
    *    thrown if something went wrong during the initialization of the task 
    */
   protected final void createQueues()
      throws CSInitFailedException
   {
      // IMPLEMENTATION NOTES 
      // (1) get parameter from environment that is used during initialization 

      String taskJobQueueClassName = this.getEnv().getTaskJobQueueClassName();

      // (2) check/set parameters 

      // (2-1) check task job queue class name parameter

      if ( taskJobQueueClassName == null ) 
      {
         throw new CSInitFailedException(
                m.trace,
                getName() + ": " + 
                "INITIALIZATION ERROR in method createQueues(): ",
                "Could not create queues because task job queue class name not initialized");
      }

      // (3) create the server specific task job queue and save it
      try 
      {
         CSTaskJobQueue tmpQueue;
         // The class named in the environment must be a CSTaskJobQueue with an accessible
         // no-argument constructor; otherwise a ClassCastException or one of the exceptions caught
         // below results.
         tmpQueue = (CSTaskJobQueue) (Class.forName(taskJobQueueClassName).newInstance());
         // The queue is stored in the field only after the thread pool has been attached, so the
         // field never holds a queue that has no pool.
         tmpQueue.setThreadPool(this.workerThreads);
         this.taskJobQueue = tmpQueue;
         m.trace.message( "creating task job queue: o.k.");
      } 
      catch (java.lang.IllegalAccessException e) 
      {
         throw new CSInitFailedException(
                m.trace,
                getName() + ": " + 
                "INITIALIZATION ERROR in method createQueues(): ",
                "Could not create queues because: " + e.getClass().getName() + ": " + 
                e.getMessage() );
      } 
      catch (java.lang.ClassNotFoundException e) 
      {
         throw new CSInitFailedException(
                m.trace,
                getName() + ": " + 
                "INITIALIZATION ERROR in method createQueues(): ",
                "Could not create queues because: " + e.getClass().getName() + ": " + 
                e.getMessage() );
      } 
      catch (java.lang.InstantiationException e) 
      {
         throw new CSInitFailedException(
                m.trace,
                getName() + ": " + 
                "INITIALIZATION ERROR in method createQueues(): ",
                "Could not create queues because: " + e.getClass().getName() + ": " + 
                e.getMessage() );
      }
      m.trace.message( 9223372036854677375L, "creating server job queue: o.k.");
   }

   /** 
    * Returns the job dispatcher queue
    *
    * @returns CSTaskJobQueue object
    */
   public final CSTaskJobQueue getTaskJobQueue()
   {
      // This returns null until createQueues or setTaskJobQueue has run.
      return(this.taskJobQueue);
   }

   /**
    * Initializes the server task for use.
    * Process:
    * 1. call the base class to do the standard initialization
    * 2. create the worker threads
    */   
   protected void initialize( 
                      String name, 
                      Object[] dispatcherParameters,
                      boolean externalTracing
                      )
   throws CSInitFailedException
   {
      // (1) base class initialization processing
      super.initialize(name,dispatcherParameters,externalTracing);

      // (2) create the worker threads
      createWorkerThreads();
   }
   
   /**
    * The main job loop.
    * Called either (1) when --> task starts up new (process) or
    *               (2) when --> dispatcher passes thread to task
    *
    * Any exception that occurs during the loop is caught and traced. 
    * Afterwards the method attempts to close any Task logs that have
    * been opened (in particular - tracing and error logging).
    */
   protected final void mainloop()
   {
      // IMPLEMENTATION NOTES
      // Everything thrown during the main loop is caught:
      //    For tracing, the client log and event log streams are needed. They
      //    share a stream to the server. If something goes wrong, and in 
      //    particular - if the server fails - the stream is closed without the 
      //    log statistics being dumped to client log/event logs. Such an error
      //    is caught and besides logging locally, a tracing dump is done locally 
      //    as well.
      boolean finished = false;
      // This guarantees that phase 1 of the shutdown (job removal and specialized component
      // shutdown) runs only once, even though the loop keeps running while a normal shutdown
      // drains the queue.
      boolean shutdownHandled = false;
      int     shutdowncounter = 0;


      // and now create the server main loop
      try 
      {
         m.trace.message( this.getName() + ": " + "starting main loop...");
         while (finished == false) 
         {
            // (B) peek for messages from sender
            if (this.isStarted()) 
            {
               try
               {
                  // (B-1) check if there is a wrongly idle worker thread and
                  //       there is a job. If this is the case notify one worker
                  //       thread and give it to go back to work.

                  if ( ( this.workerThreads.hasIdle() == true ) && ( taskJobQueue.hasWaiting() == true ) )
                  {
                     m.trace.message( this.getName() + ": " + 
                     "job came in during worker went idle, notifying worker again" );
                     this.workerThreads.notifyIdleThread();
                  }

                  // A lost connection here raises CSServerConnectionException, which is turned
                  // into an immediate shutdown below, so the loop still ends on its own.
                  this.getListener().peekConnection();
               } 
               catch (CSServerConnectionException sce) 
               {
                  // (B-2) connection to sender failed --> do a immediate shutdown
                  this.shutdown(CSShutdownType.IMMEDIATE);
               }
            }

            // (C) did user initiate shutdown ?
            if (this.isShutdownInitiated() && (shutdownHandled == false)) 
            {
               // (C-0) shutdown phase 1
               m.setCatArgs( new Object[]
               {
                  this.getName()
               });

               m.console.catMessage( "0008I", this.m.getCatArgs() );
               m.trace.catMessage( "0008I", this.m.getCatArgs() );

               // (C-1) normal shutdown: remove the waiting jobs
               if (this.getShutdownType().isNORMAL()) 
               {
                  m.setCatArgs( new Object[]
                  {
                     this.getName()
                  });
                  m.console.catMessage( "0017I", this.m.getCatArgs() );
                  m.trace.catMessage( "0017I", this.m.getCatArgs() );
                  // A normal shutdown drops only the jobs that are still waiting; jobs already
                  // running are left to finish, and the loop keeps going until the queue is empty.
                  taskJobQueue.removeWaitingJobs();
                  m.setCatArgs( new Object[]
                  {
                     this.getName()
                  });
                  m.console.catMessage( "0022I", this.m.getCatArgs() );
                  m.trace.catMessage( "0022I", this.m.getCatArgs() );
               }
              // (C-2) immediate shutdown: remove all jobs
               else if (this.getShutdownType().isIMMEDIATE()) 
               {
                  m.setCatArgs( new Object[]
                  {
                     this.getName()
                  });
                  m.console.catMessage( "0026I", this.m.getCatArgs() );
                  m.trace.catMessage( "0026I", this.m.getCatArgs() );
                  // An immediate shutdown drops all jobs, including running ones, so the loop
                  // exits on this same pass without waiting.
                  taskJobQueue.removeAllJobs();
               }

               // (C-3) shut down the specialized task components
               m.setCatArgs( new Object[]
               {
                  this.getName()
               });
               m.console.catMessage( "0023I", this.m.getCatArgs() );
               m.trace.catMessage( "0023I", this.m.getCatArgs() );
               // This is called with whatever shutdown type is set, including types that are
               // neither normal nor immediate, which skip job removal altogether.
               this.shutdownSpecializedTaskComponents(this.getShutdownType());
               
               // (C-4) set flag that will be set when shutdown has been processed
               shutdownHandled = true;
            } 

            // (D) need to check if all jobs have completed and when that
            //     happens exit the main loop.
            if (this.isShutdownInitiated() && (this.getShutdownType().isNORMAL() == true) && (taskJobQueue.isEmpty())) 
            {
               // (D-1) shut down the base task components
               this.shutdownBaseTaskComponents(this.getShutdownType());

               // (D-2) shutdown the dispatcher
               m.trace.message( this.getName() + ": leaving main loop...");
               // The loop ends only once a normal shutdown finds the queue empty, so a job that
               // never finishes keeps the task alive.
               finished = true;
            } 
            else if (this.isShutdownInitiated() && (this.getShutdownType().isNORMAL() == false)) 
            {
               // (D-3) do the shutdown logic
               this.shutdownBaseTaskComponents(this.getShutdownType());

               // (D-4) shutdown the dispatcher
               m.trace.message( this.getName() + ": leaving main loop...");
               // Every non-normal shutdown type leaves on the first pass after it is seen, with no
               // wait for the queue to drain.
               finished = true;
            } 
            else 
            {
               // (E) calm down and sleep
               try 
               {
                  // Polling every 200 ms bounds the delay before an idle worker is re-notified or
                  // a shutdown request is noticed.
                  Thread.sleep(200);
               } 
               catch (java.lang.InterruptedException e) 
               {
               }
            }
         }
         m.console.catMessage( "0011I", this.nameAsArg() );
         m.trace.catMessage( "0011I", this.nameAsArg() );
      }
      catch( java.lang.Throwable e )
      {
         // Any Throwable, including Errors, is only traced here, so mainloop always returns
         // normally and the cleanup in finally still runs.
         m.trace.message( getName() + ": " + "UNEXPECTED ERROR in mainloop(): " +
               e.getMessage() );
         m.trace.message( this.getName() + ": " + "shutting down now ..." );
         e.printStackTrace();
      }
      finally
      {
         // A sink carrier, when present, owns the log output, so only its shutdown is needed;
         // otherwise the locally buffered console and trace messages are dumped so they are not
         // lost when the server stream is gone.
         if( this.getSinkCarrier() != null )
         {
            this.getSinkCarrier().shutdown();
            // Clearing the carrier keeps a later call from shutting it down a second time.
            this.setSinkCarrier( null );
         }
         else
         {
            if( this.getConsole() != null )
            {
               this.getConsole().dumpMessageBuffer();
            }

            if( this.getTrace() != null )
            {
               this.getTrace().dumpMessageBuffer();
            }
         }
      }
   }

   /** 
    *  Sets the job dispatcher queue
    *
    *  @param taskJobQueue
    *    CSTaskJobQueue to be set
    */
   public final void setTaskJobQueue( CSTaskJobQueue taskJobQueue )
   {
      this.taskJobQueue = taskJobQueue;
   }

   /**
    * Shuts down components of the Task
    * - Worker threads
    * - Listener
    * 
    * @param shutdownType 
    *    specifies the type of shutdown to be performed
    */
   private final void shutdownBaseTaskComponents
   ( CSShutdownType shutdownType )
   {
      m.setCatArgs( new Object[]
      {
         this.getName()
      });
      m.console.catMessage( "0024I", this.m.getCatArgs() );
      m.trace.catMessage( "0024I", this.m.getCatArgs() );
      
      // (4) shutdown worker threads
      if (workerThreads != null) 
      {
         this.m.console.catMessage( "0019I",
         this.nameAsArg() );
         this.m.trace.catMessage( "0019I",
         this.nameAsArg() );
         // Workers are shut down before the listener, so no new job can reach a pool that has
         // already stopped.
         workerThreads.shutdown();
      }

      // (6) shutdown the listener 
      if (this.getListener() != null) 
      {
         this.getListener().shutdown();
      }
   }
   
   /**
    * Handles the case when the connection back to the sender has dropped.
    * If it has, a immediate shutdown is requested.
    */
   protected void handleLostSenderConnection()
   {
      // (4) Shutdown server if connection back to client lost
      this.shutdown(CSShutdownType.IMMEDIATE);
   }
}
