/*
 * Narrows CSInvalidServerMessageException to invalid message types; constructor arguments pass
 * through that parent and CSInternalException unchanged before reaching CSException.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidServerMessageType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidServerMessageTypeException
    extends CSInvalidServerMessageException
{
    public CSInvalidServerMessageTypeException ()
    {
        super();
    }

    public CSInvalidServerMessageTypeException (String msgText)
    {
        super(msgText);
    }

    /**
     * For example ("sub", "text") reaches CSException's two-string constructor as ("sub", "text"),
     * in the same order.
     */
    public CSInvalidServerMessageTypeException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * Without a subname, the three values follow the chain's three-argument constructors.
     */
    public CSInvalidServerMessageTypeException (ICSTrace trace, String msgText,
                                                String description)
    {
        super(trace, msgText, description);
    }

    /**
     * The trace reference travels the same three-level chain without change.
     */
    public CSInvalidServerMessageTypeException (ICSTrace trace, String subname,
                                                String msgText,
                                                String description)
    {
        super(trace, subname, msgText, description);
    }

}
