/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The work of one connected datastore (com.ibm.mm.sdk.server.DKDatastoreICM) on its library:
 * logon, definitions, building DDOs from stored items and storing them back, check-out,
 * transactions (a rollback journal of the files changed), queries and document routing.
 */
public final class LibrarySession
{
  private static final Map<dkDatastore, LibrarySession> SESSIONS =
      Collections.synchronizedMap(new WeakHashMap<dkDatastore, LibrarySession>());

  final dkDatastore datastore;
  final LibraryStore store;
  final String user;
  /** who has an item checked out: this connection */
  final String owner;
  private Map<File, byte[]> journal;

  private LibrarySession(dkDatastore datastore, LibraryStore store, String user)
  {
    this.datastore = datastore;
    this.store = store;
    this.user = user;
    this.owner = user + "/" + UUID.randomUUID();
  }

  /** Logs on; a user the library does not know or a wrong password is refused. */
  public static void connect(dkDatastore datastore, String server, String user, String password) throws DKException
  {
    LibraryStore store = LibraryStore.open(server);
    String expected = store.schema().users.get(user);
    if (expected == null || !expected.equals(password))
      throw new DKException("Logon to library server '" + server + "' failed: user id or password not valid", LibraryStore.ERR_LOGON);
    SESSIONS.put(datastore, new LibrarySession(datastore, store, user));
  }

  public static LibrarySession of(dkDatastore datastore) throws DKException
  {
    LibrarySession s = SESSIONS.get(datastore);
    if (s == null)
      throw new DKException("Datastore is not connected to a library server", LibraryStore.ERR_NOT_CONNECTED);
    return s;
  }

  public static boolean isConnected(dkDatastore datastore)
  {
    return SESSIONS.containsKey(datastore);
  }

  public static void forget(dkDatastore datastore)
  {
    SESSIONS.remove(datastore);
  }

  /** Ends the connection; an open transaction is rolled back. */
  public void disconnect() throws DKException
  {
    if (journal != null)
      rollback();
    SESSIONS.remove(datastore);
  }

  public String libraryName()
  {
    return store.name;
  }

  LibrarySchema schema() throws DKException
  {
    return store.schema();
  }

  // transactions

  public void startTransaction() throws DKException
  {
    if (journal != null)
      throw new DKUsageError("A transaction is already open", LibraryStore.ERR_USAGE);
    journal = new LinkedHashMap<File, byte[]>();
  }

  public void commit() throws DKException
  {
    if (journal == null)
      throw new DKUsageError("No transaction is open", LibraryStore.ERR_USAGE);
    journal = null;
  }

  public void rollback() throws DKException
  {
    if (journal == null)
      throw new DKUsageError("No transaction is open", LibraryStore.ERR_USAGE);
    Map<File, byte[]> j = journal;
    journal = null;
    store.rollback(j);
  }

  // definitions

  public dkDatastoreDef datastoreDef()
  {
    return new DKDatastoreDefICM(datastore);
  }

  /** The item types and the views that are not the default view of an item type. */
  public dkCollection listEntities() throws DKException
  {
    LibrarySchema s = schema();
    DKSequentialCollection c = new DKSequentialCollection();
    for (LibrarySchema.Type t : s.types.values())
      c.addElement(itemTypeDef(t));
    for (LibrarySchema.View v : s.views.values())
      if (!s.types.containsKey(v.name) && s.types.containsKey(v.itemType))
        c.addElement(viewDef(s, v.name, s.types.get(v.itemType)));
    return c;
  }

  public String[] attrNames(String entity) throws DKException
  {
    List<String> attrs = schema().attrsOf(entity);
    if (attrs == null)
      throw new DKException("Item type or view '" + entity + "' not found", LibraryStore.ERR_UNKNOWN_ENTITY);
    return attrs.toArray(new String[0]);
  }

  DKAttrDefICM attrDef(LibrarySchema.Attr a, String compareValue)
  {
    LibrarySchema.Attr copy = new LibrarySchema.Attr();
    copy.name = a.name;
    copy.type = a.type;
    copy.size = a.size;
    copy.description = a.description;
    copy.min = a.min;
    copy.max = a.max;
    copy.scale = a.scale;
    copy.textSearchable = a.textSearchable;
    DKAttrDefICM d = new DKAttrDefICM(datastore, copy);
    d.viewCompareValue = compareValue;
    return d;
  }

