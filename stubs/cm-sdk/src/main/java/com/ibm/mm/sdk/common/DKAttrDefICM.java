/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/**
 * Definition of an attribute: type code (1/2/19/25 string, 3 short, 4 integer, 5 float,
 * 6 decimal, 7 date, 8 time, 9 timestamp, 10 double, 18 BLOB), size and limits. add() defines a new
 * attribute in the library.
 */
public class DKAttrDefICM implements dkAttrDef
{
  final dkDatastore datastore;
  final LibrarySchema.Attr def;
  String viewCompareValue;
  short sequenceNo;
  boolean nullable = true;
  boolean unique;

  public DKAttrDefICM(dkDatastore datastore)
  {
    this(datastore, new LibrarySchema.Attr());
  }

  DKAttrDefICM(dkDatastore datastore, LibrarySchema.Attr def)
  {
    this.datastore = datastore;
    this.def = def;
  }

  public void add() throws DKException
  {
    LibrarySession.of(datastore).addAttr(def);
  }

  public String getName()
  {
    return def.name;
  }

  public void setName(String name)
  {
    def.name = name;
  }

  public String getDescription()
  {
    return def.description;
  }

  public void setDescription(String description)
  {
    def.description = description == null ? "" : description;
  }

  public short getType()
  {
    return def.type;
  }

  public void setType(short type)
  {
    def.type = type;
  }

  public int getSize()
  {
    return def.size;
  }

  public void setSize(int size)
  {
    def.size = size;
  }

  public void setMin(int min)
  {
    def.min = min;
  }

  public int getMax()
  {
    if (def.max != 0)
      return def.max;
    return def.type == 3 ? Short.MAX_VALUE : def.type == 4 ? Integer.MAX_VALUE : def.size;
  }

  public short getScale()
  {
    return def.scale;
  }

  public void setNullable(boolean nullable)
  {
    this.nullable = nullable;
  }

  public void setUnique(boolean unique)
  {
    this.unique = unique;
  }

  public void setSequenceNo(short sequenceNo)
  {
    this.sequenceNo = sequenceNo;
  }

  public boolean isTextSearchable()
  {
    return def.textSearchable;
  }

  public void setTextSearchable(boolean textSearchable)
  {
    def.textSearchable = textSearchable;
  }

  /** The value a view requires of this attribute, or null. */
  public String getViewCompareValue()
  {
    return viewCompareValue;
  }

  /** 1 (equal) when a view compare value is set, else 0. */
  public short getViewOperator()
  {
    return (short) (viewCompareValue == null ? 0 : 1);
  }

  public boolean isReadable()
  {
    return true;
  }

  public boolean isWriteable()
  {
    return true;
  }
}
