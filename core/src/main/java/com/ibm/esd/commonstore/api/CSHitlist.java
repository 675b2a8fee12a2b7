package com.ibm.esd.commonstore.api;

import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 * Holds the items found by a search together with their common item type, the search return code
 * and the total hit count.
 */
public class CSHitlist extends CSRepositoryItemContainer
{
    //contains item type and array of items
    
    private CSItemClassification itemType = CSItemClassification.UNKNOWN;
    private int totalHits = 0;
    /**
     * Starts with a fresh return code, so getRc never returns null unless setRc(null) is called.
     */
    private CSReturnCode rc = new CSReturnCode();
    
    /**
     * Specifies if this CSHitlist represents a collection of CSFolders 
     * or CSDocuments.
     * @return The itemType. Specifies if this container holds CSFolders 
     * CSDocuments or CSFolderDocs.
     * @see com.ibm.esd.commonstore.api.CSItemClassification
     */
    public final CSItemClassification getItemType() {
        return itemType;
    }

    /**
     * Specifies if this container represents a collection of CSFolders 
     * or CSDocuments.
     * @param itemType The itemType to set: FOLDER or DOCUMENT representing a container of CSFolder or CSDocument objects.
     * @see com.ibm.esd.commonstore.api.CSItemClassification
     */
    public final void setItemType(CSItemClassification itemType) {
        this.itemType = itemType;
    }
    /**
     * <br>Return code for a search request.
     * If the search lead to errors/warnings,
     * these have to be looked up in the returned return code.
     *@return Returns the CSReturnCode.
     */
    public final CSReturnCode getRc() {
        return rc;
    }

    /**
     * <br>Return code for a search request.
     * If the search lead to errors/warnings,
     * these have to be looked up in the returned return code.
     * @param rc The return code to set.
     */
    public final void setRc(CSReturnCode rc) {
        this.rc = rc;
    }

    public CSHitlist() {
        super();
        this.totalHits = 0;    
    }

    /**
     * @param docs the items to add to this hitlist
     */
    public CSHitlist(CSRepositoryItem[] docs) {
        // A null array throws NullPointerException here; the container is pre-sized to the array
        // length and each item is added in order.
        super(docs.length);
        // totalHits is not set from the array length; it stays 0 until setTotalHits is called.
        this.totalHits = 0;
        for (int i = 0; i < docs.length; i++) {
            addItem(docs[i]);
        }
    }
    
    private boolean withContent = false;
    
    
    /**
     * Tells if content is assigned to this object.
     * A withContent Flag of true means that contents bytedata is available in the contents byte arrays.
     */ 
    public final boolean isWithContent() {
        return withContent;
    }

    /**
     * Tells if content is assigned to this object.
     * A withContent Flag of true means that contents bytedata is available in the contents byte arrays.
     */ 
    public final void setWithContent(boolean withContent) {
        this.withContent = withContent;
    }

    public void setTotalHits(int totalHits) {
        this.totalHits = totalHits;
    }
        
    public int getTotalHits() {
        return this.totalHits;
    }   
}
