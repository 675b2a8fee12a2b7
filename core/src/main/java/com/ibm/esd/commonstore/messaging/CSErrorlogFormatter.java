package com.ibm.esd.commonstore.messaging;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * A formatter for use with the Errorlog messaging sink.
 */
 class CSErrorlogFormatter extends CSMessageFormatter {

    /**
     * Constructor for creating a new <code>CSErrorlogFormatter</code>.
     *
     */

  public CSErrorlogFormatter () {
	}

    /**
	 * The format method takes an object and converts it a form that 
	 * can be written to a byte stream.  String.getBytes() is used for this.  
	 * Format is:  [<timestamp>]  <stringdata>
	 * 
	 * @param theIn -
	 *          the incoming object that will be converted 
	 */

	public byte[] format(Object theIn) {
        byte[] result_byte;
        if (theIn instanceof String) {
            String logRecord = (String) theIn;
            GregorianCalendar now = new GregorianCalendar();
            SimpleDateFormat timeStampFormat =
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            String timeStamp = timeStampFormat.format(now.getTime());
            // 16 spaces for each line after the first; the first line follows the timestamp
            // prefix.
            String indentedLogRecord = indentAfterNewLine(logRecord, 16);
            StringBuffer tmpStr = new StringBuffer();
            tmpStr.append("[");
            tmpStr.append(timeStamp);
            tmpStr.append("]  ");
            tmpStr.append(indentedLogRecord);
            tmpStr.append(ICSMessagingConstants.NL);
            result_byte = tmpStr.toString().getBytes();
        } else {
            // other objects are not formatted,
            // they only need to be written.
            result_byte = theIn.toString().getBytes();
        }

        return result_byte;
    }

	/**
	 * Unlike the catalog formatter's indent, the first line gets no indent.
	 */
	private String indentAfterNewLine(String theIn, int indentStep) {
        StringBuffer result_string;
        int currentIndex = 0;
        int replaceStart = 0;
        int replaceEnd = 0;
        int charIndex = 0;
        String newLineString = ICSMessagingConstants.NL;
        int newLineLength = newLineString.length();
        result_string = new StringBuffer(theIn);
        char[] indentChar = new char[indentStep];
        for (charIndex = 0; charIndex < indentStep; charIndex++)
            indentChar[charIndex] = ' ';

        String indentString = new String(indentChar);
        String replaceString = newLineString + indentString;
        currentIndex = theIn.indexOf(newLineString, 0);
        // positions in the result are shifted by the indents inserted so far
        replaceStart = currentIndex;
        replaceEnd = replaceStart + newLineLength;
        int lineCount = 0;

        while (currentIndex != -1) {
            result_string.replace(replaceStart, replaceEnd, replaceString);
            lineCount++;
            currentIndex = theIn.indexOf(newLineString, currentIndex+newLineLength);
            // Each newline already handled added indentStep characters. Example with indent 16:
            // the second newline is shifted by 16.
            replaceStart = currentIndex+lineCount*indentStep;
            replaceEnd = replaceStart+newLineLength;
        }

        return result_string.toString();
    }
}
