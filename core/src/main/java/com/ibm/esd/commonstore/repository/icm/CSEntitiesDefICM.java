package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.mm.sdk.common.DKAttrDefICM;
import com.ibm.mm.sdk.common.DKAttrGroupDefICM;
import com.ibm.mm.sdk.common.DKComponentTypeDefICM;
import com.ibm.mm.sdk.common.DKDatastoreDefICM;
import com.ibm.mm.sdk.common.DKItemTypeDefICM;
import com.ibm.mm.sdk.common.DKItemTypeViewDefICM;
import com.ibm.mm.sdk.common.DKSequentialCollection;
import com.ibm.mm.sdk.common.dkAttrDef;
import com.ibm.mm.sdk.common.dkCollection;
import com.ibm.mm.sdk.common.dkEntityDef;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The CSEntitiesDefICM class contains utility methods for reading the entity definitions from the ICM datastore.
 *
 */

public class CSEntitiesDefICM {
    private Map entities = null;
    private Map itemTypes = null;
    private Map itemTypeViews = null;
    private dkCollection entityCollection = null;
    private dkCollection itemTypeCollection = null;
    private dkCollection itemTypeViewCollection = null;    
    private boolean useUniqueName = true;
    private Map attributes = null;
    private CSMessagingHelper messagingHelper;

    public boolean isUseUniqueName() {
        return this.useUniqueName;
    }

    /**
     * Switches every name-based lookup and listing between unique names and descriptions. The maps
     * stay keyed by unique name, so lookups by description scan them instead of using a key.
     */
    public void setUseUniqueName(boolean useUniqueName) {
        this.useUniqueName = useUniqueName;
    }

    /**
     * Constructor
     */    
    public CSEntitiesDefICM() {
        init();
    }

    /**
     * Initialisation of the class (You can override this if needed).
     */
    protected void init() {
        try {
            // A failure here is only traced. Tracing then falls back to standard output, so
            // construction never fails because of messaging.
            messagingHelper = new CSMessagingHelper(this);
        } catch(CSInitFailedException e) {
            trace("Initialisation of messaging failed");
        }
    }

    /**
     * Clears the maps and collections of entities, item types, item type views and attributes
     * (You can override this to add data clearing if needed)
     */
    protected void clear() throws Exception {
        if(entities!=null)
            entities.clear();
        if(itemTypes!=null)
            itemTypes.clear();
        if(itemTypeViews!=null)
            itemTypeViews.clear();
        if(attributes!=null)
            attributes.clear();
        if(entityCollection!=null)
            entityCollection.removeAllElements();
        if(itemTypeCollection!=null)
            itemTypeCollection.removeAllElements();
        if(itemTypeViewCollection!=null)
            itemTypeViewCollection.removeAllElements(); 
    }

    /**
     * Writes a message to trace
     *
     * @param message Message text
     */
    protected void trace(String message) {
		// Before init has created the helper, or when creating it failed, messages go to standard
		// output tagged with the class name.
		if(messagingHelper != null) {
        messagingHelper.trace.message(message);
		}
		else
		System.out.println(message + "[" + getClass().getName() + "]");
    }

    /**
     * Writes an exception stack trace to trace.
     *
     * @param exc Throwable
     * @param message Default trace message (null if no default trace message)     
     */
    protected void traceStackTrace(Throwable exc, String message) {
        if(exc!=null) {
			if(messagingHelper != null) {
          	messagingHelper.trace.exceptionStack(exc,message);
			}
			else {
			System.out.println(message + "[" + getClass().getName() + "]");
				exc.printStackTrace();
			}
		}  
    }

