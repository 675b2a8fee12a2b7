/*
 * Converts repository items between the single-document shape callers use and the eRecord shape,
 * in which each component travels as a document of its own, for both archive and retrieve traffic.
 * Requests go through convertArchiveRequest or convertRetrieveRequest. In eRecord mode these split
 * a document into one single-component document per component; in generic mode they return a
 * one-element array holding a deep copy. Responses go through convertArchiveResponse or
 * convertRetrieveResponse, which check that the array holds only documents or only folders and
 * merge the parts back into one document with a component per part. The clone helpers build new
 * item objects, copy fields, return codes and attributes, and recurse into folder items, while the
 * CDI attribute keyed by the archive entry's INTERNAL_CDISIS name is taken off components on the
 * way out.
 */
package com.ibm.esd.commonstore.agent.logic;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds no fields, so calls share no state and may come in any order. The conversion methods all
 * build their output through the public clone helpers, so a change to a helper changes every
 * direction at once.
 */
public class CSAgentERecordConverter {
  
  /**
   * Chooses the request conversion by mode and by runtime type. With useERecord, a document is
   * split and a folder goes to the folder overload; anything else is refused. Without it, a
   * document is copied with its component CDI attributes removed, and any other item is
   * deep-copied unchanged. A null item fails with CSInternalException before the mode is read.
   */
  public CSRepositoryItem[] convertArchiveRequest(boolean useERecord,      
                                           CSRepositoryItem repositoryItem,
                                           CSArchiveEntry repository)
                                             throws CSNotSupportedException, 
                                                    CSInternalException, 
                                                    CSCustomizingException, 
                                                    CSAttributeUsageException
  {
    CSRepositoryItem outgoingRepositoryItems[] = null;
    if(repositoryItem == null)
    {
      throw new CSInternalException("Incoming repository item not set.");
    }
    
    if(useERecord)
    {
      if(repositoryItem instanceof CSDocument)
      { 
        outgoingRepositoryItems = convertArchiveRequestToERecord(repository, (CSDocument)repositoryItem);
      }
      else if(repositoryItem instanceof CSFolder)
      { 
        // The cast selects the CSFolder overload, which accepts only folders that contain no
        // items.
        outgoingRepositoryItems = convertArchiveRequestToERecord(repository, (CSFolder)repositoryItem);
      }
      else
      {
        // A plain CSRepositoryItem that is neither a document nor a folder ends here in eRecord
        // mode.
        throw new CSNotSupportedException("Only eRecords Storage of documents/folders structures are supported.");
      }
    }else
    {      
      if(repositoryItem instanceof CSDocument)
      {
        // Generic documents keep one structure; only the CDI attributes on their components are
        // dropped.
        outgoingRepositoryItems = convertArchiveRequestToGeneric(repository, (CSDocument)repositoryItem);
      }else
      {
        // clone all other repository items
        outgoingRepositoryItems = new CSRepositoryItem[1];
        // Folders and plain items keep all their attributes here, because only the document path
        // strips the CDI.
        outgoingRepositoryItems[0] = cloneRepositoryItem(repositoryItem);
      }
    }
    return outgoingRepositoryItems;
  }
  
