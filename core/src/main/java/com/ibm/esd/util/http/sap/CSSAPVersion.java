package com.ibm.esd.util.http.sap;

/**
 * This file holds version information about the SAP adapter.
 * 
 * The version is rendered as:
 * <ul>
 * 	<li>version.release.level.sublevel build: build ( remarks )</li>
 * </ul>
 * and
 * <ul>
 * <li>version:   	major version number</li>
 * <li>release: 	release number</li>
 * <li>level:   	level number</li>
 * <li>sublevel: 	sublevel number</li>
 * <li>build:   	holds date of release</li>
 * <li>remarks:   	holds an optional comment</li>
 * </ul>
 */
public class CSSAPVersion
{
    private final static int VERSION = 8;
    private final static int RELEASE = 3;
    private final static int LEVEL = 0;
    private final static int SUBLEVEL = 6;
    private final static String BUILD = "20050511";
    private final static String REMARKS = "";
    
    public final static CSSAPVersion TASK_VERSION = new CSSAPVersion(VERSION, RELEASE, LEVEL, SUBLEVEL, BUILD, REMARKS);
      
    private int version;
    private int release;
    private int level;
    private int sublevel;
    private String build;
    private String remarks;

    
    /**
     * ctor
     */
    private CSSAPVersion(int version, int release, int level, int sublevel, String build, String remarks)
	{
		this.version = version;
		this.release = release;
		this.level = level;
		this.sublevel = sublevel;
		this.build = build;
		this.remarks = remarks;
	}
    
    
    /**
     * Returns the build information.
     */
    public String getBuild()
    {
        return build;
    }
    
    
    public int getLevel()
    {
        return level;
    }
    
    
    public int getRelease()
    {
        return release;
    }
    
    
    public int getSublevel()
    {
        return sublevel;
    }
    
    
    public int getVersion()
    {
        return version;
    }
    
    
    /**
     * Format is version.release.level.sublevel followed by " build: " and the build string;
     * remarks are appended in " ( ... )" only when non-null and non-empty.
     */
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append( getVersion() );
    	sb.append( '.' );
    	sb.append( getRelease() );
    	sb.append( '.' );
    	sb.append( getLevel() );
    	sb.append( '.' );
    	sb.append( getSublevel() );
    	sb.append( " build: " );
    	sb.append( getBuild() );
    	
    	// A null or empty remark adds nothing, so the output never ends in an empty "( )".
    	if (remarks != null  &&  remarks.length() > 0)
    	{
    		sb.append( " ( " );
    		sb.append( remarks );
    		sb.append( " )" );
    	}
    	
    	return sb.toString();
    }    
    
    
}