  DKItemTypeDefICM itemTypeDef(LibrarySchema.Type t) throws DKException
  {
    LibrarySchema s = schema();
    DKItemTypeDefICM d = new DKItemTypeDefICM(datastore);
    d.name = t.name;
    d.description = t.description;
    d.def = new LibrarySchema.Type();
    d.def.name = t.name;
    d.def.id = t.id;
    d.def.cls = t.cls;
    d.def.textSearchable = t.textSearchable;
    d.def.lob = t.lob;
    d.def.process = t.process;
    d.def.description = t.description;
    d.def.attrs.addAll(t.attrs);
    d.def.parts.addAll(t.parts);
    d.def.children.putAll(t.children);
    for (String a : t.attrs)
      d.attrs.add(attrDef(attr(s, a), null));
    d.subEntities.putAll(children(s, t));
    d.views.add(viewDef(s, t.name, t));
    for (LibrarySchema.View v : s.views.values())
      if (t.name.equals(v.itemType) && !v.name.equals(t.name))
        d.views.add(viewDef(s, v.name, t));
    return d;
  }

  private Map<String, DKComponentTypeDefICM> children(LibrarySchema s, LibrarySchema.Type t) throws DKException
  {
    Map<String, DKComponentTypeDefICM> m = new LinkedHashMap<String, DKComponentTypeDefICM>();
    for (Map.Entry<String, List<String>> c : t.children.entrySet())
    {
      DKComponentTypeDefICM d = new DKComponentTypeDefICM(datastore);
      d.name = c.getKey();
      for (String a : c.getValue())
        d.attrs.add(attrDef(attr(s, a), null));
      m.put(c.getKey(), d);
    }
    return m;
  }

  private DKItemTypeViewDefICM viewDef(LibrarySchema s, String name, LibrarySchema.Type t) throws DKException
  {
    DKItemTypeViewDefICM d = new DKItemTypeViewDefICM();
    d.name = name;
    d.itemTypeName = t.name;
    LibrarySchema.View v = s.views.get(name);
    for (String a : s.attrsOf(name))
      d.attrs.add(attrDef(attr(s, a), v == null ? null : v.compare.get(a)));
    d.subEntities.putAll(children(s, t));
    return d;
  }

  private static LibrarySchema.Attr attr(LibrarySchema s, String name) throws DKException
  {
    LibrarySchema.Attr a = s.attrs.get(name);
    if (a == null)
      throw new DKException("Attribute '" + name + "' is not defined", LibraryStore.ERR_SCHEMA);
    return a;
  }

  String typeName(int id) throws DKException
  {
    LibrarySchema.Type t = schema().typeById(id);
    if (t == null)
      throw new DKException("No item type with id " + id, LibraryStore.ERR_UNKNOWN_ENTITY);
    return t.name;
  }

  void addAttr(LibrarySchema.Attr a) throws DKException
  {
    if (a.name == null || !a.name.matches("[A-Za-z_][A-Za-z0-9_]*"))
      throw new DKUsageError("Attribute name '" + a.name + "' is not valid", LibraryStore.ERR_USAGE);
    if (schema().attrs.containsKey(a.name))
      throw new DKException("Attribute '" + a.name + "' already exists", LibraryStore.ERR_EXISTS);
    store.appendSchema(a.line(), journal);
  }

  void addItemType(DKItemTypeDefICM d, boolean update) throws DKException
  {
    LibrarySchema s = schema();
    LibrarySchema.Type t = d.def;
    t.name = d.name;
    t.description = d.getDescription();
    if (t.name == null || !t.name.matches("[A-Za-z_][A-Za-z0-9_]*"))
      throw new DKUsageError("Item type name '" + t.name + "' is not valid", LibraryStore.ERR_USAGE);
    if (update != s.types.containsKey(t.name))
      throw new DKException("Item type '" + t.name + (update ? "' does not exist" : "' already exists"),
          update ? LibraryStore.ERR_UNKNOWN_ENTITY : LibraryStore.ERR_EXISTS);
    t.attrs.clear();
    for (DKAttrDefICM a : d.attrs)
    {
      attr(s, a.getName());
      t.attrs.add(a.getName());
    }
    for (String part : t.parts)
      if (!s.types.containsKey(part))
        throw new DKException("Part item type '" + part + "' does not exist", LibraryStore.ERR_UNKNOWN_ENTITY);
    if (!update)
      t.id = s.nextTypeId();
    store.appendSchema(t.line(), journal);
  }

