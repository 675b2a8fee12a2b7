/*
 * Carries the not-initialized condition as an internal failure under CSInternalException; a
 * handler for that parent also catches it, and each of the five constructors forwards to the
 * parent overload of the same shape.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   NotInitialized Exceptions
//----------------------------------------------------------------------------

public class CSNotInitializedException
    extends CSInternalException
{
    public CSNotInitializedException ()
    {
        super();
    }

    public CSNotInitializedException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname first, then message text, as the parent expects.
     */
    public CSNotInitializedException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSNotInitializedException (ICSTrace trace, String msgText,
                                      String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Nothing is stored here; all four values go up.
     */
    public CSNotInitializedException (ICSTrace trace, String subname,
                                      String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
