package com.ibm.esd.commonstore.api;

import java.util.Hashtable;

/**
  * Interface for CS Api's, which establish a connection to
  * appropriate IBM CommonStore repository.<br>
  * 
  * Actually this are 3 repositories:<br> 
  *    - CM CommonStore for R/3<br> 
  *    - CM CommonStore for Lotus<br> 
  *    - CM CommonStore for SAP Content Server<br>  
  * The CM CommonStore for Lotus repository also addresses 
  *   the Domino Archive.<br>
  *
  */
public interface ICSRepository_old
{

  /**
   * This function appends a component to an existing CSDocument.<br>
   * Beside the CSComponent the component number within the document
   * must be set. The CM CommonStore archive appends the component to an
   * existing CS document and retrieves the archived new/changed object.
   * This function is only supported by CM CommonStore for R/3
   * (appendMode=COMPUTE_BOUNDARY) and CM CommonStore for Lotus
   * <br>
   * @param CSDocument 
   * (conf major, conf minor, conf component, conf segment, conf update file)
   * @param CSDocument 
                      ( csServer, csarchive, csobjecttype, alreposobjecttype,
                        appendmode, components(numofpages, pagenumber, 
                        (number of bytes, contentpage, componenttype, appendmode 
                        (string addcontentpage), componentNumber, offSet, mimeType,  
                        datetime, docUrl, component, compressedSize, thumbnailSize))), 
                        folder, sesdocList, sessionAttributes, csattr_ccdate, csattr_csdate,
                       productrelease
   * @param CSDocument 
   *                    ( csServerusr, csserver, cstempdir, sessionattributes, csattr_key3, 
   *                      CS_SESSION, docType, dole_element, key1,key2,key3,key4,
   *                      (encode, offset, doc_url, 
   *                        component  byte[ ], blocklen, componenttype, pagination), 
   *                      doc_url)
   * @throws CSException
   *
   */
 public void alAppend(CSDocument doc) throws Exception;

  /**
   * This function searches in the SAP Archive Link repository for an 
   * item and retrieves an ArchiveLink reference to the corresponding 
   * item.
   *
   * @param CSDocument 
   * ( csserver, csarchive,cscabinet, searchCC, searchFT,searchKF,searchAT,
   *   (maxhits, componentlen, componenttype, componentnum))
   * @throws CSException
   *
   */
  public void alAttrSearch(CSDocument doc) throws Exception;

  /**
   * This function creates an item in the repository to an ArchiveLink 
   * reference (automatically creates the item reference within 
   * the underlying ArchiveLink repository with correspondent storage) by 
   * transferring the specified content as src parameter.
   * The content is passed as MiData array.
   *
   * @param CSDocument 
   *        ( csserver, csarchive, csobjecttype, archivetype, 
   *          bundlelineseperator,bundleitembundle,
   *          super sess, super sess interpreter, docPassword, docType, 
   *          compoundKey,collectionList, attrs)
   * @param CSDocument 
   *        (csServer, csarchive, cstempdir, csobjecttype, salHandshake,
   *         crcSeed,criptKey,
   *         dole_element, docType, key1, key2, key3, key4, 
   *         al_rcon(docType,status),al_rcon, folder, url, sessionattributes, csattr_ccdate, csattr_csdate,
   *         (doc_url, content, blocklen) ) 
   * @throws CSException
   *
   */
  public void alCreate(CSDocument doc) throws Exception;

  /**
   * This function is used for multi component items, only when
   * barcode is on.
   *
   * @param CSDocument 
          ( dole, cstempdir, csattr_sid, csattr_certificate, csattr_subobject,
            (doc_url, content, blocklen) ) 
   * @throws CSException
   *
   */
  public void alMCreate (CSDocument doc) throws Exception;
  /**
   * This function is only called by test file s32...smc1,smc2,smc3
   *
   * @param CSDocument 
   * ( csserver, csarchive, cscabinet, cscfoldertype, csdocumenttype, 
   *   ALcertificate(numofbytes,appserver)    )
   * @throws CSException
   *
   */
  public void alPutCert(CSDocument doc) throws Exception;

  /**
   * This function searches the SAP Archive Link repository and 
   * reads the result of the search request and extracts the wanted 
   * items.
   *
   * @param CSDocument 
   * ( csserver, csarchive,cscabinet, searchCC, searchFT,searchKF,searchAT,
   *   (maxhits, componentlen, componenttype, componentnum))
   * @throws CSException
   *
   */
  public void alSearch(CSDocument doc) throws Exception;


  /**
   * This function retrieves an  item from the SAP Archive Link 
   * repository.
   *
   * @param CSDocument 
   * ( csserver, csarchive, cscabinet, cscfoldertype, csdocumenttype, 
   *   ALcertificate(session,numofbytes,appserver))
   * @throws CSException
   *
   */
  public void alGet(CSDocument doc) throws Exception;

