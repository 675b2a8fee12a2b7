package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.util.comm.cs.CS_AttrPart;

import java.util.Date;
import java.util.Iterator;

// ////////////////////////////////////////////////////////////////
//                                                              //
// Basic Class to hold multi-attribute values for the storage //
// in a repository //
// multi-valued attributes keep their order //
//                                                              //
// ////////////////////////////////////////////////////////////////

public class CSAttribute
{
	// The variable holds the name and the value of a metadata attribute
	// <String> attrName
	protected String name = null;

	// <string> attrValue
	protected String value = null;

	// array holds multiple attribute values with
	// order according to insertion sequence:
	// values[0] is the value of the first element
	protected String[] values = null;

	/**
	 * Stays null unless set; equals treats two null types as equal.
	 */
	protected CSAttributeType type = null;

	// this attribute flag indicates whether the attribute has multi values
	// or not
	protected boolean multiValued = false;

	/**
	 * Single item search flag; copy constructors and copyFromAttrPart do not carry it over.
	 */
	protected boolean SIS = false;

	protected CSAttribute()
	{
	}

	public CSAttribute(CS_AttrPart attrPart)
	{
		copyFromAttrPart(attrPart);
	}

	/**
	 * Multi-valued must be set before the values, because the setters reject the opposite mode;
	 * the values array is shared.
	 */
	public CSAttribute(CSAttribute copyFrom) throws CSAttributeUsageException
	{
		if (copyFrom != null)
		{
			this.setName(copyFrom.getName());
			this.setType(copyFrom.getType());
			this.setMultiValued(copyFrom.isMultiValued());
			if (this.isMultiValued())
			{
				this.setValues(copyFrom.getValues());
			}
			else
			{
				this.setValue(copyFrom.getValue());
			}
		}
	}

	public CSAttribute(String attrName)
	{
		this.name = attrName;
	}

	public CSAttribute(String attrName, String attrValue,
			CSAttributeType attrType)
	{
		this.name = attrName;
		this.value = attrValue;
		this.type = attrType;
	}

	/**
	 * Name is set twice; harmless, the second call writes the same value.
	 */
	public final CS_AttrPart asAttrPart() throws CSAttributeUsageException
	{
		CS_AttrPart result = new CS_AttrPart();
		result.setAttrName(this.getName());
		if (this.isMultiValued())
		{
			result.setAttrValues(this.getValues());
		}
		else
		{
			result.setAttrValue(this.getValue());
		}
		result.setAttrName(this.getName());
		result.setAttrType(this.getType());
		return result;
	}

	public void copyFromAttrPart(CS_AttrPart sourceAttr)
	{
		// A part with a null name is ignored entirely, leaving this object unchanged.
		if (sourceAttr.getAttrName() != null)
		{
			this.name = sourceAttr.getAttrName();
			if (sourceAttr.isMultiValued())
			{
				this.setMultiValued(true);
				this.values = sourceAttr.getAttrValues();
			}
			else
			{
				this.setMultiValued(false);
				this.value = sourceAttr.getAttrValue();
			}
			this.type = sourceAttr.getAttrType();
		}
	}

	// --Public Functions------------------------------------------------------//

	/**
	 * This function returns the name of the attribute object.
	 * 
	 * @return <string> name of this attribute object
	 */
	public final String getName()
	{
		return this.name;
	}

	/**
	 * This function returns the type of the attribute object.
	 * 
	 * @return <CSAttributeType> type of this attribute object
	 */
	public final CSAttributeType getType()
	{
		return this.type;
	}

	/**
	 * This function returns the value (string) of the attribute object.
	 * 
	 * @return <string> value of this attribute object
	 * @throws CSAttributeUsageException
	 *             - different ways to access values is not allowed: you
	 *             started with setValue() but do a getValues().
	 */
	public final String getValue() throws CSAttributeUsageException
	{
		if (this.isMultiValued())
			throw new CSAttributeUsageException(
					"not allowed to access multi-valued attribute by single-value methods");
		else
			return this.value;
	}

