package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeInfo;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.commonstore.repository.CSAgentAttribute;
import com.ibm.mm.sdk.common.DKAttrDefICM;
import com.ibm.mm.sdk.common.DKComponentTypeDefICM;
import com.ibm.mm.sdk.common.dkCollection;
import com.ibm.mm.sdk.common.dkIterator;

/**
 * This class abstracts the low-level specifics of attributes in ICM.
 */
public class CSAgentAttributeICM extends CSAgentAttribute {
    /**
     * Stays null unless set explicitly; neither init method assigns it.
     */
    private String componentType = null;

    private boolean textSearchable = false;

    /**
    * Default Constructor
    */
    public CSAgentAttributeICM() {
        super();
    }

    /**
    * Constructor
    * param attr a CSAttribute object.
    * exception CSAttributeUsageException if the attribute cannot be used.
    */
    public CSAgentAttributeICM(CSAttribute attr) throws CSAttributeUsageException {
        super(attr);
    }

    /**
    * Constructor
    * param name Attribute name
    * param value Attribute value
    */
    public CSAgentAttributeICM(String name, Object value) {
        super(name, value);
    }

    /**
    * Constructor
    * param name Attribute name
    * param value Attribute value
    * param type a CSAttributeType object.
    */
    public CSAgentAttributeICM(String name, Object value, CSAttributeType type) {
        super(name, value, type);
    }

    /**
    * Constructor
    * 
    * param attrDef ICM attribute definition
    * @exception CSException
    */
    public CSAgentAttributeICM(DKAttrDefICM attrDef) throws CSException {
        init(attrDef);
    }

    /**
    * Constructor
    * 
    * param compTypeDef ICM component definition
    * @exception Exception
    */
    public CSAgentAttributeICM(DKComponentTypeDefICM compTypeDef) throws Exception {
        init(compTypeDef);
    }

    /**
    * Clears all data elements of the attribute.
    * The object must be re-initialized before it can be used again.
    */
    public void clear() {
        // Clears the name, value and component type only; the TYPE, SIZE and NULLABLE properties
        // and the text-searchable flag survive until overwritten.
        setName(null);
        setValue(null);
        setComponentType(null);
    }

    /**
    * This method intitializes the CSAgentAttributeICM.
    * 
    * param attrDef Attribute definition
    * @see DKAttrDefICM
    * @exception CSException
    */
    public void init(DKAttrDefICM attrDef) throws CSException {

        // A null definition throws instead of leaving an empty attribute behind.
        if (attrDef != null) {

            // Clear the object before copying the new data.
            clear();

            setName(attrDef.getName());
            // The TYPE property must be set before dataType is built below, because the size rules
            // depend on it.
            setTypeProperty(new Short(CSAgentAttributeTypeICM.toDataType(attrDef)));
            setTextSearchable(attrDef.isTextSearchable());

            // Wraps the code just stored; a null property would fall back to STRING.
            CSAgentAttributeTypeICM dataType = new CSAgentAttributeTypeICM(getTypeProperty());

            if (dataType.isLONG() || dataType.isSHORT()) {
                // For integer types the size is the digit count of the maximum value, for example
                // a maximum of 32767 gives a size of 5. The string is never null here, so the else
                // branch never runs.
                String max = new Integer(attrDef.getMax()).toString();
                if (max != null) {
                    setSizeProperty(new Integer(max.length()));
                } else {
                    setSizeProperty(new Integer(1));
                }
            } else if (dataType.isDECIMAL()) {
                // For DECIMAL the scale, not the precision, becomes the size; getValueString does
                // not truncate DECIMAL values.
                setSizeProperty(new Integer(attrDef.getScale())); // Scale could be 0
            } else if (dataType.isDOUBLE()) {
                // DOUBLE uses a fixed size of 4 regardless of the definition.
                setSizeProperty(new Integer(4));
            } else {
                setSizeProperty(new Integer(attrDef.getSize()));
            }
        } else {
            throw new CSException("Attribute definition not set.");
        }
        return;
    }

