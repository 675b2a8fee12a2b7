/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/** Definition of an attribute. */
public interface dkAttrDef
{
  String getName();

  String getDescription();

  short getType();

  int getSize();

  boolean isTextSearchable();
}
