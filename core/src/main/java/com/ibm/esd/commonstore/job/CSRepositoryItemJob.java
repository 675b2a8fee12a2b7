package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.api.CSWorkbasket;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemTypeException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryOperationTypeException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Job data to be transferred from the client to the server and vice versa.
 * The job data typically contains of a repository item, the operation to be
 * performed on this item and additional job data such as folder where to
 * move or link the item.
 * 
 */
public class CSRepositoryItemJob extends com.ibm.esd.commonstore.job.CSServerJob
{		
	/**
	 * Only stored and returned here; whether a folder retrieve also brings its items depends on
	 * the code that reads this flag.
	 */
	private boolean retrieveFolderWithContent = false;
	public final boolean isRetrieveFolderWithContent()
	{
		return retrieveFolderWithContent;
	}

	public final void setRetrieveFolderWithContent(
		boolean retrieveFolderWithContent)
	{
		this.retrieveFolderWithContent = retrieveFolderWithContent;
	}

	/** Access mode values to be used to check user permissions */
  //~ External constants:	
  public static final String ACCESSMODE_READ   = "r";
  /**
   * Access modes are single letters so several can be joined into one string, as DELETE jobs do
   * with "d" + "u" = "du".
   */
  public static final String ACCESSMODE_CREATE = "c";
  public static final String ACCESSMODE_UPDATE = "u";
  public static final String ACCESSMODE_DELETE = "d";
  public static final String ACCESSMODE_NONE   = "-";
  /**
   * All four single-letter modes joined together.
   */
  public static final String ACCESSMODE_FULL   = "rcud";
  

  private CSRepositoryItem repItem=null;    
  private CSWorkbasket workbasket=null;
  private CSRepositoryItemJobType operationType = CSRepositoryItemJobType.NONE;                                                                          
  private CSFolder linkFolder=null;    
  private CSFolder unlinkFolder=null;      
  /**
   * Starts as "-" (no access) until setAccessMode or setRequiredAccessMode is called.
   */
  private String accessMode=CSRepositoryItemJob.ACCESSMODE_NONE; 
  private boolean mapArchives=false;
  private CSFileNameHandlingType fileNameHandling = CSFileNameHandlingType.NONE;  
  /**
   * Construct a CSRepositoryItemJob
   */
  public CSRepositoryItemJob()
  {
  }

  /**
   * Construct a CSRepositoryItemJob for operationType
   */
  public CSRepositoryItemJob(CSRepositoryItemJobType operationType)
  {
    // Only the operation type is set; the access mode stays "-" until setRequiredAccessMode is
    // called.
    this.setOperationType(operationType);
  }

  /**
   * Add the file of all components of supplied document to temp files of this job.
   */
  public void addTempFilesOfDocument(CSDocument doc)
  {
    // A null document adds nothing. Components whose file is null are skipped.
    if (doc != null)
    {
      Enumeration enumeration = doc.components();

      while (enumeration.hasMoreElements())
      {
        File compFile = ((CSComponent) enumeration.nextElement()).getFile();

        if (compFile != null)
        {
          this.addTempFile(compFile);
        } // if compFile
      } // while
    } // if doc
  }

  /**
   * Add the item's base path to the temp files of this job only
   * if the base path is not being used by any component.
   *
   * If the base path is being used by any component, or the item
   * carries an error return code, it does NOT get a candidate for deletion.
   */
  public void addUnusedBasepathToTempFiles(CSRepositoryItem item)
  {
    // Only documents can mark the base path as in use; for any other item type the base path is
    // always added as a temp file.
    boolean basepathInUse = false;

        if (item != null)
        {
            File basePath = item.getBasePath();

            if (basePath != null)
            {
                // A null base path, or a null item, adds nothing.
                if (item instanceof CSDocument)
                {
                    Enumeration enumeration = ((CSDocument) item).components();

                    // The loop runs through all components without stopping early, so the last
                    // matching component or the later return-code check decides the flag.
                    while (enumeration.hasMoreElements())
                    {
                        File compFile = ((CSComponent) enumeration.
                                         nextElement()).
                            getFile();

                        // this job will not remove the job data folder if a 
                        // component uses it
                        if (compFile != null && basePath.equals(compFile))
                        {
                            basepathInUse = true;
                        }
                    } // while
                    
                    // A nonzero return code keeps the base path, so files are left in place after
                    // a failed operation. A null return code counts as success.
                    CSReturnCode rc = item.getRc();
                    if(rc != null && rc.getRetCode() != 0)
                    {
                    	basepathInUse = true; // indicate that we should not delete the basepath on error
                    }
                }
                else
                {
                    // Non-document items never keep their base path, whatever their return code.
                    basepathInUse = false;
                } // if else doc

                if (!basepathInUse)
                {
                    this.addTempFile(basePath);
                }
            } // if basePath
        } // if doc
  }
    
