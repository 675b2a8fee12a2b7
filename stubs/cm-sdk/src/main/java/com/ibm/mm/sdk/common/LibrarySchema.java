/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The definitions of one library, read from its data file (schema.txt in the library folder).
 * One definition a line: a keyword, a name, then key=value settings (lists are comma separated);
 * '#' starts a comment. A later line with the same keyword and name replaces the earlier one, so
 * definitions added at run time are appended to the file.
 *
 * <pre>
 * user      NAME password=PW
 * textsearch on|off                      library server enabled for text search
 * mimetype  TYPE name=NAME textsearch=true|false
 * attr      NAME type=CODE size=N [description=D] [min=N] [max=N] [scale=N] [textsearch=true]
 *           ('_' in a description stands for a blank)
 * itemtype  NAME id=N class=0|1|2|3 [attrs=A,B] [parts=PARTTYPE,..] [lob=base|text] [textsearch=true]
 *           [process=PROCESS] [description=D]   (class 1 resource item, 2 document, 3 part)
 * child     ITEMTYPE/CHILD attrs=A,B       child component type of an item type
 * view      NAME itemtype=ITEMTYPE attrs=A,B [compare=ATTR:VALUE]
 * worknode  NAME type=N
 * worklist  NAME nodes=NODE,..
 * process   NAME start=NODE routes=FROM&gt;TO:SELECTION,..
 * </pre>
 */
final class LibrarySchema
{
  static final class Attr
  {
    String name;
    short type = 1;
    int size = 254;
    String description = "";
    int min = 0;
    int max = 0;
    short scale = 0;
    boolean textSearchable;

    String line()
    {
      return "attr " + name + " type=" + type + " size=" + size + " min=" + min + " max=" + max + " scale=" + scale
          + " textsearch=" + textSearchable + (description.length() > 0 ? " description=" + description.replace(' ', '_') : "");
    }
  }

  static final class Type
  {
    String name;
    short id;
    short cls;
    boolean textSearchable;
    String lob = "";
    String process = "";
    String description = "";
    final List<String> attrs = new ArrayList<String>();
    final List<String> parts = new ArrayList<String>();
    final Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();

    String line()
    {
      return "itemtype " + name + " id=" + id + " class=" + cls + " attrs=" + String.join(",", attrs) + " parts="
          + String.join(",", parts) + " lob=" + lob + " textsearch=" + textSearchable + " process=" + process
          + (description.length() > 0 ? " description=" + description.replace(' ', '_') : "");
    }
  }

  static final class View
  {
    String name;
    String itemType;
    final List<String> attrs = new ArrayList<String>();
    final Map<String, String> compare = new LinkedHashMap<String, String>();
  }

  static final class Process
  {
    String name;
    String start;
    final List<String[]> routes = new ArrayList<String[]>();
  }

  final Map<String, String> users = new LinkedHashMap<String, String>();
  boolean textSearch;
  /** mime type, lower case, to {name, textsearch flag} */
  final Map<String, String[]> mimeTypes = new LinkedHashMap<String, String[]>();
  final Map<String, Attr> attrs = new LinkedHashMap<String, Attr>();
  final Map<String, Type> types = new LinkedHashMap<String, Type>();
  final Map<String, View> views = new LinkedHashMap<String, View>();
  final Map<String, Short> workNodes = new LinkedHashMap<String, Short>();
  final Map<String, List<String>> workLists = new LinkedHashMap<String, List<String>>();
  final Map<String, Process> processes = new LinkedHashMap<String, Process>();

