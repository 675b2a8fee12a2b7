/*
 * Adds no state; both constructors forward to CSApiException unchanged.
 */
package com.ibm.esd.commonstore.api;

public class CSApiUsageException extends CSApiException
{
    public CSApiUsageException ()
    {
        super();    
    }
    
    public CSApiUsageException (String message)
	{
		super(message);    
	}
}