  /**
   * This function retrieves an  item from the SAP Archive Link 
   * repository.
   *
   * @param CSDocument , reference, technical info (offset,len,docType,buffer,
   *        sapMimeType,appealAgainstAill)
   * @throws Exception
   *
   */
  public void alGet(CSDocument doc, long offset, long number) 
                                               throws Exception;

  /**
   * This function deletes a specified item in the SAP Archive Link 
   * archive. 
   *
   * @param CSDocument 
   * ( csserverusr, csserver, cscabinet, cscfoldertype, csdocumenttype, 
   *   ALcertificate(numofbytes,appserver)   )
   * @throws CSException
   *
   */
  public void alDelete(CSDocument doc) throws Exception;

  /**
   * This function does the same as alGet, but 
   * returns the document, which is linked to the specified document 
   * reference by SAP Link in a reference Buffer.
   *
   * @param CSDocument 
   *        ( csserverusr, csserver, csobjecttype, archivetype,
   *          super sess,super sess interpreter,docPassword, docType,
   *          collectionList, attrs)
   * @throws CSException
   *
   */
  public void alDocGet(CSDocument doc) throws Exception;

  /**
   * NOT CALLED
   *
   * @param CSDocument 
   * ( csserver, csarchive, cscabinet, cscfoldertype, csdocumenttype,  
   *   ALCertificate(numofbytes,appserver))
   * @throws CSException
   *
   */
  public void alServerInfo(CSDocument doc) throws Exception;
  /**
   * Use Session, add certificate, create Folder, calculate smc, 
   *     create messageClass, archiveRequestId,BusObjType,BusObjKey. 
   *
   * @param CSDocument 
   * ( csserver, csarchive, cscabinet, cscfoldertype, csdocumenttype, 
   *   ALcertificate(numofbytes,appserver) )
   * @throws CSException
   *
   */
  public void alInfo(CSDocument doc) throws Exception;

  /**
   * !NOT CALLED
   *
   * @param CSDocument 
   * ( csserver, csarchive, cscabinet, cscfoldertype, csdocumenttype,ALCertificate(numofbytes,appserver))
   * @throws CSException
   *
   */
  public void alUpdate(CSDocument doc) throws Exception;

  /**
   * This function appends a component to an existing CSDocument.
   *
   * @param CSDocument
   * @throws Exception
   *
   */
  public void append(CSDocument doc) throws Exception;

  /**
   * This function creates an item in the repository.
   *
   * @param CSDocument
   * @throws Exception
   *
   */
  public void archive(CSDocument doc) throws Exception;

  /**
   * This function creates an item in the repository.
   *
   * @param CSDocument
   * @param boolean partialArchiveDone: the item is already partial archived
   * @throws Exception
   *
   */
  public void archive(CSDocument doc, boolean partialArchiveDone) throws Exception;

  /**
   * This function is only supported by CM CommonStore for R/3
   *  (appendMode=COMPUTE_BOUNDARY)
   * Only Delete<br>
   *
   * @param CSDocument 
   * (csserver,csserverusr,csobjecttype,salHandshake,compurl)
   * @param doc ( csserver, cscabinet,cstempdir, compurl, statusSID, 
   *              docType, key4, SAPIDtable, tables, sessionAttributes

   * @throws Exception
   *
   */

  public void componentDelete(CSDocument doc) throws Exception;



  /**
   * This function is only supported by CM CommonStore for R/3 
   * (appendMode=COMPUTE_BOUNDARY)
   *
   * @param CSDocument 
   * (csserver, cscabinet, cstempdir, compurl, components, statusSID, 
   *  docType, key4, SAPIDtable, tables,  sessionAttributes)  ---component[].length==0
   * @throws Exception
   *
   */
 public void componentRetrieve(CSDocument doc) throws Exception;



  /**
   * This function is only supported by CM CommonStore for R/3 
   * (appendMode=COMPUTE_BOUNDARY)<br>
   *  it also sets CSV_CALL_TWICE_FOR_FORM.
   *
   * @param CSDocument 
   * ( csserver,cstempdir,cscabinet,SAPIDtable, compurl,statusSID,sessionAttributes)
   * @throws Exception
   *
   */
  public void componentRetrieve (CSDocument doc, long startOffset, long len)
                                                throws Exception;


  /**
   * This function is only supported by CM CommonStore for R/3 
   * (appendMode=COMPUTE_BOUNDARY)
   *
   * @param CSQuery 
   *@return CSDocument[] 
    ( csServerusr,csserver,cstempdir,cscabinet,key3,docType,
      key4,SAPIDtable,tables,sessionAttributes, folderDesc)
   *
   */
 public CSDocument[] componentSearchByAttribute(CSQuery qry);



