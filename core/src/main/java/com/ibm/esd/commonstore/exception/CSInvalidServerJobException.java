/*
 * Reports an invalid server job as an internal failure; a handler for CSInternalException also
 * catches it, and its five constructors forward to the parent overload of the same shape.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidServerJob Exceptions
//----------------------------------------------------------------------------


public class CSInvalidServerJobException
    extends CSInternalException
{
    public CSInvalidServerJobException ()
    {
        super();
    }

    public CSInvalidServerJobException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname comes first, then message text.
     */
    public CSInvalidServerJobException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSInvalidServerJobException (ICSTrace trace, String msgText,
                                        String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Trace, subname, text and description are passed up unchanged.
     */
    public CSInvalidServerJobException (ICSTrace trace, String subname,
                                        String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