    /**
    * This method intitializes the CSAgentAttributeICM from a DKComponentTypeDefICM.
    * Root components and components with other than exactly one attribute
    * are not supported.
    * 
    * param compTypeDef ICM component type definition
    * @see DKComponentTypeDefICM
    * @exception Exception
    */
    public void init(DKComponentTypeDefICM compTypeDef) throws Exception {

        if (compTypeDef != null) {

            // Root components are not supported
            if (compTypeDef.isRoot()) {
                // Root component types are rejected before clear so the object keeps its previous
                // data on this failure.
                throw new CSNotSupportedException("Only multi value attributes are supported.");
            }

            // Clear the object before copying the new data.
            clear();

            setName(compTypeDef.getName());

            dkCollection attrs = compTypeDef.listAttrs();
            // Exactly one attribute is required; an empty or multi-attribute component is rejected
            // after the name is already overwritten.
            if ((attrs != null) && (attrs.cardinality() == 1)) {
                dkIterator it = attrs.createIterator();
                if (it.more()) {
                    DKAttrDefICM attr = (DKAttrDefICM) it.next();
                    // Only the type is taken from the child attribute; no SIZE property is set, so
                    // getCSAttributeInfo reports a length of 1.
                    setTypeProperty(new Short(CSAgentAttributeTypeICM.toDataType(attr)));
                }
            } else {
                throw new CSNotSupportedException("Only multi value attributes are supported.");
            }
        } else {
            throw new CSException("Attribute definition not set.");
        }
        return;
    }

    /**
    * This method returns the component type if the attribute is a multi-value attribute.
    * 
    * @return Component type as a String.
    */
    public String getComponentType() {
        return componentType;
    }

    /**
    * This method returns the content of the CSAgentAttributeICM object in the form 
    * of a CSAttribute.  If the attribute cannot be mapped to a CSAttribute then null
    * is returned.
    * 
    * @return the Attribute as a CSAttribute object.
    * @see CSAttribute
    */
    public CSAttribute getCSAttribute() {
        CSAttribute csAttr = null;

        // Unboxing throws if no TYPE property has been set, for example after the name/value
        // constructors.
        if (!CSAgentAttributeTypeICM.isSystemDefined(getTypeProperty().shortValue())) {
            CSAttributeType type = CSAgentAttributeTypeICM.toCSAttributeType(getTypeProperty());
            // This compares a CSAttributeType with an agent type object, so it is the
            // CSAttributeType.equals(Object) result that decides here; the null check is what
            // filters.
            if ((type != null) && (!type.equals(CSAgentAttributeTypeICM.UNKNOWN))) {
                csAttr = new CSAttribute(getName(), getValueString(), type);
            }
        }
        return csAttr;
    }

    /**
    * This method returns the content of the CSAgentAttributeICM object in the form 
    * of a CSAttributeInfo.
    * 
    * @return the Attribute as a CSAttributeInfo object.
    * @see CSAttributeInfo
    */
    public CSAttributeInfo getCSAttributeInfo() {
        CSAttributeInfo csAttr = new CSAttributeInfo(getName());
        csAttr.setType(CSAgentAttributeTypeICM.toCSAttributeType(getTypeProperty(),
                                                                 isTextSearchable()));

        Integer size = getSizeProperty();
        if (size != null) {
            csAttr.setLength(size);
        } else {
            // A missing size is reported as a length of 1.
            csAttr.setLength(1);
        }
        return csAttr;
    }

    /**
    * This method returns the NULL property.
    * 
    * @return The property as an Boolean object.
    * @see CSAgentPropertyTypeICM
    */
    public Boolean getNullProperty() {
        return (Boolean) getProperty(CSAgentPropertyTypeICM.NULLABLE.getType());
    }

    /**
    * This method returns the SIZE property.
    * 
    * @return The property as an Integer object.
    * @see CSAgentPropertyTypeICM
    */
    public Integer getSizeProperty() {
        return (Integer) getProperty(CSAgentPropertyTypeICM.SIZE.getType());
    }

    /**
    * This method returns the TYPE property.
    * 
    * @return The property as an Short object.
    * @see CSAgentAttributeTypeICM
    */
    public Short getTypeProperty() {
        return (Short) getProperty(CSAgentPropertyTypeICM.TYPE.getType());
    }

