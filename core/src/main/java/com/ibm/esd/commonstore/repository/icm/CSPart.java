package com.ibm.esd.commonstore.repository.icm;

import com.ibm.mm.sdk.common.DKAttrDefICM;
import com.ibm.mm.sdk.common.DKDatastoreDefICM;
import com.ibm.mm.sdk.common.DKException;
import com.ibm.mm.sdk.common.DKItemTypeDefICM;
import com.ibm.mm.sdk.common.DKItemTypeRelationDefICM;
import com.ibm.mm.sdk.server.DKDatastoreICM;

/**
 * CSPart implement on ICM level methods nessesary to create a user defined part ItemType
 */

public class CSPart
{
	// datastore object used by this class
	private final DKDatastoreICM datastore;

	// contains the attribute names used by CS/SAP
	private final String [] csAttributesSAP = {"CompId", "Charset", "Version", "Checksum"};

	// contains the attribute max length used by CS/SAP
	private final short [] csAttributesSizeSAP = {254, 20, 10, 20};

	// contains the attribute names used by CS/CSX
	private final String [] csAttributesCSX = {"CSORIGINATOR"};

	// contains the attribute max length used by CS/CSX
	private final short [] csAttributesSizeCSX = {254};

	/**
	 * Constructor, uses the given datastore
	 * 
	 * @param ds -- The ICM datastore connection handle.
	 */
	public CSPart(DKDatastoreICM ds)
	{
		// use the ICM connection handle
		datastore = ds;
	}

	/**
	 * addAllCSXAttributesToPart, adds all CS/CSX attributes to the specified part type.
	 *  
	 * @param dsDef ICM datastoreDef object
	 * @param partType specified part type.
	 * @throws Exception
	 */
	protected void addAllCSXAttributesToPart(DKDatastoreDefICM dsDef, DKItemTypeDefICM partType) 
		throws Exception
	{
		String attrName = null;
		DKAttrDefICM attr = null;

		try
		{
			trace("Entering addAllAttributesToPart()");

			// rertieve all CS/CSX attributes names
			String [] csAttributes = csAttributesCSX();

			// The first attribute gets sequence number 2 and each later one is numbered one
			// higher, in array order. The single CSX attribute "CSORIGINATOR" therefore gets 2.
			short sequenz = 2;

			for (int i=0; i < csAttributes.length; i++)
			{
				attrName = csAttributes[i];

				trace("addAllAttributesToPart(): Try to retrieve attribute '" + attrName + "'");
				
				// retrieve the specified attribute name
				attr = (DKAttrDefICM) dsDef.retrieveAttr(attrName);

				// The method stops at the first missing attribute. Attributes added before it stay
				// on the in-memory part type definition, and nothing is written to the datastore
				// here.
				if ( attr == null )
				{
					trace("addAllAttributesToPart(): Attribute '" + attrName + "' not found.");
					throw new Exception("Attribute '" + attrName + "' not found in datatore.");
				}

				trace("addAllAttributesToPart(): Attribute '" + attrName + "' retrieved successful.");
				trace("addAllAttributesToPart(): Try to add attribute to part type");

				// add the specified attribute
				attr.setSequenceNo(sequenz);
				partType.addAttr(attr);
				sequenz++;

				trace("addAllAttributesToPart(): Adding attribute '" + attrName + "' to part type successful.");
			}

			trace("addAllAttributesToPart(): Adding all attributes to datastore successful.");

		} finally 
		{
			trace("Leaving addAllAttributesToPart()");
		}
	}