  void addMimeType(DKMimeTypeDefICM m) throws DKException
  {
    String type = m.getMimeType() == null ? "" : m.getMimeType().trim().toLowerCase();
    if (type.length() == 0 || type.matches(".*\\s.*") || m.getName() == null || m.getName().matches(".*\\s.*"))
      throw new DKUsageError("Mime type '" + type + "' or its name is not valid", LibraryStore.ERR_USAGE);
    if (schema().mimeTypes.containsKey(type))
      throw new DKException("Mime type '" + type + "' already exists", LibraryStore.ERR_EXISTS);
    store.appendSchema("mimetype " + type + " name=" + m.getName() + " textsearch=false", journal);
  }

  // data objects

  /** A new, not yet stored item of an item type or view; semantic type 1 document, 2 folder, 128 or 64 part. */
  public DKDDO createDDO(String entity, int semanticType) throws DKException
  {
    LibrarySchema s = schema();
    LibrarySchema.Type t = s.typeOf(entity);
    if (t == null)
      throw new DKException("Item type or view '" + entity + "' not found", LibraryStore.ERR_UNKNOWN_ENTITY);
    DKDDO ddo = newDDO(t, new DKPidICM(entity, null, "", store.name));
    layout(ddo, s, entity, t, null, semanticType);
    ddo.setProperty("item-type", Short.valueOf((short) semanticType));
    ddo.setProperty("semantic-type", Integer.valueOf(semanticType));
    if (ddo instanceof DKLobICM)
      ((DKLobICM) ddo).semanticType = semanticType;
    return ddo;
  }

  /** A new child component of a child component type of an item type (or view). */
  public DKDDO createChildDDO(String entity, String child) throws DKException
  {
    LibrarySchema s = schema();
    LibrarySchema.Type t = s.typeOf(entity);
    if (t == null || !t.children.containsKey(child))
      throw new DKException("Child component type '" + child + "' of '" + entity + "' not found", LibraryStore.ERR_UNKNOWN_ENTITY);
    DKDDO ddo = new DKDDO(datastore, new DKPidICM(child, null, "", store.name));
    for (String a : t.children.get(child))
      ddo.addData("ATTR", a, dataType(attr(s, a).type), null);
    return ddo;
  }

  private DKDDO newDDO(LibrarySchema.Type t, DKPid pid)
  {
    if (t.cls == 1 || t.cls == 3)
      return t.lob.equals("text") ? new DKTextICM(datastore, pid) : new DKLobICM(datastore, pid);
    return new DKDDO(datastore, pid);
  }

  /** Puts the data items of an entity into a DDO, with the values of a stored item if given. */
  private void layout(DKDDO ddo, LibrarySchema s, String entity, LibrarySchema.Type t, LibraryItem item, int semantic)
      throws DKException
  {
    Map<String, Object> collections = new LinkedHashMap<String, Object>();
    for (DKDDO.Entry e : ddo.data)
      if (e.value instanceof dkCollection)
        collections.put(e.ns + "/" + e.name, e.value);
    ddo.data.clear();
    for (String a : s.attrsOf(entity))
    {
      LibrarySchema.Attr def = attr(s, a);
      ddo.addData("ATTR", a, dataType(def.type), item == null ? null : fromText(item.attrs.get(a), def));
    }
    if (!t.parts.isEmpty())
    {
      DKParts parts = (DKParts) collections.getOrDefault("ATTR/DKParts", new DKParts());
      if (item != null)
        fillParts(parts, item);
      ddo.addData("ATTR", "DKParts", (short) 1073, parts);
    }
    if (semantic == 2)
    {
      DKFolder folder = (DKFolder) collections.getOrDefault("ATTR/DKFolder", new DKFolder());
      if (item != null)
        fillMembers(folder, item);
      ddo.addData("ATTR", "DKFolder", (short) 1072, folder);
    }
    for (Map.Entry<String, List<String>> c : t.children.entrySet())
    {
      DKChildCollection children = null;
      if (item != null)
      {
        children = (DKChildCollection) collections.getOrDefault("CHILD/" + c.getKey(), new DKChildCollection());
        fillChildren(children, ddo, item, c.getKey(), c.getValue(), s);
      }
      ddo.addData("CHILD", c.getKey(), (short) 1072, children);
    }
  }

  private void fillParts(DKParts parts, LibraryItem item) throws DKException
  {
    List<Object> kept = new ArrayList<Object>(parts.elements);
    parts.elements.clear();
    for (String id : item.parts)
    {
      LibraryItem p = LibraryItem.load(store, id);
      if (p == null)
        continue;
      DKLobICM lob = null;
      for (Object o : kept)
        if (o instanceof DKLobICM && id.equals(((DKLobICM) o).itemId()))
          lob = (DKLobICM) o;
      if (lob == null)
        lob = (DKLobICM) newDDO(schema().types.get(p.type), new DKPidICM(p.type, id, "", store.name));
      fill(lob, p);
      parts.elements.add(lob);
    }
    // parts added to the collection but not stored yet stay
    for (Object o : kept)
      if (o instanceof DKDDO && ((DKDDO) o).itemId() == null)
        parts.elements.add(o);
  }

