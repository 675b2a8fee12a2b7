/*
 * Reports an invalid task job state under CSInvalidTaskJobException, offering only the
 * no-argument, subname-plus-text and four-argument constructors, each forwarded to the parent.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidTaskJobState Exceptions
//----------------------------------------------------------------------------

public class CSInvalidTaskJobStateException
    extends CSInvalidTaskJobException
{
    public CSInvalidTaskJobStateException ()
    {
        super();
    }

    /**
     * Subname and text pass through CSInvalidTaskJobException to CSInternalException in the same
     * order.
     */
    public CSInvalidTaskJobStateException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSInvalidTaskJobStateException (ICSTrace trace, String subname,
                                           String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
