/*
 * Holds a tree-shaped repository component in lazily created containers: properties, attributes
 * and parts keyed in maps, and children and links in lists or collections. Each add method creates
 * its container on first use through the matching setter, then goes through addToMap or
 * addToCollection. The clear methods empty whatever containers exist without dropping them. An
 * inner CSInternalAttribute instance maps fixed internal keys to customer attribute names once
 * initInternalAttributes has run. Logging goes through a messaging helper, or to standard output
 * when that helper could not be built.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.repository.CSAgentAttribute;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSAgentComponent {

	/**
	 * Stays null if construction of the helper failed, and every log method then falls back to
	 * System.out.
	 */
	private CSMessagingHelper messagingHelper;

	/*
	 * Properties have the type java.lang.Object. This collection must not contain items with
	 * the same key in it. Type of Collection: HashMap
	 */
	private Map properties = null;

	/*
	 * Attributes have the type CSAgentAttribute. This collection must not contain items with the
	 * same attribute name in it. Type of Collection: HashMap
	 */
	private Map attributes = null;

	/*
	 * Components have the type CSAgentComponent. Type of Collection: ArrayList
	 */
	private List childs = null;

	/*
	 * Links. Type of Collection: Collection.
	 */
	private Collection links = null;

	/*
	 * Parts have the type CSAgentPartICM. This collection must not contain items with the same key
	 * in it. Type of Collection: HashMap
	 */
	private Map parts = null;

	/**
	 * Created with each component, so internal mappings belong to one component instance and build
	 * up over its life.
	 */
	protected final CSInternalAttribute internalAttributes = new CSInternalAttribute();

	/*
	 *  enabling/disabling debug
	 */
	private boolean debug = false;

	/*
	 *  enabling/disabling performance
	 */
	private boolean performance = true;

	/**
	 * A messaging failure is only traced and the component is still usable; trace then prints to
	 * standard output because messagingHelper is null.
	 */
	public CSAgentComponent()
	{
		try
		{
			messagingHelper = new CSMessagingHelper(this);
		}
		catch (CSInitFailedException e)
		{
			trace("Initialisation of messaging failed");
		}
	}

	/**
	 * @param attribute
	 * @throws CSInternalException
	 */
	public void addAttribute(CSAgentAttribute attribute) throws CSInternalException
	{
		// Reads through the getter so a map installed with setAttributes is reused rather than
		// replaced.
		Map attributes = getAttributes();

		if (attributes == null)
		{
			attributes = new HashMap();
			setAttributes(attributes);
		}

		String attributeName = attribute.getName();

		// An attribute without a name is dropped without notice; a second attribute with the same
		// name replaces the first one.
		if (attributeName != null)
		{
			addToMap(attributes, attributeName, attribute);
		}

	}

	/**
	 * @param component
	 * @throws CSInternalException
	 */
	public void addChild(CSAgentComponent component) throws CSInternalException
	{
		// Children keep insertion order and may repeat, because a list is used rather than a map.
		List childs = getChilds();

		if (childs == null)
		{
			childs = new ArrayList();
			setComponents(childs);
		}

		// A null component is skipped by addToCollection, so the list only ever grows by non-null
		// entries.
		addToCollection(childs, component);
	}

	/**
	 * @param name
	 * @param part
	 * @throws CSInternalException
	 */
	public void addPart(String name, CSAgentComponent part) throws CSInternalException
	{
		Map parts = getParts();

		if (parts == null)
		{
			parts = new HashMap();
			setParts(parts);
		}

		// A part added under an existing name replaces the earlier part, so each name holds at
		// most one part.
		addToMap(parts, name, part);
	}

	/**
	 * @param propertyId
	 * @param value
	 * @throws CSInternalException 
	 */
	public void addProperty(Object propertyId, Object value) throws CSInternalException
	{
		Map properties = getProperties();

		if (properties == null)
		{
			properties = new HashMap();
			setProperties(properties);
		}

		addToMap(properties, propertyId, value);
	}

	/**
	 * @param collection
	 * @param element
	 * @throws CSInternalException 
	 */
	protected void addToCollection(Collection collection, Object element)
		throws CSInternalException
	{
		// A missing collection is an error here, which is why the add methods create their
		// container before calling this.
		if (collection != null)
		{
			if (element != null)
			{
				collection.add(element);
			}
		}
		else
		{
			throw new CSInternalException("Collection does not exist.");
		}
	}

	/**
	 * @param map
	 * @param key
	 * @param value
	 * @throws CSInternalException 
	 */
	protected void addToMap(Map map, Object key, Object value) throws CSInternalException
	{
		if (map != null)
		{
			if (key != null)
			{
				// Removing before put leaves exactly one entry for the key, holding the new value.
				if (map.containsKey(key))
				{
					map.remove(key);
				}

				map.put(key, value);
			}
			else
			{
				new CSInternalException("Key must contain a value.");
			}
		}
		else
		{
			throw new CSInternalException("Map does not exist.");
		}

	}

	public void clear()
	{
		// The start time is taken before the try so the finally block can log the elapsed
		// milliseconds even if a clear step throws.
		Date date = new Date();

		try
		{
			debug("Entering clear()");

			// attributes
			clearAttributes();

			// childs
			clearChilds();

			// links
			clearLinks();

			// properties
			clearProperties();

			// parts
			clearParts();
		}
		finally
		{
			debug("Leaving clear() (duration: "
				+ (new Date().getTime() - date.getTime())
				+ " ms)");
		}
	}

	/**
	 *  clear the Attributes from the Map.
	 */
	public void clearAttributes()
	{
		// Empties the map in place; any caller that passed this map in through setAttributes sees
		// it emptied as well.
		clearMap(attributes);
	}

	/**
	 *  clear the Parts from the Map.
	 */
	public void clearParts()
	{
		clearMap(parts);
	}

	/**
	 *  clear the Components from the Collection.
	 */
	public void clearChilds()
	{
		clearCollection(childs);
	}

	/**
	 *  clear the objects from this Collection.
	 */
	protected void clearCollection(Collection collection)
	{
		if (collection != null)
		{
			// The isEmpty check only skips a clear call that would change nothing; null
			// collections are ignored.
			if (!collection.isEmpty())
			{
				collection.clear();
			}
		}
	}

	/**
	 *  clear the links.
	 */
	public void clearLinks()
	{
		clearCollection(links);
	}

	/**
	 *  clear the objects from this Map.
	 */
	protected void clearMap(Map map)
	{
		if (map != null)
		{
			if (!map.isEmpty())
			{
				map.clear();
			}
		}
	}

	/**
	 *  clear the properties from the Map.
	 */
	public void clearProperties()
	{
		clearMap(properties);
	}

	/**
	 * @param string
	 */
	public void debug(String string)
	{
		// Gated by the component's own debug flag, which defaults to false, unlike trace, which
		// always logs.
		if (isDebug())
		{
			if (messagingHelper != null)
			{
				messagingHelper.trace.message(
					128L,
					string);
			}
			else
			{
				// Appending the runtime class name lets output from subclasses be told apart when
				// no helper exists.
				System.out.println(
					string + "[" + getClass().getName() + "]");
			}
		}
	}

	/**
	 * @param attributeName
	 * @return the attribute with this name, or null
	 */
	public CSAgentAttribute getAttribute(String attributeName)
	{
		Map attributes = getAttributes();
		CSAgentAttribute attribute = null;

		if (attributes != null)
		{
			// Returns null both when no attribute map exists yet and when the name is not present.
			attribute = (CSAgentAttribute) attributes.get(attributeName);
		}
		return attribute;
	}

	/**
	 *  get the Attributes from the Map.
	 */
	public Map getAttributes()
	{
		return attributes;
	}

	/**
	 *  get the Components from the Collection.
	 */
	public List getChilds()
	{
		return childs;
	}

	protected String getInternalAttribute(String attribute)
	{
		// Returns null until initInternalAttributes has recorded a mapping for the key.
		return internalAttributes.getInternalAttribute(attribute);
	}

	/**
	 *  get the links.
	 */
	public Collection getLinks()
	{
		return links;
	}

	/**
	 *  get the Parts from the Map.
	 */
	public Map getParts()
	{
		return parts;
	}

	/**
	 *  get the properties from the Map.
	 */
	public Map getProperties()
	{
		return properties;
	}

	/**
	 * @param key
	 * @return the property value, or null
	 */
	public Object getProperty(String key)
	{
		Map properties = getProperties();
		Object value = null;

		if (properties != null)
		{
			// Null for an unknown key or when no property has been added yet; a stored null value
			// cannot be told apart from a missing one.
			value = properties.get(key);
		}

		return value;
	}

	public boolean isDebug()
	{
		return debug;
	}

	/** 
	 * @return performance enabled/disabled.
	 */
	public boolean isPerformance()
	{
		return performance;
	}

	/**
	 * @param map
	 * @param key
	 */
	protected void removeFromMap(Map map, Object key)
	{
		// Null map, null key and absent key are all silent no-ops.
		if (map != null)
		{
			if (key != null)
			{
				if (map.containsKey(key))
				{
					map.remove(key);
				}
			}
		}
	}

	/**
	 * @param key
	 */
	protected void removePart(String key)
	{
		removeFromMap(getParts(), key);
	}

	/**
	 * @param attributes
	 */
	public void setAttributes(Map attributes)
	{
		// Stores the reference as given, so later adds and clears act on the caller's map object.
		this.attributes = attributes;
	}

	/**
	 * @param components
	 */
	public void setComponents(List components)
	{
		this.childs = components;
	}

	public void setDebug(boolean b)
	{
		this.debug = b;
	}

	/**
	* sets performance.
	*/
	public void setPerformance(boolean flag)
	{
		this.performance = flag;
	}

	/**
	 * @param links
	 */
	public void setLinks(Collection links)
	{
		this.links = links;
	}

	/**
	 * @param objects
	 */
	public void setParts(Map objects)
	{
		this.parts = objects;
	}

	/**
	 * @param properties
	 */
	public void setProperties(Map properties)
	{
		this.properties = properties;
	}

	/**
	 * @param string
	 */
	public void trace(String string)
	{
		if (messagingHelper != null)
		{
			// Uses the same message level as debug and performance but has no flag, so it always
			// logs.
			messagingHelper.trace.message(
				128L,
				string);
		}
		else 
		{
		  System.out.println(
					string + "[" + getClass().getName() + "]");
		  }
		
	}

	/**
	 * @param string
	 */
	public void performance(String string)
	{
		// Performance messages default to on, because performance starts true.
		if (isPerformance())
		{
			if (messagingHelper != null)
			{
				messagingHelper.trace.message(
					128L,
					string);
			}
			else
			{
				System.out.println(
					string + "[" + getClass().getName() + "]");
			}
		}
	}

	/**
	 * @param partId
	 * @return the part with this id, or null
	 */
	public CSAgentPartICM getPart(String partId) throws Exception
	{
		Map parts = getParts();
		CSAgentPartICM part = null;

		if (parts != null)
		{
			// The cast assumes parts stored under this id are CSAgentPartICM; addPart accepts any
			// CSAgentComponent.
			part = (CSAgentPartICM) parts.get(partId);
		}

		return part;
	}

	/**
	 * Numeric part ids win over non-numeric ones; among numeric ids the lowest is chosen.
	 *
	 * @return the id of the lowest part, or null
	 */
	public String getLowestPartNumber()
	{
		Map parts = getParts();
		String lowestPartId = null;
		Integer lowestId = null;

		if (parts != null)
		{
			// Keys are cast to String, so the parts map must hold only String ids.
			for (Map.Entry entry : (Set<Map.Entry>) parts.entrySet())
			{
				String partId = (String) entry.getKey();
				Integer partIdAsNumber = null;
				try
				{
					partIdAsNumber = new Integer(partId);
				}
				catch(NumberFormatException ne)
				{
					// A non-numeric id is kept only while nothing has been chosen yet; with
					// several such ids the first in HashMap iteration order wins.
					if (lowestPartId == null)
					{
						lowestPartId = partId;
					}
				}

				if (partIdAsNumber != null)
				{
					if (lowestId == null)
					{
						// The first numeric id replaces any non-numeric choice. For ids
						// {"x","7","2"}, "2" is returned whatever the order.
						lowestId = partIdAsNumber;
						lowestPartId = partId;
						continue;
					}
					else
					{
						// Strict comparison keeps the first id seen on ties, such as "02" and "2",
						// and negative ids such as "-3" beat "1".
						if (lowestId.intValue() > partIdAsNumber.intValue())
						{
							lowestId = partIdAsNumber;
							lowestPartId = partId;
						}
					}
				}
			}
		}

		if (lowestPartId != null)
		{
			debug(
				"getLowestPart(): The part with id '"
					+ lowestPartId
					+ "' has been found");
		}
		else
		{
			debug("getLowestPart(): No part found");
		}

		return lowestPartId;

	}

	public File getCSTempFile(CSRepositoryItem itemSpecifier, int itemId
	) throws CSCustomizingException
	{
		File csTmpFile = null;
		File basePath;
		String fileCount;

	  // itemId is used only in the non-directory branch below.
	  basePath = itemSpecifier.getBasePath();
	  fileCount = new Integer(itemId).toString();

		try
		{
		  if( null != basePath )
	    {
	  		// A directory base path gets a uniquely named new empty file with prefix "csa" and no
	  		// suffix inside it.
	  		if( basePath.isDirectory() )
		  	{

			  	csTmpFile = File.createTempFile(
				  	"csa",
					  "",
					  basePath);

				  if (csTmpFile == null)
				  {
					  throw new CSCustomizingException(messagingHelper.trace,
						  "INTERNAL ERROR in method getCSTempFile: ",
						  "Error while creating temporary file names");
				  }
			  }

			  else
		  	{
			  	// Otherwise the name is derived without touching the disk. For example, base path
			  	// "/data/out" with itemId 3 gives "/data/out_3", and no file is created.
			  	String tmpFileName =
						new String(basePath + "_" + fileCount);
				  csTmpFile = new File(tmpFileName);

			  }
		  }

		  else
		  {
				// A null base path is treated as a customizing error, not as a reason to fall back
				// to a default directory.
				throw new CSCustomizingException(
					"INTERNAL ERROR in method getCSTempFile(): Base path is not set");

		  }
	  }

	  catch (IOException e)
		  {
		  // An IOException from file creation is rethrown as a CSCustomizingException with the
		  // same message text as the null case.
		  throw new CSCustomizingException(messagingHelper.trace,
			  "IOException in method getCSTempFile(): ",
			  "Error while creating temporary file names");
	    }

		return csTmpFile;
	}
	
	/**
	 * This inner class has its own debug flag, so setDebug on the outer component does not enable
	 * its debug output, while isPerformance reads the outer component's flag.
	 */
	public class CSInternalAttribute {

		private Hashtable internalAttributeMapping = null;

		private String[] internalAttributes = null;
		private boolean debug = false;
		private CSMessagingHelper messagingHelper;
		private boolean printedToTrace = false;

		public CSInternalAttribute()
		{
			initialize();
		}

		void initialize()
		{

			try
			{
				messagingHelper = new CSMessagingHelper(this);
			}
			catch (CSInitFailedException e)
			{
				trace("Initialisation of messaging failed");
			}

			// These seven fixed keys are the only ones initInternalAttributes tries to map.
			internalAttributes = new String[7];

			internalAttributes[0] = new String("INTERNAL_DOCID");
			internalAttributes[1] = new String("INTERNAL_COMPID");
			internalAttributes[2] = new String("INTERNAL_CHARSET");
			internalAttributes[3] = new String("INTERNAL_APPVERSION");
			internalAttributes[4] = new String("INTERNAL_DOCPROT");
			internalAttributes[5] = new String("INTERNAL_CONTENTTYPE");
			internalAttributes[6] =
				new String("INTERNAL_ORIGFILENAME");
		}

		protected String getInternalAttribute(String key)
		{
			String internalAttribute = null;

			Date date = new Date();

			try
			{
				debug("Entering getInternalAttribute()");

				// The mapping stays null until the first successful addInternalAttribute, so
				// lookups return null before that.
				if (internalAttributeMapping != null)
				{
					internalAttribute = (String) internalAttributeMapping.get(key);
					trace(
						"getInternalAttribute(): Found attribute name '"
							+ internalAttribute
							+ "' for key '"
							+ key
							+ "'");
				}
			}
			finally
			{
				debug("Leaving getInternalAttribute() (duration: "
				+ (new Date().getTime() - date.getTime())
				+ " ms)");
			}

			return internalAttribute;
		}

		/**
		 * @param string
		 */
		public void trace(String string)
		{
			if (messagingHelper != null)
			{
				messagingHelper.trace.message(
					128L,
					string);
			}
			else
			{
				System.out.println(
					string + "[" + getClass().getName() + "]");
			}
		}

		/**
		 * @param string
		 */
		public void performance(String string)
		{
			if (isPerformance())
			{
				if (messagingHelper != null)
				{
					messagingHelper.trace.message(
						128L,
						string);
				}
				else
				{
					System.out.println(
						string + "[" + getClass().getName() + "]");
				}
			}
		}

		public void debug(String string)
		{
			if (isDebug())
			{
				if (messagingHelper != null)
				{
					messagingHelper.trace.message(
						128L,
						string);
				}
				else
				{
					System.out.println(string + "[" + getClass().getName() + "]");
				}
			}
		}

		protected void initInternalAttributes(String[] attributes, CSArchiveEntryCM aentry
		) throws Exception
		{

			String nameOfInternalAttribute = null;
			// For each fixed key, this asks the archive entry for the configured attribute name
			// and records it only if that name is among the attributes passed in.
			String[] internalAttribute = internalAttributes();
			boolean internalAttributeMatches = false;

			if (internalAttribute != null)
			{
				// The attribute list is written to debug output on the first call only, because
				// printedToTrace is set at the end.
				if (!isPrintedToTrace())
				{
					for (int i = 0; i < attributes.length; i++)
					{
						debug(
						"initInternalAttributes: "
						+ "attribute '"
						+ attributes[i]
						+ "' set.");
					}
				}

				for (int j = 0; j < internalAttribute.length; j++)
				{
					internalAttributeMatches = false;

					nameOfInternalAttribute =
						aentry.getNameOfInternalAttribute(internalAttribute[j]);

					if (nameOfInternalAttribute != null)
					{
						debug(
						"initInternalAttributes: try to set internal attribute '"
							+ internalAttribute[j]
							+ "' with value '"
							+ nameOfInternalAttribute
							+ "'");

						for (int k = 0; k < attributes.length; k++)
						{
							// The match is exact and case-sensitive. If attributes are
							// ["DOCID_X","TITLE"] and the entry names "DOCID_X" for
							// INTERNAL_DOCID, only INTERNAL_DOCID is mapped.
							if (nameOfInternalAttribute.equals(attributes[k]))
							{
								internalAttributeMatches = true;
								break;
							}
						}

						// Mappings from earlier calls are never removed when a name is missing
						// now; they stay until overwritten.
						if (internalAttributeMatches)
						{
							addInternalAttribute(
								internalAttribute[j],
								nameOfInternalAttribute);
						}
					}
					else
					{
						// A key with no configured name is reported only on the first call, for
						// the same reason as the listing above.
						if (!isPrintedToTrace())
						{
							trace(
								"initInternalAttributes: "
									+ "internal attribute '"
									+ internalAttribute[j]
									+ "' not found.");
						}
					}
				}
				// Set only when internalAttributes exists, which initialize always ensures after
				// construction.
				setPrintedToTrace(true);
			}
		}

		protected Hashtable internalAttributeMapping()
		{
			return internalAttributeMapping;
		}

		/*
		 * return initialized attribute entities
		 * 
		 * @return String[] Strings of internal attributes
		 */
		protected String[] internalAttributes()
		{
			return internalAttributes;
		}

		private void addInternalAttribute(String key, String internalAttribute)
		{
			if (internalAttributeMapping == null)
			{
				internalAttributeMapping = new Hashtable();
			}

			// Replaces any existing value for the key, so repeated initInternalAttributes calls
			// keep one entry per key.
			if ((String) internalAttributeMapping.get(key) != null)
			{
				internalAttributeMapping.remove(key);
			}

			internalAttributeMapping.put(key, internalAttribute);
			trace(
				"addInternalAttribute(): add attribute '"
					+ key
					+ "' with value '"
					+ internalAttribute
					+ "'");
		}

		public boolean isDebug()
		{
			return debug;
		}

		/** 
		* @return performance enabled/disabled.
		*/
		public boolean isPerformance()
		{
			return performance;
		}

		public void setDebug(boolean b)
		{
			this.debug = b;
		}

		public boolean isPrintedToTrace()
		{
			return printedToTrace;
		}

		public void setPrintedToTrace(boolean b)
		{
			printedToTrace = b;
		}

	} //end class CSInternalAttribute

}
