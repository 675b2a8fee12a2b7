package com.ibm.esd.commonstore.api;

/**
 * Holds the meta information of a fulltext index: its name, its search
 * alias and the type of the attribute it is powering.
 */
public class CSFullTextAttributeInfo 
{
    /* name of the fulltext index */
    private String name;
    
    /* search alias of the fulltext index */
    private String searchalias; 
    
    /* type of the attribute that this fulltext index has */
    private CSAttributeType type;
    
    /**
     * returns the name of the fulltext index
     * 
     * @return the name of the fulltext index
     */
    public String getName() {
        return name;
    }
    
    /**
     * sets the name of the index 
     * 
     * @param name the name of the index
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * returns the search alias of the fulltext index
     * 
     * @return the search alias
     */
    public String getSearchalias() {
        return searchalias;
    }
    
    /**
     * sets the search alias of the fulltext index
     * 
     * @param searchalias the search alias of the fulltext index
     */
    public void setSearchalias(String searchalias) {
        this.searchalias = searchalias;
    }
    
    /**
     * returns the type of the attribute that this fulltext
     * index is powering
     * 
     * @return the type of the attribute that this fulltext index 
     * is powering
     */
    public CSAttributeType getType() {
        return type;
    }

    /**
     * sets the type of the attribute that this fulltext index
     * is powering
     * 
     * @param type the type of the attribute that this fulltext index 
     * is powering
     */
    public void setType(CSAttributeType type) {
        this.type = type;
    }
    
    /**
     * creates a simple bean holding the information of the fulltext index
     * 
     * @param name name of the fulltext index
     * @param searchalias the search alias of the fulltext index
     * @param type the type of the attribute that this fulltext index is
     * powering
     */
    public CSFullTextAttributeInfo(
            String name,
            String searchalias,
            CSAttributeType type)
    {
        // No value is checked; all three fields may be null.
        super();
        this.name = name;
        this.searchalias = searchalias;
        this.type = type;
    }
}
