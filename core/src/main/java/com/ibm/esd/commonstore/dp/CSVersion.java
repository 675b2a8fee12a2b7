package com.ibm.esd.commonstore.dp;

import com.ibm.esd.commonstore.task.CSTaskVersion;

/**
 * Version information taken from the task version, with helpers to
 * compare it against other version numbers.
 */
public class CSVersion {

	// VERSION, RELEASE, LEVEL are shared across all ESD_Stores and DPEs
	// that can communicate with each other.
	// SUBLEVEL is ONLY for the ESD_DP
	private final static int VERSION 	= CSTaskVersion.TASK_VERSION.getVersion();
	private final static int RELEASE 	= CSTaskVersion.TASK_VERSION.getRelease();
	private final static int LEVEL 		= CSTaskVersion.TASK_VERSION.getLevel();
	private final static int SUBLEVEL  	= CSTaskVersion.TASK_VERSION.getSublevel();

    public String getString() {
	    return new String(VERSION+"."+RELEASE+"."+LEVEL+"."+SUBLEVEL);
	}

	/**
	 *	This method compare the version number of the ESStore with 
	 *	the version number of the ESVA. It matches if VERSION is higher,
	 *	or equal with a higher RELEASE, or equal with an equal or
	 *	higher LEVEL.
	 *
	 * @param  ess   an object of CSVersion which holds the version
	 * 		 		 number for the ESA
	 */
	public boolean matches(CSVersion ess) {
		if (VERSION > ess.VERSION) {
			return true;
		}
		if (VERSION < ess.VERSION) {
			return false;
		}
		if (RELEASE > ess.RELEASE) {
			return true;
		}
		if (RELEASE < ess.RELEASE) {
			return false;
		}
		if (LEVEL >= ess.LEVEL) {
			return true;
		}

		// Default is false
		return false;
	}

	/**
	 *	This method compare the version number of the ESStore with 
	 *	the version number of the ESVA. 
	 *
	 * @param  ess   a String of the form "x.x.x.x"
	 */
	public boolean matches(String ess) {
		// Only the first three parts are compared. Anything after the third dot, including the
		// sublevel, is ignored.
		int pos;
		try {
			// The string needs at least three dots. A missing dot makes indexOf return -1, and
			// substring then throws StringIndexOutOfBoundsException, which is not caught.
			pos = ess.indexOf(".", 0);
			String essVersion = ess.substring(0, pos);
			// A non-numeric part throws NumberFormatException, which is returned as false.
			int essVERSION = (new Integer(essVersion)).intValue();
			int pos1 = pos;
			pos = ess.indexOf(".", pos1+1);
			String essRelease = ess.substring(pos1+1, pos);
			int essRELEASE = (new Integer(essRelease)).intValue();
			int pos2 = pos;
			pos = ess.indexOf(".", pos2+1);
			String essLevel = ess.substring(pos2+1, pos);
			int essLEVEL = (new Integer(essLevel)).intValue();
	
			if (VERSION > essVERSION) {
				return true;
			}
			if (VERSION < essVERSION) {
				return false;
			}
			if (RELEASE > essRELEASE) {
				return true;
			}
			if (RELEASE < essRELEASE) {
				return false;
			}
			// With equal version and release and a local LEVEL of 0, "x.y.1.0" fails and "x.y.0.9"
			// matches.
			if (LEVEL < essLEVEL) {
				return false;
			}
		} catch (NumberFormatException ex) {
			return false;
		}

		// Default is true
		return true;
	}
}
