/*
 * Defines a CSInternalException subclass with no fields of its own. All five constructors hand
 * their arguments unchanged to the superclass constructor of the same shape, so this case can be
 * caught by type.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

public class CSWrongThreadTypeException extends CSInternalException
{

    /**
    * Default constructor.
    */
    public CSWrongThreadTypeException()
    {
        super();
    }

    public CSWrongThreadTypeException(ICSTrace trace, String msg, String file,
            String line)
    {
        super(trace, msg, file, line);
    }

    public CSWrongThreadTypeException(String msg, String file)
    {
        super(msg, file);
    }

    public CSWrongThreadTypeException(ICSTrace trace, String file, String line)
    {
        super(trace, file, line);
    }

    /**
     * The lone String is the file parameter and is passed on as is.
     */
    public CSWrongThreadTypeException(String file)
    {
        super(file);
    }
}
