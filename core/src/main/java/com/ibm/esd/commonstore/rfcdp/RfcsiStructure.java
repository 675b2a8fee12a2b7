/*
 * Holds an eighteen-field JRFC structure named RFCSI and exposes each field as a String property
 * through paired getters and setters. Unlike the table wrappers, the constructor builds the
 * structure eagerly, so accessors can be used on a new instance straight away. Every accessor
 * works on the embeddedStructure field directly. A structure supplied through setEmbeddedStructure
 * therefore becomes the target of all later calls. clear and setEmbeddedStructure both announce
 * the structure to property-change listeners, but the individual field setters do not.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedStructure;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IStructure;
import com.sap.rfc.SimpleInfo;

import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * This is an implementation of the structure RFCSI.
 * Date of creation: Mon Mar 20 13:41:29 CET 2000
 * Release of R/3 system against which the structure was generated: 45B 
 */
public class RfcsiStructure implements GeneratedStructure, Serializable {

  /**
   * Set by the constructor and replaced only by setEmbeddedStructure; if it is set to null, clear,
   * toString and every field accessor throw NullPointerException.
   */
  private IStructure embeddedStructure = null;
  /**
   * Transient, so listeners are not kept across serialization; getPropertyChange recreates an
   * empty support when it is next needed.
   */
  protected transient PropertyChangeSupport propertyChange = null;
  
  /**
   * Date and time when the generator created this instance.
   */
  public static final String creationDateAndTime = "Mon Mar 20 13:41:29 CET 2000"; 
  
  /** 
   * Release of R/3 system against which this instance was generated. 
   */
  public static final String r3ReleaseBorQuery = "45B "; 
  
  /** Version of class generator. */
  public static final String versionOfGenerator = "2.0 (13.01.2000)";

  public RfcsiStructure() {
  
    // Building here, rather than lazily as the table classes do, is what lets the accessors use
    // embeddedStructure without a null check.
    createEmbeddedStructure();
    
  }

