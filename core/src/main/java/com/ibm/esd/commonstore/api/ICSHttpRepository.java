package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.SAPException;

import java.io.UnsupportedEncodingException;

/**
 * Interface for CS HTTP Api's, which establish a connection to
 * appropriate CommonStore Server using the CS server Client Connector<br>
 * 
 * Actually this are 3 repositories:<br> 
 *    - CM CommonStore for R/3<br> 
 *    - CM CommonStore for Lotus<br> 
 *    - CM CommonStore for SAP Content Server<br>  
 * The CM CommonStore for Lotus repository also addresses 
 *    the Domino Archive.<br>
 *
*/
public interface ICSHttpRepository
{
	/*
    * Creates a document in CommonStore and attaches it to a business object
    * line of an application in a R/3 system or R/3 Workflow business object line.
    *
    * @param doc: doc has a LinkedList doc.links which specifies the link objects
    *             from the R/3 application or toolkit creating the document.
    *             doc.al_content should be set with the item to be attached or
    *             doc.doc_url - the source file will be transfered to the server, 
    *             archived and deleted from the server.
    * @return CS return codes from interface 
    * :  1  document already linked in the target application 
    *    0  successful processing 
    *  < 0  error occured 
    */
	int alCreate(CSDocument doc) throws 
						CSApiException, 
						SAPException,
						UnsupportedEncodingException;
	
	/*
	* Archive a document in CM-CommonStore
	*
	* @param doc: document to be archived. 
	* @return CS return codes from interface 
	*    1  document already archived 
	*    0  successful processing 
	*  < 0  error occured 
	*/
	int archive(CSDocument doc) throws
							CSApiException;
	
	/*
	 * Archive a document to the specified Workitem Id (using BAEnvironment)
	 *
	 * @param doc: document to be archived. 
	 * @param wrbas: the workbasket.
	 * @return CS return codes from interface 
	 *    1  document already archived 
	 *    0  successful processing 
	 *  < 0  error occured 
	 */
	int archiveToWorkbasket(CSDocument doc, CSWorkbasket wrbas) throws
									CSApiException;
	
	/*
	 * Archive a document into the folder toFolder.
	 * Note that the folder must already exists in the system.
	 *
	 * @param doc: the document to be archived. 
	 * @param toFolder - the folder.
	 * @return CS return codes from interface 
	 *    1  document already archived 
	 *    0  successful processing 
	 *  < 0  error occured 
	 */
	int archiveToFolder(CSDocument doc, CSFolder toFolder) throws
									CSApiException;

	/*
	 * Archive a document into workbasket and folder.
	 * Note that the folder must already exists in the system.
	 *
	 * @param doc: the document to be archived. 
	 * @param toFolder: the folder.
	 * @param toWorkbasket: the workbasket.
	 * @return CS return codes from interface 
	 *    1  document already archived 
	 *    0  successful processing 
	 *  < 0  error occured 
	 */
	int archiveToFolderAndWorkbasket(CSDocument doc, 
                                         CSFolder toFolder,
                                         CSWorkbasket toWorkbasket) throws
									CSApiException;
	
	/*
	 * Update the selected document attributes in the repository
	 *
	 * @param doc: the document to be updated 
	 * @return CS return codes from interface 
	 *    0  successful processing 
	 *  < 0  error occured 
	 */
	int updateAttributes(CSDocument doc) throws
									CSApiException;
	
	/*
	 * Update the selected folder attributes in the repository.
	 *
	 * @param folder: the folder to be updated 
	 * @return CS return codes from interface 
	 *    0  successful processing 
	 *  < 0  error occured 
	 */
	int updateAttributes(CSFolder folder) throws
									CSApiException;
	
	/*
	 * delete a document in Commonstore and in the correspondand ItemId 
	 * in the CM document repository.
	 *
	 * @param doc: the document to be deleted.  
	 * @return CS return codes from interface 
	 *    1  document not found 
	 *    0  successful processing 
	 *  < 0  error occured 
	 */
	int delete(CSDocument doc) throws
									CSApiException,
									UnsupportedEncodingException;
	
	/*
	 * info: Read selected information on the document
	 * An error will be return if the information is not
	 * available.
	 *
	 * @param doc: the document where the retrieved information will be set.
	 * @return CS return codes from interface 
	 *    0  successful processing 
	 *  < 0  error occured 
	 */
	int info(CSDocument doc) throws 
									CSApiException;
	
	/*
	 * creates a folder in a fileplan container: (VITM: workbasket)
	 *
	 * @param folder: the folder desired to be created
	 * @return CS return codes from interface 
	 *    1   folder already exists
	 *    0   successful processing 
	 *  < 0   error occured 
	 */
	int createFolder(CSFolder folder) throws 
									CSApiException;
	
