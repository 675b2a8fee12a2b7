/*
 * Reports a missing job as a kind of CSJobFailedException; constructor arguments pass through that
 * parent unchanged to CSException.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   MissingJob Exceptions
//----------------------------------------------------------------------------

public class CSMissingJobException
    extends CSJobFailedException
{
    public CSMissingJobException ()
    {
        super();
    }

    public CSMissingJobException (String msgText)
    {
        super(msgText);
    }

    /**
     * For example ("sub", "text") reaches CSException's two-string constructor in the same order,
     * via CSJobFailedException(String subname, String msgText).
     */
    public CSMissingJobException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSMissingJobException (ICSTrace trace, String msgText,
                                  String description)
    {
        super(trace, msgText, description);
    }

    /**
     * The four values travel the same two-level chain unchanged.
     */
    public CSMissingJobException (ICSTrace trace, String subname, String msgText,
                                  String description)
    {
        super(trace, subname, msgText, description);
    }

}
