package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.mm.sdk.common.DKAttrDefICM;
import com.ibm.mm.sdk.common.DKDate;
import com.ibm.mm.sdk.common.DKTime;
import com.ibm.mm.sdk.common.DKTimestamp;

import java.math.BigDecimal;

/**
 * This class abstracts the low-level specifics of attribute types in ICM.
 */
public class CSAgentAttributeTypeICM {
    // The ICM attribute type codes
    /** Unknown type */
    public static final CSAgentAttributeTypeICM UNKNOWN = new CSAgentAttributeTypeICM((short) 0);
    /** String type. */
    public static final CSAgentAttributeTypeICM STRING = new CSAgentAttributeTypeICM((short) 1);
    /** Decimal type. */
    public static final CSAgentAttributeTypeICM DECIMAL = new CSAgentAttributeTypeICM((short) 6);
    /** Double-precision floating-point type equivalent to the Java "double" type. */
    public static final CSAgentAttributeTypeICM DOUBLE = new CSAgentAttributeTypeICM((short) 10);
    /** Single-precision floating-point type equivalent to the Java "float" type. */
    public static final CSAgentAttributeTypeICM FLOAT = new CSAgentAttributeTypeICM((short) 5);
    /** Long integer type equivalent to the Java "int" type. */
    public static final CSAgentAttributeTypeICM LONG = new CSAgentAttributeTypeICM((short) 4);
    /** Short  integer type equivalent to the Java "short" type. */
    public static final CSAgentAttributeTypeICM SHORT = new CSAgentAttributeTypeICM((short) 3);
    
    /** Date type. */
    public static final CSAgentAttributeTypeICM DATE = new CSAgentAttributeTypeICM((short) 7);
    /** Time type. */
    public static final CSAgentAttributeTypeICM TIME = new CSAgentAttributeTypeICM((short) 8);
    /** Timestamp type. */
    public static final CSAgentAttributeTypeICM TIMESTAMP = new CSAgentAttributeTypeICM((short) 9);
    /** Byte array type. */
    public static final CSAgentAttributeTypeICM BYTEARRAY = new CSAgentAttributeTypeICM((short) 11);

    /**
    * The type of the attribute.
    */
    private final short type;

    /**
    * Constructor
    * This method constructs the CSAgentAttributeTypeICM object with a Short value which
    * represents the ICM attribute type.
    *
    * param type
    */
    public CSAgentAttributeTypeICM(Short type) {
        // A null type falls back to code 1, which is STRING.
        if (type != null) {
            this.type = type.shortValue();
        } else {
            // Revert to the default type (i.e STRING)
            this.type = 1;
        }
    }

    /**
    * Constructor
    * This method constructs the CSAgentAttributeTypeICM object with a short value which
    * represents the ICM attribute type.
    *
    * param type
    */
    public CSAgentAttributeTypeICM(short type) {
        this.type = type;
    }

    /**
    * Constructor
    * This method intitializes the CSAgentAttributeTypeICM.
    * 
    * param   attrDef Content Manager (ICM) attribute definition
    * @see DKAttrDefICM
    */
    public CSAgentAttributeTypeICM(DKAttrDefICM attrDef) {
        type = toDataType(attrDef);
    }

    /**
    * Compares this object with another CSAgentAttributeTypeICM object.
    * 
    * param icmType The specified data type for comparison.
    * @return True if the types are equal, false if not.
    */
    public boolean equals(CSAgentAttributeTypeICM icmType) {
        boolean equals = false;
        // A null argument throws; also an overload, not an override of equals(Object).
        if (type == icmType.type) {
            equals = true;
        }
        return equals;
    }

    /**
    * This method returns an ICM value of the CSAgentAttributeTypeICM from an Object
    * based on the CSAgentAttributeTypeICM value.
    * 
    * param   icmType ICM type.
    * param   value Object representation of the ICM value.
    * @see CSAgentAttributeTypeICM
    */
    public static Object initValue(CSAgentAttributeTypeICM icmType, String value) {
        Object obj = null;
        if (icmType != null) {
            obj = initValue(value, icmType.type());
        }
        return obj;
    }

