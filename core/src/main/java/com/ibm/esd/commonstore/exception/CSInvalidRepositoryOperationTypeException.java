/*
 * Reports an invalid repository operation type as an internal failure under CSInternalException.
 * Its five constructors match the parent's five overloads one for one and do nothing but forward,
 * so any storing or formatting of the values happens above this class.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   InvalidRepositoryOperationType Exceptions
//----------------------------------------------------------------------------

public class CSInvalidRepositoryOperationTypeException
    extends CSInternalException
{
    public CSInvalidRepositoryOperationTypeException ()
    {
        super();
    }

    public CSInvalidRepositoryOperationTypeException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname first, message text second, as the parent's two-string constructor expects.
     */
    public CSInvalidRepositoryOperationTypeException (String subname,
                                                      String msgText)
    {
        super(subname, msgText);
    }

    /**
     * Without a subname, the trace, text and description go to the three-argument parent form.
     */
    public CSInvalidRepositoryOperationTypeException (ICSTrace trace,
                                                      String msgText,
                                                      String description)
    {
        super(trace, msgText, description);
    }

    public CSInvalidRepositoryOperationTypeException (ICSTrace trace,
                                                      String subname,
                                                      String msgText,
                                                      String description)
    {
        super(trace, subname, msgText, description);
    }

}
