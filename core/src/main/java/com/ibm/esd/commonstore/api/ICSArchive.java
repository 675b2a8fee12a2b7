package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSException;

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
public interface ICSArchive {

  /**
   * This function appends a component to an existing CSDocument.
   * Beside the CSComponent the component number within the document
   * must be set. The CM CommonStore archive appends the component to an
   * existing CS document and retrieves the archived new/changed object.
   * This function is only supported by CM CommonStore for R/3
   * (appendMode=COMPUTE_BOUNDARY)
   * 
   *
   * @param CSDocument ( dked )
   * @throws CSException
   *
   */
  public void append(CSDocument doc) throws CSException;


  /**
   * This function creates an item in the repository. The function
   * adds the item to the repository and stores the new reference.
   * This function is used both for the SAP interface and the Domino
   * interface. For the SAP interface in general the partial archive
   * flag is set (archiveType=PA-CONFIG) and the item is not archived
   * within the ArchiveLink archive.  
   *
   * @param CSDocument ( csserver, csarchive, csobjecttype, archivetype, bundleitembundle)
   * @throws CSException
   *
   */
  public void archive(CSDocument doc) throws CSException;



  /**
   * This function creates an item in the repository. The function
   * adds the item to the repository and stores the new reference.
   * This function is used for the SAP interface, because an item
   * has to be stored in two different archives (for the SAP interface).
   * This function is only supported by CM CommonStore for R/3
   * (archivetype=PA_CONFIG)
   *
   * @param CSDocument 
   * ( csserver, csarchive, csobjecttype, 
   *   xdocmode, archivetype, bundlelineseperator, bundleitembundle, attrs )
   * @param boolean partialArchiveDone:<br> 
   *                      - false: archive bundled item new.<br>
   *                      - true:  item already partial archived, because 
   *                               partial archive attempt complained,
   *                               that the object is already partial 
   *                               archived. bundledocitems have to be 
   *                               added. 
   * @throws CSException
   *
   */
  public void archive(CSDocument doc, boolean partialArchiveDone) 
                                             throws CSException;


  /** 
   * This function updates item attributes in the repository. The function
   * only updates the attributes in the references. The attributes of the
   * archived object are not updated.
   *
   * @param CSDocument ( attrs )
   * @throws CSException 
   *
   */
  public void attributeUpdate(CSDocument doc) throws CSException;



  /**
   * This function deletes the specified component. This function
   * is only supported by CM CommonStore for R/3 (after archiving
   * a component is only a part of the complete document)
   * 
   *
   * @param CSDocument ( csserverusr,csserver,csobjecttype, compurl)
   * @throws CSException
   *
   */
  public void componentDelete(CSDocument doc) throws CSException;




  /**
   * This function retrieves a component out of the repository
   * in a byte stream. 
   *
   * @param CSDocument ( csserverusr, csserver, compurl, components, compstreams )
   * @throws CSException
   *
   */
  public void componentRetrieve(CSDocument doc) throws CSException;




  /**
   * This function retrieves  document components out of the 
   * repository in a byte stream. The request can receive only 
   * one CSComponent per request. The offset marks the 
   * corresponding position of the component.
   * This function is only supported by CM CommonStore for R/3
   * (components are separated only for R/3)
   * 
   *
   * @param CSDocument ( csserverusr, csserver, compurl, components, compstreams )
   * @throws CSException
   *
   */
  public void componentRetrieve (CSDocument doc, long offset, long number)
                                                throws CSException;


  /**
   * This function searches in the repository for a set of items
   * and retrieves  the matching CmCommonstore document references. 
   *
   * @param CSQuery 
   * @return CSDocument[] (key, virtdoc)
   * @throws CSException
   *
   */
 public CSDocument[] componentSearchByAttribute(CSQuery qry) throws CSException;



  /**
   * This function updates the attributes of the specified object
   * in the repository.
   * The item attributes are stored in the repository item (reference,VDM).t.
   * The attributes of the archived object are updated, but for R/3
   * the ArchiveLink interface returns OK without any affect. 
   * This function is only supported by CM CommonStore for R/3,
   * CM CommonStore has to support the update within AL
   * 
   *
   * @param CSDocument ( xml text-stream, attrs )
   * @throws CSException
   *
   */
  public void componentUpdate (CSDocument doc) throws CSException;

  /**
   * This function deletes the item in the repository.
   * To delete, unlock and  deactivate the item is required.
   * The item is then immediately deleted from the reference table, 
   * but only a logical delete is done in the 
   * ArchiveLink database (logical delete: the number categories for 
   * the corresponding document are set to zero).
   *
   * @param CSDocument ( csserver, csarchive, confsrv, archivetype, barcodereturn
   * @throws CSException
   *
   */
  public void documentDelete(CSDocument doc) throws CSException;

  /**
   * This function retrieves all information stored for an item in
   * the repository.
   *
   * @param CSDocument 
   * ( csserverusr, csserver, csarchive, reposobjecttype, confsrv, 
   *   partialarchive, error, mimetype, eerrormsg, language,barcode,international,
   *   itemstatus,srcsystem, srckeyfld1, srckeyfld2, srckeyfld3, srckeyfld4, 
   *   flag, comppages,workbasket, owners, destination, category, folderid, folder)
   * @throws CSException
   *
   */
  public void documentInfo (CSDocument doc) throws CSException;


  /**
   * This function retrieves an item from the repository.
   * This function is only supported by CM CommonStore for Lotus.
   * Get and info for R/3 are both the same.
   * Only a few attributes are filled.
   * If among the inputs there is the name specified in ATTR_LANGUAGE_CONFIG 
   * as language, first a search for that language is tryed;
   * if - and only if - a search for that specified language returns "not found",
   * then anyway a search for the default language is performed (with no standard 
   * text callback, so the repository could provide a standard text instead).
   * 
   * @param CSDocument 
   * ( csserverusr, csserver, csarchive, language, confsrv, content )
   * @throws CSException
   *
   */
  public void documentRetrieve (CSDocument doc) throws CSException;





 /**
   * This function sets new item specific information in the
   * repository.
   *
   * @param CSDocument 
   * ( csserverusr, csserver, csarchive, reposobjecttype, 
   *   content, editor, newstatus, newcategory, confsrv, errormod, nfromobject)
   * @throws CSException
   *
   */
  public void documentUpdate (CSDocument doc) throws CSException;

  /** 
   * This function archives a specified document in
   * the CM CommonStore archive.
   *
   * @param CSDocument 
   * ( csserverusr, csserver, cscabinet, cscfoldertype, csdocumenttype, csfolderid, authorid )
   *
   */
  public void dominoArchive(CSDocument doc);

  /** 
   * This function deletes a specified document in the CM CommonStore
   * archive. 
   *
   * @param CSDocument ( csserverusr, csserver, cscabinet, cscfoldertype, csdocumenttype, partialarchive, csfolderid, deleteconfirm)
   *
   */
  public void dominoDelete(CSDocument doc);

  /** 
   * This function retrieves an item out of the CM CommonStore
   * archive.<br>
   *
   * @param CSDocument ( csserverusr, csserver, cscabinet, cscfoldertype, csdocumenttype, csfolderid, attrs)
   *
   */
  public void dominoRetrieve(CSDocument doc);

  /** 
   * This function searches in the document archive for
   * the given query.<br>
   *
   * @param CSQuery ( csserverusr,csserver, cscabinet, cscfoldertype, attrs, partialarchive, deleteconfirm)
   *
   */
  public void dominoSearch(CSQuery qry);

}