  /**
   * Get the access mode to be used for checking user permissions.
   * This is one of the following definitions:
   *  <ul>
   *   <li>{@link #ACCESSMODE_CREATE} for create data access 
   *   <li>{@link #ACCESSMODE_DELETE} for delete data access 
   *   <li>{@link #ACCESSMODE_READ} for read data access 
   *   <li>{@link #ACCESSMODE_UPDATE} for update data access 
   *   <li>{@link #ACCESSMODE_NONE} no access
   *  </ul>
   * @return String the access mode to be used
   */
  public final String getAccessMode()
  {
	return this.accessMode;
  }

  /**
   * Gets the file name handling type of the job.
   * @return CSFileNameHandlingType the file name handling type
   */
  public final CSFileNameHandlingType getFileNameHandling()
  {
    return fileNameHandling;
  }

  /**
   * Gets the operation type of the job.
   * @return CSRepositoryItemJobType the operation type as 
   *                           defined in CSRepositoryItemJobType
   */
  public final CSRepositoryItemJobType getOperationType()
  {
    return operationType;
  }

  /**
   * Get the repository item of this request.
   * @return CSRepositoryItem the repository item mapped to the operation type
   * @exception  CSInvalidRepositoryItemException if the repository item has not been set
   *                                                (i.e. is NULL)
   */
  public final CSRepositoryItem getRepItem() throws CSInvalidRepositoryItemException
  {
    // Unlike the field itself, this getter never returns null; callers get an exception instead.
    if (repItem==null)
    {                  
      throw new CSInvalidRepositoryItemException("Repository item is <null>");
    }
    
    return repItem;
  }

  /**
   * Validate the repositoryitem attached to this job according to its operation type.
   * @return the same repository item object
   * @exception  CSInvalidRepositoryItemException = validation failed.
   */
  public final CSRepositoryItem validRepositoryItem() throws CSInvalidRepositoryItemException
  {
    // throws if repItem == <null>
    
    if (repItem==null)
    {
      throw new CSInvalidRepositoryItemException("Repository item is <null>");
    }
    
    // throws if repItem is not validated for mapping its operation type
    
    try
    {
      // Which checks run depends on both the direction and the operation type; see validate.
      this.validate(repItem);
    }
    catch(CSInvalidRepositoryOperationTypeException e)
    {
      // An unsupported operation type or direction is reported as an invalid item, so callers only
      // need to handle one exception type.
      throw new CSInvalidRepositoryItemException(e.getMessage());
    }
    
    return repItem;
  }

  /**
   * Set the requested access mode to re used for checking user permissions.
   * The following values are allowed:
   * <ul>
   *  <li>{@link #ACCESSMODE_CREATE} for create data access 
   *  <li>{@link #ACCESSMODE_DELETE} for delete data access 
   *  <li>{@link #ACCESSMODE_READ} for read data access 
   *  <li>{@link #ACCESSMODE_UPDATE} for update data access 
   *  <li>{@link #ACCESSMODE_NONE} no access
   * </ul>
   * @param mode the access mode(s) to be used. By default no access mode is set.
   */
  public final void setAccessMode(String mode)
  {
    // The value is stored as given; nothing checks it against the ACCESSMODE constants, and it may
    // hold several letters such as "du".
    this.accessMode=mode;
  }

