package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_AttrPart;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** This class is used for back to the caller providing some item data, that is:
	<ul>
		<li>id</li>
		<li>status</li>
		<li>creation date and time</li>
		<li>last modify date and time</li>
		<li>attribute values</li>
	</ul>
*/
public class CSRepositoryItem
{
	/**
	 * Creates an instance of CSItem. The attributes of that items are
	 * managed in a Hashtable where the attribute name is the key and
	 * the attribute becomes the "value" of this entry.
	 */
	public CSRepositoryItem()
	{
		// An empty table is created, so attributes can be added straight after construction.
		this.attributes = new Hashtable(0);
	}
	
	/** Debug output hook; does nothing here.
	 **/
	public void debugPrint() {
		
	}
	
	/**
	 * Copy constructor, by value but NOT by reference.
	 */
	public CSRepositoryItem(CSRepositoryItem item)
	{
		// A null source leaves attributes null. In that case addAttribute would fail on use.
		if (item != null)
		{
			this.attributes = new Hashtable(0);
			setId(item.getId());
			setDateC(item.getDateC());
			setTimeC(item.getTimeC());
			setDateM(item.getDateM());
			setTimeM(item.getTimeM());
			setStatus(item.getStatus());
			// The return code object is shared with the source item, not duplicated.
			setRc(item.getRc());
			// A null base path makes setBasePath throw; the error is ignored and basePath stays
			// null.
			try {
				setBasePath(item.getBasePath());	
			} catch (CSCustomizingException ce) { }
			Hashtable oldAtts = item.getAttributes();
			if (oldAtts != null)
			{
				Enumeration keys = oldAtts.keys();
				while (keys.hasMoreElements()) 
				{
					String key = (String) keys.nextElement();
					CSAttribute old = (CSAttribute) oldAtts.get(key);
					if (old != null) 
					{
						CSAttribute a = null;
						try {
							// Each attribute is duplicated through its copy constructor, so
							// editing an attribute here leaves the source item unchanged.
							// Attributes that fail to copy are skipped without notice.
							a = new CSAttribute(old);
							if (a != null) 
							{
								this.addAttribute(a);
							}
						} catch (CSAttributeUsageException e2) 
						{
						}
					}
				}
			}
		}
	}
		
	/**
	 * Creates an instance of CSItem with the given id. After calling this
	 * constructor use the setter methods to complete the information.
	 */
	public CSRepositoryItem(String keyName)
	{
		// With a null key neither id nor the attribute table is set, and getAttribute then returns
		// null for every name.
		if (keyName != null) 
		{
			this.id = keyName;
			this.attributes = new Hashtable(0);
		}
	}
   
	/**
	 * Adds an attribute entry to the item into the attributes hash table.
	 * This allows the item to hold much more than only one or two extra
	 * pieces of information.
	 */
	public final void addAttribute(CSAttribute attribute)
	{
		// An attribute with the same name replaces the earlier one.
		this.attributes.put(attribute.getName(), attribute);
	}
   
	/**
	 * Adds a new attribute to the item. This signature is used to just add
	 * one more attribute to the Item that usually holds all attributes in
	 * one field.
	 *
	 * @param attrName name of the attribute to be added
	 * @param attrValue value of the attribute to be added
	 * @param attrType type of the attribute
	 */
	public final void addAttribute(String attrName, String attrValue, CSAttributeType attrType)
	{
		CSAttribute attr = new CSAttribute(attrName,attrValue,attrType);
		this.attributes.put(attrName, attr);
	}	  

	/**
	 * Adds the attribute handed over to the hashtable of attributes.
	 *
	 * @param attrPart the attribute part 
	 */
	public final void addAttribute(CS_AttrPart attrPart)
	{
		// The name is only known after copyFromAttrPart, so the table key is read from the filled
		// attribute.
		CSAttribute attr = new CSAttribute("");
		attr.copyFromAttrPart(attrPart);
		this.attributes.put(attr.getName(), attr);
	}
   
