package com.ibm.esd.commonstore.api;

import java.util.Vector;

/**
 * Interface for containers of repository items
 * 
 * 
 */
public interface ICSRepositoryItemContainer
{
   // repository items
   public Vector getItems();
   /**
    * Replaces the whole item list with the given Vector.
    */
   public void setItems(Vector its);

   public void addItem(CSRepositoryItem item);
   /**
    * Index must be from 0 to itemCount() - 1; other values throw.
    */
   public CSRepositoryItem itemAt(int index) throws ArrayIndexOutOfBoundsException;

   public int itemCount();
}
