/*
 * Wraps an RFC structure of fourteen named fields, called BAPIRET2, behind typed bean accessors.
 * The constructor builds the field metadata and asks the factory manager's structure factory for a
 * structure. Every getter and setter then reads or writes one field of that embedded structure by
 * its name. Property change events fire only when the whole structure is cleared or replaced,
 * never from the per-field setters. The listener support is created on first use.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedStructure;
import com.sap.rfc.ComplexInfo;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IStructure;
import com.sap.rfc.SimpleInfo;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Keeps no field values of its own: all data lives in the embedded structure, so two wrappers
 * given the same structure through setEmbeddedStructure see each other's writes.
 */
public class Bapiret2Structure implements GeneratedStructure, Serializable {

    // generator information
    public static final String creationDateAndTime = "Wed Mar 22 17:34:17 CET 2000";
    public static final String r3ReleaseBorQuery = "45B ";
    public static final String versionOfGenerator = "2.0 (13.01.2000)";
    // embedded structure
    private IStructure embeddedStructure = null;
    // support for property change listeners
    protected transient java.beans.PropertyChangeSupport propertyChange = null;

/**
 * Creating the structure here means a new wrapper's accessors work at once; they fail with a
 * NullPointerException only if null is later passed to setEmbeddedStructure.
 */
public Bapiret2Structure() {
    super();
    createEmbeddedStructure();
}
/**
 * Contract:<br>Add the PropertyChangeListener to monitor changes of structure.
 */
public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener newListener) {

    // Goes through getPropertyChange so the support object exists even after deserialization,
    // where the transient field comes back null.
    getPropertyChange().addPropertyChangeListener(newListener);

}
/**
 * Contract:<br>Clear the structure.
 */
public void clear() {

    // Clears the existing structure in place rather than making a new one, so code holding the
    // IStructure from getEmbeddedStructure sees the cleared values.
    embeddedStructure.clear();
    // The old value is passed as null, so listeners are notified even though the structure object
    // is unchanged; PropertyChangeSupport skips an event only when old and new are equal and
    // non-null.
    firePropertyChange("embeddedStructure",null,embeddedStructure);

}
/**
 * Builds the metadata only when no structure exists yet, so a second call leaves the current
 * structure and its values untouched.
 */
private void createEmbeddedStructure() {
    // create metadata

    if( embeddedStructure == null ) {
        // The array size must stay equal to the number of entries filled below, 0 through 13; an
        // unfilled slot would leave a null in the metadata.
        SimpleInfo[] fieldInfos = new SimpleInfo[14];

        // The name passed first is the key each accessor gives to getSimpleField, and the third
        // argument matches the length in that accessor's metadata comment, e.g. 220 for MESSAGE.
        fieldInfos[0] = new com.sap.rfc.SimpleInfo( "TYPE", 0, 1, 0);
        fieldInfos[1] = new com.sap.rfc.SimpleInfo( "ID", 0, 20, 0);
        fieldInfos[2] = new com.sap.rfc.SimpleInfo( "NUMBER", 6, 3, 0);
        fieldInfos[3] = new com.sap.rfc.SimpleInfo( "MESSAGE", 0, 220, 0);
        fieldInfos[4] = new com.sap.rfc.SimpleInfo( "LOG_NO", 0, 20, 0);
        fieldInfos[5] = new com.sap.rfc.SimpleInfo( "LOG_MSG_NO", 6, 6, 0);
        fieldInfos[6] = new com.sap.rfc.SimpleInfo( "MESSAGE_V1", 0, 50, 0);
        fieldInfos[7] = new com.sap.rfc.SimpleInfo( "MESSAGE_V2", 0, 50, 0);
        fieldInfos[8] = new com.sap.rfc.SimpleInfo( "MESSAGE_V3", 0, 50, 0);
        fieldInfos[9] = new com.sap.rfc.SimpleInfo( "MESSAGE_V4", 0, 50, 0);
        fieldInfos[10] = new com.sap.rfc.SimpleInfo( "PARAMETER", 0, 32, 0);
        fieldInfos[11] = new com.sap.rfc.SimpleInfo( "ROW", 8, 4, 0);
        fieldInfos[12] = new com.sap.rfc.SimpleInfo( "FIELD", 0, 30, 0);
        fieldInfos[13] = new com.sap.rfc.SimpleInfo( "SYSTEM", 0, 10, 0);

        ComplexInfo complexInfo = new  com.sap.rfc.ComplexInfo( fieldInfos, "BAPIRET2");

        // The structure is made by the factory reached through FactoryManager's single instance,
        // so its implementation depends on how that manager was set up.
        embeddedStructure = FactoryManager.getSingleInstance().getStructureFactory().createStructure( complexInfo );
    }

}
/**
 * Contract:<br>fire PropertyChange to monitor changes of structure.
 */
