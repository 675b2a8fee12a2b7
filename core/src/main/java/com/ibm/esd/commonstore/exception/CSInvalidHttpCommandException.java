/*
 * Signals an invalid HTTP command directly under CSException, outside the internal-exception
 * branch; each constructor only forwards its arguments to the matching CSException constructor.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidHttpCommand Exceptions
//----------------------------------------------------------------------------

public class CSInvalidHttpCommandException
    extends CSException
{
    public CSInvalidHttpCommandException ()
    {
        super();
    }

    public CSInvalidHttpCommandException (String msgText)
    {
        super(msgText);
    }

    /**
     * The two strings are passed to CSException's two-string constructor in the order received.
     */
    public CSInvalidHttpCommandException (String msgText, String arg1)
    {
        super(msgText, arg1);
    }

    public CSInvalidHttpCommandException (ICSTrace trace, String msgText,
                                          String description)
    {
        super(trace, msgText, description);
    }

    /**
     * The four-argument form adds a subname between the trace and the message text.
     */
    public CSInvalidHttpCommandException (ICSTrace trace, String subname,
                                          String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
