package com.ibm.esd.commonstore.userexit.registry;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CSUEPropertyFileConfigLoader is a CSUEConfigLoader implementation.  
 * This class provides methods to load the configured user 
 * exit for the CommonStore system. The configured implementation String for a specific user exit
 * are retrieved from a property file. The property file resides in the
 * install path and is named userexits.conf.
 * Implementation note: This is a very similar implementation to the CSUEArchintIniConfigLoader class.
 * For efficiency, only one of these should be instantiated at the startup of each client or server vm. 
 */
public class CSUEPropertyFileConfigLoader implements CSUEConfigLoader
{

	// file names and locations
	/**
	 * Hardcoded name of the UE properties file.
	 */
	private static final String PROP_FILE_NAME =  "userexits.conf";
	// property file keys for the UE types
	/**
	 * Property file RMI url key.
	 */
	protected static final String KEY_DOCUE_RMI_URL = "TRANSFORM_URL";
	/**
	 * Property file archive enablement key.
	 */
	private static final String KEY_DOCUE_ENABLED_ARCHIVES = "TRANSFORM_ARCHIVES";
	/**
	 * Property file timeout key.
	 */
	private static final String KEY_UE_TIMEOUT = "USEREXIT_TIMEOUT";
	/**
	 * Constant for enabling/disabling client security.
	 */
	private static final boolean SECURITY_ENABLED = true;
	
	// member variables
	/** The install path */
	private String installPath;
	/** Map of CSUEImplementorInfo objects */
	private Hashtable	infosToUEIDs	= new Hashtable();
	/**
	 * Supplies the install path and the archint.ini archive entries used to validate enabled
	 * archives.
	 */
	private CSTaskEnvironment taskEnv;

	/**
	 * Constructs a PropertyFileConfigLoader instance. It loads
	 * the values from the property file into the class and
	 * stores and the constrcutor must complete in order to
	 * always have a complete table for the lifetime of
	 * the loader. Anything changed in the property file after
	 * this constructor is not loaded into memory, neither
	 * is considered during the runtime of that instance. 
	 * @param	taskEnv		Active CSTaskEnv object
	 * @throws	CSUserExitLoadException		thrown in all cases where initialization failed.	
	 */
	protected CSUEPropertyFileConfigLoader(CSTaskEnvironment taskEnv)
	throws CSUserExitLoadException
	{
		this.taskEnv = taskEnv;
		installPath = taskEnv.getInstPath();
		// The file is read and parsed only here. Later edits to it are ignored for the lifetime of
		// this instance.
		Properties props = loadPropFile();
		parseProperties(props);
	}

	/**
	 * Load property from property file
	 * Gets the properties from PROP_FILE_NAME file.
	 * @return properties
	 * @throws CSUserExitLoadException	Thrown in all cases where there is some problem
	 * loading/parsing the property file.
	 */
	private Properties loadPropFile()
		throws CSUserExitLoadException
	{
		Properties props = new Properties();
		try{
			// loads the factory properties from install path
			props.load(new FileInputStream(new File(installPath, PROP_FILE_NAME)));
		}
		catch(FileNotFoundException fne){
			// A missing file is not an error. Empty properties are returned, so parseProperties
			// registers no user exit.
			CSMessagingHelper.getInstance().trace.message(9223372036854677375L, "CSUEPropertyFileConfigLoader.loadPropFile", "Could not load userexit properties. Reason: File <"+installPath+"/"+PROP_FILE_NAME+"> not found. No user exit activated.");
		}
		catch(java.io.IOException ioe){
			// bad thing happened!
			throw new CSUserExitLoadException("Could not load userexit properties. Reason: IOException <"+ioe.getMessage()+">", ioe);
		}
		return props;
	} 

