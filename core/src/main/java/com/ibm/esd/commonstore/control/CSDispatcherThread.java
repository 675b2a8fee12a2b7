package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.dp.CSDispatcher;
import com.ibm.esd.commonstore.dp.CSDpInitFailedException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.messaging.ICSTrace;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 
 * This class implements a control instance for a dispatcher protocol (for
 * example HTTP). The dispatchers are used in the server mode of the system. The
 * dispatcher protocol listens to a property-related port to get connection
 * requests from any connecting clients and/or servers. If a valid connection
 * request is received, it is answered by creating a thread or process which
 * executes the requested agent work or gives an answer back with the running
 * agent works.
 * 
 * 
 * 
 */
public class CSDispatcherThread implements
		com.ibm.esd.commonstore.control.ICSDispatcherControl, java.lang.Runnable {

	/**
	 * Null until initialize succeeds, and again after shutdown.
	 */
	protected CSDispatcher dispatcher = null;

	private boolean shutdown = false;

	/**
	 * Written by initialize and polled by run() on another thread; not volatile.
	 */
	private boolean initialized = false;

	private ICSRuntimeEnvironment env = null;

	/**
	 * Set by connectDispatcherInterface; initialize fails if that was not called first.
	 */
	private Constructor ctor = null;

	private int workerCount = 0;

	private ICSTrace trace = null;

	/**
	 * Creates the class.
	 * 
	 */
	public CSDispatcherThread() {
	}

	/**
	 * <p>
	 * The method which is used to connect the creation of a specific dispatcher
	 * instance, which is executed by the instantiation of this class.
	 * </p>
	 * 
	 * @param dpName
	 *            The class name of the specific dispatcher.
	 * @throws com.ibm.esd.commonstore.exception.CSInitFailedException
	 *             occurs if the specific dispatcher class can not be
	 *             instantiated.
	 * 
	 */
	public void connectDispatcherInterface(String dpName)
			throws CSInitFailedException {
		Class dp;
		try {
			dp = Class.forName(dpName);
			// The dispatcher class needs a public constructor taking a single Object, which
			// receives env.getParent().
			ctor = dp.getConstructor(new Class[] { Object.class });
		} catch (ClassNotFoundException cnf) {
			throw new CSInitFailedException(cnf.getMessage());
		} catch (NoSuchMethodException ns) {
			throw new CSInitFailedException(ns.getMessage());
		}
	}

	/**
	 * <p>
	 * This method initializes the CSDispatcherThread class by creating a worker
	 * instance of the real dispatcher which listens for connects of clients via
	 * a specific protocol (for example HTTP).
	 * </p>
	 * 
	 * @param env
	 *            The runtime environment object which contains all the
	 *            necessary information this class needs.
	 * @exception CSInitFailedException
	 *                occurs if the specific dispatcher instance can not be
	 *                instantiated.
	 * 
	 */
	public void initialize(ICSRuntimeEnvironment env)
			throws CSInitFailedException {
		this.env = env;
		trace = env.getTraceInstance();
		trace.setOriginator(this);
		try {
			// The created object must be a CSDispatcher; a ClassCastException falls into the
			// generic Exception branch below.
			dispatcher = (CSDispatcher) ctor
					.newInstance(new Object[] { env.getParent() });
			// Set last, so run() never calls initAndRun on a null dispatcher after a failed
			// construction.
			initialized = true;
			trace.message(1024L, "Initializing done.");
		} catch (InstantiationException ex) {
			trace.message(1024L, "Initializing failed. Reason: "
					+ ex.getMessage());
			throw new CSInitFailedException(ex.getMessage());
		} catch (IllegalAccessException ia) {
			trace.message(1024L, "Initializing failed. Reason: "
					+ ia.getMessage());
			throw new CSInitFailedException(ia.getMessage());
		} catch (InvocationTargetException ite) {
			trace.message(1024L, "Initializing failed. Reason: "
					+ ite.getMessage());
			throw new CSInitFailedException(ite.getMessage());
		} catch (Exception ex) {
			trace.message(1024L, "Initializing failed. Reason: "
					+ ex.getMessage());
			throw new CSInitFailedException(ex.getMessage());
		}
	}

	/**
	 * <p>
	 * This method does nothing for this class.
	 * </p>
	 * 
	 * @param env
	 *            The new runtime environment object.
	 * 
	 */
	public void refresh(ICSRuntimeEnvironment env) {

	}

	/**
	 * <p>
	 * This method starts a worker thread which waits until the process has
	 * initialized and than initiates the startup with the specified number of
	 * parallel execution threads (WorkerCount).
	 * </p>
	 * 
	 */
	public void run() {
		// Waits indefinitely if initialize never succeeds; the thread then never exits, because
		// shutdown is not checked here.
		while (!initialized) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ins) {
			}
		}

		try {
			// workerCount is the value given to setWorkerCount before the thread started, for
			// example 2 for the RFC dispatcher.
			dispatcher.initAndRun(workerCount);
		} catch (CSDpInitFailedException idp) {
			System.out.println(idp);
		}
	}

	/**
	 * <p>
	 * This method sets the workerCount, the number of parallel worker
	 * instances the dispatcher offers for executing jobs.
	 * </p>
	 * 
	 * @param num
	 *            The number of parallel worker instances.
	 * 
	 */
	public void setWorkerCount(int num) {
		workerCount = num;
	}

	/**
	 * <p>
	 * This method initiates the shutdown of the Dispatcher worker instances, so
	 * that the worker thread is stopped and does not listen longer for
	 * connects.
	 * </p>
	 * 
	 */
	public void shutdown(int vmFramework) {
		// Throws NullPointerException if called before initialize or twice, since dispatcher is
		// cleared afterwards.
		dispatcher.initStopProcess(vmFramework);
		dispatcher = null;

		switch (vmFramework) {
                default: {
		shutdown = true;
		}
                }
	}

}