	/**
	 * Instance-internal method only. Returns the number of attributes held
	 * within this instance.
	 */
	public final int attributeCount()
	{
		return this.attributes.size();
	}
   
	/**
	 * Instance-internal method only. Returns a newly generated array
	 * filled with all keys within the Hashtable <code>attributes</code>.
	 */
	public final String[] attributeNames()
	{
		Enumeration keys = null;
		int i = 0;
		String strArrayWithAllAttributeNames[] = null;
		// Returns null, not an empty array, when there are no attributes. Key order follows the
		// Hashtable and is not stable.
		if (!this.attributes.isEmpty())
		{
			strArrayWithAllAttributeNames = new String[this.attributes.size()];
			for (keys = this.attributes.keys(); keys.hasMoreElements();)
			{
				strArrayWithAllAttributeNames[i] = (String)keys.nextElement();
				i++;
			}
		}
		return(strArrayWithAllAttributeNames);
	}

	/**
	 * Method to give back to the caller an array of all attributes put into
	 * the hashed list. In case of only one available attribute one and only
	 * reference to that attribute will be stored within the array structure.
	 * If there are no attributes at all, the returned array will be empty.
	 */
	public final CS_AttrPart[] attributeParts() throws CSAttributeUsageException
	{
		// Sized before the names are read, so when there are no attributes the caller gets an
		// empty array instead of null.
		CS_AttrPart sgamlAttrPartsArray[] = new CS_AttrPart[this.attributeCount()];
		String strArrayWithAllAttributeNames[] = null;	 

		strArrayWithAllAttributeNames = null;
		strArrayWithAllAttributeNames = this.attributeNames();
		// attributeNames() returns null when there are no attributes
		if (strArrayWithAllAttributeNames == null)
		{
			return sgamlAttrPartsArray;
		}
		for (int i = 0; i < strArrayWithAllAttributeNames.length; i++)
		{
			CSAttribute attr = this.getAttribute(strArrayWithAllAttributeNames[i]);
			sgamlAttrPartsArray[i] = new CS_AttrPart();
			sgamlAttrPartsArray[i].copyFromAttribute(attr);
		}
		return sgamlAttrPartsArray;
	}

	/** Method for internal usage. Returns the attribute value of the attribute specified
		within the attrName parameter.
		@param attrName is the name of the attribute to find
	 */
	public final String attributeValue(String attrName)
	{
		String csreiAttributeValue = null;
		CSAttribute attr = null;
		if (!this.attributes.isEmpty())
		{
			attr = this.getAttribute(attrName);
			if (attr != null) {
				try {
					csreiAttributeValue = attr.getValue();
				} catch (CSAttributeUsageException e) {}
			}
		}
		return(csreiAttributeValue);
	}

	/**
	 * Method for trace purposes which allows to print out to System.out
	 * those attributes of this instance which were called by the user with
	 * a valid name. Shows attribute name with the user entered value.
	 */
	public final void debugPrintAttributes()
	{
		String strArr[] = null;
		String attrVal = null;
		CSAttribute attr = null;
		String attrName = null;
		Enumeration keys = null;
		if (attributes != null)
		{
			for (keys = attributes.keys(); keys.hasMoreElements();)
			{
				attrName = (String) keys.nextElement();
				attr = (CSAttribute) attributes.get(attrName);
				try {
				if (attr.isMultiValued()) {
					strArr = attr.getValues();
					if (strArr != null) {
						System.out.println("      "+attrName + " (multi values)");
						for (int i=0; i<strArr.length; i++)
						{
							System.out.println("        #" + (i+1) + ": " + strArr[i]);
						}
					}						
				}
				else {
					attrVal = attr.getValue();
					System.out.println("      " + attrName + ": " + attrVal);
				}
				} catch (CSAttributeUsageException e) {
					System.out.println("** Error in attribute. Reason: "+e.getMessage());
				}
			}
		}
	}

