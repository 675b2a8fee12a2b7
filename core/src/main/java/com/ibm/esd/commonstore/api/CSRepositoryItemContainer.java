package com.ibm.esd.commonstore.api;

import java.util.Vector;

/**This class provides a container to put all AbstractItems returned CS.addItem(CSRepositoryItemContainer) into*/
public class CSRepositoryItemContainer  implements ICSRepositoryItemContainer
{

	/**
	 * Initial capacity used when no positive capacity is given.
	 */
	private static final int DEFAULTCAPACITY = 20;
	
	private Vector items = null;
	
	/**
	 * Creates a new Container for Items returned from bulkinsert usually
	 */
	public CSRepositoryItemContainer()
	{
		this.items = new Vector(DEFAULTCAPACITY);
	}
	
	/**
	 * Creates a new Container for Items returned from bulkinsert usually
	 */
	public CSRepositoryItemContainer(int capacity)
	{
		// A zero or negative capacity falls back to the default instead of failing.
		if (capacity > 0) {
			this.items = new Vector(capacity);
		} else {
			this.items = new Vector(DEFAULTCAPACITY);
		}
	}

	/**
	 * Creates a new Container from items[]
	 */
	public CSRepositoryItemContainer(CSRepositoryItem [] inputItems)
	{
		this.items = new Vector(DEFAULTCAPACITY);
		if (inputItems != null) {
			for (int i = 0; i < inputItems.length; i++) {
				// Null entries in the array are skipped, so itemCount can be smaller than the
				// array length.
				if (inputItems[i] != null) {
					this.addItem(inputItems[i]);
				}
			}
		}
	}
	
	/**
	 * Creates an enhanced container out of a Vector, to set this Container with additional methods.
	 */
	public CSRepositoryItemContainer(Vector items)
	{
		if (items != null) {
			// The given Vector is shared, not copied; changes through either side are seen by
			// both.
			this.items = items;
		} else {
			this.items = new Vector(DEFAULTCAPACITY);
		}
		
	}
		
	/**
	 * Adds an item to the container. 
	 */
	public final void addItem(CSRepositoryItem in) 
	{
		this.items.add(in);	
	}
	
	/**
	 * Returns the elements contained in this container
	 */
	public final Vector getItems()
	{
		return this.items;
	}
	

	/**
	 * Returns the element at the given index
	 */
	public final CSRepositoryItem itemAt(int index) throws ArrayIndexOutOfBoundsException
	{
		// An index outside 0 to itemCount()-1 throws ArrayIndexOutOfBoundsException.
		return (CSRepositoryItem)this.items.elementAt(index);
	}

	/**
	 * Returns the number of elements contained in this container
	 */
	public final int itemCount()
	{
		return this.items.size();
	}
	
	/**
	 * Replaces the contained elements with items
	 */
	public final void setItems(Vector items)
	{
		// A null Vector is accepted here, after which the other methods throw
		// NullPointerException.
		this.items = items;
	}

	/**
	 * Replaces the item at the given position.
	 */
	public final void setItemAt(CSRepositoryItem item, int position)
	{
		this.items.setElementAt(item, position);
	}
}
