package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSQuery;
import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.api.CSWorkflowAttrUsage;
import com.ibm.esd.commonstore.api.CSWorkflowFilter;
import com.ibm.esd.commonstore.api.CSWorkflowOperation;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;

/**
 * Each operation takes the connection explicitly, so the implementation does not pick one from a
 * pool itself.
 */
public interface ICSAgentBaseAPI {

	/**
	 * Works on one ArchiveEntry.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param item Item to archive.
	 * @return item CSRepositoryItem.
	 */
	public CSRepositoryItem archive(CSConnectionBase conn,
							CSArchiveEntry archive,
							CSRepositoryItem item);

	/**
	 * Works on one ArchiveEntry.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param item Item to delete.
	 * @return Deleted item CSRepositoryItem.
	 */
	public CSRepositoryItem delete(CSConnectionBase conn,
									CSArchiveEntry archive,
									CSRepositoryItem item);


	/**
	 * Works on one ArchiveEntry.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param item Item to return information about.
	 * @return item CSRepositoryItem.
	 */
	public CSRepositoryItem info(CSConnectionBase conn,
				                 CSArchiveEntry archive,
				                 CSRepositoryItem item);

	/**
	 * Works on one ArchiveEntry.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param item Item to retrieve.
	 * @param withContent True or False
	 * @return Retrieved item CSRepositoryItem.
	 */
	public CSRepositoryItem retrieve(CSConnectionBase conn,
					                 CSArchiveEntry archive,
					                 CSRepositoryItem item,
					                 boolean withContent);

	/**
	 * Query one ArchiveEntry.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param query Query to run.
	 * @return Query hit list CSHitlist.
	 */
	public CSHitlist query(CSConnectionBase conn,
							CSArchiveEntry archive,
							CSQuery query);

	/**
	 * Works on one ArchiveEntry.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param info Information to get.
	 */
	public void info(CSConnectionBase conn,
						CSArchiveEntry archive,
						CSRepositoryInfo info);


	/**
	 * Links an item with a worklist.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param item Repository item to link.
	 * @param workListName Worklist name to link.
	 */
	public void link(CSConnectionBase conn,
					 CSArchiveEntry archive,
				     CSRepositoryItem item,
				     String workListName);

	/**
	 * Unlinkes an item from a worklist.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param item Item to unlink.
	 * @param workListName Worklist name to unlink.
	 */
	public void unlink(CSConnectionBase conn,
					   CSArchiveEntry archive,
					   CSRepositoryItem item,
					   String workListName);

	/**
	 * Reads a worklist.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param operation Worklist operation.
	 * @param attributeUsage Attribue usage.
	 * @param filter Filter.
	 * @param maximum Max number of ites to retreive.
	 * @return Hit list of repository items CSHitlist.
	 */
	public CSHitlist readWorklist(CSConnectionBase conn,
									CSArchiveEntry archive,
									CSWorkflowOperation operation,
									CSWorkflowAttrUsage attributeUsage,
									CSWorkflowFilter filter,
	 		 	  					int maximum);

	/**
	 * Routes an item to a worklist.
	 * @param conn Given Archive connection.
	 * @param archive Archive entry.
	 * @param item Item being routed.
	 * @param operation Worklist operation.
	 * @return item CSRepositoryItem.
	 */
	public CSRepositoryItem route(CSConnectionBase conn,
				 				  CSArchiveEntry archive,
								  CSRepositoryItem item,
				 				  CSWorkflowOperation operation);

	/**
	 * @param conn Connection object.
	 * @param repository Repository entry.
	 * @param doc CSDocument.
	 * @return CSDocument.
	 */
	public CSDocument changeIndex(CSConnectionBase conn,
									CSArchiveEntry repository,
									CSDocument doc);

	/**
	 * @param conn Connection object.
	 * @param repository Repository entry.
	 * @param operation CSWorkflowOperation
	 * @return hit list CSHitlist.
	 */
	public CSHitlist getNumberWorkpackages(CSConnectionBase conn,
										   CSArchiveEntry repository,
										   CSWorkflowOperation operation);
}