  /**
   * This function is only supported by CM CommonStore for R/3 
   * (appendMode=COMPUTE_BOUNDARY)
   *
   * @param CSDocument  ( statusSID, sessionAttributes)
   * @throws Exception
   *
   */
  public void componentUpdate (CSDocument doc) throws Exception;


  /**
   * This function creates a connection to the repository.
   *
   * @param csservername, userName, crcSeed, criptKey
   * @throws CSApiException
   *
   */
  public void createConnection(String csservername, 
                               String userName, 
                               int crcSeed, 
                               String criptKey) throws CSApiException;

  /**
   * This function deletes the item in the repository.
   *
   * @param CSDocument 
   * ( csserverusr,csserver,cstempdir,csobjecttype, amActiveKey,
   *   SAPIDtable,tables,sessionAttributes, partialarchive)
   * @throws Exception
   *
   */
  public void documentDelete(CSDocument doc) throws Exception;


  /**
   * This function returns some attributes to the initially declared
   * document.
   *
   * @param CSDocument 
   * ( csserver, csserverusr, cscabinet, cscfoldertype, csdocumenttype,
   *   SAPIDtable,tables, sessionAttributes)
   * @throws Exception
   *
   */
  public void documentInfo (CSDocument doc) throws Exception;



  /**
   * This function retrieves an item from the repository.
   *
   * @param CSDocument 
   * ( csserverusr, csserver, cstempdir, language, csobjecttype,
   *   mData.length,  SAPIDtable,tables,sessionAttributes, 
   *        (mData, fullpath ) )
   * @throws Exception
   *
   */
  public void documentRetrieve (CSDocument doc) throws Exception;



 /**
   * This function sets new item specific information in the
   * repository.
   *
   * @param CSDocument 
   * (csserverusr, SAPIDtable,tables, as,salAttribTab, errormod)
   * @throws Exception
   *
   */
  public void documentUpdate (CSDocument doc) throws Exception;

  /**
   * This function archives a specified document in
   * the CM CommonStore archive.
   *
   * @param CSDocument 
   * ( csserverusr, csserver, cscabinet, cscfoldertype, csdocumenttype, csfolderid, authorid )
   * @throws Exception
   *
   */
  public int dominoArchive (CSDocument doc) throws Exception;

  /**
   * This function deletes a specified document in the CM CommonStore
   * archive. 
   *
   * @param CSDocument ( csserverusr, csserver, cscabinet, cscfoldertype, csdocumenttype, partialarchive, csfolderid, deleteconfirm)
   * @throws Exception
   *
   */
  public int dominoDelete(CSDocument doc) throws Exception;

  /**
   * This function retrieves an item out of the CM CommonStore
   * archive.<br>
   *
   * @param CSDocument 
   * ( csserverusr, csserver, cscabinet, cscfoldertype, csdocumenttype, 
   *    csfolderid, formname, attrs)
   * @throws CSApiException
   *
   */
  public int dominoRetrieve(CSDocument doc) throws CSApiException;

  /** 
   * This function searches in the document archive for
   * the given query.<br>
   *
   * @param CSQuery 
   * ( csserverusr,csserver,cstempdir,cscabinet,cscfoldertype,searchdata)
   * @throws Exception
   *
   */
  public void dominoSearch(CSQuery qry) throws Exception;

  /**
   * This function updates the attributes of a document in the
   * CM CommonStore archive.
   *
   * @param CSDocument
   * @throws Exception
   *
   */
  public int dominoUpdateAttributes(CSDocument doc) throws Exception;

  /**
   * This function tests if we can connect to the repository.
   *
   * @param csservername, crcSeed, criptKey
   * @throws CSApiException
   *
   */
  public void testConnection(String csservername, int crcSeed, String criptKey)
                                                   throws CSApiException;

  /**
   * Archives a document as a work item with the given attributes.
   *
   * @param CSDocument
   * @param Hashtable with the work item attributes
   *
   */
  public void archiveWorkItem(CSDocument doc, Hashtable attrs);

  /**
   * Bulk input of documents<br>
   * the CSDocuments must be properly filled for
   *    archive function call<br>
   * <br>
   * @param CSDocument[]
   *
   */
  public void archiveBarcode (CSDocument[] doc) ;

  /**
   * This function stores the status of processing into the document 
   * database - or the error code and message.
   *
   * @param CSDocument 
   * ( csserverusr,csserver,cstempdir,docType,cscabinet, key4,SAPDIDtable,tables,sessionAttributes, partialarchive)
   *
   */
  public void attributeUpdate(CSDocument doc);
}
