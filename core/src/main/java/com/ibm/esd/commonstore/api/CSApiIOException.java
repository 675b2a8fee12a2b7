/*
 * Adds no state; its two constructors forward to CSApiException unchanged.
 */
package com.ibm.esd.commonstore.api;

public class CSApiIOException extends CSApiException
{
    public CSApiIOException ()
    {
        super();    
    }
    
    public CSApiIOException (String message)
	{
		super(message);    
	}
    
}
