package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.util.comm.cs.CS_SearchAttrPart;

import java.util.Vector;

public class CSQuery {
	
    private static final int DEFAULT_PREDICATES_CAPACITY = 0;
    private static final int DEFAULT_SEARCHTERMS_CAPACITY = 0;
    private static final int DEFAULT_MAX_HITS = 100;

	private static final String TERM_OPERATOR_AND = "AND";
	private static final String TERM_OPERATOR_OR = "OR";
	private static final String OPERATOR_CONTAINS_AS_STRING = "CONTAINS";
	
	private static final Character LEFT_PARENTHESIS = new Character('(');
	private static final Character RIGHT_PARENTHESIS = new Character(')');
	private static final Character LEFT_BRACKET = new Character('[');
	private static final Character RIGHT_BRACKET = new Character(']');
	private static final Character SPACE = new Character(' ');
	private static final Character QUOTATION = new Character('"');
	private static final Character SINGLEQUOTATION = new Character('\'');
	private static final Character LARGER = new Character('>');
	private static final Character LESS = new Character('<');
	private static final Character EQUAL = new Character('=');
	
	private static final Character LOWER_L = new Character('l');
	private static final Character UPPER_L = new Character('L');
	private static final Character LOWER_A = new Character('a');
	private static final Character UPPER_A = new Character('A');
	private static final Character LOWER_O = new Character('o');
	private static final Character UPPER_O = new Character('O');
	private static final Character LOWER_C = new Character('c');
	private static final Character UPPER_C = new Character('C');
    
    //the id of the repository data base
    private String repositoryId = new String();
    //the archiveIds used for that search
    private String[] archiveIds = null;
    //the max. amount of hits returned together with their content
    private int maxContentHits = 0;
    //the total amount of hits to be retrieved
    private int maxHits = 100;
    //base name of the files in which returned contents are stored
    private String returnFilesBaseName = new String();
    
    private Vector predicates = null; //contains CSQueryPredicate
	private Vector searchTerms = null; //contains parts of the search pattern; static tokens and "p1"..."pX" tokens
	//String that saves the pattern
	private String searchPattern = null;

	//Default value is Folder and Document 
	private CSItemClassification resultItemType = CSItemClassification.FOLDER_DOC;
	
    /** <br>
     * Constructor; creates an instance of CSQuery and instantiates Vectors for the predicates
     * (capacity is set to defaultPredicatesCapacity) and for the search terms (parts
     * of the search pattern; capacity is set to defaultSearchTermsCapacity).
     * <br>
     */
    public CSQuery()
    {
        this.archiveIds = null; //archiveIds are not set by default
        this.predicates = new Vector(DEFAULT_PREDICATES_CAPACITY);
        this.searchTerms = new Vector(DEFAULT_SEARCHTERMS_CAPACITY);
    }
	
	/** <br>
	 * Constructor; creates an instance of CSQuery from a search pattern
	 * (e.g. "(p1 OR p2) AND p3") and one attribute part per predicate of the pattern.
	 * <br>
	 * @param searchPattern
	 * @param searchPatternAttr
	 * @throws CSException
	 */
	public CSQuery(String searchPattern, CS_SearchAttrPart[] searchPatternAttr ) throws CSException
	{
	    this(); //calls empty constructor
	    this.searchPattern = searchPattern;
		// A null attribute array throws NullPointerException here before the pattern is parsed.
		int numberArgs = searchPatternAttr.length;
		//method call to convert Search Pattern string into Search Term vector
		searchTerms = parsePatternString(searchPattern, numberArgs);
		for (int m = 0; m < numberArgs; m++)
		{
			CS_SearchAttrPart attributes = searchPatternAttr[m];
			CSQueryPredicate predicate = new CSQueryPredicate(attributes);
			predicates.addElement(predicate);
		}
	}

