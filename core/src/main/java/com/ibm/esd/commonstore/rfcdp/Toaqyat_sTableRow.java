package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.IRow;

/**
 * Typed view over one IRow with five string fields; field names must match the table layout that
 * produced the row.
 */
public class Toaqyat_sTableRow implements java.io.Serializable
{

  public final static String creationDateAndTime = "Tue Nov 28 15:04:50 GMT+01:00 2000";
  public final static String r3ReleaseBorQuery = "610";
  public final static String versionOfGenerator = "3.5 (08.04.2000)";

  /**
   * Stays null after the no-argument constructor, so every accessor throws NullPointerException
   * until a row is set.
   */
  private IRow embeddedRow = null;

  /**
   * GenTableRow constructor
   */
  public Toaqyat_sTableRow() 
  {
    super();
  }

  /**
   * GenTableRow constructor
   * @param newEmbeddedRow IRow
   */
  public Toaqyat_sTableRow(IRow newEmbeddedRow)
  {
    super();
    embeddedRow = newEmbeddedRow;
  }

  /**
   *   getter method for field DOCSP
   * @return String
   */
  public String getDocsp()
  {
    // Looks the field up by name, so a name missing from the row layout fails only at call time.
    return embeddedRow.getSimpleField("DOCSP").getString();
  }

  /**
   * Access the wrapped row 
   * @return IRow
   */
  public IRow getEmbeddedRow() 
  {
    return embeddedRow;
  }

  /**
   *   getter method for field NAME
   * @return String
   */
  public String getName()
  {
    return embeddedRow.getSimpleField("NAME").getString();
  }

  /**
   *   getter method for field OPERATOR
   * @return String
   */
  public String getOperator()
  {
    return embeddedRow.getSimpleField("OPERATOR").getString();
  }

  /**
   *   getter method for field VALUE1
   * @return String
   */
  public String getValue1()
  {
    return embeddedRow.getSimpleField("VALUE1").getString();
  }

  /**
   *   getter method for field VALUE2
   * @return String
   */
  public String getValue2()
  {
    return embeddedRow.getSimpleField("VALUE2").getString();
  }

  /**
   *   setter method for field DOCSP
   * @param value The value
   */
  public void setDocsp(String value)
  {
    embeddedRow.getSimpleField("DOCSP").setString(value);
  }

  /**
   * for internal use only
   * @param newEmbeddedRow IRow
   */
  void setEmbeddedRow(IRow newEmbeddedRow)
  {
    // Package-private, so only classes in this package can rebind the wrapper to another row.
    embeddedRow = newEmbeddedRow;
  }

  /**
   *   setter method for field NAME
   * @param value The value
   */
  public void setName(String value)
  {
    embeddedRow.getSimpleField("NAME").setString(value);
  }

  /**
   *   setter method for field OPERATOR
   * @param value The value
   */
  public void setOperator(String value)
  {
    embeddedRow.getSimpleField("OPERATOR").setString(value);
  }

  /**
   *   setter method for field VALUE1
   * @param value The value
   */
  public void setValue1(String value)
  {
    embeddedRow.getSimpleField("VALUE1").setString(value);
  }

  /**
   *   setter method for field VALUE2
   * @param value The value
   */
  public void setValue2(String value)
  {
    embeddedRow.getSimpleField("VALUE2").setString(value);
  }

  /**
   * @return java.lang.String
   */
  public String toString() 
  {
    // Fails with NullPointerException when no row has been set.
    String output = embeddedRow.toString();
    return output;
  }
}
