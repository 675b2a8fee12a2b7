package com.ibm.esd.commonstore.repository.icm;

/**
 * CSAgentPropertyTypeICM defines the repository part attributes that
 * can be fetched from the ICM library server.
 */
public class CSAgentPropertyTypeICM
{
    public static final CSAgentPropertyTypeICM NULLABLE = new CSAgentPropertyTypeICM("nullable");
    public static final CSAgentPropertyTypeICM SIZE = new CSAgentPropertyTypeICM("size");
    public static final CSAgentPropertyTypeICM TYPE = new CSAgentPropertyTypeICM("type");
    /**
     * OBJECTTYPE shares the string "type" with TYPE, so equals() treats the two constants as
     * equal.
     */
    public static final CSAgentPropertyTypeICM OBJECTTYPE = new CSAgentPropertyTypeICM("type");
    public static final CSAgentPropertyTypeICM SEMANTICTYPE = new CSAgentPropertyTypeICM("semantic-type");
    public static final CSAgentPropertyTypeICM ITEMTYPE = new CSAgentPropertyTypeICM("item-type");
    
    private final String type;
    
    /**
     * Constructor
     * @param type String constant that identifies the repository part attribute
     */
    public CSAgentPropertyTypeICM(String type) {
        this.type = type;
    }
    
    /**
     * Checks whether this object is the same as another CSAgentPropertyTypeICM object
     * @param status CSAgentPropertyTypeICM object
     * @return Result of comparison
     */
    public boolean equals(CSAgentPropertyTypeICM status) {
        // Compares by reference, which works for the shared literal constants but not for a type
        // built from an equal string at runtime; a null argument throws NullPointerException.
        return type == status.type;
    }
    
    /**
     * Returns a String constant that identifies the repository part attribute
     * @return String constant that identifies the repository part attribute
     */
    public final String getType() {
        return type;
    }
}