    /** <br>
     * Constructor; creates an instance of CSQuery and instantiates Vectors for the predicates
     * [capacity is set to defaultPredicatesCapacity] and for the search terms (parts
     * of the search pattern; capacity is set to defaultSearchTermsCapacity).
     * Takes a query string as param.
     * <br>
     * @param searchPattern - The querystring.
     * @throws CSException
     */
    public CSQuery(String searchPattern) throws CSException
    {
        this(); //calls empty constructor
	    this.searchPattern = searchPattern;
        parseQueryString(searchPattern);
    }

    /** <br>
	 * Adds a predicate.
	 * <br>
	 * @param predicate
	 */
	public final void addPredicate( CSQueryPredicate predicate )
	{
		predicates.addElement(predicate);
		StringBuffer newArgumentName = new StringBuffer();
		newArgumentName.append("p");
		// The placeholder name is 1-based: after adding the first predicate the term is "p1",
		// matching the index - 1 lookup in createQueryString.
		newArgumentName.append(predicates.size());

		searchTerms.addElement(newArgumentName.toString());
	}

    /** <br>
     * Adds a predicate without converting it into a search term.
     * <br>
     * @param predicate
     */
	public final void addPredicateOnly( CSQueryPredicate predicate )
    {
	    predicates.addElement(predicate);
    }
	
    /** <br>
     * Adds a search term.
     * <br>
     * @param searchTerm
     */
	public final void addSearchTermOnly( String searchTerm ){
	    searchTerms.addElement(searchTerm);
	}
					  
	/** <br>
     * Parses the search pattern string into search term tokens.  
	 * <br>
	 * @param patternString
	 * @param numberPredicates
	 * @return Vector of search term tokens
	 * @throws CSException
	 */
	private final Vector parsePatternString( String patternString, int numberPredicates ) throws CSException
	{
		Vector terms = new Vector();
		int predicateCount = 0;
		//loop over the whole pattern
		for (int m = 0; m < patternString.length(); )
		{
			StringBuffer newPredicateName = null;
			Character currentChar = new Character(patternString.charAt(m));
			//handle parentheses
			if (currentChar.equals(LEFT_PARENTHESIS))
			{
				terms.add(LEFT_PARENTHESIS.toString());
				m++;
			} else if (currentChar.equals(RIGHT_PARENTHESIS))
			{
				terms.add(RIGHT_PARENTHESIS.toString());
				m++;
			} else if (currentChar.equals(LEFT_BRACKET))
			{
				terms.add(LEFT_BRACKET.toString());
				m++;
			} else if (currentChar.equals(RIGHT_BRACKET))
			{
				terms.add(RIGHT_BRACKET.toString());
				m++;
			}
			//handle Logical Term Operator
			else if (currentChar.equals(new Character('O')) || (currentChar.equals(new Character('o'))))
			{
				boolean isOrOperator = false;
				// At least two characters must remain for "OR"; any other word beginning with 'O'
				// makes the pattern invalid.
				if ((patternString.length() - m) >= 2)
				{
					String currentOperator =
						patternString.substring(m, (m + 2));
					if (currentOperator.equalsIgnoreCase(TERM_OPERATOR_OR))
					{
						terms.add(TERM_OPERATOR_OR);
					} else
					{
						isOrOperator = true;
					}
				} else
				{
					isOrOperator = true;
				}
				if (isOrOperator)
				{
					throw new CSException("Could not parse invalid pattern string: "
					+ patternString);
				} else
				{
					//skip the "OR"
					m = m + 2;
				}
			}
			else if (currentChar.equals(new Character('A')) || (currentChar.equals(new Character('a'))))
			{
				boolean isAndOperator = false;
				// At least three characters must remain for "AND"; any other word beginning with
				// 'A' makes the pattern invalid.
				if ((patternString.length() - m) >= 3)
				{
					String currentOperator =
						patternString.substring(m, (m + 3));
					if (currentOperator.equalsIgnoreCase(TERM_OPERATOR_AND))
					{
						terms.add(TERM_OPERATOR_AND);
					} else
					{
						isAndOperator = true;
					}
				} else
				{
					isAndOperator = true;
				}
				if (isAndOperator)
				{
					throw new CSException("Could not parse invalid pattern string: "
					+ patternString);
				} else
				{
					//skip the "AND"
					m = m + 3;
				}
			}
			//handle Predicates
			//CurrentChar must be one of "p" or "P"
			else if ((currentChar.equals(new Character('p'))) || (currentChar.equals(new Character('P'))))
			{
				//increment predicate count
				predicateCount++;
				newPredicateName = new StringBuffer();
				newPredicateName.append("p");
				newPredicateName.append(predicateCount);
				terms.add(newPredicateName.toString());
				//increment position by 1;
				m++;
			}
			else
			{
				//skip other characters especially spaces
				m++;
			}
		}
		// The number of placeholders in the pattern must equal the number of attribute parts
		// passed in, or construction fails.
		if (predicateCount != numberPredicates)
		{
			throw new CSException("Parsed less predicates from pattern string than expected. " +
                    "Pattern: " + patternString + ". Expected predicate number: " + numberPredicates);
		}
		return terms;
	}

