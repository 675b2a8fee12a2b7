/*
 * Reports an invalid server job type; it extends CSInternalException directly, not
 * CSInvalidServerJobException, so a handler for CSInvalidServerJobException does not catch it.
 * Constructors forward to CSInternalException unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidServerJobType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidServerJobTypeException
    extends CSInternalException
{
    public CSInvalidServerJobTypeException ()
    {
        super();
    }

    public CSInvalidServerJobTypeException (String msgText)
    {
        super(msgText);
    }

    /**
     * Order is subname, then message text, as in the parent.
     */
    public CSInvalidServerJobTypeException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * The three-argument form carries trace and description without a subname.
     */
    public CSInvalidServerJobTypeException (ICSTrace trace, String msgText,
                                            String description)
    {
        super(trace, msgText, description);
    }

    public CSInvalidServerJobTypeException (ICSTrace trace, String subname,
                                            String msgText,
                                            String description)
    {
        super(trace, subname, msgText, description);
    }

}
