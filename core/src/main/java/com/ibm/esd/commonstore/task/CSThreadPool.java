package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSThreadAlreadyInPoolException;
import com.ibm.esd.commonstore.exception.CSThreadNotInPoolException;
import com.ibm.esd.commonstore.exception.CSWrongThreadTypeException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A pool of task threads belonging to a CSTaskBase. Threads of the given type
 * are kept in a running pool; threads waiting for work are additionally kept
 * in an idle pool.
 */
public class CSThreadPool
{
   /**
    * The responsible CSTaskBase
    */
   private CSTaskBase task = null;
   /**
    * The idle pool
    */
   private Vector idlePool = null;
   /**
    * The running pool
    */
   private Vector runningPool = null; // the running pool = active + idle threads
   /**
    * The type of the threads
    */
   private Class type = null;
   /**
    * The pool's name
    */
   private String name = null;
   /**
    * The messaging helper
    */
   private CSMessagingHelper m = null;

   /**
    * The private no-argument constructor keeps a pool from being created without a task and a
    * thread type.
    */
   private CSThreadPool() { }

   /**
    * The constructor.
    * 
    * @param   task                 The responsible CSTaskBase
    * @param   type                 The type of the threads
    * @param   name                 The name of the thread pool
    * @param   initSize             The initial capacity of the pools
    * @exception com.ibm.esd.commonstore.exception.CSInitFailedException
    *									A parameter is missing or invalid
    */
   public CSThreadPool(CSTaskBase task, Class type, String name, int initSize) throws CSInitFailedException
   {
      // Only a negative initSize is rejected. Zero is accepted and gives empty Vectors that grow
      // on demand.
      if (task == null || type == null || initSize < 0)
      {
         throw new CSInitFailedException(
                 "INITIALIZATION ERROR in CSThreadPool("+
                 task+", "+type+", "+initSize+"): Could not create thread pool" +
                 " because of an uninitialized parameter: task == "+task +
                 ", thread class == "+type+", thread count == "+initSize);
      }

      this.task = task;
      this.type = type;
      // initialize running pool
      this.runningPool = new Vector(initSize);
      // initialize idle pool
      this.idlePool = new Vector(initSize);
      // initialize the name
      final String TOSTRING = this.type.getName();
      String threadBaseName = TOSTRING.substring(TOSTRING.lastIndexOf(".")+1);
      // The pool name is the given name plus "-POOL", so "Worker" becomes "Worker-POOL".
      this.name =  name+"-POOL";
      // initialize messaging helper
      m = new CSMessagingHelper(this);
   } // constructor

   /**
    * Adds a new started thread to the pool. That is, the thread is put into the
    * running pool directly.
    *
    * @param   t                    The new thread to add
    */
   public final void addStartedThread (ICSTaskThread t) throws CSThreadAlreadyInPoolException, CSWrongThreadTypeException
   {
      // isInstance returns false for null, so a null thread is rejected here with
      // CSWrongThreadTypeException.
      if (!this.type.isInstance(t))
      {
         throw new CSWrongThreadTypeException("CSThreadPool: Thread had wrong type");
      }
      else if (this.runningPool.contains(t) || this.idlePool.contains(t))
      {
         throw new CSThreadAlreadyInPoolException("CSThreadPool: Thread already exists");
      }
      else
      {
         // A thread must be in the running pool before makeIdle accepts it, so this is the only
         // way a thread enters the pool.
         this.runningPool.addElement(t);
      }
   } // addStartedThread

   /**
    * Returns all threads.
    *
    * @return  The running pool of threads
    */
   public final Vector getAll()
   {
      // This returns the live running Vector, not a copy, so callers see later changes and can
      // modify the pool.
      return this.runningPool;
   } // getAll

   /**
    * Returns the name of the pool.
    *
    * @return  The name of the pool
    */
   public final String getName ()
   {
      return this.name;
   } // getName

   /**
    * Returns the task of this pool.
    *
    * @return  The task of this pool
    */
   public final CSTaskBase getTask()
   {
      return this.task;
   } // getTask

   /**
    * Makes a thread idle.
    *
    * @param   t                    The thread to make idle
    */
   public final void makeIdle (ICSTaskThread t) throws CSThreadNotInPoolException
   {
      // The idle pool is always a subset of the running pool. A thread not in the running pool
      // raises CSThreadNotInPoolException, and a thread that is already idle is not added twice.
      m.trace.message(this.getName()+
                             ": entering makeIdle method");
   
      // thread must exist in the pool
      if (this.runningPool.contains(t))
      {
         // thread must not already be in the idle pool
         // synchronize on idlePool as notifyIdleThread also locks this object
         synchronized(this.idlePool)
         {
            if (!this.idlePool.contains(t))
            {
               this.idlePool.addElement(t);
               m.trace.message(this.getName()+
                                ": Thread added to idlePool");
            }
         }
      }
      else
      {
         throw new CSThreadNotInPoolException(this.m.trace,
                    this.getName()+": INTERNAL ERROR in method " +
                                     "makeIdle(ICSTaskThread t): ",
                    "Could not make thread idle because it " +
                    "is not yet in the thread pool.");
      }
   } // makeIdle

   /**
    * Returns how many threads are idle.
    *
    * @return  The number of idle threads
    */
   public final int idleCount()
   {
      // Each idle thread appears at most once, because makeIdle skips duplicates.
      return this.idlePool.size();
   } // idleCount


