/*
 * Signals an invalid attribute type as a kind of CSInterfaceException, adding no fields or logic
 * of its own.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidAttributeType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidAttributeTypeException
    extends CSInterfaceException
{
    public CSInvalidAttributeTypeException ()
    {
        super();
    }

    /**
     * Both strings go straight to the parent's two-string constructor in the order given.
     */
    public CSInvalidAttributeTypeException (String msgText, String arg1)
    {
        super(msgText, arg1);
    }

    public CSInvalidAttributeTypeException (ICSTrace trace, String subname,
                                            String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