    /**
    * This method returns the value of the attribute.
    * 
    * @return attribute value or null
    */
    public Object getValue() {
        Object value = super.getValue();

        // String values are converted to the typed object for the stored type code on every call,
        // so a stored "12" under LONG reads back as Integer 12; non-String values are returned
        // unchanged.
        if (value instanceof String) {
            Short type = getTypeProperty();
            value = CSAgentAttributeTypeICM.initValue((String) value, type);
        }
        return value;
    }

    /**
    * This method returns the value of the attribute as a String.
    * 
    * @return the attribute's value as a String.
    */
    public String getValueString() {
        // A null value yields an empty string, not null.
        String sValue = new String("");

        Object value = getValue();
        if (value != null) {
            Integer size = getSizeProperty();
            if (new CSAgentAttributeTypeICM(getTypeProperty()).equals(CSAgentAttributeTypeICM.BYTEARRAY)) {
                // Byte arrays are decoded with the platform default charset, matching the getBytes
                // call in initValue.
                sValue = new String((byte[]) value);
            } else {
                sValue = value.toString();
            }

            if ((size != null) && !new CSAgentAttributeTypeICM(getTypeProperty()).isDECIMAL()) {
                int length = sValue.length();
                // Truncates only when the size is positive and shorter than the text; for example
                // size 5 turns "abcdefgh" into "abcde".
                if ((size.intValue() < length) && (size.intValue() > 0)) {
                    sValue = sValue.substring(0, size.intValue());
                }
            }
        }
        return sValue;
    }

    /**
    * This method sets the component type for multi-value attributes.
    * 
    * @param  name Component type name.
    */
    public void setComponentType(String name) {
        componentType = name;
    }

    /**
    * This method sets the CSAgentAttributeICM data by taking it from a CSAttribute.
    * 
    * param attr a CSAttribute object.
    * @exception CSAttributeUsageException if the attribute cannot be used.
    */
    public void setCSAttribute(CSAttribute attr) throws CSAttributeUsageException {
        // A null attr throws before any field changes. The type is not taken from attr, so the
        // existing TYPE property governs conversions.
        setName(attr.getName());
        setValue(attr.getValue());
    }

    /**
    * This method sets the nullable property of the attribute.
    *
    * @param nullable Boolean indicating if the attribute is nullable.
    * @see CSAgentPropertyTypeICM
    */
    public void setNullProperty(Boolean nullable) {
        setProperty(CSAgentPropertyTypeICM.NULLABLE.getType(), nullable);
    }

    /**
    * This method sets the size value from the (Content Manager) ICM attribute size.
    *
    * @param size Attribute Integer size.
    * @see CSAgentPropertyTypeICM
    */
    public void setSizeProperty(Integer size) {
        setProperty(CSAgentPropertyTypeICM.SIZE.getType(), size);
    }

    /**
    * This method sets the type value from the (Content Manager) ICM attribute type.
    *
    * @param type Short object representing the attribute type.
    * @see CSAgentPropertyTypeICM
    * @see CSAgentAttributeTypeICM
    */
    public void setTypeProperty(Short type) {
        setProperty(CSAgentPropertyTypeICM.TYPE.getType(), type);
    }

    /**
    * This method sets the type value from the (Content Manager) ICM attribute type.
    * 
    * @param type Short value representing the attribute type.
    * @see CSAgentPropertyTypeICM
    * @see CSAgentAttributeTypeICM
    */
    public void setTypeProperty(short type) {
        setTypeProperty(new Short(type));
    }

    /**
    * This method returns the attribute data type.
    * 
    * @return attribute datatype, STRING if no type is set.
    * @see CSAttributeType
    */
    public CSAttributeType csType() {
        CSAttributeType csType = null;

        Short type = getTypeProperty();
        if (type != null) {
            // Returns UNKNOWN for unrecognised codes, not STRING; STRING is the result only when
            // no type is set.
            csType = CSAgentAttributeTypeICM.toCSAttributeType(type);
        } else {
            csType = CSAttributeType.STRING;
        }
        return (csType);
    }

    /**
    * This method returns a flag indicating if the attribute is text searchable.
    * 
    * @return  true if text searchable.
    */
    public boolean isTextSearchable() {
        return textSearchable;
    }

    /**
    * This method is used to set if the attribute is text searchable.
    * 
    * @param searchable boolean
    */
    public void setTextSearchable(boolean searchable) {
        textSearchable = searchable;
    }
}