    /**
     * Initializes the reader
     * Sets mappings to entities (item types and item type views)
     * and attribute definitions
     */
    public void read(DKDatastoreICM dkDatastore) throws Exception {
        // Check if datastore is set
        if(dkDatastore==null)
            throw new CSInternalException("Datastore not set");
        // Clearing first empties the maps and collections a caller may still hold from the
        // previous read, so those references see empty contents rather than stale ones.
        clear();
        Map newEntities = new Hashtable();
        Map newItemTypes = new Hashtable();
        Map newItemTypeViews = new Hashtable();
        Map newAttributes = new Hashtable();
        // Both the maps and the collections are replaced on every read, so references obtained
        // from the getters or list methods before this call keep their old contents and are not
        // updated.
        setEntities(newEntities);
        setItemTypes(newItemTypes);
        setItemTypeViews(newItemTypeViews);   
        setAttributes(newAttributes);
        DKSequentialCollection myEntityCollection = new DKSequentialCollection();
        DKSequentialCollection myItemTypeCollection = new DKSequentialCollection();
        DKSequentialCollection myItemTypeViewCollection = new DKSequentialCollection();        
        // These overloads take a dkCollection, which is not a Map, so Java resolves them to the
        // collection setters. The map fields assigned just above are left alone.
        setEntities(myEntityCollection);
        setItemTypes(myItemTypeCollection);
        setItemTypeViews(myItemTypeViewCollection);   
        // Every entity goes into the entity map and collection. An item type also goes into the
        // item type map and collection, and so do the views it already holds in memory. A view
        // listed on its own goes only to the view map and collection.
        dkCollection listEntities = dkDatastore.listEntities();
        if(listEntities!=null) {
            dkIterator iterator = listEntities.createIterator();
            DKItemTypeDefICM itemType = null;
            dkEntityDef entity = null;
            while(iterator.more()){
                entity = (dkEntityDef)iterator.next();
                addEntityToMap(entity);
                addEntityToCollection(entity);
                if(entity instanceof DKItemTypeDefICM) {
                    itemType = (DKItemTypeDefICM)entity;
                    addItemTypeToMap(itemType);
                    addItemTypeToCollection(itemType);
                    // These views come from the item type's in-memory list. A view that is also
                    // returned on its own by listEntities is added again, and the add methods
                    // replace the earlier entry by name, so the later copy wins.
                    Vector views = itemType.getItemTypeViewFromMemory();
                    if(views!=null) {
                        DKItemTypeViewDefICM itemTypeView = null;
                        Iterator myIt = views.iterator();
                        while(myIt.hasNext()){
                            Object temp = myIt.next();
                            // Elements that are not item type view definitions are skipped
                            // silently.
                            if(temp instanceof DKItemTypeViewDefICM) {
                                itemTypeView = (DKItemTypeViewDefICM)temp;
                                addItemTypeViewToMap(itemTypeView);
                                addItemTypeViewToCollection(itemTypeView);
                            }
                        }
                    }
                } else {
                    if(entity instanceof DKItemTypeViewDefICM) {
                        addItemTypeViewToMap((DKItemTypeViewDefICM)entity);
                        addItemTypeViewToCollection((DKItemTypeViewDefICM)entity);
                    }
                }
            }
        }                              
        // The datastore definition is checked only after all entities are loaded. If it is
        // missing, the exception leaves the entity maps filled and the attribute map empty.
        DKDatastoreDefICM dkDatastoreDef = (DKDatastoreDefICM)dkDatastore.datastoreDef();
        if(dkDatastoreDef==null)
            throw new CSInternalException("Datastore definition not set");   
        // Attributes are keyed by their unique name whatever useUniqueName is set to, so
        // getAttribute always takes the unique name.
        dkCollection listAttrs = dkDatastoreDef.listAttrs();
        if(listAttrs!=null) {
            dkIterator iterator = listAttrs.createIterator();
            while(iterator.more()) {
                addAttributeToMap((dkAttrDef)iterator.next());
            }
        }
    }

    /**
     * Returns the Map that contains the mappings for entity (item types and item type views)
     * by entities unique names
     *
     * @return Map
     */
    protected Map getEntities() {
        return entities;
    }

    /**
     * Returns the Map that contains the mappings for item types by item type unique names
     *
     * @return Map
     */
    protected Map getItemTypes() {
        return itemTypes;
    } 

    /**
     * Returns the Map that contains the mappings for item type views by item type view unique names
     *
     * @return Map
     */
    protected Map getItemTypeViews() {
        return itemTypeViews;
    }

    /**
     * Returns the Map that contains the mappings for attributes by attribute unique names
     *
     * @return Map
     */
    protected Map getAttributes() {
        return attributes;
    }    

    /**
     * Sets the Map the list of all mappings for entities(item types and item type views)
     *
     * @param newEntities Map
     */
    private void setEntities(Map newEntities) {
        entities = newEntities;
    }

    /**
     * Sets the Map that contains the mappings for item types by item type unique names
     *
     * @param newItemTypes Map
     */
    private void setItemTypes(Map newItemTypes) {
        itemTypes = newItemTypes;
    }  
    
    /**
     * Sets the Map that contains the mappings for item type views by item type view unique names
     *
     * @param newItemTypeViews Map
     */
    private void setItemTypeViews(Map newItemTypeViews) {
        itemTypeViews = newItemTypeViews;
    }

    /**
     * Sets the dkCollection of all entities(item types and item type views)
     *
     * @param newEntity dkCollection
     */
    protected void setEntities(dkCollection newEntity) {
        entityCollection = newEntity;
    }

    /**
     * Sets the dkCollection of all item types
     *
     * @param newItemType dkCollection
     */
    protected void setItemTypes(dkCollection newItemType) {
        itemTypeCollection = newItemType;
    }

    /**
     * Sets the dkCollection of all item type views
     *
     * @param newItemTypeView dkCollection
     */
    protected void setItemTypeViews(dkCollection newItemTypeView) {
        itemTypeViewCollection = newItemTypeView;
    }

    /**
     * Sets the Map that contains the mappings for attributes by attribute unique names
     *
     * @param newAttributes Map
     */
    protected void setAttributes(Map newAttributes) {
        attributes = newAttributes;
    }

    /**
     * Adds the entity to Map with unique name as the key
     *
     * @param map Map of entities where entity should be added
     * @param entity dkEntityDef that should be added to map
     */
    protected void addToMap(Map map,dkEntityDef entity) throws Exception {
        if(entity!=null) {
            if(map==null)
                throw new CSInternalException("Map not set.");
            String entityName = entity.getName();
            // If entity is already in map it should be removed
            dkEntityDef oldEntity =(dkEntityDef)map.get(entityName);
            if(oldEntity!=null)
                map.remove(entityName);
            map.put(entityName,entity);
        }
    }