	/**
	 * This function returns all possible values of an multi-valued attribute.
	 * 
	 * @return <string array> values of this attribute object
	 * @throws CSAttributeUsageException
	 *             - different ways to access values is not allowed: you
	 *             started with setValue() but do a getValues().
	 */
	public final String[] getValues() throws CSAttributeUsageException
	{
		if (this.isMultiValued() == false)
			throw new CSAttributeUsageException(
					"not allowed to access single-valued attribute by multi-value methods");
		else
			return this.values;
	}

	/**
	 * This function returns specified value of an multi-valued attribute.
	 * 
	 * @param nth
	 *            the index of the value you want to get
	 * @return <string> value of this attribute object
	 * @throws CSAttributeUsageException
	 *             - different ways to access values is not allowed: you
	 *             started with setValue() but do a getValues() - the index
	 *             specified does not exist
	 */
	public final String getValue(int nth) throws CSAttributeUsageException
	{
		if (this.isMultiValued() == false)
			throw new CSAttributeUsageException(
					"not allowed to access single-valued attribute by multi-value methods");
		else if (this.valueCount() <= nth)
			throw new CSAttributeUsageException("not allowed index:<" + nth
					+ ">. only <" + this.valueCount() + "> Values available");
		else
			return this.values[nth];
	}

	/**
	 * determines if a value is set already or not.
	 */
	public final boolean hasValue()
	{
		boolean result = false;
		if (this.isMultiValued())
		{
			result = (this.values != null);
		}
		else
		{
			result = (this.value != null);
		}

		return result;
	}

	/**
	 * This function returns whether the attribute is multi valued.
	 * 
	 * @return boolean true if the attribute is multi valued
	 */
	public final boolean isMultiValued()
	{
		return this.multiValued;
	}

	/**
	 * This function defines if an attribute is a multi valued attribute or not.
	 * 
	 * @param isMulti
	 *            - defines if attribute is multivalued
	 */
	public final void setMultiValued(boolean isMulti)
	{
		this.multiValued = isMulti;
	}

	/**
	 * This function returns whether an attribute is a single item search
	 * attribute
	 * 
	 * @return boolean true if it defined a SIS atttribute for the attribute
	 *         object
	 */
	public final boolean isSIS()
	{
		return this.SIS;
	}
	
	/**
	 * This function defines if an attribute is a single item search attribute
	 * 
	 * @param sis
	 *            - defines a SIS attribute
	 */
	public final void setSIS(boolean sis)
	{
		this.SIS = sis;
	}

	/**
	 * This function defines the name of the attribute.
	 * 
	 * @param name
	 *            <String> of an attribute
	 */
	public final void setName(String name)
	{
		this.name = name;
	}

	/**
	 * This function defines the type of the attribute.
	 * 
	 * @param type
	 *            <CSAttributeType> of an attribute
	 */
	public final void setType(CSAttributeType type)
	{
		this.type = type;
	}

	/**
	 * This function defines the value of the attribute as string.
	 * 
	 * @param value
	 *            <String> of an attribute
	 * @throws CSAttributeUsageException
	 *             - a multi valued attribute is used for single valued
	 *             function
	 */
	public final void setValue(String value) throws CSAttributeUsageException
	{
		if (isMultiValued())
		{
			throw new CSAttributeUsageException(
					"not allowed to set a single value for multi-valued attribute");
		}
		else
		{
			this.value = value;
		}
	}

