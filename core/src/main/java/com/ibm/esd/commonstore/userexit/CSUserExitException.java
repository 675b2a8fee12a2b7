package com.ibm.esd.commonstore.userexit;

import java.io.Serializable;

/**
 * Class CSUserExitException this exception is thrown in the application code
 * of the user exits to signal an error to the caller.
 */ 
public class CSUserExitException extends Exception implements Serializable
{
   static final long serialVersionUID = 8833804280834369417L;
   private CSUserExitExceptionSeverity severity = CSUserExitExceptionSeverity.SEV_ERROR;
   /**
    * The cause is kept in this field rather than passed to super. getCause returns this field, so
    * a cause set through Throwable.initCause is not returned by getCause.
    */
   private Throwable cause = null;

   /**
    * Constructs a new CSUserExitException. The severity of the exception
    * is set to CSUserExitExceptionSeverity.SEV_ERROR.
    *
    * @param userMessage [in] the user message to display in the CommonStore errorlog.
    */ 

   public CSUserExitException(String userMessage)
   {
      super(userMessage);
   }
   /**
    * Constructs a new CSUserExitException. The severity of the exception
    * is set to CSUserExitExceptionSeverity.SEV_ERROR.
    *
    * @param userMessage [in] the user message to display in the commonStore errorlog.
    * @param cause [in] the underlying root cause of the exception
    *
    */   
   public CSUserExitException(String userMessage, Throwable cause)
   {
      super(userMessage);
      this.cause = cause;
   }

   /**
    * Constructs a new CSUserExitException with the given severity.
    *
    * @param userMessage [in] the user message to display in the commonStore errorlog.
    * @param cause [in] the underlying root cause of the exception
    * @param severity [in] the severity of the exception
    *
    */   
   public CSUserExitException(String userMessage, Throwable cause, CSUserExitExceptionSeverity severity)
   {
      super(userMessage);
      // The severity is stored as given, including null, replacing the SEV_ERROR default.
      this.severity = severity;
      this.cause = cause;
   }

   public final CSUserExitExceptionSeverity getSeverity() {
   	   return this.severity;
   }

   public Throwable getCause()
   {
      return this.cause;
   }

} // end CSUserExitException
