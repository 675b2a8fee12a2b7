/*
 * Reads Content Manager documents in the Version 1 layout, where a document's parts are exposed as
 * at most three components with the fixed ids "data", "note" and "descr". getPart maps one of
 * those ids onto the parts held by the base class. The retrieve methods use it to fill each
 * requested CSComponent with content, joining "data" from several base parts when
 * isDataStoredAsMultipart accepts their sizes. retrieveComponentsData ends by calling
 * updateCSDocumentInfo, which copies attributes, timestamps, lengths and a migrated document type
 * onto the result. Archiving and deleting are refused for these documents.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSComponentNotFoundException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKItemTypeViewDefICM;
import com.ibm.mm.sdk.common.DKLobICM;
import com.ibm.mm.sdk.common.dkAttrDef;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Shares the parts map, connection and repository of CSAgentDocumentICM; the constructors only
 * pass their arguments on.
 */
public class CSAgentDocumentV1DocICM extends CSAgentDocumentICM
{
	public CSAgentDocumentV1DocICM(CSRepositoriesICM ecmRepository)
	{
		super(ecmRepository);
	}
	
	public CSAgentDocumentV1DocICM(CSRepositoriesICM ecmRepository,
								   DKDDO docDDO,
								   CSArchiveEntryCM archive) throws Exception
	{
		super(ecmRepository,docDDO,archive);
	}
	
	public CSAgentDocumentV1DocICM(CSRepositoriesICM ecmRepository,
								   DKDDO docDDO)
	{
		super(ecmRepository,docDDO);
	}
	
	/**
	 * Accepts only the three Version 1 ids and throws for any other. For "descr" and "note" it
	 * returns the first matching part the map iteration reaches, because partLeast still holds
	 * Integer.MAX_VALUE at that point. For "data" it scans for the base part with the lowest
	 * number and stops early at part 1. Returns null when nothing matches; every map value is cast
	 * to CSAgentPartV1ICM.
	 */
	public CSAgentPartICM getPart(String partId) throws CSInternalException, CSComponentNotFoundException
	{
		if (partId==null) throw new CSInternalException("Part id not set.");
		int partLeast=Integer.MAX_VALUE;
		CSAgentPartV1ICM partToReturn=null;		
		
		if (!partId.equals("descr") &&
			!partId.equals("note") &&
			!partId.equals("data"))
		{
			throw new CSComponentNotFoundException("Component '"+partId+"' is not a Version 1 component");
		}
		Map partsMap=getParts();
		if (partsMap!=null)
		{	
			Set entries=partsMap.entrySet();
			if (entries!=null)
			{
				Iterator iterator=entries.iterator();
				while(iterator.hasNext())
				{			
					Map.Entry mapEntry=(Map.Entry) iterator.next();	
					CSAgentPartV1ICM part=(CSAgentPartV1ICM) mapEntry.getValue();
					if (partId.equals("descr"))
					{
						if (part.isCSDescription())
						{
							if (part.partNumber()<=partLeast)
							{
								partLeast=part.partNumber();
								return part;								
							}
						}
					}
					else if (partId.equals("note"))
					{
						if (part.isCSNote())
						{
							if (part.partNumber()<=partLeast)
							{
								partLeast=part.partNumber();
								return part;								
							}
						}
					}
					else
					{
						if (part.isBasepart())
						{
							// Using <= lets a later base part with an equal number replace the
							// earlier one.
							if (part.partNumber()<=partLeast)
							{
								partLeast=part.partNumber();
								partToReturn=part;
								if (partLeast==1) // Finis!
								{
									break;
								}
							}
						}
					}
				}
			}
		}
		return partToReturn;
	}
	
	/**
	 * Wraps each component LOB in a Version 1 part, built from this object's own connection and
	 * repository rather than the passed connection and archive.
	 */
	protected CSAgentPartICM createPart(CSConnectionICM connection,CSArchiveEntryCM archive,DKLobICM docComponentDDO) throws Exception
	{
		return new CSAgentPartV1ICM(getConnection(),getRepository(),docComponentDDO);
	}
	