    /**
     * Adds the attribute to Map with unique name as the key
     *
     * @param map Map of attributes where attribute should be added
     * @param attr dkAttrDef that should be added to map
     */
    protected void addToMap(Map map,dkAttrDef attr) throws Exception {
        if(attr!=null) {
            if(map==null)
                throw new CSInternalException("Map not set.");
            String attrName = attr.getName();
            // If attribute is already in map it should be removed
            dkAttrDef oldAttr =(dkAttrDef)map.get(attrName);
            if(oldAttr!=null)
                map.remove(attrName);
            map.put(attrName,attr);
        }
    }

    /**
     * Adds the entity to dkCollection. If an entity with the same name is already in dkCollection
     * it is removed before the entity is added.
     *
     * @param col dkCollection of entities where entity should be added
     * @param entity dkEntityDef that should be added to collection
     */
    protected void addToCollection(dkCollection col,dkEntityDef entity) throws Exception {
        if(entity!=null) {
            if(col==null)
                throw new CSInternalException("Collection not set.");
            String entityName = entity.getName();
            if(entityName==null)
                throw new CSInternalException("Entity name not get.");
            // If entity is already in collection it should be removed
            boolean found = false;
            // When a match is found, the loop breaks with the iterator still on that element, so
            // removeElementAt(iterator) drops exactly the element with the same name. The new
            // entity is then added at the end, which means a replaced entry moves to the last
            // position.
            dkIterator iterator = col.createIterator();
            dkEntityDef tmp = null;
            while(iterator.more()) {
                tmp = (dkEntityDef)iterator.next();
                if(entityName.equals(tmp.getName())) {
                    found=true;
                    break;
                }
            }
            // Only the first element with the same name is removed. Names are kept unique because
            // every add goes through this method.
            if(found==true)
                col.removeElementAt(iterator);
            col.addElement(entity);
        }
    }

    /**
     * Adds the entity to entity map. The operation also check if there already exist mapping for   
     * given entity and then it is removed and new mapping is added.
     *
     * @param entity dkEntityDef that is added to map
     */
    protected void addEntityToMap(dkEntityDef entity) throws Exception {
        if(entity!=null) {
            Map newEntities = getEntities();
            if(newEntities==null)
                throw new CSInternalException("Entity map not set");
            addToMap(newEntities,entity);
        }
    }

    /**
     * Adds attribute to attribute map. The operation also check if there already exist mapping for
     * given attribute and then it is removed and new mapping is added.
     *
     * @param attr dkAttrDef that is added to map
     */
    protected void addAttributeToMap(dkAttrDef attr) throws Exception {
        if(attr!=null) {
            Map newAttributes = getAttributes();
            if(newAttributes==null)
                throw new CSInternalException("Attribute map not set");
            addToMap(newAttributes,attr);
        }
    }

    /**
     * Adds item type to item type map. The operation also check if there already exist mapping for
     * given item type and then it is removed and new mapping is added.
     *
     * @param itemType DKItemTypeDefICM that is added to map
     */
    protected void addItemTypeToMap(DKItemTypeDefICM itemType) throws Exception {
        if(itemType!=null) {
            Map newItemTypes = getItemTypes();
            if(newItemTypes==null)
                throw new CSInternalException("Entity map not set");
            addToMap(newItemTypes,itemType);
        }
    }

    /**
     * Adds item type view to item type view map. The operation also check if there already exist mapping for
     * given item type view and then it is removed and new mapping is added.
     *
     * @param itemTypeView DKItemTypeViewDefICM that is added to map
     */
    protected void addItemTypeViewToMap(DKItemTypeViewDefICM itemTypeView) throws Exception {
        if(itemTypeView!=null) {
            Map newItemTypeViews = getItemTypeViews();
            if(newItemTypeViews==null)
                throw new CSInternalException("Entity map not set");
            addToMap(newItemTypeViews,itemTypeView);
        }
    }    

    /**
     * Adds entity to entities dkCollection. The operation also check if there already exist entity for
     * given entity and then it is removed and new entity is added.
     *
     * @param entity dkEntityDef that is added to collection
     */
    protected void addEntityToCollection(dkEntityDef entity) throws Exception {
        if(entity!=null) {
            // This reads the collection through listEntities() and not the field directly, so an
            // override of listEntities also changes where additions go.
            dkCollection newEntities = listEntities();
            if(newEntities==null)
                throw new CSInternalException("Entity map not set");
            addToCollection(newEntities,entity);
        }
    }

    /**
     * Adds item type to item type collection. The operation also check if there already exist item 
     *  type for given item type and then it is removed and new item type is added.
     *
     * @param itemType DKItemTypeDefICM that is added to collection
     */
    protected void addItemTypeToCollection(DKItemTypeDefICM itemType) throws Exception {
        if(itemType!=null) {
            dkCollection newItemTypes = listItemTypes();
            if(newItemTypes==null)
                throw new CSInternalException("Entity map not set");
            addToCollection(newItemTypes,itemType);
        }
    }

    /**
     * Adds item type view to item type view collection. The operation also check if there already 
     * exist item type view for given item type view and then it is removed and new item type view is added.
     *
     * @param itemTypeView DKItemTypeViewDefICM that is added to collection
     */
    protected void addItemTypeViewToCollection(DKItemTypeViewDefICM itemTypeView) throws Exception {
        if(itemTypeView!=null) {
            dkCollection newItemTypeViews = listItemTypeViews();
            if(newItemTypeViews==null)
                throw new CSInternalException("Entity map not set");
            addToCollection(newItemTypeViews,itemTypeView);
        }
    }
    
