/*
 * Reports a query job failure as an internal exception under CSInternalException, with five
 * constructors that forward to the parent overload of the same shape.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   QueryJob Exceptions
//----------------------------------------------------------------------------

public class CSQueryJobException
    extends CSInternalException
{
    public CSQueryJobException ()
    {
        super();
    }

    public CSQueryJobException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname first, then message text, in the parent's order.
     */
    public CSQueryJobException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSQueryJobException (ICSTrace trace, String msgText,
                                String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Trace, subname, text and description go up unchanged.
     */
    public CSQueryJobException (ICSTrace trace, String subname, String msgText,
                                String description)
    {
        super(trace, subname, msgText, description);
    }

}
