/*
 * Checked exception that carries an integer return status, with the status also used as its
 * message text.
 */
package com.ibm.esd.commonstore.exception;

/**
 *
 * Subclass of java.lang.exception
 *
 */

public class CSExitException extends Exception {

   private int iRetStatus = 0;

   /**
    * Private, so every instance must be created with a status.
    */
   private CSExitException() {
      super();
   }

   public   CSExitException(int iRetStatus) {
      // The message is the decimal text of the status; for example, -2 gives the message "-2".
      super(String.valueOf(iRetStatus));
      this.iRetStatus = iRetStatus;
   }

   public final int getIRetStatus(){
     return this.iRetStatus;
   }


}
