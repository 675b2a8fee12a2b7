/*
 * Groups internal failures under CSException; each constructor passes its arguments, in the same
 * order, to the parent constructor of the same shape, so any class extending this type is caught
 * by a handler for CSInternalException.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   Internal Exceptions
//----------------------------------------------------------------------------

public class CSInternalException
    extends CSException
{
    public CSInternalException ()
    {
        super();
    }

    public CSInternalException (String msgText)
    {
        super(msgText);
    }

    public CSInternalException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * The trace and description are handed on as given; this class keeps no state of its own.
     */
    public CSInternalException (ICSTrace trace, String msgText,
                                String description)
    {
        super(trace, msgText, description);
    }

    public CSInternalException (ICSTrace trace, String subname, String msgText,
                                String description)
    {
        super(trace, subname, msgText, description);
    }

}
