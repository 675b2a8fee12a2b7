/*
 * Logon message with no payload: the constructors only set the header type CS_LOGON_MSG_U and,
 * optionally, a subtype, and send() and receive() handle just the inherited part and two end
 * markers.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;

public class CS_LogonMessage extends ESD_Message implements CS_MessageConstants
{


   public CS_LogonMessage()
   {
      header.setType(CS_LOGON_MSG_U);
   }



   public CS_LogonMessage(int subType)
   {
      header.setType(CS_LOGON_MSG_U);
      header.setSubtype(subType);
   }



   protected void receive() throws ESD_IllegalParameterException
   {
      super.receive();
      readEndb();
      readEndb();
   }

   protected void send() throws ESD_IllegalParameterException
   {
      clear();
      super.send();
      writeEndb();
      writeEndb();
   }

}
