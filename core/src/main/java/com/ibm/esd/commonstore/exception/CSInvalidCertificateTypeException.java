/*
 * Marks an invalid certificate type as an internal failure; its five constructors mirror
 * CSInternalException one for one, so code that catches CSInternalException or CSException also
 * catches this.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidCertificateType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidCertificateTypeException
    extends CSInternalException
{
    public CSInvalidCertificateTypeException ()
    {
        super();
    }

    public CSInvalidCertificateTypeException (String msgText)
    {
        super(msgText);
    }

    /**
     * The subname comes first and the message text second, matching the parent's order.
     */
    public CSInvalidCertificateTypeException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSInvalidCertificateTypeException (ICSTrace trace, String msgText,
                                              String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Trace, subname, text and description are forwarded unchanged; nothing is stored here.
     */
    public CSInvalidCertificateTypeException (ICSTrace trace, String subname,
                                              String msgText,
                                              String description)
    {
        super(trace, subname, msgText, description);
    }

}
