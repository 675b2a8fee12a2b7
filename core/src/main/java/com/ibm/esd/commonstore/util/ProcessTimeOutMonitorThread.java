package com.ibm.esd.commonstore.util;

import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.util.GregorianCalendar;

/**
 * Process Timeout monitoring component. The
 * ProcessTimeOutMonitorThread monitors the provided process if the
 * given timout (in seconds) is exceeded. If this is the case then the
 * monitor thread destroys the monitored process.
 */
public class ProcessTimeOutMonitorThread extends Thread
{
	/**
	 * Poll interval. A kill can happen up to about one interval after the timeout passes.
	 */
	private static final int SLEEP_TIME = 250; // in millis

	/**
	 * 0 == do not measure Process runtime Integer defines length of
	 * timeout for process in seconds e.g.: Integer.MAX_INT
	 */
	private static int defaultTimeout = 0; // in seconds

	private Process processToMonitor;

	private String processName;

	/**
	 * Timeout of the monitored process in milliseconds.
	 */
	private int processTimeout;

	/**
	 * The start time of the process
	 */
	private long startTime;

	private boolean stopped = true;

	/**
	 * The constructor takes the process object as reference and uses
	 * the default timeout (in seconds) as maximum time-frame to be
	 * monitored.
	 */
	public ProcessTimeOutMonitorThread(Process p, String pname)
	{
		processToMonitor = p;
		// The default is read when the object is constructed. Later setDefaultTimeout calls do not
		// affect existing monitors.
		processTimeout = defaultTimeout * 1000;
		processName = pname;
	}

	/**
	 * The constructor takes the process object as reference and
	 * defines the maximum time-frame to be monitored (in seconds).
	 */
	public ProcessTimeOutMonitorThread(Process p, String pname, int pTimeoutInSeconds)
	{
		processToMonitor = p;
		// Seconds become milliseconds in an int, so 60 becomes 60000. The value must stay below
		// about 2147483 seconds to avoid overflow.
		processTimeout = pTimeoutInSeconds * 1000;
		processName = pname;
	}

	public void run()
	{
		super.run();

		long spanTime = 0;

		while (!stopped)
		{
			// spanTime is checked before it is refreshed, so the kill happens on the loop pass
			// after the timeout is first measured.
			if (spanTime > processTimeout)
			{
				killProcess();
				stopMonitorThread();
				continue;
			}
			spanTime = getCurrentTimeInMillis() - startTime;
			try
			{
				sleep(SLEEP_TIME);
			}
			catch (InterruptedException e)
			{
				// An interrupt does not end monitoring. Only stopMonitorThread or a timeout ends
				// the loop.
				continue;
			}
		}
	}

	public synchronized void start()
	{
		// A timeout of 0 disables monitoring: the thread is never started. A second start() call
		// while running is ignored.
		if ((processTimeout == 0) || !stopped)
		{
			return; // Do not measure runtime && thread already started.
		}
		// Notice the current time at the time of thread initializing.
		startTime = getCurrentTimeInMillis();
		stopped = false;
		super.start();
	}

	/**
	 * Returns the current system time in milliseconds.
	 */
	private long getCurrentTimeInMillis()
	{
		return GregorianCalendar.getInstance().getTimeInMillis();
	}

	private void killProcess()
	{
		String msg = "ProcessTimeOutMonitor: Killing process <" + processName + "> ( timeout exceeded ).";
		CSMessagingHelper.getInstance().trace.message(msg);
		CSMessagingHelper.getInstance().console.message(msg);
		CSMessagingHelper.getInstance().error.message(msg);
		processToMonitor.destroy();
	}

	public void stopMonitorThread()
	{
		// The loop exits at its next check, within about one sleep interval. The process itself is
		// not touched.
		stopped = true; // QA_CMNT - do not use stop, it is marked as
						// deprecated
	}

	/**
	 * Sets the default timeout for all Monitor Threads which are
	 * created afterwards without an explicit timeout.
	 * 
	 * @param pDefaultTimeoutInSeconds
	 */
	public static final void setDefaultTimeout(int pDefaultTimeoutInSeconds)
	{
		// This applies only to monitors built afterwards with the two-argument constructor. 0
		// keeps monitoring off.
		ProcessTimeOutMonitorThread.defaultTimeout = pDefaultTimeoutInSeconds;
	}
}
