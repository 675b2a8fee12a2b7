package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.dp.CSDispatcher;
import com.ibm.esd.commonstore.messaging.ICSMessaging;
import com.ibm.esd.nls.ESD_NLSConstants;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * The CSGarbageCollector cares about deletion of created files.
 * At runtime, new files can be added to the list of files; expired files are deleted and removed from the list.
 */

class CSGarbageCollector implements Runnable, ESD_NLSConstants
{

	private File root;
	private Hashtable garbageList = new Hashtable();
	//idleTime in milliseconds
	private int idleTime = 60000;
	private boolean shutdown = false;
	// Logging
	private ICSMessaging messaging = null;

	CSGarbageCollector()
	{
		super();
	}

	CSGarbageCollector(File Root)
	{
		// Use a messaging object for PR handling
		try
		{
			// Tries to get a private messaging instance with this object as originator. If the
			// class cannot be instantiated, the shared dispatcher instance is used, without
			// changing its originator.
			messaging = (ICSMessaging) CSDispatcher.messaging.getClass().newInstance();
			messaging.setOriginator(this);
		}
		catch (InstantiationException iExp)
		{
			messaging = CSDispatcher.messaging;
		}
		catch (IllegalAccessException iaExp)
		{
			messaging = CSDispatcher.messaging;
		}
		root = Root;
		// 33792L is the log level used for the garbage collector messages
		messaging.send(
			33792L,
			"Garbage collector initialized for directory " + Root.getAbsolutePath());
		// Starting the thread in the constructor lets run() see this object before construction is
		// complete. root and messaging are assigned first for that reason.
		new Thread(this).start();
	}


	public void insert(String path)
	{
		GregorianCalendar gc = new GregorianCalendar();
		gc.add(GregorianCalendar.MINUTE, 15);
		Date date = gc.getTime();
		garbageList.put(path, date);
		messaging.send(
			33792L,
			"File <" + path + "> put into garbage collection list.");
	}


	public synchronized void run()
	{
		while (!shutdown)
		{
			try
			{
				// The sleep comes before the check, so the first sweep happens idleTime after
				// start. A shutdown takes effect only after the current sleep ends.
				Thread.sleep(idleTime);
				Enumeration en = garbageList.keys();
				while (en.hasMoreElements())
				{
					String filename = (String) en.nextElement();
					Date expdate = (Date) garbageList.get(filename);
					messaging.send(
						33792L,
						"Checking file <" + filename + "> with expiration " + expdate.toString());
					if (expdate.before(new Date()))
					{
						// Entries are removed whether or not the delete succeeded, so a file that
						// fails to delete is never retried.
						File file = new File(root, filename);
						file.delete();
						garbageList.remove(filename);
						messaging.send(33792L,
										"Temporary file <"	+ file.getAbsolutePath()
											+ "> removed by garbage collector.");
					}
				}
			}
			catch (InterruptedException exp)
			{}
		}
	}

	/** This method must be invoked if a GarbageCollector is to be removed from DP environment.
	 *  It stops the checking loop.
	 */
	public void shutdown()
	{
		shutdown = true;
	}


} //end class
