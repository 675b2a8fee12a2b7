package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.httpdp.CSUrlSplitter;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.util.Vector;

/**
 * Search Pattern description object used by CSSearchInItemJob
 */
public class CSSearchInItemPattern {
	/**
	 * frequently used for logging and tracing
	 */
	private CSMessagingHelper messaging = null;

	/**
	 * the parsed search pattern parts
	 */
	private Vector searchParts = null;

	/**
	 * Constructor
	 * 
	 * @exception com.ibm.esd.commonstore.exception.CSInitFailedException
	 */
	public CSSearchInItemPattern() throws CSInitFailedException {
		super();
		searchParts = null;
		// searchParts stays null here, so patternMatches, getNumberOfSearchParts and print throw
		// until a pattern is built.
		messaging = new CSMessagingHelper(this);
	}// constructor()

	/**
	 * Constructor
	 * 
	 * @param pattern
	 *            Pattern description String from search in item
	 * @exception com.ibm.esd.commonstore.exception.CSInternalException
	 */
	public CSSearchInItemPattern(String pattern) throws CSInternalException {
		super();
		messaging = new CSMessagingHelper(this);
		buildSearchPattern(pattern);
	}// constructor()

	/**
	 * Convert the Search Pattern String into an array of pattern parts
	 * 
	 * @param pattern
	 *            Pattern description String from search in item
	 */
	private void buildSearchPattern(String pattern) throws CSInternalException {
		CSSearchInItemPatternPart patternPart = null;
		String field = null;
		int partCount = 0; // searchPatternPart counter
		int indexStart = 0; // start index of the current field
		int indexStop = 0; // index of the next separator
		int offset = 0; // start offset
		int length = 0; // string length

		trace("buildSearchPattern starting...");
		searchParts = new Vector();
		try {
			// The pattern is a sequence of "offset+length+value" terms separated by "#", for
			// example "3+0+abc#10+5+x" gives two parts. The loop ends once no further separator is
			// found.
			while (indexStop >= 0) {
				// The counter is reset for every term; a term is kept only when all three fields
				// were read.
				partCount = 0;
				// get offset value
				indexStop = pattern.indexOf("+", indexStart);
				if (indexStop >= 0) {
					offset = Integer.parseInt(removeBlanks(pattern.substring(
							indexStart, indexStop)));
					indexStart = indexStop + 1;
					partCount++;
					indexStop = pattern.indexOf("+", indexStart);
				}

				// get length
				if (indexStop >= 0) {
					length = Integer.parseInt(removeBlanks(pattern.substring(
							indexStart, indexStop)));
					indexStart = indexStop + 1;
					partCount++;

					// get value
					indexStop = pattern.indexOf("#", indexStart);
					// The last term has no trailing "#", so its value runs to the end of the
					// string and the term is completed here.
					if (indexStop < 0) {
						field = CSUrlSplitter.decodeString(pattern
								.substring(indexStart));
						partCount++;
					}
				}

				// get value
				if (indexStop >= 0) {
					field = CSUrlSplitter.decodeString(pattern.substring(
							indexStart, indexStop));
					indexStart = indexStop + 1;
					partCount++;
				}

				// A term with one or two fields is rejected; zero fields, as after a trailing "#"
				// or an empty remainder, ends the loop without error.
				if (partCount == 3) { // create seachPatternPart object
					patternPart = new CSSearchInItemPatternPart(offset, length,
							field);
					searchParts.addElement(patternPart);
					partCount = 0;
				} else if (partCount > 0 && partCount < 3) {
					trace("SearchPattern from CSSearchInItemJob is invalid. One searchTerm is not complete.  Pattern='"
							+ pattern + "'.");
					throw new CSInternalException(
							"SearchPattern from CSSearchInItemJob is invalid. One searchTerm is not complete.  Pattern='"
									+ pattern + "'.");
				}

			}
		}

		catch (NumberFormatException nfe) {
			// A non-numeric offset or length, including an empty one, arrives here and is reported
			// as an internal exception.
			trace("An NumberFormatException occured in [buildSearchPattern]: '"
					+ nfe.getMessage() + "'");
			throw new CSInternalException(
					"An NumberFormatException occured in [buildSearchPattern]: '"
							+ nfe.getMessage() + "'");
		}

		trace("buildSearchPattern ended");
	}// buildSearchPattern()

