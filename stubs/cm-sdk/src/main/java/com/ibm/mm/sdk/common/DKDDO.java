/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Data object of an item: properties (item-type, semantic-type, timestamps, last_operation) and
 * data items (attributes and the DKParts / DKFolder collections in namespace ATTR, child
 * collections in namespace CHILD), each with data properties (type, nullable). Ids of properties,
 * data items and data properties count from 1. add, update, del and retrieve work on the library
 * of its datastore.
 */
public class DKDDO
{
  static final class Entry
  {
    final String ns;
    final String name;
    Object value;
    final List<Entry> props = new ArrayList<Entry>();

    Entry(String ns, String name, Object value)
    {
      this.ns = ns;
      this.name = name;
      this.value = value;
    }
  }

  final dkDatastore datastore;
  DKPid pid;
  final List<Entry> properties = new ArrayList<Entry>();
  final List<Entry> data = new ArrayList<Entry>();
  /** the parent item of a child component DDO */
  DKDDO parent;

  public DKDDO(dkDatastore datastore, DKPid pid)
  {
    this.datastore = datastore;
    this.pid = pid;
  }

  LibrarySession session() throws DKException
  {
    return LibrarySession.of(datastore);
  }

  public void add() throws DKException
  {
    session().add(this);
  }

  public void update() throws DKException
  {
    session().update(this);
  }

  /**
   * The option argument is ignored in this stub, so this behaves exactly like update(); in the
   * content-manager SDK the option changes the update, for example to check the item in or to
   * create a new version.
   */
  public void update(int option) throws DKException
  {
    session().update(this);
  }

  public void del(int option) throws DKException
  {
    session().delete(this);
  }

  public void retrieve(int option) throws DKException
  {
    session().retrieve(this, option);
  }

  public DKPid getPidObject()
  {
    return pid;
  }

  public String getObjectType()
  {
    return pid == null ? null : pid.getObjectType();
  }

  public dkDatastore getDatastore()
  {
    return datastore;
  }

  // data items

  public short dataCount()
  {
    return (short) data.size();
  }

  public short dataId(String name)
  {
    for (int i = 0; i < data.size(); i++)
      if (data.get(i).name.equals(name))
        return (short) (i + 1);
    return 0;
  }

  public short dataId(String namespace, String name)
  {
    for (int i = 0; i < data.size(); i++)
      if (data.get(i).ns.equals(namespace) && data.get(i).name.equals(name))
        return (short) (i + 1);
    return 0;
  }

  public Object getData(short id)
  {
    return entry(data, id).value;
  }

  public void setData(short id, Object value)
  {
    entry(data, id).value = value;
  }

  public String getDataName(short id)
  {
    return entry(data, id).name;
  }

  public short dataPropertyCount(short id)
  {
    return (short) entry(data, id).props.size();
  }

  public Object getDataProperty(short id, short propertyId)
  {
    return entry(entry(data, id).props, propertyId).value;
  }

  public String getDataPropertyName(short id, short propertyId)
  {
    return entry(entry(data, id).props, propertyId).name;
  }

  public Object getDataPropertyByName(short id, String name)
  {
    for (Entry p : entry(data, id).props)
      if (p.name.equals(name))
        return p.value;
    return null;
  }

  // properties

  public short propertyCount()
  {
    return (short) properties.size();
  }

  public short propertyId(String name)
  {
    for (int i = 0; i < properties.size(); i++)
      if (properties.get(i).name.equals(name))
        return (short) (i + 1);
    return 0;
  }

  public Object getProperty(short id)
  {
    return entry(properties, id).value;
  }

  public String getPropertyName(short id)
  {
    return entry(properties, id).name;
  }

  public Object getPropertyByName(String name)
  {
    short id = propertyId(name);
    return id == 0 ? null : getProperty(id);
  }

  private static Entry entry(List<Entry> list, short id)
  {
    if (id < 1 || id > list.size())
      throw new IllegalArgumentException("No data item or property with id " + id);
    return list.get(id - 1);
  }

  // used by the library session

  void setProperty(String name, Object value)
  {
    short id = propertyId(name);
    if (id == 0)
      properties.add(new Entry("", name, value));
    else
      properties.get(id - 1).value = value;
  }

  Entry addData(String ns, String name, short type, Object value)
  {
    Entry e = new Entry(ns, name, value);
    e.props.add(new Entry("", "type", Short.valueOf(type)));
    e.props.add(new Entry("", "nullable", Boolean.TRUE));
    data.add(e);
    return e;
  }

  Entry find(String ns, String name)
  {
    short id = dataId(ns, name);
    return id == 0 ? null : data.get(id - 1);
  }

  String itemId()
  {
    return pid == null ? null : pid.getPrimaryId();
  }
}