   /**
    * Returns if there is still an idle thread
    *
    */
   public final synchronized boolean hasIdle()
   {
	   boolean rc = false;
	   
	   if ( this.idlePool.size() != 0)
	   {  rc = true;
	   }
	   
	   return rc;
   } // hasIdle
   
   /**
    * Notifies the first idle thread in queue if there is one available and returns
    * true to indicate this success, otherwise false.
    *
    */
   public final boolean notifyIdleThread()
   {
   Object objThread = null;
   boolean rc = false;

   // Locking idlePool makes this removal and the add in makeIdle exclusive, so a thread cannot be
   // taken and re-added at the same time.
   synchronized(idlePool) // may be another thread that wants to make its self idle!
   {
   
	   if (!this.idlePool.isEmpty()) // we found a thread to notify!
	   {// we get the 1st of the list which is the most inactive thread
		   // we remove it from idle list; it is added again when it makes itself idle
		   objThread = this.idlePool.firstElement();
		   // The first element has waited longest. It is removed before activation and must call
		   // makeIdle again to receive more work.
		   this.idlePool.remove(objThread);

		   ((ICSTaskThread)objThread).activate();
		   // The cast to Thread assumes every pooled ICSTaskThread is a Thread subclass. Any other
		   // implementation throws ClassCastException here.
		   m.trace.message(
			 this.getName()+": notified "+((Thread)objThread).getName());
		   rc = true;
	   }
	   else
	   {
		   m.trace.message(this.getName()+
		     ": no idle thread in "+this.name);
	   }
       
	   }// end synchronized
   return rc;
   } // notifyIdleThread


   /**
    * Sets the new task of the pool.
    * 
    * @param newTask
    */
   public final void setTask(CSAsyncTaskBase newTask) {
   	   this.task = newTask;
   }
   
   
   /**
    * Deletes all threads. First a shutdown is performed, then all threads are removed.
    */
   public final void shutdown()
   {
	   // This runs in two passes. First every thread gets its shutdown flag and a wakeup, so all
	   // threads can wind down in parallel. Then each thread is joined and removed.
	   m.trace.message(this.getName()+
                     ": entering shutdown method");

      ICSTaskThread tmp_t;
      Enumeration tmpEnum = null;

      // create the enumeration
      tmpEnum = this.runningPool.elements();

      // set shutdown flag for all threads
      while (tmpEnum.hasMoreElements())
      {
    	 tmp_t = (ICSTaskThread)tmpEnum.nextElement();

         m.trace.message(this.getName()+
                     ": trying to set shutdown flag of thread :"+tmp_t.getName());
         if (tmp_t.isShutdown() == false)
         {
            m.trace.message(this.getName()+
                        ": "+tmp_t.getName()+" is not in shutdown mode");
            tmp_t.shutdown();
            // notify all sleeping threads
            // If the thread is already running [ not sleeping -> not in notify-status ],
            // the notify call gets lost but the thread continues and does a wait call.
            // Because of this the derived classes also test for the shutdown flag
            // and only do the wait call if the flag is not set
            m.trace.message(this.getName()+
		 	        ": "+tmp_t.getName()+" shutdown flag set successfully");
            // Calling notify requires holding the thread object's monitor, otherwise
            // IllegalMonitorStateException is thrown.
            synchronized(tmp_t)
            {
               tmp_t.notify();
            }
            m.trace.message(this.getName()+
			            ": "+tmp_t.getName()+" was notified (shutdown)");
         }
	   
      }// end while (tmpEnum.hasMoreElements())

      // remove all threads
      while (runningPool.isEmpty() == false)
      {
    	 // The join is repeated while the thread is alive because an interrupt ends join early,
    	 // and the interrupt is ignored. The extra notify wakes a thread that started waiting
    	 // after the first pass.
    	 tmp_t = (ICSTaskThread)runningPool.firstElement();
         m.trace.message(this.getName()+": trying to remove thread :"+tmp_t.getName());

         ////////////////////////////// thread killing
         while(((Thread)tmp_t).isAlive())
         {
            try
            {
               synchronized(tmp_t)
               {
            	  tmp_t.notify();
               }
               ((Thread)tmp_t).join();
            }
            catch (InterruptedException e)
            {
            }
         }
         ////////////////////////////// thread killing
	   
         runningPool.remove(tmp_t);
         m.trace.message(this.getName()+
                                 ": successfully removed thread :"+tmp_t.getName());
      }
      // clear idle vector
      idlePool.clear();
   } // shutdown

   /**
    * Sets the shutdown flag of the given thread and removes it from the running pool.
    */
   public final void shutdownThread(ICSTaskThread _thread)
   {
	   // This only sets the flag and removes the thread from the running pool. It does not notify
	   // or join the thread, and it leaves the idle pool unchanged.
	   m.trace.message(this.getName()+
                     ": trying to set shutdown flag of thread :"+_thread.getName());
           
	   if (_thread.isShutdown() == false)
            {
            m.trace.message(this.getName()+
                        ": "+_thread.getName()+" is not in shutdown mode");
            _thread.shutdown();
            m.trace.message(this.getName()+
		 	            ": "+_thread.getName()+" shutdown flag set successfully");
            }

         runningPool.remove(_thread);
   } // shutdownThread
} // class CSThreadPool