	/**
	 * addAllSAPAttributesToPart, adds all CS/SAP attributes to the specified part type.
	 *  
	 * @param dsDef ICM datastoreDef object
	 * @param partType specified part type.
	 * @throws Exception
	 */
	protected void addAllSAPAttributesToPart(DKDatastoreDefICM dsDef, DKItemTypeDefICM partType) 
		throws Exception
	{
		String attrName = null;
		DKAttrDefICM attr = null;

		try
		{
			trace("Entering addAllAttributesToPart()");

			// rertieve all CS/SAP attributes names
			String [] csAttributes = csAttributesSAP();

			// The first attribute gets sequence number 2 and each later one is numbered one
			// higher, in array order: CompId=2, Charset=3, Version=4, Checksum=5. Reordering the
			// name array renumbers the attributes.
			short sequenz = 2;

			for (int i=0; i < csAttributes.length; i++)
			{
				attrName = csAttributes[i];

				trace("addAllAttributesToPart(): Try to retrieve attribute '" + attrName + "'");

				// retrieve the specified attribute name
				attr = (DKAttrDefICM) dsDef.retrieveAttr(attrName);

				// The method stops at the first missing attribute. Attributes added before it stay
				// on the in-memory part type definition, and nothing is written to the datastore
				// here.
				if ( attr == null )
				{
					trace("addAllAttributesToPart(): Attribute '" + attrName + "' not found.");

					throw new Exception("Attribute '" + attrName + "' not found in datatore.");
				}

				trace("addAllAttributesToPart(): Attribute '" + attrName + "' retrieved successful.");
				trace("addAllAttributesToPart(): Try to add attribute to part type");

				// add the specified attribute
				attr.setSequenceNo(sequenz);
				partType.addAttr(attr);
				sequenz++;

				trace("addAllAttributesToPart(): Adding attribute '" + attrName + "' to part type successful.");
			}

			trace("addAllAttributesToPart(): Adding all attributes to datastore successful.");

		} finally 
		{
			trace("Leaving addAllAttributesToPart()");
		}
	}

	/**
	 * addItemTypeRelation, creates a new item type relation definition
	 * 
	 * @param srcId specified source item type id
	 * @param targetId specified target item type id
	 * @return the new item type relation definition
	 * @throws DKException
	 * @throws Exception
	 */
	public DKItemTypeRelationDefICM addItemTypeRelation(int srcId, int targetId) 
		throws DKException, Exception
	{
		DKItemTypeRelationDefICM itemTypeRelation = null;
		DKDatastoreICM ds = null;

		try
		{
			trace("Entering addItemTypeRelation()");

			ds = datastore();

			// create new item type relation
			itemTypeRelation = new DKItemTypeRelationDefICM(ds);

			itemTypeRelation.setTargetItemTypeID(targetId);
			itemTypeRelation.setSourceItemTypeID(srcId);
			// Every new relation gets the same fixed defaults and version control 0, whatever the
			// item types involved.
			itemTypeRelation.setDefaultRMCode((short) 1);
			itemTypeRelation.setDefaultACLCode(1);
			itemTypeRelation.setDefaultCollCode((short) 1);
			itemTypeRelation.setDefaultPrefetchCollCode((short) 1);
			itemTypeRelation.setVersionControl((short)0);

		} finally 
		{
			trace("Leaving addItemTypeRelation()");
		}

		return itemTypeRelation;
	}

	/**
	 * createAllAttributesCSX, creates all CS/CSX varchar attributes
	 * 
	 * @throws Exception
	 */
	protected void createAllAttributesCSX()
		throws Exception
	{
		String attrName = null;
		String attrDesc = null;
		short attrSize = 0;

		try
		{
			trace("Entering createAllAttributes()");

			// rertieve all CS/CSX attributes names
			String [] csAttributes = csAttributesCSX();

			// rertieve all CS/CSX attributes size
			short [] csAttrSizeArr = csAttributesSizeCSX();

			// Names and sizes are parallel arrays. Index i of csAttributesCSX pairs with index i
			// of csAttributesSizeCSX, so both must keep the same length and order, or the size
			// lookup throws ArrayIndexOutOfBoundsException.
			for (int i=0; i < csAttributes.length; i++)
			{
				attrName = csAttributes[i];
				attrDesc = "";
				attrSize = csAttrSizeArr[i];

				trace("createAllAttributes(): Try to create attribute with name '" + attrName + "' and size " + attrSize);
				
				// create varchar, nullable attribute
				createVarcharAttribute(attrName, attrDesc, attrSize);

				trace("createAllAttributes(): Creation of attribute successful");
			}
		} finally 
		{
			trace("Leaving createAllAttributes()");
		}
	}

