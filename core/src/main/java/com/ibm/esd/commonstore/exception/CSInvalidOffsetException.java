/*
 * Signals an invalid offset directly under CSException, with only three constructors: none,
 * message text, or trace with text and description, each forwarded unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   CSInvalidOffset Exceptions
//----------------------------------------------------------------------------

public class CSInvalidOffsetException
    extends CSException
{
    public CSInvalidOffsetException ()
    {
        super();
    }

    public CSInvalidOffsetException (String msgText)
    {
        super(msgText);
    }

    /**
     * No subname can be given here; the parent's three-argument constructor receives the values as
     * passed.
     */
    public CSInvalidOffsetException (ICSTrace trace, String msgText,
                                     String description)
    {
        super(trace, msgText, description);
    }

}
