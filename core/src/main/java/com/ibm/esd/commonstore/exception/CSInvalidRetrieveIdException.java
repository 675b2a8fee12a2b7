/*
 * Signals an invalid retrieve ID as a CSInterfaceException, with three constructors that only
 * forward their arguments.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidRetrieveId Exceptions
//----------------------------------------------------------------------------

public class CSInvalidRetrieveIdException
    extends CSInterfaceException
{
    public CSInvalidRetrieveIdException ()
    {
        super();
    }

    /**
     * Both strings are handed to the parent's two-string constructor in the order received.
     */
    public CSInvalidRetrieveIdException (String msgText, String arg1)
    {
        super(msgText, arg1);
    }

    public CSInvalidRetrieveIdException (ICSTrace trace, String subname,
                                         String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
