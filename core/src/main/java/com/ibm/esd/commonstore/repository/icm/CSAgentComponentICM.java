package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSAttributeNotFoundException;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSComponentNotFoundException;
import com.ibm.esd.commonstore.exception.CSDocumentNotFoundException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSSISBadConfigurationException;
import com.ibm.esd.commonstore.exception.CSSISRecKeyFailedException;
import com.ibm.esd.commonstore.exception.CSViewFilterUsageErrorException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.repository.CSAgentAttribute;
import com.ibm.mm.sdk.common.DKAttrDefICM;
import com.ibm.mm.sdk.common.DKChildCollection;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKItemTypeViewDefICM;
import com.ibm.mm.sdk.common.DKLobICM;
import com.ibm.mm.sdk.common.DKParts;
import com.ibm.mm.sdk.common.DKPid;
import com.ibm.mm.sdk.common.DKPidICM;
import com.ibm.mm.sdk.common.DKSequentialIterator;
import com.ibm.mm.sdk.common.DKUsageError;
import com.ibm.mm.sdk.common.dkAttrDef;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is the ICM implementation of <i>CSAgentComponent</i> providing
 * additional methods to 
 * <p/>
 * - transform <i>CSElements</i> in an <i>DKDDO</i> and vice versa.
 * <p/>
 * - add, retrieve, read, delete or update <i>DKDDO</i>.
 * <p/>
 * - handle multi value attributes as the Component DDO.
 * <p/>
 * - handle SIS DDO.
 * <p/>
 * 
 */
public class CSAgentComponentICM extends CSAgentComponent {
  private DKDDO compDDO = null; // component DDO
  private CSConnectionICM conn = null;
  private CSArchiveEntryCM repository = null;

  /**
   * Only for Multi value attribute purposes. This is set for CSAgentComponent's
   * in arrays to allow layer up side of the class structure, to access all
   * information. In other words to hide all the <i>DK</i> DDO actions.
   * 
   * @see #compDDO
   */
  private boolean multiValueAttribute = false;

  /**
   * If set = true this agent component is a SIS DDO.
   * 
   * @see #SIS_pick
   */
  private boolean SIS = false;
  
  /**
   * This field is set if the component describes a multiple child
   * agent component. 
   *  
   * @see #multiValueAttribute
   */
  private String SIS_pick = null;

  /**
   * Default Constructor.
   */
  public CSAgentComponentICM() {
	  super();
  }

  /**
   * Constructor to set <i>compDDO</i> with a <i>DKDDO</i> object.
   * 
   * @param ddo
   *          <i>DKDDO</i> to set in the agent component.
   */
  public CSAgentComponentICM(DKDDO ddo) {
    super();
    compDDO = ddo;
  }

