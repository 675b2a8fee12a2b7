/*
 * Defines a CSException subclass with no fields or behaviour of its own, so callers can catch this
 * case by type. All five constructors forward their arguments unchanged to the superclass.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSSISRecKeyFailedException extends CSException
{

    /**
    * Default constructor.
    */
    public CSSISRecKeyFailedException()
    {
        super();
    }

    public CSSISRecKeyFailedException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    public CSSISRecKeyFailedException(String msg)
    {
        super(msg);
    }

    public CSSISRecKeyFailedException(ICSTrace trace, String msg, String file, String line)
    {
        super(trace, msg, file, line);
    }

    /**
     * The two strings are file and line; a message alone goes through the single-String
     * constructor instead.
     */
    public CSSISRecKeyFailedException(String file, String line)
    {
        super(file, line);
    }
}
