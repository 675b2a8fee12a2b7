package com.ibm.esd.commonstore.control.parser;

/**
 * Thrown by CSParser for a line of the ini file it cannot take; the message names the line and
 * the column (both counted from 1) where the fault begins.
 */
public class ParseException extends Exception {

	public ParseException(String reason, int line, int column) {
		super("INI File Parser:  Line " + line + ", column " + column + ": " + reason);
	}
}
