package com.ibm.esd.commonstore.api;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Defines the types of searchable attributes for the CS repository. Attributes can be of the following types:
 * <ul>
 * <li>DATE</li>
 * <li>NUMBER</li>
 * <li>TIMESTAMP</li>
 * <li>STRING</li>
 * <li>TIME</li>
 * <li>DECIMAL</li>
 * <li>CONTENT</li>
 * <li>STRING_TEXTSEARCHABLE</li>
 * </ul>
 */
public class CSAttributeType {

        /**
         * Raw type code; the low six bits select the base type and the 64 bit marks a
         * text-searchable variant.
         */
        private int type = 0;

        public final static CSAttributeType UNKNOWN =
            new CSAttributeType(0);

        public final static CSAttributeType DATE =
            new CSAttributeType(1);

        public final static CSAttributeType NUMBER =
            new CSAttributeType(2);

        public final static CSAttributeType TIMESTAMP =
            new CSAttributeType(3);

        public final static CSAttributeType STRING =
            new CSAttributeType(4);

         /**
          * 64 + 4 keeps the base type STRING in the low bits, so isSTRING() is also true for this
          * constant.
          */
         public final static CSAttributeType STRING_TEXTSEARCHABLE =
            new CSAttributeType(64 + 4);           
        
        public final static CSAttributeType TIME =
            new CSAttributeType(5);

        public final static CSAttributeType DECIMAL =
            new CSAttributeType(6);

	/**
	 * CONTENT is not public and forInt() never returns it; only CONTENT_TEXTSEARCHABLE (71) maps
	 * back from an int.
	 */
	protected final static CSAttributeType CONTENT =
		new CSAttributeType(7);

	public final static CSAttributeType CONTENT_TEXTSEARCHABLE =
		new CSAttributeType(64 + 7);

        // --------------------------------------------------------------------------
        // CONSTRUCTORS
        // --------------------------------------------------------------------------

        private CSAttributeType() {
        }


    private CSAttributeType(int type) {
        // The range check runs on the filtered value but the unfiltered one is stored, so the 64
        // flag survives; e.g. 68 filters to 4 and is kept as 68, while 8 or 0 become UNKNOWN.
        int filteredType = filterType(type);
        if (filteredType > 0 && filteredType <= 7)
            this.type = type;
        else
            this.type = 0;
    }

    /**
     * Converts a date into a timestamp string representation.  
     * @param d A <code>Date</code> that will be converted to a timestamp.
     * @return A <code>String</code> with the passed date represented in timestamp format.
     */
    public final static String dateToAttrTimeStamp(Date d) {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe; the fractional seconds are always the literal ".000000".
        SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy'-'MM'-'dd'-'HH.mm.ss'.000000'");
        return dateFormat.format(d);
    }

   /**
     * Tests if a given type is equal to this type.
     * @param type The type to check.
     * @return <code>Boolean</code> indicating if the passed in type is the same as this type.
     */

    public boolean equals(CSAttributeType type) {
        // Compares base types only, so STRING equals STRING_TEXTSEARCHABLE. This overloads rather
        // than overrides Object.equals, so collections ignore it, and a null argument throws
        // NullPointerException.
        return (filterType(this.type) == filterType(type.type));
    }

    /**
     * Returns the <code>CSAttributeType</code> represented by
     * the parameter <code>value</code>.
     * @param value	The integer value of type attribute.
     */
    public final static CSAttributeType forInt(int value) {

        // Matching uses the raw value including the 64 flag, so 68 gives STRING_TEXTSEARCHABLE and
        // 7 gives UNKNOWN.
        CSAttributeType attrType = null;

        if (DATE.type == value) {
            attrType = DATE;
        } else if (DECIMAL.type == value) {
            attrType = DECIMAL;
        } else if (NUMBER.type == value) {
            attrType = NUMBER;
        } else if (STRING.type == value) {
            attrType = STRING;
        } else if (TIME.type == value) {
            attrType = TIME;
        } else if (TIMESTAMP.type == value) {
            attrType = TIMESTAMP;
        } else if (STRING_TEXTSEARCHABLE.type == value) {
            attrType = STRING_TEXTSEARCHABLE;
        } else if (CONTENT_TEXTSEARCHABLE.type == value) {
            attrType = CONTENT_TEXTSEARCHABLE;
        } else {
            attrType = UNKNOWN;
        }
        return attrType;
    }


