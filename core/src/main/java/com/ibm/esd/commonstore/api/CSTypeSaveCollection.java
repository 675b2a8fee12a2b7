package com.ibm.esd.commonstore.api;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * An ordered collection (also known as a sequence). The name type safe collection was used,
 * since the user can specify in the constructor accepted runtime type of the added objects.
 */
public class CSTypeSaveCollection implements java.util.Collection {

	/**
	 * Vector
	 */
	private Vector data = null;

	/**
	 * Type of objects to be stored in the collection
	 */
	private Class dataType = null;

	/**
	 * Creates a type save Collection.
	 * 
	 * @param dataType
	 *            Type of objects to be stored in the collection.
	 */
	public CSTypeSaveCollection(Class dataType) {

		// Backed by a Vector, so element order is insertion order and individual calls are
		// synchronized.
		data = new Vector(5);

		this.dataType = dataType;
	}// constructor()

	/**
	 * Adds the specified element.
	 * 
	 * @param o
	 *            element to be added.
	 * @return boolean: true, when the element was added.
	 * @exception IllegalArgumentException
	 *                thrown, when the object, that will be added is null
	 * @exception ClassCastException
	 *                thrown, when the object, that will be added does not have the collection
	 *                type.
	 */
	public boolean add(Object o) throws ClassCastException {

		// Null is rejected here, so the collection never holds null elements.
		if (o == null)
			throw new IllegalArgumentException(
					"this collection does not allow 'null' elements");

		// The class must match exactly: a subclass instance of dataType is rejected, unlike an
		// instanceof check.
		if (!o.getClass().equals(dataType))
			throw new ClassCastException("specified element of type '"
					+ o.getClass().getName()
					+ "' cannot be added to type save collection of type '"
					+ dataType.getName() + "'");

		return data.add(o);
	}// add()

	/**
	 * Not supported by this collection.
	 * 
	 * @exception UnsupportedOperationException
	 *                thrown
	 */
	public boolean addAll(Collection c) throws UnsupportedOperationException {
		// addAll is refused outright, which keeps every element passing through the type check in
		// add.
		throw new UnsupportedOperationException(
				"this collection does not support the 'addAll' method.");
	}// addAll()

	/**
	 * deletes all resources.
	 */
	public void clear() {
		data.clear();
	}// clear()

	/**
	 * Checks, if the specified Object is an element of the collection.
	 * 
	 * @param o
	 *            Object that is checked for containment in this collection
	 * @return boolean true, when the specified Object is an element of the collection
	 */
	public boolean contains(Object o) {

		return data.contains(o);
	}// contains()

	/**
	 * Checks, if all elements of the specified Collection are elements of the collection.
	 * 
	 * @param c
	 *            Collection containing elements that are expected to be contained in this
	 *            collection.
	 * @return boolean true, when this Collection contains all elements of the specified Collection.
	 */
	public boolean containsAll(Collection c) {

		// Lookups and removal go straight to the Vector using equals, with no type check on the
		// argument.
		return data.containsAll(c);
	}// containsAll()

	/**
	 * Getter for the DataType
	 * 
	 * @return DataType
	 */
	public final Class getDataType() {
		// Return the type
		return dataType;
	}// getDataType()

	/**
	 * Checks, whether the collection is empty.
	 * 
	 * @return boolean true, when this Collection is empty.
	 */
	public boolean isEmpty() {

		return data.isEmpty();
	}// isEmpty

	/**
	 * 
	 * @return the iterator
	 */
	public Iterator iterator() {
		// Removal through this iterator bypasses no check, but the iterator also allows no
		// additions, so the type rule still holds.
		return data.iterator();
	}// iterator()

	/**
	 * Removes the given element from the collection.
	 * 
	 * @param o
	 *            element to be deleted
	 * @return boolean: true the removal succeeds, false if the collection does not reference the
	 *         element
	 */
	public boolean remove(Object o) {

		return data.remove(o);
	}// remove()

	/**
	 * Removes all of the elements that are contained in the given collection.
	 * 
	 * @param c
	 *            collection containing the elements to be deleted
	 * @return boolean: true, when the removal succeeds
	 */
	public boolean removeAll(Collection c) {

		return data.removeAll(c);
	}// removeAll()

	/**
	 * Retains only the elements in this set that are contained in the specified collection.
	 * 
	 * @param c
	 *            collection containing elements to be retained in the collection
	 * @return boolean: true, when the removal succeeds.
	 */
	public boolean retainAll(Collection c) {

		return data.retainAll(c);
	}// retainAll()

	/**
	 * Setter for the DataType
	 * 
	 * @param dataType
	 *            object type that is accepted for aggregation in this collection
	 */
	public final void setDataType(Class dataType) {
		// Set the type
		this.dataType = dataType;
	}// setDataType()

	/**
	 * Returns the size of the collection.
	 * 
	 * @return int number of elements contained in the collection.
	 */
	public int size() {

		return data.size();
	}// size()

	/**
	 * Returns an Array that contains all elements of the collection.
	 * 
	 * @return Object[]
	 */
	public Object[] toArray() {

		return data.toArray();
	}// toArray()

	/**
	 * Returns an Array that contains all elements of the collection.
	 * 
	 * @return Object[]
	 * @exception ArrayStoreException
	 *                throws when the runtime type of the parameter does not match with the runtime
	 *                type of the concrete Collection object.
	 */
	public Object[] toArray(Object[] a) throws ArrayStoreException {

		return data.toArray(a);
	}// toArray()

}// end CSTypeSaveCollection Class
