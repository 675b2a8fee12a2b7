package com.ibm.esd.commonstore.repository;

import com.ibm.esd.commonstore.api.CSAttribute;
import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;

import java.util.Hashtable;

/**
 * <p>
 * Class to abstract the low-level specifics of attributes.
 * Each specific ContentManagerAgent subclass needs to provide a concrete implementation.
 * For example, CSAgentAttributeICM provides an ICM-specific implementation.
 * </p>
 */
public abstract class CSAgentAttribute {
    /**
     * Property map keyed by property name; a key whose value is null counts as unset, so
     * getProperty and isPropertySet both treat it as absent.
     */
    private String name = null;
    private Object value = null;
    /**
     * Defaults to STRING, so an attribute built without a type still maps to a string value.
     */
    private CSAttributeType csType = CSAttributeType.STRING;
    private Hashtable properties = new Hashtable();

    /**
    * Default Constructor
    */
    public CSAgentAttribute() {
    }

    /**
    * Constructor
    * 
    * @param attr a CSAttribute object.
    * @exception CSAttributeUsageException if the attribute cannot be used.
    */
    public CSAgentAttribute(CSAttribute attr) throws CSAttributeUsageException {
        // Dispatches to the subclass implementation before the subclass constructor body runs, so
        // subclass fields with initializers are reset after this call.
        setCSAttribute(attr);
    }

    /**
    * Constructor
    * 
    * @param name Attribute name
    * @param value Attribute value
    */
    public CSAgentAttribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
    * Constructor
    * 
    * @param name Attribute name
    * @param value Attribute value
    * @param type a CSAttributeType object.
    */
    public CSAgentAttribute(String name, Object value, CSAttributeType type) {
        this.name = name;
        this.value = value;
        setCsType(type);
    }

    /**
    * This method returns the content of the attribute as a CSAttribute.
    * Subclasses must provide a concrete implementation
    * 
    * @return The attribute as a CSAttribute.
    * @see CSAttribute
    */
    public abstract CSAttribute getCSAttribute();

    /**
    * This method returns the CSAttributeType of the CSAgentAttribute.
    * 
    * @return The CSAttributeType of the attribute.
    * @see CSAttributeType
    */
    public CSAttributeType getCsType() {
        return csType;
    }

    /**
    * This method returns the name of the CSAgentAttribute.
    * 
    * @return The name of the attribute as a String.
    */
    public String getName() {
        return name;
    }

    /**
    * This method returns the content of the attribute property as an Object.
    * 
    * @param name The property name.
    * @return The property as an Object.
    */
    public Object getProperty(String name) {
        Object property = null;
        // A missing name yields null rather than a lookup failure, because isPropertySet guards
        // the get.
        if (isPropertySet(name)) {
            property = properties.get(name);
        }
        return property;
    }

    /**
    * This method returns the content of a property as a String.
    * 
    * @param name The property name.
    * @return The property as a String.
    */
    public String getPropertyString(String name) {
        String property = null;
        Object obj = getProperty(name);
        if (obj != null) {
            // Uses the stored object's own toString, so a Short type code 6 comes back as "6".
            property = obj.toString();
        }
        return property;
    }

    /**
    * This method returns the value of the attribute.
    * 
    * @return the attribute's value as an Object.
    */
    public Object getValue() {
        return value;
    }

    /**
    * This method returns the value of the attribute as a String.
    * Callers must check the type of the CSAgentAttribute to ensure that
    * it is something that can be meaningfully represented as a String.
    * 
    * @return the attribute's value as a String.
    */
    public abstract String getValueString();

    /**
    * Tests for a CSAgentAttribute property value.
    * 
    * @param name Name of the property to test for.
    * @return True if the property has been set.
    */
    public boolean isPropertySet(String name) {
        boolean isSet = false;
        // Hashtable rejects a null key, so a null name throws here rather than returning false.
        if ((properties != null) && (properties.get(name) != null)) {
            isSet = true;
        }
        return isSet;
    }

    /**
    * This method sets the CSAgentAttribute data.
    * 
    * @param attr a CSAttribute object.
    * @exception CSAttributeUsageException if the attribute cannot be used.
    */
    public abstract void setCSAttribute(CSAttribute attr) throws CSAttributeUsageException;

    /**
    * This method sets the CSAgentAttribute type.
    * Objects of this type are used to determined the Object to which the
    * CSAgentAttribute value would be mapped.
    * 
    * @param type a CSAttributeType object.
    */
    public void setCsType(CSAttributeType type) {
        csType = type;
    }

    /**
    * This method sets the name of the CSAgentAttribute.
    * 
    * @param name Name string value.
    */
    public void setName(String name) {
        this.name = name;
    }

    /**
    * This method sets the content of the attribute property.
    * 
    * @param name The property name.
    * @param property The property value.
    */
    public void setProperty(String name, Object property) {
        // Removing first is not required by Hashtable, since put replaces an existing entry; the
        // net effect is a plain replace.
        if (!properties.isEmpty()) {
            if (properties.get(name) != null) {
                properties.remove(name);
            }
        }
        // Hashtable rejects null values, so passing a null property throws instead of clearing the
        // entry.
        properties.put(name, property);
        return;
    }

    /**
    * This method sets the value of the attribute.
    * 
    * @param value Value.
    */
    public void setValue(Object value) {
        this.value = value;
    }
}
