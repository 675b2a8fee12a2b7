/*
 * Signals an invalid update action as a CSInterfaceException, with four constructors that only
 * forward their arguments.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidUpdateAction Exceptions
//----------------------------------------------------------------------------

public class CSInvalidUpdateActionException
    extends CSInterfaceException
{
    public CSInvalidUpdateActionException ()
    {
        super();
    }

    public CSInvalidUpdateActionException (String msg)
    {
        super(msg);
    }

    /**
     * The first string is named msgId here and goes first to the parent's two-string constructor,
     * followed by the message text.
     */
    public CSInvalidUpdateActionException (String msgId, String msgText)
    {
        super(msgId, msgText);
    }

    public CSInvalidUpdateActionException (ICSTrace trace, String subname,
                                           String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