    public  dkCollection listEntities() {
        return entityCollection;
    }

    public  dkCollection listItemTypes() {
        return itemTypeCollection;
    }

    public dkCollection listItemTypeViews() {
        return itemTypeViewCollection;
    } 

    /**
     * Returns the unique name or the description, depending on useUniqueName. Every by-name lookup
     * in this class follows the same switch.
     */
    public String  getEntityName(dkEntityDef entity) throws CSInternalException {
        String entityName = null;
        if(entity==null)
            throw new CSInternalException("Item type not set.");
        if (isUseUniqueName()) {
            entityName = getEntityUniqueName(entity);
        } else {
            entityName = getEntityDescr(entity);
        }
        return entityName;    
    }
    
    public String getEntityUniqueName(dkEntityDef entity) throws CSInternalException {
        if(entity==null)
            throw new CSInternalException("Item type not set.");
        return entity.getName();    
    }   
    
    public String getEntityDescr(dkEntityDef entity)  throws CSInternalException {
        if(entity==null)
            throw new CSInternalException("Item type not set.");
        return entity.getDescription();
    }

    protected dkEntityDef getEntity(Map map,String entityName) throws Exception {
        dkEntityDef entity = null;
        if(entityName!=null) {
            if (isUseUniqueName()) {
                entity = getEntityByUniqueName(map,entityName);
            } else {
                entity = getEntityByDescr(map,entityName);
            }
        }
        return entity;
    }    

    protected dkEntityDef getEntityByUniqueName(Map map,String name) {
        dkEntityDef entity = null;
        if(name!=null&&map!=null)
            entity = (dkEntityDef)map.get(name);
        return entity;
    }  

    /**
     * A linear scan of the map values. Hashtable iteration order is not defined, so when several
     * entities share a description it is arbitrary which one is returned.
     */
    protected dkEntityDef getEntityByDescr(Map map, String name) {
        dkEntityDef entity = null;
        if(name!=null && map!=null) {

            Iterator attrIt = map.values().iterator();
            dkEntityDef tmpEntity = null;
            while(attrIt.hasNext()) {
                tmpEntity = (dkEntityDef)attrIt.next();
                if(name.equals(tmpEntity.getDescription())) {
                    entity = tmpEntity;
                    break;

                }
            }
        }
        return entity;
    }  

    public dkEntityDef getEntity(String entityName) throws Exception {
        dkEntityDef entity = null;
        if(entityName!=null) {
            Map entities = getEntities();
            if(entities!=null) {
                entity = getEntity(entities, entityName);
            }
        }
        return entity;    
    }

    public DKItemTypeDefICM getItemType(String entityName) throws Exception {
        DKItemTypeDefICM itemType = null;
        if(entityName!=null) {
            Map itemTypes = getItemTypes();
            if(itemTypes!=null) {
                dkEntityDef tmp = getEntity(itemTypes, entityName);
                if(tmp!=null) {
                    if(tmp instanceof DKItemTypeDefICM) {
                        itemType = (DKItemTypeDefICM)tmp;
                    } else {
                        throw new CSInternalException("Item type '"+tmp.getName()+"' found from wrong instance("+tmp.getClass().getName()+")");
                    }
                }
            }
        }
        return itemType;
    }
    
     /**
      * Looks up any entity by name and resolves it to its item type. A view is resolved through
      * its item type name, and that name is always looked up as a unique name.
      */
     public DKItemTypeDefICM getItemTypeFromEntity(String entityName) throws Exception {
        DKItemTypeDefICM itemType = null;
        if(entityName!=null) {
            Map entities = getEntities();
            if(entities!=null) {
                dkEntityDef tmp = getEntity(entities, entityName);
                if(tmp!=null) {
                    itemType = getItemType(tmp);
                }
            }
        }
        return itemType;
    }

    public DKItemTypeViewDefICM getItemTypeView(String entityName) throws Exception {
        DKItemTypeViewDefICM itemTypeView = null;
        if(entityName!=null) {
            Map itemTypeViews = getItemTypeViews();
            if(itemTypeViews!=null) {
                dkEntityDef tmp = getEntity(itemTypeViews, entityName);
                if(tmp!=null) {
                    if(tmp instanceof DKItemTypeViewDefICM) {
                        itemTypeView = (DKItemTypeViewDefICM)tmp;
                    } else {
                        throw new CSInternalException("Item type view '"+tmp.getName()+"' found from wrong instance("+tmp.getClass().getName()+")");
                    }
                }
            }
        }
        return itemTypeView;
    }
    
    /**
     * Returns null when no view name matches, and also when the item is null. The item's own name
     * must not be null, or the equals call throws.
     */
    public DKItemTypeViewDefICM getItemTypeDefaultView(DKItemTypeDefICM item) throws Exception {
        DKItemTypeViewDefICM defaultView = null;
        dkIterator iterator = null;
        DKItemTypeViewDefICM tmp = null;
        if(item!=null) {
            String name = item.getName();
            dkCollection c = item.listItemTypeViews();
            if(c!=null) {
                    // The default view has the same name as the item type
                    iterator = c.createIterator();
                    while(iterator.more()) {
                        tmp = (DKItemTypeViewDefICM)iterator.next();
                        if(name.equals(tmp.getName())) {
                            defaultView = tmp;
                            break;
                        }
                    }        
                }         
        }
        return defaultView;
    }

