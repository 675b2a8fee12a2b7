/*
 * Subclass of CSApiException with no state; both constructors pass straight to the parent.
 */
package com.ibm.esd.commonstore.api;

public class CSApiCommunicationException extends CSApiException
{
    public CSApiCommunicationException ()
    {
        super();    
    }
    
    public CSApiCommunicationException (String message)
	{
		super(message);    
	}
    
}