	/**
	 * createAllAttributesSAP, creates all CS/SAP varchar attributes
	 * 
	 * @throws Exception
	 */
	protected void createAllAttributesSAP()
		throws Exception
	{
		String attrName = null;
		String attrDesc = null;
		short attrSize = 0;

		try
		{
			trace("Entering createAllAttributes()");

			// rertieve all CS/SAP attributes names
			String [] csAttributes = csAttributesSAP();

			// rertieve all CS/SAP attributes size
			short [] csAttrSizeArr = csAttributesSizeSAP();

			// Names and sizes are parallel arrays. For example, index 0 pairs "CompId" with 254
			// and index 1 pairs "Charset" with 20. Adding a name without a matching size makes the
			// size lookup throw ArrayIndexOutOfBoundsException.
			for (int i=0; i < csAttributes.length; i++)
			{
				attrName = csAttributes[i];
				attrDesc = "";
				attrSize = csAttrSizeArr[i];

				trace("createAllAttributes(): Try to create attribute with name '" + attrName + "' and size " + attrSize);

				// create varchar, nullable attribute
				createVarcharAttribute(attrName, attrDesc, attrSize);

				trace("createAllAttributes(): Creation of attribute successful");
			}
		} finally 
		{
			trace("Leaving createAllAttributes()");
		}
	}

	/**
	 * createPart with all required CS/CSX attributes
	 * 
	 * @param newPartName new part type name
	 * @param basePartName base part type name
	 * @throws Exception
	 */
	public void createPartCSX(String newPartName, String basePartName)
		throws Exception
	{
		try
		{
			trace("Entering createPart() with new part type '" + newPartName + "' " +
				  "and base part type '" + basePartName + "'");

			// create all required CS/CSX attributes
			trace("createPart(): Try to create all attributes ...");
			createAllAttributesCSX();
			// Attributes must exist in the datastore before the part type is built, because
			// addAllCSXAttributesToPart looks each one up by name and throws if any is missing.
			trace("createPart(): Creation of all attributes successful.");
			
			// create the part type
			trace("createPart(): Try to create new part type ...");
			createPartTypeCSX(newPartName, basePartName);
			trace("createPart(): Creation of new part type successful.");

		} finally 
		{
			trace("Leaving createPart()");
		}
	}

	/**
	 * createPart with all required CS/SAP attributes
	 * 
	 * @param newPartName new part type name
	 * @param basePartName base part type name
	 * @throws Exception
	 */
	public void createPartSAP(String newPartName, String basePartName)
		throws Exception
	{
		try
		{
			trace("Entering createPart() with new part type '" + newPartName + "' " +
				  "and base part type '" + basePartName + "'");

			// create all required CS/SAP attributes
			trace("createPart(): Try to create all attributes ...");
			createAllAttributesSAP();
			// Order matters here as well: createPartTypeSAP retrieves every SAP attribute by name
			// and fails on the first one that was not created.
			trace("createPart(): Creation of all attributes successful.");
			
			// create the part type
			trace("createPart(): Try to create new part type ...");
			createPartTypeSAP(newPartName, basePartName);
			trace("createPart(): Creation of new part type successful.");

		} finally 
		{
			trace("Leaving createPart()");
		}
	}