  /**
   * Splits the document into one document per component. Each output copies the parent's id,
   * repository id, times, status, base path, native PID, SIS access value, return code and
   * attributes, and holds a copy of exactly one component. For a document with three components
   * the result is three documents, all carrying the parent's id, whose components copy components
   * 0, 1 and 2 in that order. A document with no components gives an empty array.
   */
  public CSRepositoryItem[] convertArchiveRequestToERecord(CSArchiveEntry repository, CSDocument repositoryItem)
                                                                       throws CSInternalException, 
                                                                              CSCustomizingException, 
                                                                              CSAttributeUsageException
  {
    CSRepositoryItem outgoingRepositoryItems[] = null;
    if(repositoryItem == null)
    {
      throw new CSInternalException("Incoming document item not set.");
    }
  
    int componentsSize = repositoryItem.componentCount();
    // One slot per component, and the loop fills every slot, so no entry of the returned array
    // stays null.
    CSDocument outCsDocuments[] = new CSDocument[componentsSize];
    
    CSDocument  couDocument   = null;
    CSComponent couComponent  = null;
    CSComponent incComponent  = null;
    Vector outComponents      = null;
    CSAttribute sisatCdi      = null;
        
    // treat each component as a new document structure
    for(int i=0; i<componentsSize; i++)
    {
      couDocument = new CSDocument();
      // add document prop from the document
      couDocument.setId(repositoryItem.getId());
      couDocument.setRepositoryId(repositoryItem.getRepositoryId());
      couDocument.setTimeC(repositoryItem.getTimeC());
      couDocument.setDateC(repositoryItem.getDateC());
      couDocument.setTimeM(repositoryItem.getTimeM());
      couDocument.setDateM(repositoryItem.getDateM());
      couDocument.setStatus(repositoryItem.getStatus());
      // A null base path is skipped, so the new item keeps its default. The same guard appears
      // wherever a base path is copied in this class.
      if(repositoryItem.getBasePath() != null)
      {
        couDocument.setBasePath(repositoryItem.getBasePath());
      }
      couDocument.setNativePID(repositoryItem.getNativePID());
      couDocument.setSisAccessCRI(repositoryItem.getSisAccessCRI());
      // add documents return code
      couDocument.setRc(cloneReturnCode(repositoryItem.getRc()));
      // add document attributes
      addCloneAttributes(couDocument, repositoryItem.getAttributes());
      // create new component
      couComponent = new CSComponent();
      // A null component at this index throws NullPointerException on the next line; this path
      // makes no null check on components.
      incComponent = repositoryItem.componentAt(i);
      if( incComponent.getBasePath() != null)
      {
        couComponent.setBasePath(incComponent.getBasePath());
      }
      couComponent.setContentLength(incComponent.getContentLength());
      couComponent.setContentType(incComponent.getContentType());
      couComponent.setCsFileName(incComponent.getCsFileName());
      couComponent.setDateC(incComponent.getDateC());
      couComponent.setDateM(incComponent.getDateM());
      couComponent.setFile(incComponent.getFile());
      couComponent.setId(incComponent.getId());
      couComponent.setNativePID(incComponent.getNativePID());
      couComponent.setOffsetEnd(incComponent.getOffsetEnd());
      couComponent.setOffsetStart(incComponent.getOffsetStart());
      couComponent.setOrgFilename(incComponent.getOrgFilename());
      couComponent.setRepositoryId(incComponent.getRepositoryId());
      couComponent.setStatus(incComponent.getStatus());
      couComponent.setTimeC(incComponent.getTimeC());
      couComponent.setTimeM(incComponent.getTimeM());
      couComponent.setRc(cloneReturnCode(incComponent.getRc()));
      // add component attributes
      addCloneAttributes(couComponent, incComponent.getAttributes());
      // add new component to the vector components and set them as content in the outgoing document       
      outComponents = new Vector(1);      
      outComponents.add(couComponent);      
      
      // now retrieve and delete (if available) SIS CDI attribute
      sisatCdi = retrieveAndRemoveSISCDI(repository, couComponent);
      
      // When the component had a CDI, any CDI that came along with the parent's attributes is
      // removed first, and then the component's value is added. For example, with parent CDI P and
      // component CDI C1, output document 1 ends with C1 and its component with none. Without a
      // component CDI, the document keeps the parent attributes it copied.
      if(sisatCdi != null) 
      {        
        retrieveAndRemoveSISCDI(repository, couDocument);
        couDocument.addAttribute(sisatCdi);
      }      
      
      couDocument.setComponents(outComponents);      
      outCsDocuments[i] = couDocument;
    }
    outgoingRepositoryItems = outCsDocuments;
    return outgoingRepositoryItems;    
  }
  
  /**
   * Returns a one-element array holding a deep copy of the document in which every non-null
   * component has lost its CDI attribute. The CDI is discarded, not moved to the document, and
   * document-level attributes stay as copied. With a null repository or an empty internal
   * attribute name, nothing is removed.
   */
  public CSRepositoryItem[] convertArchiveRequestToGeneric(CSArchiveEntry repository, CSDocument repositoryItem)
                                      throws CSCustomizingException, 
                                             CSAttributeUsageException, 
                                             CSInternalException
  {
    CSRepositoryItem[] outgoingRepositoryItems = new CSRepositoryItem[1];
    outgoingRepositoryItems[0] = cloneDocument(repositoryItem);        
    if(outgoingRepositoryItems[0] instanceof CSDocument)
    {
      CSDocument outCsDocument = (CSDocument)outgoingRepositoryItems[0];
      CSComponent couComponent  = null;
      if(outCsDocument.components() != null)
      {
        // now retrieve and delete (if available) SIS CDI attribute
        for(int i=0; i<outCsDocument.componentCount(); i++)
        {
          // Components of the copy are read one by one, and removing attributes does not change
          // the component list, so the loop bound stays the same.
          couComponent = outCsDocument.componentAt(i);
          if(couComponent != null)
          {
            retrieveAndRemoveSISCDI(repository, couComponent);
          }
        }
      }
    }
    return outgoingRepositoryItems;
  }
  
