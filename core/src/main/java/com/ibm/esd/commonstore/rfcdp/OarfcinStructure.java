package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedStructure;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IStructure;
import com.sap.rfc.SimpleInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**

  * Structure class for structure OARFCIN.
  * <b>Warning:</b> This is an automatically generated class.
**/
public class OarfcinStructure implements GeneratedStructure,
		Serializable {

	/**
	 * Identifies when this class was generated.
	**/
	public static final String creationDateAndTime = "Mon Mar 20 13:38:17 CET 2000";

	/**
	 * Identifies R/3 release BOR of query.
	**/
	public static final String r3ReleaseBorQuery = "45B ";

	/**
	 * Identifies version of the generator that created this class.
	**/
	public static final String versionOfGenerator = "2.0 (13.01.2000)";

	/**
	 * The embedded structure.
	**/
	private IStructure embeddedStructure = null;

	/**
	 * Support object for bound properties.
	 **/
	protected transient PropertyChangeSupport propertyChange = null;

	/**
	  * Constructs default settings for structure.
	**/
	public OarfcinStructure() {
		// The structure is created eagerly, unlike the lazily built table, so field accessors work
		// right after construction.
		createEmbeddedStructure();
	}

	/**
	 * Adds a property change listener.
	 * @param	listener	the property change listener
	**/
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		getPropertyChange().addPropertyChangeListener(listener);
	}

	/**
	 * Clears all fields in this structure leaving them uninitialized.
	**/
	public void clear() {
		embeddedStructure.clear();
		// The event reports the same structure object as the new value, with null as the old
		// value, so listeners see an event even though the reference has not changed.
		firePropertyChange("embeddedStructure", null, embeddedStructure); //$NON-NLS-1$
	}

	/**
	 * Creates the embedded structure if it does not exist yet.
	**/
	private void createEmbeddedStructure() {
		// The guard keeps an existing structure in place, so calling this again never discards
		// values already set.
		if (embeddedStructure == null) {
			// Field widths are declared here: ARCHIV_ID 2, ARC_DOC_ID 40, AR_OBJECT 10, DOC_TYPE
			// 20, BARCODE 40. Setters address fields by these exact names.
			embeddedStructure = FactoryManager.getSingleInstance()
					.getStructureFactory().createStructure(new ComplexInfo(
							new SimpleInfo[] {
									new SimpleInfo("ARCHIV_ID", 0, 2, 0x0),
									new SimpleInfo("ARC_DOC_ID", 0, 40, //$NON-NLS-1$
													0x0),
									new SimpleInfo("AR_OBJECT", 0, 10, //$NON-NLS-1$
													0x0),
									new SimpleInfo("DOC_TYPE", 0, 20, 0x0), //$NON-NLS-1$
									new SimpleInfo("BARCODE", 0, 40, 0x0) //$NON-NLS-1$
							}, "OARFCIN")); //$NON-NLS-1$
		}
	}

	/**
	 * Fire a property change event.
	 * @param propertyName the programmatic name of the property that was 
	 *		changed
	 * @param oldValue	   the old value of the property
	 * @param newValue	   the new value of the property
	**/
	public void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		getPropertyChange().firePropertyChange(propertyName, oldValue,
				newValue);
	}

	/**
	  * Returns column ARC_DOC_ID.
	  * @return		column ARC_DOC_ID
	  * @see			#setArcDocId(String)
	**/
	public String getArcDocId() {
		return embeddedStructure.getSimpleField("ARC_DOC_ID").getString();
	}

	/**
	  * Returns column ARCHIV_ID.
	  * @return		column ARCHIV_ID
	  * @see			#setArchivId(String)
	**/
	public String getArchivId() {
		return embeddedStructure.getSimpleField("ARCHIV_ID").getString();
	}

	/**
	  * Returns column AR_OBJECT.
	  * @return		column AR_OBJECT
	  * @see			#setArObject(String)
	**/
	public String getArObject() {
		return embeddedStructure.getSimpleField("AR_OBJECT").getString();
	}

	/**
	  * Returns column BARCODE.
	  * @return		column BARCODE
	  * @see			#setBarcode(String)
	**/
	public String getBarcode() {
		return embeddedStructure.getSimpleField("BARCODE").getString();
	}

	/**
	  * Returns column DOC_TYPE.
	  * @return		column DOC_TYPE
	  * @see			#setDocType(String)
	**/
	public String getDocType() {
		return embeddedStructure.getSimpleField("DOC_TYPE").getString();
	}

	/**
	 * Returns the embedded structure.
	 * @return		the embedded structure
	 * @see			#setEmbeddedStructure(IStructure)
	**/
	public IStructure getEmbeddedStructure() {
		return embeddedStructure;
	}

	/**
	 * Get the PropertyChangeSupport object for the structure.
	 * @return	the PropertyChangeSupport for the structure
	**/
	protected PropertyChangeSupport getPropertyChange() {
		// The notifier is transient and rebuilt lazily, so listeners are not carried through
		// serialization.
		if (propertyChange == null) {
			propertyChange = new PropertyChangeSupport(this);
		}
		return propertyChange;
	}

	/**
	 * Removes a property change listener.
	 * @param	listener		the property change listener
	**/
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		getPropertyChange().removePropertyChangeListener(listener);
	}

	/**
	  * Sets column ARC_DOC_ID.
	  * @param		arcDocId			value to set column ARC_DOC_ID
	  * @see			#getArcDocId()
	**/
	public void setArcDocId(String arcDocId) {
		embeddedStructure.getSimpleField("ARC_DOC_ID").setString(arcDocId);
	}

	/**
	  * Sets column ARCHIV_ID.
	  * @param		archivId			value to set column ARCHIV_ID
	  * @see			#getArchivId()
	**/
	public void setArchivId(String archivId) {
		embeddedStructure.getSimpleField("ARCHIV_ID").setString(archivId);
	}

	/**
	  * Sets column AR_OBJECT.
	  * @param		arObject			value to set column AR_OBJECT
	  * @see			#getArObject()
	**/
	public void setArObject(String arObject) {
		embeddedStructure.getSimpleField("AR_OBJECT").setString(arObject);
	}

	/**
	  * Sets column BARCODE.
	  * @param		barcode			value to set column BARCODE
	  * @see			#getBarcode()
	**/
	public void setBarcode(String barcode) {
		embeddedStructure.getSimpleField("BARCODE").setString(barcode);
	}

	/**
	  * Sets column DOC_TYPE.
	  * @param		docType			value to set column DOC_TYPE
	  * @see			#getDocType()
	**/
	public void setDocType(String docType) {
		embeddedStructure.getSimpleField("DOC_TYPE").setString(docType);
	}

	/**
	 * Sets the embedded structure for this object.
	 * @param	structure		the embedded structure
	 * @see				#getEmbeddedStructure()
	**/
	public void setEmbeddedStructure(IStructure structure) {
		// A null structure is accepted here, but afterwards every getter, setter, clear and
		// toString dereferences it and fails.
		embeddedStructure = structure;
		firePropertyChange("embeddedStructure", null, embeddedStructure); //$NON-NLS-1$
	}

	/**
	 * Returns a string representation of this structure and values.
	 * @return		a string representation of this object
	**/
	public String toString() {
		return getEmbeddedStructure().toString();
	}
}
