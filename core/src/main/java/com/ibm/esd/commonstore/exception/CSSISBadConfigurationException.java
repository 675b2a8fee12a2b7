/*
 * Signals a bad SIS configuration directly under CSException, outside the internal-exception
 * branch; each of the five constructors forwards its arguments to the CSException constructor of
 * the same shape.
 */
package com.ibm.esd.commonstore.exception;

import com.ibm.esd.commonstore.messaging.ICSTrace;

//----------------------------------------------------------------------------
//   SISBadConfiguration Exceptions
//----------------------------------------------------------------------------

public class CSSISBadConfigurationException
    extends CSException
{
    public CSSISBadConfigurationException ()
    {
        super();
    }

    public CSSISBadConfigurationException (String msgText)
    {
        super(msgText);
    }

    /**
     * Subname comes first, then message text.
     */
    public CSSISBadConfigurationException (String subname, String msgText)
    {
        super(subname, msgText);
    }

    public CSSISBadConfigurationException (ICSTrace trace, String msgText,
                                           String description)
    {
        super(trace, msgText, description);
    }

    /**
     * Trace, subname, text and description pass up unchanged.
     */
    public CSSISBadConfigurationException (ICSTrace trace, String subname,
                                           String msgText, String description)
    {
        super(trace, subname, msgText, description);
    }

}