    /**
    * This method returns an object representation of the data type from a String
    * 
    * param   value Object.
    * param   datatype Short value representing the ICM data type.
    */
    public static Object initValue(String value, Short datatype) {
        // With a null type the raw string is returned unchanged, including null.
        Object object = value;

        if (datatype != null) {
            object = initValue((String) value, datatype.shortValue());
        }
        return object;
    }

    /**
    * This method returns an object representation of the data type from a String
    * 
    * param   value Object.
    * param   datatype short value
    */
    public static Object initValue(String value, short datatype) {
        // A null value yields an empty string, as does an unlisted type code. Number and date
        // parsing failures propagate as runtime exceptions, for example "abc" with code 4.
        Object object = new String("");

        if (value != null) {
            switch (datatype) {
                case (11):
                    object = value.getBytes();
                    break;
                case (1):
                    object = value;
                    break;
                case (7):
                    object = DKDate.valueOf(value);
                    break;
                case (6):
                    object = new BigDecimal(value);
                    break;
                case (10):
                    object = new Double(value);
                    break;
                case (5):
                    object = new Float(value);
                    break;
                case (4):
                    object = new Integer(value);
                    break;
                case (3):
                    object = new Short(value);
                    break;
                case (8):
                    object = DKTime.valueOf(value);
                    break;
                case (9):
                    object = DKTimestamp.valueOf(value);
                    break;
            }
        }
        return object;
    }

    /**
    * This method returns a boolean flag, that indicated whether this type is system defined or user defined.
    * 
    * @return true if the attribute is sytem defined.
    */
    public boolean isSystemDefined() {
        return (isSystemDefined(type()));
    }

    /**
    * This method returns a boolean flag, that indicated whether the type is system defined or user defined.
    * @param type type
    * @return true if the attribute is sytem defined.
    */
    public static boolean isSystemDefined(short type) {
        boolean systemDefined = false;

        // Codes with a mapped value conversion count as user defined; anything else, including 0,
        // counts as system defined.
        switch (type) {
            case 1:
            case 6:
            case 10:
            case 5:
            case 4:
            case 3:
            case 7:
            case 8:
            case 9:
            case 11:
                systemDefined = false;
                break;
            default:
                systemDefined = true;
                break;
        }

        return systemDefined;
    }

    /**
    * This method returns the corresponding CSAttributeType.
    * 
    * @return CSAttributeType
    * @see CSAttributeType
    */
    public CSAttributeType toCSAttributeType() {
        CSAttributeType csType = CSAttributeType.UNKNOWN;
        return (toCSAttributeType(type()));
    }

    /**
    * This method returns the corresponding CSAttributeType.
    * @param icmType Content Manager (ICM) Type
    * @return CSAttributeType
    * @see CSAttributeType
    */
    public static CSAttributeType toCSAttributeType(Short icmType) {
        CSAttributeType csType = CSAttributeType.UNKNOWN;
        if (icmType != null) {
            csType = toCSAttributeType(icmType.shortValue());
        }
        return csType;
    }

    /**
    * This method returns the corresponding CSAttributeType.
    * @param icmType Content Manager (ICM) Type
    * @return CSAttributeType
    * @see CSAttributeType
    */
    public static CSAttributeType toCSAttributeType(Short icmType, boolean textSearchable) {
        CSAttributeType csType = CSAttributeType.UNKNOWN;
        if (icmType != null) {
            csType = toCSAttributeType(icmType.shortValue(), textSearchable);
        }
        return csType;
    }

    /**
    * This method returns the corresponding CSAttributeType.
    * 
    * param   value ICM data type value
    * @return
    * @see CSAttributeType
    */
    public static CSAttributeType toCSAttributeType(short datatype, boolean textSearchable) {
        CSAttributeType csType = CSAttributeType.UNKNOWN;

        // The text-searchable flag only upgrades plain STRING results; BYTEARRAY also maps to
        // STRING and is upgraded too.
        CSAttributeType searchType = toCSAttributeType(datatype);

        if (searchType.isSTRING() && (textSearchable)) {
            searchType = CSAttributeType.STRING_TEXTSEARCHABLE;
        }

        return searchType;
    }