	/** <br>
	 * Adds an "AND" to the search terms.
	 * <br>
	 */
	public final void and()
	{
		searchTerms.addElement(TERM_OPERATOR_AND);
	}

	/** <br>
	 * Returns number of archive ids, 0 if archiveIds are not set yet.
	 * <br>
	 * @return int Number of archive ids.
	 */
	public final int archiveIdsCount()
	{
		int result = 0;

		// Null archive ids count as 0 so callers need no null check.
		if (archiveIds != null)
		{
			result = archiveIds.length;
		}

		return result;
	}

	/** <br>
	 * Adds a close parenthesis to the search terms, so that a search 
	 * term can be encapsultated into parentheses.
	 * <br>
	 */
	public final void closeParentheses()
	{
		searchTerms.addElement(")");
	}

	/** <br>
	 * Creates the query string.
	 * This is the query String representation of the Query String instance.
	 * <br>
	 * @return the query string
	 */
	public final String createQueryString()
	{
		StringBuffer queryString = new StringBuffer();
		String termString = null;

		int termCount = searchTerms.size();
		//loop over all search terms
		for (int n = 0; n < termCount; n++)
		{
			//search term is predicate
			termString = (String)searchTerms.elementAt(n);
			//check and replace predicate in search pattern
			if (termString.startsWith("p"))
			{
				String predicateString =
					termString.substring(1, termString.length());
				//get index of predicate in term vector ( -1 because of String format and Vector indices)
				CSQueryPredicate predicate = predicateAt(new Integer(predicateString).intValue() - 1);
				String attributeName = predicate.getAttributeName();
				String operator = predicate.getOperator();
				String argument = predicate.getArgument();
				//create normalized String for predicate
				queryString.append("[");
				queryString.append(attributeName);
				queryString.append("] ");
				queryString.append(operator);
				queryString.append(" ");
				queryString.append(argument);
				queryString.append(" ");
			} else
			{
				//search term is static text
				queryString.append(termString);
				queryString.append(" ");
			}
		}
		// Every term is followed by a space, so trim removes the last trailing one.
		return (queryString.toString()).trim();
	}

	/** <br>
	 * Prints the search terms and the predicates to standard out.
	 * <br>
	 */
	public final void debugPrint()
	{
		 int predicatesNum, searchTermNum;
		 searchTermNum = searchTerms.size();
		 for (int m = 0; m < searchTermNum; m++)
		 {
			 System.out.println("searchTerm " + m + ": " + searchTerms.elementAt(m));
		 }
		 predicatesNum = predicateCount();
		 System.out.println("Number of predicates :" + predicatesNum);
		 predicatesNum = predicates.size();
		 for (int s = 0; s < predicatesNum; s++)
		 {
			 System.out.print("predicate " + s +  ": ");
			 ((CSQueryPredicate)predicates.elementAt(s)).debugPrint();
		 }
	}

  /** <br>
	 * Returns the archive ids used for the search, null if they have not been set.
	 * <br>
	 * @return the archive ids.
	 */
	public final String[] getArchiveIds()
	{
		return archiveIds;
	}

