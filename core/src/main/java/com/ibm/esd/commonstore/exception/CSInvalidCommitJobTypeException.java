/*
 * Reports an invalid commit job type as an internal failure, extending CSInternalException and
 * mirroring its five constructors so each overload forwards straight to the parent.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   CommitJob Exceptions
//----------------------------------------------------------------------------

public class CSInvalidCommitJobTypeException
    extends CSInternalException
{
    public CSInvalidCommitJobTypeException ()
    {
        super();
    }

    public CSInvalidCommitJobTypeException (String msgText)
    {
        super(msgText);
    }

    /**
     * Arguments keep their order: subname first, then message text.
     */
    public CSInvalidCommitJobTypeException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    /**
     * The three-argument form carries a trace and description without a subname.
     */
    public CSInvalidCommitJobTypeException (ICSTrace trace, String msgText,
                                            String description)
    {
        super(trace, msgText, description);
    }

    public CSInvalidCommitJobTypeException (ICSTrace trace, String subname,
                                            String msgText,
                                            String description)
    {
        super(trace, subname, msgText, description);
    }

}