	/**
	 * This function defines the value of the attribute via an object.
	 * <ul>
	 * <li>valid objects: String, Float, Double, Boolean, Integer, Long, Date</li>
	 * <li>the attribute type be set regarding the object type</li>
	 * <li>if the object type is none of these, an exception will be
	 * thrown.</li>
	 * </ul>
	 * 
	 * @param value
	 *            value object of an attribute
	 * @throws CSAttributeUsageException
	 *             - a multi valued attribute is used for single valued
	 *             function
	 */
	public final void setValueAndType(Object value)
			throws CSAttributeUsageException
	{
		if (isMultiValued())
		{
			throw new CSAttributeUsageException(
					"not allowed to set a single value for multi-valued attribute");
		}

		if (value instanceof String)
		{
			this.value = (String) value;
			this.type = CSAttributeType.STRING;
		}
		else if (value instanceof Float)
		{
			this.value = ((Float) value).toString();
			this.type = CSAttributeType.DECIMAL;
		}
		else if (value instanceof Double)
		{
			this.value = ((Double) value).toString();
			this.type = CSAttributeType.DECIMAL;
		}
		else if (value instanceof Boolean)
		{
			if (((Boolean) value).booleanValue())
			{
				this.value = "1";
			}
			else
			{
				this.value = "0";
			}
			this.type = CSAttributeType.NUMBER;
		}
		else if (value instanceof Integer)
		{
			this.value = ((Integer) value).toString();
			this.type = CSAttributeType.NUMBER;
		}
		else if (value instanceof Long)
		{
			this.value = ((Long) value).toString();
			this.type = CSAttributeType.NUMBER;
		}
		else if (value instanceof Date)
		{
			this.value = CSAttributeType.dateToAttrTimeStamp((Date) value);
			this.type = CSAttributeType.TIMESTAMP;
		}
		else
		{
			throw new CSAttributeUsageException("object type '"
					+ value.getClass().getName()
					+ "' cannot be converted into a valid attribute type");
		}
	}

	/**
	 * This function defines the value of an multi valued attribute.
	 * 
	 * @param values
	 *            multi valued <string array> of an attribute
	 * @throws CSAttributeUsageException
	 *             - a single valued attribute is used for multi valued
	 *             functions
	 */
	public final void setValues(String values[])
			throws CSAttributeUsageException
	{
		if (isMultiValued() == false)
			throw new CSAttributeUsageException(
					"not allowed to set multiple values for single-valued attribute");
		else
			this.values = values;
	}

	/**
	 * This function defines the values of a multi-valued attribute via an
	 * object. <br>
	 * All values in the CSTypeSaveCollection are identical typed. <br>
	 * <ul>
	 * <li>valid data types: String, Integer, Double, Date</li>
	 * <li>the attribute type be set regarding the object type</li>
	 * <li>if the object type is none of these, an exception will be
	 * thrown</li>
	 * </ul>
	 * 
	 * @param valueCollection
	 *            typed collection of attribute values
	 * @throws CSAttributeUsageException
	 *             - a single valued attribute is used for multi valued
	 *             function
	 */
	public final void setValuesAndType(CSTypeSaveCollection valueCollection)
			throws CSAttributeUsageException
	{
		if (isMultiValued() == false)
			throw new CSAttributeUsageException(
					"not allowed to set multiple values for single-valued attribute");
		else
		{
			int i = 0;
			Object stmp = null;
			int iCollSize = valueCollection.size();
			Iterator iterColl = valueCollection.iterator();
			Class type = valueCollection.getDataType();

			// An empty collection leaves values and type untouched.
			if (iCollSize > 0)
			{
				this.values = new String[iCollSize];
				// Class objects are looked up once and cached in the static fields.
				if (type.equals(stringClass != null ? stringClass
						: (stringClass = classForName("java.lang.String"))))
				{
					while (iterColl.hasNext())
					{
						this.values[i++] = (String) iterColl.next();
					}
					this.type = CSAttributeType.STRING;
				}
				else if (type.equals(integerClass != null ? integerClass
						: (integerClass = classForName("java.lang.Integer"))))
				{
					while (iterColl.hasNext())
					{
						stmp = iterColl.next();
						this.values[i++] = ((Integer) stmp).toString();
					}
					this.type = CSAttributeType.NUMBER;
				}
				else if (type.equals(doubleClass != null ? doubleClass
						: (doubleClass = classForName("java.lang.Double"))))
				{
					while (iterColl.hasNext())
					{
						stmp = iterColl.next();
						this.values[i++] = ((Double) stmp).toString();
					}
					this.type = CSAttributeType.DECIMAL;
				}
				else if (type.equals(dateClass != null ? dateClass
						: (dateClass = classForName("java.util.Date"))))
				{
					while (iterColl.hasNext())
					{
						stmp = (Date) iterColl.next();
						this.values[i++] = CSAttributeType
								.dateToAttrTimeStamp((Date) stmp);
					}
					this.type = CSAttributeType.TIMESTAMP;
				}
				else
				{
					throw new CSAttributeUsageException("object type '"
							+ type.getName()
							+ "' cannot be converted into a valid attribute type");
				}
			}

		}
	}

