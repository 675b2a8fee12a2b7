package com.ibm.esd.commonstore.messaging;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Trace formatter that stamps each string with the time of day, indents continuation lines to
 * align under the text, and encodes the result in the CCSID named by the system property
 * as400.ccsid when it is set.
 */
class CSFileTraceFormatterAS400 extends com.ibm.esd.commonstore.messaging.CSMessageFormatter {
	public CSFileTraceFormatterAS400() {
		super();
	}
	
	public byte[] format(Object inputObject) {
	
	 // Read on every call, so a change to the property takes effect on the next formatted message.
	 String ccsid = System.getProperty("as400.ccsid");
	if (inputObject instanceof String) {
		 String inStr = (String) inputObject;
		 GregorianCalendar gc = new GregorianCalendar();
		 SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss.SSS");
		 String timestamp = f.format(gc.getTime());
		 
		 // 16 columns match the prefix width: "[" + 12-char HH:mm:ss.SSS + "]" + two spaces.
		 String indentInStr = indentAfterNewLine(inStr, 16);
		 // Ends with a bare carriage return rather than ICSMessagingConstants.NL.
		 String outStr = "[" + timestamp + "]  " + indentInStr + "\r" ;
		 
		  //--------------------------------------------------------------------
		  // if client CCSID is set, translate string just before write
		  //--------------------------------------------------------------------
		 if (ccsid == null)
			 return outStr.getBytes();
		 else
		 {
			 try{
			 	return outStr.getBytes(ccsid);
			 }
			 catch (UnsupportedEncodingException e){
				 // An unknown CCSID falls back to the platform default encoding instead of failing
				 // the trace write.
				 return outStr.getBytes();
			 }
		 }
	}
	else {
		// Non-string input gets no timestamp, no indent and no line end; a null input throws
		// NullPointerException.
		return inputObject.toString().getBytes();	
	}
		 			
	}
	/**
	 * Indents a string after every newline by the specified 
	 * number of spaces.
	 * @param inStr java.lang.String
	 * @param numIndentSpaces int
	 */
	private String indentAfterNewLine(String inStr, int numIndentSpaces)
	{
		char[] spCh = new char[numIndentSpaces];
		for (int i=0; i< numIndentSpaces; i++)
			spCh[i]=' ';
			
		// Searches run on the unchanged inStr while edits go into sb, so every index found must be
		// shifted by the spaces already inserted.
		int searchIndex =0, insertIndex = 0, replaceLength =0;
		int occurrenceIndex = 0, insertExtraLength =0;

		int eolStrLength = ICSMessagingConstants.NL.length();
  	String replaceStr = ICSMessagingConstants.NL + new String(spCh);

	StringBuffer sb = new StringBuffer(inStr);

		/*------------------------------------------------------------------------*/
		/* search for occurrence of the string.                                   */
		/*------------------------------------------------------------------------*/
	searchIndex = inStr.indexOf(ICSMessagingConstants.NL, searchIndex);
	insertIndex =  searchIndex + occurrenceIndex;
	replaceLength = insertIndex + eolStrLength;
	while (searchIndex != -1){

		/*------------------------------------------------------------------------*/
		/* replace the NL character by the padded NL characters.                  */
		/*------------------------------------------------------------------------*/
		sb.replace(insertIndex, replaceLength, replaceStr);

		/* set index for search of the next occurrence of NL */
		++occurrenceIndex;
		// Resumes past the matched separator so the same occurrence is not found twice.
		searchIndex = inStr.indexOf(ICSMessagingConstants.NL, searchIndex + eolStrLength);

		insertExtraLength = occurrenceIndex* numIndentSpaces;
		// Example with indent 16: the third separator found at 40 in inStr sits at 40 + 2*16 = 72
		// in sb.
		insertIndex =   searchIndex + insertExtraLength;
		replaceLength = insertIndex + eolStrLength ;
		}

	 return sb.toString();
	}
}