public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {

    getPropertyChange().firePropertyChange(propertyName,oldValue,newValue);

}
/**
 * Returns the field itself, not a copy, so changes made through it bypass the setters and fire no
 * events.
 */
public IStructure getEmbeddedStructure() {

    return embeddedStructure;

}
/**
 * Component property.
 * @[MetaDataItem]=FIELD,identifier,,30,CHAR
 */
public String getField() {

     return embeddedStructure.getSimpleField("FIELD").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=ID,identifier,,20,CHAR
 */
public String getId() {

     return embeddedStructure.getSimpleField("ID").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=LOG_MSG_NO,identifier,,6,NUM
 */
public BigInteger getLogMsgNo() {

     // Reads the numeric field as a BigInteger; getLogMsgNoString below returns the same field as
     // text.
     return embeddedStructure.getSimpleField("LOG_MSG_NO").getBigInteger();

}
public String getLogMsgNoString() {

     return embeddedStructure.getSimpleField("LOG_MSG_NO").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=LOG_NO,identifier,,20,CHAR
 */
public String getLogNo() {

     return embeddedStructure.getSimpleField("LOG_NO").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE,identifier,,220,CHAR
 */
public String getMessage() {

     return embeddedStructure.getSimpleField("MESSAGE").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE_V1,identifier,,50,CHAR
 */
public String getMessageV1() {

     return embeddedStructure.getSimpleField("MESSAGE_V1").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE_V2,identifier,,50,CHAR
 */
public String getMessageV2() {

     return embeddedStructure.getSimpleField("MESSAGE_V2").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE_V3,identifier,,50,CHAR
 */
public String getMessageV3() {

     return embeddedStructure.getSimpleField("MESSAGE_V3").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE_V4,identifier,,50,CHAR
 */
public String getMessageV4() {

     return embeddedStructure.getSimpleField("MESSAGE_V4").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=NUMBER,identifier,,3,NUM
 */
public BigInteger getNumber() {

     return embeddedStructure.getSimpleField("NUMBER").getBigInteger();

}
public String getNumberString() {

     return embeddedStructure.getSimpleField("NUMBER").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=PARAMETER,identifier,,32,CHAR
 */
public String getParameter() {

     return embeddedStructure.getSimpleField("PARAMETER").getString();

}
/**
 * Returnvalue: PropertyChange of the structure used for propertychange monitoring
 */
protected java.beans.PropertyChangeSupport getPropertyChange() {
    // Created lazily because the field is transient: a deserialized object starts with null here
    // and gets a fresh support with no listeners.
    if (propertyChange == null) {
        propertyChange = new java.beans.PropertyChangeSupport(this);
    };
    return propertyChange;
}
/**
 * Component property.
 * @[MetaDataItem]=ROW,identifier,,4,INT
 */
public int getRow() {

     // ROW is read as a Java int, unlike NUMBER and LOG_MSG_NO, which are read as BigInteger.
     return embeddedStructure.getSimpleField("ROW").getInt();

}
/**
 * Component property.
 * @[MetaDataItem]=SYSTEM,identifier,,10,CHAR
 */
public String getSystem() {

     return embeddedStructure.getSimpleField("SYSTEM").getString();

}
/**
 * Component property.
 * @[MetaDataItem]=TYPE,identifier,,1,CHAR
 */
public String getType() {

     return embeddedStructure.getSimpleField("TYPE").getString();

}
/**
 * Contract:<br>Remove the PropertyChangeListener to monitor changes of structure.
 */
public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener newListener) {

    getPropertyChange().removePropertyChangeListener(newListener);

}
/**
 * Accepts any structure without checking its metadata; later accessors look fields up by the names
 * built in createEmbeddedStructure, so the new structure must have them.
 */
public void setEmbeddedStructure( IStructure newEmbeddedStructure) {

    embeddedStructure = newEmbeddedStructure;

    // Fires even when the same structure is set again, because the old value passed is null.
    firePropertyChange("embeddedStructure",null,embeddedStructure);

}
/**
 * Component property.
 * @[MetaDataItem]=FIELD,identifier,,30,CHAR
 */
public void setField( String newField) {

    // Like every per-field setter, this writes straight into the structure and fires no property
    // change, so listeners learn only of clear and setEmbeddedStructure.
    embeddedStructure.getSimpleField("FIELD").setString(newField);
}
/**
 * Component property.
 * @[MetaDataItem]=ID,identifier,,20,CHAR
 */
public void setId( String newId) {

    embeddedStructure.getSimpleField("ID").setString(newId);
}
/**
 * Component property.
 * @[MetaDataItem]=LOG_MSG_NO,identifier,,6,NUM
 */
public void setLogMsgNo( BigInteger newLogMsgNo) {

     embeddedStructure.getSimpleField("LOG_MSG_NO").setBigInteger(newLogMsgNo);

}
public void setLogMsgNoString( String newLogMsgNoString) {

     // The text is handed to setBigInteger rather than setString, so the string form is written
     // into the numeric field.
     embeddedStructure.getSimpleField("LOG_MSG_NO").setBigInteger(newLogMsgNoString);

}
/**
 * Component property.
 * @[MetaDataItem]=LOG_NO,identifier,,20,CHAR
 */
public void setLogNo( String newLogNo) {

    embeddedStructure.getSimpleField("LOG_NO").setString(newLogNo);
}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE,identifier,,220,CHAR
 */
public void setMessage( String newMessage) {

    embeddedStructure.getSimpleField("MESSAGE").setString(newMessage);
}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE_V1,identifier,,50,CHAR
 */
public void setMessageV1( String newMessageV1) {

    embeddedStructure.getSimpleField("MESSAGE_V1").setString(newMessageV1);
}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE_V2,identifier,,50,CHAR
 */
public void setMessageV2( String newMessageV2) {

    embeddedStructure.getSimpleField("MESSAGE_V2").setString(newMessageV2);
}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE_V3,identifier,,50,CHAR
 */
public void setMessageV3( String newMessageV3) {

    embeddedStructure.getSimpleField("MESSAGE_V3").setString(newMessageV3);
}
/**
 * Component property.
 * @[MetaDataItem]=MESSAGE_V4,identifier,,50,CHAR
 */
public void setMessageV4( String newMessageV4) {

    embeddedStructure.getSimpleField("MESSAGE_V4").setString(newMessageV4);
}
/**
 * Component property.
 * @[MetaDataItem]=NUMBER,identifier,,3,NUM
 */
public void setNumber( BigInteger newNumber) {

     embeddedStructure.getSimpleField("NUMBER").setBigInteger(newNumber);

}
public void setNumberString( String newNumberString) {

     // As in setLogMsgNoString, the text goes to setBigInteger, here for the NUMBER field.
     embeddedStructure.getSimpleField("NUMBER").setBigInteger(newNumberString);

}
/**
 * Component property.
 * @[MetaDataItem]=PARAMETER,identifier,,32,CHAR
 */
public void setParameter( String newParameter) {

    embeddedStructure.getSimpleField("PARAMETER").setString(newParameter);
}
/**
 * Component property.
 * @[MetaDataItem]=ROW,identifier,,4,INT
 */
public void setRow( int newRow) {

     embeddedStructure.getSimpleField("ROW").setInt(newRow);

}
/**
 * Component property.
 * @[MetaDataItem]=SYSTEM,identifier,,10,CHAR
 */
public void setSystem( String newSystem) {

    embeddedStructure.getSimpleField("SYSTEM").setString(newSystem);
}
/**
 * Component property.
 * @[MetaDataItem]=TYPE,identifier,,1,CHAR
 */
public void setType( String newType) {

    embeddedStructure.getSimpleField("TYPE").setString(newType);
}
/**
 * Delegates to the embedded structure's own text form.
 */
public String toString() {

    return getEmbeddedStructure().toString();

}
}
