/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.Vector;

/**
 * Definition of an item type: classification (1 resource item, 2 document, 3 part), attributes,
 * child component types, views and relations to part item types. add() defines a new item type
 * in the library, update() stores changed attributes and relations.
 */
public class DKItemTypeDefICM extends DKComponentTypeDefICM
{
  LibrarySchema.Type def = new LibrarySchema.Type();
  final Vector<DKItemTypeViewDefICM> views = new Vector<DKItemTypeViewDefICM>();
  short autoLinkEnable;
  short autoLinkSMS;
  short defaultCollCode;
  int defaultItemRetention;
  short defaultPrefchCollCode;
  short defaultRMCode;
  short itemEventFlag;
  short itemLevelACLFlag;
  int itemTypeACLCode;
  short versionControl;
  short versioningType;
  int xDOClassID;
  String xDOClassName;

  public DKItemTypeDefICM(dkDatastore datastore)
  {
    super(datastore);
    root = true;
  }

  public void add() throws DKException
  {
    LibrarySession.of(datastore).addItemType(this, false);
  }

  public void update() throws DKException
  {
    LibrarySession.of(datastore).addItemType(this, true);
  }

  public short getId()
  {
    return def.id;
  }

  public int getIntId()
  {
    return def.id;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setDescription(String description)
  {
    this.description = description == null ? "" : description;
  }

  public short getClassification()
  {
    return def.cls;
  }

  public void setClassification(short classification)
  {
    def.cls = classification;
  }

  public boolean isTextSearchable()
  {
    return def.textSearchable;
  }

  public dkDatastore getDatastore()
  {
    return datastore;
  }

  public void addAttr(DKAttrDefICM attr)
  {
    if (getAttr(attr.getName()) == null)
      attrs.add(attr);
  }

  public void setAttrs(dkCollection newAttrs)
  {
    attrs.clear();
    dkIterator it = newAttrs.createIterator();
    while (it.more())
      addAttr((DKAttrDefICM) it.next());
  }

  /**
   * Only the target item type name of the relation is kept, and a target already listed is
   * skipped, so the relation's ACL code, collection codes, resource manager code and version
   * control are dropped in this stub; in the SDK these settings belong to the relation that
   * update() stores.
   */
  public void addItemTypeRelation(DKItemTypeRelationDefICM relation)
  {
    if (!def.parts.contains(relation.getTargetItemTypeName()))
      def.parts.add(relation.getTargetItemTypeName());
  }

  /** The relations to the part item types the items of this type hold. */
  public dkCollection retrieveItemTypeRelations()
  {
    DKSequentialCollection c = new DKSequentialCollection();
    for (String part : def.parts)
    {
      DKItemTypeRelationDefICM r = new DKItemTypeRelationDefICM(datastore);
      r.sourceName = name;
      r.targetName = part;
      c.addElement(r);
    }
    return c;
  }

  public dkCollection listItemTypeViews()
  {
    DKSequentialCollection c = new DKSequentialCollection();
    c.elements.addAll(views);
    return c;
  }

  public Vector getItemTypeViewFromMemory()
  {
    return views;
  }

  public short getAutoLinkEnable()
  {
    return autoLinkEnable;
  }

  public void setAutoLinkEnable(short value)
  {
    autoLinkEnable = value;
  }

  public short getAutoLinkSMS()
  {
    return autoLinkSMS;
  }

  public void setAutoLinkSMS(short value)
  {
    autoLinkSMS = value;
  }

  public short getDefaultCollCode()
  {
    return defaultCollCode;
  }

  public void setDefaultCollCode(short value)
  {
    defaultCollCode = value;
  }

  public int getDefaultItemRetention()
  {
    return defaultItemRetention;
  }

  public void setDefaultItemRetention(int value)
  {
    defaultItemRetention = value;
  }

  public short getDefaultPrefchCollCode()
  {
    return defaultPrefchCollCode;
  }

  public void setDefaultPrefchCollCode(short value)
  {
    defaultPrefchCollCode = value;
  }

  public short getDefaultRMCode()
  {
    return defaultRMCode;
  }

  public void setDefaultRMCode(short value)
  {
    defaultRMCode = value;
  }

  public short getItemEventFlag()
  {
    return itemEventFlag;
  }

  public void setItemEventFlag(short value)
  {
    itemEventFlag = value;
  }

  public short getItemLevelACLFlag()
  {
    return itemLevelACLFlag;
  }

  public void setItemLevelACLFlag(short value)
  {
    itemLevelACLFlag = value;
  }

  public int getItemTypeACLCode()
  {
    return itemTypeACLCode;
  }

  public void setItemTypeACLCode(int value)
  {
    itemTypeACLCode = value;
  }

  public short getVersionControl()
  {
    return versionControl;
  }

  public void setVersionControl(short value)
  {
    versionControl = value;
  }

  public short getVersioningType()
  {
    return versioningType;
  }

  public void setVersioningType(short value)
  {
    versioningType = value;
  }

  public int getXDOClassID()
  {
    return xDOClassID;
  }

  public void setXDOClassID(int value)
  {
    xDOClassID = value;
  }

  public String getXDOClassName()
  {
    return xDOClassName;
  }

  public void setXDOClassName(String value)
  {
    xDOClassName = value;
  }
}
