/*
 * Defines a CSException subclass that adds nothing of its own, so this error can be caught by
 * type. Each constructor forwards its arguments unchanged to the superclass constructor of the
 * same shape.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSSearchSyntaxException extends CSException
{

    /**
    * Default constructor.
    */
    public CSSearchSyntaxException()
    {
        super();
    }

    public CSSearchSyntaxException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    public CSSearchSyntaxException(String msg)
    {
        super(msg);
    }

    public CSSearchSyntaxException(ICSTrace trace, String msg, String file, String line)
    {
        super(trace, msg, file, line);
    }

    /**
     * Takes file and line, not message and file; pass a bare message through the one-String form.
     */
    public CSSearchSyntaxException(String file, String line)
    {
        super(file, line);
    }
}
