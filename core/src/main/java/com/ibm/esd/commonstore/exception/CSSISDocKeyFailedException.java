/*
 * Signals the SISDocKeyFailed condition directly under CSException, so it is not caught by a
 * CSInternalException handler; the five constructors only forward their arguments.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   SISDocKeyFailed Exceptions
//----------------------------------------------------------------------------

public class CSSISDocKeyFailedException
    extends CSException
{
    public CSSISDocKeyFailedException ()
    {
        super();
    }

    public CSSISDocKeyFailedException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname first, then message text.
     */
    public CSSISDocKeyFailedException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * The three-argument form carries trace and description without a subname.
     */
    public CSSISDocKeyFailedException (ICSTrace trace, String msgText,
                                       String description)
    {
        super(trace, msgText, description);
    }

    public CSSISDocKeyFailedException (ICSTrace trace, String subname,
                                       String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