	/**
	 * This function converts a single valued attribute into a multi valued
	 * attribute and keeps the value.
	 */
	public final void transformSingleToMultiValue()
			throws CSAttributeUsageException
	{
		// Must read the value before switching mode, since getValue throws once multi-valued; the
		// result is a one-element array.
		String oldVal = this.getValue();
		this.setMultiValued(true);
		this.value = null;
		this.addValue(oldVal);
	}

	/**
	 * This function converts a multi valued attribute with specified index into
	 * a single valued attribute and keeps its value.<br>
	 * All other values are deleted.
	 * 
	 * @param index
	 * @throws CSAttributeUsageException
	 */
	public final void transformMultiToSingleValue(int index)
			throws CSAttributeUsageException
	{
		// Reading must precede the mode switch; an index out of range throws and leaves the
		// attribute unchanged.
		this.value = new String(this.getValue(index));
		this.setMultiValued(false);
		this.values = null;
	}

	/**
	 * This function adds another possible value to an multi valued attribute.
	 * 
	 * @throws CSAttributeUsageException
	 *             - a single valued attribute is used for multi valued
	 *             functions
	 */
	public final void addValue(String value) throws CSAttributeUsageException
	{
		if (isMultiValued() == false)
			throw new CSAttributeUsageException(
					"not allowed to set multiple values for single-valued attribute");

		// Copies into an array one longer each call, so n additions cost O(n squared).
		int curLen = this.valueCount();
		String tmparr[] = new String[curLen + 1];

		for (int i = 0; i < curLen; i++)
		{
			tmparr[i] = this.values[i];
		}

		tmparr[curLen] = value;
		this.values = null;
		this.values = tmparr;
	}

	/**
	 * This function returns the number of values available for the specified
	 * attribute.<br>
	 * Single valued attribute: 1<br>
	 * Multi valued attribute: specific value<br>
	 * 0: if no values added to attribute
	 * 
	 * @return <int> specifying number of values belonging to this attribute
	 */
	public final int valueCount()
	{
		int nRet = 0;

		if (isMultiValued() == false)
		{
			if (value != null)
			{
				nRet = 1;
			}
		}
		else
		{
			if (values != null)
			{
				nRet = values.length;
			}
		}

		return nRet;
	}

	public String toString()
	{
		StringBuffer sBuff = new StringBuffer();
		String sName = this.getName();
		String sValue = null;
		try
		{
			// Multi-valued attributes print as "<WRONG USAGE>" since only the single value is
			// shown.
			sValue = this.getValue();
		}
		catch (CSAttributeUsageException e)
		{

			sValue = "<WRONG USAGE>";
		}

		int len = 0;
		if (sValue != null)
			len = sValue.length();
		sBuff.append("   <Attr. name> = '" + sName + "', <value(" + len + ")>: '"
				+ sValue + "'" + ICSMessagingConstants.NL);

		return new String(sBuff);
	}

	/**
	 * Compares only name and type, not values; a non-CSAttribute argument throws
	 * ClassCastException, and hashCode is not overridden to match.
	 */
	public final boolean equals(Object objToCompare)
	{
		boolean ret = false;
		// Cast the Object
		CSAttribute obj = (CSAttribute) objToCompare;
		CSAttributeType objType = obj.getType();
		String objName = obj.getName();

		if (name.equals(objName)
				&& (type == null ? objType == null : type.equals(objType)))
		{
			ret = true;
		}

		return ret;
	}
	
	static Class stringClass;

	static Class integerClass;

	static Class doubleClass;

	static Class dateClass;

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException x)
		{
			// A missing core class is turned into an Error, since it cannot be recovered from.
			throw (NoClassDefFoundError) (new NoClassDefFoundError()
					.initCause(x));
		}
	}
}
