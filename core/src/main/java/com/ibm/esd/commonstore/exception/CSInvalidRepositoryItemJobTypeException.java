/*
 * Narrows CSInvalidRepositoryItemJobException to invalid job types; each constructor forwards to
 * that parent, which in turn forwards to CSInternalException and then CSException, so the
 * arguments pass two levels unchanged before reaching CSException.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidRepositoryItemJobType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidRepositoryItemJobTypeException
    extends CSInvalidRepositoryItemJobException
{
    public CSInvalidRepositoryItemJobTypeException ()
    {
        super();
    }

    public CSInvalidRepositoryItemJobTypeException (String msgText)
    {
        super(msgText);
    }

    /**
     * A call such as new CSInvalidRepositoryItemJobTypeException("sub", "text") reaches
     * CSException's two-string constructor with the same two strings in the same order.
     */
    public CSInvalidRepositoryItemJobTypeException (String subname,
                                                    String msgText)
    {
        super(subname, msgText);
    }

    public CSInvalidRepositoryItemJobTypeException (ICSTrace trace,
                                                    String msgText,
                                                    String description)
    {
        super(trace, msgText, description);
    }

    /**
     * The trace reference is passed up the chain as is.
     */
    public CSInvalidRepositoryItemJobTypeException (ICSTrace trace,
                                                    String subname,
                                                    String msgText,
                                                    String description)
    {
        super(trace, subname, msgText, description);
    }

}