  private void fillMembers(DKFolder folder, LibraryItem item) throws DKException
  {
    List<Object> kept = new ArrayList<Object>(folder.elements);
    folder.elements.clear();
    for (String id : item.members)
    {
      DKDDO member = null;
      for (Object o : kept)
        if (o instanceof DKDDO && id.equals(((DKDDO) o).itemId()))
          member = (DKDDO) o;
      if (member == null)
      {
        LibraryItem m = LibraryItem.load(store, id);
        LibrarySchema.Type mt = m == null ? null : schema().types.get(m.type);
        DKPidICM pid = new DKPidICM(mt == null ? "" : mt.name, id, "", store.name);
        member = mt == null ? new DKDDO(datastore, pid) : newDDO(mt, pid);
      }
      folder.elements.add(member);
    }
  }

  private void fillChildren(DKChildCollection children, DKDDO parent, LibraryItem item, String type, List<String> attrs,
      LibrarySchema s) throws DKException
  {
    List<Object> kept = new ArrayList<Object>(children.elements);
    children.elements.clear();
    for (LibraryItem.Child c : item.children)
    {
      if (!c.type.equals(type))
        continue;
      DKDDO child = null;
      for (Object o : kept)
        if (o instanceof DKDDO && ((DKDDO) o).pid instanceof DKPidICM && c.id.equals(((DKPidICM) ((DKDDO) o).pid).componentId))
          child = (DKDDO) o;
      if (child == null)
        child = new DKDDO(datastore, new DKPidICM(type, item.id, c.id, store.name));
      fillChild(child, parent, item, c, attrs, s);
      children.elements.add(child);
    }
  }

  private void fillChild(DKDDO child, DKDDO parent, LibraryItem item, LibraryItem.Child c, List<String> attrs,
      LibrarySchema s) throws DKException
  {
    child.pid = new DKPidICM(c.type, item.id, c.id, store.name);
    child.parent = parent;
    child.data.clear();
    for (String a : attrs)
    {
      LibrarySchema.Attr def = attr(s, a);
      child.addData("ATTR", a, dataType(def.type), fromText(c.attrs.get(a), def));
    }
  }

  /** Fills a DDO from its stored item. */
  private void fill(DKDDO ddo, LibraryItem item) throws DKException
  {
    LibrarySchema s = schema();
    String entity = ddo.getObjectType();
    LibrarySchema.Type t = entity == null ? null : s.typeOf(entity);
    if (t == null || !t.name.equals(item.type))
    {
      entity = item.type;
      t = s.types.get(item.type);
      if (t == null)
        throw new DKException("Item type '" + item.type + "' of item " + item.id + " not found", LibraryStore.ERR_UNKNOWN_ENTITY);
    }
    if (ddo.pid instanceof DKPidICM)
    {
      ddo.pid.objectType = entity;
      ddo.pid.primaryId = item.id;
      ((DKPidICM) ddo.pid).datastoreName = store.name;
    }
    else
      ddo.pid = new DKPidICM(entity, item.id, "", store.name);
    layout(ddo, s, entity, t, item, item.semantic);
    ddo.setProperty("item-type", Short.valueOf((short) item.semantic));
    ddo.setProperty("semantic-type", Integer.valueOf(item.semantic));
    ddo.setProperty("SYSROOTATTRS.CREATETS", new Timestamp(item.created));
    ddo.setProperty("SYSROOTATTRS.LASTCHANGEDTS", new Timestamp(item.changed));
    ddo.setProperty("last_operation", new DKNVPair("RETRIEVE", "SUCCESS"));
    if (ddo instanceof DKLobICM)
    {
      DKLobICM lob = (DKLobICM) ddo;
      lob.partNumber = item.partNumber;
      lob.mimeType = item.mimeType;
      lob.orgFileName = item.orgFileName;
      lob.size = item.size;
      lob.semanticType = item.semantic;
      lob.content = null;
    }
  }

  // storing

