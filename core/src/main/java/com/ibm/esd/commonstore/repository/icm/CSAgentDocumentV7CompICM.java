/*
 * Fills a CSComponent from a ContentManager document that carries migrated values in attributes of
 * its item type. info and retrieve check their inputs, bind the agent to the given connection and
 * repository with reset, take the DDO from getDocument and hand it to retrieveComponent. Each
 * migrated value is found through an internal key (such as INTERNAL_CHARSET_MIG) that the
 * repository maps to an attribute description. The agent keeps a cached DDO, its document id, the
 * attribute values loaded by readAllFromDDO and a parts map filled by retrievePartsWithoutContent.
 * The timestamp, mime type, multipart and length lookups read that state, so a DDO must be loaded
 * before they are called.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSComponentNotFoundException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKItemTypeViewDefICM;
import com.ibm.mm.sdk.common.DKLobICM;
import com.ibm.mm.sdk.common.DKParts;
import com.ibm.mm.sdk.common.DKPid;
import com.ibm.mm.sdk.common.dkAttrDef;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Custom ContentManager Agent for ContentManager specific extensions for ContentManager
 * migrated documents.
 *
 * <ol>
 * <li>Attach all migrated content manager attributes. (f.e. ContentType</li>
 * <li>Attach internal attributes from standard ContentManager document.
 * ( f.e. Internal_ContentType</li>
 * <li>Attach attribute OrigFilename, is stored with custom attribute
 * (f.e. Internal_ItemName_Mig)
 *
 *
 */