  /**
   * Validates the parts an archive call returned, then rebuilds one item from them. In eRecord
   * mode, a set of documents is merged into one document, and a set of folders yields a copy of
   * folder 0 only. In generic mode, exactly one element of either kind is required and copied.
   */
  public CSRepositoryItem convertArchiveResponse(boolean useERecord, CSRepositoryItem repositoryItems[])
                                                 throws CSInternalException, 
                                                        CSNotSupportedException, 
                                                        CSCustomizingException, 
                                                        CSAttributeUsageException
  {
    CSRepositoryItem itemResult = null; 
    if(repositoryItems == null)
    {
      throw new CSInternalException("Incoming repository items not set.");
    }
    if(repositoryItems.length == 0)
    {
      throw new CSInternalException("Incoming repository items set, but contains 0 elements.");
    }
    // check the elements of the repository set
    if(repositoryItems[0] instanceof CSDocument)
    {
      // The first element fixes the kind, and every element, the first included, must be non-null
      // and of that kind. A mix therefore fails with CSInternalException naming the first bad
      // index: for [document, folder], index 0 passes and index 1 fails. A null first element is
      // of neither type and is rejected as unsupported.
      for(int i=0; i<repositoryItems.length; i++)
      {
        if(repositoryItems[i] == null)
        {
          throw new CSInternalException("Incoming repository element "+i+" not set");
        }
        else if((repositoryItems[i] instanceof CSDocument) == false)
        {
           throw new CSInternalException("Incoming repository element "+ i +
                                         " is not a CS document(1st element)");
        }
      }
    }
    else if(repositoryItems[0] instanceof CSFolder)
     {
        for(int i=0; i<repositoryItems.length; i++)
        {
          if(repositoryItems[i] == null)
          {
            throw new CSInternalException("Incoming repository element "+i+" not set");
          }
          else if((repositoryItems[i] instanceof CSFolder) == false)
          {
             throw new CSInternalException("Incoming repository element "+ i +
                                          " is not a CS folder(1st element)");
          }
        }
     }else
     {
       // repository set is neither document nore folder
       throw new CSInternalException("Repository item sent is not supported in archive request.");
     }
    
    if(useERecord)
    {
      if(repositoryItems[0] instanceof CSDocument)
      {     
        // Copying into a typed array lets the merge take CSDocument[]; the casts cannot fail
        // because the loop above checked each element.
        CSDocument[] inReps = new CSDocument[repositoryItems.length];
        for(int i=0; i<repositoryItems.length; i++)
        {
          inReps[i] = (CSDocument)repositoryItems[i];
        }        
        itemResult = convertArchiveResponseFromERecord(inReps);
      }
      else if(repositoryItems[0] instanceof CSFolder)
      {          
        // Only folder 0 is copied; further folders in the set are not part of the result.
        itemResult = cloneRepositoryItem(repositoryItems[0]);
      }
      else
      {
        throw new CSNotSupportedException("eRecords Storage of CSFolder structures are not supported in archive response."); 
      }
    }else
    {
      // Generic mode expects the single item a generic request produced, so two or more elements
      // fail here even when each one is valid.
      if(repositoryItems.length != 1)
      {
         throw new CSInternalException("For generic response only one element is expected, but "+
                                       repositoryItems.length + " got.");        
      }
      itemResult = cloneRepositoryItem(repositoryItems[0]);
    }
    return itemResult;
  }
  
  /**
   * Merges the split documents back into one document with one component per input, in input
   * order. The merged document gets an empty id and native PID. It takes repository id, times,
   * status, base path, SIS access value and return code from document 0, and no attributes are
   * copied onto it. Each component takes its id and native PID from its part document, its file
   * data from that document's component 0, and that document's attributes. Any attribute held at
   * document level, such as the CDI the split places there, therefore ends up on the component.
   */
  public CSRepositoryItem convertArchiveResponseFromERecord(CSDocument repositoryItems[])
                                                     throws CSCustomizingException, CSInternalException, CSAttributeUsageException
  {      
    CSRepositoryItem itemResult = null; 
    if(repositoryItems == null)
    {
      throw new CSInternalException("Incoming document item not set.");
    }
    
    // build a new document structure with one component for each incoming document
    
    if(repositoryItems.length == 0)
    {
      // An empty array fails as well, with the same message as a null one.
      throw new CSInternalException("Incoming document item not set.");
    }
    
    int inrSize = repositoryItems.length;
    
    CSDocument      outDocument   = new CSDocument();
    CSComponent     outComponent  = null; 
    CSComponent     incComponent  = null; 
    
    Vector outComponents  = new Vector(inrSize);    
     // fill the elements of all document with all components of all documents in a new document
    outDocument.setId("");
    outDocument.setNativePID("");
    
    outDocument.setRepositoryId(repositoryItems[0].getRepositoryId());
    outDocument.setTimeC(repositoryItems[0].getTimeC());
    outDocument.setDateC(repositoryItems[0].getDateC());
    outDocument.setTimeM(repositoryItems[0].getTimeM());
    outDocument.setDateM(repositoryItems[0].getDateM());
    outDocument.setStatus(repositoryItems[0].getStatus());
    if(repositoryItems[0].getBasePath() != null)
    {
      outDocument.setBasePath(repositoryItems[0].getBasePath());
    }
    outDocument.setSisAccessCRI(repositoryItems[0].getSisAccessCRI());
    // The return code comes from document 0 only, so codes reported by later parts show only on
    // their own components.
    outDocument.setRc(cloneReturnCode(repositoryItems[0].getRc()));
    
    for(int i=0; i<inrSize; i++)
    {
      outComponent = new CSComponent();
      // always set the component[0] data of an incoming document and keep the
      // ID of the document.
      incComponent = repositoryItems[i].componentAt(0);      
      if( incComponent.getBasePath() != null)
      {
        outComponent.setBasePath(incComponent.getBasePath());
      }
      // Id and native PID come from the part document, not from its component, so each merged
      // component carries its part's identity.
      outComponent.setId(repositoryItems[i].getId());
      outComponent.setNativePID(repositoryItems[i].getNativePID());
      outComponent.setContentLength(incComponent.getContentLength());
      outComponent.setContentType(incComponent.getContentType());
      outComponent.setCsFileName(incComponent.getCsFileName());
      outComponent.setDateC(incComponent.getDateC());
      outComponent.setDateM(incComponent.getDateM());
      outComponent.setFile(incComponent.getFile());
      outComponent.setOffsetEnd(incComponent.getOffsetEnd());
      outComponent.setOffsetStart(incComponent.getOffsetStart());
      outComponent.setOrgFilename(incComponent.getOrgFilename());
      outComponent.setRepositoryId(incComponent.getRepositoryId());
      outComponent.setStatus(incComponent.getStatus());
      outComponent.setTimeC(incComponent.getTimeC());
      outComponent.setTimeM(incComponent.getTimeM());
      outComponent.setRc(cloneReturnCode(incComponent.getRc()));
      addCloneAttributes(outComponent, repositoryItems[i].getAttributes());     
      // add(i, ...) with i equal to the current size appends, so component i matches input
      // document i.
      outComponents.add(i, outComponent);
    }
    // add all components from all documents to the document and return it     
    outDocument.setComponents(outComponents);
    itemResult = outDocument;
    return itemResult;
  }