  public void add(DKDDO ddo) throws DKException
  {
    store.locked(() -> {
      if (ddo.itemId() != null)
        throw new DKUsageError("Item " + ddo.itemId() + " is already stored", LibraryStore.ERR_USAGE);
      if (ddo.parent != null || ((DKPidICM) ddo.pid).componentId.length() > 0)
        throw new DKUsageError("A child component is stored with its item", LibraryStore.ERR_USAGE);
      LibrarySchema s = schema();
      LibrarySchema.Type t = s.typeOf(ddo.getObjectType());
      if (t == null)
        throw new DKException("Item type or view '" + ddo.getObjectType() + "' not found", LibraryStore.ERR_UNKNOWN_ENTITY);
      LibraryItem item = new LibraryItem();
      item.id = store.newId("CM", journal);
      item.type = t.name;
      Object semantic = ddo.getPropertyByName("semantic-type");
      item.semantic = semantic instanceof Integer ? (Integer) semantic : 1;
      item.created = item.changed = System.currentTimeMillis();
      write(ddo, item, s, true);
      item.save(store, journal);
      fill(ddo, item);
      if (t.process.length() > 0)
        startProcess(item, t.process);
      return null;
    });
  }

  public void update(DKDDO ddo) throws DKException
  {
    store.locked(() -> {
      if (ddo.parent != null)
        throw new DKUsageError("A child component is stored with its item", LibraryStore.ERR_USAGE);
      LibraryItem item = load(ddo);
      checkOwner(item);
      write(ddo, item, schema(), false);
      item.changed = System.currentTimeMillis();
      item.checkedOutBy = "";
      item.save(store, journal);
      fill(ddo, item);
      return null;
    });
  }

  public void delete(DKDDO ddo) throws DKException
  {
    store.locked(() -> {
      LibraryItem item = load(ddo);
      checkOwner(item);
      for (String part : item.parts)
        deleteItem(part);
      for (String wp : packageIds(item.id))
        store.delete(store.packageFile(wp), journal);
      deleteItem(item.id);
      return null;
    });
  }

  private void deleteItem(String id) throws DKException
  {
    store.delete(store.contentFile(id), journal);
    store.delete(store.itemFile(id), journal);
  }

  /** Fills a DDO (item, part or child component) from the library. */
  public void retrieve(DKDDO ddo, int option) throws DKException
  {
    store.locked(() -> {
      String componentId = ddo.pid instanceof DKPidICM ? ((DKPidICM) ddo.pid).componentId : "";
      LibraryItem item = load(ddo);
      if (componentId.length() == 0)
      {
        fill(ddo, item);
        return null;
      }
      LibrarySchema s = schema();
      for (LibraryItem.Child c : item.children)
        if (c.id.equals(componentId))
        {
          fillChild(ddo, ddo.parent, item, c, s.types.get(item.type).children.get(c.type), s);
          return null;
        }
      throw new DKException("Child component " + componentId + " of item " + item.id + " not found", LibraryStore.ERR_NOT_FOUND);
    });
  }

  public void retrieveObjects(dkCollection items) throws DKException
  {
    dkIterator it = items.createIterator();
    while (it.more())
    {
      Object o = it.next();
      if (!(o instanceof DKDDO))
        continue;
      DKDDO ddo = (DKDDO) o;
      try
      {
        retrieve(ddo, 0);
      }
      catch (DKException e)
      {
        ddo.setProperty("last_operation", new DKNVPair("RETRIEVE", "FAIL"));
      }
    }
  }

  private LibraryItem load(DKDDO ddo) throws DKException
  {
    if (ddo.itemId() == null)
      throw new DKUsageError("Item is not stored yet", LibraryStore.ERR_USAGE);
    LibraryItem item = LibraryItem.load(store, ddo.itemId());
    if (item == null)
      throw new DKException("Item " + ddo.itemId() + " not found", LibraryStore.ERR_NOT_FOUND);
    return item;
  }

  private void checkOwner(LibraryItem item) throws DKException
  {
    if (item.checkedOutBy.length() > 0 && !item.checkedOutBy.equals(owner))
      throw new DKException("Item " + item.id + " is checked out by " + item.checkedOutBy.substring(0, item.checkedOutBy.indexOf('/')),
          LibraryStore.ERR_CHECKED_OUT);
  }

  /** Copies the data items of a DDO into its stored item. */
  private void write(DKDDO ddo, LibraryItem item, LibrarySchema s, boolean isNew) throws DKException
  {
    LibrarySchema.Type t = s.types.get(item.type);
    for (DKDDO.Entry e : ddo.data)
    {
      if (e.ns.equals("ATTR") && t.attrs.contains(e.name))
        item.attrs.put(e.name, toText(e.value, attr(s, e.name)));
      else if (e.name.equals("DKParts") && e.value instanceof DKParts)
        writeParts((DKParts) e.value, item);
      else if (e.name.equals("DKFolder") && e.value instanceof DKFolder)
      {
        item.members.clear();
        for (Object o : ((DKFolder) e.value).elements)
        {
          String id = ((DKDDO) o).itemId();
          if (id == null)
            throw new DKUsageError("A folder can only hold stored items", LibraryStore.ERR_USAGE);
          if (!item.members.contains(id))
            item.members.add(id);
        }
      }
      else if (e.ns.equals("CHILD") && t.children.containsKey(e.name))
        writeChildren(e, item, t.children.get(e.name), s);
    }
    if (ddo instanceof DKLobICM && (t.cls == 1 || t.cls == 3))
      writeLob((DKLobICM) ddo, item, isNew);
  }