    /**
    * This method returns the corresponding CSAttributeType.
    * 
    * param   value ICM data type value
    * @return
    * @see CSAttributeType
    */
    public static CSAttributeType toCSAttributeType(short datatype) {
        CSAttributeType csType = CSAttributeType.UNKNOWN;

        switch (datatype) {
            case 11:
                // Byte arrays are exposed to callers as STRING.
                csType = CSAttributeType.STRING;
                break;
            case 1:
                csType = CSAttributeType.STRING;
                break;
            case 7:
                csType = CSAttributeType.DATE;
                break;
            case 6:
                csType = CSAttributeType.DECIMAL;
                break;
            case 10:
                // DOUBLE is exposed as DECIMAL and FLOAT as NUMBER, so the reverse mapping is not
                // one-to-one.
                csType = CSAttributeType.DECIMAL;
                break;
            case 5:
                csType = CSAttributeType.NUMBER;
                break;
            case 4:
                csType = CSAttributeType.NUMBER;
                break;
            case 3:
                csType = CSAttributeType.NUMBER;
                break;
            case 8:
                csType = CSAttributeType.TIME;
                break;
            case 9:
                csType = CSAttributeType.TIMESTAMP;
                break;
        }
        return csType;
    }

    /**
    * This method returns the String description of the CSAgentAttributeTypeICM for Short values.
    *
    * @return icmType Content Manager (ICM) Type
    * @see CSAgentAttributeTypeICM
    */
    public static String toString(Short icmType) {
        String str = null;
        // A null argument throws here, unlike the other Short overloads.
        return (toString(icmType.shortValue()));
    }

    /**
    * This method returns the String description of the CSAgentAttributeTypeICM for short values.
    * 
    * param   icmType short
    * @see CSAgentAttributeTypeICM
    */
    public static String toString(short icmType) {
        // Codes without a case keep the UNKNOWN(n) label, for example UNKNOWN(12); code 0 is
        // labelled UNDEFINED rather than UNKNOWN.
        String string = new String("UNKNOWN(" + icmType + ")");
        switch (icmType) {
            case (11):
                string = new String("BYTEARRAY(" + icmType + ")");
                break;
            case (1):
                string = new String("STRING(" + icmType + ")");
                break;
            case (1072):
                string = new String("COLLECTION_DDO(" + icmType + ")");
                break;
            case (1073):
                string = new String("COLLECTION_XDO(" + icmType + ")");
                break;
            case (1024):
                string = new String("COLLECTION(" + icmType + ")");
                break;
            case (50):
                string = new String("DATAOBJECTBASE(" + icmType + ")");
                break;
            case (7):
                string = new String("DATE(" + icmType + ")");
                break;
            case (6):
                string = new String("DECIMAL(" + icmType + ")");
                break;
            case (10):
                string = new String("DOUBLE(" + icmType + ")");
                break;
            case (48):
                string = new String("DDOOBJECT(" + icmType + ")");
                break;
            case (0):
                string = new String("UNDEFINED(" + icmType + ")");
                break;
            case (5):
                string = new String("FLOAT(" + icmType + ")");
                break;
            case (1071):
                string = new String("LINKCOLLECTION(" + icmType + ")");
                break;
            case (4):
                string = new String("LONG(" + icmType + ")");
                break;
            case (2048):
                string = new String("ARRAY(" + icmType + ")");
                break;
            case (3):
                string = new String("SHORT(" + icmType + ")");
                break;
            case (8):
                string = new String("TIME(" + icmType + ")");
                break;
            case (9):
                string = new String("TIMESTAMP(" + icmType + ")");
                break;
            case (49):
                string = new String("XDOOBJECT(" + icmType + ")");
                break;
        }
        return string;
    }

    /**
    * This method returns the attribute type
    * 
    * @return attribute data type
    */
    public short type() {
        return type;
    }

