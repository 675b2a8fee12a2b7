package com.ibm.esd.commonstore.messaging;

/**
 * This class provides a formatter for the messages of cscatd
 */
public class CSCatalogFormatter {

    /**
	 * The format method takes an object and converts it a string object.
	 * 
	 * @param theIn -
	 *          the incoming object to output in a String format
	 */
	public String format(Object theIn) {
		// Only strings are indented by 10 spaces; any other object is returned unchanged through
		// toString(), and null throws.
		if (theIn instanceof String)
			return indent((String) theIn, 10);
		else
			return theIn.toString();
	}

	/**
	 * The indent method adds a defined number of spaces to a multiline string
	 * variable. It then returns this indented string
	 * 
	 * @param theIn -
	 *          the incoming string to indent
	 * @param indentStep -
	 *          the number of spaces to indent
	 */

	private String indent(String theIn, int indentStep) {
        StringBuffer result_string;
        int currentIndex = 0;
        int replaceStart = 0;
        int replaceEnd = 0;
        int charIndex = 0;
        int lineCount = 0;
        String newLineString = ICSMessagingConstants.NL;
        int newLineLength = newLineString.length();
        result_string = new StringBuffer(theIn);
        char[] indentChar = new char[indentStep];
        for (charIndex = 0; charIndex < indentStep; charIndex++)
            indentChar[charIndex] = ' ';

        String indentString = new String(indentChar);
        String replaceString = newLineString + indentString;
        // The first line is indented too, unlike indentAfterNewLine in the error log formatter.
        result_string.replace(0, 0, indentString);
        currentIndex = theIn.indexOf(newLineString, 0);
        // positions in the result are shifted by the indents inserted so far
        replaceStart = currentIndex + indentStep;
        replaceEnd = replaceStart + newLineLength;
        lineCount = 1;

        while (currentIndex != -1) {
            result_string.replace(replaceStart, replaceEnd, replaceString);
            lineCount++;
            currentIndex = theIn.indexOf(newLineString, currentIndex+newLineLength);
            // Each earlier line added indentStep characters. Example with indent 10: the second
            // newline shifts by 2*10.
            replaceStart = currentIndex+lineCount*indentStep;
            replaceEnd = replaceStart+newLineLength;
        }

        return result_string.toString();
    }
}
