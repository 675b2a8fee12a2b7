/*
 * Reports an invalid task job as an internal failure and is the parent of
 * CSInvalidTaskJobStateException and CSInvalidTaskJobTypeException, so one handler for it covers
 * both. Constructors forward to CSInternalException unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidTaskJob Exceptions
//----------------------------------------------------------------------------

public class CSInvalidTaskJobException
    extends CSInternalException
{
    public CSInvalidTaskJobException ()
    {
        super();
    }

    public CSInvalidTaskJobException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname first, then message text; both subclasses call this overload.
     */
    public CSInvalidTaskJobException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSInvalidTaskJobException (ICSTrace trace, String msgText,
                                      String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Both subclasses also call this four-argument form.
     */
    public CSInvalidTaskJobException (ICSTrace trace, String subname,
                                      String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