  /**
   * Set the file name handling type to be applied for this job.
   * By default, this value is set to {@link CSFileNameHandlingType#NONE}.
   * 
   * @param whichFileNameHandling the file name handling mode
   */
  public final void setFileNameHandling(CSFileNameHandlingType whichFileNameHandling)
  {
    fileNameHandling = whichFileNameHandling;
  }

  /**
   * Set the operation type of this job.
   * By default the operation type is set to <i>none</i> if not set explicitly.
   * @param operationType of type CSRepositoryItemJobType indicating the operation type for the
   *           job data
   */
  public final void setOperationType(CSRepositoryItemJobType operationType)
  {
    this.operationType = operationType;
  }
  
  /**
   * Set the repository item of this request.
   * @param repItem the repository item to be mapped to the job operation type
   */
  public final void setRepItem(CSRepositoryItem repItem)
  {
    this.repItem=repItem;
  }

  /**
   * Sets the required access mode internally based on the previously set job operation type,
   * replacing any previously set access mode.
   */
  public final void setRequiredAccessMode()
  {
    // The operation type must be set and not null, or this throws NullPointerException. Job types
    // with no required mode, such as LINK, reset the mode to "-".
    this.accessMode=this.getOperationType().requiredAccessMode();
  }
	
  /**
   * Return a string representation of this object.
   * @return java.lang.String  the string representation
   */		
  public String toString()
  {
    String jobType        = "operationType            : ";
    String repItemType    = "repItem                  : ";  
    // The label reads useXferPath even though the value shown is the file name handling type.
    String fileNameHandlingType = "useXferPath              : ";
    
    CSFileNameHandlingType xf = getFileNameHandling();    
    if (xf!=null)
    {
      fileNameHandlingType = fileNameHandlingType + xf.toString();
    }
    else
    {
      fileNameHandlingType = fileNameHandlingType + "NULL";
    }
    
    String NL=ICSMessagingConstants.NL;
    
    // A null operation type or item leaves its label with no value, while a null file name
    // handling prints "NULL".
    if (operationType!=null)
    {
      jobType = jobType + operationType.toString(); 
    }
    if (repItem!=null)
    {
      repItemType = repItemType + repItem.toString(); 
    }
    
    return super.toString()+jobType+NL+repItemType+NL+fileNameHandlingType+NL;
  }

  /**
   * Validate the document job corresponding to ist operation type.
   */
  private final void validate(CSRepositoryItem repItem) throws CSInvalidRepositoryItemException,
                                                               CSInvalidRepositoryOperationTypeException
  {
    // Requests check that the input is complete; responses check what the server filled in.
    // getDirection must not return null.
    if (this.getDirection().isREQUEST())
    {
      CSRepositoryItemJobType jobType = this.getOperationType();
      
      // ARCHIVE and UPDATE_DOC allow any number of components greater than zero; UPDATE_COMP and
      // APPEND (the true flag) allow exactly one.
      if (jobType.isARCHIVE() || jobType.isUPDATE_DOC())
      {
        validateArchiveItem(repItem,false);
      }
      else if (jobType.isUPDATE())
      {
        validateUpdateItem(repItem,false);
      }
      else if (jobType.isUPDATE_COMP() || jobType.isAPPEND())
      {
        validateArchiveItem(repItem,true);
      }
      else if (jobType.isRETRIEVE())
      {
        validateRetrieveItem(repItem);
      }	
      else if (jobType.isRETRIEVE_INFO())
      {
        validateInfoItem(repItem);
      }	
      else if (jobType.isDELETE())
      {
        validateDeleteItem(repItem);
      }							
      else if (jobType.isDECLARE())
      {
        validateDeclareItem(repItem);
      } 
      else if (jobType.isSAP_SEARCH())
      {
        validateRetrieveItem(repItem);
      } 
      else if (jobType.isSAP_ATTRSEARCH())
      {
        validateRetrieveItem(repItem);
      }      
      else
      {
        throw new CSInvalidRepositoryOperationTypeException("Cannot validate document. Reason: " +
                       "Invalid job type: "+jobType.name());
      }							
    }
    else if (this.getDirection() == CSServerJobDirectionType.RESPONSE)
    {
      CSRepositoryItemJobType jobType = this.getOperationType();
      
      // RETRIEVE_INFO responses must also meet the full retrieve result rules, including a file on
      // every component.
      if (jobType.isRETRIEVE()||jobType.isRETRIEVE_INFO())
      {
        validateRetrieveResultItem(repItem);
      }	
      else if (jobType.isARCHIVE() || 
               jobType.isUPDATE_COMP() || 
               jobType.isUPDATE_DOC() ||
               jobType.isUPDATE())
      {
      }
      else if (jobType.isDELETE())
      {
      }
      else if (jobType.isDECLARE())
      {
        validateDeclareItem(repItem);
      } 
      else
      {
        // This message names direction NONE, but it is actually thrown when a RESPONSE has an
        // unsupported operation type.
        throw new CSInvalidRepositoryOperationTypeException("The document cannot be " +
                           "validate for job direction NONE");
      }
    }
    else
    {
      // This is thrown directly as an item exception rather than an operation type exception, so
      // it is not wrapped on the way out.
      throw new CSInvalidRepositoryItemException("The document cannot be " +
                                                 "validate for job direction NONE");
    }
  }

