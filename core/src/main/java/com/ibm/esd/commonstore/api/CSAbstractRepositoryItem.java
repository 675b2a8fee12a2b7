/*
 * Holds one repository item: its id, repository id, creation and modification date and time
 * strings, status, return code, and a Hashtable of CSAttribute objects keyed by name. Attributes
 * come in as CSAttribute objects, CS_AttrPart objects or name/value/type triples, and go out as
 * names, single values or CS_AttrPart arrays. The UTC getters reformat raw digit strings into
 * "yyyy-mm-dd" and "hh:mm:ss" forms.
 */
package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_AttrPart;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class CSAbstractRepositoryItem
{
	private String id = null;

	private String repositoryId = null;

	private String timeC = null;
	private String dateC = null;
	private String timeM = null;
	private String dateM = null;

	private String status = null;

	/**
	 * Keys are attribute names and values are CSAttribute objects; Hashtable rejects null keys and
	 * values, so an attribute with a null name throws NullPointerException on put.
	 */
	private Hashtable attributes = null;

	private CSReturnCode rc = null;

	public CSAbstractRepositoryItem()
	{
		// init data
		this.attributes = new Hashtable(0);
	}

	public void debugPrint()
	{
	}

	public CSAbstractRepositoryItem(String id)
	{
		if (id != null)
		{
			this.id = id;
			this.attributes = new Hashtable(0);
		}
	}

	public final void addAttribute(CSAttribute newAttr)
	{
		this.attributes.put(newAttr.getName(), newAttr);
	}

	public final void addAttribute(CS_AttrPart newAttrPart)
	{
		// The empty name is replaced by copyFromAttrPart, but a part whose name is null is not
		// copied, so the attribute is stored under the key "".
		CSAttribute attr = new CSAttribute("");
		attr.copyFromAttrPart(newAttrPart);
		this.attributes.put(attr.getName(), attr);
	}

	// Hashtable.put overwrites an existing attribute of the same name

	public final void addAttribute(String attrName, String attrValue,
			CSAttributeType attrType)
	{
		CSAttribute newAttempt = new CSAttribute(attrName, attrValue, attrType);
		attributes.put(attrName, newAttempt);
	}

	public final int attributeCount()
	{
		return this.attributes.size();
	}

	/**
	 * Returns null rather than an empty array when nothing is stored; the order follows Hashtable
	 * key enumeration, not insertion order.
	 */
	public final String[] attributeNames()
	{
		String[] result = null;
		if (!(this.attributes.isEmpty()))
		{
			String[] dummyResult = new String[this.attributes.size()];

			Enumeration enumList = this.attributes.keys();
			int i = 0;
			while (enumList.hasMoreElements())
			{
				dummyResult[i] = (String) enumList.nextElement();
				i++;
			}
			result = dummyResult;
		}
		return result;
	}

	public final CS_AttrPart[] attributeParts()
			throws CSAttributeUsageException
	{
		// Sized before the names are read, so with no attributes the result is a zero-length
		// array: attributeNames returns null and the loop is skipped.
		CS_AttrPart[] result = new CS_AttrPart[this.attributeCount()];

		String[] list = this.attributeNames();
		if (list != null)
		{
			for (int x = 0; x < list.length; x++)
			{
				CSAttribute dummy = this.getAttribute(list[x]);
				result[x] = new CS_AttrPart();
				result[x].copyFromAttribute(dummy);
			}
		}
		return result;
	}

	public final String attributeValue(String attrName)
	{
		String result = null;
		if (this.attributes.isEmpty() == false)
		{
			CSAttribute dummyAttr = this.getAttribute(attrName);
			if (dummyAttr != null)
			{
				// Any usage exception is swallowed, so a multi-valued attribute reads as null, the
				// same as a missing or unset one.
				try
				{
					result = dummyAttr.getValue();
				}
				catch (CSAttributeUsageException e)
				{
				}
			}
		}
		return result;
	}

	public final void debugPrintAttributes()
	{
		if (this.attributes != null)
		{
			CSAttribute tmpAttr;
			String tmpName;
			String[] valList;

			Enumeration e = this.attributes.keys();
			while (e.hasMoreElements())
			{
				tmpName = (String) e.nextElement();
				tmpAttr = (CSAttribute) this.attributes.get(tmpName);
				try
				{
					// A multi-valued attribute whose value list is null prints nothing at all, not
					// even its name.
					if (tmpAttr.isMultiValued())
					{
						valList = tmpAttr.getValues();
						if (valList != null)
						{
							System.out.println("      " + tmpName
									+ " (multi values)");
							for (int x = 0; x < valList.length; x++)
							{
								System.out.println("        #" + (x + 1) + ": "
										+ valList[x]);
							}
						}
					}
					else
					{
						System.out.println("      " + tmpName + ": "
								+ tmpAttr.getValue());
					}
				}
				catch (CSAttributeUsageException ex)
				{
					System.out.println("** Error in attribute. Reason: "
							+ ex.getMessage());
				}
			}
		}
	}

	public final CSAttribute getAttribute(String attrName)
	{
		CSAttribute result = null;
		if (this.attributes != null)
		{
			result = (CSAttribute) this.attributes.get(attrName);
		}
		return result;
	}

	public final Hashtable getAttributes()
	{
		// Returns the live table, so changes made through it change this item.
		return this.attributes;
	}

	public final CS_AttrPart[] getAttrParts()
			throws CSAttributeUsageException
	{
		int i = 0;
		CS_AttrPart result[] = null;
		// Unlike attributeParts, this returns null rather than an empty array when there are no
		// attributes, and it builds each part with asAttrPart.
		if (this.attributes != null && (!(this.attributes.isEmpty())))
		{
			Iterator enumList = this.attributes.values().iterator();
			result = new CS_AttrPart[this.attributes.size()];
			while (enumList.hasNext())
			{
				CSAttribute tmpAttr = (CSAttribute) enumList.next();
				CS_AttrPart attrPart = tmpAttr.asAttrPart();
				result[i++] = attrPart;
			}
		}
		return result;
	}

	public final String getDateC()
	{
		return dateC;
	}

	public final String getDateM()
	{
		return dateM;
	}

	public final String getId()
	{
		return id;
	}

	public final CSReturnCode getRc()
	{
		return rc;
	}

	public final String getStatus()
	{
		return status;
	}

	public final String getTimeC()
	{
		return timeC;
	}

	public final String getTimeM()
	{
		return timeM;
	}

	/**
	 * Turns an 8-digit date like "20050314" into "2005-03-14"; shorter or empty input gives
	 * "0000-00-00", as does a null date.
	 */
	public final String getUTCDateC()
	{
		String dateC = "";
		if (this.dateC != null && this.dateC.equals("") == false && this.dateC.length() >= 8)
		{
			dateC = this.dateC.substring(0, 4) + "-";
			dateC += this.dateC.substring(4, 6) + "-";
			// substring(6) keeps every character after the month, so the ten-character
			// "2005031412" yields "2005-03-1412".
			dateC += this.dateC.substring(6);
		}
		else
		{
			dateC = "0000-00-00";
		}
		return dateC;
	}

	public final String getUTCDateM()
	{
		String dateM = "";
		// Same rule as getUTCDateM's twin: "20050314" becomes "2005-03-14", while "200503" (six
		// characters) gives "0000-00-00".
		if (this.dateM != null && this.dateM.equals("") == false && this.dateM.length() >= 8)
		{
			dateM = this.dateM.substring(0, 4) + "-";
			dateM += this.dateM.substring(4, 6) + "-";
			dateM += this.dateM.substring(6);
		}
		else
		{
			dateM = "0000-00-00";
		}
		return dateM;
	}

	/**
	 * Turns "134501" into "13:45:01"; shorter or empty input gives "--:--:--", as does a null time.
	 */
	public final String getUTCTimeC()
	{
		String timeC = "";
		if (this.timeC != null && this.timeC.equals("") == false && this.timeC.length() >= 6)
		{
			timeC = this.timeC.substring(0, 2) + ":";
			timeC += this.timeC.substring(2, 4) + ":";
			// substring(4) keeps the rest of the string, so "1345012" yields "13:45:012".
			timeC += this.timeC.substring(4);
		}
		else
		{
			timeC = "--:--:--";
		}
		return timeC;
	}

	public final String getUTCTimeM()
	{
		String timeM = "";
		// Same rule as getUTCTimeC: "091500" becomes "09:15:00", and "0915" gives "--:--:--".
		if (this.timeM != null && this.timeM.equals("") == false && this.timeM.length() >= 6)
		{
			timeM = this.timeM.substring(0, 2) + ":";
			timeM += this.timeM.substring(2, 4) + ":";
			timeM += this.timeM.substring(4);
		}
		else
		{
			timeM = "--:--:--";
		}
		return timeM;
	}

	public final void printAttributes()
	{
		String tmpName;
		String tmpValue;

		// Values come from attributeValue, so a multi-valued attribute prints as null.
		Enumeration e = this.attributes.keys();
		while (e.hasMoreElements())
		{
			tmpName = (String) e.nextElement();
			tmpValue = this.attributeValue(tmpName);
			System.out.println("      " + tmpName + ": " + tmpValue);
		}
	}

	/**
	 * adds the given attribute parts, keyed by attribute name
	 * 
	 * @param attrParts
	 */
	public final void setAttributes(CS_AttrPart[] attrParts)
	{
		// Adds to the existing table without clearing it; the key is the part's own name, so a
		// part with a null name makes Hashtable.put throw NullPointerException.
		if (attrParts != null)
		{
			for (int i = 0; i < attrParts.length; i++)
			{
				CSAttribute curAttrItem = new CSAttribute("");
				curAttrItem.copyFromAttrPart(attrParts[i]);
				this.attributes.put(attrParts[i].getAttrName(), curAttrItem);
			}
		}
	}

	public final void setAttributes(Hashtable attributes)
	{
		// Keeps the caller's table instead of copying it, so later changes on either side are seen
		// by both.
		this.attributes = attributes;
	}

	public final void setDateC(String id)
	{
		this.dateC = id;
	}

	public final void setDateM(String id)
	{
		this.dateM = id;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public final void setRc(CSReturnCode returnCode)
	{
		this.rc = returnCode;
	}

	public final void setStatus(String status)
	{
		this.status = status;
	}

	public final void setTimeC(String timeC)
	{
		this.timeC = timeC;
	}

	public final void setTimeM(String timeM)
	{
		this.timeM = timeM;
	}

	/**
	 * @return Returns the repositoryId.
	 */
	public String getRepositoryId()
	{
		return repositoryId;
	}

	/**
	 * @param repositoryId
	 *            The repositoryId to set.
	 */
	public void setRepositoryId(String repositoryId)
	{
		this.repositoryId = repositoryId;
	}

	public String typeName()
	{
		// Not final, so a subclass can report its own kind; the base returns "item".
		return "item";
	}

}