	/** 
	 * Returns an attribute.
	 * @param name String The name of the attribute.
	 * @return The attribute or <code>null</code>.
	 */
	public final CSAttribute getAttribute(String name) 
	{
		CSAttribute attr = null;
		if (this.attributes != null) {
			attr = (CSAttribute)this.attributes.get(name);
		} 
		return attr;
	}

	/**
	 * Method to retrieve the complete Hashtable.
	 */
	public final Hashtable getAttributes()
	{
		return attributes;
	}
    
	/** Method to give back to the caller an array of all attributes put into
	 *  the hashed list. In case of only one available attribute one and only
	 *  reference to that attribute will be stored within the array structure.
	 */
	public final CS_AttrPart[] getAttrParts() throws CSAttributeUsageException 
	{
		CS_AttrPart sgamlAttrPartsArray[] = null;
		// Unlike attributeParts, this returns null when there are no attributes.
		if ((attributes == null) || (attributes.isEmpty()))
		{
			return null;
		}
		Iterator vi = attributes.values().iterator();
		int i = 0;
		sgamlAttrPartsArray = new CS_AttrPart[attributes.size()];
		while (vi.hasNext())  {
			CSAttribute attr = (CSAttribute) vi.next();
			CS_AttrPart attrPart = attr.asAttrPart();
			sgamlAttrPartsArray[i++] = attrPart;
		}
		return sgamlAttrPartsArray;
	}
    
	/**
	 * Method allows to retrieve the content of a local variable .
	 */
	public final String getDateC()
	{
		return dateC;
	}
    
	/**
	 * Method allows to retrieve the content of a local variable .
	 */
	public final String getDateM()
	{
		return dateM;
	}
    
	/**
	 * Method allows to retrieve the content of a local variable .
	 */
	public final String getId()
	{
		return id;
	}
    
	/**
	 * Method allows to retrieve the content of a local variable .
	 */
	public final CSReturnCode getRc()
	{
		return rc;
	}
    
	/**
	 * Method allows to retrieve the content of a local variable .
	 */
	public final String getStatus()
	{
		return status;
	}
    
	/**
	 * Method allows to retrieve the content of a local variable .
	 */
	public final String getTimeC()
	{
		return timeC;
	}
    
	/**
	 * Method allows to retrieve the content of a local variable .
	 */
	public final String getTimeM()
	{
		return timeM;
	}
    
	/**
	 * This method only returns the DateC in UTC format, Universal Time
	 * Format, which looks like "1993-11-28".
	 * If for some reason the dateC value is not available, the given
	 * value will be "0000-00-00", which means UNKNOWN.
	 *
	 * @return this item's creation date coded in UTC format
	 */
	public final String getUTCDateC()
	{
		String utc = null;
		// A date of fewer than 8 characters counts as unknown. A null dateC also counts as
		// unknown.
		if ((this.dateC == null) || (this.dateC.equals("")) || (this.dateC.length() < 8)) 	
		{
			utc = "0000-00-00";
		}
		else
		{
			// For example, "20021128" gives "2002-11-28". Characters after the eighth stay in the
			// day part.
			utc = this.dateC.substring(0,4);
			utc += "-" + this.dateC.substring(4,6);
			utc += "-" + this.dateC.substring(6);
		}
		return utc;
	}

	/**
	 * This method only returns the DateM in UTC format, Universal Time
	 * Format, which looks like "1993-11-28".
	 * If for some reason the dateM value is not available, the given
	 * value will be "0000-00-00", which means UNKNOWN.
	 *
	 * @return this item's last modify date coded in UTC format
	 */
	public final String getUTCDateM()
	{
		String utc = null;
		if ((this.dateM == null) || (this.dateM.equals("")) || (this.dateM.length() < 8)) 	
		{
			utc = "0000-00-00";
		}
		else
		{
			utc = this.dateM.substring(0,4);
			utc += "-" + this.dateM.substring(4,6);
			utc += "-" + this.dateM.substring(6);
		}
		return utc;
	}
    