public class CSAgentDocumentV7CompICM
    extends CSAgentDocumentICM
{

	/**
	 * CONSTRUCTORS
	 */
	public CSAgentDocumentV7CompICM(CSRepositoriesICM reps)
	{
		super(reps);
	}

	public CSAgentDocumentV7CompICM(CSRepositoriesICM reps, DKDDO doc, CSArchiveEntryCM repository)
		throws Exception
	{
		super(reps,doc,repository);
	}

	public CSAgentDocumentV7CompICM(
		CSRepositoriesICM reps,
		DKDDO doc,
		CSArchiveEntryCM repository,
		CSConnectionICM conn)
		throws Exception
	{
		// The connection and repository are stored by reset before the id lookup, which reads
		// attribute values from this DDO.
		super(reps,doc);
		reset(conn,repository);
		// The id is the migrated component id attribute when the repository maps one and the DDO
		// holds a value; otherwise it is the PID primary id.
		setDocId(getDocIdFromDDO(repository,doc));
	}

	public CSAgentDocumentV7CompICM(CSRepositoriesICM reps, DKDDO doc)
	{
		super(reps,doc);
	}

	/**
	 * Same path as retrieve, but bRetrieveContent is false, so only metadata and content length
	 * are filled and no content is read.
	 */
	public void info(
		CSConnectionICM conn,
		CSArchiveEntryCM rep,
		CSComponent csDoc)
		throws Exception
	{
		Date startDate = new Date();
		try
		{
			trace("Entering CSAgentDocumentV7CompICM.info(DKDatastoreICM,CSArchiveEntryCM,CSDocument)");
			if ( csDoc == null )
				throw new CSInternalException("Component not set");
			if ( conn == null )
				throw new CSInternalException("CSConnectionICM not set.");
			if ( rep == null )
				throw new CSInternalException("CSArchiveEntryCM not set.");
			reset(conn,rep);
			// getDocument returns null unless the DDO for this id is already cached, and in that
			// case the exception below is thrown.
			DKDDO ddo = getDocument(csDoc.getId());
			if ( ddo == null )
				throw new CSInternalException("Component is not set.");
			retrieveComponent(conn,rep,ddo,csDoc,false);
		}
		finally
		{
			trace("Leaving CSAgentDocumentV7CompICM.info(DKDatastoreICM,CSArchiveEntryCM,CSDocument) (duration: "+(new Date().getTime()-startDate.getTime())+" ms)");
		}
	}

	/**
	 * Serves a document only from the cached DDO and performs no query itself: on a hit it reloads
	 * parts and attribute values, on a miss it clears the cache and returns null.
	 */
	protected DKDDO getDocument(String docid) throws Exception
	{
		Date startDate = new Date();
		DKDDO doc = null;

		try
		{
			trace("Entering CSAgentDocumentICM.getDocument(String) with document id='"+docid+"'");
			// A null docid leaves the cache untouched and returns null.
			if ( ( docid != null ) )
			{
				CSArchiveEntryCM rep = getRepository();
				CSConnectionICM conn = getConnection();
				rep.getItemType();
				trace("getDocument(): cached docid='"+getDocId()+"', ddo='"+getCompDDO()+"'");
				DKDatastoreICM ds = (DKDatastoreICM) conn.getDatastore();
				DKDDO ddo = (DKDDO) getCompDDO();
				if ( ddo != null )
				{
					// The datastores are compared by reference, so a DDO cached under another
					// datastore object is dropped even if it is for the same document.
					if ( ds != (DKDatastoreICM) ddo.getDatastore() )
					{
						setDocId(null);
						setCompDDO(null);
					}
				}
				// A hit needs both an equal id and a cached DDO; a DDO with an id of null never
				// matches.
				if ( docid.equals(getDocId()) && getCompDDO() != null )
				{
					trace("getDocument(): Cached docId '"+getDocId()+"' found, return cached ddo");
					doc = (DKDDO) getCompDDO();
					if ( doc != null )
					{
						// Parts and attribute values are reloaded on every hit, so later lookups
						// see the current stored state and not values from an earlier call.
						retrievePartsWithoutContent(doc);
						readAllFromDDO(doc);
						setCompDDO(doc);
						setDocId(docid);
					}
					else
					{
						setCompDDO(null);
						setDocId(null);
					}
				}
				else
				{
					// The cache is cleared here, so a following isCoadComponent call will throw
					// because no DDO is set.
					trace("getDocument(): Document is not set in archive, perform search.");
					setCompDDO(null);
					setDocId(null);
				}
			}
		}
		finally
		{
			trace("Leaving CSAgentDocumentICM.getDocument(String) (duration: "+(new Date().getTime()-startDate.getTime())+" ms)");
		}
		return doc;
	}

	public void retrieve(
		CSConnectionICM conn,
		CSArchiveEntryCM rep,
		CSComponent csDoc)
		throws Exception
	{
		Date startDate = new Date();
		try
		{
			trace("Entering CSAgentDocumentV7CompICM.retrieve(DKDatastoreICM,CSArchiveEntryCM,CSDocument)");
			if ( csDoc == null )
				throw new CSInternalException("Component not set");
			if ( conn == null )
				throw new CSInternalException("CSConnectionICM not set.");
			if ( rep == null )
				throw new CSInternalException("CSArchiveEntryCM not set.");
			reset(conn,rep);
			DKDDO ddo = getDocument(csDoc.getId());
			if ( ddo == null )
				throw new CSInternalException("Component is not set.");
			retrieveComponent(conn,rep,ddo,csDoc,true);
		}
		finally
		{
			trace("Leaving CSAgentDocumentV7CompICM.retrieve(DKDatastoreICM,CSArchiveEntryCM,CSDocument)  (duration: "+(new Date().getTime()-startDate.getTime())+" ms)");
		}
	}

	/**
	 * Each mapped value needs its internal key to be mapped by the repository, or an exception
	 * stops the fill partway. The component may then keep the values already set.
	 */
	public void retrieveComponent(
		CSConnectionICM conn,
		CSArchiveEntryCM rep,
		DKDDO ddo,
		CSComponent csDoc,
		boolean bRetrieveContent)
		throws Exception
	{
		Date startDate = new Date();
		try
		{
			trace("Entering CSAgentDocumentV7CompICM.retrieveComponent(DKDDO,CSComponent,boolean)");

			// Set common ContentManager attributes
			csDoc.setAttributes(getCSAttributes(ddo));

			// set ContentType
			String cm_attrName_contentType = rep.getNameOfInternalAttribute("INTERNAL_CONTENTTYPE_MIG");
			if ( cm_attrName_contentType == null ) throw new CSInternalException("Migrated attribute ContentType not found in internal attributes.");

			// first try to get content type from item type attribute
			String contenttype = getAttributeValueFromDescription(ddo, cm_attrName_contentType);
			// The migrated content type takes precedence; otherwise the mime type of a base part
			// is used, which is "" when no base part was loaded.
			if (contenttype != null)
			{
				csDoc.setContentType(contenttype);
			}
			else
			{
				csDoc.setContentType(retrieveMimeType());
			}

			// set Charset
			String attrName_charset = rep.getNameOfInternalAttribute("INTERNAL_CHARSET");
			// Both the target name and the migrated name must be mapped, even when the document
			// holds no charset value.
			if ( attrName_charset == null ) throw new CSInternalException("Attribute Charset not found in internal attributes.");

			String cm_attrName_charset = rep.getNameOfInternalAttribute("INTERNAL_CHARSET_MIG");
			if ( cm_attrName_charset == null ) throw new CSInternalException("Migrated attribute Charset not found in internal attributes.");
			String curValue = getAttributeValueFromDescription(ddo, cm_attrName_charset);
			// The migrated value is added only when the component lacks the attribute, so a value
			// already present after setAttributes wins. Version, SapBarcodeId and originator below
			// follow the same rule.
			if ((curValue != null) && (csDoc.getAttribute(attrName_charset) == null))
			{
				CSAttribute attribute = new CSAttribute(attrName_charset, curValue, CSAttributeType.STRING);
				csDoc.addAttribute(attribute);
			}

			// set AppVersion
			String attrName_version = rep.getNameOfInternalAttribute("INTERNAL_APPVERSION");
			if ( attrName_version == null ) throw new CSInternalException("Attribute Version not found in internal attributes.");

			String cm_attrName_version = rep.getNameOfInternalAttribute("INTERNAL_APPVERSION_MIG");
			if ( cm_attrName_version == null ) throw new CSInternalException("Migrated attribute Version not found in internal attributes.");
			curValue = getAttributeValueFromDescription(ddo, cm_attrName_version);
			if ((curValue != null) && (csDoc.getAttribute(attrName_version) == null))
			{
				CSAttribute attribute = new CSAttribute(attrName_version, curValue, CSAttributeType.STRING);
				csDoc.addAttribute(attribute);
			}

			// set SapBarcodeId
			String attrName_sapbarcodeid = rep.getNameOfInternalAttribute("INTERNAL_SAPBARCODEID");
			if ( attrName_sapbarcodeid == null ) throw new CSInternalException("Attribute SapBarcodeId not found in internal attributes.");

			String cm_attrName_sapbarcodeid = rep.getNameOfInternalAttribute("INTERNAL_SAPBARCODEID_MIG");
			if ( cm_attrName_sapbarcodeid == null ) throw new CSInternalException("Migrated attribute SapBarcodeId not found in internal attributes.");
			curValue = getAttributeValueFromDescription(ddo, cm_attrName_sapbarcodeid);
			if ((curValue != null) && (csDoc.getAttribute(attrName_sapbarcodeid) == null))
			{
				CSAttribute attribute = new CSAttribute(attrName_sapbarcodeid, curValue, CSAttributeType.STRING);
				csDoc.addAttribute(attribute);
			}

			// set CSOriginator
			String attrName_originator = rep.getNameOfInternalAttribute("INTERNAL_CSORIGINATOR");
			if ( attrName_originator == null ) throw new CSInternalException("Attribute CSORIGINATOR not found in internal attributes.");

			String cm_attrName_originator = rep.getNameOfInternalAttribute("INTERNAL_CSORIGINATOR_MIG");
			if ( cm_attrName_originator == null ) throw new CSInternalException("Migrated attribute CSORIGINATOR not found in internal attributes.");
			curValue = getAttributeValueFromDescription(ddo, cm_attrName_originator);
			if ((curValue != null) && (csDoc.getAttribute(attrName_originator) == null))
			{
				CSAttribute attribute = new CSAttribute(attrName_originator, curValue, CSAttributeType.STRING);
				csDoc.addAttribute(attribute);
			}

			// set timestamp of Archive entry
			String cm_attrName_TimestampC = rep.getNameOfInternalAttribute("INTERNAL_TIMESTAMPC_MIG");
			if ( cm_attrName_TimestampC == null )
				throw new CSInternalException("Migrated attribute TimestampC not found in internal attributes.");

			// The value is found through the attribute description and read from the values loaded
			// by readAllFromDDO.
			Timestamp tsCreate = getTimestampFromDescription(ddo, cm_attrName_TimestampC);
			if (tsCreate != null)
			{
				// A new formatter per call keeps SimpleDateFormat, which is not thread-safe,
				// local. The date is eight digits in year, month and day order, and the time is
				// six digits, so 14:07:09 gives "140709", both in the default time zone.
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat simpleTime = new SimpleDateFormat("HHmmss");
				csDoc.setDateC(simpleDate.format(tsCreate));
				csDoc.setTimeC(simpleTime.format(tsCreate));
			}
			else
			{
				// Without a migrated timestamp, the inherited method supplies the creation date
				// and time.
				setCSCreationTimestamp(csDoc);
			}

			// set timestamp of last modification
			String cm_attrName_TimestampM = rep.getNameOfInternalAttribute("INTERNAL_TIMESTAMPM_MIG");
			if ( cm_attrName_TimestampM == null )
				throw new CSInternalException("Migrated attribute TimestampM not found in internal attributes.");

			Timestamp tsModify = getTimestampFromDescription(ddo, cm_attrName_TimestampM);
			if (tsModify != null)
			{
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat simpleTime = new SimpleDateFormat("HHmmss");
				csDoc.setDateM(simpleDate.format(tsModify));
				csDoc.setTimeM(simpleTime.format(tsModify));
			}
			else
			{
				setCSModifyTimestamp(csDoc);
			}

			// set original file name
			addItemNameAsOriginalFilename(conn,rep,csDoc,ddo);

			// Set content length of content
			double blockSize = retrieveBasePartLength();
			csDoc.setContentLength(blockSize);
			// append data if requested
			if (bRetrieveContent)
				retrieveMultipartWithContent(csDoc);
		}
		finally
		{
			trace("Leaving CSAgentDocumentV7CompICM.retrieveComponent(DKDDO,CSComponent,boolean) (duration: "+(new Date().getTime()-startDate.getTime())+" ms)");
		}
	}

	/**
	 * Needs a cached DDO. It stores the repository and connection on the agent as a side effect. A
	 * component id of "coad" or an empty string counts as true; a missing attribute value counts
	 * as false.
	 */
	public boolean isCoadComponent(CSArchiveEntryCM rep, CSConnectionICM conn)
		throws Exception
	{
		boolean bResult = false;
		DKDDO ddo = getCompDDO();
		if (ddo == null) throw new CSInternalException("DDO not set.");
		if (rep != null)
			setRepository(rep);
		else
			throw new CSInternalException("Repository not set.");
		if (conn != null)
			setConnection(conn);
		else
			throw new CSInternalException("Connection not set.");

		// Attribute values must be loaded before the description lookup can find the component id.
		readAllFromDDO(ddo);

		String cm_attrName_compid = rep.getNameOfInternalAttribute("INTERNAL_COMPID_MIG");
		if (cm_attrName_compid == null)
			throw new CSInternalException("Migrated attribute ComponentId not found in internal attributes.");
		String compValue = getAttributeValueFromDescription(ddo, cm_attrName_compid);
		if (compValue != null)
		{
			if ((compValue.equals("coad")) || (compValue.equals("")))
			{
				bResult = true;
			}
		}

		return bResult;
	}

	/**
	 * Resolves the item type view from the PID object type, finds the attribute whose description
	 * equals attrDesc, then reads the loaded value stored under that attribute's real name. It
	 * returns null when either the definition or a loaded value is absent.
	 */
	protected Timestamp getTimestampFromDescription(DKDDO ddo, String attrDesc)
		throws CSInternalException, Exception
	{
		Timestamp tsResult = null;
		CSConnectionICM conn = getConnection();
		if ( conn == null ) throw new CSInternalException("Connection not set");
		String itemname = ddo.getPidObject().getObjectType();
		if ( itemname == null ) throw new CSInternalException("Item type name not set.");
		DKItemTypeViewDefICM itemdef = conn.entitiesDef.getItemTypeView(itemname);
		if ( itemdef == null )
			throw new CSInternalException("Item type '"+itemname+"' does not exist in repository.");

		// first get attribute
		dkAttrDef dkAttr = conn.entitiesDef.getEntityAttrByDescr(itemdef, attrDesc);
		if ( dkAttr != null )
		{
			String attrname = dkAttr.getName();
			if ( attrname != null )
			{
				CSAgentAttributeICM attr = (CSAgentAttributeICM)getAttribute(attrname);
				if ( attr != null )
				{
					tsResult = (Timestamp) attr.getValue();
				}
			}
		}
		return tsResult;
	}

	/**
	 * The repository is used only to map the component id key; a DDO that is null is rejected
	 * before the lookup.
	 */
	protected String getDocIdFromDDO(CSArchiveEntryCM repository, DKDDO ddo) throws Exception
	{
		Date startDate = new Date();
		String docid = null;

		try
		{
			performance("Entering CSAgentDocumentV7CompICM.getDocIdFromDDO()");

			// get doc id
			if (ddo == null) throw new CSInternalException("DDO not set.");

			// read internal attribute for component id
			String cm_attrName_compid = repository.getNameOfInternalAttribute("INTERNAL_COMPID_MIG");

			// When the repository maps no component id attribute, no attributes are loaded here
			// and the PID primary id is used.
			if (cm_attrName_compid != null)
			{
				readAllFromDDO(ddo);
				docid = getAttributeValueFromDescription(ddo, cm_attrName_compid);
			}

			// fall back to the primary id of the PID
			if (docid == null)
			{
				DKPid dkPid = ddo.getPidObject();
				if (dkPid == null) throw new CSInternalException("Pid not set.");
				docid = dkPid.getPrimaryId();
			}
		}
		finally
		{
			performance("Leaving CSAgentDocumentICM.getDocIdFromDDO() (duration: "+(new Date().getTime()-startDate.getTime())+" ms)");
		}
		return docid;
	}

	/**
	 * The original implementation is overwritten to perform simple operations.
	 * V7 writes always serialized Stream segments of 200KB.
	 */
	public boolean isDataStoredAsMultipart(CSComponent compDoc)
		throws CSInternalException, Exception
	{
		// Counts the base parts, finds the lowest part number, then walks the consecutive numbers
		// from there. Every part except the last must be exactly 204800 bytes and the last at most
		// that. With parts 3, 4 and 5 of 204800, 204800 and 1000 bytes the result is true, while a
		// 100000-byte part 4 or no entry for "4" gives false. With no base parts the walk is empty
		// and the result is false.
		boolean bResult = false;
		Map<String, Object> mParts = (Map<String, Object>) getParts();
		int iPartsCount = 0;
		double defSize = 204800.0;
		int iFirstPart = -1;

		if (mParts != null)
		{
			Set<Map.Entry<String, Object>> sParts = mParts.entrySet();
			if (sParts != null)
			{
				for (Map.Entry<String, Object> entry : sParts)
				{
					CSAgentPartV1ICM part = (CSAgentPartV1ICM) entry.getValue();
					if (part.isBasepart())
					{
						iPartsCount++;
						if (iFirstPart == -1)
						{
							iFirstPart = part.partNumber();
						}
						else
						{
							if (iFirstPart > part.partNumber())
							{
								iFirstPart = part.partNumber();
							}
						}
					}
				}

				if (iPartsCount > 0) bResult = true;

				for (int i = iFirstPart; i < iFirstPart + iPartsCount; i++)
				{
					try
					{
						// Parts are looked up by the decimal string of each number, so this relies
						// on the map keys being the part numbers.
						CSAgentPartICM part = (CSAgentPartICM) mParts.get(String.valueOf(i));
						if (part != null)
						{
							if (i == iFirstPart + iPartsCount - 1)
							{
								if (part.getLength() > defSize)
								{
									bResult = false;
									break;
								}
							}
							else
							{
								if (part.getLength() != defSize)
								{
									bResult = false;
									break;
								}
							}
						}
						else
						{
							bResult = false;
							break;
						}
					}
					catch (CSComponentNotFoundException e)
					{
						bResult = false;
						break;
					}
				}
			}
		}
		return bResult;
	}

	public String retrieveMimeType() throws CSInternalException, Exception
	{
		// Returns the mime type of the first base part in map iteration order, or "" when no parts
		// are loaded or none is a base part.
		String result = "";

		Map<String, Object> mParts = (Map<String, Object>) getParts();
		if (mParts != null)
		{
			Set<Map.Entry<String, Object>> sParts = mParts.entrySet();
			if (sParts != null)
			{
				for (Map.Entry<String, Object> entry : sParts)
				{
					CSAgentPartICM part = (CSAgentPartICM) entry.getValue();
					if (part.isBasepart())
					{
						result = part.getMimeType();
						break;
					}
				}
			}
		}
		return result;
	}

	protected void retrievePartsWithoutContent(DKDDO ddo) throws Exception
	{
		Date startDate = new Date();
		try
		{
			performance("Entering CSAgentDocumentICM.retrievePartsWithoutContent(DKDDO)");
			if (ddo == null)
				throw new CSInternalException("DDO not set.");
			// Each stored part is wrapped in a CSAgentPartICM and added under its own id, which
			// fills the map read by the mime type and multipart checks.
			DKParts parts = getPartsCollection(ddo);
			((DKDatastoreICM) ddo.getDatastore())
				.retrieveObjects(parts, 1);
			if (parts != null)
			{
				dkIterator iter = parts.createIterator();
				while (iter.more())
				{
					DKLobICM descLob = (DKLobICM) iter.next();
					CSAgentPartICM part =
						new CSAgentPartICM(getConnection(), getRepository(), descLob);
					addPart(part.id(), part);
				}
			}
		}
		finally
		{
			performance(
				"Leaving CSAgentDocumentICM.retrievePartsWithoutContent(DKDDO) (duration: "
					+ (new Date().getTime() - startDate.getTime())
					+ " ms)");
		}
	}

	protected void addItemNameAsOriginalFilename(
		CSConnectionICM conn,
		CSArchiveEntryCM rep,
		CSComponent compDoc,
		DKDDO ddo)
		throws CSInternalException, Exception
	{
		Date startDate = new Date();
		try
		{
			trace("Entering CSAgentDocumentV7CompICM.addItemNameAsOriginalFilename()");
			if (conn == null)
				throw new CSInternalException("CSConnectionICM not set.");
			if (rep == null)
				throw new CSInternalException("CSArchiveEntryCM not set.");
			if (compDoc == null)
				throw new CSInternalException("CSDocument not set.");
			// The original filename is filled only when it is null or empty, so an existing name
			// is never replaced.
			boolean bSetAttribute = false;

			String value = null;
			if (compDoc != null)
			{
				String internalInfo = (String) compDoc.getOrgFilename();
				if (internalInfo == null)
				{
					trace(
						"addItemNameAsOriginalFilename: Detect that original filename is not set in component '"
							+ compDoc.getId()
							+ "'");
					bSetAttribute = true;
				}
				else if (internalInfo.equals(""))
				{
					trace(
						"addItemNameAsOriginalFilename: Detect that original filename is not set in component '"
							+ compDoc.getId()
							+ "'");
					bSetAttribute = true;
				}
			}

			if ((ddo != null) && (bSetAttribute == true))
			{
				// The internal mapping is required only when a filename has to be filled; an
				// existing name never reaches this check.
				String cm_attrName_productiveday =
					rep.getNameOfInternalAttribute("INTERNAL_ITEMNAME_MIG");
				if (cm_attrName_productiveday == null)
					throw new CSInternalException("Migrated attribute ItemName not found in internal attributes.");
				value = getAttributeValueFromDescription(ddo, cm_attrName_productiveday);
				if (value != null)
				{
					trace(
						"addItemNameAsOriginalFilename: Found original filename as attribute with orig value '"
							+ value
							+ "'");
					// The stored item name is passed through CSOrigFilenameV7ICM, and only a
					// non-null result from it is written.
					CSOrigFilenameV7ICM filename = new CSOrigFilenameV7ICM(value);
					value = filename.getOrigFilename();
					if (value != null)
					{
						if (compDoc != null)
						{
							// The filename state is checked again right before writing it, with
							// the same null or empty rule as above.
							String internalInfo = (String) compDoc.getOrgFilename();
							if (internalInfo == null)
							{
								trace(
									"addItemNameAsOriginalFilename: Set original filename for component '"
										+ compDoc.getId()
										+ "' with value '"
										+ value
										+ "'");
								compDoc.setOrgFilename(value);
							}
							else if (internalInfo.equals(""))
							{
								trace(
									"addItemNameAsOriginalFilename: Set original filename for component '"
										+ compDoc.getId()
										+ "' with value '"
										+ value
										+ "'");
								compDoc.setOrgFilename(value);
							}
						}
					}
				}
			}
		}
		finally
		{
			trace(
				"Leaving CSAgentDocumentV7CompICM.addItemNameAsOriginalFilename() (duration: "
					+ (new Date().getTime() - startDate.getTime())
					+ " ms)");
		}
	}
}
