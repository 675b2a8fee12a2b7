package com.ibm.esd.commonstore.job;

/**
 * This class encapsulates the operation type of a document job data object
 * according to the <i>flat</i> type concept.
 * 
 */ 
public class CSRepositoryItemJobType {

	/**
	 * Type values compared by number; instances have no equals override, so compare with the is...
	 * methods, not with ==, on deserialized copies.
	 */
	private int type;
	public final int intValue() { return type; }
  
  //~ External constants:
  public static final CSRepositoryItemJobType NONE = new CSRepositoryItemJobType(-1);
  public static final CSRepositoryItemJobType ARCHIVE = new CSRepositoryItemJobType(0);
  public static final CSRepositoryItemJobType APPEND = new CSRepositoryItemJobType(1);
  public static final CSRepositoryItemJobType UPDATE_DOC = new CSRepositoryItemJobType(2);
  public static final CSRepositoryItemJobType UPDATE_COMP = new CSRepositoryItemJobType(3);
  public static final CSRepositoryItemJobType UPDATE = new CSRepositoryItemJobType(4);
  public static final CSRepositoryItemJobType RETRIEVE = new CSRepositoryItemJobType(10);
  public static final CSRepositoryItemJobType RETRIEVE_INFO = new CSRepositoryItemJobType(11);
  public static final CSRepositoryItemJobType SEARCH_RESTORE = new CSRepositoryItemJobType(12);
  public static final CSRepositoryItemJobType DELETE = new CSRepositoryItemJobType(20);	
  public static final CSRepositoryItemJobType LINK = new CSRepositoryItemJobType(30);
  public static final CSRepositoryItemJobType DECLARE = new CSRepositoryItemJobType(40);
  public static final CSRepositoryItemJobType SAP_SEARCH = new CSRepositoryItemJobType(108);
  public static final CSRepositoryItemJobType SAP_ATTRSEARCH = new CSRepositoryItemJobType(109);

  /** Postcondition: An operation type with the given value has been constructed.
   *  Error codes: none. */     
  private CSRepositoryItemJobType(int num)
  {
    type = num;
  }
  /** Precondition: none.
   *  Postcondition: the type value is left at its default of 0.
   *  Error codes: none. */   
  private CSRepositoryItemJobType()
  {
  }  

  public final boolean isNONE()
  {
    // Only the int value is compared, so any instance with the same number matches, even one that
    // is not the shared constant.
    return type==NONE.type;
  }
  public final boolean isARCHIVE()
  {
    return type==ARCHIVE.type;
  }
  public final boolean isAPPEND()
  {
    return type==APPEND.type;
  }  
  public final boolean isUPDATE_COMP()
  {
    return type==UPDATE_COMP.type;
  }
  public final boolean isUPDATE_DOC()
  {
    return type==UPDATE_DOC.type;
  }
  public final boolean isUPDATE()
  {
    return type==UPDATE.type;
  }  
  
  public final boolean isRETRIEVE()
  {
    return type==RETRIEVE.type;
  }
  public final boolean isRETRIEVE_INFO()
  {
    return type==RETRIEVE_INFO.type;
  }
  public final boolean isSEARCH_RESTORE()
  {
    return type==SEARCH_RESTORE.type;
  }   
  
  public final boolean isDELETE()
  {
    return type==DELETE.type;
  }
  
  public final boolean isLINK()
  {
    return type==LINK.type;
  }  
  
  public final boolean isDECLARE()
  {
    return type==DECLARE.type;
  }	
  public final boolean isSAP_ATTRSEARCH()
  {
    return type==SAP_ATTRSEARCH.type;
  }  
  public final boolean isSAP_SEARCH()
  {
    return type==SAP_SEARCH.type;
  }  
    
  
  
  /** Returns the required document access mode for the job type (constants
   *  ACCESSMODE_... In CSRepositoryItemJob).
   *  @return: The access mode (ACCESSMODE_NONE if for this job type no check shall be done).
   */
  public final String requiredAccessMode()
  {
    // LINK, SEARCH_RESTORE and NONE fall through to "-", which means no permission check.
    String mode=CSRepositoryItemJob.ACCESSMODE_NONE;
    
    if (this.isARCHIVE())
    {
      mode=CSRepositoryItemJob.ACCESSMODE_CREATE;
    }
    else if (this.isAPPEND() || 
             this.isUPDATE() ||
             this.isUPDATE_COMP() ||
             this.isUPDATE_DOC() ||
             this.isDECLARE())
    {
      mode=CSRepositoryItemJob.ACCESSMODE_UPDATE;
    }
    else if (this.isDELETE())
    {
      // Delete needs both delete and update rights, giving the mode string "du".
      mode=CSRepositoryItemJob.ACCESSMODE_DELETE+
           CSRepositoryItemJob.ACCESSMODE_UPDATE;
    }
    else if (this.isRETRIEVE() || this.isRETRIEVE_INFO() || this.isSAP_ATTRSEARCH()|| this.isSAP_SEARCH())
    {
      mode=CSRepositoryItemJob.ACCESSMODE_READ;
    }
    
    return mode;
  }  
  
  /** Precondition: None.
   *  Postcondition: A string name of op is returned.
   *  Error codes: None. */
  public final String name()
  {  
    // SEARCH_RESTORE and NONE both return "none".
    String name = "none";
    
    if (isARCHIVE())
    {
      name = "archive";
    }
    else if (isAPPEND())
    {
      name = "append";
    }
    else if (isUPDATE_COMP())
    {
      name = "update component";
    }
    else if (isUPDATE_DOC())
    {
      name = "update document";
    }
    else if (isUPDATE())
    {
      name = "update";
    }    
    else if (isLINK())
    {
      name = "link";
    }
    else if (isDELETE())
    {
      name = "delete";
    }
    else if (isRETRIEVE())
    {
      name = "retrieve";
    }
    else if (isRETRIEVE_INFO())
    {
      name = "info";
    } 
    else if (isDECLARE())
    {
      name = "declare";
    }	
		else if (isSAP_ATTRSEARCH())
    {
      name = "SAP attribute search";
    } 
		else if (isSAP_SEARCH())
    {
      name = "SAP search";
    } 

    return name;
  }  
  
  /** Precondition: None.
   *  Postcondition: A description name of a op is returned.
   *  Error codes: None. */
  public final String descriptionName()
  {  
    // RETRIEVE_INFO is shown as "Status" here but named "info" by name().
    String name = "Undefined";
    
    if (isARCHIVE())
    {
      name = "Archive";
    }
    else if (isAPPEND())
    {
      name = "Append";
    }
    else if (isUPDATE_COMP())
    {
      name = "Update component";
    }
    else if (isUPDATE_DOC())
    {
      name = "Update document";
    }
    else if (isUPDATE())
    {
      name = "Update";
    }    
    else if (isLINK())
    {
      name = "Link";
    }
    else if (isDELETE())
    {
      name = "Delete";
    }
    else if (isRETRIEVE())
    {
      name = "Retrieve";
    }
    else if (isDECLARE())
    {
      name = "Declare";
    }    
    else if (isRETRIEVE_INFO())
    {
      name = "Status";
    } 
		else if (isSAP_ATTRSEARCH())
    {
      name = "SAP attribute search";
    } 
		else if (isSAP_SEARCH())
    {
      name = "SAP search";
    } 
    return name;
  } 
}
