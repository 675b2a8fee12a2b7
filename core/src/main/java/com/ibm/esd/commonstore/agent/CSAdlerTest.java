/*
 * Checks that the agent message catalog loads by starting and stopping the messaging system once.
 * It then computes an Adler-32 checksum for each regular file directly inside the directory named
 * by the first argument. For each file it prints one semicolon-separated line with the name, size,
 * checksum and elapsed milliseconds.
 */
package com.ibm.esd.commonstore.agent;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.messaging.CSMessagingSystemHelper;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.Adler32;

public class CSAdlerTest
{
	public CSAdlerTest()
	{
		super();
	}

	public CSAdlerTest(String[] parms)
	{
		try {
			CSMessagingSystemHelper m =
				new CSMessagingSystemHelper("com.ibm.esd.commonstore.agent.nls.CSAgentCatalogMessages");
			m.start();
			CSMessagingHelper msgs = new CSMessagingHelper(this);
			msgs.trace.message("Messaging system initialized");
			msgs.console.message("Messaging system initialized");
			m.shutdown();
		}
		catch (CSInitFailedException e)
		{
			System.err.println(e);
			return;
		}

		if ((parms == null) || (parms.length == 0))
		{
			System.out.println("No valid directory specified.");
			return;
		}
		System.out.println(
			"Calculating adler check sum for files of directory " + parms[0]);
		System.out.println("File name;File size;Check sum;time used");

		try
		{
			Adler32 adler = new Adler32();
			File dir = new File(parms[0]);
			// listFiles gives null for a missing or unreadable path, which takes the else branch;
			// an existing empty directory gives an empty array, so only the header is printed.
			File[] fcontent = dir.listFiles();
			int n = 0;
			byte[] bytes = new byte[1024 * 256];
			if (fcontent != null)
			{
				for (n = 0; n < fcontent.length; n++)
				{
					File actFile = fcontent[n];
					if (!actFile.isDirectory())
					{
						Date start = new Date();
						FileInputStream instream = new FileInputStream(actFile);
						try
						{
						int cnt2 = 0;

						// The one Adler32 is shared by all files, so without reset each checksum
						// would continue from the previous file.
						adler.reset();

						int cnt = instream.read(bytes);
						// read returns -1 at end of stream, so an empty file keeps the reset value
						// 1.
						while (cnt > -1)
						{
							adler.update(bytes, 0, cnt);
							cnt2 += cnt;
							cnt = instream.read(bytes);
						}
						}
						finally
						{
							instream.close();
						}
						Date end = new Date();
						long time = end.getTime() - start.getTime();
						System.out.println(
							actFile.getName()
								+ ";"
								+ actFile.length()
								+ ";"
								+ adler.getValue()
								+ ";"
								+ time);
					}
				}
			}
			else
			{
				System.out.println("Found empty directory " + parms[0]);
			}

			System.out.println("Exiting program...");

		}
		catch (java.io.IOException e)
		{
			// An IOException on any file ends the whole loop, so the remaining files are skipped.
			System.err.println(e);
		}
	}

	public static void main(String[] args)
	{
		new CSAdlerTest(args);
	}

}