  /**
   * Validate the corresponding update data item.
   */
  private final void validateUpdateItem(CSRepositoryItem repItem, boolean updateComp) 
                    throws CSInvalidRepositoryItemException
  {
    if (repItem == null)
    {
      throw new CSInvalidRepositoryItemException("Item is null");
    } // if doc

    // Every non-null item passes, because each item is a CSRepositoryItem, so only the null check
    // has any effect here.
    if (repItem instanceof CSDocument ||
        repItem instanceof CSFolder ||
        repItem instanceof CSRepositoryItem)
    {
    }
    else
    {
      throw new CSInvalidRepositoryItemTypeException("Repository"+
                " item is of invalid type: "+
                repItem.getClass().getName());
    }
  }

  /**
   * Validate the corresponding archive item.
   */
  private final void validateArchiveItem(CSRepositoryItem repItem, boolean updateComp) 
                    throws CSInvalidRepositoryItemException
  {
    if (repItem == null)
    {
      throw new CSInvalidRepositoryItemException("Item is null");
    } // if doc

    // Folders pass with no further checks; any item that is neither a document nor a folder is
    // rejected.
    if (repItem instanceof CSDocument)
    {
      CSDocument doc = (CSDocument) repItem;
      int        compCount = doc.componentCount();

      // With zero components the document is rejected before the base path is looked at.
      if (compCount == 0)
      {
        throw new CSInvalidRepositoryItemException("Archiving document has no components");
      }

      // Example: with updateComp set, 1 component passes and 2 components throw.
      if (updateComp && compCount > 1)
      {
        throw new CSInvalidRepositoryItemException("Archiving document has too many "+
                                                   "components for desired operation");
      }

      boolean basepathFound = false;

      // If the document has a base path, components are not required to have their own files; only
      // null components are rejected.
      if (doc.getBasePath() != null)
      {
          basepathFound = true;
      }

      // If component has neither basePath nor file, return error
      Enumeration enumeration = doc.components();

      while (enumeration.hasMoreElements())
      {
        CSComponent component = (CSComponent) enumeration.nextElement();

        if (component == null)
        {
          throw new CSInvalidRepositoryItemException("Component is null");
        }

        if (!basepathFound)
        {
            if (component.getFile() == null)
            {
                throw new
                    CSInvalidRepositoryItemException("Component has "+
                                                     "no file associated, "+
                                                     "but KEEP_FILENAME was "+
                                                     "set (document's base path "+
                                                     "is null)");
            }
        } // if storagePath
      } // while enum components
    }
    else if (!(repItem instanceof CSFolder))
    {
      throw new CSInvalidRepositoryItemTypeException("Repository"+
                " item is of invalid type: "+
                repItem.getClass().getName());
    }
  }

  /**
   * Validate the corresponding declare item.
   */
  private final void validateDeclareItem(CSRepositoryItem repItem)
                    throws CSInvalidRepositoryItemException
  {
    if (repItem == null)
    {
      throw new CSInvalidRepositoryItemException("Item is null");
    } // if doc
  }

