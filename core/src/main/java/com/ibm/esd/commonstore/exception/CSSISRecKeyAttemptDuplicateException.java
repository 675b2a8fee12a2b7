/*
 * Defines an exception type under CSException that holds no state or logic of its own. Each
 * constructor passes its arguments, in the same order, to the CSException constructor with the
 * matching parameter list.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSSISRecKeyAttemptDuplicateException
        extends CSException
{

    /**
    * Default constructor.
    */
    public CSSISRecKeyAttemptDuplicateException()
    {
        super();
    }

    public CSSISRecKeyAttemptDuplicateException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    public CSSISRecKeyAttemptDuplicateException(String msg)
    {
        super(msg);
    }

    /**
     * The only form that takes both a trace and a message; the order is trace, message, file,
     * line.
     */
    public CSSISRecKeyAttemptDuplicateException(ICSTrace trace, String msg, String file, String line)
    {
        super(trace, msg, file, line);
    }

    public CSSISRecKeyAttemptDuplicateException(String file, String line)
    {
        super(file, line);
    }
}
