/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One stored item (document, folder, resource item or part) as kept in items/ITEMID.properties:
 * attribute values as text, ids of its parts and folder members, its child components, the
 * content data of parts, and who has it checked out.
 */
final class LibraryItem
{
  static final class Child
  {
    String type;
    String id;
    final Map<String, String> attrs = new LinkedHashMap<String, String>();
  }

  String id;
  String type;
  int semantic;
  long created;
  long changed;
  String checkedOutBy = "";
  final Map<String, String> attrs = new LinkedHashMap<String, String>();
  final List<String> parts = new ArrayList<String>();
  final List<String> members = new ArrayList<String>();
  final List<Child> children = new ArrayList<Child>();
  int nextChild = 1;
  // parts and resource items
  String parent = "";
  int partNumber;
  String mimeType;
  String orgFileName;
  long size;

  static LibraryItem load(LibraryStore store, String id) throws DKException
  {
    Properties p = id == null ? null : store.readProps(store.itemFile(id));
    if (p == null)
      return null;
    LibraryItem it = new LibraryItem();
    it.id = id;
    it.type = p.getProperty("type");
    it.semantic = Integer.parseInt(p.getProperty("semantic", "1"));
    it.created = Long.parseLong(p.getProperty("created", "0"));
    it.changed = Long.parseLong(p.getProperty("changed", "0"));
    it.checkedOutBy = p.getProperty("checkedout", "");
    it.parts.addAll(LibrarySchema.list(p.getProperty("parts")));
    it.members.addAll(LibrarySchema.list(p.getProperty("members")));
    it.parent = p.getProperty("parent", "");
    it.partNumber = Integer.parseInt(p.getProperty("partnumber", "0"));
    it.mimeType = p.getProperty("mimetype");
    it.orgFileName = p.getProperty("orgfilename");
    it.size = Long.parseLong(p.getProperty("size", "0"));
    it.nextChild = Integer.parseInt(p.getProperty("nextchild", "1"));
    int children = Integer.parseInt(p.getProperty("children", "0"));
    for (int i = 0; i < children; i++)
    {
      Child c = new Child();
      c.type = p.getProperty("child." + i + ".type");
      c.id = p.getProperty("child." + i + ".id");
      it.children.add(c);
    }
    for (String key : p.stringPropertyNames())
    {
      if (key.startsWith("attr."))
        it.attrs.put(key.substring(5), p.getProperty(key));
      else if (key.startsWith("child.") && key.indexOf(".attr.") > 0)
      {
        int i = Integer.parseInt(key.substring(6, key.indexOf('.', 6)));
        it.children.get(i).attrs.put(key.substring(key.indexOf(".attr.") + 6), p.getProperty(key));
      }
    }
    return it;
  }

  void save(LibraryStore store, java.util.Map<java.io.File, byte[]> journal) throws DKException
  {
    Properties p = new Properties();
    p.setProperty("type", type);
    p.setProperty("semantic", "" + semantic);
    p.setProperty("created", "" + created);
    p.setProperty("changed", "" + changed);
    p.setProperty("checkedout", checkedOutBy);
    p.setProperty("parts", String.join(",", parts));
    p.setProperty("members", String.join(",", members));
    p.setProperty("parent", parent);
    p.setProperty("partnumber", "" + partNumber);
    if (mimeType != null)
      p.setProperty("mimetype", mimeType);
    if (orgFileName != null)
      p.setProperty("orgfilename", orgFileName);
    p.setProperty("size", "" + size);
    p.setProperty("nextchild", "" + nextChild);
    p.setProperty("children", "" + children.size());
    for (Map.Entry<String, String> a : attrs.entrySet())
      if (a.getValue() != null)
        p.setProperty("attr." + a.getKey(), a.getValue());
    for (int i = 0; i < children.size(); i++)
    {
      Child c = children.get(i);
      p.setProperty("child." + i + ".type", c.type);
      p.setProperty("child." + i + ".id", c.id);
      for (Map.Entry<String, String> a : c.attrs.entrySet())
        if (a.getValue() != null)
          p.setProperty("child." + i + ".attr." + a.getKey(), a.getValue());
    }
    store.writeProps(store.itemFile(id), p, journal);
  }
}