    /**
     * For a view, the item type name returned by getItemTypeName() is looked up by unique name,
     * whatever useUniqueName is set to. Any other kind of entity yields null.
     */
    public DKItemTypeDefICM getItemType(dkEntityDef entity) throws Exception {
        DKItemTypeDefICM itemType = null;
        dkEntityDef tmpEntity = null;
        if(entity instanceof DKItemTypeViewDefICM) {
            String name = ((DKItemTypeViewDefICM)entity).getItemTypeName();
            if(name!=null) {
                tmpEntity = getEntityByUniqueName(getEntities(), name);
                if(tmpEntity instanceof DKItemTypeDefICM) {
                    itemType = (DKItemTypeDefICM)tmpEntity;
                }
            }
        } else if(entity instanceof DKItemTypeDefICM) {
            itemType = (DKItemTypeDefICM)entity;
        }
        return itemType;    
    }
    
    public String getAttrName(DKAttrDefICM attr) throws CSInternalException {
        String attrName = null;
        if(attr==null)
            throw new CSInternalException("Attribute not set.");
        if (isUseUniqueName()) {
            attrName = getUniqueAttrName(attr);
        } else {
            attrName = getAttrDescr(attr);
        } 
        return attrName;
    }
    
    public String getUniqueAttrName(DKAttrDefICM attr)  throws CSInternalException {
        if(attr==null)
            throw new CSInternalException("Attribute not set.");
        return attr.getName();
    }
    
    public String getAttrDescr(DKAttrDefICM attr)  throws CSInternalException {
        if(attr==null)
            throw new CSInternalException("Attribute not set.");
        return attr.getDescription();
    }

    /**
     * Returns the entity's own attributes followed by the attributes from its non-reference
     * attribute groups. This is a new collection each call, so changing it does not affect the
     * entity.
     */
    public dkCollection listEntityAttrs(dkEntityDef entity) throws CSInternalException, Exception {
        dkCollection attrs = new DKSequentialCollection();
        if(entity==null)
            throw new CSInternalException("Item type not set.");
        attrs.addAllElements(entity.listAttrs());  
        dkCollection attrsFromGroup = listEntityAttrsFromAttrGroup(entity);
        attrs.addAllElements(attrsFromGroup);
        return attrs;
    }    

    protected dkCollection listEntityAttrs(Map map, String entityName) throws Exception {
        dkCollection attrs = null;
        if(map!=null&&entityName!=null) {
            if (isUseUniqueName()) {
                attrs = listEntityAttrsByUniqueName(map, entityName);
            } else {
                attrs = listEntityAttrsByDescr(map, entityName);
            }
        }
        return attrs;
    }    

    protected dkCollection listEntityAttrsByUniqueName(Map map,String entityName) throws Exception {
        dkCollection attrs = null;
        if(map!=null&&entityName!=null) {
            dkEntityDef entity = getEntityByUniqueName(map, entityName);
            if(entity!=null) {
                attrs = listEntityAttrs(entity);
            }
        }
        return attrs;
    }    

    protected dkCollection listEntityAttrsByDescr(Map map,String entityDescr) throws Exception {
        dkCollection attrs = null;
        if(map!=null && entityDescr!=null) {
            dkEntityDef entity = getEntityByDescr(map, entityDescr);
            if(entity!=null) {
                attrs = listEntityAttrs(entity);
            }
        }
        return attrs;
    } 

    public dkCollection listEntityAttrs(String entityName) throws Exception {
        dkCollection attrs = null;
        if(entityName!=null) {
            Map entities = getEntities();
            if(entities!=null) {
                attrs = listEntityAttrs(entities, entityName);
            }
        }
        return attrs;
    }

    public dkCollection listItemTypeAttrs(String itemTypeName) throws Exception {
        dkCollection attrs = null;
        if(itemTypeName!=null) {
            Map itemTypes = getItemTypes();
            if(itemTypes!=null) {
                attrs = listEntityAttrs(itemTypes, itemTypeName);
            }
        }
        return attrs;
    }    

    public dkCollection listItemTypeViewAttrs(String itemTypeViewName) throws Exception {
        dkCollection attrs = null;
        if(itemTypeViewName!=null) {
            Map itemTypeViews = getItemTypeViews();
            if(itemTypeViews!=null) {
                attrs = listEntityAttrs(itemTypeViews, itemTypeViewName);
            }
        }
        return attrs;
    }   
    
     /**
      * Only item type views are searched here, so for a plain item type name this throws "Item
      * type not set."
      */
     public dkCollection listEntityChildAttrs(String entityName, String childEntityName) throws CSInternalException, Exception {
        dkEntityDef entity = getItemTypeView(entityName);
        return listEntityChildAttrs(entity,childEntityName);
    }
    