	/**
	 * createPartType for CS/CSX
	 * 
	 * @param newPartName specified the new part type name
	 * @param basePartName specified the base part type name
	 * @throws Exception
	 */
	protected void createPartTypeCSX(String newPartName,  String basePartName)  
		throws Exception
	{
		DKDatastoreDefICM dsDef = null;

		try
		{
			trace("Entering createPartType() with new part type '" + newPartName + "' " +
				  "and base part type '" + basePartName + "'");

			// get the datastoreDef interface
			dsDef = (DKDatastoreDefICM ) datastore().datastoreDef();

			trace("createPartType(): Try to retrieve new item type with name '" + newPartName + "' ...");
			// If a type with the new name already exists, the method does nothing and returns
			// without an exception, so a repeated run is a no-op.
			if ( (DKItemTypeDefICM) dsDef.retrieveEntity(newPartName) == null )
			{
				// reterieve the original item type definition
				trace("createPartType(): Try to retrieve orig item type with name '" + basePartName + "' ...");
				DKItemTypeDefICM origPartType = (DKItemTypeDefICM) dsDef.retrieveEntity(basePartName);

				if ( origPartType == null ) 
				{
					trace("createPartType(): Retrieve orig item type with name '" + basePartName + "' failed.");
					throw new Exception("Orig item type name '" + basePartName + "' not found");
				}

				trace("createPartType(): Retrieve orig item type with name '" + basePartName + "' successful.");
				trace("createPartType(): Create new item type with name '" + newPartName + "' ...");

				// The new type is created on the same datastore as the base type, and each setting
				// is copied from it one by one.
				DKItemTypeDefICM newPartType = new DKItemTypeDefICM( origPartType.getDatastore() );
				newPartType.setClassification( origPartType.getClassification() );
				newPartType.setItemLevelACLFlag( origPartType.getItemLevelACLFlag() );
				newPartType.setAutoLinkEnable( origPartType.getAutoLinkEnable() );
				newPartType.setAutoLinkSMS( origPartType.getAutoLinkSMS() );
				newPartType.setDefaultCollCode( origPartType.getDefaultCollCode() );
				newPartType.setDefaultItemRetention( origPartType.getDefaultItemRetention() );
				newPartType.setDefaultPrefchCollCode( origPartType.getDefaultPrefchCollCode() );
				newPartType.setDefaultRMCode( origPartType.getDefaultRMCode() );
				newPartType.setDescription( origPartType.getDescription() );
				newPartType.setItemEventFlag( origPartType.getItemEventFlag() );
				newPartType.setItemTypeACLCode( origPartType.getItemTypeACLCode() );
				newPartType.setVersionControl( origPartType.getVersionControl() );
				newPartType.setVersioningType( origPartType.getVersioningType() );
				newPartType.setXDOClassID( origPartType.getXDOClassID() );
				newPartType.setXDOClassName( origPartType.getXDOClassName() );

				// copy all attributes of the original part type
				newPartType.setAttrs(origPartType.listAttrs());

				// set part type name
				trace("createPartType(): Set item type name '" + newPartName + "'");
				// The name and classification are set after the copy, so they replace the values
				// taken from the base type. Moving them above the copy lines would let the copied
				// classification win.
				newPartType.setName(newPartName);

				// set part type classification
				newPartType.setClassification((short) 3);

				// add all CS/CSX attributes to the new part type
				trace("createPartType(): Try to add all attributes to new part type ...");
				addAllCSXAttributesToPart(dsDef, newPartType);
				trace("createPartType(): Adding all attributes to new part type successful.");

				// add the item type to the datastore
				trace("createPartType(): Try to add new item type '" + newPartName + "' to datastore...");
				newPartType.add();
				trace("createPartType(): Adding new item type '" + newPartName + "' to datastore successful.");

				trace("createPartType(): New item type with name '" + newPartType.getName() + "' and id " + newPartType.getId() + " created");
			} else
			{
				trace("createPartType(): New part type with name '" + basePartName + "' still exist in the system.");
			}

		} finally 
		{
			trace("Leaving createPartType()");
		}
	}

