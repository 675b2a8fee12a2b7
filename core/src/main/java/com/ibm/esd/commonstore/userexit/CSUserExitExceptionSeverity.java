package com.ibm.esd.commonstore.userexit;

import java.io.Serializable;

/**
 * Severity of a CSUserExitException: an error stops the archiving or retrieval process, a
 * warning is only logged.
 */
public class CSUserExitExceptionSeverity implements Serializable
{
  private int   severity;

  public final static CSUserExitExceptionSeverity  SEV_WARNING = new CSUserExitExceptionSeverity(1);
  public final static CSUserExitExceptionSeverity  SEV_ERROR   = new CSUserExitExceptionSeverity(2);

  private CSUserExitExceptionSeverity (int severity)
  {
    this.severity = severity;
  }

  public final boolean stopsProcess ()
  {
    // Comparing the int instead of the reference keeps this right for deserialized instances,
    // which are objects distinct from SEV_ERROR.
    return severity == SEV_ERROR.severity;
  }

  public String toString ()
  {
    return (severity == SEV_ERROR.severity) ? "SEV_ERROR" : "SEV_WARNING";
  }
}
