package com.ibm.esd.commonstore.messaging;

import com.ibm.esd.nls.ESD_NLSConstants;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;

/**
 * This class is the base of all CSS messaging classes. It provides encapsulated access 
 * to all messaging instances.
 */
public class CSMessaging implements ICSMessaging, ICSTraceLevel, ESD_NLSConstants {
  /**
   * Static, so the trace level set by any instance applies to all instances.
   */
  private static long level = 0;

  private Object     callingClass      = null;
  private ICSTrace      traceInstance     = null;
  private ICSLog        logInstance       = null;
  private ICSConsole    consoleInstance   = null;
  private ICSErrorlog   errorlogInstance  = null;

public CSMessaging() {
 super();
 }


public CSMessaging(Object originator) {
 super();    
 setOriginator(originator);
 }
  

public CSMessaging(long traceLevel) {
 super();    
 level = traceLevel;
 }
  
  
/**
 * Error log output; does nothing in this class.
 */
public void errorlog(String message) {
  }


public final ICSConsole getConsoleInstance() {
  return consoleInstance;
 }


public final ICSErrorlog getErrorlogInstance() {
  return errorlogInstance;
  }


 public final ICSLog getLogInstance() {
  return logInstance;
  }


public final ICSTrace getTraceInstance() {
  return traceInstance;
  }
  
 
/**
 * This method writes the message, prefixed with "LOG: ", to standard output.
 *
 * @param message - text to be logged.
 */
public void log(String message) {
  System.out.println("LOG: " + message);
  }


/**
 * The trace level is not used; a console instance must be set first or this throws
 * NullPointerException.
 */
public void print(long traceLevel, String message) {
  consoleInstance.message(message);
  }
  

/**
 * Sends to both console and trace; both instances must be set.
 */
public void printSend(long traceLevel, String message) {
  consoleInstance.message(message);
  traceInstance.message(traceLevel, message);
  }


public void send(long traceLevel, String message) {
  traceInstance.message(traceLevel, message);
  }
  

public final void setConsoleInstance(ICSConsole newConsoleInstance) {
  consoleInstance = newConsoleInstance;
  }


public final void setErrorlogInstance(ICSErrorlog newErrorlogInstance) {
  errorlogInstance = newErrorlogInstance;
  }


public final void setLogInstance(ICSLog newLogInstance) {
  logInstance = newLogInstance;
  }
  
  
/**
 * This method provides a means to pass an object reference to this object, generally
 * the class from which this method acts. The reference is passed on to the trace instance.
 *
 * @param context 	the object from which this method is called
 */
public void setOriginator(Object context) {
  callingClass = context;
  // Forwarded only if a trace instance already exists; setTraceInstance passes it on later.
  if (traceInstance != null) { traceInstance.setOriginator(context); }
  }


/**
 * Does nothing in this class.
 */
public void setOutputStream(ESD_MessageOutputStream messageStream) {
  }
 

public final void setTraceInstance(ICSTrace newTraceInstance) {
  traceInstance = newTraceInstance;
  // Passes on any originator set earlier; a null trace instance throws NullPointerException.
  traceInstance.setOriginator(callingClass);
  }
  
  }
