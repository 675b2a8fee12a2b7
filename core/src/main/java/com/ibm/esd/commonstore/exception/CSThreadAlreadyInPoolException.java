/*
 * Defines a CSInternalException subclass with no state of its own, so this case can be caught by
 * type. All five constructors pass their arguments straight through to the matching superclass
 * constructor.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSThreadAlreadyInPoolException extends CSInternalException
{

    /**
    * Default constructor.
    */
    public CSThreadAlreadyInPoolException()
    {
        super();
    }

    public CSThreadAlreadyInPoolException(ICSTrace trace, String msg,
            String file, String line)
    {
        super(trace, msg, file, line);
    }

    public CSThreadAlreadyInPoolException(String msg, String file)
    {
        super(msg, file);
    }

    /**
     * Trace, then file and line, with no message; the arguments are forwarded unchanged.
     */
    public CSThreadAlreadyInPoolException(ICSTrace trace, String file,
            String line)
    {
        super(trace, file, line);
    }

    public CSThreadAlreadyInPoolException(String file)
    {
        super(file);
    }
}
