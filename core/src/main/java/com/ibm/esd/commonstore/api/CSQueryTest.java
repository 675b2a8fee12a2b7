/*
 * Runs sample query strings through CSQuery's parser and prints the parsed result to the console
 * instead of asserting on it. Each test builds a CSQuery from one string, then printCSQuery reads
 * the query's predicate vector and search-term vector and traces every entry with a 1-based index.
 * A test fails only when an Exception escapes, because it is rethrown; any other Throwable is
 * printed and swallowed. JUnit 3 runs only the methods whose names start with "test".
 */
package com.ibm.esd.commonstore.api;

import java.util.Vector;

import junit.framework.TestCase;

public class CSQueryTest extends TestCase {
	
	
	/**
	 * JUnit 3 constructor; the name picks the test method that this instance runs.
	 */
	public CSQueryTest(String name) {
		super(name);
	}
	
	/**
	 * Test for a simple query.
	 */
	public void testT01() throws Exception {
		try {
            // Test Program.
			String  sAgent      = null;
			String  rId         = new String();
			String  sSearchExpr = new String();
			String  sDetails    = new String();
			String  item1Id     = new String();

			System.out.println("testT01 starts!");
			// Mixes single- and double-quoted values, a parenthesised group, no spaces around OR
			// and a lowercase "like", which setOperator accepts case-insensitively and stores as
			// "LIKE".
			String strQuery = "([SCustNo]='123' AND [invoiceNo]>'100')OR[date]like\"2002\"";
			System.out.println("strQuery: '"+strQuery+"'.");
			CSQuery csQuery = new CSQuery(strQuery);
			
			//print the structure of the query
			this.printCSQuery(csQuery);
		
		}catch (Exception e) {
			System.out.println("Throwable Exception in testT01 occurred!");
			e.printStackTrace();
			// Rethrowing lets JUnit report the failure. The Throwable branch below catches only
			// Errors, which are printed and not rethrown, so the test still passes in that case.
			throw e;
		}catch (Throwable e) {
			System.out.println("Exception in testT01 occurred!");
			e.printStackTrace();
		}
    }
   
	/**
	 * Test for a simple query.
   */
	public void testT02() throws Exception {
		try {
      // Test Program.
			String  sAgent      = null;
			String  rId         = new String();
			String  sSearchExpr = new String();
			String  sDetails    = new String();
			String  item1Id     = new String();

			System.out.println("testT02 starts!");
			// Unquoted numeric values with "=", which setOperator stores as "==".
			String strQuery = "[SCustId]=123 OR [SCustId]=124";
			System.out.println("strQuery: '"+strQuery+"'.");
			CSQuery csQuery = new CSQuery(strQuery);
		
			//print the structure of the query
			this.printCSQuery(csQuery);
		
		}catch (Exception e) {
			System.out.println("Throwable Exception in testT01 occurred!");
			e.printStackTrace();
			throw e;
		}catch (Throwable e) {
			System.out.println("Exception in testT01 occurred!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Test for parentesis queries.
	 */
	public void testT03() throws Exception {
		try {
			// Test Program.
			String  sAgent      = null;
			String  rId         = new String();
			String  sSearchExpr = new String();
			String  sDetails    = new String();
			String  item1Id     = new String();

			System.out.println("testT03 starts!");
			String strQuery = "([SCustId]>1 AND [SNameF] = \"Huber\")";
			System.out.println("strQuery: '"+strQuery+"'.");
			CSQuery csQuery = new CSQuery(strQuery);
			
			//print the structure of the query
			this.printCSQuery(csQuery);
		
		}catch (Exception e) {
			System.out.println("Throwable Exception in testT01 occurred!");
			e.printStackTrace();
			throw e;
		}catch (Throwable e) {
			System.out.println("Exception in testT01 occurred!");
			e.printStackTrace();
		}
	}
	
	public void testT04() throws Exception {
		try {
			// Test Program.
			String  sAgent      = null;
			String  rId         = new String();
			String  sSearchExpr = new String();
			String  sDetails    = new String();
			String  item1Id     = new String();

			System.out.println("\ntestT04 starts!");
			// A single predicate in parentheses, with a space before the closing bracket.
			String strQuery = "([SCustId]>1 )";
			System.out.println("strQuery: '"+strQuery+"'.");
			CSQuery csQuery = new CSQuery(strQuery);
			//print the structure of the query
			printCSQuery(csQuery);
		
		}catch (Exception e) {
			System.out.println("Throwable Exception in testT01 occurred!");
			e.printStackTrace();
			throw e;
		}catch (Throwable e) {
			System.out.println("Exception in testT01 occurred!");
			e.printStackTrace();
		}
    }
   
    
    
    
    /**
     * Helperfunktion for querytest.
     * It prints the predicates and the query
     */
	public void printCSQuery(CSQuery csQuery){
	   	  Vector predicates = null;
	   	  Vector searchTerms = null;
	   	  String  sType = null;
	   	  String  sTokenId = null;

	   	  // Each element of predicates is cast to CSQueryPredicate below, so any other element
	   	  // type throws ClassCastException.
	   	  predicates = csQuery.getPredicates();
	   	  searchTerms = csQuery.getSearchTerms();
		  // The trace output has no assertions, so the parsed structure has to be checked by
		  // reading the console.
		  trace("CSQuery contains '"+predicates.size()+"' predicates.");

		  for (int j = 0; j < predicates.size(); j++)
		  {
			CSQueryPredicate predicate = (CSQueryPredicate) predicates.get(j);
			trace("   "+(j+1)+")  Name: '"+predicate.getAttributeName()+"'  operator: '"+predicate.getOperator()+"'  value: '"+predicate.getArgument()+"'");
		  }
		  trace("CSAgentQueryICM contains '"+searchTerms.size()+"' searchTerms.");
		  for (int j = 0; j < searchTerms.size(); j++)
		  {
			trace("   "+(j+1)+":  '"+searchTerms.get(j)+"'");
		  }
  }
	
	/**
	 * Without the "test" prefix, JUnit 3 reflection skips this method, so it runs only when called
	 * directly. The inner try catches every failure from the constructor, so the outer catch never
	 * sees a parse error.
	 */
	public void _testT0n() throws Exception {
		try {
			// Test Program.
			String  sAgent      = null;
			String  rId         = new String();
			String  sSearchExpr = new String();
			String  sDetails    = new String();
			String  item1Id     = new String();

			System.out.println("Hallo Mira");
			String strQuery = "([SCustNo]='123' AND [invoiceNo]>'100')OR[date]like\"2002\"";
			try {
				CSQuery query = new CSQuery(strQuery);
			}catch (Exception e) {
				System.out.println("Error in TestMira");
				e.printStackTrace();
			}catch (Throwable t) {
				System.out.println("Error in TestMira");
				t.printStackTrace();
			}
	   	      
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
   
	/**
	 * Writes each line straight to System.out with no buffering or prefix.
	 */
	private void trace (String theString) {
		System.out.println(theString);
	}
}
