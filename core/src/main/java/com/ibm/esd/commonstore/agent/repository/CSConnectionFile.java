package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.exception.CSContRepNotFoundException;
import com.ibm.esd.commonstore.exception.CSInternalException;

import java.io.File;

/**
 * Class represents a CS connection to file store repository. Only for preparation.
 *
 */
public class CSConnectionFile extends CSConnectionBase {

	private final String repBasePath = "c:\\test\\filerep"; //$NON-NLS-1$
	private File storeBasePath = null;
	private String repositoryId = null;

	public CSConnectionFile() {
		super();
	}


	public CSConnectionFile(String repositoryId) {
		this();
		this.repositoryId = repositoryId;
	}
	
	
	/**
	 * Only the base path is cleared; the active flag is not changed by this class.
	 */
	public void close() throws CSConnectionException {
		// reset the base path. No connection to close
		storeBasePath = null;
	}

	/**
	 * Returns the base path of the store.
	 * @return The base path as File object
	 */
	public File getStoreBasePath() {
		
		File result = null;
		// creates a unique hierarchy for each repository id
		if (repositoryId != null) {
			// Computed from repositoryId each time, independent of whether open() has run.
			result = new File(repBasePath, repositoryId);
		}
		return result;
	}
	

	public void open() throws CSConnectionException {
		// check if base path valid
		File currentBase = new File(repBasePath);
		
		if ((currentBase != null) && 
			(currentBase.exists()) && (currentBase.isDirectory())){
			
			// Each repository id gets its own subdirectory under the fixed repository base.
			storeBasePath = new File(currentBase, this.repositoryId);

			// An existing plain file with the store name is rejected; only a missing path or a
			// directory is accepted.
			if ((storeBasePath != null) &&
				((! storeBasePath.exists()) || (storeBasePath.isDirectory())))	{
						
				// an existing store directory is reused.
				boolean success = storeBasePath.isDirectory() || storeBasePath.mkdir();
				if (! success) {
					this.close();
					
					throw new CSConnectionException("Store base path could not be created"); //$NON-NLS-1$
				}
			} else {
				this.close();
				
				throw new CSConnectionException("Store base path not valid"); //$NON-NLS-1$
			} // if
		} else {
			throw new CSConnectionException("Repository base not valid"); //$NON-NLS-1$
		}  // if
	}
	
	/**
	 * Checks a document id in the store. Currently this is not implemented.
	 * Returns true, if the id not exists.
	 * @param entry Archive entry
	 * @return document id not used, or not checked. 
	 * @see com.ibm.esd.commonstore.agent.repository.CSConnectionBase#canDocumentIdStored(com.ibm.esd.commonstore.dp.CSArchiveEntry)
	 */
	public boolean canDocumentIdStored(CSArchiveEntry entry) throws CSInternalException, CSContRepNotFoundException,
			Exception {
			return true;
	}


	public void resetCachedFile()
	{
		// Not implemented yet
	}
	
	public boolean isFileCached(File file)
	{
		// Not implemented yet
		return false;
	}
}
