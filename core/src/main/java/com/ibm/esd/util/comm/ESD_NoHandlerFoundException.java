package com.ibm.esd.util.comm;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.nls.ESD_NLSConstants;

/**
 * ESD_NoHandlerFoundException - thrown when no handler is found
 */
public class ESD_NoHandlerFoundException extends ESD_Exception implements ESD_NLSConstants
{

   /**
    * The default message is the 9509E catalog id.
    */
   public ESD_NoHandlerFoundException () {
      this (ESDCat.getId("9509E"));
   }

   /**
    * @param S
    */
   public ESD_NoHandlerFoundException (String S) {
      super (S);
   }
}
