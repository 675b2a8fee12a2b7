/*
 * Reports a repository item job failure under CSInternalException; it is a separate class from
 * CSInvalidRepositoryItemJobException, so a handler for one does not catch the other. Constructors
 * forward unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   RepositoryItemJob Exceptions
//----------------------------------------------------------------------------

public class CSRepositoryItemJobException
    extends CSInternalException
{
    public CSRepositoryItemJobException ()
    {
        super();
    }

    public CSRepositoryItemJobException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname first, then message text.
     */
    public CSRepositoryItemJobException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * The three-argument form passes trace and description without a subname.
     */
    public CSRepositoryItemJobException (ICSTrace trace, String msgText,
                                         String description)
    {
        super(trace, msgText, description);
    }

    public CSRepositoryItemJobException (ICSTrace trace, String subname,
                                         String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