	/**
	 * Routine to parse the expected userexit 
	 * properties and configure
	 * internal values appropriately.
	 *
	 */
	private void parseProperties(Properties props)
	throws CSUserExitLoadException{
		String transformURL = props.getProperty(KEY_DOCUE_RMI_URL);
		// Without a URL no implementor is registered, and getConfig then returns an empty array
		// for every archive.
		if (transformURL == null){
			CSMessagingHelper.getInstance().trace.message(9223372036854677375L, "CSUEPropertyFileConfigLoader.parseProperties", "No userexit implementing <"+DOCUMENT_USEREXIT_KEY+"> found." );
			// user exits are optional, return without doing anything
			return;
		}
		// check for overall timeout
		int timeOutInSeconds = 0;
		// A missing or non-numeric value leaves 0. init keeps 0, which installs no timeout socket
		// factory.
		String timeOutValue = props.getProperty(KEY_UE_TIMEOUT);
		if (timeOutValue != null){
			try {
				timeOutInSeconds = Integer.parseInt(timeOutValue);				
			}
			catch (NumberFormatException e){
				// can't do anything about it
			}
		}
		// parse the URL
		CSRMIClassLoader[] loaders = CSRMIClassLoader.parseRMIURLs(transformURL);
		// The first init failure propagates and aborts the constructor, unlike the archint.ini
		// loader, which only traces failures.
		for (int i = 0; i < loaders.length; i++){
			// preload the user exit
			loaders[i].init(true, timeOutInSeconds);
		}
		// parse the archives in here
		String enabledArchivesString = props.getProperty(KEY_DOCUE_ENABLED_ARCHIVES);
		// The archive list is validated only after all loaders have initialized, so a bad list is
		// reported after the RMI lookups.
		String[] enabledArchiveIDs = parseArchivesString(enabledArchivesString);

		// now create the implementor info
		CSUEImplementorInfo staticInfo = new CSUEImplementorInfo(0, loaders, enabledArchiveIDs);
		CSMessagingHelper.getInstance().trace.message(9223372036854677375L, "CSUEPropertyFileConfigLoader.parseProperties", "Document user exit <" + transformURL+ "> found. Activating user exit.");
		// The ID is always 0. Adding again under the same key and ID would replace this info.
		addUEImplementorInfo(DOCUMENT_USEREXIT_KEY, 0, staticInfo);		
	}

	/**
	 * Parses the comma delimited string of the enabled
	 * archives for a certain implementor and does general sanity
	 * checks. This method checks, if the archive IDs are maintained
	 * in the archint.ini and if they are for CM8 archives.
	 * @param	enabledArchiveString	the enabled archive string
	 * @return String[]		An array of all enabled archive strings
	 * @throws CSUserExitLoadException
	 */
	private String[] parseArchivesString(
		String enabledArchiveString
		) throws CSUserExitLoadException
	{
		// Once a URL is configured, the archive list is mandatory and its absence aborts loading.
		if (enabledArchiveString == null){			
			String errorMessage = "No "+ KEY_DOCUE_ENABLED_ARCHIVES +" string found. Specify this key and the enabled archives in "+ PROP_FILE_NAME + ".";
			CSMessagingHelper.getInstance().trace.message(9223372036854677375L, "CSUEPropertyFileConfigLoader.parseProperties ", errorMessage);
			CSMessagingHelper.getInstance().console.message(errorMessage);
			throw new CSUserExitLoadException(errorMessage);
		}
		Vector vector = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(enabledArchiveString, ",");
		// build hashtable for quick lookup of archive strings
		CSArchiveEntry[] allArchives = taskEnv.getArchiveEntries();
		// If archint.ini has duplicate archive IDs, the later entry wins in this table.
		Hashtable lookUpTable = new Hashtable();
		for (int i = 0; i < allArchives.length; i++){
			lookUpTable.put(allArchives[i].getArchiveId(), allArchives[i]);
		}
				
		while (tokenizer.hasMoreTokens()){
			String archStr = tokenizer.nextToken().trim();
			CSArchiveEntry entry = (CSArchiveEntry)lookUpTable.get(archStr);
			// One unknown or wrongly typed archive ID aborts the whole load; no partial list is
			// returned.
			if (entry == null){				
				String errorMessage = "User Exit archive ID <"+archStr+"> is not defined in the archint.ini configuration file!"; 
				CSMessagingHelper.getInstance().trace.message(9223372036854677375L, "CSUEPropertyFileConfigLoader.parseArchivesString", errorMessage);
				CSMessagingHelper.getInstance().console.message(errorMessage);
				throw new CSUserExitLoadException(errorMessage);				
			}

			// Now check if it is a CM type
			if (entry.getStorageType() != 3){ 
				String errorMessage = "User exit archive ID <"+archStr+"> is not a CM8 archive. User exits can be activated for CM8 archives only!";
				CSMessagingHelper.getInstance().trace.message(9223372036854677375L, "CSUEPropertyFileConfigLoader.parseArchivesString", errorMessage);				
				CSMessagingHelper.getInstance().console.message(errorMessage);
				throw new CSUserExitLoadException(errorMessage);
			}			
			// Duplicates are kept here and collapse later in the HashSet of CSUEImplementorInfo.
			vector.add(archStr);
		}
		String[] retVal = new String[vector.size()];
		vector.toArray(retVal);
		return retVal;		
	}

