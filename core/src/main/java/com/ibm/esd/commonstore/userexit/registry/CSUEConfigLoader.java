package com.ibm.esd.commonstore.userexit.registry;

import com.ibm.esd.commonstore.userexit.CSDocumentUserExit;

/**
 * CSUEConfigLoader is a registry of user exit. It provides
 * a list of user exit, the maintainer can use how configuration it needs.
 * Typically, those values are loaded from a database table,
 * a configuration file or an LDAP server.
 */
public interface CSUEConfigLoader {
	
	/**
	 * The constant String describing the class type of the current user exit
	 * behavior.
	 */
	public static final String DOCUMENT_USEREXIT_KEY 	=	CSDocumentUserExit.class.getName();
    /**
     * Get a String array of all possible user exits that your service can provide.
     * DOCUMENT_USEREXIT_KEY is currently the only possible user exit.
     * @return String[]		An array of all possible user exit classes.
     */
    public abstract String[] getPossibleUserExits();
	/**
	 * Returns one or more implementors for user exit and the archive ID as specified.
	 * Implementations must handle whether or not the userexit for the Key is provided
	 * and whether or not the exit is enabled by the archive specific portions.
	 * An empty array should be returned if no specific user exit could be loaded.
	 * @param userExitKey	Specifies the user exit, that should be loaded.
	 * One of the values returned by getPossibleUserExits() as specified in 
	 * DOCUMENT_USEREXIT_KEY.
	 * @param archiveID		The archive ID to check enablement status. Some
	 * CSUEImplementorInfo object may be returned, but all
	 * their isArchiveEnabled() method will return false.
	 * @return CSUEImplementorInfo[]	An array of CSUEImplementorInfo objects.
	 * The array should be ordered by load priority.
	 */
	public abstract CSUEImplementorInfo[] getConfig(final String userExitKey, final String archiveID);


}
