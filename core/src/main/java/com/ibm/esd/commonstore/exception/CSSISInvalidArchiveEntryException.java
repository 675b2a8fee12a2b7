/*
 * Signals an invalid SIS archive entry directly under CSException, as a sibling of the other SIS
 * exceptions rather than a subclass; its five constructors forward unchanged to CSException.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   SISInvalidArchiveEntry Exceptions
//----------------------------------------------------------------------------

public class CSSISInvalidArchiveEntryException
    extends CSException
{
    public CSSISInvalidArchiveEntryException ()
    {
        super();
    }

    public CSSISInvalidArchiveEntryException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname first, then message text, as CSException's two-string constructor receives them.
     */
    public CSSISInvalidArchiveEntryException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSSISInvalidArchiveEntryException (ICSTrace trace, String msgText,
                                              String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Trace, subname, text and description are passed on unchanged; nothing is kept here.
     */
    public CSSISInvalidArchiveEntryException (ICSTrace trace, String subname,
                                              String msgText,
                                              String description)
    {
        super(trace, subname, msgText, description);
    }

}