  public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
    getPropertyChange().addPropertyChangeListener(listener);
  }
  
  /**
   * Clears the current structure in place and keeps the same reference; listeners are still
   * notified because the old value passed is null.
   */
  public void clear() {
    embeddedStructure.clear();
    firePropertyChange("embeddedStructure", null, embeddedStructure);
    
  }
  
  private void createEmbeddedStructure() {
  
    // The null check makes a repeat call do nothing, so an existing structure is never discarded
    // here.
    if (embeddedStructure == null) {
      // The array length must match the eighteen entries filled below; adding a field without
      // enlarging it makes the extra assignment throw ArrayIndexOutOfBoundsException.
      SimpleInfo[] infos = new SimpleInfo[18];
  
    infos[0] = new SimpleInfo("RFCPROTO", 0, 3 , 0);
    infos[1] = new SimpleInfo("RFCCHARTYP", 0, 4 , 0);
    infos[2] = new SimpleInfo("RFCINTTYP", 0, 3 , 0);
    infos[3] = new SimpleInfo("RFCFLOTYP", 0, 3 , 0);
    infos[4] = new SimpleInfo("RFCDEST", 0, 32 , 0);
    infos[5] = new SimpleInfo("RFCHOST", 0, 8 , 0);
    infos[6] = new SimpleInfo("RFCSYSID", 0, 8 , 0);
    infos[7] = new SimpleInfo("RFCDATABS", 0, 8 , 0);
    infos[8] = new SimpleInfo("RFCDBHOST", 0, 32 , 0);
    infos[9] = new SimpleInfo("RFCDBSYS", 0, 10 , 0);
    infos[10] = new SimpleInfo("RFCSAPRL", 0, 4 , 0);
    infos[11] = new SimpleInfo("RFCMACH", 0, 5 , 0);
    infos[12] = new SimpleInfo("RFCOPSYS", 0, 10 , 0);
    infos[13] = new SimpleInfo("RFCTZONE", 0, 6 , 0);
    infos[14] = new SimpleInfo("RFCDAYST", 0, 1 , 0);
    infos[15] = new SimpleInfo("RFCIPADDR", 0, 15 , 0);
    infos[16] = new SimpleInfo("RFCKERNRL", 0, 4 , 0);
    // This name is the exact key getRfcsiResv and setRfcsiResv pass to getSimpleField, underscore
    // included, even though their method names drop it.
    infos[17] = new SimpleInfo("RFCSI_RESV", 0, 44 , 0);
      // Every getter and setter below looks up its field by the same literal used in infos, so
      // renaming a field here means renaming it in its two accessors as well.
      embeddedStructure = FactoryManager.getSingleInstance().getStructureFactory().createStructure(new ComplexInfo
                                                                                                  (infos, "RFCSI"));
    }
  }

  public void firePropertyChange(java.lang.String propertyName, java.lang.Object oldValue, java.lang.Object newValue) {
  
    getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
    
  }
  
  /**
   * Returns the field reference itself, so changes made through the result are seen by this
   * wrapper's getters.
   */
  public com.sap.rfc.IStructure getEmbeddedStructure() {
    return embeddedStructure;
  }
  
  protected java.beans.PropertyChangeSupport getPropertyChange() {
  
    if (propertyChange == null) {
      propertyChange = new java.beans.PropertyChangeSupport(this);
    };
    return propertyChange;
    
  }
  
  /**
   * Each getter returns the named field's string form from whichever structure is current, the one
   * built in the constructor or one supplied later.
   */
  public String getRfcchartyp()  {
  
    return embeddedStructure.getSimpleField("RFCCHARTYP").getString();
    
  }
  
  public String getRfcdatabs()  {
  
    return embeddedStructure.getSimpleField("RFCDATABS").getString();
    
  }
  
  public String getRfcdayst()  {
  
    return embeddedStructure.getSimpleField("RFCDAYST").getString();
    
  }
  
  public String getRfcdbhost()  {
  
    return embeddedStructure.getSimpleField("RFCDBHOST").getString();
    
  }
  
  public String getRfcdbsys()  {
  
    return embeddedStructure.getSimpleField("RFCDBSYS").getString();
    
  }
  
  public String getRfcdest()  {
  
    return embeddedStructure.getSimpleField("RFCDEST").getString();
    
  }
  
  public String getRfcflotyp()  {
  
    return embeddedStructure.getSimpleField("RFCFLOTYP").getString();
    
  }
  
  public String getRfchost()  {
  
    return embeddedStructure.getSimpleField("RFCHOST").getString();
    
  }
  
  public String getRfcinttyp()  {
  
    return embeddedStructure.getSimpleField("RFCINTTYP").getString();
    
  }
  
  public String getRfcipaddr()  {
  
    return embeddedStructure.getSimpleField("RFCIPADDR").getString();
    
  }
  
  public String getRfckernrl()  {
  
    return embeddedStructure.getSimpleField("RFCKERNRL").getString();
    
  }
  
  public String getRfcmach()  {
  
    return embeddedStructure.getSimpleField("RFCMACH").getString();
    
  }
  
  public String getRfcopsys()  {
  
    return embeddedStructure.getSimpleField("RFCOPSYS").getString();
    
  }
  
  public String getRfcproto()  {
  
    return embeddedStructure.getSimpleField("RFCPROTO").getString();
    
  }
  
  public String getRfcsaprl()  {
  
    return embeddedStructure.getSimpleField("RFCSAPRL").getString();
    
  }
  
  public String getRfcsiResv()  {
  
    return embeddedStructure.getSimpleField("RFCSI_RESV").getString();
    
  }
  
  public String getRfcsysid()  {
  
    return embeddedStructure.getSimpleField("RFCSYSID").getString();
    
  }
  
  public String getRfctzone()  {
  
    return embeddedStructure.getSimpleField("RFCTZONE").getString();
    
  }
  
  public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
  
    getPropertyChange().removePropertyChangeListener(listener);
    
  }
  
  /**
   * Does not check the new structure's layout; afterwards every accessor looks up its field name
   * in the supplied structure.
   */
  public void setEmbeddedStructure(com.sap.rfc.IStructure embeddedStructure) {
  
    this.embeddedStructure = embeddedStructure;
    // Because the old value is null, the event fires on every call, including when the same
    // structure is set again.
    firePropertyChange("embeddedStructure", null, embeddedStructure);
    
  }
  
  /**
   * Each setter writes its argument into the named field of the current structure and fires no
   * property change, unlike clear and setEmbeddedStructure.
   */
  public void setRfcchartyp(String rfcchartyp)  {
  
    embeddedStructure.getSimpleField("RFCCHARTYP").setString(rfcchartyp);
    
  }
  
  public void setRfcdatabs(String rfcdatabs)  {
  
    embeddedStructure.getSimpleField("RFCDATABS").setString(rfcdatabs);
    
  }
  
  public void setRfcdayst(String rfcdayst)  {
  
    embeddedStructure.getSimpleField("RFCDAYST").setString(rfcdayst);
    
  }
  
  public void setRfcdbhost(String rfcdbhost)  {
  
    embeddedStructure.getSimpleField("RFCDBHOST").setString(rfcdbhost);
    
  }
  
  public void setRfcdbsys(String rfcdbsys)  {
  
    embeddedStructure.getSimpleField("RFCDBSYS").setString(rfcdbsys);
    
  }
  
  public void setRfcdest(String rfcdest)  {
  
    embeddedStructure.getSimpleField("RFCDEST").setString(rfcdest);
    
  }
  
  public void setRfcflotyp(String rfcflotyp)  {
  
    embeddedStructure.getSimpleField("RFCFLOTYP").setString(rfcflotyp);
    
  }
  
  public void setRfchost(String rfchost)  {
  
    embeddedStructure.getSimpleField("RFCHOST").setString(rfchost);
    
  }
  
  public void setRfcinttyp(String rfcinttyp)  {
  
    embeddedStructure.getSimpleField("RFCINTTYP").setString(rfcinttyp);
    
  }
  
  public void setRfcipaddr(String rfcipaddr)  {
  
    embeddedStructure.getSimpleField("RFCIPADDR").setString(rfcipaddr);
    
  }
  
  public void setRfckernrl(String rfckernrl)  {
  
    embeddedStructure.getSimpleField("RFCKERNRL").setString(rfckernrl);
    
  }
  
  public void setRfcmach(String rfcmach)  {
  
    embeddedStructure.getSimpleField("RFCMACH").setString(rfcmach);
    
  }
  
  public void setRfcopsys(String rfcopsys)  {
  
    embeddedStructure.getSimpleField("RFCOPSYS").setString(rfcopsys);
    
  }
  
  public void setRfcproto(String rfcproto)  {
  
    embeddedStructure.getSimpleField("RFCPROTO").setString(rfcproto);
    
  }
  
  public void setRfcsaprl(String rfcsaprl)  {
  
    embeddedStructure.getSimpleField("RFCSAPRL").setString(rfcsaprl);
    
  }
  
  public void setRfcsiResv(String rfcsiResv)  {
  
    embeddedStructure.getSimpleField("RFCSI_RESV").setString(rfcsiResv);
    
  }
  
  public void setRfcsysid(String rfcsysid)  {
  
    embeddedStructure.getSimpleField("RFCSYSID").setString(rfcsysid);
    
  }
  
  public void setRfctzone(String rfctzone)  {
  
    embeddedStructure.getSimpleField("RFCTZONE").setString(rfctzone);
    
  }
  
  public java.lang.String toString() {
  
    // Goes through getEmbeddedStructure, so the text always reflects the structure currently set.
    return getEmbeddedStructure().toString();
  }
}
