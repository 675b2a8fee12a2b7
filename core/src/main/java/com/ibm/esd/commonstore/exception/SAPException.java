/*
 * Plain checked exception carrying at most a message; it sits outside the CSException hierarchy.
 */
package com.ibm.esd.commonstore.exception;

public class SAPException extends Exception
{
    public SAPException()
    {
        super();
    }

    public SAPException(String msg)
    {
        super(msg);
    }
}