  /**
   * Validate the corresponding delete item.
   */
  private final void validateDeleteItem(CSRepositoryItem repItem)
                    throws CSInvalidRepositoryItemException
  {
    if (repItem == null)
    {
      throw new CSInvalidRepositoryItemException("Item is null");
    } // if doc

    // An ID of null or the empty string counts as missing.
    String repItemId = repItem.getId();

    if (repItemId == null || repItemId.equals(""))
    {
      throw new CSInvalidRepositoryItemException("Item has no ID");
    }

    // 0 or 1 component passes; the single component must have an ID. Documents with 2 or more
    // components are rejected.
    if (repItem instanceof CSDocument)
    {
      CSDocument doc          = (CSDocument) repItem;
      // Zero components is allowed here and means the whole document is targeted.
      int        compCount    = doc.componentCount();

      if (compCount > 1)
      {
        throw new CSInvalidRepositoryItemException("Document has too many "+
                                                   "components for delete "+
                                                   "operation");
      }

      if (compCount == 1)
      {
        CSComponent component = doc.firstComponent();

        if (component == null)
        {
          throw new CSInvalidRepositoryItemException("Component is null");
        }

        String componentId = component.getId();

        if (componentId == null || componentId.equals(""))
        {
          throw new CSInvalidRepositoryItemException("Component has no ID");
        } // if componentId
      } // if compCount
    } // if doc
  }

  /**
   * Validate the corresponding info item.
   */
  private final void validateInfoItem(CSRepositoryItem repItem)
                    throws CSInvalidRepositoryItemException
  {
    if (repItem == null)
    {
      throw new CSInvalidRepositoryItemException("Item is null");
    } // if doc

    // Same rules as delete: 0 or 1 component, and each ID must be non-empty. The error message
    // also says "delete".
    String repItemId = repItem.getId();

    if (repItemId == null || repItemId.equals(""))
    {
      throw new CSInvalidRepositoryItemException("Item has no ID");
    }

    if (repItem instanceof CSDocument)
    {
      CSDocument doc          = (CSDocument) repItem;
      int        compCount    = doc.componentCount();

      if (compCount > 1)
      {
        throw new CSInvalidRepositoryItemException("Document has too many "+
                                                   "components for delete "+
                                                   "operation");
      }

      if (compCount == 1)
      {
        CSComponent component = doc.firstComponent();

        if (component == null)
        {
          throw new CSInvalidRepositoryItemException("Component is null");
        }

        String componentId = component.getId();

        if (componentId == null || componentId.equals(""))
        {
          throw new CSInvalidRepositoryItemException("Component has no ID");
        } // if componentId
      } // if compCount
    } // if doc
    else if ((repItem instanceof CSFolder) ||
                   (repItem instanceof CSRepositoryItem))
    {
        // Folders and plain repository items are accepted as they are
    }
    else
    {
      throw new CSInvalidRepositoryItemTypeException("Repository"+
                                                     " item is of invalid "+
                                                     "type: "+
                                                     repItem.getClass().getName());
    }
  }

  /**
   * Unlike validRepositoryItem, this does not return the item. A null item throws from getRepItem
   * before any checks run.
   */
  public final void validateRepositoryItem() throws CSInvalidRepositoryItemException,
                                        CSInvalidRepositoryItemTypeException
  {
    try
    {
      this.validate(this.getRepItem());
    }
    catch(CSInvalidRepositoryOperationTypeException e)
    {
      throw new CSInvalidRepositoryItemException(e.getMessage());
    }
  }

  /**
   * Validate the corresponding retrieve item.
   */
  private final void validateRetrieveItem(CSRepositoryItem repItem)
                    throws CSInvalidRepositoryItemException
  {
    if (repItem == null)
    {
      throw new CSInvalidRepositoryItemException("Item is null");
    } // if doc

    // Only null counts as a missing ID here; an empty string passes for the item, though not for
    // its components.
    if (repItem.getId() == null)
    {
      throw new CSInvalidRepositoryItemException("Item has no ID");
    }

    if (repItem instanceof CSDocument)
    {
      CSDocument doc       = (CSDocument) repItem;
      int        compCount = doc.componentCount();

      // A document with no components passes, which asks for the whole document.
      if (compCount > 0)
      {
        CSComponent component = null;

        for (int i = 0; i < compCount; i++)
        {
          component = doc.componentAt(i);

          if (component == null)
          {
            throw new CSInvalidRepositoryItemException("Component is null");
          }

          String componentId = component.getId();

          if (componentId == null || componentId.equals(""))
          {
            throw new CSInvalidRepositoryItemException("Component has no ID");
          } // if componentId
        } // for i components
      } // if compCount
    } // if doc
  }

