/*
 * Signals a missing HTTP command directly under CSException; it is a sibling of
 * CSInvalidHttpCommandException, not a subclass, so each must be caught on its own or through
 * CSException.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   MissingHttpCommand Exceptions
//----------------------------------------------------------------------------

public class CSMissingHttpCommandException
    extends CSException
{
    public CSMissingHttpCommandException ()
    {
        super();
    }

    public CSMissingHttpCommandException (String msgText)
    {
        super(msgText);
    }

    /**
     * Both strings reach CSException's two-string constructor in the order received.
     */
    public CSMissingHttpCommandException (String msgText, String arg1)
    {
        super(msgText, arg1);
    }

    public CSMissingHttpCommandException (ICSTrace trace, String msgText,
                                          String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Trace, subname, text and description are forwarded unchanged.
     */
    public CSMissingHttpCommandException (ICSTrace trace, String subname,
                                          String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
