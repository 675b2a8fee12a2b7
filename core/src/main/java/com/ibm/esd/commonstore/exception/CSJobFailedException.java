/*
 * Signals a failed job directly under CSException and is the parent of CSMissingJobException and
 * CSInvalidFormConditionTypeException, so catching it also catches those. Its five constructors
 * forward unchanged.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   JobFailed Exceptions
//----------------------------------------------------------------------------

public class CSJobFailedException
    extends CSException
{
    public CSJobFailedException ()
    {
        super();
    }

    public CSJobFailedException (String msgText)
    {
        super(msgText);
    }

    /**
     * Parameters are subname then message text; CSInvalidFormConditionTypeException calls this
     * overload with its own two strings.
     */
    public CSJobFailedException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSJobFailedException (ICSTrace trace, String msgText,
                                 String description)
    {
        super(trace, msgText, description);
    }

    public CSJobFailedException (ICSTrace trace, String subname, String msgText,
                                 String description)
    {
        super(trace, subname, msgText, description);
    }

}