  /**
   * Validate the corresponding retrieve result item.
   */
  private final void validateRetrieveResultItem(CSRepositoryItem repItem)
                    throws CSInvalidRepositoryItemException,
                           CSInvalidRepositoryItemTypeException
  {
    String errMsg = null;

    // A null item is neither a document nor a folder, so it reaches the last else and throws
    // NullPointerException on getClass.
    if (repItem instanceof CSDocument)
    {
      errMsg = this.validateRetrievedDocument((CSDocument) repItem);

      if (errMsg != null)
      {
        throw new
            CSInvalidRepositoryItemException("Invalid retrieve result "+
                                             "document: "+errMsg);
      }
    } // if doc
    else if (repItem instanceof CSFolder)
    {
      CSFolder folder    = (CSFolder) repItem;
      String   folderErr = this.validateRetrievedFolder(folder);

      if (folderErr != null)
      {
        throw new
            CSInvalidRepositoryItemException("Invalid retrieve result "+
                                             "folder: "+folderErr);
      }

      // A null item list fails, but an empty list passes.
      Vector folderItems = folder.getItems();

      if (folderItems == null)
      {
        throw new
            CSInvalidRepositoryItemException("Invalid retrieve result "+
                                             "folder: folder has no item "+
                                             "container.");
      }

      // Validate docs in folder

      Iterator iterator = folderItems.iterator();
      Object   folderItem = null;

      // Checking errMsg is redundant because every error throws right away. Nested folders are
      // checked only at this level; their own items are not checked.
      while (iterator.hasNext() && errMsg == null)
      {
        folderItem = iterator.next();

        if (folderItem instanceof CSDocument)
        {
          errMsg = this.validateRetrievedDocument((CSDocument) folderItem);

          if (errMsg != null)
          {
            throw new
                CSInvalidRepositoryItemException("Invalid document item "+
                                                 "in retrieve result "+
                                                 "folder: "+errMsg);
          }
        } // if folderItem is a doc
        else if (folderItem instanceof CSFolder)
        {
          errMsg = this.validateRetrievedFolder((CSFolder) folderItem);

          if (errMsg != null)
          {
            throw new
                CSInvalidRepositoryItemException("Invalid folder item "+
                                                 "in retrieve result "+
                                                 "folder: "+errMsg);
          }
        } // if folderItem is a folder
        else
        {
          // The message names the type of the outer folder, not the type of the item that failed.
          throw new
              CSInvalidRepositoryItemTypeException("Item in retrieve "+
                                                   "result folder has "+
                                                   "invalid type: "+
                                                   repItem.getClass().
                                                   getName());
        } // if else folderItem
      } // while items
    } // if folder
    else
    {
      throw new
          CSInvalidRepositoryItemTypeException("Invalid retrieve result "+
                                               "item type: "+
                                               repItem.getClass().getName());
    } // if else doc
  }