	/**
	 * This method only returns the TimeC in UTC format, Universal Time
	 * Format, which looks like "16:15:04".
	 * If for some reason the timeC value is not available, the given
	 * value will be "--:--:--", which means UNKNOWN.
	 *
	 * @return String this item's creation time coded in UTC format
	 */
	public final String getUTCTimeC()
	{
		String utc = null;
		// A time of fewer than 6 characters counts as unknown, for example "1615" gives
		// "--:--:--".
		if ((this.timeC == null) || (this.timeC.equals("")) || (this.timeC.length() < 6)) 	
		{
			utc = "--:--:--";
		}
		else
		{
			// For example, "161504" gives "16:15:04". Characters after the sixth stay in the
			// seconds part.
			utc = this.timeC.substring(0,2);
			utc += ":" + this.timeC.substring(2,4);
			utc += ":" + this.timeC.substring(4);
		}
		return utc;
	}

	/**
	 * This method only returns the TimeM in UTC format, Universal Time
	 * Format, which looks like "16:15:04".
	 * If for some reason the timeM value is not available, the given
	 * value will be "--:--:--", which means UNKNOWN.
	 *
	 * @return String this item's last modify time coded in UTC format
	 */
	public final String getUTCTimeM()
	{
		String utc = null;
		if ((this.timeM == null) || (this.timeM.equals("")) || (this.timeM.length() < 6)) 	
		{
			utc = "--:--:--";
		}
		else
		{
			utc = this.timeM.substring(0,2);
			utc += ":" + this.timeM.substring(2,4);
			utc += ":" + this.timeM.substring(4);
		}
		return utc;
	}
    
	/**
	 * Method for trace purposes which allows to print out to System.out
	 * those attributes of this instance which were called by the user with
	 * a valid name. Shows attribute name with the user entered value.
	 */
	public final void printAttributes()
	{
		String attrName = null;
		String attrValue = null;
		Enumeration keys = null;
		for (keys = attributes.keys(); keys.hasMoreElements();)
		{
			attrName = (String) keys.nextElement();
			attrValue = this.attributeValue(attrName);
			System.out.println("      " + attrName + ": " + attrValue);
		}
	}

	/**
	 * Method to add an array of attributes into the hashtable.
	 */
	public final void setAttributes(CS_AttrPart[] attrParts)
	{
		if (attrParts != null) {
			for (int i=0; i<attrParts.length; i++)
			{
				CSAttribute attr = new CSAttribute("");
				attr.copyFromAttrPart(attrParts[i]);              
				// Keyed by the part's own name, while the single-part addAttribute uses the copied
				// attribute's name.
				this.attributes.put(attrParts[i].getAttrName(), attr);
			}
		}
	}

	/**
	 * Method to add an existing Hashtable to this instance.
	 * Implies a complete overtake of all added keys and values.
	 */
	public final void setAttributes(Hashtable attrHashtable)
	{
		// The table is taken over as given, so the caller and this item share it, and null is
		// accepted.
		this.attributes = attrHashtable;
	}
    
	/**
	 * Method allows to enter content in a local variable.
	 */
	public final void setDateC(String dateC)
	{
		this.dateC = dateC;
	}
    
	/**
	 * Method allows to enter content in a local variable.
	 */
	public final void setDateM(String dateM)
	{
		this.dateM = dateM;
	}
    
	/**
	 * Method allows to enter content in a local variable.
	 */
	public final void setId(String id)
	{
		this.id = id;
	}
    
	/**
	 * Method allows to enter content in a local variable.
	 */
	public final void setRc(CSReturnCode rc)
	{
		this.rc = rc;
	}
    
	/**
	 * Method allows to enter content in a local variable.
	 */
	public final void setStatus(String status)
	{
		this.status = status;
	}
    