  /**
   * Retrieve counterpart of convertArchiveRequest. In eRecord mode, only documents are accepted,
   * and any folder or other item is refused with CSNotSupportedException, whereas the archive path
   * accepts a folder with no items. The generic branches behave as in the archive case.
   */
  public CSRepositoryItem[] convertRetrieveRequest(boolean useERecord,      
                                                   CSRepositoryItem repositoryItem,
                                                   CSArchiveEntry repository)
                                            throws CSInternalException, CSCustomizingException, 
                                                   CSAttributeUsageException, CSNotSupportedException
  {
    CSRepositoryItem outgoingRepositoryItems[] = null;
    if(repositoryItem == null)
    {
      throw new CSInternalException("Incoming repository item not set.");
    }
    
    if(useERecord)
    { 
      if(repositoryItem instanceof CSDocument)
      {
        outgoingRepositoryItems = convertRetrieveRequestToERecord(repository,(CSDocument)repositoryItem);        
      }
      else
      {
        throw new CSNotSupportedException("eRecords Storage of CSFolder structures are not supported.");        
      }
    }else
    {
      if(repositoryItem instanceof CSDocument)
      {
        outgoingRepositoryItems = convertRetrieveRequestToGeneric(repository,(CSDocument)repositoryItem);
      }else
      {
        // clone all other repository items
        outgoingRepositoryItems = new CSRepositoryItem[1];
        outgoingRepositoryItems[0] = cloneRepositoryItem(repositoryItem);
      }
    }
    return outgoingRepositoryItems;
  }
  
  /**
   * Works like the archive generic path: a one-element array with a deep copy whose non-null
   * components have lost their CDI. Here, a null document is rejected with CSInternalException
   * before any copying.
   */
  public CSRepositoryItem[] convertRetrieveRequestToGeneric(CSArchiveEntry repository,
                                                            CSDocument repositoryItem)
                                            throws CSInternalException, 
                                                   CSAttributeUsageException, 
                                                   CSCustomizingException
  {
      CSRepositoryItem outgoingRepositoryItems[] = new CSRepositoryItem[1];
      
      if(repositoryItem == null)
      {
        throw new CSInternalException("Incoming document not set.");
      }
      
      outgoingRepositoryItems[0] = cloneDocument(repositoryItem);
      
      if(outgoingRepositoryItems[0] instanceof CSDocument)
      {
        CSDocument couDocument = (CSDocument)outgoingRepositoryItems[0];
        CSComponent couComponent  = null;
        
        if(couDocument.components() != null)
        {
          for(int i=0; i<couDocument.componentCount(); i++)
          {
            couComponent = couDocument.componentAt(i);
            if(couComponent != null)
            {
              retrieveAndRemoveSISCDI(repository, couComponent);
            }
          }
        }      
      }
      return outgoingRepositoryItems;
  }
  
