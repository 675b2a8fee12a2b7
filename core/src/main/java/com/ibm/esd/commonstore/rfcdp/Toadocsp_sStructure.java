package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedStructure;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IStructure;
import com.sap.rfc.SimpleInfo;

/**
 * Wraps one IStructure built from a fixed eight-field layout and exposes each field as a String
 * property; every accessor looks the field up by its name string, so a name here must match a name
 * in the layout.
 */
public class Toadocsp_sStructure 
  implements GeneratedStructure, java.io.Serializable
{

  /**
   * These three constants are informational only; nothing in this class reads them.
   */
  public final static String creationDateAndTime = "Mon Dec 11 13:14:19 GMT+01:00 2000";
  public final static String r3ReleaseBorQuery = "46B";
  public final static String versionOfGenerator = "3.5 (08.04.2000)";

  /**
   * Stays non-null after construction unless setEmbeddedStructure is passed null, in which case
   * every field accessor throws NullPointerException.
   */
  private IStructure embeddedStructure = null;

  //This object contains the listener for property changes
  protected transient java.beans.PropertyChangeSupport propertyChange = null;

  /**
   * GenStructure constructor
   */
  public Toadocsp_sStructure()
  {
    super();
    // Runs in the constructor so the field accessors can dereference embeddedStructure without a
    // null check.
    createEmbeddedStructure();
  }

  /**
   * Adds a property change listener.
   * @param listener The listener to add.
   */
  public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) 
  {
    // Lazily creates the support object, so a deserialized instance, whose transient support field
    // is null, still accepts listeners.
    getPropertyChange().addPropertyChangeListener(listener);
  } 

  /**
   * Clears all fields of the embedded structure.
   */
  public void clear() 
  {
    embeddedStructure.clear();
    // The old value is always null, so PropertyChangeSupport never suppresses this event as an
    // unchanged value.
    firePropertyChange("embeddedStructure", null, embeddedStructure);
  }

  /**
   * Builds the embedded structure from the field layout, once.
   */
  private void createEmbeddedStructure() 
  {
    // Guard makes the build happen at most once; a structure already present is kept.
    if (embeddedStructure == null) 
      {
	// Array size must equal the number of fields listed below; an unfilled slot would leave a null
	// entry in the layout.
	SimpleInfo[] info = new SimpleInfo[8];

	// Field order, names and lengths define the record layout; the third argument is the field
	// length, for example 10 for NAME and 1 for the single-character flag fields.
	info[0] = new SimpleInfo("NAME",
				 0,
				 10,
				 0);
	info[1] = new SimpleInfo("RFC_DEST",
				 0,
				 32,
				 0);
	info[2] = new SimpleInfo("DESCR",
				 0,
				 64,
				 0);
	info[3] = new SimpleInfo("IDX_CAT",
				 0,
				 32,
				 0);
	info[4] = new SimpleInfo("IDX_ACT",
				 0,
				 1,
				 0);
	info[5] = new SimpleInfo("SEARCH_CLS",
				 0,
				 30,
				 0);
	info[6] = new SimpleInfo("VIEW_CLS",
				 0,
				 30,
				 0);
	info[7] = new SimpleInfo("FTS_ACTIVE",
				 0,
				 1,
				 0);

	// The second argument names the whole layout; the same name appears in each generated class
	// for this record.
	ComplexInfo complex = new ComplexInfo(info, "46BTOADOCSP_S");

	// The factory comes from a process-wide singleton, so its configuration must be in place
	// before the first instance of this class is created.
	embeddedStructure = 
	  FactoryManager.getSingleInstance().getStructureFactory().createStructure(complex);
      }
  }

  /**
   * @param propertyName java.lang.String
   * @param oldValue java.lang.Object
   * @param newValue java.lang.Object
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) 
  {
    // Delivered only to listeners registered through this object's own support instance.
    getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
  }  

  /**
   *   method for field 'DESCR'
   * @return String representative to field's value
   */
  public String getDescr() 
  {
    // Field lookup is by name, so a misspelt name fails only when the accessor is called, not when
    // the class is built.
    return embeddedStructure.getSimpleField("DESCR").getString();
  }

  /**
   * Access the wrapped structure 
   */
  public IStructure getEmbeddedStructure() 
  {
    return embeddedStructure;
  }

  /**
   *   method for field 'FTS_ACTIVE'
   * @return String representative to field's value
   */
  public String getFtsActive() 
  {
    return embeddedStructure.getSimpleField("FTS_ACTIVE").getString();
  }

  /**
   *   method for field 'IDX_ACT'
   * @return String representative to field's value
   */
  public String getIdxAct() 
  {
    return embeddedStructure.getSimpleField("IDX_ACT").getString();
  }

  /**
   *   method for field 'IDX_CAT'
   * @return String representative to field's value
   */
  public String getIdxCat() 
  {
    return embeddedStructure.getSimpleField("IDX_CAT").getString();
  }

  /**
   *   method for field 'NAME'
   * @return String representative to field's value
   */
  public String getName() 
  {
    return embeddedStructure.getSimpleField("NAME").getString();
  }

  /**
   * @return java.beans.PropertyChangeSupport
   */
  protected java.beans.PropertyChangeSupport getPropertyChange() 
  {
    // Created on demand because the field is transient and comes back null after deserialization.
    if (propertyChange == null) 
      {
	propertyChange = new java.beans.PropertyChangeSupport(this);
      }
    return propertyChange;
  }

  /**
   *   method for field 'RFC_DEST'
   * @return String representative to field's value
   */
  public String getRfcDest() 
  {
    return embeddedStructure.getSimpleField("RFC_DEST").getString();
  }

  /**
   *   method for field 'SEARCH_CLS'
   * @return String representative to field's value
   */
  public String getSearchCls() 
  {
    return embeddedStructure.getSimpleField("SEARCH_CLS").getString();
  }

  /**
   *   method for field 'VIEW_CLS'
   * @return String representative to field's value
   */
  public String getViewCls() 
  {
    return embeddedStructure.getSimpleField("VIEW_CLS").getString();
  }

  /**
   * Removes a property change listener.
   * @param listener The listener to remove.
   */
  public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) 
  {
    getPropertyChange().removePropertyChangeListener(listener);
  } 

  /**
   *   method for field 'DESCR'
   * @param value The new value.
   */
  public void setDescr(String value) 
  {
    embeddedStructure.getSimpleField("DESCR").setString(value);
  }

  /**
   * @param newEmbeddedStructure The new embeddedStructure value.
   */
  public void setEmbeddedStructure(IStructure newEmbeddedStructure) 
  {
    embeddedStructure = newEmbeddedStructure;
    // Fires with a null old value, so listeners see an event even when the same structure is set
    // again.
    firePropertyChange("embeddedStructure", null, embeddedStructure);
  }

  /**
   *   method for field 'FTS_ACTIVE'
   * @param value The new value.
   */
  public void setFtsActive(String value) 
  {
    embeddedStructure.getSimpleField("FTS_ACTIVE").setString(value);
  }

  /**
   *   method for field 'IDX_ACT'
   * @param value The new value.
   */
  public void setIdxAct(String value) 
  {
    embeddedStructure.getSimpleField("IDX_ACT").setString(value);
  }

  /**
   *   method for field 'IDX_CAT'
   * @param value The new value.
   */
  public void setIdxCat(String value) 
  {
    embeddedStructure.getSimpleField("IDX_CAT").setString(value);
  }

  /**
   *   method for field 'NAME'
   * @param value The new value.
   */
  public void setName(String value) 
  {
    embeddedStructure.getSimpleField("NAME").setString(value);
  }

  /**
   *   method for field 'RFC_DEST'
   * @param value The new value.
   */
  public void setRfcDest(String value) 
  {
    embeddedStructure.getSimpleField("RFC_DEST").setString(value);
  }

  /**
   *   method for field 'SEARCH_CLS'
   * @param value The new value.
   */
  public void setSearchCls(String value) 
  {
    embeddedStructure.getSimpleField("SEARCH_CLS").setString(value);
  }

  /**
   *   method for field 'VIEW_CLS'
   * @param value The new value.
   */
  public void setViewCls(String value) 
  {
    embeddedStructure.getSimpleField("VIEW_CLS").setString(value);
  }

  /**
   * @return java.lang.String
   */
  public String toString() 
  {
    // Delegates entirely to the wrapped structure, so it fails if setEmbeddedStructure was passed
    // null.
    String output = getEmbeddedStructure().toString();
    return output;
  }

}