  private void writeChildren(DKDDO.Entry e, LibraryItem item, List<String> attrs, LibrarySchema s) throws DKException
  {
    List<LibraryItem.Child> others = new ArrayList<LibraryItem.Child>();
    for (LibraryItem.Child c : item.children)
      if (!c.type.equals(e.name))
        others.add(c);
    List<LibraryItem.Child> mine = new ArrayList<LibraryItem.Child>();
    if (e.value != null)
      for (Object o : ((DKChildCollection) e.value).elements)
      {
        DKDDO child = (DKDDO) o;
        LibraryItem.Child c = new LibraryItem.Child();
        c.type = e.name;
        String componentId = ((DKPidICM) child.pid).componentId;
        c.id = item.id.equals(child.itemId()) && componentId.length() > 0 ? componentId : "C" + item.nextChild++;
        for (DKDDO.Entry a : child.data)
          if (attrs.contains(a.name))
            c.attrs.put(a.name, toText(a.value, attr(s, a.name)));
        child.pid = new DKPidICM(e.name, item.id, c.id, store.name);
        mine.add(c);
      }
    item.children.clear();
    item.children.addAll(others);
    item.children.addAll(mine);
  }

  private void writeParts(DKParts parts, LibraryItem item) throws DKException
  {
    List<String> ids = new ArrayList<String>();
    for (Object o : parts.elements)
    {
      DKLobICM lob = (DKLobICM) o;
      LibrarySchema.Type pt = schema().typeOf(lob.getObjectType());
      LibraryItem p = lob.itemId() == null ? null : LibraryItem.load(store, lob.itemId());
      boolean isNew = p == null;
      if (isNew)
      {
        p = new LibraryItem();
        p.id = store.newId("CM", journal);
        p.created = System.currentTimeMillis();
      }
      p.type = pt.name;
      p.semantic = lob.semanticType;
      p.parent = item.id;
      p.changed = System.currentTimeMillis();
      for (DKDDO.Entry e : lob.data)
        if (e.ns.equals("ATTR") && pt.attrs.contains(e.name))
          p.attrs.put(e.name, toText(e.value, attr(schema(), e.name)));
      writeLob(lob, p, isNew);
      p.save(store, journal);
      lob.pid = new DKPidICM(lob.getObjectType(), p.id, "", store.name);
      ids.add(p.id);
    }
    for (String old : item.parts)
      if (!ids.contains(old))
        deleteItem(old);
    item.parts.clear();
    item.parts.addAll(ids);
  }

  /** Stores the content data and, if an add (new item) or update location is set, the content. */
  private void writeLob(DKLobICM lob, LibraryItem item, boolean isNew) throws DKException
  {
    item.partNumber = lob.partNumber;
    item.mimeType = lob.mimeType;
    item.orgFileName = lob.orgFileName;
    String file = isNew ? (lob.addFile != null ? lob.addFile : lob.updateFile) : lob.updateFile;
    if (file != null)
    {
      byte[] content;
      try
      {
        content = Files.readAllBytes(new File(file).toPath());
      }
      catch (IOException e)
      {
        throw new DKException("Content file '" + file + "' can not be read: " + e, LibraryStore.ERR_IO);
      }
      store.write(store.contentFile(item.id), content, journal);
      item.size = content.length;
    }
    lob.addFile = null;
    lob.updateFile = null;
  }

  // check-out

  public void checkOut(DKDDO ddo) throws DKException
  {
    store.locked(() -> {
      LibraryItem item = load(ddo);
      checkOwner(item);
      item.checkedOutBy = owner;
      item.save(store, journal);
      return null;
    });
  }

  /** Releases a check-out of this connection; an item that is not checked out stays as it is. */
  public void checkIn(DKDDO ddo) throws DKException
  {
    store.locked(() -> {
      LibraryItem item = load(ddo);
      checkOwner(item);
      if (item.checkedOutBy.length() > 0)
      {
        item.checkedOutBy = "";
        item.save(store, journal);
      }
      return null;
    });
  }

