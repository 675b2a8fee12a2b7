package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.util.comm.cs.CS_SearchAttrPart;

/**
 *  Store the complete information of ONE predicate of a Common Store query.
 */
public class CSQueryPredicate
{
	
	/**
	 * Operator names are kept exactly as the comparison set below expects; setOperator stores one
	 * of these constants or an upper-cased CONTAINS/SCORE form.
	 */
	public static final String OPERATOR_LIKE = "LIKE";
	public static final String OPERATOR_LESS = "<";
	public static final String OPERATOR_LARGER = ">";
	public static final String OPERATOR_LESS_OR_EQUAL = "<=";
	public static final String OPERATOR_LARGER_OR_EQUAL = ">=";
	public static final String OPERATOR_EQUALS = "==";
	public static final String OPERATOR_NOT_EQUALS = "<>";
	public static final String TEXTOPERATOR_CONTAINS_SHORT = "CONTAINS";
	public static final String TEXTOPERATOR_CONTAINS = "CONTAINS=1";
	public static final String TEXTOPERATOR_NOT_CONTAINS = "CONTAINS=0";
	public static final String TEXTOPERATOR_SCORE = "SCORE";   
	
	/**
	 * Fields start as empty strings, so a default-constructed predicate prints and reads as empty
	 * rather than null.
	 */
	private String attributeName = new String();
	private String operator = new String();
	private String argument = new String();
	
	/**
	 * Constructor.
	 */  
	public CSQueryPredicate()
	{
		
	}
	
	/**
	 * Copy constructor.
	 */  
	public CSQueryPredicate(CSQueryPredicate input)
	{
		// Fields are only copied when the input is a different object. String fields are
		// immutable, so sharing the references is enough.
		if (this != input) 
		{
				this.argument = input.argument;
				this.operator = input.operator;
				this.attributeName = input.attributeName;
		}
	}
   
	/**
	 * Constructor.
	 * @param name Name of an attribute or keypart if dealing with querys
	 * @param operator Operator
	 * @param value The value to compare the given attribute or keypart with
	 */  
	public CSQueryPredicate(String name, String operator, String value)
		throws CSException
	{
		// Goes through setOperator so the operator is checked and normalised; an unknown operator
		// throws CSException before the argument is set.
		this.setAttributeName(name);
		this.setOperator(operator);
		this.setArgument(value);
	}
   
	
	/** Constructor.
	 *  Constructs a CSQueryPredicate object out of a CS_SearchAttrPart object.
	 */
	public CSQueryPredicate(CS_SearchAttrPart predicatePart) 
	throws CSException
	{
		this();
		if (predicatePart == null) {
			throw new CSException("predicatePart == null");
		}
		String name = predicatePart.getAttrName();
		String op = predicatePart.getAttrOperator();
		String val = predicatePart.getAttrValue();
		// Name, operator and value are all required. A null or empty value for any of them is
		// rejected here rather than producing a half-filled predicate.
		if (name == null || name.equals("")
			|| op == null || op.equals("")
			|| val == null || val.equals(""))
		{
			throw new CSException("missing data in CS_SearchAttrPart predicatePart");
		}
		this.setAttributeName(name);
		this.setOperator(op);
		this.setArgument(val);		
	}
	
	
	/**
	 * Outputs the content of this object to the console, for debugging reasons.
	 */
	public final void debugPrint()
	{
		System.out.println(this.attributeName + " " + this.operator + " " + this.argument);
	}
   
	/**
	 * The right side of the predicate, like in <BR>
	 *  attributeName OPERATOR argument
	 *   or<BR>
	 *  keypartName OPERATOR argument
	 */  
	public final String getArgument()
	{
		return argument;
	}
   
	/**
	 * @return Name 
	 */  
	public final String getAttributeName()
	{
		return attributeName;
	}

	/**
	 * @return Operator 
	 */  
	public final String getOperator()
	{
		return operator;
	}
   
	/**
	 * Argument's value. This is not checked for semantical content
	 * or correctness.
	 */
	public final void setArgument(String value)
	{
		argument = value;
	}

	/**
	 * Sets the name of the attribute or keypart this predicate tests on.
	 */
	public final void setAttributeName(String value)
	{
		attributeName = value;
	}
   
	/**
	 * @exception CSException illegal predicate operator.
	 */  
	public final void setOperator(String value)
		throws CSException
	{
		// Both "=" and "==" are stored as "==". A null value throws NullPointerException here, not
		// CSException.
		if (value.equals("=") || value.equals(OPERATOR_EQUALS)) {
			this.operator = OPERATOR_EQUALS;
		}
		else if (value.equals(OPERATOR_NOT_EQUALS))
		{
			operator = OPERATOR_NOT_EQUALS;
		}
		else if (value.equals(OPERATOR_LARGER))
		{
			operator = OPERATOR_LARGER;
		}
		else if (value.equals(OPERATOR_LARGER_OR_EQUAL))
		{
			operator = OPERATOR_LARGER_OR_EQUAL;
		}
		else if (value.equals(OPERATOR_LESS))
		{
			operator = OPERATOR_LESS;
		}
		else if (value.equals(OPERATOR_LESS_OR_EQUAL))
		{
			operator = OPERATOR_LESS_OR_EQUAL;
		}
		else if (value.equalsIgnoreCase(OPERATOR_LIKE))
		{
			operator = OPERATOR_LIKE;
		}
		else if (value.toUpperCase().startsWith(TEXTOPERATOR_CONTAINS_SHORT.toUpperCase())) // including =1
		{
			operator = value.toUpperCase();
		}
		else if (value.toUpperCase().startsWith(TEXTOPERATOR_CONTAINS.toUpperCase()))
		{
			operator = value.toUpperCase();
		}
		else if (value.toUpperCase().startsWith(TEXTOPERATOR_NOT_CONTAINS.toUpperCase()))
		{
			operator = value.toUpperCase();
		}
		else if (value.toUpperCase().startsWith(TEXTOPERATOR_SCORE.toUpperCase()))
		{
			operator = value.toUpperCase();
		}
		else 
			throw new CSException("unsupported predicate operator: "+value);
	}
}
