/*
 * Reports a JNI failure as an internal exception under CSInternalException, with three forwarding
 * constructors.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   JNI Exceptions
//----------------------------------------------------------------------------

public class CSJNIException
    extends CSInternalException
{
    public CSJNIException ()
    {
        super();
    }

    /**
     * Binds to CSInternalException(String subname, String msgText), so msgText fills the subname
     * slot and arg1 the message text.
     */
    public CSJNIException (String msgText, String arg1)
    {
        super(msgText, arg1);
    }

    public CSJNIException (ICSTrace trace, String subname, String msgText,
                           String description)
    {
        super(trace, subname, msgText, description);
    }

}
