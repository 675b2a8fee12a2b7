/*
 * A message of type 20003 whose subtype selects the kind of text and which carries one string
 * after the inherited header. ESD_Trace uses subtype 1 for trace, 2 for log, 3 for screen and 4
 * for trace-screen output.
 */
package com.ibm.esd.util.comm;

/**
 * Message carrying a text body.
 */
public class ESD_TextMessage extends ESD_Message implements ESD_MessageConstants
{
   private String text = new String();

   public ESD_TextMessage () {
      this (1);
   }

   /**
    * @param subType
    */
   public ESD_TextMessage (int subType) {
      header.setType (20003);
      header.setSubtype (subType);
   }

   /**
    * @return
    */
   public String getText ()
   {
      return text;
   }

   /**
    * @exception ESD_IllegalParameterException
    */
   protected void receive() throws ESD_IllegalParameterException
   {
      super.receive();
      text = readString();
      // Two end markers are consumed, matching the two written by send; dropping one would leave
      // the reader out of step.
      readEndb();
      readEndb();
   }

   protected void send() throws ESD_IllegalParameterException
   {
      clear();
      super.send();
      writeString (text);
      writeEndb();
      writeEndb();
   }

   /**
    * @param txt
    */
   public void setText (String txt)
   {
      text = txt;
   }

} // ESD_TextMessage
