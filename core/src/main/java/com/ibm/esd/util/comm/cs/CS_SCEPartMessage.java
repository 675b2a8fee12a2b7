/*
 * A list part whose receive reads only the superclass data and an end marker, while send also
 * writes a fixed integer 0 and the string TRASH, which receive does not store.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

public class CS_SCEPartMessage extends ESD_ListPart
{
  public CS_SCEPartMessage()
  {
    super();
  }


  protected void receive() throws ESD_IllegalParameterException
  {

    super.receive();
    readEndb();  //ListPart
  }


  protected void send() throws ESD_IllegalParameterException
  {
    clear();
    super.send();
    writeInt(0);
    writeString("TRASH");
    writeEndb();
  }
}
