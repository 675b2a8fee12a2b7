package com.ibm.esd.commonstore.api;

/**
 * This class is a type-safe enumeration pattern implementation.
 * It's used to express the item type of a query result or hitlist.
 */
public class CSItemClassification {
	 
    //depicts the item type
	private int classification = 0;

	public static final CSItemClassification UNKNOWN = new CSItemClassification(0);
	public static final CSItemClassification FOLDER = new CSItemClassification(1);
	public static final CSItemClassification DOCUMENT = new CSItemClassification(2);
	public static final CSItemClassification FOLDER_DOC = new CSItemClassification(3);
	public static final CSItemClassification WORKBASKET = new CSItemClassification(4);
	

    
    /** <br>
     * Constructor; Creates a new instance of CSItemClassification.
     * Item type is set by given param, if the param is invalid it's set to the item
     * classification 'UNKNOWN'.
     * <br>
     * @param aClassification The item classification.
     */
	public CSItemClassification( int aClassification )
	{
		// Values outside 0..4 are stored as 0, so an instance never holds an undefined code.
		if (isValidClassification(aClassification)) 
        {
            classification = aClassification;
        } else 
        {
            classification = 0;
        }
	}

    /** <br>
     * Checks if the specified integer value serves as a valid 
     * item classification.
     * <br>
     * @param aClassification - The integer value that ist checked.
     * @return boolean - True, if the item classification is valid, false otherwise.
     */
	private static boolean isValidClassification( int aClassification )
	{
		boolean result = false;

		switch( aClassification )
		{
			case 0 : // Fall Through
			case 1 : // Fall Through
			case 2 : // Fall Through
			case 3 : // Fall Through
			case 4 :
				result = true;
				break;

			default :
				result = false;
				break;
		}

		return result;
	}
       

	/** <br>
	 * Returns the classification type as integer value.
	 * <br>
	 * @return the classification type as integer value.
	 */
	public int classification()
	{
		return classification;
	}

	/** <br>
	 * Checks if the given classification object equals this classification.
	 * <br>
	 * @param aClassification - the given classification object
	 * @return boolean - True, if the given classification object equals this classification. False otherwise.
	 */
	public boolean equals(CSItemClassification aClassification )
	{
		// This overloads equals rather than overriding equals(Object), so collections and
		// equals(Object) calls still compare by identity.
		return ((aClassification != null) && (classification == aClassification.classification));
	}

	/** <br>
	 * Creates an item classification object from the given integer value.
	 * <br>
	 * @param aClassification - the given integer value
	 * @return CSItemClassification - The item classification object that accords to the given integer
	 * value.
	 */
	public static final CSItemClassification forInt(int aClassification)
	{
	    // Returns the shared constants, so identity comparison works for results of this method; 0
	    // and every unknown value map to UNKNOWN.
	    CSItemClassification result = null;
	    
	    if (FOLDER.classification == aClassification)
		{
			result = FOLDER;
		}
		else if (DOCUMENT.classification == aClassification)
		{
			result = DOCUMENT;
		}
		else if (FOLDER_DOC.classification == aClassification)
		{
			result = FOLDER_DOC;
		}
		else if (WORKBASKET.classification == aClassification)
		{
			result = WORKBASKET;
		}
		else
		{
			result = UNKNOWN;
		}
		
		return result;		
	}

	/** <br>
	 * Returns true if this classification is item type Folder, false otherwise.
	 * <br>
	 * @return boolean - True if this classification is item type Folder, false otherwise.
	 */
	public final boolean isFOLDER()
	{
		return (classification == FOLDER.classification);
	}

	/** <br>
	 * Returns true if this classification is item type Document, false otherwise.
	 * <br>
	 * @return boolean - True if this classification is item type Document, false otherwise.
	 */
	public final boolean isDOCUMENT()
	{
		return (classification == DOCUMENT.classification);
	}

	/** <br>
	 * Returns true if this classification is item type FolderDoc, false otherwise.
	 * <br>
	 * @return boolean - True if this classification is item type FolderDoc, false otherwise.
	 */
	public final boolean isFOLDER_DOC()
	{
		return (classification == FOLDER_DOC.classification);
	}
    
    /** <br>
     * Returns true if this classification is item type Workbasket, false otherwise.
     * <br>
     * @return boolean - True if this classification is item type Workbasket, false otherwise.
     */
    public final boolean isWORKBASKET()
    {
        return (classification == WORKBASKET.classification);
    }

	/** <br>
	 * Returns true if this classification is the default item classification Unknown.
	 * <br>
	 * @return boolean - True if this classification is Unknown, false otherwise.
	 */
	public final boolean isUNKNOWN()
	{
		return (classification == UNKNOWN.classification);
	}

	/** <br>
	 * Returns the name of the classification. 
	 * <br>
	 * @return String - The name of the classification, blank filled to have the
	 * same length of 11 characters in each case.
	 */
	public final String name()
	{
	    String result = null;
	    
		// Each name is padded with spaces to 11 characters, so "FOLDER" becomes "FOLDER     ".
		if (isFOLDER())
		{
			result = "FOLDER     ";
		}
		else if (isDOCUMENT())
		{
			result =  "DOCUMENT   ";
		}
		else if (isFOLDER_DOC())
		{
			result =  "FOLDER_DOC ";
		}
        else if (isWORKBASKET())
        {
            result =  "WORKBASKET ";
        }
		else
		{
			result =  "UNKNOWN    ";
		}
		return result;
	}

	/** <br>
	 * Same as classification-method.
	 * <br>
	 * @return the integer value that represents the object's state
	 */
	public final int toInt()
	{
		return classification;
	}

	/** <br>
	 * Returns the name of the classification as String value.
	 * <br>
	 * @return String
	 */
	public String toString()
	{
		return name();
	}
	

}
