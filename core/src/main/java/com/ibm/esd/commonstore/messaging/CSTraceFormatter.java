package com.ibm.esd.commonstore.messaging;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * This formatter is used to format messages in a format used for trace file output.
 *
 */
class CSTraceFormatter extends CSMessageFormatter {

	/**
	 * CSTraceFormatter constructor
	 * @see java.lang.Object#Object()
	 */
	public CSTraceFormatter() {
		super();
	}
	
	/*
	 * <b>PUBLIC:</b><br> method for formatting the message
	 * @param	Object pMessage:	trace message
	 */
	public byte[] format(Object pMessage) {
		StringBuffer finalMessage = new StringBuffer();
		
		// check the trace message type
		if (pMessage instanceof String) {
			
			// trace message is a string
			String stringMessage = (String)pMessage;
			// The format has no year; for example, "14:03:07.123 05-06".
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS dd-MM");
			GregorianCalendar timeTag = new GregorianCalendar();			
			// format the date tag
			String dateTag = (formatter.format(timeTag.getTime()));
			
			// An indent of 16 lines continuation text up under the start of the message text,
			// after the "[" plus 18-character time tag plus "]  " prefix.
			stringMessage = indentAfterNewLine(stringMessage,16);
			
			// build the final result string
			finalMessage.append("[");
			finalMessage.append(dateTag);
			finalMessage.append("]  ");
			finalMessage.append(stringMessage);
			finalMessage.append(ICSMessagingConstants.NL);
			
			// return the result
		    return finalMessage.toString().getBytes();
		}
		else {
			// trace message isn't a string
			return pMessage.toString().getBytes();
		} 
	} // end format
	

	/**
	 * Indents every line after a line separator of one string.
	 * 
	 * @return the indented string
	 * @param aSource String:	string to be indented
	 * @param anIndentNum	int: number of characters to be used for indenting
	 */
	private String indentAfterNewLine(String aSource, int anIndentNum) {
		char[] indent = new char[anIndentNum];
		int nextCharData;
		int lineSepLength;
		String indentString;
		
		//initialize a character array with the indent blanks
		for (int i=0 ; i < anIndentNum ; i++)
			indent[i]=' ';

		// The separator can be longer than one character, so positions advance by its length.
		lineSepLength=ICSMessagingConstants.NL.length();
		// initialize the insert for indenting after a line break
		indentString=ICSMessagingConstants.NL+(new String(indent));
		
		// copy too source string into a Stringbuffer object
		StringBuffer other = new StringBuffer(aSource);
		nextCharData = aSource.indexOf(ICSMessagingConstants.NL, 0);
		// position of the separator in the buffer, shifted by the indents inserted so far
		int replaceStart = nextCharData;
		int replaceEnd = replaceStart + lineSepLength;
		int insert=0;
		while(nextCharData != -1) {
		  // Each replacement lengthens the buffer by anIndentNum, so later positions found in the
		  // unchanged source must be shifted by insert*anIndentNum. Example: with a one-character
		  // NL at source positions 3 and 8, the second replace starts at 8+16=24.
		  other.replace(replaceStart, replaceEnd, indentString);
		  insert+=1;
	      nextCharData = aSource.indexOf(ICSMessagingConstants.NL, nextCharData+lineSepLength);
	      replaceStart=nextCharData+(insert*anIndentNum);
	      replaceEnd=replaceStart+lineSepLength;
		} //while ends

		//return indented result
		return other.toString();
	} //indentAfterNewLine ends

} // end CSTraceFormatter