  /**
   * Splits the document like the archive split, but each output document takes its identity from
   * its component. Id, times, dates, status, native PID and base path come from the component,
   * while repository id, SIS access value, return code and attributes come from the parent. The
   * new component gets only file data, repository id, native PID, return code and attributes, with
   * no id, times or status of its own. For example, a document with components A and B yields two
   * documents whose ids are those of A and B.
   */
  public CSRepositoryItem[] convertRetrieveRequestToERecord(CSArchiveEntry repository, CSDocument repositoryItem)
                                      throws CSInternalException, CSCustomizingException, CSAttributeUsageException
  {
    CSRepositoryItem outgoingRepositoryItems[] = null;
    if(repositoryItem == null)
    {
      throw new CSInternalException("Incoming document item not set.");
    }
  
    int componentsSize = repositoryItem.componentCount();
    CSDocument outCsDocuments[] = new CSDocument[componentsSize];
    
    CSDocument  couDocument   = null;
    CSComponent couComponent  = null;
    CSComponent incComponent  = null;
    Vector outComponents      = null;
    CSAttribute sisatCdi      = null;
        
    // treat each component as a new document structure
    for(int i=0; i<componentsSize; i++)
    {
      couDocument = new CSDocument();      
      // add the document contents to the component
      couDocument.setRepositoryId(repositoryItem.getRepositoryId());
      couDocument.setSisAccessCRI(repositoryItem.getSisAccessCRI());      
      // add document return code
      couDocument.setRc(cloneReturnCode(repositoryItem.getRc()));
      // add document attributes
      addCloneAttributes(couDocument, repositoryItem.getAttributes());
      
      // create new component
      couComponent = new CSComponent();
      // fill document data with component data
      incComponent = repositoryItem.componentAt(i);
      // The merge put each part document's id on its component, so splitting a merged document
      // here sends each part under its own part id again.
      couDocument.setId(incComponent.getId());
      couDocument.setTimeC(incComponent.getTimeC());
      couDocument.setDateC(incComponent.getDateC());
      couDocument.setTimeM(incComponent.getTimeM());
      couDocument.setDateM(incComponent.getDateM());
      couDocument.setStatus(incComponent.getStatus());
      couDocument.setNativePID(incComponent.getNativePID());
      // Unlike the archive split, the base path goes onto the document rather than onto the new
      // component.
      if(incComponent.getBasePath() != null)
      {
        couDocument.setBasePath(incComponent.getBasePath());
      }
      // file data
      couComponent.setContentLength(incComponent.getContentLength());
      couComponent.setContentType(incComponent.getContentType());
      couComponent.setCsFileName(incComponent.getCsFileName());
      couComponent.setFile(incComponent.getFile());
      couComponent.setNativePID(incComponent.getNativePID());
      couComponent.setOffsetEnd(incComponent.getOffsetEnd());
      couComponent.setOffsetStart(incComponent.getOffsetStart());
      couComponent.setOrgFilename(incComponent.getOrgFilename());
      couComponent.setRepositoryId(incComponent.getRepositoryId());
      couComponent.setRc(cloneReturnCode(incComponent.getRc()));
      // attributes
      addCloneAttributes(couComponent, incComponent.getAttributes());
      
      // add new component to a components vector
      outComponents = new Vector(1);
      outComponents.add(couComponent);
      
      // now retrieve and delete (if available) SIS CDI attribute
      sisatCdi = retrieveAndRemoveSISCDI(repository, couComponent);
      // As in the archive split, a component CDI replaces any CDI among the parent attributes
      // copied onto the document.
      if(sisatCdi != null)
      {
        retrieveAndRemoveSISCDI(repository, couDocument);
        couDocument.addAttribute(sisatCdi);
      }
      
      // each component becomes its own document
      outCsDocuments[i] = couDocument;
    }
    outgoingRepositoryItems = outCsDocuments;
    return outgoingRepositoryItems;    
  }
  
