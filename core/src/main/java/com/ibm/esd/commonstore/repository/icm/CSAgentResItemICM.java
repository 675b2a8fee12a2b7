package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.mm.sdk.common.DKDDO;

import java.io.File;

/**
 * The agent item of a resource item (CSAgentBaseAPI_ResItem); it is handled like a document.
 */
public class CSAgentResItemICM extends CSAgentDocumentICM
{
	public CSAgentResItemICM(CSRepositoriesICM validRepositories)
	{
		super(validRepositories);
	}

	public CSAgentResItemICM(CSRepositoriesICM validRepositories,
							 DKDDO resItemDDO,
							 CSArchiveEntryCM archive) throws Exception
	{
		super(validRepositories, resItemDDO, archive);
	}

	/**
	 * Reads the information of the item. A bundled item (archive type 3) is read from the file of
	 * its component, so its content is read into a file of the base path too; the file is kept in
	 * the connection's cache (the one of the item before is deleted).
	 */
	public boolean info(CSConnectionICM con, CSArchiveEntryCM item, CSRepositoryItem doc)
		throws Exception
	{
		boolean found = super.info(con, item, doc);
		if (found && item.getArchiveType() == 3 && doc instanceof CSDocument)
		{
			CSDocument csdoc = (CSDocument) doc;
			// The file cached for the item read before is deleted first, so only the newest
			// bundled item's file stays on disk; the components must be retrieved after this call,
			// or the new file would be deleted too.
			con.resetCachedFile();
			retrieveComponents(csdoc, getCompDDO());
			// Only the first component's file goes into the cache; files of further components are
			// not tracked by the connection.
			con.initCache(getCompDDO(), getDocId(), csdoc.firstComponent().getFile());
		}
		return found;
	}

	/**
	 * Retrieves the item with the content of its components.
	 */
	public void retrieve(CSConnectionICM con, CSArchiveEntryCM item, CSRepositoryItem doc)
		throws Exception
	{
		retrieve(con, item, doc, true);
	}

	/**
	 * Reads the information of the current item without loading the parts.
	 * @return the document, or null when it is not found
	 */
	public CSRepositoryItem infoWithoutContent(CSConnectionICM con, CSArchiveEntryCM item,
											   File csbasepath, String csisCri)
		throws Exception
	{
		// The false argument means the parts are not loaded, matching this method's contract.
		return info(con, item, csbasepath, csisCri, false);
	}
}
