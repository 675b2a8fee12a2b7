/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the definitions of component types and views have in common: attributes and children. */
abstract class LibraryEntityDef implements dkEntityDef
{
  String name;
  String description = "";
  final List<DKAttrDefICM> attrs = new ArrayList<DKAttrDefICM>();
  final Map<String, DKComponentTypeDefICM> subEntities = new LinkedHashMap<String, DKComponentTypeDefICM>();

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return description;
  }

  public dkAttrDef getAttr(String attrName)
  {
    for (DKAttrDefICM a : attrs)
      if (a.getName().equals(attrName))
        return a;
    return null;
  }

  public dkCollection listAttrs()
  {
    DKSequentialCollection c = new DKSequentialCollection();
    c.elements.addAll(attrs);
    return c;
  }

  public String[] listAttrNames()
  {
    String[] names = new String[attrs.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = attrs.get(i).getName();
    return names;
  }

  public boolean hasSubEntities()
  {
    return !subEntities.isEmpty();
  }

  public dkEntityDef getSubEntity(String subName)
  {
    return subEntities.get(subName);
  }

  public dkEntityDef retrieveSubEntity(String subName) throws DKException
  {
    dkEntityDef sub = subEntities.get(subName);
    if (sub == null)
      throw new DKException("No child component type '" + subName + "' in '" + name + "'", LibraryStore.ERR_UNKNOWN_ENTITY);
    return sub;
  }

  public String[] listSubEntityNames()
  {
    return subEntities.keySet().toArray(new String[0]);
  }
}