	/**
	 * check, whether the patternParts match to input lines.
	 * 
	 * @param inputLine
	 * @param caseSensitive
	 *            whether the comparison is case sensitive
	 * 
	 * @return true, if all parts match the inputLine
	 */
	public boolean patternMatches(String inputLine, boolean caseSensitive) {
		CSSearchInItemPatternPart patternPart = null;
		String searchTerm = null;
		String fieldString = null;
		int offset = 0;
		int length = 0;
		boolean returnCode = true;

		try {
			// Parts are combined with AND: the loop stops at the first part that fails. An empty
			// part list always matches.
			for (int i = 0; i < searchParts.size() && returnCode; i++) {
				patternPart = (CSSearchInItemPatternPart) searchParts.get(i);
				offset = patternPart.getOffset();
				length = patternPart.getLength();
				fieldString = patternPart.getPattern();

				// The line must be long enough to hold the pattern at the offset; a null line or
				// one too short counts as no match.
				if (inputLine != null
						&& inputLine.length() >= offset + fieldString.length()) {
					// Length 0 means the value must start exactly at the offset; a positive length
					// means it may appear anywhere inside the window offset..offset+length.
					if (length == 0) { // left justified

						if (caseSensitive) {
							returnCode = inputLine.substring(offset)
									.startsWith(fieldString);
						} else { // case insensitive
							returnCode = inputLine.substring(offset)
									.toLowerCase().startsWith(
											fieldString.toLowerCase());
						}
					} else { // free format
						// If offset+length runs past the line end, the window is cut at the line end.
						searchTerm = inputLine
								.substring(offset, Math.min(offset + length, inputLine.length()));
						int indexStop = 0;

						if (caseSensitive) {
							indexStop = searchTerm.indexOf(fieldString);
						} else {
							indexStop = searchTerm.toLowerCase().indexOf(
									fieldString.toLowerCase());
						}

						if (indexStop < 0) {
							returnCode = false;
						}
					}// if (length == 0)
				} // if(inputLine.length()...
				else {
					returnCode = false;
					trace("patternMatches: offset+patternLength in inputLine is greather than the inputLine length.  LineLength="
							+ (inputLine == null ? 0 : inputLine.length())
							+ " offset="
							+ offset
							+ " length="
							+ length + "  line='" + inputLine + "'");
				}
			}// for (int i=0; i < searchParts.size() && returnCode; i++)

		} // try ...
		catch (Exception e) {
			trace("Error in function patternMatches: '" + e.getMessage()
					+ "'  LineLength ="
					+ (inputLine == null ? 0 : inputLine.length()) + " offset="
					+ offset + " length=" + length + "  line='" + inputLine
					+ "'");
			returnCode = false;
		}

		return (returnCode);
	}// patternMatches()

	/**
	 * Removes all Blanks from the input string
	 * 
	 * @param inputString
	 *            The string that contains blanks
	 * @return the input string - without blanks
	 */
	public String removeBlanks(String inputString) {
		String outputString = new String("");
		String character = new String();
		for (int i = 0; i < inputString.length(); i++) {
			// Only the space character is removed; tabs and other whitespace stay, and parseInt
			// will reject them.
			if (inputString.charAt(i) != ' ')
			{
				character = inputString.substring(i, i + 1);
				outputString = outputString.concat(character);
			}
		}
		return outputString;
	}// removeBlanks

	/**
	 * Return the vector of SearchPatterParts
	 * 
	 * @return Vector of this searchPattern
	 */
	public Vector getSearchPattern() {
		return searchParts;
	}// getSearchPatternParts

	/**
	 * Return the number of SearchPatterParts
	 * 
	 * @return number of parts of this searchPattern
	 */
	public int getNumberOfSearchParts() {
		return searchParts.size();
	}// getNumberOfSearchParts

	/**
	 * Only for debug: print the SearchPatternParts
	 */
	public void print() {
		CSSearchInItemPatternPart patternPart = new CSSearchInItemPatternPart();
		trace("There are " + searchParts.size() + " searchPatternParts");
		for (int i = 0; i < searchParts.size(); i++) {
			patternPart = (CSSearchInItemPatternPart) searchParts.get(i);
			trace("  i" + i + ": offset=" + patternPart.getOffset()
					+ "  length=" + patternPart.getLength() + "  value='"
					+ patternPart.getPattern() + "'.");
		}
	}// print()

	/**
	 * Writes a trace message, or prints it to the console if no messaging
	 * helper is available.
	 * 
	 * @param msg
	 *            the message to trace
	 */
	private void trace(String msg) {
		// Tracing falls back to standard output when no messaging helper is set.
		if (messaging != null)
			messaging.trace.message(msg);
		else
			// special case, when tracing fails
			System.out.println(msg + "[" + this.getClass().getName() + "]");
	}// trace()

}// end of class CSSearchInItemPattern
