/*
 * Signals a failed open, read, close or write on a message stream.
 */
package com.ibm.esd.util.comm;

public class ESD_MessageStreamException extends ESD_Exception
{
   public ESD_MessageStreamException () {

   }

   /**
    * @param S
    */
   public ESD_MessageStreamException (String S)
   {
      super (S);
   }
}