  /** Moves an item to another item type; attribute values the new type has are kept. */
  public void move(DKDDO ddo, String newItemType) throws DKException
  {
    store.locked(() -> {
      LibraryItem item = load(ddo);
      checkOwner(item);
      LibrarySchema.Type target = schema().types.get(newItemType);
      if (target == null)
        throw new DKException("Item type '" + newItemType + "' not found", LibraryStore.ERR_UNKNOWN_ENTITY);
      item.attrs.keySet().retainAll(target.attrs);
      item.children.removeIf(c -> !target.children.containsKey(c.type));
      item.type = target.name;
      item.changed = System.currentTimeMillis();
      item.save(store, journal);
      ddo.pid.objectType = target.name;
      fill(ddo, item);
      return null;
    });
  }

  // content

  byte[] readContent(DKLobICM lob, int offset, int length) throws DKException
  {
    return store.locked(() -> {
      File f = lob.itemId() == null ? null : store.contentFile(lob.itemId());
      if (f == null || !f.isFile())
        throw new DKException("Item " + lob.itemId() + " has no content", LibraryStore.ERR_NO_CONTENT);
      byte[] all = Files.readAllBytes(f.toPath());
      int from = Math.max(0, offset);
      if (from > all.length)
        throw new DKException("Offset " + offset + " is beyond the content of " + all.length + " bytes", LibraryStore.ERR_USAGE);
      int to = length < 0 ? all.length : (int) Math.min(all.length, (long) from + length);
      return Arrays.copyOfRange(all, from, to);
    });
  }

  void retrieveContent(DKLobICM lob, String file, int offset, int length) throws DKException
  {
    byte[] content = readContent(lob, offset, length);
    try
    {
      Files.write(new File(file).toPath(), content);
    }
    catch (IOException e)
    {
      throw new DKException("Content can not be written to '" + file + "': " + e, LibraryStore.ERR_IO);
    }
  }

  // values

  static short dataType(short attrType)
  {
    switch (attrType)
    {
      case 2:
      case 19:
      case 25:
        return 1;
      case 18:
        return 11;
      default:
        return attrType;
    }
  }

  /** The stored text of a value; null stays null. Checks type and size. */
  static String toText(Object value, LibrarySchema.Attr a) throws DKException
  {
    if (value == null)
      return null;
    String text;
    try
    {
      switch (dataType(a.type))
      {
        case 1:
          text = value.toString();
          if (text.length() > a.size)
            throw new DKSizeOutOfBoundsException("Value of '" + a.name + "' is longer than " + a.size, LibraryStore.ERR_VALUE);
          return text;
        case 3:
          return Short.valueOf(value.toString().trim()).toString();
        case 4:
          return Integer.valueOf(value.toString().trim()).toString();
        case 5:
          return Float.valueOf(value.toString().trim()).toString();
        case 10:
          return Double.valueOf(value.toString().trim()).toString();
        case 6:
          return new BigDecimal(value.toString().trim()).toPlainString();
        case 7:
          return java.sql.Date.valueOf(value.toString().trim()).toString();
        case 8:
          return java.sql.Time.valueOf(value.toString().trim()).toString();
        case 9:
          return Timestamp.valueOf(value.toString().trim()).toString();
        case 11:
          return Base64.getEncoder().encodeToString(value instanceof byte[] ? (byte[]) value : value.toString().getBytes());
        default:
          return value.toString();
      }
    }
    catch (IllegalArgumentException e)
    {
      throw new DKException("Value '" + value + "' does not fit attribute '" + a.name + "' of type " + a.type, LibraryStore.ERR_VALUE);
    }
  }

  static Object fromText(String text, LibrarySchema.Attr a)
  {
    if (text == null)
      return null;
    switch (dataType(a.type))
    {
      case 3:
        return Short.valueOf(text);
      case 4:
        return Integer.valueOf(text);
      case 5:
        return Float.valueOf(text);
      case 10:
        return Double.valueOf(text);
      case 6:
        return new BigDecimal(text);
      case 7:
        return java.sql.Date.valueOf(text);
      case 8:
        return java.sql.Time.valueOf(text);
      case 9:
        return Timestamp.valueOf(text);
      case 11:
        return Base64.getDecoder().decode(text);
      default:
        return text;
    }
  }

  // queries