	/** <br>
	 * Returns a string representation of the query pattern. An example is:<br>
	 * (p1 OR p2) AND (p3 ... )"
	 * The place holders p1, p2, ... show the position of the Predicate objects in the
	 * search terms vector.
	 * <br>
	 * @return String representation of the query pattern
	 */
	public final String patternAsString()
	{
		 StringBuffer patternString = new StringBuffer();
		 int currentPredicate = 0;

		 int termCount = searchTerms.size();
		 for (int m = 0; m < termCount; m++)
		 {
			 String searchTerm = (String)(searchTerms.elementAt(m));
			 if (searchTerm.equalsIgnoreCase(TERM_OPERATOR_OR))
			 {
				 patternString.append("OR");
			 } else if (searchTerm.equalsIgnoreCase(TERM_OPERATOR_AND))
			 {
				 patternString.append("AND");
			 } else if (searchTerm.equals("(") || searchTerm.equals(")") || searchTerm.equals("[") || searchTerm.equals("]"))
			 {
				 patternString.append(searchTerm);
			 } else
			 {
				 //search Term is predicate
				 patternString.append("p");
				 // Placeholders are renumbered in order of appearance, not taken from the stored
				 // term name.
				 patternString.append(++currentPredicate);
			 }
			 patternString.append(" ");
		}
		return patternString.toString();
	 }

	/** <br>
	 * Returns the predicate found at the given zero-based position,
	 * null if there is none.
	 * <br>
	 * @param pos
	 * @return CSQueryPredicate
	 */
	public final CSQueryPredicate predicateAt(int pos)
	{
		CSQueryPredicate predicate = null;

		int predicateNum = predicates.size();
		// Out-of-range positions, including negative ones, return null instead of throwing.
		if ((predicateNum > 0) && (pos >= 0) && (pos < predicateNum))
		{
			predicate = (CSQueryPredicate)predicates.elementAt(pos);
		}
		return predicate;
	}

	/** <br>
	 * Returns the same as createQueryString() method.
	 * <br>
	 * @return String with normalized query String.
	 */
	public final String toString()
    {
        return (createQueryString());
    }

	/** <br>
	 * Returns the repository id.
	 * <br>
	 * @return Returns the repositoryId.
	 */
	public final String getRepositoryId()
    {
        return repositoryId;
    }

	/** <br>
	 * Returns the filter item type of the result.
	 * <br>
	 * @return CSItemClassification - the filtered item type
	 */
	public final CSItemClassification getResultItemType()
    { 
        return resultItemType;
    }

	
	/** <br>
	 * Returns the base file name by which retrieved Documents' contents
	 * are saved as files.
	 * <br>
	 * @return String The base file name by which retrieved Documents' contents
	 * are saved as files.
	 */
	public final String getReturnFilesBaseName()
    {
        return returnFilesBaseName;
    }

	/** <br>
	 * Returns the search terms vector.
	 * <br>
	 * @return Vector
	 */
	public final Vector getSearchTerms()
	{
		 return searchTerms;
	}

	/** <br>
	 * Adds an opened parenthesis to the search term String, 
	 * as part of the search request string.
	 * <br>
	 */
	public final void openParentheses()
	{
		searchTerms.addElement("(");
	}

	/** <br>
	 * Adds an "or" to the search term String, as part of the search request string.
	 * <br>
	 */
	public final void or()
	{
		searchTerms.addElement(TERM_OPERATOR_OR);
	}

