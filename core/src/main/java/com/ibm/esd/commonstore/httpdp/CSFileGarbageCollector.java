package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * The CSFileGarbageCollector cares about the deletion of created files.
 * 
 * At runtime, new files can be added to the list of files and removed from the list, when the file expires.<br />
 */

public class CSFileGarbageCollector extends Thread
{
	/**
	 * Background thread that deletes temporary files once their expiry time has passed. The map
	 * key is the absolute path and the value is the expiry Date.
	 */
	private CSMessagingHelper m = null;
	private String parent = null;
	/**
	 * A Hashtable is used because add() runs on other threads while run() iterates. A repeated add
	 * of the same path only replaces its expiry time.
	 */
	private Hashtable garbageList = new Hashtable();

	//one minute
	private static final int SLEEP_TIME = 60000;
	//default expiration period of a file in minutes
	private static final int EXPIRATION_PERIOD = 15;
	private boolean shutdown = false;
	//allows to disable file deletion for debugging purposes
	public static final boolean disableDeletion = false;


	/**
	 * Constructor
	 * @throws CSInitFailedException 
	 */
	public CSFileGarbageCollector(String parent) throws CSInitFailedException
	{
		super();
		m = new CSMessagingHelper(this);
		this.parent = parent;
	}
	
	/**
	 * Adds one filename to the garbage collectors list. Default expiration period is used.
	 * <br />
	 * Files are deleted from disk (if still existing) after the expiration period.<br />
	 * The expiration time is calculated on adding the item by adding {@link #EXPIRATION_PERIOD} to the actual time.<br />
	 * 
	 * @param filename the absolute path name of the file to be put to the list
	 */
	public void add(String filename)
	{
		add (filename, EXPIRATION_PERIOD);
	}
	
	/**
	 * Adds one filename to the garbage collectors list.
	 * This method allows a caller specified deletion delay.<br />
	 * Files are deleted from disk (if still existing) after the expiration period.<br />
	 * The expiration time is calculated on adding the item by adding the given period to the actual time.<br />
	 * 
	 * @param filename the absolute path name of the file to be put to the list
	 * @param expiration_period the expiration period in minutes
	 */
	public void add(String filename,int expiration_period)
	{
		//Get actual date
		GregorianCalendar gc = new GregorianCalendar();
		//Add the expiration period in minutes to the actual time
		gc.add(GregorianCalendar.MINUTE,expiration_period);
		Date date = gc.getTime();
		garbageList.put(filename, date);
		m.trace.message(getParent() + ": added file <" + filename + "> to garbage list with expiration time <" + date.toString() + ">");
	}
	
	/**
	 * Returns the ID of the DP this FileGarbageCollector is running for.
	 * @return String the id
	 */
	public final String getParent()
	{
		return parent;
	}
	
	/**
	 * Checks all files in the GarbageList and removes expired files from disk.
	 */
	public final synchronized void run()
	{
		while (!shutdown)
		{
			Enumeration en = garbageList.keys();
			while (en.hasMoreElements())
			{
				String filename = (String) en.nextElement();
				Date expdate = (Date)garbageList.get(filename);
				m.trace.message(getParent() + ": checking file <" + filename + "> on expiration <" + expdate.toString() +">");
				Date now = new GregorianCalendar().getTime();
				if (expdate.before(now))
				{
					//delete file from disk
					File file = new File(filename);
					// A file whose delete fails stays in the list and is retried on every pass, so
					// a file that has already disappeared is retried indefinitely.
					if (!file.delete())
					{
						m.trace.message(getParent() + ": removing temporary file '" + file.getAbsolutePath()+ "': failed");
					}
					else
					{
						m.trace.message(getParent() + ": removing temporary file '" + file.getAbsolutePath()+ "': o.k. ");
						//remove from list
						garbageList.remove(filename);	
					}
				}
			}
			// sleep
			try
			{
				// wait() releases the monitor between passes, and an interrupt only ends the
				// current wait early. A shutdown is noticed at most one SLEEP_TIME later.
				this.wait(SLEEP_TIME);
			}
			catch (InterruptedException e)
			{
				//ignore
			}
		}
	}
	
	/**
	 * This method must be invoked to release resources.
	 * It removes files remaining in the list and stops the checking loop.
	 */
	public final void shutdown()
	{
		Enumeration en = garbageList.keys();
		//remove all files in list
		while (en.hasMoreElements())
		{
			String filename = (String)en.nextElement();
			m.trace.message(getParent() + ": Removing file garbage:");
			//delete file from disk
			File file = new File(filename);
			if (!file.delete())
			{
				m.trace.message(getParent() + ": removing temporary file '" + file.getAbsolutePath()+ "': failed");
			}
			else
			{
				m.trace.message(getParent() + ": removing temporary file '" + file.getAbsolutePath()+ "': o.k. ");
			}
		}
		shutdown = true;
	}
}