	/**
	 * Method allows to enter content in a local variable.
	 */
	public final void setTimeC(String timeC)
	{
		this.timeC = timeC;
	}
    
	/**
	 * Method allows to enter content in a local variable.
	 */
	public final void setTimeM(String timeM)
	{
		this.timeM = timeM;
	}
	private String id = null;
	// ID of the repository
	private String repositoryId = null;
	private String timeC = null;
	private String dateC = null;
	private String timeM = null;
	private String dateM = null;
	private String status = null;
	private String nativePID = null;
	private Hashtable attributes = null;
	private CSReturnCode rc = null;
	protected File basePath = null;

	public final File getBasePath() {
		return basePath;
	}

	/**
	 * A base path may not be cleared with null; toString shows "<NOT SET>" only when it was never
	 * set.
	 */
	public final void setBasePath(File file) throws CSCustomizingException {
		if (file == null) {
			throw new CSCustomizingException("Base path not valid");
		}
		this.basePath = file;
	}

	public String getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(String string) {
		repositoryId = string;
	}

	public String typeName() {
		return "item";
	}

	public String toString() {
		String out = null;
		StringBuffer buf = new StringBuffer();
		String basePath = "<NOT SET>";
		File bp = this.getBasePath();
		if (bp != null) {
			basePath = bp.getAbsolutePath();
		}
		buf.append("   <id>            = '"+this.getId()+"'"+ICSMessagingConstants.NL);
		buf.append("   <status>        = '"+this.getStatus()+"'"+ICSMessagingConstants.NL);
		
		buf.append("   <creation time> = '"+this.getTimeC()+"'"+ICSMessagingConstants.NL);
		buf.append("   <creation date> = '"+this.getDateC()+"'"+ICSMessagingConstants.NL);
		buf.append("   <modify time>   = '"+this.getTimeM()+"'"+ICSMessagingConstants.NL);
		buf.append("   <modify date>   = '"+this.getDateM()+"'"+ICSMessagingConstants.NL);
		buf.append("   <base path>     = '"+basePath+"'"+ICSMessagingConstants.NL);
		
		CSReturnCode rc = this.getRc();
		if (rc != null) {
			buf.append("Return code structure:"+ICSMessagingConstants.NL);
			buf.append("   <return code>    ='"+rc.getRetCode()+"'"+ICSMessagingConstants.NL);
			buf.append("   <arch ret code>  ='"+rc.getArchiveReturnCode()+"'"+ICSMessagingConstants.NL);
			buf.append("   <arch ext code>  ='"+rc.getArchiveExtReturnCode()+"'"+ICSMessagingConstants.NL);
			buf.append("   <arch reas code> ='"+rc.getArchiveReasonCode()+"'"+ICSMessagingConstants.NL);
			buf.append("   <description>    ='"+rc.getErrorDescription()+"'"+ICSMessagingConstants.NL);
			buf.append("   <module>         ='"+rc.getModule()+"'"+ICSMessagingConstants.NL);
		} else {
			buf.append("Return code structure not set."+ICSMessagingConstants.NL);
		}
		Hashtable hh = this.getAttributes();
		int hhSize = 0;
		if (hh != null) {
			hhSize = hh.size();
		}
		
		buf.append("Item contains "+hhSize+" attributes."+ICSMessagingConstants.NL);
		if (hh != null) {
			Set entries = hh.entrySet();
			buf.append("Start of attribute list."+ICSMessagingConstants.NL);
			Iterator iter = null;
			
			for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				
				CSAttribute attr = (CSAttribute) entry.getValue();
				buf.append(attr.toString());
				
			}
			buf.append("End of attribute list."+ICSMessagingConstants.NL);
		} else {
			buf.append("Attributes not set."+ICSMessagingConstants.NL);
		}
		
		out = new String(buf);
		return out;
	}

	public String getNativePID() {
		return nativePID;
	}

	public void setNativePID(String nativePID) {
		this.nativePID = nativePID;
	}

}
