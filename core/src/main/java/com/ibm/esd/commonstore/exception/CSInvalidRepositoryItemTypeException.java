/*
 * Narrows CSInvalidRepositoryItemException to invalid item types; catching either that parent or
 * CSInternalException also catches this class. Constructors forward through
 * CSInvalidRepositoryItemException to CSInternalException with arguments unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidRepositoryItemType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidRepositoryItemTypeException
    extends CSInvalidRepositoryItemException
{
    public CSInvalidRepositoryItemTypeException ()
    {
        super();
    }

    public CSInvalidRepositoryItemTypeException (String msgText)
    {
        super(msgText);
    }

    /**
     * Arguments arrive at CSInternalException(String subname, String msgText) in the same order.
     */
    public CSInvalidRepositoryItemTypeException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * Trace and description go up without a subname, through the parent's three-argument
     * constructor.
     */
    public CSInvalidRepositoryItemTypeException (ICSTrace trace, String msgText,
                                                 String description)
    {
        super(trace, msgText, description);
    }

    public CSInvalidRepositoryItemTypeException (ICSTrace trace, String subname,
                                                 String msgText,
                                                 String description)
    {
        super(trace, subname, msgText, description);
    }

}