	/** <br>
	 * Query String parser.
	 * <br>
	 * @param queryString queryString to parse
	 * @throws CSException
	 */
	private final void parseQueryString( String queryString ) throws CSException
	{
		int length = queryString.length();
		int counter = 0;
		int index = 0;
		int status = 0;
		//0=begin
		//1=attribute name read
		//2=operator read, double-quoted argument expected
		//3=comparison operator read, argument expected
		//4=after argument
		//5=there was an error
		//6=operator read, single-quoted argument expected
		CSQueryPredicate predicate = new CSQueryPredicate();
		// State 4 is the only state that accepts ')', AND or OR; state 0 is the only one that
		// accepts '(' or '['.
		while (index < length)
		{
			// index already points past tempChar, so every branch below uses index - 1 for the
			// current character.
			Character tempChar = new Character(queryString.charAt(index++));
			if (tempChar.equals(LEFT_PARENTHESIS))
			{
				//open bracket
				if (status == 0)
				{
					openParentheses();
					// counter tracks open parentheses; it must be 0 after the loop or an exception
					// is thrown.
					counter++;
				} else
				{
					status = 5;
				}
			} else if (tempChar.equals(RIGHT_PARENTHESIS))
			{
				//close bracket
				if (status == 4)
				{
					closeParentheses();
					counter--;
				} else
				{
					status = 5;
				}
			} else if (tempChar.equals(LEFT_BRACKET))
			{
				// attribute name in brackets
				if (status == 0)
				{
					// The attribute name is the text between '[' and the next ']'; a missing ']'
					// is a syntax error.
					int beginAttrName = index;
					String attribute = null;
					int endAttrName =
						queryString.indexOf(RIGHT_BRACKET.charValue(), index);
					if (endAttrName != -1)
					{
						attribute =
							queryString.substring(beginAttrName, endAttrName);
						predicate.setAttributeName(attribute);
						index = endAttrName + 1;
						status = 1;
					} else
					{
						status = 5;
					}
				} else
				{
					status = 5;
				}
			} else if ((tempChar.equals(LOWER_L) || tempChar.equals(UPPER_L)) && status != 3) // "l" or "L"
			{
				if (status == 1)
				{
					String operator = null;
					try
					{
						// Reads the 'L' already consumed plus the next three characters; a string
						// too short to hold "LIKE" is a syntax error.
						operator = (queryString.substring(index - 1, index + 3)).toUpperCase();
					}
					catch (IndexOutOfBoundsException ex)
					{
						status = 5;
						break;
					}
					if (operator.equals("LIKE"))
					{
						predicate.setOperator(operator);
						index += 3;	

						Character quotation = null;
						try
						{
							quotation = new Character(queryString.charAt(index));
						}
						catch (IndexOutOfBoundsException ex)
						{
							status = 5;
							break;
						}
						while (quotation.equals(SPACE))
						{
							index++;
							try
							{
								quotation = new Character(queryString.charAt(index));
							}
							catch (IndexOutOfBoundsException ex)
							{
								status = 5;
								break;
							}
						}
						// LIKE arguments must be double-quoted; only CONTAINS also accepts single
						// quotes (status 6).
						if (quotation.equals(QUOTATION))
						{
							status = 2;
						} else
						{
							status = 5;
						}

					} else
					{
						status = 5;
					}
				} else
				{
					status = 5;
				}
			} else if ((tempChar.equals(LOWER_C) || tempChar.equals(UPPER_C)) && status != 3) // "c" or "C"
			{
				if (status == 1)
				{
					String operator = null;
					String temp = null;
					try
					{
						operator = (queryString.substring(index - 1, index + 7)).toUpperCase();
					}
					catch (IndexOutOfBoundsException ex)
					{
						status = 5;
						break;
					}
					if (operator.equalsIgnoreCase(OPERATOR_CONTAINS_AS_STRING))
					{
						try
						{
							temp = new Character(queryString.charAt(index + 7)).toString();
						}
						catch (IndexOutOfBoundsException ex)
	    	            	{
	    	            		status = 5;
	    	            		break;
	    	            	}
	    	            // An '=' right after CONTAINS means a flag digit follows, so the operator
	    	            // is re-read as 10 characters.
	    	            if (temp.equals("="))
	    	            {
							try
							{
								operator = (queryString.substring(index - 1, index + 9)).toUpperCase();
							}
							catch (IndexOutOfBoundsException ex)
							{
								status = 5;
								break;
							}
						}
	    	            // Only CONTAINS, CONTAINS=1 and CONTAINS=0 are accepted.
	    	            if (operator.equalsIgnoreCase(OPERATOR_CONTAINS_AS_STRING) || operator.equalsIgnoreCase(OPERATOR_CONTAINS_AS_STRING+"=1") || operator.equalsIgnoreCase(OPERATOR_CONTAINS_AS_STRING+"=0"))
	    	            {
	    	            	if (operator.equalsIgnoreCase(OPERATOR_CONTAINS_AS_STRING)){
	    	            		// A bare CONTAINS is stored as CONTAINS=1 and index skips the
	    	            		// remaining 7 letters.
	    	            		operator = OPERATOR_CONTAINS_AS_STRING+"=1";
	    	            		index += 7;
	    	            	} else{
	    	            		// For "CONTAINS=1" (10 characters) index moves 9 past the 'C'
	    	            		// already consumed.
	    	            		index += operator.length()-1;
	    	            	}
	    					predicate.setOperator(operator);
							Character quotation = null;
							try
							{
								quotation = new Character(queryString.charAt(index));
							}
							catch (IndexOutOfBoundsException ex)
			    	            	{
			    	            		status = 5;
			    	            		break;
			    	            	}
			    	            while (quotation.equals(SPACE)){
							index++;
							try
							{
								quotation = new Character(queryString.charAt(index));
							}
							catch (IndexOutOfBoundsException ex)
			    	            	{
			    	            		status = 5;
			    	            		break;
			    	            	}
						}
	    	            if (quotation.equals(QUOTATION))
	    	            {
	    	            	status = 2;
	    	            } else if(quotation.equals(SINGLEQUOTATION)){
	    	            	status = 6;
	    	            } else
	    	            {
	    	            	status = 5;
	    	            }
	    	            }
	    	            else
	    	            {
	    	            	status = 5;
	    	            }
					} else
					{
						status = 5;
					}
				} else
				{
					status = 5;
				}
			} else if (tempChar.equals(LARGER) || tempChar.equals(LESS) || tempChar.equals(EQUAL)) // "<", ">", "="
			{
				if (status == 1)
				{
					int stringlength = 0;
					char tempCh;
					try
					{
						tempCh = queryString.charAt(index);
					}
					catch (IndexOutOfBoundsException ex)
            {
            	status = 5;
            	break;
            }
            if (tempChar.equals(LESS))
            {
            	// Two-character operators are "<>", "<=" and ">="; stringlength 1 takes the second
            	// character into the operator.
            	if ((tempCh == LARGER) || (tempCh == EQUAL))
				{
						stringlength = 1;
					}
				} else if (tempChar.equals(LARGER))
				{
					if (tempCh == EQUAL)
					{
						stringlength = 1;
					}
				}
				// index - 1 is the operator's first character because index was already advanced
				// past it.
				String operator = queryString.substring(index - 1, index + stringlength);
				predicate.setOperator(operator);
				index = index + stringlength;
				status = 3;
			} else
			{
				status = 5;
			}
		} else if ((tempChar.equals(LOWER_A) || tempChar.equals(UPPER_A)) && status != 3) // "a", "A"
		{
			if (status == 4)
			{
				String operator = null;
				try
				{
					// In status 4 the 'A' must start "AND"; after it a new predicate may begin
					// (status 0).
					operator = (queryString.substring(index - 1, index + 2)).toUpperCase();
				}
				catch (IndexOutOfBoundsException ex)
	            	{
	            		status = 5;
	            		break;
	            	}
	            if (operator.equals(TERM_OPERATOR_AND)) {
					and();
					index += 2;
					status = 0;
				} else
				{
					status = 5;
				}
			} else
			{
				status = 5;
			}
		} else if ((tempChar.equals(LOWER_O) || tempChar.equals(UPPER_O)) && status != 3) // "o", "O"
		{
			if (status == 4)
			{
				String operator = null;
				try
				{
					// In status 4 the 'O' must start "OR"; index then skips the 'R'.
					operator = (queryString.substring(index - 1, index + 1)).toUpperCase();
				}
				catch (IndexOutOfBoundsException ex)
	    	            	{
	    	            		status = 5;
	    	            		break;
	    	            	}
	    	            if (operator.equals(TERM_OPERATOR_OR))
	    	            {
				or();
				index++;
				status = 0;
			} else
			{
				status = 5;
			}
		} else
		{
		                        status = 5;
		                }
		         }
		                else if (tempChar.equals(SPACE))
		                {
		                    //ignore spaces
		                }
		                else
		                {
		                    if (status == 2 || status == 6)
		                    {
		                        int anzahlQuotationMarks = 0;
		                        int delimIndex = index - 1;
		                        boolean last = false;
		                        Character quotationDelim = new Character(' ');
		                        if (status == 6){
		                        	quotationDelim = SINGLEQUOTATION;
		                        } else {
		                        	quotationDelim = QUOTATION;
		                        }
		                        do
		                        {
		                            // The search starts at the opening quote itself (index - 1),
		                            // so the first match is the opening mark and the count becomes
		                            // odd.
		                            delimIndex = queryString.indexOf(quotationDelim.charValue(), delimIndex);
		                            if (delimIndex != -1)
		                            {
		                                anzahlQuotationMarks++;
		                                if (anzahlQuotationMarks % 2 != 0)
		                                {
		                                    delimIndex += 1;
		                                }
		                                else
		                                {
		                                    //the closing quotation mark may be the last character
		                                	Character char1 = null;
		                                    try
		                                    {
		                                        char1 = new Character(queryString.charAt(delimIndex +1 ));
		                                    }
		                                    catch (IndexOutOfBoundsException ex)
		                                    {
		                                        // The closing quote is the last character of the
		                                        // query string, so the argument ends there.
		                                        last = true;
		                                        break;
		                                    }
		                                    // A quote mark directly after an even-numbered one is
		                                    // an escaped quote inside the argument, not its end,
		                                    // so it is counted and both marks are skipped.
		                                    if (char1.equals(quotationDelim))
		                                    {
		                                        // Signal, dass der zweite ' gleich nach dem ersten kommt, dh, dass es sich um ein Quotation-Mark handelt und nicht um das Ende des Ausdrucks
		                                        anzahlQuotationMarks++;
		                                        delimIndex += 2;
		                                    }
		                                    else
		                                    {
		                                        last = true;
		                                        break;
		                                    }
		                                }
		                            }
		                            else
		                            {
		                                last = false;
		                                break;
		                            }
		                        } while (true);
		                        // A predicate is accepted only when the scan stopped on a closing
		                        // quote and the count of quote marks is even, so doubled quotes
		                        // inside the argument are balanced.
		                        if (last && anzahlQuotationMarks % 2 == 0)
		                        {
		                            String argument = queryString.substring(index - 1, delimIndex + 1);
		                            predicate.setArgument(argument);
		                            index = delimIndex + 1;
		                            addPredicate(predicate);
		                            predicate = new CSQueryPredicate();
		                            status = 4;
		                        }
		                        else
		                        {
		                            status = 5;
		                        }
		                    }
		                    else if (status == 3)
		                    {
		                        if (new Character(queryString.charAt(index -1)).equals(QUOTATION))
		                        {
		                            int beginValue = index;
		                            int endValue = 0;
		                            //doubled quotation marks are part of the argument
		                            do {
		                                endValue = queryString.indexOf(QUOTATION.charValue(), beginValue);
		                                beginValue = endValue + 2;
		                            } while (endValue + 1 < queryString.length() &&
		                                new Character(queryString.charAt(endValue + 1)).equals(QUOTATION));
		                            if (endValue != -1)
		                            {
		                                String argument =queryString.substring(index - 1,endValue + 1);
		                                predicate.setArgument(argument);
		                                index = endValue + 1;
		                                addPredicate(predicate);
		                                predicate = new CSQueryPredicate();
		                                status = 4;
		                            }
		                            else
		                            {
		                                status = 5;
		                            }
		                        }
		                        else
		                        {
		                            int beginValue = index;
		                            int endValue = 0;
		                            endValue = queryString.indexOf(SPACE.charValue(), beginValue);
		                            int rightBracket = queryString.indexOf(RIGHT_PARENTHESIS.charValue(), beginValue);
		                            // Both are -1 only when neither a space nor a ')' follows, so
		                            // the argument runs to the end of the string.
		                            if (rightBracket == endValue)
		                            {
		                                endValue = queryString.length();
		                            } 
		                            else if (rightBracket != -1 && (rightBracket < endValue || endValue == -1))
		                            {
		                                endValue = rightBracket;
		                            }
		                            String argument = queryString.substring(index - 1,endValue);
		                            predicate.setArgument(argument);
		                            index = endValue;
		                            addPredicate(predicate);
		                            predicate = new CSQueryPredicate();
		                            status = 4;
		                        }
		                    }
		                    else
		                    {
		                        status = 5;
		                    }
		                }
		                // Parsing stops at the first error; the exception is thrown after the
		                // loop.
		                if( status == 5)
		                {
			            	break;
			            }
		            }
		            if (status == 5)
		            {
		                throw new CSException("invalid query string syntax: " +
		                queryString);
		            }
		            // Unbalanced parentheses are checked only after the syntax check passes.
		            if (counter < 0)
		            {
		                throw new CSException("to many brackets closed in query string: " +
		                queryString);
		            }
		            else if (counter > 0)
		            {
		                throw new CSException("some brackets are not closed in query string: "+
		                queryString);
		            }
	}