	/**
	 * Runs after content has been read and completes the CSDocument's metadata; every component
	 * must resolve to a part or the method throws.
	 */
	protected void updateCSDocumentInfo(DKDDO docDDO,CSDocument csDocument) throws Exception
	{
		// The start time lets the finally block log the duration even when a step throws.
		Date start=new Date();
		try
		{
			performance("Entering CSAgentDocumentV1ICM.updateCSDocument(CSDocument,DKDDO)");
			if (docDDO==null) throw new CSInternalException("DDO not set.");
			if (csDocument==null) throw new CSInternalException("CSDocument not set.");
			if (getConnection()==null) throw new CSInternalException("Connection not set.");
			CSArchiveEntryCM archive=getRepository();
			if (archive==null) throw new CSInternalException("Archive entry not set.");
			Hashtable newAttrs=getCSAttributes(docDDO);		
			setCSCreationTimestamp(csDocument);
			setCSModifyTimestamp(csDocument);
			// The migrated document type is found in two steps: the archive maps the internal key
			// to an attribute description, and getAttributeNameByDescr maps that description to an
			// attribute name on this DDO's item type. If either step yields nothing, result stays
			// null and content types are left alone.
			String docMigTypeAttId=archive.getNameOfInternalAttribute("INTERNAL_SAPDOCTYPE_MIG");
			if (docMigTypeAttId==null) throw new CSInternalException("Migrated attribute DocTypeDescr not found in internal attributes.");  		
			String attrName=getAttributeNameByDescr(docDDO,docMigTypeAttId);		
			CSAgentAttributeICM sapDocType=null;
			String result=null;		
			if (attrName!=null) sapDocType=(CSAgentAttributeICM) getAttribute(attrName);
			if (sapDocType!=null) result=sapDocType.getValueString(); 
			csDocument.setAttributes(newAttrs);     

			CSComponent[] csComps=csDocument.componentArray();		
			int count = csDocument.componentCount();			
		    if(count>0)
			{					        		
		        // The loop runs over the array length but reads each component through
		        // componentAt, so both must index the same components.
		        for (int i = 0; i < csComps.length; i++)
				{		
			        CSComponent component = csDocument.componentAt(i);		
					String id = component.getId();	
					CSAgentPartICM part=getPart(component.getId());
					// The same fallback as in retrieveComponentsData: "data" without a base part is the
					// lowest-numbered part, if that part has no INTERNAL_COMPID attribute.
					if (part==null && id.equals("data") && getLowestPartNumber()!=null)
					{
						part=(CSAgentPartICM) getParts().get(getLowestPartNumber());
						if (part!=null && part.internalAttributes.getInternalAttribute("INTERNAL_COMPID")!=null) part=null;
					}
					if(part != null)
					{
						part.updateCSComponent(component);
						// The id read before updateCSComponent is written back, so the component
						// keeps the id it was requested with.
						component.setId(id);
						if (part.isBasepart())
						{
							// Base part lengths come from retrieveBasePartLength rather than from
							// the part itself.
							component.setContentLength(retrieveBasePartLength());
						}        					
						if (result!=null) component.setContentType(result); //overwrite ContentType value with the migrated doc type description
					}	
					// Any component left without a part, including "data" whose fallback part
					// carries INTERNAL_COMPID, aborts the update.
					if (part==null)
					{
						throw new CSComponentNotFoundException("Component with id '"+component.getId()+"' not found");							
					}	
				}        	
			}		
		}		
		finally
		{
			performance("Leaving CSAgentDocumentV1ICM.updateCSDocument(CSDocument,DKDDO) (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
	}
	
	/**
	 * The item type comes from the DDO's PID object type, and its view definition is fetched from
	 * the connection's entity definitions. The attribute is then looked up there by description.
	 * Returns null when no attribute has that description, but throws when the item type itself is
	 * missing.
	 */
	public String getAttributeNameByDescr(DKDDO dataobject,String dataAttrId) throws Exception
	{
		String name=null;
		if (dataobject==null) throw new CSInternalException("DDO not set.");
		CSConnectionICM connection=getConnection();
		if (connection==null) throw new CSInternalException("Connection not set");
		String itemTypeName = dataobject.getPidObject().getObjectType();		
		if(itemTypeName == null) throw new CSInternalException("Item type name not set.");
		DKItemTypeViewDefICM itemType=connection.entitiesDef.getItemTypeView(itemTypeName);
		if(itemType==null) throw new CSInternalException("Item type '"+itemTypeName+"' does not exist in repository.");
		dkAttrDef attDef=connection.entitiesDef.getEntityAttrByDescr(itemType,dataAttrId);
		if(attDef!=null)
		{
			name=attDef.getName();
		}

		return name;	
	}	
	
	/**
	 * Fills each requested component with content and only then calls updateCSDocumentInfo. The
	 * first component that cannot be resolved throws, so the metadata step is skipped.
	 */
	protected void retrieveComponentsData(CSDocument csDocument,DKDDO docDDO) throws Exception
	{
		Date start=new Date();
		try
		{
			performance("Entering CSAgentDocumentV1DocICM.retrieveComponentsData(CSDocument,DKDDO)");
			if (docDDO==null) throw new CSInternalException("DDO not set");
			Enumeration enumeration=csDocument.components();
			while (enumeration.hasMoreElements())
			{
				CSComponent componentObject=(CSComponent) enumeration.nextElement();
				CSAgentPartICM part=getPart(componentObject.getId());
				if (part!=null)
				{
					retrieveDataPartWithContent(componentObject,docDDO,part);
					continue;
				}
				// not covered by CS
				if(docDDO instanceof DKLobICM)
				{
					CSAgentPartICM agentPart=new CSAgentPartICM(getConnection(),getRepository(),(DKLobICM) docDDO);				
					agentPart.getPartWithContent(componentObject);
					agentPart.updateCSComponent(componentObject);
					continue;
				}

				trace("retrieveComponentsData(): part with id '"+componentObject.getId()+"' not found in CS component list.");
				// Only "data" has a fallback: the part with the lowest number stands in, unless it
				// carries an INTERNAL_COMPID attribute. In that case part is reset to null and the
				// component is reported missing.
				if(componentObject.getId().equals("data"))
				{
					String lowestId=getLowestPartNumber();
					if (lowestId!=null)
					{					
						Map partsMap=getParts();
						part=(partsMap!=null) ? (CSAgentPartICM) partsMap.get(lowestId) : null;
						if (part!=null)
						{
							if(part.internalAttributes.getInternalAttribute("INTERNAL_COMPID")==null)
							{								
								trace("retrieveComponentsData(): ComponentId is set from '"+componentObject.getId()+"' to '"+lowestId+"'");
								// Content is read here without an updateCSComponent call;
								// updateCSDocumentInfo applies the same fallback afterwards.
								part.getPartWithContent(componentObject);
							}
							else
							{
								part=null;
							}
						}
					}				
				}	
				if (part==null)
				{
					throw new CSComponentNotFoundException("Component with id '"+componentObject.getId()+"' not found");
				}	
			}								
			updateCSDocumentInfo(docDDO,csDocument);			
		}
		finally
		{
			performance("Leaving CSAgentDocumentV1DocICM.retrieveComponentsData(CSDocument,DKDDO) (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
	}	
				
	/**
	 * Routes a component to the reader for its Version 1 id and rejects any other id with
	 * CSComponentNotFoundException.
	 */
	public void retrievePartWithContent(CSComponent csComponent,DKDDO docDDO,CSAgentPartICM part) throws CSComponentNotFoundException, CSInternalException, Exception
	{
		if ("data".equals(csComponent.getId()))
		{
			retrieveDataPartWithContent(csComponent,docDDO,part);
		}
		else if ("note".equals(csComponent.getId()))
		{
			retrieveNotePartWithContent(csComponent,docDDO,part);
		}
		else if ("descr".equals(csComponent.getId()))
		{
			retrieveDescrPartWithContent(csComponent,docDDO,part);
		}
		else throw new CSComponentNotFoundException("Component '"+csComponent.getId()+"' is not a Version 1 component.");
	}
		
	/**
	 * Requires a Version 1 part. It either joins a chain of base parts through
	 * retrieveMultipartWithContent or, for single-part data, reads the one part and copies its
	 * length onto the component.
	 */
	public void retrieveDataPartWithContent(CSComponent csComponent,
											DKDDO docDDO,
											CSAgentPartICM part) 
		throws CSInternalException,Exception
	{
		if (!"data".equals(csComponent.getId()))
		{
			throw new CSInternalException("Wrong data component requested with the value '"+csComponent.getId()+"'");
		}
		CSAgentPartV1ICM partV1=null;
		if(part instanceof CSAgentPartV1ICM)
			partV1 =(CSAgentPartV1ICM)part;
		else throw new CSInternalException("Agent part is not a version 1 part.");
		if(isDataStoredAsMultipart(csComponent,partV1))//checks if MLP
		{	
			retrieveMultipartWithContent(csComponent,partV1);
		}
		else
		{
		    part.getPartWithContent(csComponent);
		    csComponent.setContentLength(part.getLength());
		}
	}

	/**
	 * Checks the id, reads the single part's content and copies the part's length onto the
	 * component.
	 */
	public void retrieveNotePartWithContent(CSComponent csComponent,
											DKDDO docDDO,
											CSAgentPartICM part) 
		throws CSInternalException, Exception
	{
		if (!"note".equals(csComponent.getId()))
		{
			throw new CSInternalException("Wrong data component requested with the value '"+csComponent.getId()+"'");
		}
		part.getPartWithContent(csComponent);
	    csComponent.setContentLength(part.getLength());
	}
	
	/**
	 * Same steps as the note reader, for the "descr" id.
	 */
	public void retrieveDescrPartWithContent(CSComponent csComponent,
											DKDDO docDDO,
											CSAgentPartICM part) 
		throws CSInternalException, Exception
	{
		if (!"descr".equals(csComponent.getId()))
		{
			throw new CSInternalException("Wrong data component requested with the value '"+csComponent.getId()+"'");
		}
		part.getPartWithContent(csComponent);
	    csComponent.setContentLength(part.getLength());
	}
	
	/**
	 * Counts the base parts in the map and treats "data" as multipart only when there are at least
	 * two. They must also form a consecutive numbered chain starting at the given part's number,
	 * with sizes that fit the fixed full part size.
	 */
	public boolean isDataStoredAsMultipart(CSComponent csComponent,CSAgentPartV1ICM part) throws CSInternalException, Exception
	{	
		boolean isMultipart=false;
		Map partsMap=getParts();		
		int count=0;		
		int startNo=part.partNumber();
		if (partsMap!=null)
		{	
			Set entries=partsMap.entrySet();
			if (entries!=null)
			{
				Iterator iterator=entries.iterator();
				while(iterator.hasNext())
				{			
					Map.Entry mapEntry=(Map.Entry) iterator.next();	
					CSAgentPartV1ICM partTmp=(CSAgentPartV1ICM) mapEntry.getValue();	
					if (partTmp.isBasepart())
					{
						count++;
					}
				}
				// A single base part still goes through the size loop below, but that loop can
				// only turn the result to false.
				if(count>1) isMultipart=true;
				// every part but the last must have exactly the full part size
				for(int i=startNo;i<(count+startNo);i++)
				{
					try
					{
						// Parts are keyed by their number as a string, so a gap in the numbering
						// returns false.
						CSAgentPartICM next = (CSAgentPartICM)partsMap.get(String.valueOf(i));
						if (next == null) return false;
						if(i == (count + startNo)-1)//last part must not exceed the full part size
						{
							if(next.getLength() > 204800.0) return false;
						}
						else
						{
							if(next.getLength()!=204800.0) return false;
						}
					}
					catch(CSComponentNotFoundException cen)
					{
						// A missing part raised while reading a length counts as not multipart
						// rather than as an error.
						return false;
					}
				}
			}
		}
		return isMultipart;
	}	
	
	/**
	 * Appends components in the fixed order data, note, descr, each only when getPart finds a
	 * matching part; the from DDO is not read.
	 */
	protected void addAllComponentsToCSDocument(DKDDO from,CSDocument to) throws Exception
	{
		Date start=new Date();
		try
		{
			performance("Entering CSAgentDocumentICM.addAllComponentsToCSDocument(CSDocument)");
			if (to==null) throw new CSInternalException("CSDocument not set.");
			
			// Handling components with IDs (Version 1)			
			CSAgentPartICM part=getPart("data");
			if (part!=null) to.appendComponent(part.createCSComponent());
			part=getPart("note");
			if (part!=null) to.appendComponent(part.createCSComponent());	
			part=getPart("descr");
			if (part!=null) to.appendComponent(part.createCSComponent());
		}
		finally
		{
			performance("Leaving CSAgentDocumentICM.addAllComponentsToCSDocument(CSDocument,DKDDO) (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
    }	
    
	/**
	 * Overrides archive - is not supported
	 */
	public void archive(CSConnectionICM connection,CSArchiveEntryCM archive,CSRepositoryItem folder) throws Exception
	{
		Date start=new Date();
		try
		{
			// The exception always reaches the caller, while the finally block still traces the
			// duration.
			trace("Entering CSAgentDocumentV1DocICM.archive(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem)");
			throw new CSNotSupportedException("Operation [archive/update] is not supported for " +"CM7 documents.");			
		}
		finally
		{
			trace("Leaving CSAgentDocumentV1DocICM.archive(CSConnectionICM,CSArchiveEntryCM,CSRepositoryItem) (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
	}		
	/**
	 * Overrides delete - is not supported
	 */
	public void delete(CSConnectionICM connection,CSArchiveEntryCM cachedArchive,CSRepositoryItem documentsToDel) throws Exception
	{
		Date start=new Date();
		try
		{
			// Like archive, this always throws CSNotSupportedException after tracing entry, and
			// the duration is traced in finally.
			trace("Entering CSAgentDocumentV1DocICM.delete(DKDatastoreICM,CSArchiveEntryCM,CSDocument)");
			throw new CSNotSupportedException("Operation [delete] is not supported for CM7 documents.");						
		}
		finally
		{
			trace("Leaving CSAgentDocumentV1DocICM.delete(DKDatastoreICM,CSArchiveEntryCM,CSDocument) (duration: "+(new Date().getTime()-start.getTime())+" ms)");
		}
	}		
	
	
}
