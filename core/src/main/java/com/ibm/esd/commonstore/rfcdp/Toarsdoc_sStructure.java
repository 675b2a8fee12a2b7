package com.ibm.esd.commonstore.rfcdp;

import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IFieldInfo;
import com.sap.rfc.IStructure;
import com.sap.rfc.SimpleInfo;

import java.beans.PropertyChangeSupport;

/**
 * Generated structure class for: TOARSDOC_S
 */
public class Toarsdoc_sStructure implements com.ibm.sap.bapi.GeneratedStructure, java.io.Serializable {
	/**
	 * The three constants record how the class was generated and are not read by any code in this
	 * class; changing them has no effect on the structure layout.
	 */
	public final static String creationDateAndTime = "Tue Nov 28 12:52:10 GMT+01:00 2000";
	public final static String r3ReleaseBorQuery = "610";
	public final static String versionOfGenerator = "3.5 (08.04.2000)";
	/**
	 * Built in the constructor, so every field accessor assumes it is non-null; a null passed to
	 * setEmbeddedStructure makes every later getter and setter throw NullPointerException.
	 */
	private IStructure embeddedStructure = null;
	/**
	 * Transient, so listeners are not serialized; after deserialization the field is null and
	 * getPropertyChange recreates an empty support object.
	 */
	protected transient PropertyChangeSupport propertyChange = null;
	/**
	 * Constructor 
	 */
	public Toarsdoc_sStructure() {
		super();

		// Must run before any field accessor, since each accessor dereferences embeddedStructure
		// directly.
		createEmbeddedStructure();
	}
	/**
	 * Adds a PropertyChangeListener to the component.
	 * @param newBoundListener the new listener
	 */
	public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener newBoundListener) {

		getPropertyChange().addPropertyChangeListener(newBoundListener);
	}
	/**
	 * Clears the embedded structure and notifies listeners
	 */
	public void clear() {
		embeddedStructure.clear();
		// Old value is null so the event always fires, even though the same structure instance is
		// passed as the new value.
		firePropertyChange("embeddedStructure", null, embeddedStructure);
	}
	/**
	 * Creates instance of embedded structure
	 */
	private void createEmbeddedStructure() {
		// The guard keeps an already assigned structure from being replaced if this method is
		// called again.
		if (embeddedStructure == null) {
			IFieldInfo iFieldInfo [];

			// Field order and lengths must match the remote TOARSDOC_S layout; the table class
			// repeats the same list, so a change here must be made there as well.
			iFieldInfo = new SimpleInfo[] {

			/* 
			 * #1: "DOCSP", 0x0, 0xa  
			 */
			new SimpleInfo("DOCSP", 0x0, 0xa, 0),
				/* 
				 * #2: "X_FOLDER", 0x0, 0x1  
				 */
				new SimpleInfo("X_FOLDER", 0x0, 0x1, 0),
				/* 
				 * #3: "DOCID", 0x0, 0x64  
				 */
				new SimpleInfo("DOCID", 0x0, 0x64, 0),
				/* 
				 * #4: "CONTREP_ID", 0x0, 0x1e  
				 */
				new SimpleInfo("CONTREP_ID", 0x0, 0x1e, 0),
				/* 
				 * #5: "MIME_TYPE", 0x0, 0x80  
				 */
				new SimpleInfo("MIME_TYPE", 0x0, 0x80, 0),
				/* 
				 * #6: "DESCR", 0x0, 0x80  
				 */
				new SimpleInfo("DESCR", 0x0, 0x80, 0),
				/* 
				 * #7: "AR_DATE", 0x1, 0x8  
				 */
				new SimpleInfo("AR_DATE", 0x1, 0x8, 0),
				/* 
				 * #8: "RANKV", 0x6, 0x5  
				 */
				new SimpleInfo("RANKV", 0x6, 0x5, 0),
				/* 
				 * #9: "LANGU", 0x0, 0x2  
				 */
				new SimpleInfo("LANGU", 0x0, 0x2, 0),
				/* 
				 * #10: "COUNTER", 0x6, 0xa  
				 */
				new SimpleInfo("COUNTER", 0x6, 0xa, 0),
				/* 
				 * #11: "NODE", 0x6, 0xa  
				 */
				new SimpleInfo("NODE", 0x6, 0xa, 0)};
			ComplexInfo iComplexInfo;
			// The type name joins the release string with the structure name, here "610" +
			// "TOARSDOC_S".
			iComplexInfo = new ComplexInfo(iFieldInfo, "610TOARSDOC_S");
			embeddedStructure = FactoryManager.getSingleInstance().getStructureFactory().createStructure(iComplexInfo);
		}
	}
	/**
	 * Notifies all registered listeners of a property change
	 * @param propertyName Name of the changed property
	 */
	public void firePropertyChange(java.lang.String propertyName, java.lang.Object oldValue, java.lang.Object newValue) {
		getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);
	}
	/**
	 * Returns Date <AR_DATE>
	 */

	public java.util.Date getArDate() {
		return embeddedStructure.getSimpleField("AR_DATE").getDate();
	}

	/**
	 * Returns the date as the field's raw string form, without conversion to java.util.Date.
	 */
	public String getArDateString() {
		return embeddedStructure.getSimpleField("AR_DATE").getString();
	}
	/**
	 * Returns String <CONTREP_ID>
	 */

	public java.lang.String getContrepId() {
		return embeddedStructure.getSimpleField("CONTREP_ID").getString();
	}
	/**
	 * Returns BigInteger <COUNTER>
	 */

	public java.math.BigInteger getCounter() {
		return embeddedStructure.getSimpleField("COUNTER").getBigInteger();
	}

	public String getCounterString() {
		return embeddedStructure.getSimpleField("COUNTER").getString();
	}
	/**
	 * Returns String <DESCR>
	 */

	public java.lang.String getDescr() {
		return embeddedStructure.getSimpleField("DESCR").getString();
	}
	/**
	 * Returns String <DOCID>
	 */

	public java.lang.String getDocid() {
		return embeddedStructure.getSimpleField("DOCID").getString();
	}
	/**
	 * Returns String <DOCSP>
	 */

	public java.lang.String getDocsp() {
		return embeddedStructure.getSimpleField("DOCSP").getString();
	}
	/**
	 * Returns IStructure <embeddedStructure>
	 */

	public com.sap.rfc.IStructure getEmbeddedStructure() {
		return embeddedStructure;
	}
	/**
	 * Returns String <LANGU>
	 */

	public java.lang.String getLangu() {
		return embeddedStructure.getSimpleField("LANGU").getString();
	}
	/**
	 * Returns String <MIME_TYPE>
	 */

	public java.lang.String getMimeType() {
		return embeddedStructure.getSimpleField("MIME_TYPE").getString();
	}
	/**
	 * Returns BigInteger <NODE>
	 */

	public java.math.BigInteger getNode() {
		return embeddedStructure.getSimpleField("NODE").getBigInteger();
	}

	public String getNodeString() {
		return embeddedStructure.getSimpleField("NODE").getString();
	}
	/**
	 * Returns the PropertyChangeSupport instance used for property change event management.
	 */
	protected java.beans.PropertyChangeSupport getPropertyChange() {
		// Created lazily, so listener methods work both after construction and after
		// deserialization, when the transient field is null.
		if (propertyChange == null) {
			propertyChange = new java.beans.PropertyChangeSupport(this);
		};
		return propertyChange;
	}
	/**
	 * Returns BigInteger <RANKV>
	 */

	public java.math.BigInteger getRankv() {
		return embeddedStructure.getSimpleField("RANKV").getBigInteger();
	}

	public String getRankvString() {
		return embeddedStructure.getSimpleField("RANKV").getString();
	}
	/**
	 * Returns String <X_FOLDER>
	 */

	public java.lang.String getXFolder() {
		return embeddedStructure.getSimpleField("X_FOLDER").getString();
	}
	/**
	 * Removes a PropertyChangeListener from the component.
	 * @param newBoundListener the listener to remove
	 */
	public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener newBoundListener) {

		getPropertyChange().removePropertyChangeListener(newBoundListener);
	}
	/**
	 * Setter method for: <AR_DATE>
	 */
	public void setArDate(java.util.Date newValue) {
		embeddedStructure.getSimpleField("AR_DATE").setDate(newValue);
	}
	public void setArDateString(String newValue) {
		// Passes the string to the field's date setter, so the string must be in a format that
		// setter accepts.
		embeddedStructure.getSimpleField("AR_DATE").setDate(newValue);
	}
	/**
	 * Setter method for: <CONTREP_ID>
	 */
	public void setContrepId(java.lang.String newValue) {
		embeddedStructure.getSimpleField("CONTREP_ID").setString(newValue);
	}
	/**
	 * Setter method for: <COUNTER>
	 */
	public void setCounter(java.math.BigInteger newValue) {
		embeddedStructure.getSimpleField("COUNTER").setBigInteger(newValue);
	}
	public void setCounterString(String newValue) {
		// Passes the string straight to the field's BigInteger setter; the same holds for the NODE
		// and RANKV string setters.
		embeddedStructure.getSimpleField("COUNTER").setBigInteger(newValue);
	}
	/**
	 * Setter method for: <DESCR>
	 */
	public void setDescr(java.lang.String newValue) {
		embeddedStructure.getSimpleField("DESCR").setString(newValue);
	}
	/**
	 * Setter method for: <DOCID>
	 */
	public void setDocid(java.lang.String newValue) {
		embeddedStructure.getSimpleField("DOCID").setString(newValue);
	}
	/**
	 * Setter method for: <DOCSP>
	 */
	public void setDocsp(java.lang.String newValue) {
		embeddedStructure.getSimpleField("DOCSP").setString(newValue);
	}
	/**
	 * Setter method for: <embeddedStructure>
	 */
	public void setEmbeddedStructure(com.sap.rfc.IStructure newValue) {
		embeddedStructure = newValue;
		// Old value is null, so listeners are notified on every call, even when the same instance
		// is set again.
		firePropertyChange("embeddedStructure", null, newValue);
	}
	/**
	 * Setter method for: <LANGU>
	 */
	public void setLangu(java.lang.String newValue) {
		embeddedStructure.getSimpleField("LANGU").setString(newValue);
	}
	/**
	 * Setter method for: <MIME_TYPE>
	 */
	public void setMimeType(java.lang.String newValue) {
		embeddedStructure.getSimpleField("MIME_TYPE").setString(newValue);
	}
	/**
	 * Setter method for: <NODE>
	 */
	public void setNode(java.math.BigInteger newValue) {
		embeddedStructure.getSimpleField("NODE").setBigInteger(newValue);
	}
	public void setNodeString(String newValue) {
		embeddedStructure.getSimpleField("NODE").setBigInteger(newValue);
	}
	/**
	 * Setter method for: <RANKV>
	 */
	public void setRankv(java.math.BigInteger newValue) {
		embeddedStructure.getSimpleField("RANKV").setBigInteger(newValue);
	}
	public void setRankvString(String newValue) {
		embeddedStructure.getSimpleField("RANKV").setBigInteger(newValue);
	}
	/**
	 * Setter method for: <X_FOLDER>
	 */
	public void setXFolder(java.lang.String newValue) {
		embeddedStructure.getSimpleField("X_FOLDER").setString(newValue);
	}
	/**
	 * Returns string containing the values of this structure
	 */
	public String toString() {
		StringBuffer aBuffer;
		aBuffer = new StringBuffer();
		// Delegates entirely to the embedded structure's own string form.
		aBuffer.append(this.getEmbeddedStructure().toString());
		return aBuffer.toString();
	}
}
