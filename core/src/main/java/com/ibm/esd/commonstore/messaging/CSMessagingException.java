/*
 * Exception type for the messaging classes. Each constructor passes its arguments unchanged to the
 * matching CSException constructor, optionally with a trace sink and extra exception text.
 */
package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.commonstore.exception.CSException;

/**
 * This class is the base for all CSS messaging exceptions.
 */
public class CSMessagingException extends CSException {
public CSMessagingException() 
{
  super();
  }
  

public CSMessagingException(ICSTrace traceFile, String context, String text) 
{
  super(traceFile, context, text);
  }
  
  
public CSMessagingException(ICSTrace traceFile, String context, String text, String exceptionTxt) 
{
  super(traceFile, context, text, exceptionTxt);
  }
  
  
public CSMessagingException(String context, String text) 
{
  super(context, text);
  }
  

public CSMessagingException(String context) {
  super(context);
  }
}
