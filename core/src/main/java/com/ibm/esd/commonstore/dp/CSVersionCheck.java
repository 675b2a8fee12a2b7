package com.ibm.esd.commonstore.dp;

/**
 * This class prints out version numbers using command-line arguments.
 */
public class CSVersionCheck 
{
	/**
	 * Prints the version parts selected by the arguments.
	 */
	public CSVersionCheck(String args[]) {
		if (args.length == 0) {
			// These values are literals and are not read from CSVersion.
			System.out.println("IBM Content Manager CommonStore Version 7.2.0.0");
		} else {
			// Options print in argument order, unknown ones are ignored, and repeats print again.
			for (int i=0; i < args.length; i++) {
            	if (args[i].equals("-v")) {
            		System.out.println(7);
            	}
            	if (args[i].equals("-r")) {
            		System.out.println(2);
            	}
            	if (args[i].equals("-l")) {
            		System.out.println(0);
            	}
            	if (args[i].equals("-s")) {
            		System.out.println(0);
            	}
				if (args[i].equals("-rel")) {
					String temp = "";
					temp += 7;
					temp += 2;
					temp += 0;
            		// Prints "720" with no trailing newline.
            		System.out.print(temp);
				}
			}
		}

		return;
	}

	/**
	 * The main interface to the VersionCheck command.
	 */
	public static void main(String args[]) 
	{

		new CSVersionCheck(args);

		return;
	}

}