  /**
   * Validates the parts a retrieve call returned with the same rules as convertArchiveResponse.
   * eRecord document sets are then merged by convertRetrieveResponseFromERecord, an eRecord folder
   * set is refused, and generic mode copies its single element.
   */
  public CSRepositoryItem convertRetrieveResponse(boolean useERecord, CSRepositoryItem repositoryItems[])
                                          throws CSInternalException,
                                                 CSCustomizingException, 
                                                 CSAttributeUsageException,
                                                 CSNotSupportedException
  {
    CSRepositoryItem itemResult = null; 
    if(repositoryItems == null)
    {
      throw new CSInternalException("Incoming repository items not set.");
    }
    if(repositoryItems.length == 0)
    {
      throw new CSInternalException("Incoming repository items set, but contains 0 elements.");
    }
    // check the elements of the repository set
    if(repositoryItems[0] instanceof CSDocument)
    {
      // Same uniform-kind check as the archive response: the first element fixes whether all
      // elements must be documents or all folders, and a null or mismatched element fails with its
      // index.
      for(int i=0; i<repositoryItems.length; i++)
      {
        if(repositoryItems[i] == null)
        {
          throw new CSInternalException("Incoming repository element "+i+" not set");
        }
        else if((repositoryItems[i] instanceof CSDocument) == false)
        {
           throw new CSInternalException("Incoming repository element "+ i + 
                                         " is not a CS document(1st element)");
        }
      }              
    }
    else if(repositoryItems[0] instanceof CSFolder)
     {
        for(int i=0; i<repositoryItems.length; i++)
        {
          if(repositoryItems[i] == null)
          {
            throw new CSInternalException("Incoming repository element "+i+" not set");
          }else if((repositoryItems[i] instanceof CSFolder) == false)
          {
             throw new CSInternalException("Incoming repository element "+ i + 
                                          " is not a CS folder(1st element)");
          }
        }       
     }else
     {
       // repository set is neither document nore folder
       throw new CSInternalException("Repository item sent is not supported in retrieve response.");
     }
    
    if(useERecord)
    {    
      if(repositoryItems[0] instanceof CSDocument)
      {         
        CSDocument[] inReps = new CSDocument[repositoryItems.length];
        for(int i=0; i<repositoryItems.length; i++)
        {
          inReps[i] = (CSDocument)repositoryItems[i];
        }       
        itemResult = convertRetrieveResponseFromERecord(inReps);
      }else if(repositoryItems[0] instanceof CSFolder)
       {          
          // Unlike the archive response, which copies folder 0, a folder set is refused here in
          // eRecord mode.
          throw new CSNotSupportedException("eRecords Storage of CSFolder structures are not supported in archive response."); 
       }
    }else
    {
      if(repositoryItems.length != 1)
      {
         throw new CSInternalException("For generic response only one element is expected, but "+
                                       repositoryItems.length + " got.");        
      }
      // Exactly one element reaches this point, so the copy is the whole result.
      itemResult = cloneRepositoryItem(repositoryItems[0]);
    }
    return itemResult;
  }
  
  
  /**
   * Merges retrieved part documents into one document with a component per part, in input order.
   * Unlike the archive merge, the document also receives copies of document 0's attributes. Each
   * component takes id, repository id, times, dates, status and native PID from its part document,
   * file data and base path from that document's component 0, and that document's attributes. The
   * merged return code is the first non-zero part code, so a failure in any part shows on the
   * whole document.
   */
  public CSRepositoryItem convertRetrieveResponseFromERecord(CSDocument repositoryItems[])
                                         throws CSCustomizingException, CSInternalException, CSAttributeUsageException
  {      
    CSRepositoryItem itemResult = null; 
    if(repositoryItems == null)
    {
      throw new CSInternalException("Incoming document item not set.");
    }
    
    if(repositoryItems.length == 0)
    {
      throw new CSInternalException("Incoming document item not set.");
    }
    
    // build one component for each incoming document and store all of them
    // in a new document.
    
    int inrSize = repositoryItems.length;
    
    CSDocument      outDocument   = new CSDocument();
    CSComponent     outComponent  = null; 
    CSComponent     incComponent  = null;
    
    Vector outComponents  = new Vector(inrSize);
    
    // create a new document and add some important data
    outDocument.setId("");
    outDocument.setNativePID("");
    
    outDocument.setRepositoryId(repositoryItems[0].getRepositoryId());
    outDocument.setTimeC(repositoryItems[0].getTimeC());
    outDocument.setDateC(repositoryItems[0].getDateC());
    outDocument.setTimeM(repositoryItems[0].getTimeM());
    outDocument.setDateM(repositoryItems[0].getDateM());
    outDocument.setStatus(repositoryItems[0].getStatus());
    outDocument.setSisAccessCRI(repositoryItems[0].getSisAccessCRI());
    // Document 0's attributes are copied twice, once onto the merged document and once onto
    // component 0, as separate copies.
    addCloneAttributes(outDocument, repositoryItems[0].getAttributes());
    
    // rc starts as a copy of document 0's code and is replaced only while it is still zero and a
    // part reports non-zero, so it changes at most once. Part codes 0, 4, 8 give a copy of part
    // 1's code 4; codes 2, 4 keep document 0's code 2.
    CSReturnCode rc = cloneReturnCode(repositoryItems[0].getRc()); 
    // This value is provisional: the loop may choose another code, and the document's return code
    // is set again after the loop.
    outDocument.setRc(rc);
    // create a new component for each document contained in the repositoryItems.
    for(int i=0; i<inrSize; i++)
    {
      outComponent = new CSComponent();
      
      outComponent.setId(repositoryItems[i].getId());
      outComponent.setRepositoryId(repositoryItems[i].getRepositoryId());
      outComponent.setTimeC(repositoryItems[i].getTimeC());
      outComponent.setDateC(repositoryItems[i].getDateC());
      outComponent.setTimeM(repositoryItems[i].getTimeM());
      outComponent.setDateM(repositoryItems[i].getDateM());
      outComponent.setStatus(repositoryItems[i].getStatus());
      outComponent.setNativePID(repositoryItems[i].getNativePID());
      
      incComponent = repositoryItems[i].componentAt(0);
      outComponent.setContentLength(incComponent.getContentLength());
      outComponent.setContentType(incComponent.getContentType());
      outComponent.setCsFileName(incComponent.getCsFileName());
      outComponent.setFile(incComponent.getFile());
      outComponent.setOffsetEnd(incComponent.getOffsetEnd());
      outComponent.setOffsetStart(incComponent.getOffsetStart());
      outComponent.setOrgFilename(incComponent.getOrgFilename());
      if( incComponent.getBasePath() != null)
      {
        outComponent.setBasePath(incComponent.getBasePath());
      }
      addCloneAttributes(outComponent, repositoryItems[i].getAttributes());
      
      // Every part, document 0 included, must carry a return code here; the comparison below calls
      // getRetCode on both rc and partRC.
      CSReturnCode partRC = repositoryItems[i].getRc(); 
      outComponent.setRc(cloneReturnCode(partRC));
      if( rc.getRetCode() == 0 && 
          partRC.getRetCode() != 0)
      {
        rc = cloneReturnCode(partRC);
      } 
      outComponents.add(i, outComponent);
    }
    // the document reports the first failing part return code
    outDocument.setRc(rc);
    
    outDocument.setComponents(outComponents);
    itemResult = outDocument;
    return itemResult;    
  }
  /**
   * Copies the six return code fields into a new CSReturnCode. A null input gives null back, so
   * callers can pass an item's return code without checking it first.
   */
  public CSReturnCode cloneReturnCode(CSReturnCode source)
  {
    CSReturnCode returnCode = null;
    if(source != null)
    {
      returnCode = new CSReturnCode();
      returnCode.setRetCode(source.getRetCode());
      returnCode.setArchiveReturnCode(source.getArchiveReturnCode());
      returnCode.setArchiveExtReturnCode(source.getArchiveExtReturnCode());
      returnCode.setArchiveReasonCode(source.getArchiveReasonCode());
      returnCode.setErrorDescription(source.getErrorDescription());
      returnCode.setModule(source.getModule());
    }
    return returnCode;
  }
  
  /**
   * Builds the copy with CSAttribute's copy constructor, and any CSAttributeUsageException from
   * that constructor reaches the caller.
   */
  public CSAttribute cloneAttribute(CSAttribute source)
                                    throws CSAttributeUsageException
  {
    CSAttribute attribute = null;
    attribute = new CSAttribute(source);
    if(source != null)
    {
      attribute = new CSAttribute(source);
    }
    return attribute;
  }

