package com.ibm.esd.commonstore.userexit.registry;

/**
 * Thrown when the code of a user exit does not pass the security check of its class loader.
 */
public class CSUserExitSecurityException extends Exception
{
  /**
   * Carries only a message. No cause exception is attached.
   */
  public CSUserExitSecurityException(String message)
  {
    super(message);
  }
}
