/*
 * Reports an invalid property value type as an internal failure under CSInternalException, with
 * three constructors that forward to the parent.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidPropertyValueType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidPropertyValueTypeException
    extends CSInternalException
{
    public CSInvalidPropertyValueTypeException ()
    {
        super();
    }

    /**
     * Binds to CSInternalException(String subname, String msgText), so msgText lands in the
     * subname slot and arg1 in the message text slot.
     */
    public CSInvalidPropertyValueTypeException (String msgText, String arg1)
    {
        super(msgText, arg1);
    }

    public CSInvalidPropertyValueTypeException (ICSTrace trace, String subname,
                                                String msgText,
                                                String description)
    {
        super(trace, subname, msgText, description);
    }

}
