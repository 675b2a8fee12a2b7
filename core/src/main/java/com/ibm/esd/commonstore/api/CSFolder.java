package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.job.CSRepositoryItemJobType;
import com.ibm.esd.commonstore.job.CSServerJobDirectionType;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;

import java.util.Vector;

/**
 * The CSFolder class groups repository items together in an arbitrary construct.
 * <p>Folders can contain other folders, documents, and/or 
 * other repository items. No constraint checking is done on the items in a folder.
 * 
 * 
 */

public class CSFolder extends CSRepositoryItem 
                      implements ICSRepositoryItemContainer {

   // attributes ---------------------------------------------------------------
  
   /**
    * The default size of the container.
    */
   private static final int DEFAULTCAPACITY=20;

   /**
    * The container holding the items of this folder.
    */
   private CSRepositoryItemContainer itemContainer = null;

   // constructors -------------------------------------------------------------

   /**
    * Constructor with no parameters.
    */
   public CSFolder() {
        itemContainer = new CSRepositoryItemContainer(DEFAULTCAPACITY);
   }

   /**
    * Constructor with parameter for capacity.
    * @param capacity The capacity of the container to initialize.
    */

   public CSFolder( int capacity ) {
        itemContainer = new CSRepositoryItemContainer(capacity);
   }

   /**
    * Constructor using <code>String</code> parameters.
    * @param initId  <code>String</code> that contains the id of the
    * container.
    */
   public CSFolder(String initId) {

      setId(initId);
      itemContainer = new CSRepositoryItemContainer(DEFAULTCAPACITY);
   }

   /**
    * Constructor using an array of <code>CSRepositoryItem</code> objects 
    * @param c_array	A <code>CSRepositoryItem</code> Array to construct containment from.
    */
   public CSFolder( CSRepositoryItem[] c_array ) {

     // A null array leaves no container; addItem and setItems create one when needed.
     if (c_array != null) {
        itemContainer = new CSRepositoryItemContainer( c_array );
     }
   }

   /**
    * Copy constructor.Constructs a folder from the CSFolder passed as parameter
    * @param f The folder to construct from.
    */

   public CSFolder( CSFolder f ) {
      super( f );
      // The copy shares the source's container, so items added to either folder appear in both. A
      // null argument throws in super or here.
      itemContainer =  f.getItemContainer();
   }

   /**
    * Constructor using base class <code>CSRepositoryItem</code>.
    * @param c The <code>CSRepositoryItem</code> to construct from.
    */

   public CSFolder( CSRepositoryItem c ) {
          // Only the repository item fields are taken; no container is created until addItem or
          // setItems.
          super(c);
   }

   // operations -------------------------------------------------------
   /**
    * Appends an item to the structure of a container.
    * @param c The repositoy item to append to the container.
    */         
   public final void addItem( CSRepositoryItem c ) {

     if (itemContainer == null)
        itemContainer = new CSRepositoryItemContainer(DEFAULTCAPACITY);

     itemContainer.addItem( c );
   }

   /**
    * Prints all the attributes of the container.
    */
   public final void debugPrint() {

      int n = 0;
      System.out.println("\nfolder info: \n" );
      System.out.println("folderId : " +  getId() );
      n = itemCount();
      for (int i = 0; i < n ; i++) {
        // Throws NullPointerException for a null item in the container.
        itemAt(i).debugPrint();
      }
   }

   /** 
    * Returns a container item at specified position.
    * @param	pos	The index position of the item in this CSFolder.
    * @return		The item at the specified position in this CSFolder. 
    */
   public final CSRepositoryItem itemAt(int pos)
   throws ArrayIndexOutOfBoundsException {

      CSRepositoryItem item = null;
      // With no container this returns null instead of throwing.
      if( itemContainer != null )
         item = itemContainer.itemAt(pos);
      return item;
   }

   /**
    * Returns number of repositoryItems compising the container.
    * @return The number of repository item compised by this container.
    */
   public final int itemCount() {

      int n = 0;
      if( itemContainer != null )
         n = itemContainer.itemCount();
      return n;
   }

   /**
    * Sets and/or replace the structure of the container.
    * @param items A Vector that contains all the Items that belong to this container.
    */
   public final void setItems(Vector items) {

      // An existing container is reused and its items replaced, so the folder keeps its container.
      if (itemContainer != null) 
        itemContainer.setItems(items);
      else
        itemContainer = new CSRepositoryItemContainer(items);
   }

  /**
    * Convenience placeholder - does not do anything in Java part.
    */
    public void validate( CSRepositoryItemJobType jobType
                        , CSServerJobDirectionType direction )
             throws CSInvalidRepositoryItemException {
    }

    /**
     * Formats the container into a <code>String</code> composed of container and its
     * components attributes.
     * @return A <code>String</code> that summarizes all the attributes of the container.
    */
    public String toString() {

       StringBuffer buf = new StringBuffer();
       buf.append( super.toString() );

       int n = 0;

       n = itemCount();
       buf.append("Folder contains " + n + " items." + 
                  ICSMessagingConstants.NL);

       buf.append("Start of item list in folder." + 
                  ICSMessagingConstants.NL);
       CSRepositoryItem ic = null;
       for (int i = 0; i < n ; i++) {
         ic = (CSRepositoryItem)itemAt(i);
         buf.append( i + ". item:" + ICSMessagingConstants.NL);
         // A null item throws NullPointerException here.
         buf.append( ic.toString() + ICSMessagingConstants.NL);
       }
       buf.append("End of item list in folder." + 
                  ICSMessagingConstants.NL);

       return new String(buf);
    }

    
   /**
    * Gets the structure of the container.
    * @return The items defining the structure
    */
    public final Vector getItems() {

       Vector v = null;
       // Null when no container has been created yet.
       if( itemContainer != null )
         v = itemContainer.getItems();
       return v;
    }

   /**
    * Gets the container object.
    * @return The itemContainer.
    */
    public final CSRepositoryItemContainer getItemContainer() {
      return itemContainer;
    }

    /**
     * Get a String representation of the type of this object.
     * @return <code>String</code>
    */
    public String typeName() {
      return "folder";
    }
}
