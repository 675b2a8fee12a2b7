/*
 * Reports an invalid repository item as an internal failure and is the parent of
 * CSInvalidRepositoryItemTypeException, so catching it also catches that type. Each of its five
 * constructors forwards to the CSInternalException constructor of the same shape.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidRepositoryItem Exceptions
//----------------------------------------------------------------------------

public class CSInvalidRepositoryItemException
    extends CSInternalException
{
    public CSInvalidRepositoryItemException ()
    {
        super();
    }

    public CSInvalidRepositoryItemException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname precedes message text, the same order the parent expects.
     */
    public CSInvalidRepositoryItemException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * Trace and description pass through without a subname.
     */
    public CSInvalidRepositoryItemException (ICSTrace trace, String msgText,
                                             String description)
    {
        super(trace, msgText, description);
    }

    public CSInvalidRepositoryItemException (ICSTrace trace, String subname,
                                             String msgText,
                                             String description)
    {
        super(trace, subname, msgText, description);
    }

}
