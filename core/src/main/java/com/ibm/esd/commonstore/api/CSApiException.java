/*
 * Root of this package's API exceptions: it extends CSException and only forwards an optional
 * message, so catching it also catches the communication, IO, internal and usage subclasses.
 */
package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSException;

//////////////////////////////////////////////////////////////////
//                                                              //
//  Base exception for the high-level CS-API interface class    //
//                                                              //
//////////////////////////////////////////////////////////////////

public class CSApiException extends CSException
{
	public CSApiException()
	{
		super();
	}

	public CSApiException(String message)
	{
		super(message);
	}
}
