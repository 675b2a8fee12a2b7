package com.ibm.esd.commonstore.userexit.registry;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * CSUEArchintIniConfigLoader is a CSUEConfigLoader implementation. It checks the
 * archint.ini passed to it for configured user exit for CM8 objects. Any valid 
 * configuration that it may find will be used.
 * Implementation note: This is a very similar implementation to the CSUEPropertyFileConfigLoader class.
 * For efficiency, only one of these should be instantiated at the startup of each client or server vm. 
 */
public class CSUEArchintIniConfigLoader implements CSUEConfigLoader{

	private CSTaskEnvironment taskEnvironment;
	/**
	 * Maps archive ID to CSUEImplementorInfo. Archives configured with the same transform URL
	 * string share one info object.
	 */
	private Hashtable implInfoToArchiveId = new Hashtable();
	
	/**
	 * Constructor.
	 * @param taskEnvironment	An initialized CSTaskEnvironment
	 */
	protected CSUEArchintIniConfigLoader(CSTaskEnvironment taskEnvironment){
		this.taskEnvironment = taskEnvironment;
		// Runs in the constructor, so every configured RMI server is contacted while the loader is
		// built.
		init();		
	}
	
	/**
	 * Initialize. Walks through the archint.ini configuration to build a Hash table
	 * of the configured user exits and the archives they map to.
	 *
	 */
	private void init(){
		CSArchiveEntry[] allArchieves = taskEnvironment.getArchiveEntries();
		// basically all building occurs within this hashtable
		Hashtable builderTable = new Hashtable();

		for(int i = 0; i < allArchieves.length; i++){
			// only CM archives are relevant
			if ((allArchieves[i] instanceof CSArchiveEntryCM) == false){
				continue;
			}			
			
			CSArchiveEntryCM cmArchive = (CSArchiveEntryCM) allArchieves[i];
			String transformURL = cmArchive.getTransformURL();
						
			// if no transformInfo, then no UE is defined
			if (transformURL == null ||
			transformURL.length() == 0){
				continue;
			}

			// Grouping uses the raw string, so "a,b" and "a, b" form separate groups with separate
			// loaders.
			if (builderTable.get(transformURL) == null){
				builderTable.put(transformURL, new Vector());
			}			
			((Vector)builderTable.get(transformURL)).add(cmArchive);
		}
		
		Enumeration keys = builderTable.keys();
		// now loop over the builderTable
		while (keys.hasMoreElements()){
			Object key = keys.nextElement();
			Vector cmArchives = (Vector)builderTable.get(key);
			String[] archiveIds = new String[cmArchives.size()];
			for (int i = 0; i < cmArchives.size(); i++){
				archiveIds[i] = ((CSArchiveEntryCM)cmArchives.get(i)).getArchiveId();
			}
			CSRMIClassLoader[] loaders = CSRMIClassLoader.parseRMIURLs(key.toString());
			for (int i = 0; i < loaders.length; i++){
				// load failures are only traced, the remaining loaders are still initialized
				try {
					// A loader that fails stays in the array uninitialized. A later
					// getImplementingInstance() on it retries the lookup.
					loaders[i].init(true, taskEnvironment.getUserExitTimeout());
				} catch (CSUserExitLoadException e) {
					CSMessagingHelper.getInstance().trace.exceptionStack(e,"Could not initializes CSRMIClassLoader for user exit.");
				}
			}
			// Implementor ID 0 is used for every group. Each archive is in exactly one group, so
			// the ID never decides order here.
			CSUEImplementorInfo staticInfo = new CSUEImplementorInfo(0, loaders, archiveIds);
			// now on to mapping the key to the separate archives
			for (int j = 0; j < archiveIds.length; j++){
				// have the archive id map to the implementor info
				implInfoToArchiveId.put(archiveIds[j], staticInfo);
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.esd.commonstore.userexit.registry.CSUEConfigLoader#getPossibleUserExits()
	 */
	public String[] getPossibleUserExits(){
		String[] allStrings = {DOCUMENT_USEREXIT_KEY};
		return allStrings;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.esd.commonstore.userexit.registry.CSUEConfigLoader#getConfig(java.lang.String, java.lang.String)
	 */
	public CSUEImplementorInfo[] getConfig(String userExitKey, String archiveId){
		// Any other key, or an archive without a transform URL, gets an empty array. A null
		// userExitKey throws NullPointerException.
		if ((userExitKey.equals(DOCUMENT_USEREXIT_KEY))){
			if (implInfoToArchiveId.get(archiveId) != null){
				// archive specific user exit
				CSUEImplementorInfo[] info = { (CSUEImplementorInfo)implInfoToArchiveId.get(archiveId)};
				return info;				
			}
		}
		CSUEImplementorInfo[] retVal = {};		
		return retVal;		
	}
}
