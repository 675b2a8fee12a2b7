/*
 * Adds no state; both constructors pass straight through to CSApiException.
 */
package com.ibm.esd.commonstore.api;

public class CSApiInternalException extends CSApiException
{
    public CSApiInternalException ()
    {
        super();    
    }
    
    public CSApiInternalException (String message)
	{
		super(message);    
	}
}
