/*
 * Defines a CSInternalException subclass that adds no fields or behaviour. Each constructor
 * forwards its arguments unchanged to the superclass constructor with the same parameter list, so
 * handlers can match this case by type.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSThreadNotInPoolException extends CSInternalException
{

    /**
    * Default constructor.
    */
    public CSThreadNotInPoolException()
    {
        super();
    }

    public CSThreadNotInPoolException(ICSTrace trace, String msg, String file,
            String line)
    {
        super(trace, msg, file, line);
    }

    /**
     * Takes a message and a file but no line.
     */
    public CSThreadNotInPoolException(String msg, String file)
    {
        super(msg, file);
    }

    public CSThreadNotInPoolException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    public CSThreadNotInPoolException(String file)
    {
        super(file);
    }
}
