/*
 * Defines a subclass of CSInterfaceException with no state of its own. Every constructor passes
 * its arguments unchanged to the superclass constructor of the same shape, so it can be caught as
 * this type or as a CSInterfaceException.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSUnsupportedOperationException extends CSInterfaceException
{

    /**
    * Default constructor.
    */
    public CSUnsupportedOperationException()
    {
        super();
    }

    public CSUnsupportedOperationException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    public CSUnsupportedOperationException(String msg)
    {
        super(msg);
    }

    public CSUnsupportedOperationException(ICSTrace trace, String msg, String file, String line)
    {
        super(trace, msg, file, line);
    }

    /**
     * The two strings are file and line; a message alone uses the one-String constructor.
     */
    public CSUnsupportedOperationException(String file, String line)
    {
        super(file, line);
    }
}
