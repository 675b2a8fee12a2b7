/*
 * Reports a MAPI failure directly under CSException, outside the internal-exception branch, with
 * three forwarding constructors.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   MAPI Exceptions
//----------------------------------------------------------------------------

public class CSMAPIException
    extends CSException
{
    public CSMAPIException ()
    {
        super();
    }

    /**
     * Both strings go to CSException's two-string constructor in the order received.
     */
    public CSMAPIException (String msgText, String arg1)
    {
        super(msgText, arg1);
    }

    public CSMAPIException (ICSTrace trace, String subname, String msgText,
                            String description)
    {
        super(trace, subname, msgText, description);
    }

}