    /**
     * Returns null when the child is not listed as a sub-entity. childEntityName must not be null,
     * and the entity must return a non-null name array, or the loop throws.
     */
    public dkCollection listEntityChildAttrs(dkEntityDef entity, String childEntityName) throws CSInternalException, Exception {
        dkCollection collection = new DKSequentialCollection();
        if(entity==null)
            throw new CSInternalException("Item type not set.");
        boolean found = false;
        String[] subEntityNames = entity.listSubEntityNames();
        // The loop stops at the first match, and found decides whether the sub-entity is
        // retrieved.
        for (int i=0;i<subEntityNames.length&&found==false;i++) {
            if(childEntityName.equals(subEntityNames[i])) {
                found = true;
            }
        }
        if(found==false) {
            collection = null;
        } else {
            dkEntityDef child = entity.retrieveSubEntity(childEntityName);
            collection = child.listAttrs();
        }
        return collection;  
    } 
    
    public String[] listEntityChildAttrNames(String entityName, String childEntityName) throws CSInternalException, Exception {
        dkEntityDef entity = getEntity(entityName);
        return listEntityChildAttrNames(entity, childEntityName);
    }
    
    /**
     * Same lookup rules as listEntityChildAttrs, but returns the child's attribute names instead
     * of its definitions.
     */
    public String[] listEntityChildAttrNames(dkEntityDef entity, String childEntityName) throws CSInternalException, Exception {
        String[] names = null;
        dkCollection collection = new DKSequentialCollection();
        if(entity==null)
            throw new CSInternalException("Item type not set.");
        boolean found = false;
        String[] subEntityNames = entity.listSubEntityNames();
        for (int i=0;i<subEntityNames.length&&found==false;i++) {
            if(childEntityName.equals(subEntityNames[i])) {
                found = true;
            }
        }
        if(found==false) {
            names = null;
        } else {
            dkEntityDef child = entity.retrieveSubEntity(childEntityName);
            names = child.listAttrNames();
        }
        return names;  
    } 

    public DKAttrDefICM getEntityAttr(dkEntityDef entity,String attrName) throws Exception {
        DKAttrDefICM attr = null;
        if(entity!=null&&attrName!=null) {
            if (isUseUniqueName()) {
                attr = getEntityAttrByUniqueName(entity,attrName);
            } else {
                attr = getEntityAttrByDescr(entity,attrName);
            }
        }
        return attr;    
    }  
    
    public DKAttrDefICM getEntityAttrByUniqueName(dkEntityDef entity,String attrName) throws Exception {
        DKAttrDefICM attr = null;
        if(entity!=null&&attrName!=null)
            attr = (DKAttrDefICM)entity.getAttr(attrName);
        return attr;    
    }
    
     /**
      * Only the entity's own attributes are searched. Attributes that come from groups are not
      * matched by description here.
      */
     public DKAttrDefICM getEntityAttrByDescr(dkEntityDef entity,String attrName) throws Exception {
        DKAttrDefICM attr = null;
        if(entity!=null && attrName!=null) {
            dkCollection attrs = entity.listAttrs();
            if(attrs!=null) {
                // Returns the first attribute whose description matches
                dkIterator iterator = attrs.createIterator();
                DKAttrDefICM tmpAttr = null;
                while(iterator.more()) {
                    tmpAttr = (DKAttrDefICM)iterator.next();
                    if(attrName.equals(tmpAttr.getDescription())) {
                        attr = tmpAttr;
                        break;
                    }
                }
            }
        }
        return attr;    
    } 
    
    protected DKAttrDefICM getEntityAttr(Map map, String entityName, String attrName) throws Exception {
        DKAttrDefICM attr = null;
        if(map!=null&&entityName!=null&&attrName!=null) {
            if (isUseUniqueName()) {
                attr = getEntityAttrByUniqueName(map,entityName,attrName);
            } else {
                attr = getEntityAttrByDescr(map,entityName,attrName);
            }
        }
        return attr;    
    }
    
    protected DKAttrDefICM getEntityAttrByUniqueName(Map map, String entityName, String attrName) throws Exception {
        DKAttrDefICM attr = null;
        dkEntityDef tmp = null;
        if(map!=null&&entityName!=null&&attrName!=null) {
            tmp = getEntityByUniqueName(map, entityName);
            if(tmp!=null) {
                attr = getEntityAttrByUniqueName(tmp, attrName);
            }
        }
        return attr;  
    }
    
    protected DKAttrDefICM getEntityAttrByDescr(Map map, String entityName, String attrName) throws Exception {
        DKAttrDefICM attr = null;
        dkEntityDef tmp = null;
        if(map!=null&&entityName!=null&&attrName!=null) {
            tmp = getEntityByDescr(map, entityName);
            if(tmp!=null) {
                attr = getEntityAttrByDescr(tmp, attrName);
            }
        }
        return attr;  
    }    

    public DKAttrDefICM getEntityAttr(String entityName,String attrName) throws Exception {
        DKAttrDefICM attr = null;
        if(entityName!=null&&attrName!=null) {
            Map entities = getEntities();
            if(entities!=null) {
                attr = getEntityAttr(entities, entityName, attrName);
            }
        }
        return attr;    
    }        

    public dkAttrDef getAttribute(String attributeName) throws Exception {
        dkAttrDef attribute = null;
        if(attributeName!=null) {
            Map attributes = getAttributes();
            if(attributes!=null) {
                attribute = (dkAttrDef)attributes.get(attributeName);
            }
        }
        return attribute; 

    }