	/**
	 * Adds a CSUEImplementorInfo object to the user exit list which
	 * will be returned by this PropertyFile loader. 
	 * @param 		userExitKey	This is a key to identify the type of userExit for whose the implementorInfo is added
	 * @param 		implementorId 	the id used by the UE implementor to identify this object
	 * @param 		implementorInfo 	implemtorInfo Object that collects all information about the UE implementor.
	 */
	private void addUEImplementorInfo(String userExitKey, int implementorId, CSUEImplementorInfo implementorInfo)
	{
		Hashtable	userExitsImplsMap;
		// Two-level map: user exit key, then Integer implementor ID, then CSUEImplementorInfo.
		if((userExitsImplsMap = (Hashtable)infosToUEIDs.get(userExitKey))==null)
		{
			userExitsImplsMap = new Hashtable();
			infosToUEIDs.put(userExitKey, userExitsImplsMap);
		}
		
		userExitsImplsMap.put(new Integer(implementorId), implementorInfo);
	}
	
	/**
	 * Returns a CSUEImplementorInfo object to the user exit list which
	 * will be returned by this PropertyFile loader. 
	 * @param		userExitKey  This is a key to identify the type of userExit which will be returned
	 * @param 		implementorId	the id used by the UE implementor to identify this object
	 */
	private CSUEImplementorInfo getUEImplementorInfo(String userExitKey, int implementorId)
	{
		Hashtable userExitsImplsMap = (Hashtable)infosToUEIDs.get(userExitKey);
		if(userExitsImplsMap==null)
			return null;
		return (CSUEImplementorInfo)userExitsImplsMap.get(new Integer(implementorId));
	}
	
	/**
	 * Returns an array of all UE implementor ID s for this userExiKey 
	 * @param 	userExitKey This is a key to identify the type of userExit which will be returned
	 */
	private int[] getAllImplementorIDs(String userExitKey)
	{
		Hashtable	userExitsImplsMap;
		if((userExitsImplsMap = (Hashtable)infosToUEIDs.get(userExitKey))==null)
			return new int[0];
		int [] ids;
		Enumeration e = userExitsImplsMap.keys();
		ids = new int[userExitsImplsMap.size()];
		
		// The order follows Hashtable enumeration, which is unspecified, so getConfig sorts the
		// result.
		for(int i=0;i<ids.length&&e.hasMoreElements();i++){
			ids[i] = ((Integer)e.nextElement()).intValue();
		}
		return ids;
	}
	
	/**
	 * Get a String array of all possible user exits that the 
	 * service can provide.
	 * @return String[]		An array of all possible user exit classes.
	 */
	public String[] getPossibleUserExits()
	{
		String[] allStrings = {DOCUMENT_USEREXIT_KEY};
		return allStrings;	
	}
    
	/*
	 * (non-Javadoc)
	 * @see com.ibm.esd.commonstore.userexit.registry.CSUEConfigLoader#getConfig(java.lang.String, java.lang.String)
	 */
	public CSUEImplementorInfo[] getConfig(String userExitKey, String archiveID){
		int[] implementorIds = getAllImplementorIDs(userExitKey);
		// Sorting makes the result ordered by implementor ID, which is the load priority.
		Arrays.sort(implementorIds);
		Vector foundInfos = new Vector();
		// sort through impl IDs
		for (int i = 0; i < implementorIds.length; i++){
			CSUEImplementorInfo info = getUEImplementorInfo(userExitKey,implementorIds[i]);
			// check if archiveID is enabled
			if (info.isArchiveEnabled(archiveID)){
				foundInfos.add(info);
			}
		}
		
		CSUEImplementorInfo[] infoFound = new CSUEImplementorInfo[foundInfos.size()];
		foundInfos.toArray(infoFound);
		return infoFound;
	}
}