  /**
   * Add the DDO to the repository.<br>
   * 
   * @param ddo
   *          DKDDO object.
   * @throws Exception
   *           in case of any error.
   */
  public void add(DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
      trace("Entering CSAgentComponentICM.add(DKDDO)");

      if (ddo == null)
        throw new CSInternalException("DDO not set.");

      ddo.add();
    } finally {
      trace("Leaving CSAgentComponentICM.add(DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * add all attributes to the DDO, starting from the root DDO.
   * 
   * @param ddo
   *          DKDDO to add attributes.
   * @throws Exception
   *           in case of any error.
   */
  protected void addAllToDDO(DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.addAllToDDO(DKDDO)");

      if (ddo == null)
        throw new CSInternalException("DDO not set.");

      /**
       * First enter all attributes which do not belong to some child collection.
       * This only sets some data in the DDO.
       */
      addAttributesToDDO(ddo);

      /**
       * Second process all childs.
       */
      addChildsToDDO(ddo);

      /**
       * Third add all links to the DDO.
       */
      addLinksToDDO(ddo);
    } finally {
      debug("Leaving CSAgentComponentICM.addAllToDDO(DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * add the CSAttribute to the agent component DDO (default <i>compDDO</i>) of
   * the agent component. Attribute without attribute values are not entered!
   * <p/>
   * This method is only used temporary, it requires a ddo parameter to set the
   * <i>any old</i> SIS DDO. In fact this method should be deleted because
   * all accesses to ddo's should be running through a <i>CSAgentComponent</i>.
   * 
   * @param cs_attribute
   *          CSAttribute object to be added.
   * @param ddo
   *          DKDDO object where attribute should be stored. This parameter is
   *          only used when creating the SIS DDO.
   * @throws Exception
   *           in case of any error.
   */
  protected void addAttribute(CSAttribute cs_attribute, DKDDO ddo)
      throws Exception {
	  addAttribute(cs_attribute, ddo, true);
  }
  
  /**
   * allowSISAdd lets a caller skip SIS attributes while still adding child and top-level
   * attributes in the same pass.
   */
  protected void addAttribute(CSAttribute cs_attribute, DKDDO ddo, boolean allowSISAdd)
			throws Exception {
		Date ti = new Date();
		try {
			debug("Entering CSAgentComponentICM.addAttribute(CSAttribute)");

			if (cs_attribute == null)
				throw new CSInternalException("CSAttribute not set.");

			CSArchiveEntryCM repository = this.getRepository();

			if (repository == null)
				throw new CSInternalException("Repository not set.");

			CSConnectionICM conn = this.getConnection();

			if (conn == null)
				throw new CSInternalException("Connection not set.");

			DKDatastoreICM m_dsICM = this.getDatastore();
			String childname = null;
			String attname = cs_attribute.getName();

			/**
			 * if a '/' in the attribute name exists, then this attribute is a
			 * attribute of a child which has only a one to one relation to the
			 * parent collection. If no slash exists than the attribute is a top
			 * level attribute or a SIS child
			 */
			int index = attname.lastIndexOf('/');
			String[] csAtts = null;

			/**
			 * Case handling: 1) child exists in several instances (even one is
			 * enough to go in here, section child of list 2) child exists as
			 * single instance (only SIS child is possible here). This allows
			 * to use the full list of child section handling during
			 * addAttribute() (e.g. multiValueAttribute, SIS etc.).
			 */
			if (index > 0) {
				/**
				 * This path filters all elements of an DDO, which belong to a
				 * child elements or child collections. All Childs are also
				 * contained in the list on the top level of the DDO. To make
				 * sure that we have a consistent behavior, we have to hide all
				 * this DK objects and make our self work with
				 * CSAgentCompoennt's. So we read first all components of a child
				 * elements and store them in the rootComponent
				 * (agentComponents). In a second step we write then all
				 * elements or child elements at ones back into the DDO. This
				 * means also, that we have not only to create a collection in
				 * the DDO, but add also all elements to the agentComponent,
				 * because this contains each attribute for a single element,
				 * where to first element is of type parent (top level) and
				 * attributes of the following elements are prefixed by an
				 * element which says which parent is assigned. So this occurs
				 * only if parent attributes are part of a child.
				 */
				childname = attname.substring(0, index);

				/**
				 * hide the attribute with the tag prefix
				 */
				attname = attname.substring(index + 1, attname.length());

				/**
				 * set value to multi valued because we have a one to one
				 * relation to the parent DDO
				 */
				cs_attribute.setMultiValued(true);

				/**
				 * Read all attribute names of the child, so that each created
				 * child DDO gets all attributes. The following function returns
				 * all child element names (attributes).
				 */

				csAtts = conn.entitiesDef.listEntityChildAttrNames(repository.getItemType(), childname);

			} else {
				/**
				 * attribute is located on the top level of the DDO
				 */
				/**
				 * if we have entered a SIS child, we have to handle the
				 * attribute different.
				 */
				if (repository.getSisChildname() != null
						&& repository.getSisChildname().length() > 0) {
					/**
					 * SIS handling: if the SIS child attributes are list on the
					 * top level then we have to create the SIS child and create
					 * the list also. In this case we handle the attribute the
					 * same way as it is a child of a list. Exception: Only one
					 * instance in SIS is allowed. -- READ AT FIRST THE CHILD
					 * COLLECTION AND CHECK IF THE SIS CHILD EXISTS --
					 */
					csAtts = conn.entitiesDef.listEntityChildAttrNames(repository.getItemType(), repository
							.getSisChildname());
					boolean found = false;

					for (int idx = 0; idx < csAtts.length && !found; idx++) {
						found = attname.equals(csAtts[idx]);
					}
					/**
					 * if the SIS entry really exists then use this child for
					 * further processing in addAttribute
					 */
					if (found) {
						cs_attribute.setSIS(true);
						childname = repository.getSisChildname();
					}
				}
			}

			/**
			 * SIS attributes are only added if allowSISAdd is set.
			 */
			if (!cs_attribute.isSIS() || allowSISAdd) {
				if (childname != null) {
					/**
					 * Write the attribute to the DDO.
					 */
					short dataId = ddo.dataId("CHILD", childname);

					if (dataId == 0)
						throw new CSAttributeNotFoundException("Child '"
								+ childname + "' not located in '"
								+ repository.getItemType() + "'");

					DKChildCollection ddc = (DKChildCollection) ddo
							.getData(dataId);
					if (ddc == null) {
						ddc = new DKChildCollection();
						ddo.setData(dataId, ddc);
					}
					/**
					 * CHILD HANDLING: We have a two layer child handling. The
					 * first layer handles all elements of the child collection
					 * in the DDO. The second layer in the agent objectAgent
					 * stores all attributes so in a two dim array reflect also
					 * the structure of the DDO. Each attribute existes in each
					 * childComponent DDO. So we need only first to create an
					 * amount of DKDDO which are currently not present.
					 */
					/**
					 * Calculate first how many attributes values we have to
					 * proceed. This is only relevant for multivalued
					 * attributes.
					 */

					int nrDDOs = 0;
					if (!cs_attribute.isSIS())
						nrDDOs = cs_attribute.valueCount();
					else
						nrDDOs = 1;
					/**
					 * Add new childComponent DDO's and add all attributes,
					 * which are previously read into csAtts
					 */
					for (int i = ddc.cardinality(); i < nrDDOs; i++) {
						DKDDO tmpDDO = m_dsICM.createChildDDO(this.repository
								.getItemType(), childname);

						if (tmpDDO == null) {
							throw new CSInternalException("Child DDO not set.");
						}

						ddc.addElement(tmpDDO);

						/**
						 * create new agent comopnent for the new child ddo
						 */
						CSAgentComponentICM coma = new CSAgentComponentICM(
								tmpDDO);

						coma.setConnection(conn);
						coma.setRepository(repository);

						// The placeholder attributes have null values. The loop below fills in
						// only the attribute being added now, and the other attributes receive
						// values when their own addAttribute call runs.
						for (int idx = 0; idx < csAtts.length; idx++) {
							/**
							 * Add all attributes to the child component.
							 */

							coma.addAttribute(new CSAgentAttributeICM(csAtts[idx], null));
						}

						/**
						 * Set the final attribute for the agent compoennt. This
						 * gives hints, that this component is similar to the
						 * DDO component but all data is stored in a seperate
						 * structure.
						 */
						coma.setMultiValueAttribute(true);
						/**
						 * Set the SIS hint to the compont if necessary. -- THIS
						 * hint makes that the writing into the DDO is
						 * difference to others.
						 */
						if (cs_attribute.isSIS()) {
							coma.setSIS(true);
						}

						/**
						 * Add the component to the root component.
						 */
						this.addChild(coma);
					}

					/**
					 * Now copy all attribute values into the agent component.
					 * We do this for all attributes parallel until we can not
					 * find any more in the list. But first we obtain the list
					 * of all child components. This is per definition really
					 * the case because we have created in advance all
					 * components.
					 */

					int cnt = 0;
					// Values are assigned to children in list order, skipping children of other
					// object types. Value cnt goes to the cnt-th child of this type, which keeps
					// all attributes of one child aligned across separate calls.
					List listOfChilds = this.getChilds();
					ListIterator li = listOfChilds.listIterator();

					while (li.hasNext() && cnt < nrDDOs) {

						CSAgentComponentICM comCh = (CSAgentComponentICM) li
								.next();
						String objectType = comCh.getCompDDO().getObjectType();

						if (objectType == null)
							throw new CSInternalException(
									"objecttype of child DDO not set");

						/**
						 * if the component ddo belong to this child the add
						 * attributes finally.
						 */
						if (objectType.equals(childname)) {

							/**
							 * Copy the attribute with the value into the
							 * component. Finally this is an attribute like any
							 * other related to the DDO.
							 */
							if (comCh.getAttribute(attname) == null)
								throw new CSAttributeNotFoundException("'"
										+ attname + "' not found in '"
										+ childname + "'");

							if (cs_attribute.isSIS()) {
								comCh.getAttribute(attname).setValue(
										cs_attribute.getValue());
								trace("addAttribute(): add SIS attribute: '"
										+ attname + "' with value '"
										+ cs_attribute.getValue() + "'");
								// The SIS value is written before this check runs. A second SIS
								// child of the same type would already have received the value by
								// the time the exception is thrown.
								if (cnt > 0)
									throw new CSInternalException(
											"Not allowed: Add a single SIS record only per operation");
							} else {
								comCh.getAttribute(attname).setValue(
										cs_attribute.getValue(cnt));
								trace("addAttribute(): add multi value attribute: '"
										+ attname
										+ "' with value["
										+ cnt
										+ "] '"
										+ cs_attribute.getValue(cnt) + "'");
							}
							/**
							 * Set the component back into the list.
							 */
							li.set(comCh);
							/**
							 * Increment the index in all components.
							 */
							cnt++; // next attribute
						}
					}
					// Raised when fewer child components of this type exist in the list than
					// values were supplied, for example when the collection held more elements
					// than the components tracked in getChilds().
					if (cnt < nrDDOs)
						throw new CSInternalException(
								"insufficient number of ddo's in child '"
										+ childname + "' , '" + cnt
										+ "' available '" + nrDDOs
										+ "' required'");
				} else {

					/*
					 * Empty values are stored as null
					 */
					String value = cs_attribute.getValue();

					// Empty strings become null, so an empty value and an absent value are stored
					// the same way.
					if (value == null || value.length() == 0) {
						cs_attribute.setValue(null);
					}

					/**
					 * filter all data which is not part of the item type view
					 * definition.
					 */

					/**
					 * First get the item type view of the current DDO
					 */
					String itv = ddo.getPidObject().getObjectType();

					if (itv == null)
						throw new CSInternalException(
								"Item type view name not returned from ddo.");

					/**
					 * Check if attribute exists and can be written (0 = exists, 2 = write)
					 */

					if (!isAttributeOK(ddo, cs_attribute, 0))
						throw new CSAttributeNotFoundException("Attribute '"
								+ cs_attribute.getName()
								+ "' not found in item type view '" + itv
								+ "'.");

					if (!isAttributeOK(ddo, cs_attribute, 2))
						throw new CSAttributeUsageException("Attribute '"
								+ cs_attribute.getName()
								+ "' do not have <WRITE> permissions in item type view '"
								+ itv + "'");

					trace("addAttribute(): add single valued attribute '"
							+ attname + "' with value '"
							+ cs_attribute.getValue() + "'");
					// Only the agent component is updated here. The value reaches the DDO later
					// through addAttributesToDDO.
					this.addAttribute(new CSAgentAttributeICM(cs_attribute));
				}
			}
		} finally {
			debug("Leaving CSAgentComponentICM.addAttribute(CSAttribute) (duration: "
					+ (new Date().getTime() - ti.getTime()) + " ms)");
		}
	}

  /**
   * add a <i>Hashtable</i> of <i>CSAttribute'</i> to the COMPONENT DDO of
   * the agent component. Attribute without attribute values or with null values
   * are not entered!
   * 
   * @param cs_attributes
   *          CSAttribute's to be added.
   * @param ddo
   *          DDO to add attributes.
   */
  protected void addAttributes(Hashtable cs_attributes, DKDDO ddo)
      throws Exception {
	  addAttributes(cs_attributes, ddo, true);
  }
  
  protected void addAttributes(Hashtable cs_attributes, DKDDO ddo, boolean allowSISAdd)
		throws Exception{
		Date ti = new Date();
		try {
			debug("Entering CSAgentComponentICM.addAttributes(Hashtable)");

			if (cs_attributes == null)
				throw new CSInternalException("Hashtable(attributes) not set.");

			/**
			 * Add each CSAttribute which is contained in the Hashtable.
			 */
			Iterator attnames = null;
			Map.Entry attEntry = null;

			attnames = cs_attributes.entrySet().iterator();

			if (attnames != null) {
				while (attnames.hasNext()) {
					attEntry = (Map.Entry) attnames.next();
					this.addAttribute((CSAttribute) attEntry.getValue(), ddo, allowSISAdd);
				}
			}
		} finally {
			debug("Leaving CSAgentComponentICM.addAttributes(Hashtable) (duration: "
					+ (new Date().getTime() - ti.getTime()) + " ms)");
		}
	}

  /**
   * add all attributes as DKAttribute to the agent component ddo.
   * 
   * @param ddo
   *          DKDDO to add attributes recursive.
   * @throws Exception
   *           in case of any error.
   */
  public void addAttributesToDDO(DKDDO ddo) throws Exception {
    /**
     * get all singled valued attribute and copy the attributes into the DDO. The
     * ddo should be checked out in order to write into.
     */
    Map attNames = this.getAttributes();

    if (attNames != null) {
      CSConnectionICM conn = this.getConnection();

      if (conn == null)
        throw new CSInternalException("Connection not set.");

      CSArchiveEntryCM repository = this.getRepository();

      if (repository == null)
        throw new CSInternalException("Repository not set.");

      CSEntitiesDefICM cs_entdef = conn.entitiesDef;

      if (cs_entdef == null)
        throw new CSInternalException("CS entity definition not set.");

      Iterator namesOfAtts = attNames.entrySet().iterator();
      Map.Entry dataEntry = null;

      while (namesOfAtts.hasNext()) {
        dataEntry = (Map.Entry) namesOfAtts.next();

        CSAgentAttributeICM attribute = (CSAgentAttributeICM) dataEntry
            .getValue();
        String attname = attribute.getName();
        // dataId 0 means the attribute name is unknown in the DDO's item type, which is reported
        // as a usage error.
        short dataId = ddo.dataId(attname);

        if (dataId == 0)
          throw new CSAttributeUsageException("Attribut '"
              + attribute.getName() + "' not defined in item type '"
              + ddo.getPidObject().getObjectType() + "'");

        // The repository's type is handed to the attribute first, so the getValue call below
        // converts to that type. A conversion failure is rethrown as a usage error.
        Short objtype = (Short) ddo.getDataPropertyByName(dataId, "type");        
        attribute.setTypeProperty(objtype);
        
        Object value = null;
        try {
            value = attribute.getValue();
        } catch(Throwable e){
            trace("addAttributesToDDO: Attribute value do not match with attribute type in repository");
            throw new CSAttributeUsageException("Attribute value do not match with attribute type in repository");
        }
        
        CSAgentAttributeTypeICM attType = new CSAgentAttributeTypeICM(objtype);
        boolean doTruncate = false;
        // Truncation applies only to non-null string values. It covers every string attribute when
        // getTruncateAttribute() is non-zero, and otherwise only the names present in the fulltext
        // section map.
        if (attType.isSTRING() && value != null) {
           if (repository.getTruncateAttribute() != 0) {
              doTruncate=true;
           } else {
              Map truncateAttributeSectionMap = repository.getFulltextAttributeSectionMap();
              if (truncateAttributeSectionMap != null) {
                doTruncate = truncateAttributeSectionMap.containsKey(attname);
              }
           }
        }
        if (doTruncate) {
					// The limit is the attribute size from the entity definition, counted in UTF-8
					// bytes by truncateUTF8.
					int size = cs_entdef.getAttribute(attname).getSize();
					String valueUTF8 = truncateUTF8((String)value,size);
					value=valueUTF8;
        }
        ddo.setData(dataId, value);

        trace("addAttribute(): attribute '" + attribute.getName()
              + "' with value '" + value + "' set.");
      }
    }
  }
  
  /**
   * Truncate the string so that its UTF-8 representation does not exceed the
   * given number of bytes.
   * 
   * @param s
   *          string to truncate, may be null.
   * @param size
   *          maximum number of UTF-8 bytes.
   * @return the truncated string or null if <i>s</i> is null.
   * @throws Exception
   *           if UTF-8 is not supported.
   */
  private String truncateUTF8(String s, int size) throws Exception {
    byte[] b = null;
    String utf8String = null;
    
    if (s==null) {
      return null;
    } 
    
    // The byte count, not the char count, decides truncation, because the attribute size limit is
    // counted in UTF-8 bytes.
    b = s.getBytes("UTF-8");
    
    if (b.length>size) {
      String newString = s;
      byte[] bb = null;
      int checkCounter=0;
      int cut = 0;
      // Walks the string one char at a time, summing each char's UTF-8 length until the sum
      // reaches size. Example: "aää" is 5 bytes; with size 4 the sums go 1, 3, 5, so the loop
      // stops with checkCounter 5 and cut 3.
      for (checkCounter=0,cut=0;checkCounter<size && cut<size;checkCounter+=bb.length,cut++) {
        bb = newString.substring(cut,cut+1).getBytes("UTF-8");
      }
      // When the last char overshot the limit, it is taken back out. In the example checkCounter
      // falls to 3 and cut to 2, so the result is "aä" at 3 bytes. Without this step a multi-byte
      // char could push the value past the column size.
      if (checkCounter>size) {
        checkCounter-=bb.length;
        cut--;
      }
      // cut never goes below zero here, because the loop runs at least once whenever size is
      // positive. The empty-string branch only guards against that case.
      if (cut>=0) {
        utf8String=newString.substring(0,cut);
      } else {
        cut = checkCounter = 0;
        utf8String="";
      }
      trace("Attribute truncated from '"+b.length+"' to '"+checkCounter+"' bytes.");
    } else {
      utf8String=s;
    }
    return utf8String;
  }

  /**
   * Method to process the <i>CSAgentComponent</i> <i>childs</i> attribute and
   * write itself into the <i>compDDO</i> of the agent component (klass object).
   * <p/>
   * Only <i>DKAttributes</i> are supported from <i>DKTypeDefICM</i>.
   * 
   * @param ddo
   *          rootDDO, with pid ONLY. All Childs are written into compDDO.
   * @throws Exception
   *           in case of any error
   */
  private void addChildsToDDO(DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
	performance("Entering CSAgentComponentICM.addChildsToDDO(DKDDO)");

      /**
       * process all childs by applying addAllToDDO() on the agent component of
       * the child DDO. Process each child.
       */
      Collection ch = this.getChilds();

      if (ch != null) {
	Iterator chc = ch.iterator();
	CSAgentComponentICM coma = null;

	while (chc.hasNext()) {
	  coma = (CSAgentComponentICM) chc.next();
	  /**
	   * Add all attributes, childs and links of the child.
	   */
	  coma.addAllToDDO(coma.getCompDDO());
	}
      }
    } finally {
	performance("Leaving CSAgentComponentICM.addChildsToDDO(DKDDO) (duration: "
	    + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * Methode to process the <i>CSAgentComponent</i> <i>Links</i> and entitle a
   * link structure in the specified DDO.
   * 
   * @param ddo
   *          rootDDO, with exists pid only.
   * @throws Exception
   *           in case of any error
   */
  private void addLinksToDDO(DKDDO ddo) throws Exception {
    // TODO Links are not implemented yet.
  }

  /**
   * call <i>checkIn()</i> of the specified DDO.
   * 
   * @param ds
   *          CM8 datastore where check-in occurs.
   * @param ddo
   *          CM8 DDO to be checked-in.
   * @throws Exception
   *           in case of any error.
   */
  protected void checkIn(DKDatastoreICM ds, DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
      trace("Entering CSAgentComponentICM.checkIn()");

      if (ddo == null)
        throw new CSInternalException("DDO not set.");

      if (ds == null)
        throw new CSInternalException("Datastore not set.");

      ds.checkIn(ddo);
    } finally {
      trace("Leaving CSAgentComponentICM.checkIn() (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * call <i>checkOut(DKDDO)</i> of the specified DDO.
   * 
   * @param ds
   *          CM8 datastore where check-out occurs.
   * @param ddo
   *          CM8 DDO to be checked-out.
   * @throws Exception
   *           in case of any error.
   */
  protected void checkOut(DKDatastoreICM ds, DKDDO ddo) throws Exception {
    Date ti = new Date();
    trace("Entering CSAgentComponentICM.checkOut(DKDatastoreICM, DKDDO)");

    if (ddo == null)
      throw new CSInternalException("DDO not set.");

    if (ds == null)
      throw new CSInternalException("Datastore not set.");

    try {
      ds.checkOut(ddo);
    } finally {
      trace("Leaving CSAgentComponentICM.checkOut(DKDatastoreICM,DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * Create a new <i>DKDDO</i> of the specified type by calling
   * <i>createDDO()</i> of <i>DKDatastoreICM</i>.
   * 
   * @param ds
   *          CM8 datastore where the CM8 root DDO should be created.
   * @param itemtype
   *          item type of the created DDO.
   * @param flags
   *          DDO creation flags.
   * @return <i>DKDDO</i> structured in the supplied item type name.
   * @throws Exception
   *           in case of any error. Ensure that flags exist.
   */
  protected DKDDO createDDO(DKDatastoreICM ds, String itemtype, int flags)
      throws Exception {
    Date ti = new Date();
    DKDDO ddo = null;

    trace("Entering CSAgentComponentICM.createDDO(DKDatastore,String,int)"
	+ " with object type = '" + itemtype + "'");

    if (ds == null)
      throw new CSInternalException("Datastore not set.");

    if (itemtype == null)
      throw new CSInternalException("Object type not set.");

    try {
      ddo = ds.createDDO(itemtype, flags);

      if (ddo == null)
        throw new CSInternalException("DDO not set.");
    } finally {
      trace("Leaving CSAgentComponentICM.createDDO(DKDatastore,String,int) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }

    return ddo;
  }

  /**
   * Debug messages for a DDO.
   * 
   * @param ddo
   *          DKDDO object to be traced.
   * @return the DDO information or null if ddo is not set.
   * @throws Exception
   *           in case of any error.
   */

  public String ddoToString(DKDDO ddo) throws Exception {
    Date ti = new Date();
    String result = null;
    try {
        debug("Entering CSAgentComponentICM.ddoToString()");
    	if (ddo != null) {
    		debug("ddoToString: DDO is set.");
    
    		/*
    		 * Get data elements of DDO.
    		 */
    		short nrOfDDOs = ddo.dataCount();
    		short nrOfProperties=ddo.propertyCount();
    		StringBuffer stb = new StringBuffer("The following information is set in ddo:" + ICSMessagingConstants.NL);
    		
    		/*
    		 *  Gather root properties of ddo
    		 */
    		DKPidICM pid=(DKPidICM)ddo.getPidObject();
    		stb.append("Pid information of ddo:" + ICSMessagingConstants.NL);
    		String pidString = pidToString(pid);
    		stb.append("" + pidString + ICSMessagingConstants.NL);
    		    		
    		stb.append("Properties set in ddo:" + ICSMessagingConstants.NL);
        for (short s=1;s<=nrOfProperties;s++) {
            String type = null;
            Object o = ddo.getProperty(s);
            if (o!=null) {
               type=o.getClass().getName(); 
            }
            String pName = ddo.getPropertyName(s);
            stb.append("    <Property name> = '"+pName+"', " + "<value>= '"+o+"', " + "<type> = "+type+"'"+ICSMessagingConstants.NL);         	
        }

     	
    		/*
    		 * Iterate over all elements
    		 */
    		stb.append("Attributes set in ddo:" + ICSMessagingConstants.NL);
    		for (short s = 1; s <= nrOfDDOs; s++) {
                 short nrOfProps=ddo.dataPropertyCount(s);
                 String dataName=ddo.getDataName(s);
    			String value = null;
                 value = "" + ddo.getData(s);
                stb.append(ICSMessagingConstants.NL+"   [" + s + "] " + "<Attribute name>='" + dataName + "', <value>='"
                        + value + "'" + ICSMessagingConstants.NL );
                for (short a=1;a<=nrOfProps;a++) {
                   String pName = ddo.getDataPropertyName(s,a);
                   Object dataProp = ddo.getDataProperty(s,a);
                   stb.append("   [" + s + "] " + "<Attribute prop. name> = '" + pName + "', " + "<value>='"
                            + (dataProp) + "'" + ICSMessagingConstants.NL );
                        
                }
                      	                
    		}
    
    		DKParts parts = null;
    		int cnt = 1;
    
    		// parts is always null here, so the part section is never printed.
    		if (parts != null) {
    			dkIterator pi = parts.createIterator();
    
    			while (pi.more()) {
    				String cpi = ddoToString((DKDDO) pi.next());
    				stb.append("Part " + cnt++ + ":" + ICSMessagingConstants.NL);
    				stb.append(cpi);
    			}
    		}
            result=new String(stb);
    	} else {
     		debug("ddoToString: DDO is not set => null");    		
    	}
    } finally  {
        debug("Leaving CSAgentComponentICM.ddoToString() (duration: "
            + (new Date().getTime() - ti.getTime()) + " ms)");    	
    }
    
    return result; 
  }

  /**
   * Call <i>d.del()</i> where DDO is deleted in the respository.
   * 
   * @param d
   *          DDO to be deleted.
   * @throws Exception
   *           in case of any error.
   */
  protected void delete(DKDDO d) throws Exception {
    Date ti = new Date();
    try {
      trace("Entering CSAgentComponentICM.delete(DKDDO)");

      if (d == null)
        throw new CSInternalException("DDO not set.");

      // -1 is passed unchanged as the delete option.
      d.del(-1);
    } finally {
      trace("Leaving CSAgentComponentICM.delete(DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * Get COMPONENT ddo. In case of SIS this is a COMPONENT ddo which is not
   * the root one.
   * 
   * @return COMPONENT DKDDO object.
   */
  public DKDDO getCompDDO() {
    return compDDO;
  }

  /**
   * Retrieve the item create timestamp using <i>SYSROOTATTRS.CREATETS</i>
   * property.
   * 
   * @return <i>Timestamp</i> representing creation date.
   * @see CSAgentComponentICM#getModifyTimestamp()
   */
  protected Timestamp getCreationTimestamp() {
    return (Timestamp) getProperty("SYSROOTATTRS.CREATETS");
  }

  /**
   * Get agent component DDO`s which are stored together with the agent
   * component attribute <i>childname</i>. This method allows to read
   * information which was stored previously randomly in the compDDO of the
   * agent component. In fact this method is only usefull for writes into the
   * agent component. We do not advice that a value is read from the component
   * because the value is only temporary extracted and can not be changed!!!
   * 
   * @param childname
   *          child DDO identifier.
   * @return List of childs with attribute name <i>childname</i>.
   * @throws Exception
   *           in case of any errors.
   */
  public List getChilds(String childname) throws Exception {
    List ch = null, chs = null;

    if (childname == null)
      throw new CSInternalException("Childname is null.");

    if (childname.length() == 0)
      throw new CSInternalException("Childname is empty.");

    // Always returns a new list, empty when there are no children. Only components whose DDO
    // object type equals childname are included.
    ch = new ArrayList();
    chs = this.getChilds();
    ch.clear();

    if (chs == null)
      return ch;

    Iterator chc = chs.iterator();
    CSAgentComponentICM coma = null;

    while (chc.hasNext()) {
      coma = (CSAgentComponentICM) chc.next();

      if (coma.getCompDDO() == null)
	throw new CSInternalException("Component DDO of child not set");

      String objectType = coma.getCompDDO().getObjectType();

      if (objectType == null)
	throw new CSInternalException("objecttype of child DDO not set");

      /**
       * add only components to return list if they belong to the same objecttype
       */
      if (childname.equals(objectType))
	ch.add(coma);

    }

    return ch;
  }

  /**
   * For a milestone write capability to store the attributes and attribute
   * values in a Hashtable, get only DKAttributes from DKDDO and map them onto a
   * Hashtable filtered by specified operations.
   * <p/> We filter all attributes which are not contained in the Item Type View
   * description.
   * 
   * @param ddo
   *          DKDDO.
   * @return Hashtable with all attributes filtered by capability check.
   * @throws Exception
   *           in case of any error.
   */
  protected Hashtable getCSAttributes(DKDDO ddo) throws Exception {

    if (ddo == null)
      throw new CSInternalException("DDO not set.");

    Hashtable atts = new Hashtable();
    Map attNames = getAttributes();
    Iterator nOfAtt = null;

    if (attNames != null) {
      nOfAtt = attNames.entrySet().iterator();

      Map.Entry e = null;
      CSAgentAttribute attO = null;

      while (nOfAtt.hasNext()) {
        e = (Map.Entry) nOfAtt.next();
        attO = (CSAgentAttribute) e.getValue();

        CSAttribute csa = attO.getCSAttribute();

        /**
         * Check if attribute can be read (1 = read).
         */
        if (isAttributeOK(ddo, csa, 1)) {
          atts.put(csa.getName(), csa);
        }
      }
    }

    /**
     * Get all child elements from all child components. Fist extract all childs
     * of the current component (maybe available!). Then we check the child ddo
     * of each child component, if this contains any more childs.
     */
    Hashtable chatts = getCSAttributes(this.getChilds());

    /**
     * combine all attributes in one hashtable
     */
    if (chatts != null) {
      // Child attributes are merged after this component's own attributes, so a child key equal to
      // a top-level name replaces it.
      atts.putAll(chatts);
    }

    return atts;
  }

  /**
   * For a milestone write capability to store the attributes and attribute
   * values in a Hashtable of CSAttributes, get only DKAttributes from DKDDO and
   * map them onto a Hashtable just like are contained in the DDO.
   * 
   * @return Hashtable with all attributes and eventually to identify associated
   *         parts.
   * @throws Exception
   *           in case of any error.
   */
  protected Hashtable getCSAttributes() throws Exception {
    Hashtable atts = new Hashtable();
    
    /*
     * Copy to atts the attributes of this agent component which belongs to the root DDO.
     */
    Map attNames = this.getAttributes();
    Iterator nOfAtt = null;
    
    if (attNames != null) {
      nOfAtt = attNames.entrySet().iterator();

      Map.Entry e = null;
      CSAgentAttribute attO = null;

      while (nOfAtt.hasNext()) {
        e = (Map.Entry) nOfAtt.next();
        attO = (CSAgentAttribute) e.getValue();
        CSAttribute csa = attO.getCSAttribute();

        atts.put(csa.getName(), csa);
      }
    }

    /**
     * Get all child elements from all child components. Fist extract all childs
     * of the current component (maybe available!). Then we check the child ddo
     * of each child component, if this contains any more childs.
     */
    Hashtable chatts = getCSAttributes(this.getChilds());
    /**
     * combine all attributes in one hashtable
     */
    if (chatts != null) {
      atts.putAll(chatts);
    }

    return atts;
  }

  /**
   * Take all <i>CSAgentComponentICM</i> children of the selected child
   * component <i>prescomp</i> and put them into a hashtable for
   * <i>CSAttribet</i>'s in a fashion as they are also defined for the parts.
   * 
   * @param prescomp
   *          components of all child elements (siblings).
   * @return Hashtable of all attributes in all child components or null if
   *         <i>prescomp</i> is null.
   * @throws Exception
   *           in case of any error.
   */
  protected Hashtable getCSAttributes(List prescomp) throws Exception {
    String alid = "";
    Hashtable res = new Hashtable();
    Hashtable nuhash = new Hashtable();
    boolean nuhashSIS = false;

    CSAttribute csatt = null;
    CSAgentAttribute attag = null;

    if (prescomp == null)
      return null;

    /**
     * Start with all components which are handed over.
     */
    ListIterator chl = prescomp.listIterator();
    CSAgentComponentICM chco = null;

    // Children must arrive grouped by object type. A new group starts whenever the type differs
    // from the one before, so two children of the same type separated by another type would
    // produce two groups. The later group's values would then overwrite the earlier ones in res.
    while (chl.hasNext()) {
      /**
       * We traverse through all elements of the sibling components and obtain
       * the element. The single components are the child/parent elements of a
       * Notes item (e.g. Line, Item etc.)
       */
      chco = (CSAgentComponentICM) chl.next();

      if (!chco.isMultiValueAttribute()) {
	throw new CSAttributeUsageException(
	    "Only multi value attributes are supported below child collections.");
      }

      /**
       * If the value of alid was changed compared to the current elements type
       * then we create a new CSAttribute
       */
      if (!alid.equals(chco.getCompDDO().getObjectType())) {
	/**
	 * first put previous hashtable in the result set and add all values to
	 * the next CSAttribute
	 */
	alid = chco.getCompDDO().getObjectType();

	/**
	 * If we have entries from the previous element then save them into the
	 * main hashtable
	 */
	if (!nuhash.isEmpty()) {

	  /**
	   * In case of a SIS supply the result set with a correct child
	   * related identifier if this exists. Filter the new hashtable.
	   */
	  if (nuhashSIS) {	  
		nuhash = pickSISrecord(nuhash);
		if (nuhash == null) {
		    throw new CSDocumentNotFoundException("CSCRISIS Value to identify SIS record '"+this.getSIS_pick()+"' not found");
		}

	  }
	  res.putAll(nuhash);
	  nuhash.clear();
	}
      }

      /**
       * Take all attributes of one element and add the attributes to the
       * Hashtable.
       */
      nuhashSIS = chco.isSIS();
      Iterator tmphash = chco.getAttributes().entrySet().iterator();

      while (tmphash.hasNext()) {
        Map.Entry cae = (Map.Entry) tmphash.next();
        String attname = "";

        /**
         * Extract the attribute
         */
        attag = (CSAgentAttribute) cae.getValue();
        csatt = attag.getCSAttribute();

        /**
         * Now in this algorithm some caution and precision is necessary. The
         * different elements of a CSAttribute are only attribute values (e.g.
         * String) extracted from a CSAgentAttribute. This means that not the
         * specific values should tested, the attribute itself is tested. We
         * search in the hashtable if the attribute itself is already contained
         * If not we create a new CSAttribute and put the value in this one. We
         * create also a new attributename which is a concatenation of the
         * attributename and childname. At the end of the this tree level
         * traversal we add the attribute to the Hashtable again.
         * 
         * The Hashtable which is returned from this method call should be
         * filtered outside by the parts attribute corresponding to the
         * exception list.
         */
        if (chco.isSIS())
          attname = csatt.getName();
        else
          attname = alid + "/" + csatt.getName();

        /**
         * check the hash if the attname is already part of the Hashtable. If
         * yes the get the attribute and add the value to the CSAttribute value
         * else create a new CSAttribute
         */
        if (nuhash.containsKey(attname)) {
          csatt = (CSAttribute) nuhash.get(attname);
          csatt.addValue(attag.getValueString());
        } else {
          csatt.transformSingleToMultiValue();
          if (chco.isSIS()) {
            csatt.setSIS(true);
          }
        }

        /**
         * add the attribute to the hashtable
         */
        nuhash.put(attname, csatt);
      }

      // The last group has no following type change to flush it, so it is flushed here once the
      // iterator is exhausted.
      if (!chl.hasNext() && !nuhash.isEmpty()) {	  
		/**
		 * In case of a SIS supply the result set with a correct child
		 * related identifier if this exists. Filter the new hashtable.
		 */
		if (chco.isSIS()) {
		  nuhash = pickSISrecord(nuhash);
		  if (nuhash == null) {
			  throw new CSDocumentNotFoundException("CSCRISIS Value to identify SIS record '"+this.getSIS_pick()+"' not found");
		  }
		}
		
        res.putAll(nuhash);
      }
    }
    return res;
  }

  /**
   * Select the last set select field value from the result set.
   * 
   * @param atSet
   *          Hashtable of CS attributes.
   * @return filtered Hashtable according to selected value.
   * @throws Exception
   *           in case of internal errors.
   */
  protected Hashtable pickSISrecord(Hashtable atSet) throws Exception {
	return pickSISrecord(atSet,this.repository.getSisRecIdenifier(), this.getSIS_pick());
  }
  
  /**
   * Select the last set select field value from the result set.
   * 
   * @param atSet
   *          Hashtable of CS attributes.
   * @param identifier
   *          name of the SIS record identifier attribute.
   * @param pick
   *          value of the identifier to select the record.
   * @return filtered Hashtable according to selected value, or null if not found.
   * @throws Exception
   *           in case of internal errors.
   */
  protected Hashtable pickSISrecord(Hashtable atSet, String identifier, String pick) throws Exception {
    Hashtable fin = new Hashtable();

    if (atSet==null) {
      return null;
    } 
    
    // cSAtt is read before the identifier checks. A missing identifier attribute in atSet
    // therefore fails at valueCount(), not with a CSSISRecKeyFailedException.
    CSAttribute cSAtt = (CSAttribute) atSet.get(identifier);
    CSAttribute cSAttX = null;
    boolean found = false;
    int idx = 0;

    /**
     * In case of a SIS supply the result set with a correct child related
     * identifier.
     */
    if (identifier == null)
      throw new CSSISRecKeyFailedException(
	  "CRI Identifier to choose SIS record is not set in Message Information");
    if (identifier.length() == 0)
      throw new CSSISRecKeyFailedException(
	  "CRI Identifier to choose SIS record is not set in Message Information");
    if (pick == null)
      throw new CSSISRecKeyFailedException("Value for '"+identifier+
      "' to choose SIS record is not set in Message Information");
    if (pick.length() == 0)
      throw new CSSISRecKeyFailedException("Value for '"+identifier+
      "' to choose SIS record is not set in Message Information");

    /**
     * Find out, if the record identifier which is set in getSIS_pick() can be
     * located in any array element. *
     */
    for (int i = 0; i < cSAtt.valueCount() && !found; i++) {
      found = pick.equals(cSAtt.getValue(i));
      idx = i;
    }

    /**
     * if the record identifier is found then retrieve the values from the
     * selected element
     */
    if (found) {
      Iterator it = atSet.entrySet().iterator();
      Map.Entry e = null;

      if (it == null)
        throw new CSInternalException("set of attibutes is empty");

      // Each attribute in atSet is reduced in place to its value at idx and then copied into fin.
      // The caller's CSAttribute objects are therefore changed as well, not just the returned
      // table.
      while (it.hasNext()) {
        e = (Map.Entry) it.next();
        cSAttX = (CSAttribute) e.getValue();
        cSAttX.transformMultiToSingleValue(idx); // select the element at the found index
        fin.put(cSAttX.getName(), cSAttX);
      }

      trace("pickSISrecord(Hashtable attributes) '" + identifier + "=" + pick + "' --> record found");
      return fin;
    }

    // Returning null (not an empty table) signals "record not found". Both callers turn that into
    // CSDocumentNotFoundException.
    trace("pickSISrecord(Hashtable attributes) '" + identifier + "=" + pick + "' --> record NOT found!");
    return null;
  }

  /**
   * According to the supplied value <i>SIS_pick</i>, the SIS child which
   * exists in the document is identified and deleted.
   * 
   * @return <i>true</i> if the last SIS component is deleted else <i>false</i>
   * @throws Exception
   *           every error condition results in an exception.
   */
  private boolean deleteSIScomponents() throws Exception {
    String sisIdentifier = this.repository.getSisRecIdenifier();
    String pickValue = this.getSIS_pick();
    List listOfChilds = this.getChilds();
    DKDatastoreICM dskm = this.getDatastore();
    DKDDO ddo = this.getCompDDO();
    boolean done = false;

    if (dskm == null)
      throw new CSInternalException("datastore = null");

    if (ddo == null)
      throw new CSInternalException("ddo = null");

    if (this.getSIS_pick() == null)
		throw new CSSISRecKeyFailedException("Value for '"+sisIdentifier+
	      "' to choose SIS record is not set");

    if (listOfChilds == null)
      throw new CSSISBadConfigurationException(
	  "no child components in agent component found");

    DKChildCollection childCollection = (DKChildCollection) ddo.getData(ddo
	.dataId("CHILD", this.repository.getSisChildname()));

    if (childCollection == null)
      throw new CSDocumentNotFoundException("no children found in document");

    boolean found = false;
    dkIterator dkIt = childCollection.createIterator();

    /*************************************************************************
	 * iterate through all child DDO's and check if the identifier is valid. If
	 * the identifier value exists, then the child DDO is located.
	 */
    while (!found && dkIt.more()) {
      // get next child of the child collection and try to find the right
      // child
      DKDDO dk = (DKDDO) dkIt.next();

      // A null element in the collection is skipped as if it were absent.
      if (dk != null) {
	// read the identifier attribute
	String value = (String) dk.getData(dk.dataId("ATTR",sisIdentifier));
	// now check if the value is found
	if (pickValue.equals(value)) {
	  // found and leave while
	  found = true;
	}

      } // if dk == NULL we have to consider this element as non
      // existing!
    } // end iteration through childs

    /*************************************************************************
	 * delete the located child and return true if no child is left in the
	 * collection.
	 */
    if (found) {
      /**
       * child is located, delete it! We DO NOT delete the active child ddo
       * *dk*, we have to delete the entry in the child collection.
       */
      try {
	// The element is removed from the collection, not the child DDO itself, and the change is
	// persisted through the parent's update. Check-in sits in finally so a failed update does not
	// leave the item checked out.
	dskm.checkOut(ddo);
	childCollection.removeElementAt(dkIt);
	ddo.update();
      } finally {
	dskm.checkIn(ddo);
      }

      // true tells the caller that the collection is now empty, meaning the last SIS record is
      // gone.
      if (childCollection.cardinality() == 0)
	done = true;

    } else { // Document cannot be found in the CM repository
      throw new CSDocumentNotFoundException("SIS Document with CSCRISIS = '"
	  + pickValue + "' not found in CM8 repository");
    }
    return done;
  }

  /**
   * Get the data store for this agent component by obtaining the datastore from
   * the connection.
   * 
   * @return the datastore of this agent component or null if no connection is set.
   * @see #conn
   * @see CSConnectionICM#getDatastore()
   */
  public DKDatastoreICM getDatastore() {
    DKDatastoreICM dsICM = null;

	CSConnectionICM csconICM = getConnection();
	
	if (csconICM != null) {
		dsICM = csconICM.getDatastore();
	} else {
		dsICM = null;
	}

    return dsICM;
  }

  /**
   * Get the connection for this agent component, just in case the help method
   * in this class are not useful any longer.
   * 
   * @return the CSConnection object of this agent component.
   * @see #conn
   */
  public CSConnectionICM getConnection() {
    return this.conn;
  }

  /**
   * Retrieve the modify timestamp using <i>SYSROOTATTRS.LASTCHANGEDTS</i>
   * property.
   * 
   * @return <i>Timestamp</i> representing modify date.
   * @see CSAgentComponentICM#getCreationTimestamp()
   */
  protected Timestamp getModifyTimestamp() {
    return (Timestamp) getProperty("SYSROOTATTRS.LASTCHANGEDTS");
  }

  /**
   * In order to generate a new part number for the new part, get all parts
   * stored in <i>DKParts</i> collection, and extract the part numbers used. If
   * a part number already exists then the maximum number is used to create
   * parts. Let the part number always increase.
   * 
   * @param parts
   *          DDO parts to retrieve the part numbers.
   * @return integer for the next usable part number.
   * @throws DKUsageError
   *           in case of invalid parts objects.
   * @throws Exception
   *           if no parts are set.
   */
  protected int getNewPartNumber(DKParts parts) throws DKUsageError, Exception {
    Date ti = new Date();
    dkIterator it = null;
    int i = 0;
    int currentid = 0;
    int partnr = 0;
    try {
      debug("Entering getNewPartNumber(DKParts)");

      if (parts == null)
	throw new CSInternalException("DKParts not set.");

      it = parts.createIterator();
      i = 0;

      if (it != null) {
	/**
	 * Traverse through parts and extract the maximum number
	 */
	while (it.more()) {
	  // The highest part number is taken, not the count, so gaps are skipped over. Parts 1, 3 and
	  // 2 give 4, and an empty collection gives 1.
	  i = ((DKLobICM) it.next()).getPartNumber();

	  if (i > currentid)
	    currentid = i;
	}
      }
      /**
       * return new part number for next part insertion.
       */
      partnr = currentid + 1;
    } finally {
      debug("Leaving getNewPartNumber(DKParts) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }

    return partnr;
  }

  /**
   * check if a partnumber is contained in the DKParts collection. To filter
   * existing parts. Return <i>true</i> even if there is a content part number
   * available. This can occur during updating of the docuement.
   * 
   * @param parts
   *          containing all parts of the root DDO.
   * @param partNumber
   *          to check if it exists.
   * @return true if <i>partNumber</i> exists.
   * @throws Exception
   *           in case of invalid <i>DKParts</i> object or no <i>DKIterator</i>.
   */
  protected boolean checkIfPartNumberExists(DKParts parts, int partNumber)
      throws Exception {
    if (parts == null)
      return false;

    // A null parts collection is reported as "does not exist" rather than raising an error.
    return checkIfPartNumberExists(parts.createIterator(), partNumber);
  }

  /**
   * Process all components in the iterator until part number is found or end of
   * iterator is reached. It does not process the whole list if part number is
   * found.
   * 
   * @param it
   *          iterator with parts of the DDO.
   * @param partNumber
   *          partNumber to check if exists.
   * @return true if <i>partNumber</i> exists.
   * @throws Exception
   *           in case of invalid <i>DKParts</i> object or no <i>DKIterator</i>.
   */
  private boolean checkIfPartNumberExists(dkIterator it, int partNumber)
      throws Exception {
    boolean exists = false;
    DKLobICM part = null;

    if (it != null) {
      while (it.more() && !exists) {
	part = (DKLobICM) it.next();

	if (part != null) {
	  exists = part.getPartNumber() == partNumber;
	}
      }
    }

    return exists;
  }

  /**
   * Retrieve the objecttype property of a DDO from the property list of the
   * agent component. The objecttype is the itemtypeview in some cases.
   * 
   * @return <i>String</i> from property list.
   */
  public String getObjectType() {
    return (String) getProperty(CSAgentPropertyTypeICM.OBJECTTYPE.getType());
  }

  /**
   * Retrieve the semantic type property of a DDO from the property list of the
   * agent component.
   * 
   * @return <i>Integer</i> from property list.
   */
  public Integer getSemanticType() {
    return (Integer) getProperty(CSAgentPropertyTypeICM.SEMANTICTYPE.getType());
  }

  /**
   * Reads the parts collection <i>DKParts</i> from the DDO.
   * 
   * @param ddo
   *          DDO to read the parts collection from.
   * @return the parts collection or null if the DDO has none.
   * @throws Exception
   *           if the DDO is not set.
   */
  protected DKParts getPartsCollection(DKDDO ddo) throws Exception {
    Date ti = new Date();
    DKParts dkparts = null;

    try {
      debug("Entering CSAgentComponentICM.getPartsCollection(DKDDO)");

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      short dataId = ddo.dataId("DKParts");

      if (dataId > 0) // found
        dkparts = (DKParts) ddo.getData(dataId);
    } finally {
      debug("Leaving CSAgentComponentICM.getPartsCollection(DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }

    return dkparts;
  }

  /**
   * Access the CSArchiveEntry object for this AgentComponent.
   * 
   * @return the CSArchiveEntry object for this AgentComponent.
   * @see #repository
   */
  protected CSArchiveEntryCM getRepository() {
    return this.repository;
  }

  public boolean isMultiValueAttribute() {
    return multiValueAttribute;
  }

  public boolean isSIS() {
    return SIS;
  }

  /**
   * Return the value identifying the SIS record.
   * 
   * @see #SIS_pick
   */
  public String getSIS_pick() {
	return SIS_pick;
  }  

  /**
   * Debug the item identifier of a PID.
   * 
   * @param pid
   *          pid object
   * @return the PID information or null if pid is not set.
   */

  public String pidToString(DKPidICM pid) {
    Date ti = new Date();
    String pidString = null;
    try {
      performance("Entering CSAgentComponentICM.tracePid()");
      StringBuffer stb= new StringBuffer();
      if (pid != null) {
	trace("tracePid(): Pid is set.");

	stb.append("   <itemid>      = '" + pid.getItemId() + "'" + ICSMessagingConstants.NL);
	stb.append("   <compid>      = '" + pid.getComponentId() + "'" + ICSMessagingConstants.NL);
	stb.append("   <version>     = '" + pid.getVersionNumber() + "'" + ICSMessagingConstants.NL);
	stb.append("   <object type> = '" + pid.getObjectType() + "'" + ICSMessagingConstants.NL);
	
	pidString = new String(stb.toString());

      } else {
	trace("tracePid(): Pid is not set => null");
      }
    } finally {
      performance("Leaving CSAgentComponentICM.tracePid() (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }

    return pidString;
  }

  /**
   * Pullout for the attribute name <i>attName</i> the value of the DDO. If
   * attName does not exist or value is null, then null is returned.
   * 
   * @param attName
   *          name of the attribute
   * @param ddo
   *          DDO object to get attribute from.
   * @return Object value or <i>null</i> if not found.
   * @throws Exception
   *           if DDO is null or attName is not set.
   */
  public Object readSingleAttrValFromDDO(String attName, DKDDO ddo)
      throws Exception {
    Object value = null;
    boolean found = false;

    // The DDO is re-read with flag 2 plus the default before searching, so the returned value
    // reflects the repository, not unsaved local changes.
    retrieve(ddo, 2);

    // The first data item of an attribute type with a matching name wins. Non-attribute items with
    // the same name are ignored.
    for (short s = 1; !found && s <= ddo.dataCount(); s++) {
      if (isAttrType(((Short) ddo.getDataPropertyByName(s, "type")).shortValue())) {
	  found = attName.equals(ddo.getDataName(s));
	  if (found)
	    value = ddo.getData(s);
      }
    }
    return value;
  }

  /**
   * read the DKDDO and all corresponding elementes from the repository and
   * write all attributes, parts and links in the agent component.
   * 
   * @param ddo
   *          DKDDO to be read from CM8
   * @throws Exception
   *           in case of any error
   */
  protected void readAllFromDDO(DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.readAllFromDDO(DKDDO)");

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      /**
       * store all root properties from DDO in the agent component.
       */
      readPropertiesFromDDO(ddo);

      /**
       * traverse through the ELEMENTS of the DDO and process accordingly the
       * needs. Specific elements, which are "childs" and "parts" need special
       * treated.
       */
      for (short s = 1; s <= ddo.dataCount(); s++) {
	/**
	 * Determine first the property type of the element
	 */
	switch (((Short) ddo.getDataPropertyByName(s, "type")).shortValue()) {
	  // attribute types
	  case 1:
	  case 3:
	  case 4:
	  case 5:
	  case 6:
	  case 7:
	  case 8:
	  case 9:
	  case 10:
	  case 11:
	    readAttributeFromDDO(ddo, s);
	    break;
	  // child collection
	  case 1072:
	    readChildsFromDDO(ddo, s);
	    break;
	  // parts collection
	  case 1073:
	    readPartsFromDDO(ddo, s);
	    break;
	  default:
	    break;
	}
      }
    } finally {
      debug("Leaving CSAgentComponentICM.readAllFromDDO(DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * extract an Attribute from the DDO and store in the rootComponent of the
   * agent. The attribute index in the DDO is specified by the parameter
   * <i>index</i>. This method is only wrapping the call to the below method.
   * 
   * @param ddo
   *          DKDDO to put attribute into
   * @param index
   *          index position of the attribute value in the DKDDO
   * @throws Exception
   *           in case of any error.
   * @see #readAttributeFromDDO(DKDDO, short , CSAgentComponentICM)
   */
  private void readAttributeFromDDO(DKDDO ddo, short index) throws Exception {
	readAttributeFromDDO(ddo, index, this);
  }
  
  /**
   * extract an Attribute from the DDO and store in the given component
   * The attribute index in the DDO is specified by the parameter
   * <i>index</i>. 
   * 
   * @param ddo
   *          DKDDO to put attribute from
   * @param index
   *          index position of the attribute value in the DKDDO
   * @param comp
   *          component to store the attribute
   * @throws Exception
   *           in case of any error.
   */
  public void readAttributeFromDDO(DKDDO ddo, short index, CSAgentComponentICM comp) throws Exception {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.readAttributeFromDDO(DKDDO,short)");

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      short numberOfProperties = ddo.dataPropertyCount(index);
      String attName = ddo.getDataName(index);
      Object value = ddo.getData(index);

      trace("readAttributeFromDDO(): Attribute name='" + attName
	  + "' with value '" + value + "'");

      /**
       * create a new attribute with the name and value, and store all
       * attribute-data-properties in the agentAttribute
       */
      CSAgentAttributeICM tempAtt = new CSAgentAttributeICM(attName, value);

      /**
       * traverse through all properties of the attribute and put them the
       * attribute. Properties have no logic relation to the DDO. A property
       * can not be accessed within a DDO. A property is completely free and has
       * no usefullness for the DDO. It is only set for the agentAttribute
       * datastructure and is not changed anywhere else.
       */
      for (short i = 1; i <= numberOfProperties; i++) {
	String name = ddo.getDataPropertyName(index, i);
	value = ddo.getDataProperty(index, i);
	tempAtt.setProperty(name, value);
	debug("readAttributeFromDDO(): " + i + ". property name='" + name
	    + "' with value '" + value + "'");
      }

      /* put the attrbute into the agent component */
      comp.addAttribute(tempAtt);

    } finally {
      debug("Leaving CSAgentComponentICM.readAttributeFromDDO(DKDDO,short,CSAgentComponentICM) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * extract all childs including there attributes from the DDO and store them
   * as child components of this agent component. The child collection index in
   * the DDO is specified by the parameter <i>s</i>.
   * 
   * @param ddo
   *          DKDDO to read the childs from
   * @param s
   *          index position of the child collection in the DKDDO
   * @throws Exception
   *           in case of any error.
   */
  private void readChildsFromDDO(DKDDO ddo, short s) throws Exception {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.readChildsFromDDO(DKDDO,short)");

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      CSArchiveEntryCM repository = this.getRepository();

      if (repository == null) {
	throw new CSInternalException("Repository not set.");
      }
      CSConnectionICM conn = this.getConnection();
      if (conn == null)
	throw new CSInternalException("Connection not set.");

      Object o = ddo.getData(s);

      /**
       * store all childs of the DDO with all DDO's, if dkChildren exists.
       */
      if (o != null && o instanceof DKChildCollection) {
	DKSequentialIterator ddoit = null;
	DKDDO cddo = null;
	DKChildCollection dkChildren = (DKChildCollection) o;

	/*
	 * read all childs including attributes in one call.
	 */

	if (this.getConnection() != null
	    && this.getConnection().getDatastore() != null
	    && dkChildren.cardinality() > 0) {
	  getConnection().getDatastore().retrieveObjects(dkChildren);
	}

	ddoit = (DKSequentialIterator) dkChildren.createIterator();

	/* traverse through all childs */
	while (ddoit.more()) {
	  cddo = (DKDDO) ddoit.next();
	  CSAgentComponentICM coma = null;
	  short max = 0;
	  /*
	   * If the child DDO does not carry any data yet, retrieve it
	   * separately.
	   */
	  if (cddo != null) {
	    max = cddo.dataCount();

	    // A child that has no data items after the bulk retrieve is read individually with the
	    // default flag.
	    if (max < 1) {
	      cddo.retrieve(256);
	      trace("readChildsFromDDO(), Fallback Warning: child-ddo retrieved separately");
	    }

	    /**
	     * create new AgentComponent to hide the DDO stuff. Also add all
	     * properties from the DDO to this component.
	     */
	    coma = new CSAgentComponentICM(cddo);
	    coma.readPropertiesFromDDO(cddo);
	    /**
	     * Set the multi value attribute to the agent component. Because
	     * the only way to have a child in a ddo is to put this in a child
	     * collection. So the value here is always 'TRUE'. And ...
	     */
	    coma.setMultiValueAttribute(true);
	    /**
	     * ... and set the connection to the agent component, to give also
	     * access to the lowerlayer, so this class is accessible on outside
	     * free of CM stuff. Repository also set.
	     */
	    coma.setConnection(conn);
	    coma.setRepository(repository);
	    /* tag component: this is a SIS component */
	    if (cddo.getObjectType().equals(getRepository().getSisChildname()))
		  coma.setSIS(true);
	  }

	  /**
	   * traverse through all elements and add attributes to the agent
	   * component. Each child gets its own component.
	   */

	  short attcnt = 0;

	  for (short i = 1; i <= max; i++) {
	    Short type = (Short) cddo.getDataPropertyByName(i, "type");

	    if (isAttrType(type.shortValue())) {
	      /**
	       * read the attribute and put it in the child component.
	       */
		  coma.readAttributeFromDDO(cddo, i, coma);
	      attcnt++;
	    }
	  }

	  /**
	   * add the component to the child component list
	   */
	  if (attcnt > 0)
	    addChild(coma);
	}

      }

    } finally {
      debug("Leaving CSAgentComponentICM.readChildsFromDDO(DKDDO,short) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * extract a DKPart from the DDO and store in the agent. The attribute index
   * in the DDO is specified by the parameter <i>index</i>.
   * 
   * @param ddo
   *          DKDDO to put attribute into
   * @param index
   *          index position of the attribute value in the DKDDO
   * @throws Exception
   *           in case of any error.
   */
  private void readPartsFromDDO(DKDDO ddo, short index) throws Exception {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.readPartsFromDDO(DKDDO,short)");

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      DKParts dkparts = (DKParts) ddo.getData(index);

      if (dkparts != null) {
	/**
	 * parts exists and can be stored in DKParts.
	 */
	DKSequentialIterator dki = (DKSequentialIterator) dkparts.createIterator();

	while (dki.more()) {
	  /**
	   * put part and part attributes into parts store of agentComponent
	   */
	  DKLobICM part = (DKLobICM) dki.next();
	  // The connection and repository arguments are ignored by createPart, which always uses this
	  // component's own.
	  CSAgentPartICM dkpart = createPart(getConnection(),getRepository(),part);

	  trace("readPartsFromDDO(): add part with id '" + dkpart.id()
	      + "' to internal list'");
	  debugDDO(part);
	  // Parts are keyed by their id, so a later part with the same id replaces an earlier one.
	  this.addPart(dkpart.id(), dkpart);
	}
      }
    } finally {
      debug("Leaving CSAgentComponentICM.readPartsFromDDO(DKDDO,short) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * read all root properties from the ddo, including PID and store them in a
   * hashtable to access anywhere any property.
   * 
   * @param ddo
   *          DKDDO to be read from CM8
   * @throws Exception
   *           in case of any error
   */
  public void readPropertiesFromDDO(DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.readPropertiesFromDDO(DKDDO)");

      /**
       * read all properties of DDO and store then in agent component.
       */
      short numberOfProperties = ddo.propertyCount();

      for (short i = 1; i <= numberOfProperties; i++) {
	String name = ddo.getPropertyName(i);
	Object value = ddo.getProperty(i);
	String type = null;

	if (value != null)
	  type = value.getClass().getName();

	debug(" <Property name> = '" + name + "', " + "<value>= '" + value
	    + "', " + "<type> = " + type);
	this.addProperty(name, value);
      }
    } finally {
      debug("Leaving CSAgentComponentICM.readPropertiesFromDDO(DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * Check if the DDO data type is a plain attribute type.
   * 
   * @param type
   *          value of the "type" data property.
   * @return true for attribute types.
   */
  private boolean isAttrType(short type) {
    boolean isAttr;
    switch (type) {
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        isAttr = true;
        break;
      default:
        isAttr = false;
        break;
    }
    return isAttr;
  }

  /**
   * call all set methods and adding initial value to DDO, where attributes are
   * stored. Call also step to install an array of component property pair in
   * case of <i>SIS</i> documents.
   * 
   * @param conn
   *          datastore for the agent Component for communication with the
   *          repository.
   * @param repository
   *          CSArchiveEntry represeting the current migrated
   *          ArchiveFolder/Collection/Metadata.
   * @throws Exception
   *           in case of any error.
   */
  public void reset(CSConnectionICM conn, CSArchiveEntryCM repository) throws Exception {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.reset()");

      // Connection and repository are set before clear(), so only the agent data is reset, not
      // these references.
      setConnection(conn);
      setRepository(repository);
      /**
       * remove/nullify all previous entered agent informations for the current
       * agent component.
       */
      clear();
    } finally {
      debug("Leaving CSAgentComponentICM.reset() (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }

  }

  /**
   * Read a <i>DKDDO</i> with default selection flag (256) from repository.
   * 
   * @param ddo
   *          to retrieve from repository.
   * @throws Exception
   *           in case of any error.
   */
  public void retrieve(DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
      trace("Entering CSAgentComponentICM.retrieve(DKDDO)");

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      ddo.retrieve(256);
    } finally {
      trace("Leaving CSAgentComponentICM.retrieve(DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * Read a <i>DKDDO</i> from repository. The default selection flag (256) is
   * added to the supplied flags.
   * 
   * @param ddo
   *          to retrieve from repository.
   * @param flags
   *          selection flags
   * @throws Exception
   *           in case of any error. Ensure that flags exist.
   */
  public void retrieve(DKDDO ddo, int flags) throws Exception {
    Date ti = new Date();
    try {
      trace("Entering CSAgentComponentICM.retrieve(DKDDO,int)");

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      // 256 is added arithmetically, not ORed in. Callers must pass flags without the 256 bit,
      // otherwise the addition carries into a different bit.
      flags += 256;
      ddo.retrieve(flags);
    } finally {
      trace("Leaving CSAgentComponentICM.retrieve(DKDDO,int) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * store new DDO.
   * 
   * @param ddo
   *          set DDO in the agent component.
   */
  public void setCompDDO(DKDDO ddo) {
    compDDO = ddo;
  }

  /**
   * Map the <i>CM Creation time</i> to the <i>CSRepositoryItem</i> Creation
   * time.
   * 
   * @param csri
   *          CSRepositoryItem to enter the timestamp
   * @see #getCreationTimestamp()
   */
  protected void setCSCreationTimestamp(CSRepositoryItem csri) {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.setCSCreationTimestamp(CSRepositoryItem)");
      Timestamp cts = this.getCreationTimestamp();
      String dateC = "";
      String timeC = "";

      // Dates are written as eight digits (yyyyMMdd) and times as six digits (HHmmss). A missing
      // timestamp sets both fields to empty strings.
      if (cts != null) {
	/**
	 * create time of item
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	dateC = dateFormat.format(cts);
	csri.setDateC(dateC);
	timeC = timeFormat.format(cts);
	csri.setTimeC(timeC);
      } else {
	csri.setDateC(dateC);
	csri.setTimeC(timeC);
      }

      trace("setCSCreationTimestamp(): date='" + dateC + "', time='" + timeC
	  + "'");
    } finally {
      debug("Leaving CSAgentComponentICM.setCSCreationTimestamp(CSRepositoryItem) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * Map the <i>CM Modify time</i> to the <i>CSRepositoryItem</i> Modify
   * time.
   * 
   * @param csri
   *          CSRepositoryItem to enter the timestamp if set.
   * @see #getModifyTimestamp()
   */
  protected void setCSModifyTimestamp(CSRepositoryItem csri) {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.setModifyTimestamp(CSRepositoryItem)");
      String dateC = "";
      String timeC = "";
      Timestamp cts = this.getModifyTimestamp();

      // Same format as the creation timestamp. A missing modify timestamp clears both fields to
      // empty strings.
      if (cts != null) {
	/**
	 * modify time of item
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
	dateC = dateFormat.format(cts);
	csri.setDateM(dateC);
	timeC = timeFormat.format(cts);
	csri.setTimeM(timeC);
      } else {
	csri.setDateM(dateC);
	csri.setTimeM(timeC);
      }
    } finally {
      debug("Leaving CSAgentComponentICM.setModifyTimestamp(CSRepositoryItem) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  public void setMultiValueAttribute(boolean multiValueAttribute) {
    this.multiValueAttribute = multiValueAttribute;
  }

  public void setSIS(boolean sIS) {
    SIS = sIS;
  }

  /**
   * Set the value identifying the SIS record.
   * 
   * @see #SIS_pick
   */
  public void setSIS_pick(String sisPick) {
    SIS_pick = sisPick;
  }

  /**
   * Create a new SIS child agent component with the attributes of the existing
   * SIS childs and the values taken from <i>attrs</i>.
   * 
   * @param ddoNotUsed
   *          not used.
   * @param attrs
   *          Hashtable of CSAttributes providing the values.
   * @return the new component, or null if the SIS record identifier value
   *         already exists in a SIS child.
   * @throws Exception
   *             In case of errors.
   */
  protected CSAgentComponentICM ceateSISChildAgentComponent(DKDDO ddoNotUsed, Hashtable attrs)
      throws Exception {
    String attname = null;
    Set labelAtts = null;
    Iterator attiter = null;
    boolean success=false;
		Map.Entry e;
		String newIdentifier;

    CSArchiveEntryCM repository = this.getRepository();

    if (repository == null) {
    	throw new CSInternalException("Repository not set.");
    }

    CSConnectionICM conn = this.getConnection();

    if (conn == null)
    	throw new CSInternalException("Connection not set.");

    String sisChild = repository.getSisChildname();
    
    if (sisChild == null)
    	throw new CSSISBadConfigurationException("SISChildName not set.");

    if (sisChild.length() == 0)
    	throw new CSSISBadConfigurationException("SISChildName not set.");
		
		List allChilds = getChilds(sisChild);
		if (allChilds == null) {

			throw new CSInternalException("No Child DDO's found.");  
		} else {
			if (allChilds.isEmpty()) {
				throw new CSInternalException("No Child DDO's found.");
			}
		}

		/**
		 * An attributes of a SIS child might be filtered during read when item type view attributes
		 * are not set properly, so do not use the attributes from the ddo root component directly, but
		 * from one of the child component.
		 */
    	
    	CSAgentComponentICM firstChild = (CSAgentComponentICM) allChilds.get(0);
    	
    	// Attribute names come from the first existing SIS child, not from the root component,
    	// because the root may lack SIS attributes that the item type view filtered out.
    	Map m = firstChild.getAttributes();
		labelAtts = m.entrySet(); 

		/*
		 * create an empty component which can be fully handled by application
		 * logic
		 */
		CSAgentComponentICM result = new CSAgentComponentICM();
		result.setMultiValueAttribute(true); /* for SIS */
		result.setSIS(true);
		/* provide the connection and the CRI for write */
		result.setConnection(conn);
		result.setRepository(repository);

		attiter = labelAtts.iterator();
		while (attiter.hasNext()) {
			e = (Map.Entry) attiter.next();

			// These are the first child's own agent attributes. setValue below changes them in
			// place before they are added to result, so the first child's values are overwritten
			// too.
			CSAgentAttribute attO = (CSAgentAttribute) e.getValue();
			
			attname = attO.getName();
			/** Extract the attribute value from the hashtable of CSAttributes */
			CSAttribute csAttr = (CSAttribute) attrs.get(attname);
			/** If part of CS document then attribute add new value */
			if (csAttr != null) {
				// An empty value is stored as null, matching how addAttribute stores empty values.
				newIdentifier = csAttr.getValue();
				if (newIdentifier != null && newIdentifier.length() == 0) {
					newIdentifier = null;
				}
			} else {
				newIdentifier = null;
			}

			/**
			 * Check whether the SIS record identifier value already exists in
			 * one of the SIS childs.
			 */
			if (attname.equals(repository.getSisRecIdenifier())) {
				for (int cnt = 0; cnt < allChilds.size(); cnt++) {
					CSAgentComponentICM cacom = (CSAgentComponentICM) allChilds
							.get(cnt);
					CSAgentAttribute csatt = cacom
							.getAttribute(attname);
					String caValue = csatt.getValueString();
					
					/*
					 * check if both are null or both are the same
					 */
					if (newIdentifier == null && caValue == null) {
						success = true;
						trace("WARNING: SIS record identifier attribute '"+attname+"' has already the value: 'null'");
					} else if (newIdentifier != null && newIdentifier.equals(caValue)) {
					  /* the pick attribute value already exists in the DDO, 
					    we do not write anything */
						success = true;
						trace("WARNING: SIS record identifier attribute '"+attname+"' has already the value: '"+ newIdentifier+ "'");
					}

				} 
			} 

			attO.setValue(newIdentifier);

			/**
			 * Now put the Attribute in the new component. Only a single value is stored in the SIS mode,
			 * although there might occur some more values in the document which are not used here.
			 */
			trace("addAttribute(): add SIS attribute '" + attname + "' with value '"
					+ newIdentifier + "'");
			result.addAttribute(attO);
		}
		// The loop finishes even after a duplicate is found, so every attribute has already been
		// overwritten when null is returned.
		if (success) {
			return null;
		} 
		return result;
  }

  /**
   * Append the newly created agent component to the DDO structure.
   * 
   * @see #SIS_pick
   * @param ddo DDO containing the SIS child collection
   * @param comp agent component to be written
   * @throws Exception
   *             In case of errors.
   */
  protected void appendSISChildComponent(DKDDO ddo, CSAgentComponentICM comp)
      throws Exception {
    CSArchiveEntryCM repository = this.getRepository();
    
    if (repository == null)
      throw new CSInternalException("Repository = null.");

    String sisChild = repository.getSisChildname();
    if (sisChild == null)
    	throw new CSSISBadConfigurationException("SISChildName not set.");

    if (sisChild.length() == 0)
    	throw new CSSISBadConfigurationException("SISChildName not set.");
    
    DKChildCollection dkChildren = (DKChildCollection) ddo.getData(ddo
		.dataId("CHILD", sisChild));
	
    if (dkChildren == null) 
		throw new CSComponentNotFoundException("No Child Collection found in Archive.");


    DKDatastoreICM dsICM = this.getDatastore(); 
    DKDDO cddo = dsICM.createChildDDO(this.repository.getItemType(), sisChild);

    if (cddo == null) {
      throw new CSInternalException("Child DDO not set.");
    }

    /** The new DDO is added to the child collection as the next element. */
	dkChildren.addElement(cddo);
	comp.setCompDDO(cddo);
    /* add attributes now */
    comp.addAttributesToDDO(cddo);
  }
  
  /**
   * Delete the SIS child selected by <i>SIS_pick</i> if more than one SIS
   * child exists.
   * 
   * @see #SIS_pick
   * @return true if at most one SIS child exists or the last SIS child was
   *         deleted.
   * @throws Exception
   *             In case of errors.
   */
  boolean deleteSISDDO()
      throws Exception {
    CSArchiveEntryCM repository = this.getRepository();
    
    if (repository == null)
      throw new CSInternalException("Repository = null.");

    String sisChild = repository.getSisChildname();
    if (sisChild == null)
    	throw new CSSISBadConfigurationException("SISChildName not set.");

    if (sisChild.length() == 0)
    	throw new CSSISBadConfigurationException("SISChildName not set.");
    
	// With zero or one SIS child nothing is deleted here and true is returned. deleteSIScomponents
	// runs only when at least two SIS children exist.
	List childsx = getChilds(sisChild);
	if (childsx == null) {

		return true;  
	} else {
		if (childsx.isEmpty()) {
			return true;
		} else if (childsx.size() == 1) {
			return true;
		}
	}

	return deleteSIScomponents();
  }
  
  public void setObjectType(String objectname) throws CSInternalException {
	this.addProperty(CSAgentPropertyTypeICM.OBJECTTYPE.getType(),
		objectname);	
  }



  protected void setRepository(CSArchiveEntryCM repository) {
    this.repository = repository;
  }

  /**
   * store the connection object in the Agent Component.
   * 
   * @param conn
   *          CSConnection to access the repository
   * @see #conn
   */
  public void setConnection(CSConnectionICM conn) {
    this.conn = conn;
  }

  /**
   * Debug message of the <i>DKDDO</i> built by <i>ddoToString(DKDDO)</i>.
   * 
   * @param ddo
   *          <i>DKDDO</i> object to be traced.
   * @throws Exception
   *           in case of any error.
   */
  public void debugDDO(DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
      debug("Entering CSAgentComponentICM.traceDDO()");
      // The DDO string is built only when debug is on, which avoids the cost of formatting it
      // otherwise.
      if (isDebug()) {		
        String ddoString = ddoToString(ddo);
    	  	if (ddoString != null) {
    		  debug(ddoString);
    	  	} else {
    		  debug("traceDDO: no ddo information returns.");
    	  	}
      }
    } finally {
      debug("Leaving CSAgentComponentICM.traceDDO() (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * update DKDDO.
   * 
   * @param ddo
   *          <i>DKDDO</i> object to be updated.
   * @throws Exception
   *           in case of any error.
   */
  public void update(DKDDO ddo) throws Exception {
    Date ti = new Date();
    try {
      trace("Entering CSAgentComponentICM.update(DKDDO)");

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      // Updates with option 8192 passed as is.
      ddo.update(8192);
    } finally {
      trace("Leaving CSAgentComponentICM.update(DKDDO) (duration: "
	  + (new Date().getTime() - ti.getTime()) + " ms)");
    }
  }

  /**
   * Update components into DDO DKParts collection.
   * 
   * @param ddo
   *          agent comonent DDO containing reference to DKParts collection.
   * @throws CSInternalException
   *           if <i>DKParts</i> is not set in the DDO.
   */
  private void updatePartsInDDO(DKDDO ddo) throws Exception {
    Map parts = null;
    Iterator dki = null;
    parts = this.getParts();

    if (parts != null) {

      if (ddo == null)
	throw new CSInternalException("DDO not set.");

      // Every agent part is written through its own updatePart. The DDO's parts collection must
      // exist even though only its presence is checked.
      if (this.getPartsCollection(ddo) == null) {
	throw new CSInternalException("DKParts not set.");
      }

      Map.Entry ae = null;
      CSAgentPartICM dkparte = null;
      dki = (Iterator) parts.entrySet().iterator();

      while (dki.hasNext()) {
        ae = (Map.Entry) dki.next();
        dkparte = (CSAgentPartICM) ae.getValue();
        dkparte.updatePart();
      }
    }
  }

  /**
   * Add repository ID attribute for MP_InsertItem
   * 
   * @param cs_repositories
   *          all repositories define din CRI.
   * @param cs_repItem
   *          CSRepositoryItem to get the repositoryID attribute.
   * @throws Exception
   */
  protected void addRepositoryId(CSRepositoriesICM cs_repositories,
      CSRepositoryItem cs_repItem) throws Exception {
    // Check the argument to be valid
    if (cs_repItem == null)
      throw new CSInternalException("Repository item not set.");

    DKDDO ddo = this.getCompDDO();
    String repositoryId = "";

    // Without a DDO, a repository list, or a matching repository, the repository id is set to "".
    if (ddo != null && cs_repositories != null) {
      DKPidICM pid = (DKPidICM) ddo.getPidObject();
      DKDatastoreICM ds = (DKDatastoreICM) ddo.getDatastore();
      String itemType = "";

      if (pid != null)
        itemType = pid.getObjectType();

      String datastoreName = "";

      if (ds != null)
        datastoreName = ds.datastoreName();

      CSArchiveEntryCM repository = cs_repositories.getRepository(
          datastoreName, itemType);

      if (repository != null)
        repositoryId = repository.getArchiveId();
    } // Set the repositoryID attribute value

    cs_repItem.setRepositoryId(repositoryId);
  }

  /**
   * Creates an instance of CSAgentPartICM for the part, using the connection
   * and repository of this agent component.
   * 
   * @param connect
   *          not used.
   * @param repos
   *          not used.
   * @param part
   *          the part of the DDO.
   * @return CSAgentPartICM object.
   */
  protected CSAgentPartICM createPart(CSConnectionICM connect,
      CSArchiveEntryCM repos, DKLobICM part) throws Exception {
    return new CSAgentPartICM(this.getConnection(),this.getRepository(),part);
  }
  
	/**
	 * For CM8 original filenames of components are not supported. We feed in
	 * the original filename of the component the ItemName attribute value
	 * from the component in case of migration from CM8 was done. In the case
	 * of a component which already has an original filename (e.g. OS/2
	 * MO:DCA), the filename is kept.
	 * 
	 * @param csCon
	 *            for access to tables
	 * @param csArch
	 *            the filename of the components are set according to the
	 *            archive entry if the itemname attribute is found.
	 * @param cdoc
	 *            CSDocument where the filename is required.
	 * @param ddo
	 *            DDO where we try to grab the ItemName attribute Value if
	 *            previously CM8 documents were migrated.
	 */
  protected void addItemNameAsOriginalFilename(CSConnectionICM csCon,
      CSArchiveEntryCM csArch, CSDocument cdoc, DKDDO ddo) throws CSInternalException, Exception {
    Date ti = new Date();
    try {
      trace("Entering CSAgentComponentICM.addItemNameAsOriginalFilename()");

      if (csCon == null)
        throw new CSInternalException("CSConnectionICM not set.");

      if (csArch == null)
        throw new CSInternalException("CSArchiveEntryCM not set.");

      if (cdoc == null)
        throw new CSInternalException("CSDocument not set.");

      CSComponent cscomp = null;
      String actualComponentsOrgFilename = null;
      boolean isOriginalFilenameNotFilledOut = false;
      if (cdoc.components() != null) {
	   for (int i = 0; i < cdoc.componentCount(); i++) {
	   	 cscomp = cdoc.componentAt(i);
	   	 if (cscomp != null) {
	   	   actualComponentsOrgFilename = cscomp.getOrgFilename();
		   if (actualComponentsOrgFilename == null) {
		     isOriginalFilenameNotFilledOut = true;
		     trace("addItemNameAsOriginalFilename: Detect that original filename is not set in component '" + cscomp.getId() + "'");
		     break;
		   } else if (actualComponentsOrgFilename.equals("")) {
			 isOriginalFilenameNotFilledOut = true;
			 trace("addItemNameAsOriginalFilename: Detect that original filename is not set in component '" + cscomp.getId() + "'");
			 break;
	   	   }
	    }
	  }
      }
      // Original filenames are filled only when some component lacks one and a DDO is given.
      if (ddo == null || !isOriginalFilenameNotFilledOut) {
        // do not get original filename of components
      } else {
      	String internalAttributeName = csArch.getNameOfInternalAttribute("INTERNAL_ITEMNAME_MIG");
      	 if (internalAttributeName == null) {
          throw new CSInternalException("Migrated attribute ItemName not found in internal attributes.");
        }
        Object objectvalue = getAttributeValueFromDescription(ddo, internalAttributeName);
        if (objectvalue != null) {
           String origFilenameAsAttributeValue = (String)objectvalue;
           trace("addItemNameAsOriginalFilename: Found original filename as attribute with orig value '" + origFilenameAsAttributeValue + "'");
           
           /*
            * Convert the original filename from migrated components into a UTF8 format.
            */
           CSOrigFilenameV7ICM translateOrigFilenameToV7UTF8 = new CSOrigFilenameV7ICM(origFilenameAsAttributeValue);
           String origFilenameInV7UTF8Format = translateOrigFilenameToV7UTF8.getOrigFilename();
           
           if (origFilenameInV7UTF8Format != null) {
      	     if (cdoc.components() != null) {
      		   // Only components whose filename is null or empty receive the converted ItemName.
      		   // Existing filenames are kept.
      		   for (int i = 0; i < cdoc.componentCount(); i++) {
      		 	 cscomp = cdoc.componentAt(i);
      		 	 if (cscomp != null) {
      		 	   actualComponentsOrgFilename = cscomp.getOrgFilename();
      		 	   if (actualComponentsOrgFilename == null) {
      		 	 	 trace("addItemNameAsOriginalFilename: Set original filename for component '" + cscomp.getId() + "' with value '" + origFilenameInV7UTF8Format + "'");
      		 		 cscomp.setOrgFilename(origFilenameInV7UTF8Format);
      		 	   } else if (actualComponentsOrgFilename.equals("")) {
			 	 	 trace("addItemNameAsOriginalFilename: Set original filename for component '" + cscomp.getId() + "' with value '" + origFilenameInV7UTF8Format + "'");
			 		 cscomp.setOrgFilename(origFilenameInV7UTF8Format);
      		 	   }
      		 	 }
      		   }
      		  }
           }
        }
      }
    } finally {
      trace("Leaving CSAgentComponentICM.addItemNameAsOriginalFilename() (duration: "
           + (new Date().getTime() - ti.getTime()) + " ms)");            
    }           
  }
  
  /**
   * for a given child element name the corresponded object is listed as the
   * internal name of the object. So it is currently in the DDO not possible to
   * get the attribute name from a label. Lookfor a single object only.
   * 
   * @param ddo
   *            DDO whose item type view is used.
   * @param label
   *            label to identify the attribute.
   * @return value of the located attribute, an empty string if the attribute
   *         is not set in the component, else null.
   * @throws Exception
   *             in case of any error.
   */
  protected String getAttributeValueFromDescription(DKDDO ddo, String label)
		  throws Exception {
  	String object = null; 
  	CSConnectionICM conICM = this.getConnection();
	
  	if (conICM == null) {
  	  throw new CSInternalException("Connection not set");
  	}

	/**
	 * get attribute reference to return the value, existance check is done
	 * before.
	 */
  	 String itemTypeViewName = ddo.getPidObject().getObjectType();
  
	if (itemTypeViewName == null) {
    	throw new CSInternalException("Item type name not set.");
	}
	
	DKItemTypeViewDefICM itemTypeView = conICM.entitiesDef.getItemTypeView(itemTypeViewName);
	if (itemTypeView == null) {
		throw new CSInternalException("Item type view'" +itemTypeViewName+"' does not exist in repository.");
	}
	
	dkAttrDef attrDef = conICM.entitiesDef.getEntityAttrByDescr(itemTypeView, label);
	// Returns null when no attribute has this description, and "" when the attribute exists in the
	// view but is not set on this component.
	if (attrDef != null) {
	  	String attributeName = attrDef.getName();
	  	if (attributeName != null) {
	      	CSAgentAttributeICM csAttributeAgentComponent = (CSAgentAttributeICM)getAttribute(attributeName);
	      	if (csAttributeAgentComponent != null) {
			  object = csAttributeAgentComponent.getValueString();
        	} else {
          	  object = "";
        	}
	  	}
	}  
	return object;
  }
  
	/*
	 * before document is finalized we have to add some additional attributes
	 * which are not part of the data extractors CSDocument. ArchiverId is not
	 * relevant. PAGE Attribute stays also empty only the item type name has to
	 * be set
	 */
	protected void finalizeItemAttributes(CSConnectionICM csCon,
			CSArchiveEntryCM csArch, CSRepositoryItem csri) throws Exception {
		if (csCon == null)
			throw new CSInternalException("CSConnectionICM not set.");

		if (csArch == null)
			throw new CSInternalException("CSArchiveEntryCM not set.");

		if (csri == null)
			throw new CSInternalException("CSRepositoryItem not set.");
		/*
		 * First check if view comparable values are required. If required
		 * then add them to the list.
		 */
		boolean internalCoreBehavior = csArch.isAddViewFilterAttr();
		 String itemtyp = csArch.getItemType();
		// View compare values are added first, when configured, so the check below sees them. The
		// check runs in every case.
		if (internalCoreBehavior) {
			csCon.addViewCompareAttrWithValues(itemtyp, csri);
		}

		/*
		 * this routine check now if all view filter attributes are set correctly.
		 */
		if (!csCon.checkViewCompareAttrWithValues(itemtyp, csri)) {
			throw new CSViewFilterUsageErrorException("View compare attribute is not set correct.");
		}
	}
  
	/**
	 * Check the attribute against the item type view of the DDO. The
	 * capability is a bit mask: 0 = exists, 1 = read, 2 = write.
	 */
	public boolean isAttributeOK(DKDDO ddo, CSAttribute att, int capability) throws Exception {
		Date ti = new Date();
		DKAttrDefICM attrDef = null;		
		String itemTypeViewName = null;
		boolean isRead = true;
		
		try {
			debug("Entering CSAgentComponentICM.isAttributeOK(DKDDO, CSAttribute)");

			if (ddo == null)
				throw new CSInternalException("DDO not set.");

			if (att == null)
				throw new CSInternalException("CSAttribute not set.");
				
			// capability is a bit mask: 0 checks existence only, 1 read, 2 write, 3 read and
			// write. Values outside 0..3 are rejected.
			if ((capability<0)||(capability>3))
				throw new CSInternalException("Operation '"+capability+"' is not valid.");
				
			CSConnectionICM conICM = this.getConnection();
			if (conICM == null)
				throw new CSInternalException("Connection not set.");
    
			/*
			 * First, get item type view of item type.
			 */
			itemTypeViewName = ddo.getPidObject().getObjectType();
			if (itemTypeViewName == null)
				throw new CSInternalException("Item type view name not returned from ddo.");

			/*
			 * Check if attribute does exist in item type view
			 */						
			String attrType = att.getName();

			if (attrType == null)
				throw new CSInternalException("Attribute name not set.");

			attrDef = conICM.entitiesDef.getItemTypeViewAttr(itemTypeViewName, attrType);

			/*
			 * If attribute does not exist, or does not have the requested permissions => reject
			 */			
			if (attrDef == null) {
				trace("Attribute '" + attrType + "' not found in item type view '" + itemTypeViewName + "'.");
				isRead = false;				
			} else {
				// Both bits are checked independently, so capability 3 fails when either
				// permission is missing.
				if ((capability & 1) == 1)
					if (attrDef.isReadable() == false) {
						trace("Attribute '" + attrType + "' do not have read permissions in item type view '" + itemTypeViewName + "'");				
						isRead = false;
					}
				if ((capability & 2) == 2)	
					if (attrDef.isWriteable() == false) {
						trace("Attribute '" + attrType + "' do not have <WRITE> permissions in item type view '" + itemTypeViewName + "'");				
						isRead = false;
					}
			}
		} finally {
			debug("Leaving CSAgentComponentICM.isAttributeOK(DKDDO, CSAttribute) (duration: "
			+ (new Date().getTime() - ti.getTime()) + " ms)");            
		}
		return isRead;
	}	
	
	/**
	 * Retrieve PID string of ddo. Return null if not set or ddo is null.
	 * 
	 * @param ddo DKDDO object.
	 * @return PID string.
	 */
	 protected String getPID(DKDDO ddo) {
		Date ti = new Date();
		String PID = null;
		try {
			if (ddo!=null) {
				// Returns null when either the DDO or its PID is missing.
				DKPid pid = ddo.getPidObject();
				if (pid!=null) PID = pid.pidString();
			}
		} finally {
			trace("Leaving CSAgentComponentICM.getPID(DKDDO) (duration: "
			+ (new Date().getTime() - ti.getTime()) + " ms)");
		}
		return PID;
	}  
  
}