  static LibrarySchema parse(String text) throws DKException
  {
    LibrarySchema s = new LibrarySchema();
    int lineNo = 0;
    for (String raw : text.split("\r?\n"))
    {
      lineNo++;
      int hash = raw.indexOf('#');
      String line = (hash >= 0 ? raw.substring(0, hash) : raw).trim();
      if (line.length() == 0)
        continue;
      String[] tok = line.split("\\s+");
      if (tok.length < 2)
        throw new DKException("schema line " + lineNo + ": name missing", LibraryStore.ERR_SCHEMA);
      Map<String, String> kv = new LinkedHashMap<String, String>();
      for (int i = 2; i < tok.length; i++)
      {
        int eq = tok[i].indexOf('=');
        if (eq < 0)
          throw new DKException("schema line " + lineNo + ": '" + tok[i] + "' is not key=value", LibraryStore.ERR_SCHEMA);
        kv.put(tok[i].substring(0, eq), tok[i].substring(eq + 1));
      }
      String name = tok[1];
      switch (tok[0])
      {
        case "user":
          s.users.put(name, kv.getOrDefault("password", ""));
          break;
        case "textsearch":
          s.textSearch = name.equals("on");
          break;
        case "mimetype":
          s.mimeTypes.put(name.toLowerCase(), new String[] { kv.getOrDefault("name", name), kv.getOrDefault("textsearch", "false") });
          break;
        case "attr":
        {
          Attr a = new Attr();
          a.name = name;
          a.type = Short.parseShort(kv.getOrDefault("type", "1"));
          a.size = Integer.parseInt(kv.getOrDefault("size", "254"));
          a.description = kv.getOrDefault("description", "").replace('_', ' ');
          a.min = Integer.parseInt(kv.getOrDefault("min", "0"));
          a.max = Integer.parseInt(kv.getOrDefault("max", "0"));
          a.scale = Short.parseShort(kv.getOrDefault("scale", "0"));
          a.textSearchable = Boolean.parseBoolean(kv.get("textsearch"));
          s.attrs.put(name, a);
          break;
        }
        case "itemtype":
        {
          Type t = new Type();
          Type old = s.types.get(name);
          t.name = name;
          t.id = Short.parseShort(kv.getOrDefault("id", old != null ? "" + old.id : "" + s.nextTypeId()));
          t.cls = Short.parseShort(kv.getOrDefault("class", "2"));
          t.textSearchable = Boolean.parseBoolean(kv.get("textsearch"));
          t.lob = kv.getOrDefault("lob", "");
          t.process = kv.getOrDefault("process", "");
          t.description = kv.getOrDefault("description", "").replace('_', ' ');
          t.attrs.addAll(list(kv.get("attrs")));
          t.parts.addAll(list(kv.get("parts")));
          if (old != null)
            t.children.putAll(old.children);
          s.types.put(name, t);
          break;
        }
        case "child":
        {
          int slash = name.indexOf('/');
          Type t = slash > 0 ? s.types.get(name.substring(0, slash)) : null;
          if (t == null)
            throw new DKException("schema line " + lineNo + ": child of unknown item type", LibraryStore.ERR_SCHEMA);
          t.children.put(name.substring(slash + 1), list(kv.get("attrs")));
          break;
        }
        case "view":
        {
          View v = new View();
          v.name = name;
          v.itemType = kv.get("itemtype");
          v.attrs.addAll(list(kv.get("attrs")));
          for (String c : list(kv.get("compare")))
            v.compare.put(c.substring(0, c.indexOf(':')), c.substring(c.indexOf(':') + 1));
          s.views.put(name, v);
          break;
        }
        case "worknode":
          s.workNodes.put(name, Short.valueOf(kv.getOrDefault("type", "0")));
          break;
        case "worklist":
          s.workLists.put(name, list(kv.get("nodes")));
          break;
        case "process":
        {
          Process p = new Process();
          p.name = name;
          p.start = kv.get("start");
          for (String r : list(kv.get("routes")))
          {
            int gt = r.indexOf('>');
            int colon = r.indexOf(':');
            p.routes.add(new String[] { r.substring(0, gt), r.substring(gt + 1, colon), r.substring(colon + 1) });
          }
          s.processes.put(name, p);
          break;
        }
        default:
          throw new DKException("schema line " + lineNo + ": unknown keyword '" + tok[0] + "'", LibraryStore.ERR_SCHEMA);
      }
    }
    return s;
  }

  static List<String> list(String value)
  {
    List<String> l = new ArrayList<String>();
    if (value != null)
      for (String v : value.split(","))
        if (v.length() > 0)
          l.add(v);
    return l;
  }

  short nextTypeId()
  {
    short id = 1000;
    for (Type t : types.values())
      if (t.id >= id)
        id = (short) (t.id + 1);
    return id;
  }

  Type typeById(int id)
  {
    for (Type t : types.values())
      if (t.id == id)
        return t;
    return null;
  }

  /** The item type an entity (item type or view) name stands for, or null. */
  Type typeOf(String entity)
  {
    Type t = types.get(entity);
    if (t == null && views.containsKey(entity))
      t = types.get(views.get(entity).itemType);
    return t;
  }

  /** The attribute names an entity (item type or view) shows. */
  List<String> attrsOf(String entity)
  {
    if (types.containsKey(entity))
      return types.get(entity).attrs;
    if (views.containsKey(entity))
      return views.get(entity).attrs;
    return null;
  }
}