  public DKResults evaluate(String query, DKNVPair[] options) throws DKException
  {
    int max = 0;
    if (options != null)
      for (DKNVPair o : options)
        if (o != null && "MAX_RESULTS".equals(o.getName()) && o.getValue() != null)
          max = Integer.parseInt(o.getValue().toString().trim());
    int limit = max;
    return store.locked(() -> {
      DKResults results = new DKResults();
      for (LibraryQuery.Hit hit : new LibraryQuery(query).run(this, limit))
      {
        LibrarySchema.Type t = schema().types.get(hit.item.type);
        if (hit.child == null)
        {
          DKDDO ddo = newDDO(t, new DKPidICM(hit.entity, hit.item.id, "", store.name));
          fill(ddo, hit.item);
          results.addElement(ddo);
        }
        else
        {
          DKDDO ddo = new DKDDO(datastore, null);
          fillChild(ddo, null, hit.item, hit.child, t.children.get(hit.child.type), schema());
          results.addElement(ddo);
        }
      }
      return results;
    });
  }

  /** All stored items, oldest first. */
  List<LibraryItem> items() throws DKException
  {
    String[] names = new File(store.dir, "items").list();
    List<LibraryItem> items = new ArrayList<LibraryItem>();
    if (names != null)
    {
      Arrays.sort(names);
      for (String n : names)
        if (n.endsWith(".properties"))
          items.add(LibraryItem.load(store, n.substring(0, n.length() - 11)));
    }
    return items;
  }

  /** The content of an item as text, for text search. */
  String contentText(String itemId)
  {
    try
    {
      File f = store.contentFile(itemId);
      return f.isFile() ? new String(Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "";
    }
    catch (IOException e)
    {
      return "";
    }
  }

  // document routing

  private void startProcess(LibraryItem item, String processName) throws DKException
  {
    LibrarySchema.Process p = schema().processes.get(processName);
    if (p == null)
      throw new DKException("Process '" + processName + "' not found", LibraryStore.ERR_ROUTING);
    Properties wp = new Properties();
    wp.setProperty("item", new DKPidICM(item.type, item.id, "", store.name).toString());
    wp.setProperty("process", p.name);
    wp.setProperty("node", p.start);
    wp.setProperty("priority", "0");
    moved(wp);
    store.writeProps(store.packageFile(store.newId("WP", journal)), wp, journal);
  }

  private void moved(Properties wp)
  {
    wp.setProperty("usermoved", user);
    wp.setProperty("timemoved", new Timestamp(System.currentTimeMillis()).toString());
  }

  private List<String> packageIds(String itemId) throws DKException
  {
    List<String> ids = new ArrayList<String>();
    String[] names = new File(store.dir, "workpackages").list();
    if (names != null)
    {
      Arrays.sort(names);
      for (String n : names)
      {
        String id = n.substring(0, n.length() - 11);
        if (itemId == null || itemId.equals(new DKPidICM(workPackage(id).getItemPidString()).getItemId()))
          ids.add(id);
      }
    }
    return ids;
  }

  String[] packagesWithItem(String itemPidString) throws DKException
  {
    List<String> ids = packageIds(new DKPidICM(itemPidString).getItemId());
    return ids.isEmpty() ? null : ids.toArray(new String[0]);
  }

  DKWorkPackageICM workPackage(String id) throws DKException
  {
    Properties p = store.readProps(store.packageFile(id));
    if (p == null)
      throw new DKException("Work package " + id + " not found", LibraryStore.ERR_ROUTING);
    return new DKWorkPackageICM(id, p);
  }

  void continueProcess(String id, String selection) throws DKException
  {
    store.locked(() -> {
      DKWorkPackageICM wp = workPackage(id);
      LibrarySchema.Process p = schema().processes.get(wp.getProcessName());
      for (String[] route : p.routes)
        if (route[0].equals(wp.getWorkNodeName()) && route[2].equals(selection))
        {
          if (route[1].equals("END"))
            store.delete(store.packageFile(id), journal);
          else
          {
            wp.p.setProperty("node", route[1]);
            moved(wp.p);
            store.writeProps(store.packageFile(id), wp.p, journal);
          }
          return null;
        }
      throw new DKException("No route '" + selection + "' from work node '" + wp.getWorkNodeName() + "'", LibraryStore.ERR_ROUTING);
    });
  }

  DKSequentialCollection packagesOfWorkList(String workList) throws DKException
  {
    List<String> nodes = schema().workLists.get(workList);
    if (nodes == null)
      throw new DKException("Work list '" + workList + "' not found", LibraryStore.ERR_ROUTING);
    DKSequentialCollection c = new DKSequentialCollection();
    for (String id : packageIds(null))
    {
      DKWorkPackageICM wp = workPackage(id);
      if (nodes.contains(wp.getWorkNodeName()))
        c.addElement(wp);
    }
    return c;
  }
}
