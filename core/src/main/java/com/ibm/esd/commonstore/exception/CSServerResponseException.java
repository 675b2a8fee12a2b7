/*
 * Defines a CSInternalException subclass that carries nothing beyond what its superclass holds.
 * Each of the five constructors hands its arguments, in order, to the superclass constructor with
 * the same parameter list.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSServerResponseException extends CSInternalException
{

    /**
    * Default constructor.
    */
    public CSServerResponseException()
    {
        super();
    }

    public CSServerResponseException(ICSTrace trace, String msg, String file,
            String line)
    {
        super(trace, msg, file, line);
    }

    public CSServerResponseException(String msg, String file)
    {
        super(msg, file);
    }

    public CSServerResponseException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    /**
     * The single String is the file parameter, not a message.
     */
    public CSServerResponseException(String file)
    {
        super(file);
    }
}
