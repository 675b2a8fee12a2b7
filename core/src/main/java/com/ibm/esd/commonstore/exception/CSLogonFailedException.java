/*
 * Signals a failed logon as a CSInitFailedException, so handlers for that parent also catch it;
 * each of its five constructors forwards its arguments to the parent constructor of the same
 * shape.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   LogonFailed Exceptions
//----------------------------------------------------------------------------

public class CSLogonFailedException
    extends CSInitFailedException
{
    public CSLogonFailedException ()
    {
        super();
    }

    public CSLogonFailedException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname first, then message text, passed on in that order.
     */
    public CSLogonFailedException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSLogonFailedException (ICSTrace trace, String msgText,
                                   String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Trace, subname, text and description pass up unchanged.
     */
    public CSLogonFailedException (ICSTrace trace, String subname,
                                   String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
