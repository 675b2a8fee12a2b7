/*
 * Reports an invalid form condition type as a job failure, so handlers that catch
 * CSJobFailedException also receive it.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidFormConditionType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidFormConditionTypeException
    extends CSJobFailedException
{
    public CSInvalidFormConditionTypeException ()
    {
        super();
    }

    /**
     * Resolves to CSJobFailedException(String subname, String msgText), so msgText fills the
     * subname slot and arg1 the message text slot.
     */
    public CSInvalidFormConditionTypeException (String msgText, String arg1)
    {
        super(msgText, arg1);
    }

    public CSInvalidFormConditionTypeException (ICSTrace trace, String subname,
                                                String msgText,
                                                String description)
    {
        super(trace, subname, msgText, description);
    }

}