    /**
     * Indicates whether this type is {@link #DATE DATE}.
     */
    public final boolean isDATE() {
        return (filterType(type) == DATE.type);
    }
    
    /**
     * Indicates whether this type is {@link #DECIMAL DECIMAL}.
     */
    public final boolean isDECIMAL() {
        return (filterType(type) == DECIMAL.type);
    }

    /**
   * Indicates whether this type is {@link #NUMBER NUMBER}.
   */
    public final boolean isNUMBER() {
        return (filterType(type) == NUMBER.type);
    }

    /**
     * Indicates whether this type is {@link #STRING STRING}.
     */
    public final boolean isSTRING() {
        return (filterType(type) == STRING.type);
    }
    /**
     * Indicates whether this type is {@link #STRING_TEXTSEARCHABLE STRING_TEXTSEARCHABLE}.
     */
    public final boolean isSTRING_TEXTSEARCHABLE() {
        // Compares the raw value instead of the filtered one, so a plain STRING is not counted as
        // text-searchable.
        return (type == STRING_TEXTSEARCHABLE.type);
    }

    /**
     * Indicates whether this type is {@link #TIME TIME}.
     */
    public final boolean isTIME() {
        return (filterType(type) == TIME.type);
    }

    /**
     * Indicates whether this type is {@link #TIMESTAMP TIMESTAMP}.
     */
    public final boolean isTIMESTAMP() {
        return (filterType(type) == TIMESTAMP.type);
    }

   /**
     * Indicates whether this type is {@link #CONTENT CONTENT}.
     */

    public final boolean isCONTENT() {
        return (filterType(type) == CONTENT.type);
    }

    /**
     * Indicates whether this type is {@link #UNKNOWN UNKNOWN}.
     */
    public final boolean isUNKNOWN() {
        return (filterType(type) == UNKNOWN.type);
    }

    /**
     * Indicates whether this type is TEXTSEARCHABLE.
     * 
     * All TEXTSEARCHABLE types have the bit 64 set.
     * 
     */
    public final boolean isTEXTSEARCHABLE() {

        // Tests only the flag bit, so any value with bit 64 set counts, whatever its base type.
        if ((type & (64)) == (64)) {
            return true;
        }
        return false;

    }

    /**
     * Returns the name of the type represented by this object.
     */
    public final String name() {

        String nameOfType = null;

        // Checks are on the base type, so text-searchable variants print as their base name. Every
        // name is padded to nine characters for column output.
        if (isDATE()) {
            nameOfType = "DATE     ";
        } else if (isDECIMAL()) {
            nameOfType = "DECIMAL  ";
        } else if (isNUMBER()) {
            nameOfType = "NUMBER   ";
        } else if (isSTRING()) {
            nameOfType = "STRING   ";
        } else if (isTIME()) {
            nameOfType = "TIME     ";
        } else if (isTIMESTAMP()) {
            nameOfType = "TIMESTAMP";
	} else if (isCONTENT()) {
	    nameOfType="CONTENT  ";
        } else {
            nameOfType = "UNKNOWN  ";
        }
        return nameOfType;
    }

    /**
     * Returns the name of the type.
     */
    public String toString() {

        String s = name();
        if (s != null)
            s = s.trim();
        return s;
    }

    /**
     * Returns the internal type of this <code>CSAttributeType</code>
     */

    public final int toInt() {
        return type;
    }

     // strips the TEXTSEARCHABLE flag from the raw type value
     private int filterType(int raw)
        {
        // 64 - 1 = 63 keeps the low six bits; e.g. 71 & 63 = 7.
        return ( raw & (64 -1) );      
        }  


    /**
     *  Get TYPE
     */
    public final int getType() {
        return type;
    }

}