    /** <br>
     * Returns the number of predicates in the query object. 
     * <br>
     * @return int The number of predicates in the query object. 
     */
    public final int predicateCount()
    {
        return predicates.size();
    }

	/** <br>
	 * Sets the archive ids used for the search.
	 * <br>
	 * @param archiveIds The archiveIds to set.
	 */
	public final void setArchiveIds(String[] archiveIds)
	{
		this.archiveIds = archiveIds;
	}

    /** <br>
     * Sets the repository id.
     * <br>
     * @param repositoryId
     */
    public final void setRepositoryId(String repositoryId)
    { 
        this.repositoryId = repositoryId;
    }

	/** <br>
	 * Sets the filter item type of the result.
	 * <br>
	 * @param resultItemType
	 */
	public final void setResultItemType( CSItemClassification resultItemType )
    { 
        this.resultItemType = resultItemType;
    }

	/** <br>
	 * Sets the base file name by which retrieved Documents' contents are saved as files.
	 * <br>
	 * @param returnFilesBaseName The returnFilesBaseName to set.
	 */
	public final void setReturnFilesBaseName(String returnFilesBaseName)
    {
        this.returnFilesBaseName = returnFilesBaseName;
    }

	/** <br>
	 * Get the number of contents to return from this query .
	 * @return int 
	 */
	public final int getMaxContentHits()
    {
        return maxContentHits;
    }

    /** <br>
     *Get the total number of hits query could return
     * @return int 
     */
    public final int getMaxHits()
    {
        return maxHits;
    }

	/** <br>
	 * Set the number of contents to return from this query .
	 * @param maxContentHits int 
	 */
	public final void setMaxContentHits(int maxContentHits)
    {
        this.maxContentHits = maxContentHits;
    }

	/** <br>
	 *Set the total number of hits query should return
	 * @param maxHits int 
	 */
	public final void setMaxHits(int maxHits)
    {
        this.maxHits = maxHits;
    }

	/**
	 * @return Vector
	 */
	public Vector getPredicates() {
		return predicates;
	}

	/**
	 * @param vector
	 */
	public void setPredicates(Vector vector) {
		predicates = vector;
	}

	/**
	 * @return the search pattern
	 */
	public String getSearchPattern() {
		return searchPattern;
	}

	/**
	 * @param searchPattern the search pattern to set
	 */
	public void setSearchPattern(String searchPattern) {
		this.searchPattern = searchPattern;
	}
}