    /**
    * This method returns the data type of the DKAttrDefICM
    * @param icmAttrDef DKAttrDefICM
    * @return data type or 0 (UNDEFINED) if not know.
    */
    protected static short toDataType(DKAttrDefICM icmAttrDef) {
        int dataType = 0;

        if (icmAttrDef != null) {
            // Map the attribute definition type code to the ICM data type code
            switch (icmAttrDef.getType()) {
                case (1):
                    dataType = 1;
                    break;
                case (2):
                    dataType = 1;
                    break;
                case (3):
                    dataType = 3;
                    break;
                case (4):
                    dataType = 4;
                    break;
                case (5):
                    dataType = 5;
                    break;
                case (6):
                    dataType = 6;
                    break;
                case (7):
                    dataType = 7;
                    break;
                case (8):
                    dataType = 8;
                    break;
                case (9):
                    dataType = 9;
                    break;
                case (10):
                    dataType = 10;
                    break;
                case (18):
                    dataType = 11;
                    break;
                case (19):
                    dataType = 1;
                    break;
                case (25):
                    dataType = 1;
                    break;
                default:
                    // Unlisted codes and a null definition both give 0, which isSystemDefined
                    // treats as system defined.
                    dataType = 0;
                    break;
            }
        }
        return (short) dataType;
    }

    /**
    * This method checks if the attribute type is BYTEARRAY.
    * 
    * @return True if the attribute type is BYTEARRAY.
    */
    public boolean isBYTEARRAY() {
        boolean byteArray = false;
        if (type == 11) {
            byteArray = true;
        }
        return byteArray;
    }

    /**
    * This method checks if the attribute type is DATE.
    * 
    * @return True if the attribute type is DATE.
    */
    public boolean isDATE() {
        boolean date = false;
        if (type == 7) {
            date = true;
        }
        return date;
    }

    /**
    * This method checks if the attribute type is DECIMAL.
    * 
    * @return True if the attribute type is DECIMAL.
    */
    public boolean isDECIMAL() {
        boolean decimal = false;
        if (type == 6) {
            decimal = true;
        }
        return decimal;
    }

    /**
    * This method checks if the attribute type is DOUBLE.
    * 
    * @return True if the attribute type is DOUBLE.
    */
    public boolean isDOUBLE() {
        boolean doubleType = false;
        if (type == 10) {
            doubleType = true;
        }
        return doubleType;
    }

    /**
    * This method checks if the attribute type is FLOAT.
    * 
    * @return True if the attribute type is FLOAT.
    */
    public boolean isFLOAT() {
        boolean floatType = false;
        if (type == 5) {
            floatType = true;
        }
        return floatType;
    }

    /**
    * This method checks if the attribute type is LONG.
    * 
    * @return True if the attribute type is LONG.
    */
    public boolean isLONG() {
        boolean longType = false;
        if (type == 4) {
            longType = true;
        }
        return longType;
    }

    /**
    * This method checks if the attribute type is SHORT.
    * 
    * @return True if the attribute type is SHORT.
    */
    public boolean isSHORT() {
        boolean shortType = false;
        if (type == 3) {
            shortType = true;
        }
        return shortType;
    }

    /**
    * This method checks if the attribute type is STRING.
    * 
    * @return True if the attribute type is STRING.
    */
    public boolean isSTRING() {
        boolean string = false;
        if (type == 1) {
            string = true;
        }
        return string;
    }

    /**
    * This method checks if the attribute type is TIMESTAMP.
    * 
    * @return True if the attribute type is TIMESTAMP.
    */
    public boolean isTIMESTAMP() {
        boolean timestamp = false;
        if (type == 9) {
            timestamp = true;
        }
        return timestamp;
    }

    /**
    * This method checks if the attribute type is TIME.
    * 
    * @return True if the attribute type is TIME.
    */
    public boolean isTIME() {
        boolean time = false;
        if (type == 8) {
            time = true;
        }
        return time;
    }

    /**
    * This method checks if the attribute type is UNKNOWN.
    * 
    * @return True if the attribute type is UNKNOWN.
    */
    public boolean isUNKNOWN() {
        boolean unknown = false;
        if (type == 0) {
            unknown = true;
        }
        return unknown;
    }

}