	/*
	 * retrieves a document from the repository.
	 * Some feature needs to be clarified :
	 *    - The application provides non-zero values of range start and range end,
	 *    - The repository item exists in one or more collections.
	 *  The returned value can be undefined. he application should return the values
	 *  of range start amd /or range end of a dimension that does not support range to
	 *  0. This adds flexibility for application writers using the API.
	 * Please note, the retrieve is always into a file.
	 *
	 * @param ritem: Repo item to be retrieved; (mVdmItemId for Vital is required)
	 * @param repHit: Contains all values needed for the search; 
	 *        (temp path will be set here in companion with repHit.repDoc.vdm_component)
	 * @param onlyInfo: When set, just retrieve the attributes, no component data
	 * @return CS return codes from interface 
	 *    0            : successful processing 
	 *  < 0            : error occured 
	 *  CS_API_RC_SAP_HTTP_400 : document not found  
	 */
	int retrieve(CSRepositoryItem ritem, CSHitlist repHit, boolean onlyInfo) throws 
							CSApiException;
	
	/*
	 * Search for a set of items in the repository.
	 *
	 * @param squery: Search query 
	 * @param qryRes: Query results. New CSHitlist object in qryRes is an output.
	 *        There are 2 usage scenarios: 
	 *         1. Search and sort by specified attributes, return results.
	 *        N1: On first call the qryRes.get_result(0) should be called to retrieve
	 *            a first result segment
	 *        2. Get next result(..) calls for the same query - uses temporary files
	 *            with query results. Must be called with get_result(n), n > 0
	 *        In scenario 1 the LOCAL query results become routed to the API caller
	 *        with subequent set/get_result calls and work with a local object queue.
	 *        In scenario 2 no substantial repository work takes place.
	 *
	 * This function searches in the repository for an item and retrieves
	 * you one reference to the corresponding item within the repository. Beside the
	 * search key and the search values the only required field within the squery is
	 * the cstrepository.
	 * In addition there is a  boolean flag, which has to be set, when a description
	 * should be searched for. In this case only the first 'line_cnt' description items
	 * should be returned. This is done by assigning the corresponding value to the first
	 * lines of the docType CSDocument.descr. Within the description array it should 
	 * also be possible to add the keywords.
	 *
	 * @return CS return codes from interface 
	 *    0            : successful processing 
	 *  < 0            : error occured 
	 *  CS_API_RC_SAP_HTTP_400 : document not found 
	*/
	int itemSearch(CSQuery squery, CSHitlist qryRes) throws 
									CSApiException;
		
    /*
     * Description:
     * Creates an item (archive + create in CS Search -
     * this leads in fact to an <b>Append</b>+<b>Create</b> function calls) into the
     * CM Commonstore repository
     *
     * <h3>The CSDocument</b></h3>
     * <b>CSDocument::CSBundleItemList* bunditemlist:</b>
     * a list of CSBundleItem objects (the components)
     * <b>CSDocument.folder->key1:</b> ApplicationId (C-component 40)<br>
     * <b>CSDocument.folder->key2:</b> WorkbasketId (C-component 41)<br>
     * <b>CSDocument.csobjecttype:</b> Log Obj type (C-component 42)<br>
     * <b>CSDocument.csitemtype:</b>   CS_ITEMTYPE_ACCOUNT,
     *            CS_ITEMTYPE_VENDOR or CS_ITEMTYPE_CUSTOMER<br>
     * <b>CSDocument.csdocumenttype:</b> Log Docum Type (C-component 43)<br>
     * <b>CSDocument.compound1:</b> Business Obj Key<br>
     * <b>CSDocument.csattr_source_key:</b>BUKRS     (C-component 24)<br>
     * <b>CSDocument.csattr_source_key1:</b>BLDAT     (C-component 25)<br>
     * <b>CSDocument.csattr_source_key2:</b>BLART     (C-component 26)<br>
     *<br>
     * @param CSDocument  ( bunditemlist, folder(-> key1, key2),
     *                 csobjecttype,csitemtype,docType,compound1,
     *                 csattr_source_key,csattr_source_key1,csattr_source_key2 )
     * @return  OK = 0: In case of successful processing, the following fields
     *                  will/may be set:
     *                  - CSDocument.key1,key2
     *                  - CSDocument.dkdk->bopf_error
     *                  - CSDocument.dole->keysource
     *                  - CSDocument.partialarchive
     *                  - CSDocument.error
     *                  - CSDocument.language
     *
     *          < 0     Error occured
     */
	int archiveAndSendBarcode(CSDocument doc[], String folderName[]);

/*
*	This function creates a document in C-/M from the scanner. The ItemId's
*	used for the document are generated and returned in repItem->key1,
*	repoItem->key2 (CSQuery object passed).
*	repoItem->error contains the reason of the failure in case it is not
*	zero.
*
*	@param  CSDocument ( csserverusr, csserver, csarchive, csobjecttype, flag, 
*				is base document, repocollection list, attrs)
*	@return	CS return codes from interface 
*			1  document already archived 
*			0  successful processing 
*		  < 0  error occured 
*
*
*/
	int archiveAndCreateWorkItem(CSDocument doc, String vdm_component);

}