	/**
	 * createPartType create a new part type
	 * 
	 * @param newPartName specified the new part type name
	 * @param basePartName specified the base part type name
	 * @throws Exception
	 */
	protected void createPartTypeSAP(String newPartName,  String basePartName)  
		throws Exception
	{
		DKDatastoreDefICM dsDef = null;

		try
		{
			trace("Entering createPartType() with new part type '" + newPartName + "' " +
				  "and base part type '" + basePartName + "'");

			// get the datastoreDef interface
			dsDef = (DKDatastoreDefICM ) datastore().datastoreDef();

			trace("createPartType(): Try to retrieve new item type with name '" + newPartName + "' ...");
			// If a type with the new name already exists, the method does nothing and returns
			// without an exception, so a repeated run is a no-op.
			if ( (DKItemTypeDefICM) dsDef.retrieveEntity(newPartName) == null )
			{
				// reterieve the original item type definition
				trace("createPartType(): Try to retrieve orig item type with name '" + basePartName + "' ...");
				DKItemTypeDefICM origPartType = (DKItemTypeDefICM) dsDef.retrieveEntity(basePartName);

				if ( origPartType == null ) 
				{
					trace("createPartType(): Retrieve orig item type with name '" + basePartName + "' failed.");
					throw new Exception("Orig item type name '" + basePartName + "' not found");
				}

				trace("createPartType(): Retrieve orig item type with name '" + basePartName + "' successful.");
				trace("createPartType(): Create new item type with name '" + newPartName + "' ...");

				// The new type is created on the same datastore as the base type, and each setting
				// is copied from it one by one.
				DKItemTypeDefICM newPartType = new DKItemTypeDefICM( origPartType.getDatastore() );
				newPartType.setClassification( origPartType.getClassification() );
				newPartType.setItemLevelACLFlag( origPartType.getItemLevelACLFlag() );
				newPartType.setAutoLinkEnable( origPartType.getAutoLinkEnable() );
				newPartType.setAutoLinkSMS( origPartType.getAutoLinkSMS() );
				newPartType.setDefaultCollCode( origPartType.getDefaultCollCode() );
				newPartType.setDefaultItemRetention( origPartType.getDefaultItemRetention() );
				newPartType.setDefaultPrefchCollCode( origPartType.getDefaultPrefchCollCode() );
				newPartType.setDefaultRMCode( origPartType.getDefaultRMCode() );
				newPartType.setDescription( origPartType.getDescription() );
				newPartType.setItemEventFlag( origPartType.getItemEventFlag() );
				newPartType.setItemTypeACLCode( origPartType.getItemTypeACLCode() );
				newPartType.setVersionControl( origPartType.getVersionControl() );
				newPartType.setVersioningType( origPartType.getVersioningType() );
				newPartType.setXDOClassID( origPartType.getXDOClassID() );
				newPartType.setXDOClassName( origPartType.getXDOClassName() );

				// copy all attributes of the original part type
				newPartType.setAttrs(origPartType.listAttrs());

				// set part type name
				trace("createPartType(): Set item type name '" + newPartName + "'");
				// The name and classification are set after the copy, so they replace the values
				// taken from the base type. Moving them above the copy lines would let the copied
				// classification win.
				newPartType.setName(newPartName);

				// set part type classification
				newPartType.setClassification((short) 3);

				// add all CS/SAP attributes to the new part type
				trace("createPartType(): Try to add all attributes to new part type ...");
				// The SAP attributes are appended after the copied base attributes. They are
				// numbered starting at 2 regardless of how many base attributes exist.
				addAllSAPAttributesToPart(dsDef, newPartType);
				trace("createPartType(): Adding all attributes to new part type successful.");

				// add the item type to the datastore
				trace("createPartType(): Try to add new item type '" + newPartName + "' to datastore...");
				// Only this call persists the new type. Every step before it changes only
				// in-memory definitions.
				newPartType.add();
				trace("createPartType(): Adding new item type '" + newPartName + "' to datastore successful.");

				trace("createPartType(): New item type with name '" + newPartType.getName() + "' and id " + newPartType.getId() + " created");

			} else
			{
				trace("createPartType(): New part type with name '" + basePartName + "' still exist in the system.");
			}

		} finally 
		{
			trace("Leaving createPartType()");
		}
	}

