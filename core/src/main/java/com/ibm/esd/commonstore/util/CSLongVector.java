package com.ibm.esd.commonstore.util;

import java.util.Vector;

/**
 * Helper class implementing a growing 'long' vector based on Java
 * Vectors. CS_DEV_CMNT: provides no append w/ capacity.
 */
public class CSLongVector
{
	private Vector vec = new Vector();

	public void append(long longValue)
	{
		vec.addElement(new Long(longValue));

	}

	/**
	 * Append value at 'pos' index. Returns true/false if content could be
	 * added.
	 */
	public boolean appendAt(int pos, long longValue)
	{
		// pos equal to size() appends at the end. A larger pos returns false and adds nothing.
		if (vec.size() >= pos)
		{
			vec.add(pos, new Long(longValue));
			return true;
		}
		return false;
	}

	/**
	 * Removes specified element from vector.
	 * 
	 * @param idx
	 * @return true, if element could be removed, i.e., idx is valid.
	 */
	public boolean removeElementAt(int idx)
	{
		// Only idx values below size() pass this check. Other values return false.
		if (vec.size() > idx)
		{
			vec.removeElementAt(idx);
			return true;
		}
		return false;
	}

	public void removeLast()
	{
		if (vec.size() > 0)
		{
			vec.removeElementAt(vec.size() - 1);
		}
	}

	public void removeAllElements()
	{
		vec.removeAllElements();
	}

	/**
	 * 
	 * @return all elements, or null if the vector is empty
	 */
	public long[] getAllElements()
	{
		long[] elements = null;
		// An empty vector yields null, not a zero-length array, so callers must check for null.
		if (vec.size() > 0)
		{
			elements = new long[vec.size()];
		}
		for (int i = 0; i < vec.size(); i++)
		{
			Long longValue = (Long) vec.get(i);
			if (longValue != null)
			{
				elements[i] = longValue.longValue();
			}
		}
		return elements;
	}

	/**
	 * 
	 * @return all elements in reverse order, or null if the vector is empty
	 */
	public long[] getAllElementsReverted()
	{
		long[] elements = null;
		if (vec.size() > 0)
		{
			elements = new long[vec.size()];
		}
		int source = 0;
		// The first element goes to the last slot. For size 3 the pairs are 0->2, 1->1 and 2->0.
		int target = vec.size() - 1;
		while (source < vec.size())
		{
			Long longValue = (Long) vec.get(source);
			if (longValue != null)
			{
				elements[target] = longValue.longValue();
			}
			source++;
			target--;
		}
		return elements;
	}

	/**
	 * Returns current number of elements.
	 * 
	 * @return
	 */
	public int numElements()
	{
		return vec.size();
	}

	public void print()
	{
		for (int i = 0; i < vec.size(); i++)
		{
			Long longValue = (Long) vec.get(i);
			long value = 0;
			if (longValue != null)
			{
				value = longValue.longValue();
			}
		}
	}
};
