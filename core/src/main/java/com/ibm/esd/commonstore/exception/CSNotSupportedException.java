/*
 * Signals an unsupported request directly under CSException, outside the internal branch, so a
 * CSInternalException handler does not catch it. Its five constructors forward unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   NotSupported Exceptions
//----------------------------------------------------------------------------

public class CSNotSupportedException
    extends CSException
{
    public CSNotSupportedException ()
    {
        super();
    }

    public CSNotSupportedException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname comes first, then message text.
     */
    public CSNotSupportedException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * The three-argument form carries a trace and description without a subname.
     */
    public CSNotSupportedException (ICSTrace trace, String msgText,
                                    String description)
    {
        super(trace, msgText, description);
    }

    public CSNotSupportedException (ICSTrace trace, String subname,
                                    String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