	/**
	 * create new item type relation for the specified root item type and the specified part type.
	 * 
	 * @param rootName specified the root item type name
	 * @param partName specified the part type name
	 * @throws Exception wenn die part type nicht vorhanden ist
	 */
	public void createRelation(String rootName, String partName) 
		throws Exception
	{
		DKDatastoreDefICM dsDef = null;
		DKItemTypeDefICM newRootItemType = null;
		DKItemTypeDefICM newPartItemType = null;
		DKItemTypeRelationDefICM relDef = null;

		try
		{
			trace("Entering createRelation()");

			// retrieve interface datastoreDef
			dsDef = (DKDatastoreDefICM) datastore().datastoreDef();

			// retrieve root item type
			trace("createPartType(): Try to retrieve orig item type with name '" + rootName + "' ...");
			// Both item types must already exist. The root is looked up first, so a missing root
			// is reported even when the part type is missing too.
			newRootItemType = (DKItemTypeDefICM) dsDef.retrieveEntity(rootName);
			if ( newRootItemType == null ) 
			{
				trace("createPartType(): Retrieve orig item type with name '" + rootName + "' not found.");

				throw new Exception("Item type with name '" + rootName + "' not found.");
			}
			trace("createPartType(): Retrieve orig item type with name '" + rootName + "'successful.");

			// retrieve item type of the part
			trace("createPartType(): Try to retrieve orig item type with name '" + partName + "' ...");
			newPartItemType = (DKItemTypeDefICM) dsDef.retrieveEntity(partName);
			if ( newPartItemType == null ) 
			{
				trace("createPartType(): Retrieve part item type with name '" + newPartItemType + "' not found.");
				throw new Exception("Part item type with name '" + newPartItemType + "' not found.");
			}
			trace("createPartType(): Retrieve part item type with name '" + newPartItemType + "'successful.");

			// create item type relations for the specified root item type.
			trace("createPartType(): Try to create item type relation ...");
			// The relation uses the integer ids of the two item types, with the root as the source
			// and the part as the target.
			relDef = addItemTypeRelation(newRootItemType.getIntId(), newPartItemType.getIntId());
			if ( relDef == null )
			{
				trace("createPartType(): Creating item type relation failed.");
				throw new Exception("Creating item type relation failed.");
			}
			trace("createPartType(): createPartType(): Creating item type relation failed.");

			// add the relation to the root item type
			trace("createPartType(): Try to add item type relation to root item type ...");
			// The relation is attached to the root definition in memory. It reaches the datastore
			// only through the update that follows.
			newRootItemType.addItemTypeRelation(relDef);
			trace("createPartType(): Adding item type relation to root item type successful");

			// update root item type definition
			trace("createPartType(): Try to update root item type ...");
			newRootItemType.update();
			trace("createPartType(): Updating root item type successful.");

		} finally 
		{
			trace("Leaving createRelation()");
		}
	}

	/**
	 * createVarcharAttribute, create a varchar attribute if it does not exist yet
	 * 
	 * @param attrName specified attribute name
	 * @param desc specified attribute description
	 * @param size specified attribute size
	 * @throws Exception
	 */
	protected void createVarcharAttribute(String attrName, String desc, int size)
		throws Exception
	{
		DKAttrDefICM attrDef = null;
		DKDatastoreDefICM dsDef = null;
		DKDatastoreICM ds =  null;

		try
		{
			trace("Entering createVarcharAttribute() with attribute name '" + attrName + "', description '" + desc + "', size " + size);

			// fetch datastore 
			ds = datastore();

			// get datastore defination object
			dsDef = (DKDatastoreDefICM) ds.datastoreDef();

			trace("createVarcharAttribute(): Try to retrieve attribute with name '" + attrName + "'");			 
			// The attribute is created only when no attribute with this name exists. An existing
			// one is left unchanged even if its size differs, so calling this repeatedly is
			// harmless.
			if ( (DKAttrDefICM) dsDef.retrieveAttr(attrName) == null )
			{
				trace("createVarcharAttribute(): Attribute with name '" + attrName + "' not found in datastore.");			 
				// create new attribute
				attrDef = new DKAttrDefICM(ds);
				attrDef.setName(attrName);
				attrDef.setDescription(desc);
				attrDef.setType((short) 1); // varchar
				attrDef.setTextSearchable(false);
				attrDef.setNullable(true);
				attrDef.setUnique(false);
				// The size comes from the size arrays: 254 for CompId and CSORIGINATOR, and 20 for
				// Charset and Checksum.
				attrDef.setSize(size);
				attrDef.setMin(1);

				// add the attribute to the datastore
				attrDef.add();
			} else
			{
				trace("createVarcharAttribute(): Attribute with name '" + attrName + "' found. The attribute is not created.");			 
			}

		} finally 
		{
			trace("Leaving createVarcharAttribute()");
		}

	}

	/**
	 * csAttributesCSX
	 * 
	 * @return Returns the CS/CSX attribute names.
	 */
	public String[] csAttributesCSX()
	{
		// The internal array itself is returned, not a copy, so a caller that changes it also
		// changes the attributes this instance creates and adds.
		return csAttributesCSX;
	}

	/**
	 * csAttributesSAP
	 * 
	 * @return Returns the CS/SAP attribute names.
	 */
	public String[] csAttributesSAP()
	{
		return csAttributesSAP;
	}

