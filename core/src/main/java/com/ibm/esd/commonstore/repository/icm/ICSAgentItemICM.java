package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSCustomizingException;

import java.io.File;

/**
 * This is the contract for agents that store and read items through a CSConnectionICM. Every call
 * needs the connection and the archive entry of the target repository.
 */
public interface ICSAgentItemICM {


	/**
	* Create document in repository.<br>
	* 
	* @param  connection		used ICM connection.<br>
	* @param  archiveEntry 		archive entry of the repository.<br>
	* @param  item 			repository object, which contains the necessary 
	*							information of the new document, script, page, attachment,
	*							which should be created.<br>
	* @throws Exception
	*/
	public void archive(CSConnectionICM connection, CSArchiveEntryCM archiveEntry, CSRepositoryItem item) throws Exception;
	
	/**
	* Delete document from repository.<br>
	*
	* @param  connection		used ICM connection.<br>
	* @param  archiveEntry 		archive entry of the repository.<br>
	* @param  item 			repository object, which contains the necessary 
	*							information for finding the document, script, page, 
	*							attachment, which should be deleted.<br>
	* @throws Exception
	*/
	public void delete(CSConnectionICM connection, CSArchiveEntryCM archiveEntry, CSRepositoryItem item) throws Exception;
	
	/**
	* Refresh repository item from repository.
	* 
	* @param  connection		used ICM connection.<br>
	* @param  archiveEntry 		archive entry of the repository.<br>
	* @param  repItem 			holds the document item information, which the method will refresh.<br>
	* @return boolean
	* @throws Exception
	*/
	public boolean info(CSConnectionICM connection, CSArchiveEntryCM archiveEntry, CSRepositoryItem repItem) throws Exception;
	
	/**
	* Refresh repository item from repository.
	* 
	* @param  connection		used ICM connection.<br>
	* @param  archiveEntry 		archive entry of the repository.<br>
	* @param  item 			holds the document item information, which the method will refresh.<br>
	* @param  withTransaction 	with transaction true.<br>
	* @return boolean
	* @throws Exception
	*/
	public boolean info(CSConnectionICM connection, CSArchiveEntryCM archiveEntry, CSRepositoryItem item, boolean withTransaction) throws Exception;

	/**
	* Gets the repository item information for the specified file.
	* 
	* @param  connection		used ICM connection.<br>
	* @param  archiveEntry 		archive entry of the repository.<br>
	* @param  workFile 		file of where document item information stored.<br>
	* @return document item
	* @throws Exception
	*/
	public CSRepositoryItem info(CSConnectionICM connection, CSArchiveEntryCM archiveEntry, File workFile) throws Exception;	
	
	/**
	* Gets the repository item information for the specified file.
	* 
	* @param  connection		used ICM connection.<br>
	* @param  archiveEntry 		archive entry of the repository.<br>
	* @param  workFile 			file of where document item information stored.<br>
	* @param  withTransaction 	with transaction true.<br>
	* @return document item
	* @throws Exception
	*/
	public CSRepositoryItem info(CSConnectionICM connection, CSArchiveEntryCM archiveEntry, File workFile, boolean withTransaction) throws Exception;
	
	/**
	* Retrieve the document from the repository.
	* 
	* @param  connection		used ICM connection.<br>
	* @param  archiveEntry 		archive entry of the repository.<br>
	* @param  repItem 			repository object, which contains the necessary 
	*							information for finding the document, script, page, 
	*							attachment, which should be retrieved from the repository.<br>
	* @param  info 				info only mode, only status, and no data retrieval.<br>
	* @throws Exception
	*/
	public void retrieve(CSConnectionICM connection, CSArchiveEntryCM archiveEntry, CSRepositoryItem repItem, boolean info) throws Exception;
	
	/**
	* Retrieve the document from the repository.
	* 
	* @param  connection		used ICM connection.<br>
	* @param  archiveEntry 		archive entry of the repository.<br>
	* @param  workFile 			file of where document item information stored.<br>
	* @return document item
	* @throws Exception
	*/
	public CSRepositoryItem retrieve(CSConnectionICM connection, CSArchiveEntryCM archiveEntry, File workFile) throws Exception;

	/**
	* Is this agent a document supporting agent Y or N.<br>
	* 
	* @return boolean
	*/
	public boolean isDocument();
	
	/**
	* Get a temp file.<br><br>
	* 
	* @param repItem
	* @param operation
	* 
	* @return temp file
	* @throws CSCustomizingException
	*/
	public File getCSTempFile(CSRepositoryItem repItem, int operation) throws CSCustomizingException;
}
