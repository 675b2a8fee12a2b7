/*
 * Reports an invalid repository item job as an internal failure and is the parent of
 * CSInvalidRepositoryItemJobTypeException, so a handler for this type also catches the
 * type-specific failures. Its constructors forward to CSInternalException unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidRepositoryItemJob Exceptions
//----------------------------------------------------------------------------

public class CSInvalidRepositoryItemJobException
    extends CSInternalException
{
    public CSInvalidRepositoryItemJobException ()
    {
        super();
    }

    public CSInvalidRepositoryItemJobException (String msgText)
    {
        super(msgText);
    }

    /**
     * Order is subname, then message text, matching the parent.
     */
    public CSInvalidRepositoryItemJobException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSInvalidRepositoryItemJobException (ICSTrace trace, String msgText,
                                                String description)
    {
        super(trace, msgText, description);
    }

    /**
     * All four values reach the parent as given; no state is kept here.
     */
    public CSInvalidRepositoryItemJobException (ICSTrace trace, String subname,
                                                String msgText,
                                                String description)
    {
        super(trace, subname, msgText, description);
    }

}
