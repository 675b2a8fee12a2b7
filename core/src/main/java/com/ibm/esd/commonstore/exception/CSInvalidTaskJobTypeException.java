/*
 * Reports an invalid task job type under CSInvalidTaskJobException, so it shares a handler with
 * the state variant; its three constructors forward to the parent.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidTaskJobType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidTaskJobTypeException
    extends CSInvalidTaskJobException
{
    public CSInvalidTaskJobTypeException ()
    {
        super();
    }

    /**
     * Subname and text reach CSInternalException through the parent in the same order.
     */
    public CSInvalidTaskJobTypeException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSInvalidTaskJobTypeException (ICSTrace trace, String subname,
                                          String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