    public DKAttrDefICM getItemTypeAttr(String itemTypeName,String attrName) throws Exception {
        DKAttrDefICM attr = null;
        if(itemTypeName!=null&&attrName!=null) {
            Map itemTypes = getItemTypes();
            if(itemTypes!=null) {
                attr = getEntityAttr(itemTypes, itemTypeName, attrName);
            }
        }
        return attr;    
    }    

    public DKAttrDefICM getItemTypeViewAttr(String itemTypeViewName,String attrName) throws Exception {
        DKAttrDefICM attr = null;
        if(itemTypeViewName!=null&&attrName!=null) {
            Map itemTypeViews = getItemTypeViews();
            if(itemTypeViews!=null) {
                attr = getEntityAttr(itemTypeViews, itemTypeViewName, attrName);
            }
        }
        return attr;    
    }    

    /**
     * Always returns unique names, regardless of useUniqueName. The array is sized from
     * cardinality() before iteration, so the collection must not change while this runs.
     */
    public String[] listUniqueEntityNames() throws Exception {
        String [] names = null;
        dkCollection entityCollection = listEntities();
        if(entityCollection!=null) {
            dkIterator iterator = entityCollection.createIterator();
            // The counter counts up to cardinality; the sizing assumes the iterator yields exactly
            // that many elements.
            names=new String[entityCollection.cardinality()];
            int counter=0;
            while(iterator.more()) {
                names[counter++]=getEntityUniqueName((dkEntityDef)iterator.next());
            }
        }
        return names;    
    }

    public String[] listEntityNames(dkCollection collection) throws Exception {
        String [] names = null;
        if(collection!=null) {
            if (isUseUniqueName()) {
                names = listEntityUniqueNames(collection);
            } else {
                names = listEntityDescrs(collection);
            }
        }
        return names;    
    }
    
    public String[] listEntityNames() throws Exception {
        String [] names = null;
        dkCollection entityCollection = listEntities();
        if(entityCollection!=null) {
            names = listEntityNames(entityCollection);
        }
        return names;    
    }  
    
    /**
     * This lists only item types, from the item type collection; listItemTypeViewNames lists
     * only views, from the view collection.
     */
    public String[] listItemTypeNames() throws Exception {
        String [] names = null;
        dkCollection entityCollection = listItemTypes();
        if(entityCollection!=null) {
            names = listEntityNames(entityCollection);
        }
        return names;    
    }
    
    public String[] listItemTypeViewNames() throws Exception {
        String [] names = null;
        dkCollection entityCollection = listItemTypeViews();
        if(entityCollection!=null) {
            names = listEntityNames(entityCollection);
        }
        return names;    
    }    

    /**
     * getEntityName follows useUniqueName, so when the flag is false this method returns
     * descriptions, not unique names.
     */
    public String[] listEntityUniqueNames(dkCollection collection) throws Exception {
        String [] names = null;
        if(collection!=null) {
            dkIterator iterator = collection.createIterator();
            names = new String[collection.cardinality()];
            int counter = 0;
            while(iterator.more()) {
                names[counter++] = getEntityName((dkEntityDef)iterator.next());
            }
        }
        return names;    
    }

    public String[] listEntityDescrs(dkCollection collection) throws Exception {
        String [] names = null;
        if(collection!=null) {
            dkIterator iterator = collection.createIterator();
            names=new String[collection.cardinality()];
            int counter=0;
            while(iterator.more()){
                names[counter++] = getEntityDescr((dkEntityDef)iterator.next());
            }
        }
        return names;    
    }

    protected String[] listEntityAttrNames(Map map, String entityName) throws Exception {
        String [] names = null;
        if(map!=null&&entityName!=null) {
            if (isUseUniqueName()) {
                names = listEntityAttrNamesByUniqueName(map, entityName);
            } else {
                names = listEntityAttrDescrByDescr(map, entityName);
            }
        }
        return names;    
    }

    /**
     * Own attribute names come first, followed by the group attribute names. For example, 3 own
     * attributes and 2 from groups give an array of 5, with the group names at indexes 3 and 4.
     * When both parts are empty the method returns null, not an empty array.
     */
    protected String[] listEntityAttrNamesByUniqueName(Map map, String entityName) throws Exception {
        String [] names = null;
        if(entityName!=null) {
            dkEntityDef entity = getEntityByUniqueName(map, entityName);
            if(entity!=null) {
                String[] table = entity.listAttrNames();
                String[] groupAttrNames = listEntityUniqueAttrNamesFromAttrGroup(entity);
                int attrLen = 0;
                int groupLen = 0;
                int length = 0;
                if(table!=null) {
                    attrLen = table.length;
                    length+=attrLen;
                }
                if(groupAttrNames!=null) {
                    groupLen = groupAttrNames.length;
                    length+=groupLen;
                }
                if(length>0) {
                    names = new String[length];
                    int counter = 0;
                    if(table!=null) {
                        for(int i =0;i<table.length;i++) {
                            names[counter++] = table[i];
                        }
                    }
                    if(groupAttrNames!=null) {
                        for(int i =0;i<groupAttrNames.length;i++) {
                            names[counter++] = groupAttrNames[i];
                        }
                    }  
                }
            }
        }
        return names;    
    } 