	/**
	 * csAttributesSizeCSX
	 * 
	 * @return Returns the CS/CSX attribute sizes.
	 */
	public short[] csAttributesSizeCSX()
	{
		// The internal array itself is returned, not a copy. It must stay aligned with the name
		// array index by index.
		return csAttributesSizeCSX;
	}

	/**
	 * csAttributesSizeSAP
	 * 
	 * @return Returns the CS/SAP attribute sizes.
	 */
	public short[] csAttributesSizeSAP()
	{
		return csAttributesSizeSAP;
	}

	/**
	 * datastore
	 * 
	 * @return Returns the datastore.
	 */
	public DKDatastoreICM datastore()
	{
		return datastore;
	}

	/**
	 * main method. Creates new the part type
	 * @param args new part type, base part type, root item type, database, user, password and optional connection string
	 */
	public static void main(String[] args)
	{
		DKDatastoreICM ds  =  null;
		String ds_connStr = null;
		String newPartType = null;
		String basePartType = null;
		String rootItemType = null;
		CSPart csPart = null;
		
		try
		{

			System.out.println("\nCSPart: creating a user defined part item type");
			System.out.println("Copyright (c) 2002, IBM Corporation, All rights reserved\n");

			// At least six arguments are required: new part, base part, root item type, database,
			// user and password. Anything fewer prints the usage text.
			if ( args.length > 5 )
			{
				// An empty connection string is used unless a seventh argument is given.
				ds_connStr = new String("");
				newPartType = args[0];
				basePartType = args[1];
				rootItemType = args[2];

				System.out.print("CSPart is executed with '" + args[0] + "'");
				System.out.print(" '" + args[1] + "'");
				System.out.print(" '" + args[2] + "'");
				System.out.print(" '" + args[3] + "'");
				System.out.print(" '" + args[4] + "'");
				System.out.print(" '" + args[4] + "'");

				if ( args.length > 6 ) 
				{
					System.out.print(" '" + args[6] + "'");
					ds_connStr = args[6];
				}
				System.out.println();

				System.out.println();
				System.out.println("Try to connect to datastore....");

				ds = new DKDatastoreICM();

				// connect to ICM
				ds.connect(args[3], args[4], args[5], ds_connStr );

				// output information
				System.out.println("Connect to datastore successful.");

				System.out.println("Try to create new part type...");

				// create object of this class
				csPart = new CSPart(ds);

				// The part type is created before the relation, because createRelation throws if
				// the part item type cannot be found.
				csPart.createPartSAP(newPartType, basePartType);

				// output information
				System.out.println("Part type created successful.");

				csPart.createRelation(rootItemType, newPartType);

				// output information
				System.out.println("Part type relation created successful.");
				
			} else
			{
				System.out.println("Usage:");
				System.out.println("CSPart <NewPartType> <BasePartType> <RootItemType> <CM Database> <CM User> <CM Password> [Connection String]");
				System.out.println("Parameters:");
				System.out.println("    required:");
				System.out.println("      <NewPartType>        :     part item type to be created");
				System.out.println("      <BasePartType>       :     base part item type");
				System.out.println("      <RootItemType>       :     root item type");
				System.out.println("      <CM Database>        :     ContentManager library server database name");
				System.out.println("      <CM User>            :     ContentManager user");
				System.out.println("      <CM Password>        :     ContentManager password");
				System.out.println("    optional:");
				System.out.println("      <connection string>  :     ContentManager connection string");
				System.out.println("Help:");
				System.out.println("  CSPart -h");
			}

		} catch (Exception e)  
		{
			System.out.println("catch Exception in main");
			e.printStackTrace();

		} finally
		{
			// This runs after success or failure. Errors while disconnecting are swallowed, so
			// they never hide the exception that was already printed.
			if ( ds!= null ) 
			{
				try
				{
					// disconnect from datastore, if connected
					if ( ds.isConnected() )
					{
						ds.disconnect();
					}
					// destroy the datastore object
					ds.destroy();

				} catch (Exception e1)
				{
					// no error handling
				}

			}
		}
	}

	/**
	 * trace method. Outputs the given message to the standard output
	 * 
	 * @param msg 
	 */
	protected void trace(String msg)
	{
		// getClass() gives the runtime class, so a subclass shows its own name in the trace
		// output.
		System.out.println(msg + "[" + this.getClass().getName() + "]");
	}
}
