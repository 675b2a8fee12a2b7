/*
 * Runs one timed, case-insensitive search for a fixed word over a trace file, from offset 0 to the
 * file end with up to 1000 matches, then prints the time before and after, the match count and the
 * collected offsets.
 */
package com.ibm.esd.commonstore.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * FullTextSearch Test implemenation.
 */
public class FullTextSearcherTest
{

	public static void main(String[] args)
	{
		Vector offsets = new Vector();
		try
		{
			String pattern = "WORKER";
			File f = new File("D:\\data1.trc");
			GregorianCalendar cal = new GregorianCalendar();
			Date d = new Date();
			System.out.println(d.toString());
			// Start 0 with end -1 selects the forward frame search up to the file end; the
			// returned count is -1 if that search rejects its arguments, and each match offset is
			// added to the vector.
			long matchCount = FullTextSearcher.search(pattern, f, 0, -1, false, 1000, offsets);

			Date dd = new Date();
			System.out.println(dd.toString());

			if (offsets != null)
			{
				System.out.println("The pattern was found <" + matchCount + "> times at the following offsets: ");
				System.out.println(offsets.toString());
			}
			else
			{
				System.out.println("Could not find search pattern '" + pattern + "' in file <" + f + ">.");
			}
			System.out.println();
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
		}

	}
}
