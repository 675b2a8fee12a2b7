/*
 * Extends CSAttribute with an id, flags and a length taken from a CS_AttrPart, alongside the name,
 * value or values, and type.
 */
package com.ibm.esd.commonstore.api;

import com.ibm.esd.util.comm.cs.CS_AttrPart;

public class CSAttributeInfo extends CSAttribute
{
	private int id=0;
	private long flags=0;
	private int length=0;


	/**
	 * Repeats the parent's copy instead of calling it, then reads the three extra fields; a part
	 * with a null name leaves every field, id, flags and length included, unchanged.
	 */
	public void copyFromAttrPart(CS_AttrPart sourceAttr)
	{
		if (sourceAttr.getAttrName() != null)
		{
			this.name = sourceAttr.getAttrName();
			if (sourceAttr.isMultiValued())
			{
				this.setMultiValued(true);
				this.values = sourceAttr.getAttrValues();
			} else
			{
				this.setMultiValued(false);
				this.value = sourceAttr.getAttrValue();
			}
			this.type = sourceAttr.getAttrType();
			this.id = sourceAttr.getAttrId();
			this.flags = sourceAttr.getAttrFlags();
			this.length = sourceAttr.getAttrLen();
		}
	}



	/**
	 * Private, so an instance always starts from a part or a name.
	 */
	private CSAttributeInfo()
	{
	}

	public CSAttributeInfo(CS_AttrPart attrPart)
	{
		super();
		// Calling the override here fills id, flags and length as well.
		copyFromAttrPart(attrPart);
	}

	public CSAttributeInfo(String name)
	{
		super(name);
	}

	public long getFlags()
	{
		return this.flags;
	}

	public int getId()
	{
		return id;
	}

	public int getLength()
	{
		return length;
	}


	public void setFlags(long l)
	{
		flags = l;
	}

	public void setId(int i)
	{
		id = i;
	}

	public void setLength(int i)
	{
		length = i;
	}

	public String toString()
	{
		CSAttributeType attrType = this.getType();

		// Shows name, type, length and flags but not the value.
		return new String("Attr.name='" + getName() + "'" + ";type='" + getType() + "'" + ";length='" + getLength() + "'" + ";flags=" + getFlags() + "'");
	}

}