  /**
   * Deep-copies a document: base fields, SIS access value, return code and attributes, then one
   * new component per incoming component, in the same order, with all its fields, return code and
   * attributes. The argument must not be null, since its fields are read without a check.
   */
  public CSDocument cloneDocument(CSDocument incDocument)
                                   throws CSAttributeUsageException, CSCustomizingException, CSInternalException
  {
    CSDocument  couDocument   = null;
    CSComponent couComponent  = null;
    CSComponent incComponent  = null;
    Vector outComponents      = null;
        
    couDocument = new CSDocument();
    couDocument.setId(incDocument.getId());
    couDocument.setRepositoryId(incDocument.getRepositoryId());
    couDocument.setTimeC(incDocument.getTimeC());
    couDocument.setDateC(incDocument.getDateC());
    couDocument.setTimeM(incDocument.getTimeM());
    couDocument.setDateM(incDocument.getDateM());
    couDocument.setStatus(incDocument.getStatus());
    if(incDocument.getBasePath() != null)
    {
      couDocument.setBasePath(incDocument.getBasePath());
    }
    couDocument.setNativePID(incDocument.getNativePID());
    couDocument.setSisAccessCRI(incDocument.getSisAccessCRI());
    couDocument.setRc(cloneReturnCode(incDocument.getRc()));
    addCloneAttributes(couDocument, incDocument.getAttributes());
    // Components are set only when the count is above zero, so a document with no components gets
    // a copy that keeps the component list a new CSDocument starts with.
    if(incDocument.componentCount()>0)
    {
      outComponents = new Vector(incDocument.componentCount());
      for(int i=0; i<incDocument.componentCount(); i++)
      {
         // create new component
        couComponent = new CSComponent();
        incComponent = incDocument.componentAt(i);
        if(incComponent.getBasePath() != null)
        {
          couComponent.setBasePath(incComponent.getBasePath());
        }
        couComponent.setContentLength(incComponent.getContentLength());
        couComponent.setContentType(incComponent.getContentType());
        couComponent.setCsFileName(incComponent.getCsFileName());
        couComponent.setDateC(incComponent.getDateC());
        couComponent.setDateM(incComponent.getDateM());
        couComponent.setFile(incComponent.getFile());
        couComponent.setId(incComponent.getId());
        couComponent.setNativePID(incComponent.getNativePID());
        couComponent.setOffsetEnd(incComponent.getOffsetEnd());
        couComponent.setOffsetStart(incComponent.getOffsetStart());
        couComponent.setOrgFilename(incComponent.getOrgFilename());
        couComponent.setRepositoryId(incComponent.getRepositoryId());
        couComponent.setStatus(incComponent.getStatus());
        couComponent.setTimeC(incComponent.getTimeC());
        couComponent.setTimeM(incComponent.getTimeM());
        couComponent.setRc(cloneReturnCode(incComponent.getRc()));
        // add component attributes
        addCloneAttributes(couComponent, incComponent.getAttributes());
        // add component to components of the outgoing document  
        outComponents.add(i, couComponent);
      }
      couDocument.setComponents(outComponents);
    }
    return couDocument;
  }
  
  /**
   * Copies a plain repository item's common fields, return code and attributes into a new
   * CSRepositoryItem. cloneRepositoryItem uses it for items that are neither documents nor
   * folders.
   */
  public CSRepositoryItem cloneRepositoryItemInstance(CSRepositoryItem source)
                                             throws CSAttributeUsageException, 
                                                    CSCustomizingException, 
                                                    CSInternalException
  {
    CSRepositoryItem repItem = new CSRepositoryItem();
    repItem.setId(source.getId());
    repItem.setRepositoryId(source.getRepositoryId());
    repItem.setTimeC(source.getTimeC());
    repItem.setDateC(source.getDateC());
    repItem.setTimeM(source.getTimeM());
    repItem.setDateM(source.getDateM());
    repItem.setStatus(source.getStatus());
    if(source.getBasePath() != null)
    {
      repItem.setBasePath(source.getBasePath());
    }
    repItem.setNativePID(source.getNativePID());
    repItem.setRc(cloneReturnCode(source.getRc()));
    addCloneAttributes(repItem, source.getAttributes());
    return repItem;
  }

  /**
   * Copies a folder's own fields, attributes and return code, then clones each contained item
   * through cloneRepositoryItem, so nested folders and documents are copied recursively to any
   * depth. Item i of the copy is the clone of item i.
   */
  public CSFolder cloneFolder(CSFolder source)
                              throws CSCustomizingException, CSAttributeUsageException, 
                                     CSNotSupportedException, CSInternalException
  {
    CSFolder folder = new CSFolder();
    
    if(source.getBasePath() != null)
    {
      folder.setBasePath(source.getBasePath());
    }
    folder.setDateC(source.getDateC());
    folder.setDateM(source.getDateM());
    folder.setId(source.getId());
    folder.setNativePID(source.getNativePID());
    folder.setRepositoryId(source.getRepositoryId());
    folder.setStatus(source.getStatus());
    folder.setTimeC(source.getTimeC());
    folder.setTimeM(source.getTimeM());
    
    addCloneAttributes(folder, source.getAttributes());
    
    folder.setRc(cloneReturnCode(source.getRc()));
    
    Vector items = source.getItems();
    // A null item list leaves the copy's list unset. A null element inside the list reaches
    // cloneRepositoryItem and fails there with CSNotSupportedException.
    if(items != null)
    {
      Vector outItems = new Vector(items.size());
      CSRepositoryItem incItemD = null;
      for(int i=0; i<items.size(); i++)
      {
        incItemD = (CSRepositoryItem)items.get(i);
        outItems.add(i, cloneRepositoryItem(incItemD));
      }
      folder.setItems(outItems);
    }
    return folder;
  }
  
