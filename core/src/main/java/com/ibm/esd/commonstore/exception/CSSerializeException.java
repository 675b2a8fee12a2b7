/*
 * Defines a CSInternalException subclass with no state of its own. Its five constructors hand
 * their arguments straight to the superclass constructor with the same parameter list.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSSerializeException extends CSInternalException
{

    /**
    * Default constructor.
    */
    public CSSerializeException()
    {
        super();
    }

    public CSSerializeException(ICSTrace trace, String msg, String file,
            String line)
    {
        super(trace, msg, file, line);
    }

    public CSSerializeException(String msg, String file)
    {
        super(msg, file);
    }

    public CSSerializeException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    /**
     * The lone String is named file, not message, and is forwarded as is to the superclass.
     */
    public CSSerializeException(String file)
    {
        super(file);
    }
}
