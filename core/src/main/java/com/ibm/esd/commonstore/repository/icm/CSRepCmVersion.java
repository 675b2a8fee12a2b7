package com.ibm.esd.commonstore.repository.icm;

/** 
* Version information of the ICM repository agent.
*/ 
public class CSRepCmVersion {

	// this "agent" version number
	private static final int VERSION = 8;
	// this "agent" release number
	private static final int RELEASE = 3;
	// this "agent" level number
	private static final int LEVEL   = 0;
	// this "agent" sublevel number
	private static final int SUBLEVEL= 6;
	// this "agent" build date
	private static final String BUILD   = "20050517";
	// this "agent" remarks
	private static final String REMARKS = "";

	public static final CSRepCmVersion TASK_VERSION = new CSRepCmVersion(VERSION, RELEASE, LEVEL, SUBLEVEL, BUILD, REMARKS); 

	private int version;
	private int release;
	private int level;
	private int sublevel;
	private String build;
	private String remarks;

	/**
	 * The private constructor of the CSRepCmVersion.
	 * @param version
	 * @param release
	 * @param level
	 * @param sublevel
	 * @param build
	 * @param remarks
	 */
	private CSRepCmVersion(int version, int release, int level, int sublevel,
	                      String build, String remarks) {
		this.version = version;
		this.release = release;
		this.level = level;
		this.sublevel = sublevel;
		this.build = build;
		this.remarks = remarks;
	}

	/**
	 * Get the build date of this version.
	 * @return
	 */
	public String getBuild() {
		return build;
	}

	/**
	 * Get the level of this version.
	 * @return
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Get the release of this version.
	 * @return
	 */
	public int getRelease() {
		return release;
	}

	/**
	 * Get the sublevel of this version.
	 * @return
	 */
	public int getSublevel() {
		return sublevel;
	}

	/**
	 * Get the version of this version.
	 * @return
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Get the string representation of this version.
	 * @return
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getVersion());
		buffer.append('.');
		buffer.append(getRelease());
		buffer.append('.');
		buffer.append(getLevel());
		buffer.append('.');
		buffer.append(getSublevel());
		buffer.append(" build: ");
		buffer.append(getBuild());
		// Remarks appear in parentheses only when they are non-null and non-empty, so no empty "(
		// )" suffix is added.
		if ((remarks != null) && (remarks.length() > 0)) {
			buffer.append(" ( ");
			buffer.append(remarks);
			buffer.append(" )");
		}
		return buffer.toString();
	}

}
