/*
 * Defines a CSInternalException subclass with no added fields or logic. All constructors forward
 * their arguments unchanged to the matching superclass constructor, so handlers can single this
 * case out by type.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSServerInfoJobException extends CSInternalException
{

    /**
    * Default constructor.
    */
    public CSServerInfoJobException()
    {
        super();
    }

    public CSServerInfoJobException(ICSTrace trace, String msg, String file,
            String line)
    {
        super(trace, msg, file, line);
    }

    /**
     * Message first, then file; this form has no line argument.
     */
    public CSServerInfoJobException(String msg, String file)
    {
        super(msg, file);
    }

    public CSServerInfoJobException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    public CSServerInfoJobException(String file)
    {
        super(file);
    }
}