  /**
   * Validate the corresponding retrieved document.
   */
  private final String validateRetrievedDocument(CSDocument doc)
  {
    // Only the first failing check is reported; the checks run in the order the document fields
    // are listed.
    String errorMsg = null;

    if (doc == null)
    {
      errorMsg = "Document is null";
    }
    else if (doc.getId() == null)
    {
      errorMsg = "Document has no ID";
    }
    else if (doc.getRc() == null)
    {
      errorMsg = "Document has no return code";
    }
    else if (doc.getStatus() == null)
    {
      errorMsg = "Document has no status";
    }
    else if (doc.getDateC() == null)
    {
      errorMsg = "Document has no creation date set";
    }
    else if (doc.getTimeC() == null)
    {
      errorMsg = "Document has no creation time";
    }
    else if (doc.getDateM() == null)
    {
      errorMsg = "Document has no modification date";
    }
    else if (doc.getTimeM() == null)
    {
      errorMsg = "Document has no modification time";
    } // if doc

    // Component errors do not stop the loop, so a later bad component overwrites an earlier
    // message, and the last failure wins.
    if (errorMsg == null)
    {
      // A document without components passes this check
      Enumeration components = doc.components();
      CSComponent component = null;

      while (components.hasMoreElements())
      {
        component = (CSComponent) components.nextElement();

        if (component == null)
        {
          errorMsg = "Component is null";
        }
        else if (component.getId() == null || component.getId().equals(""))
        {
          errorMsg = "Component has no ID";
        }
        else if (component.getRc() == null)
        {
          errorMsg = "Component has no return code";
        }
        else if (component.getStatus() == null)
        {
          errorMsg = "Component has no status";
        }
        else if (component.getDateC() == null)
        {
          errorMsg = "Component has no creation date";
        }
        else if (component.getTimeC() == null)
        {
          errorMsg = "Component has no creation time";
        }
        else if (component.getDateM() == null)
        {
          errorMsg = "Component has no modification date";
        }
        else if (component.getTimeM() == null)
        {
          errorMsg = "Component has no modification time";
        }
        else if (component.getContentType() == null)
        {
          errorMsg = "Component has no content type";
        }
        else if (component.getOrgFilename() == null)
        {
          errorMsg = "Component has no original filename";
        }
        else if (component.getFile() == null)
        {
          errorMsg = "Component has no file";
        } // if component    
      } // while components
    } // if errorMsg==null

    return errorMsg;
  }

  /**
   * Validate the corresponding retrieved folder.
   */
  private final String validateRetrievedFolder(CSFolder folder)
  {
    String errorMsg = null;

    // Unlike documents, a folder with an empty string ID is rejected too.
    if (folder == null)
    {
      errorMsg = "Folder is null";
    }
    else if (folder.getId() == null || folder.getId().equals(""))
    {
      errorMsg = "Folder has no ID";
    }
    else if (folder.getRc() == null)
    {
      errorMsg = "Folder has no return code";
    }
    else if (folder.getStatus() == null)
    {
      errorMsg = "Folder has no status";
    }
    else if (folder.getDateC() == null)
    {
      errorMsg = "Folder has no creation date set";
    }
    else if (folder.getTimeC() == null)
    {
      errorMsg = "Folder has no creation time";
    }
    else if (folder.getDateM() == null)
    {
      errorMsg = "Folder has no modification date";
    }
    else if (folder.getTimeM() == null)
    {
      errorMsg = "Folder has no modification time";
    } // if folder

    return errorMsg;
  }

    /** Returns: Whether this job uses archive mapping. */
    public final boolean isMapArchives()
    {
        return mapArchives;
    }

    /** Returns: The workbasket for the job. */
    public final CSWorkbasket getWorkbasket()
    {
        return workbasket;
    }

    /** Set whether the server shall map archives.*/
    public void setMapArchives(boolean mapArchives)
    {
        this.mapArchives = mapArchives;
    }

    /** Set the workbasket. */
    public final void setWorkbasket(CSWorkbasket workbasket)
    {
        this.workbasket = workbasket;
    }
    
    /**  Returns the folder a number of items should be linked to. */
    public final CSFolder getLinkFolder()
    {
        return linkFolder;
    }

    /**  Returns the folder a number of items should be unlinked from. */
    public final CSFolder getUnlinkFolder()
    {
        return unlinkFolder;
    }

    /** Set the folder items should be linked to. */
    public final void setLinkFolder(CSFolder folder)
    {
        this.linkFolder = folder;
    }

    /** Set the folder items should be unlinked from. */
    public final void setUnlinkFolder(CSFolder folder)
    {
        this.unlinkFolder = folder;
    }

    /** Returns the name of the operation type. */
	public final String name()
	{
		// Throws NullPointerException if the operation type was set to null.
		return this.getOperationType().name();
	}
	
  
}
