/*
 * Defines a subclass of CSConnectionException that keeps no state. Each constructor passes its
 * arguments unchanged to the superclass constructor of the same shape, so this type can be caught
 * either on its own or as a CSConnectionException.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSServerConnectionException extends CSConnectionException
{

    /**
    * Default constructor.
    */
    public CSServerConnectionException()
    {
        super();
    }

    public CSServerConnectionException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    public CSServerConnectionException(String msg)
    {
        super(msg);
    }

    public CSServerConnectionException(ICSTrace trace, String msg, String file,
            String line)
    {
        super(trace, msg, file, line);
    }

    /**
     * Unlike the one-String form, this one carries the file string along with the message.
     */
    public CSServerConnectionException(String msg, String file)
    {
        super(msg, file);
    }
}
