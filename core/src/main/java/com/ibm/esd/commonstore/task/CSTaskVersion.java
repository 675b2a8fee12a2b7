/*
 * Describes the version of the task code through a single shared instance, TASK_VERSION, built
 * from the private constants. Because the constructor is private, no other code can create further
 * instances. toString joins version, release, level and sublevel with dots, then adds the build
 * string and, when remarks are non-empty, the remarks in parentheses.
 */
package com.ibm.esd.commonstore.task;

public class CSTaskVersion {
    private static final int            VERSION = 8;
    private static final int            RELEASE = 3;
    private static final int			LEVEL = 0;
    private static final int			SUBLEVEL = 24;
	private static final String			BUILD = "20050726";
	private static final String			REMARKS = "";
    public static final CSTaskVersion	TASK_VERSION
    										= new CSTaskVersion(
														VERSION,
														RELEASE,
														LEVEL,
														SUBLEVEL,
														BUILD,
														REMARKS
    													);

    private int			version;
    private int		 	release;
    private int			level;
    private int			sublevel;
    private String		build;
    private String		remarks;
    
    private CSTaskVersion(int version, int release, int level, int sublevel, String build, String remarks) {
    	this.version = version;
    	this.release = release;
    	this.level = level;
    	this.sublevel = sublevel;
    	this.build = build;
    	this.remarks = remarks;
    }

	/**
	 * @return Returns the build.
	 */
	public String getBuild() {
		return build;
	}
	/**
	 * @return Returns the level.
	 */
	public int getLevel() {
		return level;
	}
	/**
	 * @return Returns the release.
	 */
	public int getRelease() {
		return release;
	}
	/**
	 * @return Returns the sublevel.
	 */
	public int getSublevel() {
		return sublevel;
	}
	/**
	 * @return Returns the version.
	 */
	public int getVersion() {
		return version;
	}

	public String toString() {
		StringBuffer	sb = new StringBuffer();
		
		sb.append(getVersion()).append('.')
		  .append(getRelease()).append('.')
		  .append(getLevel()).append('.')
		  .append(getSublevel())
		  .append(" build: ")
		  .append(getBuild());
		
		if (remarks != null && remarks.length() > 0) {
			sb.append(" ( ")
			  .append(remarks)
			  .append(" )");
		}
		return sb.toString();
	}
}