    /**
     * Own attributes are given by their description, but group attributes are appended by unique
     * name, so the result mixes both naming schemes.
     */
    protected String[] listEntityAttrDescrByDescr(Map map, String entityDescr) throws Exception {
        String [] names = null;
        if(entityDescr!=null) {
            dkEntityDef entity = getEntityByDescr(map, entityDescr);
            if(entity!=null) {
                dkCollection collection = entity.listAttrs();
                String[] groupAttrNames = listEntityUniqueAttrNamesFromAttrGroup(entity);
                int attrLen = 0;
                int groupLen = 0;
                int length = 0;
                if(collection!=null) {
                    attrLen = collection.cardinality();
                    length+=attrLen;
                }
                if(groupAttrNames!=null) {
                    groupLen = groupAttrNames.length;
                    length+=groupLen;
                }
                if(length>0) {
                    names = new String[length];
                    int counter = 0;
                    if(collection!=null) {
					dkIterator iterator = collection.createIterator();
                     while(iterator.more()) {
                            names[counter++] = ((DKAttrDefICM)iterator.next()).getDescription();
                        }
                    }
                    if(groupAttrNames!=null) {
                        for(int i =0;i<groupAttrNames.length;i++) {
                            names[counter++] = groupAttrNames[i];
                        }
                    }  
                }            
            }
        }
        return names;    
    } 

    public String[] listEntityAttrNames(String entityName) throws Exception {
        String [] names = null;
        if(entityName!=null) {
            Map entities = getEntities();
            if(entities!=null) {
                names = listEntityAttrNames(entities, entityName);
            }
        }
        return names;    
    }
    
    public String[] listItemTypeAttrNames(String itemTypeName) throws Exception {
        String [] names = null;
        if(itemTypeName!=null) {
            Map itemTypes = getItemTypes();
            if(itemTypes!=null) {
                names = listEntityAttrNames(itemTypes, itemTypeName);
            }
        }
        return names;    
    }

    public String[] listItemTypeViewAttrNames(String itemTypeViewName) throws Exception {
        String [] names = null;
        if(itemTypeViewName!=null) {
            Map itemTypeViews = getItemTypeViews();
            if(itemTypeViews!=null) {
                names = listEntityAttrNames(itemTypeViews, itemTypeViewName);
            }
        }
        return names;    
    }       

   /**
    * Only component type definitions have attribute groups, so any other entity gives an empty
    * collection rather than null. Reference attribute groups are skipped.
    */
   public dkCollection listEntityAttrsFromAttrGroup(dkEntityDef entity) throws Exception {
        DKSequentialCollection collection = null;
        collection = new DKSequentialCollection();
        if(entity instanceof DKComponentTypeDefICM) {
            dkCollection attrGroups = ((DKComponentTypeDefICM)entity).listAttrGroups();
            if(attrGroups!=null) {
                dkIterator it = attrGroups.createIterator();
                DKAttrGroupDefICM group = null;
                while(it.more()){
                    group = (DKAttrGroupDefICM)it.next();
                    if(!group.isReferenceAttributeGroup()){
                        Vector attrs = group.getAttrs();
                        if(attrs!=null) {
                            for(int j=0;j<attrs.size();j++) {
                                collection.addElement(attrs.elementAt(j));
                            }
                        } else {
                            // The first non-reference group with a null attribute vector stops the
                            // scan, so groups listed after it are not read.
                            break;
                        }
                    }
                }
            }
        }
        return collection;
    }    

    public String[] listEntityAttrNamesFromAttrGroup(dkEntityDef entity) throws Exception {
        String[] attrNames = null;
        if(isUseUniqueName()) {
            attrNames = listEntityUniqueAttrNamesFromAttrGroup(entity);
        } else {
            attrNames = listEntityAttrDescrFromAttrGroup(entity);
        }
        return attrNames;
    }

    public String[] listEntityUniqueAttrNamesFromAttrGroup(dkEntityDef entity) throws Exception {
        String[] attrNames = null;
        dkCollection collection = null;
        collection = listEntityAttrsFromAttrGroup(entity);
        if(collection!=null) {
            dkIterator iterator = collection.createIterator();
            attrNames = new String[collection.cardinality()];
            int counter = 0;
            DKAttrDefICM tmp = null;
            while(iterator.more()){
               tmp =(DKAttrDefICM)iterator.next();
               attrNames[counter++] = getUniqueAttrName(tmp);
            }
        }
        return attrNames;
    }  
    
    /**
     * Each entry is built from the same attribute's description twice, joined by a dot. For
     * example, a description of "Date" gives "Date.Date".
     */
    public String[] listEntityAttrDescrFromAttrGroup(dkEntityDef entity) throws Exception {
        String[] attrNames = null;
        dkCollection collection = null;
        collection = listEntityAttrsFromAttrGroup(entity);
        if(collection!=null) {
            dkIterator iterator = collection.createIterator();
            attrNames = new String[collection.cardinality()];
            int counter = 0;
            DKAttrDefICM tmp = null;
            while(iterator.more()){
                tmp = (DKAttrDefICM)iterator.next();
                String parentDescr = tmp.getDescription();
                // A null description is written into the string as "null", for example
                // "null.null".
                attrNames[counter++] = new String(parentDescr+"."+ getAttrDescr(tmp));
            }
        }
        return attrNames;
    }     
}
