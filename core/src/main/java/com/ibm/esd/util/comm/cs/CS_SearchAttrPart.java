/*
 * Carries one search condition as attribute name, operator and value strings. send writes them
 * after the superclass data, and receive reads them back in the same order, followed by one end
 * marker.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_SearchAttrPart extends ESD_ListPart
{
  private String attrName;
  private String attrOperator;
  private String attrValue;


  /**
   * The no-argument form starts all three strings empty, so accessors return empty values rather
   * than null before receive or a setter runs.
   */
  public CS_SearchAttrPart()
  {
    super();
    attrName = new String();
    attrOperator = new String();
    attrValue = new String();
  }


  /**
   * Stores the arguments unchanged, without null checks.
   */
  public CS_SearchAttrPart(String name, String operator, String value)
  {
    super();
    attrName = name;
    attrOperator = operator;
    attrValue = value;
  }


  public String getAttrName()
  {
    return attrName;
  }


  public String getAttrOperator()
  {
    return attrOperator;
  }


  public String getAttrValue()
  {
    return attrValue;
  }


  protected void receive() throws ESD_IllegalParameterException
  {
    super.receive();
    attrName = readString();
    attrOperator = readString();
    attrValue = readString();
    readEndb();  //ListPart
  }


  protected void send() throws ESD_IllegalParameterException
  {
    clear();
    super.send();
    writeString(attrName);
    writeString(attrOperator);
    writeString(attrValue);
    writeEndb();
  }


  public void setAttrName(String attrName)
  {
    this.attrName = attrName;
  }


  public void setAttrOperator(String attrOperator)
  {
    this.attrOperator = attrOperator;
  }


  public void setAttrValue(String attrValue)
  {
    this.attrValue = attrValue;
  }
}