  /**
   * Dispatches on runtime type. CSDocument and CSFolder are tested before CSRepositoryItem because
   * both are assigned to CSRepositoryItem here and would otherwise get only a base-field copy. Any
   * non-null argument matches one branch, so the exception is thrown only for null.
   */
  public CSRepositoryItem cloneRepositoryItem(CSRepositoryItem source)
                                              throws CSNotSupportedException, CSCustomizingException, 
                                                     CSAttributeUsageException, CSInternalException
  {
    CSRepositoryItem item = null;
       
    if(source instanceof CSDocument)
    {
      item = (CSRepositoryItem)cloneDocument((CSDocument)source);
    }else if(source instanceof CSFolder)
    {
      item = cloneFolder((CSFolder)source);
    }
    else if(source instanceof CSRepositoryItem)
    {
      item = cloneRepositoryItemInstance(source);
    }else
    {
      throw new CSNotSupportedException("Only CSDocument and CSFolder instances are supported as repository item.");
    }
    return item;
  }  
  
  /**
   * Adds a fresh copy of every value in the table to the item through addAttribute. Keys are
   * ignored, so the key the copy gets is whatever addAttribute uses. A null table adds nothing,
   * while a null item fails with CSInternalException even when the table is null. Values must be
   * CSAttribute instances for the cast below.
   */
  public void addCloneAttributes(CSRepositoryItem repItem, Hashtable attributes)
                                  throws CSInternalException, CSAttributeUsageException
  {
    CSAttribute   inAtAttribute   = null;
    
    if(repItem == null)
    {
      throw new CSInternalException("Repository item not set.");
    }
    
    if(attributes != null)
    {
      Set atAttrSet = attributes.entrySet();
      if(atAttrSet != null)
      {
        Iterator atAttrSetIt = null;
        atAttrSetIt = atAttrSet.iterator();
        while(atAttrSetIt.hasNext())
        {
          Map.Entry entry = (Map.Entry)atAttrSetIt.next();
          inAtAttribute = (CSAttribute)entry.getValue();
          repItem.addAttribute(cloneAttribute(inAtAttribute));
        }        
      }
    }
  }
  
  /**
   * Looks up the CDI under the name the archive entry gives for INTERNAL_CDISIS, removes it from
   * the item's attribute table and returns it. It returns null and removes nothing when the
   * repository, the name, the item or its table is null, when the name is empty, or when no
   * attribute has that key. The removal changes the item only if getAttributes returns the item's
   * own table, and the split methods rely on this when they move the CDI.
   */
  protected CSAttribute retrieveAndRemoveSISCDI(CSArchiveEntry repository, CSRepositoryItem component)
  {
    CSAttribute sisatCdi = null;
    String  sisatArchiveId = null;
    boolean isCdisis = false;
    if(repository != null)
    {
      sisatArchiveId = repository.getNameOfInternalAttribute("INTERNAL_CDISIS");
      
      if(sisatArchiveId != null)
      {
        if(sisatArchiveId.length() > 0)
        {
          isCdisis = true;
        }
      }   
      // now get the CDI from the component CSAttirbutes
      if(component != null)
      {
        if(isCdisis == true)
        {
          Hashtable cpAttributes = component.getAttributes();
          if(cpAttributes != null)
          {
            // the configured attribute name is the key of the CDI attribute
            sisatArchiveId = new String(sisatArchiveId);
            // The configured name is the lookup key, so a CDI stored under any other key is
            // neither found nor removed.
            sisatCdi = (CSAttribute)cpAttributes.get(sisatArchiveId);
            if(sisatCdi != null)
            {
              // remove it from the attributes
              cpAttributes.remove(sisatArchiveId);
            }
          }
        }
      }
    }
    return sisatCdi;
  }  
  
  /**
   * Accepts only a folder with no items and returns a one-element array holding a copy of it, so
   * only the folder's own fields, attributes and return code are passed on. A null folder fails
   * with CSInternalException.
   */
  public CSRepositoryItem[] convertArchiveRequestToERecord(CSArchiveEntry repository, CSFolder repositoryItem)
                                                  throws CSInternalException, CSNotSupportedException, 
                                                         CSCustomizingException, 
                                                         CSAttributeUsageException 
  {
    if(repositoryItem == null)
    {
      throw new CSInternalException("Incoming folder item not set.");
    }
  
    // folders that contain items are not supported in the eRecords mode
    if(repositoryItem.itemCount() > 0)
    {
      // A folder holding even one item is refused, so nested documents never reach the eRecord
      // split.
      throw new CSNotSupportedException("eRecords Storage of CSFolder structures with more containing items are not supported.");
    }
    
    CSRepositoryItem outFolder = cloneRepositoryItem(repositoryItem);
    return new CSRepositoryItem[]{outFolder};
  }
  
  
}
