/*
 * Defines a CSException subclass that keeps no state and adds no logic. Its constructors forward
 * their arguments, in the same order, to the CSException constructor with the matching parameter
 * list.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSViewFilterUsageErrorException extends CSException
{

    /**
    * Default constructor.
    */
    public CSViewFilterUsageErrorException()
    {
        super();
    }

    public CSViewFilterUsageErrorException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    public CSViewFilterUsageErrorException(String msg)
    {
        super(msg);
    }

    /**
     * The one form taking both a trace and a message: trace, message, file, line.
     */
    public CSViewFilterUsageErrorException(ICSTrace trace, String msg, String file, String line)
    {
        super(trace, msg, file, line);
    }

    public CSViewFilterUsageErrorException(String file, String line)
    {
        super(file, line);
    }
}
