/*
 * Reports an invalid server message as an internal failure and is the parent of
 * CSInvalidServerMessageTypeException, so catching it covers that narrower type as well. Its five
 * constructors forward to CSInternalException unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidServerMessage Exceptions
//----------------------------------------------------------------------------

public class CSInvalidServerMessageException
    extends CSInternalException
{
    public CSInvalidServerMessageException ()
    {
        super();
    }

    public CSInvalidServerMessageException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname comes first, then message text.
     */
    public CSInvalidServerMessageException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSInvalidServerMessageException (ICSTrace trace, String msgText,
                                            String description)
    {
        super(trace, msgText, description);
    }

    /**
     * All four values reach the parent as given; nothing is stored here.
     */
    public CSInvalidServerMessageException (ICSTrace trace, String subname,
                                            String msgText,
                                            String description)
    {
        super(trace, subname, msgText, description);
    }

}
